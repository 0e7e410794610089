/*
 * Holds the GetAllCityGarageWrapper passed to the constructor and returns that same reference from
 * getResult, with no way to replace it.
 */
package com.torrovan.taxiapp.event;

import com.torrovan.taxiapp.service.wrapper.GetAllCityGarageWrapper;

public class GetAllCityGarageResponseEvent {

    private GetAllCityGarageWrapper result;
    public GetAllCityGarageResponseEvent(GetAllCityGarageWrapper result){
        this.result = result;
    }

    public GetAllCityGarageWrapper getResult(){
        return this.result;
    }


}
