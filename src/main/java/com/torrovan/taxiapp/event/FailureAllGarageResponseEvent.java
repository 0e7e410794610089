/*
 * Exposes a private GetAllGarageWrapper field, read through getResult.
 */
package com.torrovan.taxiapp.event;

import com.torrovan.taxiapp.service.wrapper.GetAllGarageWrapper;

public class FailureAllGarageResponseEvent {
    private GetAllGarageWrapper result;

    public GetAllGarageWrapper getResult() {
        return result;
    }
}
