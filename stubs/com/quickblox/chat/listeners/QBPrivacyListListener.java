// Stand-in for the QuickBlox SDK: told when the chat user's privacy lists are read or changed.
package com.quickblox.chat.listeners;

import com.quickblox.chat.model.QBPrivacyListItem;

import java.util.List;

public interface QBPrivacyListListener {

    void setPrivacyList(String listName, List<QBPrivacyListItem> items);

    void updatedPrivacyList(String listName);
}
