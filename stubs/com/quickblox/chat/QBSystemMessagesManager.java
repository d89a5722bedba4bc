// Stand-in for the QuickBlox SDK: system messages from one chat user to another, through QBStore.
package com.quickblox.chat;

import com.quickblox.chat.listeners.QBSystemMessageListener;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.server.QBStore;
import com.quickblox.users.model.QBUser;

import org.jivesoftware.smack.SmackException;

import java.util.ArrayList;
import java.util.List;

public class QBSystemMessagesManager {

    private final List<QBSystemMessageListener> listeners = new ArrayList<>();

    public void addSystemMessageListener(QBSystemMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeSystemMessageListener(QBSystemMessageListener listener) {
        listeners.remove(listener);
    }

    // reaches the recipient's system-message listeners when the recipient is the chat user (now or at its next login)
    public void sendSystemMessage(QBChatMessage message) throws SmackException.NotConnectedException {
        QBUser me = QBStore.get().getChatUser();
        if (me == null) throw new SmackException.NotConnectedException();
        message.setSenderId(me.getId());
        if (message.getDateSent() == 0) message.setDateSent(System.currentTimeMillis() / 1000);
        QBChatMessage sent = QBStore.copy(message);
        QBStore.get().deliver(message.getRecipientId(), () -> {
            QBSystemMessagesManager manager = QBChatService.getInstance().getSystemMessagesManager();
            if (manager == null) return;
            for (QBSystemMessageListener listener : new ArrayList<>(manager.listeners)) {
                listener.processMessage(QBStore.copy(sent));
            }
        });
    }
}
