/*
 * Generic reply holder with a success flag, message, target string, token and a Data payload, each
 * read back unchanged by its getter; the fields are protected, so subclasses can read and set them
 * directly.
 */
package com.torrovan.taxiapp.service.wrapper;

import com.torrovan.taxiapp.service.model.Data;

public class ApiWrapper {
    protected boolean status;

    protected String msg;

    protected String target;

    protected Data data;

    protected String myToken;

    public boolean isSuccess() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getTarget() {
        return target;
    }

    public Data getMore_data() {
        return data;
    }

    public String getMyToken() {
        return myToken;
    }

}
