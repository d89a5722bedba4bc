/*
 * Adapts a Void status callback to a listener that expects messages. When the awaited step
 * succeeds, it passes on the message list captured at construction.
 */
package com.tallevo.Messages.qb_msgs.newDialogsActivity;

import com.tallevo.Messages.qb_msgs.listeners.StatusListener;

import java.util.ArrayList;

class OccupantsLoaded extends StatusListener<Void> {
                final GroupChatActivity groupChatActivity;
                final StatusListener listener;
                final ArrayList messages;

                OccupantsLoaded(GroupChatActivity groupChatActivity, StatusListener listener, ArrayList messages) {
                    this.groupChatActivity = groupChatActivity;
                    this.listener = listener;
                    this.messages = messages;
                }

                @Override
                public void onSuccess(Void success) {
                    // The listener receives the same list reference that was given to the
                    // constructor.
                    this.listener.onSuccess(this.messages);
                }
            }
