// Stand-in for the QuickBlox SDK: an attachment of a chat message; its id is the uid of the uploaded file.
package com.quickblox.chat.model;

import java.io.Serializable;

public class QBAttachment implements Serializable {

    private final String type;
    private String id;
    private String url;
    private int duration;

    public QBAttachment(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        return "QBAttachment{type=" + type + ", id=" + id + ", url=" + url + ", duration=" + duration + "}";
    }
}
