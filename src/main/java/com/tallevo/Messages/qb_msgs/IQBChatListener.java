package com.tallevo.Messages.qb_msgs;

import com.quickblox.chat.model.QBChatDialog;
import com.tallevo.Messages.qb_msgs.chatInfo.IChatMoreInfo;

public interface IQBChatListener {

    /**
     * Update chat dialog when new changes occur
     */
    void onDialogUpdate(QBChatDialog chatDialog);

    void sendGroupLeaveMessage();

    /**
     * Register a listener for chat clearing
     *
     * @param listener - return status of chat clearing
     */
    void addOnSuccessClearChat(IChatMoreInfo listener);

    void removeOnSuccessClearChat(IChatMoreInfo listener);

    /**
     * Clear local messages and the adapter of the chat dialog.
     */
    void clearLocalMsgAndAdapter(QBChatDialog chatDialog);


}
