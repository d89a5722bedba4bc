// Stand-in for the QuickBlox SDK: told whether a message of a dialog was sent.
package com.quickblox.chat.listeners;

import com.quickblox.chat.model.QBChatMessage;

public interface QBChatDialogMessageSentListener {

    void processMessageSent(String dialogId, QBChatMessage message);

    void processMessageFailed(String dialogId, QBChatMessage message);
}
