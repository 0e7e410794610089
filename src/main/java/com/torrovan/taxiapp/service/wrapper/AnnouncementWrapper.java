/*
 * Carries one announcement reply: a boolean success flag plus an AnnouncementData record, and each
 * getter other than isSuccess reads its value straight from that record.
 */
package com.torrovan.taxiapp.service.wrapper;

import com.torrovan.taxiapp.service.model.AnnouncementData;

public class AnnouncementWrapper {

    private boolean status;

    private String msg;

    /**
     * All getters except isSuccess read through this record, so they require it to be non-null.
     */
    private AnnouncementData data ;


    public boolean isSuccess() {
        return status;
    }

    public String get_id() {
        return data.get_id();
    }

    public String getPsg_detail() {
        return data.getPsg_detail();
    }

    public String getAnntype() {
        return data.getAnntype();
    }

    public String getTopicEn() {
        return data.getTopicEn();
    }

    public String getDetailEn() {
        return data.getDetailEn();
    }

    public String getTopic() {
        return data.getTopic();
    }

    public String getDetail() {
        return data.getDetail();
    }

    public String getExpired() {
        return data.getExpired();
    }

    public String getUpdated() {
        return data.getUpdated();
    }

    public String getCreated() {
        return data.getCreated();
    }

}
