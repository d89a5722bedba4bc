// Stand-in for the QuickBlox SDK: the REST side of chat (dialogs and history) against QBStore.
package com.quickblox.chat;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.chat.request.QBDialogRequestBuilder;
import com.quickblox.chat.request.QBMessageGetBuilder;
import com.quickblox.chat.request.QBMessageUpdateBuilder;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.core.request.QBRequestUpdateBuilder;
import com.quickblox.core.server.Performer;
import com.quickblox.core.server.QBStore;
import com.quickblox.core.server.StorePerformer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class QBRestChatService {

    // a new dialog of the current user (its owner) and the given occupants; a private dialog of the same two users
    // that exists already is answered instead
    public static Performer<QBChatDialog> createChatDialog(QBChatDialog dialog) {
        return new StorePerformer<>(() -> {
            Integer me = QBStore.get().currentUserId();
            ArrayList<Integer> occupants = new ArrayList<>();
            occupants.add(me);
            for (Integer occupant : dialog.getOccupants()) {
                if (QBStore.get().findUser(occupant) == null) throw new QBResponseException(404, "User " + occupant + " not found");
                if (!occupants.contains(occupant)) occupants.add(occupant);
            }
            if (dialog.getType() == QBDialogType.PRIVATE) {
                if (occupants.size() != 2) throw new QBResponseException(422, "A private dialog has one opponent");
                for (QBChatDialog stored : QBStore.get().getDialogs()) {
                    if (stored.getType() == QBDialogType.PRIVATE && stored.getOccupants().containsAll(occupants)) return answer(stored);
                }
            }
            QBChatDialog stored = QBStore.copy(dialog);
            stored.setDialogId(UUID.randomUUID().toString().replace("-", "").substring(0, 24));
            stored.setUserId(me);
            stored.setOccupantsIds(occupants);
            if (dialog.getType() != QBDialogType.PRIVATE) stored.setRoomJid(stored.getDialogId() + "@muc.chat.example");
            stored.setUpdatedAt(new Date());
            QBStore.get().putDialog(stored);
            return answer(stored);
        });
    }

    // the current user's dialogs (of the type, when one is given), the last active first, paged by the builder
    public static Performer<ArrayList<QBChatDialog>> getChatDialogs(QBDialogType type, QBRequestGetBuilder builder) {
        return new StorePerformer<>(() -> {
            Integer me = QBStore.get().currentUserId();
            List<QBChatDialog> found = new ArrayList<>();
            for (QBChatDialog stored : QBStore.get().getDialogs()) {
                if (stored.getOccupants().contains(me) && (type == null || stored.getType() == type)) found.add(stored);
            }
            Collections.sort(found, (a, b) -> Long.compare(lastActive(b), lastActive(a)));
            ArrayList<QBChatDialog> result = new ArrayList<>();
            for (QBChatDialog stored : builder.page(found)) result.add(answer(stored));
            return result;
        });
    }

    // the current user leaves the dialog, which is gone once no one is left in it; forced, its owner deletes it for all
    public static Performer<Void> deleteDialog(String dialogId, boolean forceDelete) {
        return new StorePerformer<>(() -> {
            Integer me = QBStore.get().currentUserId();
            QBChatDialog stored = dialog(dialogId);
            if (forceDelete && !me.equals(stored.getUserId())) throw new QBResponseException(403, "Only the owner can delete the dialog");
            stored.getOccupants().remove(me);
            if (forceDelete || stored.getOccupants().isEmpty()) QBStore.get().removeDialog(dialogId);
            return null;
        });
    }

    // deletes the messages for the current user; forced, the sender deletes them for everyone
    public static Performer<Void> deleteMessages(Set<String> messageIds, boolean forceDelete) {
        return new StorePerformer<>(() -> {
            Integer me = QBStore.get().currentUserId();
            for (String messageId : messageIds) {
                QBChatMessage found = null;
                List<QBChatMessage> history = null;
                for (QBChatDialog stored : QBStore.get().getDialogs()) {
                    if (!stored.getOccupants().contains(me)) continue;
                    for (QBChatMessage message : QBStore.get().getHistory(stored.getDialogId())) {
                        if (message.getId().equals(messageId)) {
                            found = message;
                            history = QBStore.get().getHistory(stored.getDialogId());
                        }
                    }
                }
                if (found == null) throw new QBResponseException(404, "Message " + messageId + " not found");
                if (forceDelete && !me.equals(found.getSenderId())) throw new QBResponseException(403, "Only the sender can delete the message for all");
                if (forceDelete) history.remove(found);
                else QBStore.get().deleteMessageFor(me, messageId);
            }
            return null;
        });
    }

    public static Performer<QBChatDialog> getChatDialogById(String dialogId) {
        return new StorePerformer<>(() -> answer(dialog(dialogId)));
    }

    // the dialog's history as the builder selects it; by default what is fetched is marked read
    public static Performer<ArrayList<QBChatMessage>> getDialogMessages(QBChatDialog dialog, QBMessageGetBuilder builder) {
        return new StorePerformer<>(() -> {
            Integer me = QBStore.get().currentUserId();
            dialog(dialog.getDialogId());
            ArrayList<QBChatMessage> page = builder.select(QBStore.get().getHistory(dialog.getDialogId(), me));
            ArrayList<QBChatMessage> result = new ArrayList<>();
            for (QBChatMessage message : page) {
                if (builder.isMarkAsRead() && !me.equals(message.getSenderId()) && !message.getReadIds().contains(me)) {
                    message.getReadIds().add(me);
                }
                result.add(QBStore.copy(message));
            }
            return result;
        });
    }

    // marks the given messages (all of the dialog's when null) read by the current user
    public static Performer<Void> markMessagesAsRead(String dialogId, StringifyArrayList<String> messageIds) {
        return new StorePerformer<>(() -> {
            Integer me = QBStore.get().currentUserId();
            dialog(dialogId);
            for (QBChatMessage message : QBStore.get().getHistory(dialogId)) {
                if (messageIds != null && !messageIds.contains(message.getId())) continue;
                if (!me.equals(message.getSenderId()) && !message.getReadIds().contains(me)) message.getReadIds().add(me);
            }
            return null;
        });
    }

    // stores the dialog's name, photo and custom data, and adds the users a dialog builder adds
    public static Performer<QBChatDialog> updateChatDialog(QBChatDialog dialog, QBRequestUpdateBuilder builder) {
        return new StorePerformer<>(() -> {
            QBChatDialog stored = dialog(dialog == null ? null : dialog.getDialogId());
            stored.setName(dialog.getName());
            stored.setPhoto(dialog.getPhoto());
            stored.setCustomData(QBStore.copy(dialog.getCustomData()));
            if (builder instanceof QBDialogRequestBuilder) {
                for (Integer added : ((QBDialogRequestBuilder) builder).getAddedIds()) {
                    if (QBStore.get().findUser(added) == null) throw new QBResponseException(404, "User " + added + " not found");
                    if (!stored.getOccupants().contains(added)) stored.getOccupants().add(added);
                }
            }
            stored.setUpdatedAt(new Date());
            return answer(stored);
        });
    }

    public static Performer<Void> updateMessage(String messageId, String dialogId, QBMessageUpdateBuilder builder) {
        return new StorePerformer<>(() -> {
            Integer me = QBStore.get().currentUserId();
            dialog(dialogId);
            for (QBChatMessage message : QBStore.get().getHistory(dialogId)) {
                if (message.getId().equals(messageId)) {
                    builder.applyTo(message, me);
                    return null;
                }
            }
            throw new QBResponseException(404, "Message not found");
        });
    }

    // the stored dialog, for an occupant only
    private static QBChatDialog dialog(String dialogId) throws QBResponseException {
        Integer me = QBStore.get().currentUserId();
        QBChatDialog stored = QBStore.get().findDialog(dialogId);
        if (stored == null || !stored.getOccupants().contains(me)) {
            throw new QBResponseException(404, "Entity you are looking for was not found.");
        }
        return stored;
    }

    private static long lastActive(QBChatDialog dialog) {
        if (dialog.getLastMessageDateSent() > 0) return dialog.getLastMessageDateSent() * 1000;
        return dialog.getUpdatedAt() == null ? 0 : dialog.getUpdatedAt().getTime();
    }

    // a copy with the unread count of the current user
    private static QBChatDialog answer(QBChatDialog stored) throws QBResponseException {
        QBChatDialog dialog = QBStore.copy(stored);
        dialog.setUnreadMessageCount(QBStore.get().unreadCount(stored.getDialogId(), QBStore.get().currentUserId()));
        return dialog;
    }
}
