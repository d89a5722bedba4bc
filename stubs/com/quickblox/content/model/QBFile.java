// Stand-in for the QuickBlox SDK: an uploaded file; its bytes are in QBStore under its uid.
package com.quickblox.content.model;

import java.io.Serializable;

public class QBFile implements Serializable {

    private final Integer id;
    private final String uid;
    private final String name;
    private final String contentType;
    private final long size;

    public QBFile(Integer id, String uid, String name, String contentType, long size) {
        this.id = id;
        this.uid = uid;
        this.name = name;
        this.contentType = contentType;
        this.size = size;
    }

    public Integer getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getContentType() {
        return contentType;
    }

    public long getSize() {
        return size;
    }
}
