/*
 * Carries a GetCreditAndRoundInfoResponse given at construction; the field is package-private and
 * setData can replace it, so getData returns whatever was set last.
 */
package com.torrovan.taxiapp.event;

import com.torrovan.taxiapp.service.wrapper.GetCreditAndRoundInfoResponse;

public class GetCreditAndRoundInfoEvent {

    GetCreditAndRoundInfoResponse data;
    public GetCreditAndRoundInfoEvent(GetCreditAndRoundInfoResponse data){
        this.data =data;
    }

    public GetCreditAndRoundInfoResponse getData() {
        return data;
    }

    public void setData(GetCreditAndRoundInfoResponse data) {
        this.data = data;
    }
}
