package com.tallevo.Explore.Notification.NotificationModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The backend's answer to getAllNotifications.
 */
public class GetNotificationResult {
    @Expose
    @SerializedName("data")
    private List<NotificationDetail> data;

    public List<NotificationDetail> getData() {
        return data;
    }
}
