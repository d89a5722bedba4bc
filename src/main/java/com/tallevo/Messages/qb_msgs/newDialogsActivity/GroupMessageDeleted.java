/*
 * Receives the result of deleting one group chat message. On success it logs the message, closes
 * the loading dialog, shows a confirmation toast and removes the message from the activity's view
 * model by id. On error it only closes the dialog and leaves the message list untouched.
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

/**
 * Holds the activity plus the id and list position of the message being deleted, all fixed at
 * construction.
 */
class GroupMessageDeleted implements QBEntityCallback<Void> {
                final GroupChatActivity groupChatActivity;
                final String msgId;
                final int position;

                GroupMessageDeleted(GroupChatActivity groupChatActivity, String msgId, int position) {
                    this.groupChatActivity = groupChatActivity;
                    this.msgId = msgId;
                    this.position = position;
                }

                @Override
                public void onSuccess(Void success, Bundle bundle) {
                    // Reads the body at the stored position from the activity's current list
                    // before the view model removal happens below.
                    Log.e("GroupChatActivity", "deleteMessegeSuccess->  " + msgId + " -- " + position + "  --  " + groupChatActivity.chatMsgs.getMsgBody(position) + " -- " + groupChatActivity.chatMsgs.getSize());
                    LoadingBar.dismissDialog();
                    Toaster.shortToast(ResourceUtils.getString(R.string.deleted_successfully));
                    // Removal is by id rather than by position, so it does not depend on the
                    // stored index.
                    groupChatActivity.viewModel.deleteMsgById(msgId);
                }

                @Override
                public void onError(QBResponseException error) {
                    LoadingBar.dismissDialog();
                }
            }
