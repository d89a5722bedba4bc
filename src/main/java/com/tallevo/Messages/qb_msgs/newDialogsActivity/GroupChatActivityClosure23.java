package com.tallevo.Messages.qb_msgs.newDialogsActivity;

import android.os.Bundle;
import android.util.Log;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.tallevo.R;
import com.tallevo.helpers.LoadingBar;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.quickBlox.helpers.Toaster;

class GroupChatActivityClosure23 implements QBEntityCallback<Void> {
                final GroupChatActivity groupChatActivity;
                final String msgId;
                final int position;

                GroupChatActivityClosure23(GroupChatActivity groupChatActivity, String str, int i) {
                    this.groupChatActivity = groupChatActivity;
                    this.msgId = str;
                    this.position = i;
                }

                @Override
                public void onSuccess(Void success, Bundle bundle) {
                    Log.e("GroupChatActivity", "deleteMessegeSuccess->  " + msgId + " -- " + position + "  --  " + groupChatActivity.chatMsgs.getMsgBody(position) + " -- " + groupChatActivity.chatMsgs.getSize());
                    LoadingBar.dismissDialog();
                    Toaster.shortToast(ResourceUtils.getString(R.string.deleted_successfully));
                    groupChatActivity.viewModel.deleteMsgById(msgId);
                }

                @Override
                public void onError(QBResponseException error) {
                    LoadingBar.dismissDialog();
                }
            }
