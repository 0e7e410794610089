/*
 * Pairs an id with one NotificationModel; both are set-only and package-private.
 */
package com.torrovan.taxiapp.service.model;

public class UpdateNotificationParam {
    String id;
    NotificationModel notification;

    public void setId(String value){
        id = value;
    }

    public void setNotification(NotificationModel value){
        notification = value;
    }


}
