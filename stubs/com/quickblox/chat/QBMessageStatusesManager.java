// Stand-in for the QuickBlox SDK: the listeners told of delivered and read receipts for the chat user's messages.
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBMessageStatusListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class QBMessageStatusesManager {

    private final List<QBMessageStatusListener> listeners = new ArrayList<>();

    public void addMessageStatusListener(QBMessageStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeMessageStatusListener(QBMessageStatusListener listener) {
        listeners.remove(listener);
    }

    public Collection<QBMessageStatusListener> getMessageStatusListeners() {
        return listeners;
    }
}
