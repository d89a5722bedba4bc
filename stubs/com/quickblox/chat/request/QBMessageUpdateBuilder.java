// Stand-in for the QuickBlox SDK: what a message update changes (text, delivered, read).
package com.quickblox.chat.request;

import com.quickblox.chat.model.QBChatMessage;

public class QBMessageUpdateBuilder {

    private String text;
    private boolean delivered;
    private boolean read;

    public QBMessageUpdateBuilder updateText(String text) {
        this.text = text;
        return this;
    }

    public QBMessageUpdateBuilder markDelivered() {
        delivered = true;
        return this;
    }

    public QBMessageUpdateBuilder markRead() {
        read = true;
        return this;
    }

    // applies the update to the stored message, for the user who asks
    public void applyTo(QBChatMessage message, Integer userId) {
        if (text != null) message.setBody(text);
        if (delivered && !message.getDeliveredIds().contains(userId)) message.getDeliveredIds().add(userId);
        if (read && !message.getReadIds().contains(userId)) message.getReadIds().add(userId);
    }
}
