/*
 * Sends status notices into a chat dialog when a user leaves, creates a group or adds
 * participants. Each public method formats its text around the number stored in SharedPrefsHelper
 * and passes it to sendMessageToGroupChat. That method builds a message that is saved to history,
 * is not markable, and carries the msg_status and dialog_update_info properties. It sends the
 * message at once if the dialog is joined, and otherwise only after ChatHelper has joined it.
 */
package com.tallevo.Messages;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;
import com.tallevo.R;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;

import java.util.List;

public class QBMessageApi {

    private static final String TAG = "QBMessageApi";
    private static QBMessageApi instance;

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static QBMessageApi get() {

        if (instance == null) {
            instance = new QBMessageApi();
        }

        return instance;
    }

    public void sendGroupLeaveMessage(QBChatDialog dialog) {
        String message = String.format(ResourceUtils.getString(R.string.has_left_the_group),
                SharedPrefsHelper.getInstance().getNumber());
        sendMessageToGroupChat(dialog, message, "3");
    }

    public void sendGroupCreatedMessage(QBChatDialog dialog) {
        String message = String.format(ResourceUtils.getString(R.string.created_new_group),
                SharedPrefsHelper.getInstance().getNumber());
        sendMessageToGroupChat(dialog, message, "3");
    }

    /**
     * Returns without sending anything when dialog is null or notificationCode is empty.
     */
    private void sendMessageToGroupChat(QBChatDialog dialog, String message,
                                        String notificationCode) {

        if (dialog == null) {
            return;
        }
        if (TextUtils.isEmpty(notificationCode)){
            return;
        }


        final QBChatMessage msg = new QBChatMessage();
        msg.setBody(message);
        msg.setSaveToHistory(true);
        // The date is stored in whole seconds, so 5500 ms becomes 5 after integer division.
        msg.setDateSent(System.currentTimeMillis() / 1000);
        msg.setDialogId(dialog.getDialogId());
        msg.setMarkable(false);
        msg.setSenderId(SharedPrefsHelper.getInstance().getQBUserId());
        msg.setProperty("msg_status", "1");
        msg.setProperty("dialog_update_info", notificationCode);

        if (dialog.isJoined()) {
            dialog.sendMessage(msg, null);
        } else {
            // the dialog must be joined before a message can be sent to it
            ChatHelper.getInstance().join(dialog, new QBEntityCallback<Void>() {
                @Override
                public void onSuccess(Void result, Bundle bundle) {

                    Log.e(TAG, "onSuccess:join");
                    // The callback captures msg and dialog, so the message goes out only after the
                    // join succeeds. If the join fails, nothing is sent.
                    dialog.sendMessage(msg, null);
                }

                @Override
                public void onError(QBResponseException e) {
                }
            });
        }
    }


    /**
     * Sends one separate message for each user in the list. A null or empty list, or a null
     * dialog, sends nothing.
     */
    public void sendParticipantsAddedMessage(List<QBUser> newUserList, QBChatDialog dialog) {
        if (newUserList != null && dialog != null) {
            for (QBUser user : newUserList) {
                String message = String.format("%s added %s", SharedPrefsHelper.getInstance().getNumber(),
                        user.getLogin());
                sendMessageToGroupChat(dialog, message, "3");
            }
        }
    }
}
