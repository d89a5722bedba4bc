/*
 * Gives the chat list screen access to locally stored dialogs and their messages. Reads return
 * LiveData from QBDialogDao directly, while every write is queued as a task on the shared
 * background executor, so callers never wait on storage. Some tasks touch both DAOs, saving an
 * incoming message and updating the dialog's last message, time and unread count together.
 */
package com.tallevo.Messages.Channels.chatList;

import android.app.Application;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.google.gson.Gson;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogCustomData;
import com.tallevo.Messages.Channels.chatList.db.DialogTransformUtils;
import com.tallevo.Messages.Channels.chatList.db.QBDialog;
import com.tallevo.Messages.Channels.chatList.db.QBDialogDao;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.db_msg.ChatMessageDao;
import com.tallevo.Messages.qb_msgs.db_msg.ChatMessages;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.Messages.qb_msgs.threads.DefaultExecutorSupplier;

import java.util.List;
import java.util.concurrent.ExecutorService;

public class DialogsListViewModel extends AndroidViewModel {

    private QBDialogDao qbDialogDao;
    private ChatMessageDao chatMessageDao;
    private ExecutorService executorService;


    public DialogsListViewModel(Application application) {
        super(application);
        qbDialogDao = TallevoDatabase.getInstance(application).qbDialogDao();
        chatMessageDao = TallevoDatabase.getInstance(application).getChatMsgDao();
        executorService = DefaultExecutorSupplier.getInstance().forBackgroundTasks();

    }


    public LiveData<List<QBDialog>> getAllDialogs() {
        return qbDialogDao.findAll();
    }


    void updateQbDialog(QBDialog qbDialog) {
        executorService.execute(() -> qbDialogDao.update(qbDialog));
    }

    /**
     * An empty or null id reports null at once on the caller's thread. Otherwise the callback runs
     * on the executor thread, so any UI work inside it has to be moved back to the main thread.
     */
    void findDialogById(String dialogId, StatusListener<QBDialog> statusListener) {
        if (TextUtils.isEmpty(dialogId)) {
            statusListener.onSuccess(null);
            return;
        }

        executorService.execute(() -> statusListener.onSuccess(qbDialogDao.findDialogById(dialogId)));
    }

    void deleteDialogById(String dialogId) {
        // Messages are deleted before their dialog, and both steps run in the same task.
        executorService.execute(() -> {
            chatMessageDao.deleteAllMsgByDialogId(dialogId);
            qbDialogDao.deleteById(dialogId);
        });
    }

    void saveQbDialog(QBDialog qbDialog) {
        executorService.execute(() -> qbDialogDao.save(qbDialog));
    }

    /**
     * clearAll and saveAll run in one task, so the stored dialogs are replaced by list; any dialog
     * not in list is removed.
     */
    public void saveAll(List<QBDialog> list) {
        executorService.execute(() -> {
            qbDialogDao.clearAll();
            qbDialogDao.saveAll(list);
        });
    }


    public void updateLastMsgDialogByIdAndClearChat(QBChatMessage qbChatMessage,
                                                    QBDialogCustomData customData) {
        // If no dialog is stored for the message's id, the task returns without saving the message
        // either.
        executorService.execute(() -> {
            QBDialog qbDialog = qbDialogDao.findDialogById(qbChatMessage.getDialogId());
            if (qbDialog == null) {
                return;
            }

            if (customData != null) {
                qbDialog.setCustomData(new Gson().toJson(customData));
            }

            addMsgByDialogId(qbChatMessage);
            qbDialog.setLastMsg(qbChatMessage.getBody());
            qbDialog.setLastMsgTime(qbChatMessage.getDateSent());
            // A null count becomes 1; otherwise the count goes up by one, so 4 becomes 5.
            qbDialog.setUnreadMessageCount(
                    qbDialog.getUnreadMessageCount() != null
                            ? qbDialog.getUnreadMessageCount() + 1 : 1);
            qbDialogDao.update(qbDialog);
        });
    }

    private void addMsgByDialogId(QBChatMessage qbChatMessage) {
        chatMessageDao.save(ChatMessages.convertQBChatMessageToLocal(qbChatMessage));
    }

    /**
     * Returns a new call to getAllDialogs; nothing else is reloaded.
     */
    public LiveData<List<QBDialog>> refresh() {
        return getAllDialogs();
    }

    public void addLastMessage(QBChatDialog qbChatDialog, QBChatMessage qbChatMessage) {
        executorService.execute(() -> {
            // The dialog is built fresh from qbChatDialog rather than read from storage, and is
            // written with update, not save.
            QBDialog qbDialog = DialogTransformUtils.createLocalDialog(qbChatDialog);
            chatMessageDao.save(ChatMessages.convertQBChatMessageToLocal(qbChatMessage));

            qbDialog.setLastMsg(qbChatMessage.getBody());
            qbDialog.setLastMsgTime(qbChatMessage.getDateSent());
            qbDialogDao.update(qbDialog);
        });
    }

}
