package com.torrovan.taxiapp.service.wrapper;

import com.torrovan.taxiapp.service.model.DataJobDetail;

/**
 * Answer of getjobdetail: a status, a message and the job.
 */
public class JobDetailResponse {
    private boolean status;
    private String msg;
    private DataJobDetail data;

    public boolean isSuccess() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public DataJobDetail getData() {
        return data;
    }
}
