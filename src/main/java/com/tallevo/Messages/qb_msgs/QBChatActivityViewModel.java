/*
 * Persists chat messages and dialog summaries to the local database for the chat screen. Each
 * public method only queues a task on the lightweight background executor and returns at once, so
 * callers get no result or completion signal. Message methods go through ChatMessageDao; dialog
 * methods convert or update QBDialog rows through QBDialogDao.
 */
package com.tallevo.Messages.qb_msgs;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.tallevo.Messages.Channels.chatList.db.DialogTransformUtils;
import com.tallevo.Messages.Channels.chatList.db.QBDialog;
import com.tallevo.Messages.Channels.chatList.db.QBDialogDao;
import com.tallevo.Messages.qb_msgs.db_msg.ChatMessageDao;
import com.tallevo.Messages.qb_msgs.db_msg.ChatMessages;
import com.tallevo.Messages.qb_msgs.threads.DefaultExecutorSupplier;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class QBChatActivityViewModel {

    private QBDialogDao dialogDao;
    private ChatMessageDao chatMessageDao;
    private QBMessageAdapter adapter;
    private ExecutorService executorService;

    public QBChatActivityViewModel(QBMessageAdapter adapter,
                                   ChatMessageDao messageDao,
                                   QBDialogDao dialogDao) {
        this.chatMessageDao = messageDao;
        this.dialogDao = dialogDao;
        this.adapter = adapter;
        // Every method below queues its database work on this executor, so none of it runs on the
        // calling thread.
        executorService = DefaultExecutorSupplier.getInstance().forLightWeightBackgroundTasks();
    }

    public void saveAll(List<QBChatMessage> qbChatMessages, String dialogId) {
        // Clearing and saving happen inside one task, so within this call the old rows for the
        // dialog are removed before the converted new list is written.
        executorService.execute(() -> {
            chatMessageDao.clearAllMsgByDialogId(dialogId);
            chatMessageDao.saveAll(ChatMessages.convertListQBChatMessageToLocal(qbChatMessages));
        });
    }

    public void deleteMsgById(String id) {
        executorService.execute(() -> {
            chatMessageDao.deleteMsgById(id);
        });
    }

    public void updateQbDialog(String chatDialog, QBChatMessage message) {
        // Does nothing when no stored dialog has this id or the message is null; any exception is
        // printed and dropped rather than passed on.
        executorService.execute(() -> {
            try {
                QBDialog qbDialog = dialogDao.findDialogById(chatDialog);
                if (qbDialog != null && message != null) {
                    qbDialog.setLastMsg(message.getBody());
                    qbDialog.setLastMsgTime(message.getDateSent());
                    // The message's sent time is used for both the last-message time and the local
                    // modified date.
                    qbDialog.setModifiedDateLocal(message.getDateSent());
                    dialogDao.update(qbDialog);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public void updateQbDialog(QBChatDialog chatDialog) {
        // Builds a fresh local row from the server dialog and updates the stored one with it.
        executorService.execute(() -> dialogDao.update(DialogTransformUtils.
                createLocalDialog(chatDialog)));
    }

    public void saveQbDialog(QBChatDialog qbChatDialog) {
        // Same conversion as the single-argument updateQbDialog, but written with save instead of
        // update.
        executorService.execute(() -> dialogDao.save(DialogTransformUtils.
                createLocalDialog(qbChatDialog)));
    }

}
