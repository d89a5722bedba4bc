// Stand-in for the QuickBlox SDK: receives typing notifications of a dialog.
package com.quickblox.chat.listeners;

public interface QBChatDialogTypingListener {

    void processUserIsTyping(String dialogId, Integer senderId);

    void processUserStopTyping(String dialogId, Integer senderId);
}
