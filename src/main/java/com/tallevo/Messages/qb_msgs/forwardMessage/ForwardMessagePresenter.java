/*
 * Forwards copies of chosen messages to several chat dialogs and records each copy locally.
 * Callers must call createsMessagesToSend first to fill the message list, then prepareThreads with
 * the chosen dialogs. prepareThreads computes the expected number of sends and starts one
 * FM_Thread per dialog ID. sendMessageToDialog joins group dialogs first, then forwardMessage
 * saves each copy as sending (-1) before it is sent. The shared sent listener marks each confirmed
 * copy as sent (1), saves it again and closes the view once every expected copy is confirmed,
 * unless setClosed(true) was called.
 */
package com.tallevo.Messages.qb_msgs.forwardMessage;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.listeners.QBChatDialogMessageSentListener;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.tallevo.Messages.Channels.chatList.DialogsListViewModel;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.QBMsgs;
import com.tallevo.Messages.qb_msgs.db_msg.ChatMessageDao;
import com.tallevo.Messages.qb_msgs.threads.DefaultExecutorSupplier;
import com.tallevo.TallevoApp;
import com.tallevo.Utility.AppUtils;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.helpers.Toaster;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

class ForwardMessagePresenter {

    private static final String TAG = "ForwardMessagePresenter";

    /* Objects */
    private ForwardMessageView.View view;
    private List<QBChatMessage> messages;
    /**
     * Selected dialogs keyed by dialog ID; the sent listener uses the same key to find a message's
     * dialog.
     */
    private Map<String, QBChatDialog> selectedDialogs;
    private List<FM_Thread> threads;
    private boolean isClosed;
    private Executor background;
    private Executor mainThread;
    private ChatMessageDao messageDao;
    private DialogsListViewModel viewModel;

    /**
     * Starts at 1 so that, before it is incremented, it equals the number of the confirmation
     * being handled. With 2 dialogs and 3 messages, the sixth confirmation sees 6 ==
     * totalSentCount and closes the view.
     */
    private int totalSent = 1;
    private int COUNT = 0;
    /**
     * Dialogs times messages, set in prepareThreads, and lowered when a group join fails.
     */
    private int totalSentCount;
    private QBChatDialogMessageSentListener messageSentListener = new QBChatDialogMessageSentListener() {
        @Override
        public void processMessageSent(String s, QBChatMessage qbChatMessage) {
            if (isClosed) return;
            Log.e(TAG, "processMessageSent() called with: s = [" + s + "], qbChatMessage = [" + qbChatMessage.getBody() + "] -- " + qbChatMessage.getId());
            Log.e(TAG, "processMessageSentCount: " + totalSent + " -- " + totalSentCount);
            qbChatMessage.setProperty("msg_status", "1");
            saveMessag(qbChatMessage, selectedDialogs.get(s));
            if ((totalSent == totalSentCount) && AppUtils.isNetworkConnected(TallevoApp.get())) {
                messageSentListener = null;
                view.onBackPressed();
            }
            totalSent++;
        }

        @Override
        public void processMessageFailed(String s, QBChatMessage qbChatMessage) {
            Log.e(TAG, "processMessageFailed() called with: s = [" + s + "], qbChatMessage = [" + qbChatMessage.getBody() + "] -- " + qbChatMessage.getId());
        }
    };

    private QBEntityCallback<Void> msgCallBack = new QBEntityCallback<Void>() {
        private int errorCount = 0;

        @Override
        public void onSuccess(Void o, Bundle bundle) {
            Log.e(TAG, "onSuccess: " + COUNT);
        }

        @Override
        public void onError(QBResponseException e) {
            Log.e(TAG, "onError: " + e.getMessage());
            // errorCount is compared before it is incremented, so this only logs, and only when
            // earlier errors already equal totalSentCount while offline.
            if (errorCount == totalSentCount) {
                if (!AppUtils.isNetworkConnected(TallevoApp.get())) {
                    Log.e(TAG, "onError: All offline msg sent");

                }
            }
            errorCount++;
        }
    };

    ForwardMessagePresenter(ForwardMessageView.View view, DialogsListViewModel viewModel) {
        this.view = view;
        this.isClosed = false;
        this.messages = new ArrayList<>();
        this.threads = new ArrayList<>();
        messageDao = TallevoDatabase.getInstance(TallevoApp.get()).getChatMsgDao();
        this.viewModel = viewModel;
        background = DefaultExecutorSupplier.getInstance().forBackgroundTasks();
        mainThread = DefaultExecutorSupplier.getInstance().forMainThreadTasks();
    }

    /**
     * Synchronized so that concurrent calls register the listener and send one dialog at a time.
     * An unknown ID is ignored, and dialog types other than private and group send nothing.
     */
    synchronized void sendMessageToDialog(String dialogId) {
        QBChatDialog chatDialog = selectedDialogs.get(dialogId);
        if (chatDialog == null) return;
        chatDialog.initForChat(QBChatService.getInstance());
        chatDialog.addMessageSentListener(messageSentListener);
        if (chatDialog.getType().equals(QBDialogType.PRIVATE)) {
            forwardMessage(chatDialog);
        } else if (chatDialog.getType().equals(QBDialogType.GROUP)) {
            ChatHelper.getInstance().join(chatDialog, new QBEntityCallback<Void>() {
                @Override
                public void onSuccess(Void o, Bundle bundle) {
                    forwardMessage(chatDialog);
                }

                @Override
                public void onError(QBResponseException e) {
                    Log.e(TAG, "join onError: " + e.getMessage());
                    showToast("Unable to forward message to " + chatDialog.getName());
                    // That dialog's copies will never be confirmed, so they leave the expected
                    // total. For example, 6 becomes 3; if 3 confirmations already arrived,
                    // totalSent is 4 > 3 and the view closes.
                    totalSentCount -= messages.size();
                    if (!isClosed && totalSent > totalSentCount) {
                        view.onBackPressed();
                    }
                }
            });
        }
    }

    void prepareThreads(Map<String, QBChatDialog> selectedDialogs) {
        this.selectedDialogs = selectedDialogs;
        // messages must already be filled, or the expected total is zero.
        totalSentCount = this.selectedDialogs.size() * messages.size();
        for (Map.Entry<String, QBChatDialog> dialogEntry : selectedDialogs.entrySet()) {
            threads.add(new FM_Thread(dialogEntry.getKey(), this));
        }
        for (FM_Thread thread : threads) {
            thread.start();
        }
    }

    /**
     * Converts each prepared message into a new message with copied properties, attachments and body,
     * saves it with status -1 and sends it to the given dialog.
     *
     * @param chatDialog to which chatDialog send message.
     */
    private synchronized void forwardMessage(QBChatDialog chatDialog) {
        long dateSent = System.currentTimeMillis();
        // Iterates a snapshot of the list. A new message object is built for each dialog, so the
        // dialog ID that saveMessag fills and the status the listener sets on one dialog's copy do
        // not carry over to the others.
        for (QBChatMessage msg : new ArrayList<>(messages)) {
            COUNT++;
            QBChatMessage chatMessage = new QBChatMessage();

            // Every copy in one call shares a single send time, given in seconds.
            chatMessage.setDateSent(dateSent / 1000);
            chatMessage.setSenderId(SharedPrefsHelper.getInstance().getQBUserId());

            setProperties(msg, chatMessage);
            chatMessage.setAttachments(msg.getAttachments());
            chatMessage.setProperty("msg_status", "-1"); //Message status: -1 = sending, 1 = sent
            chatMessage.setBody(msg.getBody());
            chatMessage.setMarkable(true);
            chatMessage.setSaveToHistory(true);
            saveMessag(chatMessage, chatDialog);
            Log.e(TAG, "forwardMessage: " + chatMessage.getId());
            chatDialog.sendMessage(chatMessage, msgCallBack);
        }

        if (!AppUtils.isNetworkConnected(TallevoApp.get())) {
            showToast("Message will sent after re-connect to internet.");
        }
        Log.e(TAG, "forwardMessage: COUNT >>> " + COUNT);
    }

    /**
     * Posted through the main-thread executor, so any thread can call it.
     */
    private void showToast(String msg) {
        mainThread.execute(() -> Toaster.shortToast(msg));
    }

    /**
     * Prepares copies of the given messages to be forwarded.
     *
     * @param msgs messages selected for forwarding
     */
    void createsMessagesToSend(List<QBChatMessage> msgs) {
        long dateSent = System.currentTimeMillis();
        for (QBChatMessage msg : msgs) {
            QBChatMessage chatMessage = new QBChatMessage();
            // The prepared copies carry no ID or status; forwardMessage builds the per-dialog
            // messages from them.
            chatMessage.setId(null);
            chatMessage.setDateSent(dateSent / 1000);
            chatMessage.setSenderId(SharedPrefsHelper.getInstance().getQBUserId());

            setProperties(msg, chatMessage);
            chatMessage.setAttachments(msg.getAttachments());
            chatMessage.setBody(msg.getBody());
            chatMessage.setMarkable(true);
            chatMessage.setSaveToHistory(true);
            messages.add(chatMessage);
        }
    }

    /**
     * This method will sets all properties of source message into destination message
     *
     * @param source      this will have source message
     * @param destination this will have destination message
     */
    private void setProperties(QBChatMessage source, QBChatMessage destination) {
        Map<String, String> properties = source.getProperties();
        // A source without properties adds nothing to the destination.
        if (properties == null) {
            return;
        }
        // The reply detail is removed from the source's property map before copying, so the copy
        // does not carry it.
        if (properties.containsKey("replyMsgDetail")) {
            properties.remove("replyMsgDetail");
        }
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            destination.setProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Saves the message and sets it as the dialog's last message.
     *
     * @param chatMessage message to be save
     * @param dialog      related dialog
     */
    private void saveMessag(QBChatMessage chatMessage, QBChatDialog dialog) {
        // A null dialog or message is skipped; this covers a sent event whose key matches no
        // selected dialog.
        if ((dialog == null) || (chatMessage == null)) {
            return;
        }
        if (TextUtils.isEmpty(chatMessage.getDialogId())) {
            chatMessage.setDialogId(dialog.getDialogId());
        }
        // The dialog's last message in the view model is updated first, then the message is stored
        // through QBMsgs.
        viewModel.addLastMessage(dialog, chatMessage);
        QBMsgs.getInstance().saveMessage(chatMessage);
    }

    /**
     * Once closed, the sent listener ignores further confirmations and does not touch the view,
     * and a failed group join no longer closes it.
     */
    public void setClosed(boolean closed) {
        isClosed = closed;
    }
}
