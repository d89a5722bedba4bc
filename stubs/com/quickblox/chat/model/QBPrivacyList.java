// Stand-in for the QuickBlox SDK: a named privacy list of the chat user.
package com.quickblox.chat.model;

import java.io.Serializable;
import java.util.List;

public class QBPrivacyList implements Serializable {

    private String name;
    private List<QBPrivacyListItem> items;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<QBPrivacyListItem> getItems() {
        return items;
    }

    public void setItems(List<QBPrivacyListItem> items) {
        this.items = items;
    }

    @Override
    public String toString() {
        return "QBPrivacyList{name=" + name + ", items=" + items + "}";
    }
}
