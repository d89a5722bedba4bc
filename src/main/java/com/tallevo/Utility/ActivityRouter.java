/*
 * Opens the chat screen for a dialog, choosing the private or group activity from the dialog's
 * type.
 */
package com.tallevo.Utility;

import android.content.Context;
import android.content.Intent;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;
import com.tallevo.Messages.qb_msgs.newDialogsActivity.GroupChatActivity;
import com.tallevo.Messages.qb_msgs.newDialogsActivity.PrivateChatActivity;

public class ActivityRouter {

    public static void startActivity(Context context, QBChatDialog qbChatDialog) {
        Intent intent = new Intent(context, getToClass(qbChatDialog));
        // This overload sends only the dialog id string under "QB_CHAT_DIALOG".
        intent.putExtra("QB_CHAT_DIALOG", qbChatDialog.getDialogId());
        context.startActivity(intent);
    }

    public static void startActivity(Context context, QBChatDialog qbChatDialog, boolean fromPushNotification) {
        Intent intent = new Intent(context, getToClass(qbChatDialog));
        // Same key as the other overload but carries the whole dialog object, so the receiving
        // screen must read the extra in the form matching the caller.
        intent.putExtra("QB_CHAT_DIALOG", qbChatDialog);
        intent.putExtra("intent_from_notification", fromPushNotification);
        context.startActivity(intent);
    }

    /**
     * Every type other than PRIVATE routes to the group screen.
     */
    public static Class<?> getToClass(QBChatDialog qbChatDialog) {
        return qbChatDialog.getType().equals(QBDialogType.PRIVATE)
                ? PrivateChatActivity.class : GroupChatActivity.class;
    }

}
