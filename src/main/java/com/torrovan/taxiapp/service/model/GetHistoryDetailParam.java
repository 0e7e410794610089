package com.torrovan.taxiapp.service.model;

/**
 * Body of getHistoryDetail: the history item's id and its type ("PASSENGER" or "CALLCENTER").
 */
public class GetHistoryDetailParam {
    private String id;
    private String type;

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }
}
