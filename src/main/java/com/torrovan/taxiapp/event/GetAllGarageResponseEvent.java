/*
 * Holds the GetAllGarageWrapper passed to the constructor and returns that same reference from
 * getResult, with no way to replace it.
 */
package com.torrovan.taxiapp.event;

import com.torrovan.taxiapp.service.wrapper.GetAllGarageWrapper;

public class GetAllGarageResponseEvent {

    private GetAllGarageWrapper result;
    public GetAllGarageResponseEvent(GetAllGarageWrapper result){
        this.result = result;
    }

    public GetAllGarageWrapper getResult(){
        return this.result;
    }


}
