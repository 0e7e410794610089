/*
 * Holds the ModelTransactionList passed to the constructor and returns that same reference from
 * getResult, with no way to replace it.
 */
package com.torrovan.taxiapp.event;

import com.torrovan.taxiapp.service.model.ModelTransactionList;

public class GetTransactionListResponseEvent {
    private ModelTransactionList result;
    public GetTransactionListResponseEvent(ModelTransactionList result){
        this.result = result;
    }

    public ModelTransactionList getResult(){
        return this.result;
    }


}
