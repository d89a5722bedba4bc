package com.tallevo.Messages.qb_msgs.newDialogsActivity;

import com.tallevo.Messages.qb_msgs.listeners.StatusListener;

import java.util.ArrayList;

class GroupChatActivityClosure3 extends StatusListener<Void> {
                final GroupChatActivity groupChatActivity;
                final StatusListener listener;
                final ArrayList messages;

                GroupChatActivityClosure3(GroupChatActivity groupChatActivity, StatusListener statusListener, ArrayList arrayList) {
                    this.groupChatActivity = groupChatActivity;
                    this.listener = statusListener;
                    this.messages = arrayList;
                }

                @Override
                public void onSuccess(Void success) {
                    this.listener.onSuccess(this.messages);
                }
            }
