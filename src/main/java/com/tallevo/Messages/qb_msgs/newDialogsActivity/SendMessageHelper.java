/*
 * Wraps one QBChatDialog, obtainable only through newInstance because the constructor is private,
 * and exposes sendTextMessage with a String parameter.
 */
package com.tallevo.Messages.qb_msgs.newDialogsActivity;

import com.quickblox.chat.model.QBChatDialog;

public class SendMessageHelper {

    private QBChatDialog dialog;

    private SendMessageHelper(QBChatDialog dialog) {
        this.dialog = dialog;
    }

    public static SendMessageHelper newInstance(QBChatDialog dialog){
        return new SendMessageHelper(dialog);
    }

    public void sendTextMessage(String message) {
    }
}
