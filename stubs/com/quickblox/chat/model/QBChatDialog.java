// Stand-in for the QuickBlox SDK: a dialog; sends, reads and types through QBStore and holds this object's listeners.
package com.quickblox.chat.model;

import android.os.Bundle;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBIncomingMessagesManager;
import com.quickblox.chat.QBMessageStatusesManager;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.listeners.QBChatDialogMessageSentListener;
import com.quickblox.chat.listeners.QBChatDialogTypingListener;
import com.quickblox.chat.listeners.QBMessageStatusListener;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.QBStore;
import com.quickblox.users.model.QBUser;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class QBChatDialog implements Serializable {

    // the dialog objects of this process that take part in chat; incoming events go to their listeners
    private static class Live {
        final List<WeakReference<QBChatDialog>> dialogs = new ArrayList<>();
    }

    private String dialogId;
    private String name;
    private String photo;
    private String roomJid;
    private QBDialogType type;
    private ArrayList<Integer> occupantsIds = new ArrayList<>();
    private QBDialogCustomData customData;
    private Integer unreadMessageCount;
    private String lastMessage;
    private long lastMessageDateSent;
    private Integer lastMessageUserId;
    private Date updatedAt;
    private Integer userId;
    private transient boolean joined;
    private transient List<QBChatDialogMessageListener> messageListeners;
    private transient List<QBChatDialogTypingListener> typingListeners;
    private transient List<QBChatDialogMessageSentListener> sentListeners;

    public String getDialogId() {
        return dialogId;
    }

    public void setDialogId(String dialogId) {
        this.dialogId = dialogId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getRoomJid() {
        return roomJid;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    public QBDialogType getType() {
        return type;
    }

    public void setType(QBDialogType type) {
        this.type = type;
    }

    public List<Integer> getOccupants() {
        return occupantsIds;
    }

    public void setOccupantsIds(List<Integer> occupantsIds) {
        this.occupantsIds = occupantsIds == null ? new ArrayList<>() : new ArrayList<>(occupantsIds);
    }

    public QBDialogCustomData getCustomData() {
        return customData;
    }

    public void setCustomData(QBDialogCustomData customData) {
        this.customData = customData;
    }

    public Integer getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public void setUnreadMessageCount(Integer unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public long getLastMessageDateSent() {
        return lastMessageDateSent;
    }

    public void setLastMessageDateSent(long lastMessageDateSent) {
        this.lastMessageDateSent = lastMessageDateSent;
    }

    public void setLastMessageUserId(Integer lastMessageUserId) {
        this.lastMessageUserId = lastMessageUserId;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    // in a private dialog, the occupant who is not the current user
    public Integer getRecipientId() {
        if (type != QBDialogType.PRIVATE) return null;
        Integer me;
        try {
            me = QBStore.get().currentUserId();
        } catch (QBResponseException e) {
            return null;
        }
        for (Integer occupant : occupantsIds) {
            if (!occupant.equals(me)) return occupant;
        }
        return null;
    }

    public void initForChat(QBChatService chatService) {
        live();
    }

    public boolean isJoined() {
        return joined;
    }

    // joins the dialog's room (a group's) with the chat user, who must be one of its occupants
    public void join(QBEntityCallback<Void> callback) {
        QBStore store = QBStore.get();
        QBResponseException error = null;
        synchronized (store) {
            QBUser me = store.getChatUser();
            QBChatDialog stored = store.findDialog(dialogId);
            if (me == null) {
                error = new QBResponseException(-1, "Chat is not connected");
            } else if (stored == null || !stored.occupantsIds.contains(me.getId())) {
                error = new QBResponseException(403, "You are not an occupant of this dialog");
            } else {
                live();
                joined = true;
            }
        }
        QBResponseException finalError = error;
        if (callback != null) {
            store.post(() -> {
                if (finalError == null) callback.onSuccess(null, new Bundle());
                else callback.onError(finalError);
            });
        }
    }

    public void sendMessage(QBChatMessage message) throws SmackException.NotConnectedException {
        if (QBStore.get().getChatUser() == null) throw new SmackException.NotConnectedException();
        send(message, null);
    }

    public void sendMessage(QBChatMessage message, QBEntityCallback<Void> callback) {
        send(message, callback);
    }

    // stores the message in the history, makes it the dialog's last message and hands it to the other occupants
    private void send(QBChatMessage message, QBEntityCallback<Void> callback) {
        QBStore store = QBStore.get();
        QBResponseException error = null;
        synchronized (store) {
            QBUser me = store.getChatUser();
            QBChatDialog stored = store.findDialog(dialogId);
            Integer senderId = message.getSenderId() != null ? message.getSenderId() : me == null ? null : me.getId();
            if (me == null) {
                error = new QBResponseException(-1, "Chat is not connected");
            } else if (stored == null) {
                error = new QBResponseException(404, "Dialog not found");
            } else if (!stored.occupantsIds.contains(senderId)) {
                error = new QBResponseException(403, "You are not an occupant of this dialog");
            } else {
                message.setDialogId(dialogId);
                message.setSenderId(senderId);
                if (message.getDateSent() == 0) message.setDateSent(System.currentTimeMillis() / 1000);
                if (stored.type == QBDialogType.PRIVATE) {
                    for (Integer occupant : stored.occupantsIds) {
                        if (!occupant.equals(senderId)) message.setRecipientId(occupant);
                    }
                }
                QBChatMessage sent = QBStore.copy(message);
                if (message.isSaveToHistory()) {
                    store.getHistory(dialogId).add(sent);
                    stored.lastMessage = sent.getBody();
                    stored.lastMessageDateSent = sent.getDateSent();
                    stored.lastMessageUserId = senderId;
                    stored.updatedAt = new Date();
                }
                for (Integer occupant : stored.occupantsIds) {
                    if (occupant.equals(senderId)) continue;
                    store.deliver(occupant, () -> dispatchMessage(dialogId, QBStore.copy(sent), senderId));
                }
            }
        }
        QBResponseException finalError = error;
        List<QBChatDialogMessageSentListener> listeners = new ArrayList<>(sentListeners());
        store.post(() -> {
            for (QBChatDialogMessageSentListener listener : listeners) {
                if (finalError == null) listener.processMessageSent(dialogId, message);
                else listener.processMessageFailed(dialogId, message);
            }
            if (callback != null) {
                if (finalError == null) callback.onSuccess(null, new Bundle());
                else callback.onError(finalError);
            }
        });
    }

    public void readMessage(QBChatMessage message, QBEntityCallback<Void> callback) {
        mark(message, true, callback);
    }

    public void deliverMessage(QBChatMessage message, QBEntityCallback<Void> callback) {
        mark(message, false, callback);
    }

    // adds the chat user to the stored message's read or delivered ids and tells the sender
    private void mark(QBChatMessage message, boolean read, QBEntityCallback<Void> callback) {
        QBStore store = QBStore.get();
        QBResponseException error = null;
        synchronized (store) {
            QBUser me = store.getChatUser();
            if (me == null) {
                error = new QBResponseException(-1, "Chat is not connected");
            } else {
                Integer reader = me.getId();
                for (QBChatMessage stored : store.getHistory(dialogId)) {
                    if (!stored.getId().equals(message.getId())) continue;
                    Collection<Integer> ids = read ? stored.getReadIds() : stored.getDeliveredIds();
                    if (!ids.contains(reader)) ids.add(reader);
                }
                Integer senderId = message.getSenderId();
                if (senderId != null && !senderId.equals(reader)) {
                    String messageId = message.getId();
                    store.deliver(senderId, () -> {
                        QBMessageStatusesManager manager = QBChatService.getInstance().getMessageStatusesManager();
                        if (manager == null) return;
                        for (QBMessageStatusListener listener : new ArrayList<>(manager.getMessageStatusListeners())) {
                            if (read) listener.processMessageRead(messageId, dialogId, reader);
                            else listener.processMessageDelivered(messageId, dialogId, reader);
                        }
                    });
                }
            }
        }
        QBResponseException finalError = error;
        if (callback != null) {
            store.post(() -> {
                if (finalError == null) callback.onSuccess(null, new Bundle());
                else callback.onError(finalError);
            });
        }
    }

    public void sendIsTypingNotification() throws XMPPException, SmackException.NotConnectedException {
        typing(true);
    }

    public void sendStopTypingNotification() throws XMPPException, SmackException.NotConnectedException {
        typing(false);
    }

    private void typing(boolean typing) throws SmackException.NotConnectedException {
        QBStore store = QBStore.get();
        synchronized (store) {
            QBUser me = store.getChatUser();
            if (me == null) throw new SmackException.NotConnectedException();
            QBChatDialog stored = store.findDialog(dialogId);
            if (stored == null) return;
            Integer typist = me.getId();
            for (Integer occupant : stored.occupantsIds) {
                if (occupant.equals(typist)) continue;
                store.deliver(occupant, () -> {
                    for (QBChatDialog dialog : liveDialogs(dialogId)) {
                        for (QBChatDialogTypingListener listener : new ArrayList<>(dialog.typingListeners())) {
                            if (typing) listener.processUserIsTyping(dialogId, typist);
                            else listener.processUserStopTyping(dialogId, typist);
                        }
                    }
                });
            }
        }
    }

    private static void dispatchMessage(String dialogId, QBChatMessage message, Integer senderId) {
        for (QBChatDialog dialog : liveDialogs(dialogId)) {
            for (QBChatDialogMessageListener listener : new ArrayList<>(dialog.messageListeners())) {
                listener.processMessage(dialogId, message, senderId);
            }
        }
        QBIncomingMessagesManager incoming = QBChatService.getInstance().getIncomingMessagesManager();
        if (incoming == null) return;
        for (QBChatDialogMessageListener listener : new ArrayList<>(incoming.getDialogMessageListeners())) {
            listener.processMessage(dialogId, QBStore.copy(message), senderId);
        }
    }

    public void addMessageListener(QBChatDialogMessageListener listener) {
        live();
        if (listener != null && !messageListeners().contains(listener)) messageListeners().add(listener);
    }

    public void removeMessageListrener(QBChatDialogMessageListener listener) {
        messageListeners().remove(listener);
    }

    public Collection<QBChatDialogMessageListener> getMessageListeners() {
        return messageListeners();
    }

    public void addIsTypingListener(QBChatDialogTypingListener listener) {
        live();
        if (listener != null && !typingListeners().contains(listener)) typingListeners().add(listener);
    }

    public void removeIsTypingListener(QBChatDialogTypingListener listener) {
        typingListeners().remove(listener);
    }

    public Collection<QBChatDialogTypingListener> getIsTypingListeners() {
        return typingListeners();
    }

    public void addMessageSentListener(QBChatDialogMessageSentListener listener) {
        if (listener != null && !sentListeners().contains(listener)) sentListeners().add(listener);
    }

    public void removeMessageSentListener(QBChatDialogMessageSentListener listener) {
        sentListeners().remove(listener);
    }

    public Collection<QBChatDialogMessageSentListener> getMessageSentListeners() {
        return sentListeners();
    }

    private List<QBChatDialogMessageListener> messageListeners() {
        if (messageListeners == null) messageListeners = new ArrayList<>();
        return messageListeners;
    }

    private List<QBChatDialogTypingListener> typingListeners() {
        if (typingListeners == null) typingListeners = new ArrayList<>();
        return typingListeners;
    }

    private List<QBChatDialogMessageSentListener> sentListeners() {
        if (sentListeners == null) sentListeners = new ArrayList<>();
        return sentListeners;
    }

    private void live() {
        Live live = QBStore.get().instance(Live.class, Live::new);
        synchronized (live) {
            for (WeakReference<QBChatDialog> reference : live.dialogs) {
                if (reference.get() == this) return;
            }
            live.dialogs.add(new WeakReference<>(this));
        }
    }

    private static List<QBChatDialog> liveDialogs(String dialogId) {
        Live live = QBStore.get().instance(Live.class, Live::new);
        List<QBChatDialog> found = new ArrayList<>();
        synchronized (live) {
            for (WeakReference<QBChatDialog> reference : new ArrayList<>(live.dialogs)) {
                QBChatDialog dialog = reference.get();
                if (dialog == null) live.dialogs.remove(reference);
                else if (dialog.dialogId != null && dialog.dialogId.equals(dialogId)) found.add(dialog);
            }
        }
        return found;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof QBChatDialog)) return false;
        QBChatDialog other = (QBChatDialog) o;
        return dialogId != null && dialogId.equals(other.dialogId);
    }

    @Override
    public int hashCode() {
        return dialogId == null ? 0 : dialogId.hashCode();
    }

    @Override
    public String toString() {
        return "QBChatDialog{dialogId=" + dialogId + ", name=" + name + ", type=" + type + ", occupants=" + occupantsIds
                + ", lastMessage=" + lastMessage + ", unreadMessageCount=" + unreadMessageCount + ", customData=" + customData + "}";
    }
}
