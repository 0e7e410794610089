package com.torrovan.taxiapp.service.wrapper;

import com.torrovan.taxiapp.service.model.CreditAndRoundInfo;

/**
 * Answer of GetCreditAndRoundInfo: a status and the wallet/shift figures.
 */
public class GetCreditAndRoundInfoResponse {
    private boolean status;
    private CreditAndRoundInfo data;

    public boolean getStatus() {
        return status;
    }

    public CreditAndRoundInfo getData() {
        return data;
    }
}
