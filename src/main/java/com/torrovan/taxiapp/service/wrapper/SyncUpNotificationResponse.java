package com.torrovan.taxiapp.service.wrapper;

import com.torrovan.taxiapp.service.model.NotificationModel;

import java.util.List;

/**
 * Answer of notification/sync: a status and the driver's notifications as the server keeps them.
 */
public class SyncUpNotificationResponse {
    private boolean status;
    private List<NotificationModel> data;

    public boolean isSuccess() {
        return status;
    }

    public List<NotificationModel> getData() {
        return data;
    }
}
