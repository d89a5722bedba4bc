// Stand-in for the QuickBlox SDK: a dialog's custom data, a class name and string fields (as the server keeps them).
package com.quickblox.chat.model;

import java.io.Serializable;
import java.util.HashMap;

public class QBDialogCustomData implements Serializable {

    private String className;
    private HashMap<String, String> fields = new HashMap<>();

    public QBDialogCustomData() {
    }

    public QBDialogCustomData(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getString(String key) {
        return fields.get(key);
    }

    public void putString(String key, String value) {
        fields.put(key, value);
    }

    // a value is kept as its text, as the server stores custom fields
    public void put(String key, Object value) {
        fields.put(key, value == null ? null : value.toString());
    }

    @Override
    public String toString() {
        return "QBDialogCustomData{className=" + className + ", fields=" + fields + "}";
    }
}
