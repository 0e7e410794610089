/*
 * Pairs an id with a list of NotificationModel entries; setNotification stores the caller's list
 * itself, not a copy.
 */
package com.torrovan.taxiapp.service.model;

import java.util.List;

public class SyncNotificationParam {
    String id;
    List<NotificationModel> notificationList;

    public void setId(String value){
        id = value;
    }

    public void setNotification(List<NotificationModel> value){
        notificationList = value;
    }
}
