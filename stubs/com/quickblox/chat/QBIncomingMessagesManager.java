// Stand-in for the QuickBlox SDK: the chat's incoming-messages manager, whose listeners hear every message that
// reaches the chat user, in any dialog (QBChatDialog hands them over).
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBChatDialogMessageListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class QBIncomingMessagesManager {

    private final List<QBChatDialogMessageListener> listeners = new ArrayList<>();

    public void addDialogMessageListener(QBChatDialogMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeDialogMessageListrener(QBChatDialogMessageListener listener) {
        listeners.remove(listener);
    }

    public Collection<QBChatDialogMessageListener> getDialogMessageListeners() {
        return listeners;
    }
}
