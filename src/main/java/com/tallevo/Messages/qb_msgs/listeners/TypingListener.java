/*
 * Shows the bound TextView when a typing event arrives and hides it on a stop event, ignoring
 * which dialog or user sent either.
 */
package com.tallevo.Messages.qb_msgs.listeners;

import android.widget.TextView;

import com.quickblox.chat.listeners.QBChatDialogTypingListener;
import com.tallevo.helpers.Utils;

public class TypingListener implements QBChatDialogTypingListener {
    TextView textView;

    public TypingListener(TextView textView) {
        this.textView = textView;
    }

    @Override
    public void processUserIsTyping(String dialogId, Integer userId) {
        Utils.viewVisible(textView);
    }

    @Override
    public void processUserStopTyping(String dialogId, Integer userId) {
        // Any stop event hides the view, even if another user in the same dialog is still typing,
        // because nothing is counted per user.
        Utils.viewGone(textView);
    }
}
