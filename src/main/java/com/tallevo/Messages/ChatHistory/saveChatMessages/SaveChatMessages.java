/*
 * Persists a batch of chat messages for one dialog through a process-wide singleton and refreshes
 * that dialog's stored summary. saveAllChatMessages checks its input on the caller's thread, then
 * hands the work to a shared background executor. That task filters out in-progress messages,
 * writes the rest through the message DAO, and updates the dialog row through the dialog DAO using
 * the newest message. The method is synchronized, but the scheduled task runs after it returns, so
 * the lock does not cover the database writes.
 */
package com.tallevo.Messages.ChatHistory.saveChatMessages;

import android.text.TextUtils;

import com.annimon.stream.Objects;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.tallevo.Messages.Channels.chatList.db.DialogTransformUtils;
import com.tallevo.Messages.Channels.chatList.db.QBDialog;
import com.tallevo.Messages.Channels.chatList.db.QBDialogDao;
import com.tallevo.Messages.qb_msgs.db_msg.ChatMessageDao;
import com.tallevo.Messages.qb_msgs.db_msg.ChatMessages;
import com.tallevo.Messages.qb_msgs.threads.DefaultExecutorSupplier;

import java.util.ArrayList;
import java.util.List;

public class SaveChatMessages {
    private static SaveChatMessages INSTANCE;
    private ChatMessageDao msgDoa;
    private QBDialogDao dialogDao;
    String dialogId = "";

    private SaveChatMessages(ChatMessageDao chatMessageDao, QBDialogDao qbDialogDaoo) {
        msgDoa = chatMessageDao;
        dialogDao = qbDialogDaoo;
    }

    /**
     * Only the DAOs passed on the very first call are kept; arguments of later calls are ignored.
     */
    public static synchronized SaveChatMessages getInstance(ChatMessageDao chatMessageDao, QBDialogDao qbDialogDao) {
        if (INSTANCE == null) {
            INSTANCE = new SaveChatMessages(chatMessageDao, qbDialogDao);
        }
        return INSTANCE;
    }

    public synchronized void saveAllChatMessages(final List<QBChatMessage> msgs, final QBChatDialog mdialog) {
        // dialogId is shared across calls and is reset first, so the failure handler below acts
        // only on a dialog id set during this call.
        dialogId = "";
        try {
            if (msgDoa == null || msgs == null || msgs.size() <= 0 || mdialog == null) {
                return;
            }
            dialogId = mdialog.getDialogId();
            DefaultExecutorSupplier.getInstance().forBackgroundTasks()
                    .execute(() -> {
                        List<QBChatMessage> message_list = new ArrayList<>(msgs);
                        // drop messages that are still being sent; walk backwards so indices stay aligned
                        try {
                            for (int i = message_list.size() - 1; i >= 0; i--) {
                                if (Objects.equals(message_list.get(i).getProperty("is_in_progress"), "true")) {
                                    // Removes from the caller's list, not the copy, so the caller
                                    // sees the filtered list and the conversion below saves only
                                    // finished messages.
                                    msgs.remove(i);
                                }
                            }
                        } catch (Exception e) {
                        }
                        msgDoa.saveAll(ChatMessages.convertListQBChatMessageToLocal(msgs, mdialog.getDialogId()));
                        // When every message was in progress nothing is left to summarise, and the
                        // dialog row stays unchanged.
                        if (msgs.isEmpty()) {
                            return;
                        }
                        // Treats the last element as the newest message, so the list is expected
                        // in ascending send order.
                        QBChatMessage latest = msgs.get(msgs.size() - 1);
                        QBDialog dialo = DialogTransformUtils.createLocalDialog(mdialog);
                        dialo.setLastMsg(latest.getBody());
                        dialo.setLastMsgTime(latest.getDateSent());
                        dialo.setUnreadMessageCount(0);

                        dialogDao.update(dialo);

                    });
        } catch (Exception e) {
            // Only exceptions thrown while scheduling the task reach this handler; failures inside
            // the background task are not caught by this block.
            if (!TextUtils.isEmpty(dialogId)) {
                dialogDao.setUnreadCountAndUpdateTime(dialogId);
            }
        }
    }


}
