/*
 * Receives the result of deleting one private-chat message. On success it logs, shows a toast,
 * hides the loading bar and removes the message from the view model by its id. On error it only
 * hides the loading bar.
 */
package com.tallevo.Messages.qb_msgs.newDialogsActivity;

import android.os.Bundle;
import android.util.Log;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.tallevo.R;
import com.tallevo.helpers.LoadingBar;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.quickBlox.helpers.Toaster;

class PrivateMessageDeleted implements QBEntityCallback<Void> {
    final String msgId;
    final int position;
    final PrivateChatActivity chatActivity;

    PrivateMessageDeleted(PrivateChatActivity chatActivity, String msgId, int position) {
        this.chatActivity = chatActivity;
        this.msgId = msgId;
        this.position = position;
    }

    @Override
    public void onSuccess(Void aVoid, Bundle bundle) {
        // The position is used only in this log line; removal below goes by msgId.
        Log.e("PrivateChatActivity", "deleteMessegeSuccess->  " + msgId + " -- " + position + "  --  " + chatActivity.chatMsgs.getMsgBody(position) + " -- " + chatActivity.chatMsgs.getSize());
        Toaster.shortToast(ResourceUtils.getString(R.string.deleted_successfully));
        LoadingBar.dismissDialog();
        chatActivity.viewModel.deleteMsgById(msgId);
    }

    @Override
    public void onError(QBResponseException e) {
        // No error message is shown, and the message stays in the list.
        LoadingBar.dismissDialog();
    }
}
