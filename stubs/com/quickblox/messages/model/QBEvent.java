// Stand-in for the QuickBlox SDK: a push event for a list of users.
package com.quickblox.messages.model;

import com.quickblox.core.helper.StringifyArrayList;

import java.io.Serializable;

public class QBEvent implements Serializable {

    private StringifyArrayList<Integer> userIds;
    private String message;
    private QBEventType type;
    private QBEnvironment environment;
    private QBNotificationType notificationType;

    public StringifyArrayList<Integer> getUserIds() {
        return userIds;
    }

    public void setUserIds(StringifyArrayList<Integer> userIds) {
        this.userIds = userIds;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setType(QBEventType type) {
        this.type = type;
    }

    public void setEnvironment(QBEnvironment environment) {
        this.environment = environment;
    }

    public void setNotificationType(QBNotificationType notificationType) {
        this.notificationType = notificationType;
    }

    @Override
    public String toString() {
        return "QBEvent{userIds=" + userIds + ", type=" + type + ", environment=" + environment
                + ", notificationType=" + notificationType + ", message=" + message + "}";
    }
}
