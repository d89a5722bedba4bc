package com.tallevo.quickBlox.qbInterfaces;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;

// what a row of the chat list asks of its screen
public interface OnDialogClickListener {

    void onPreviewImage(String imgUrl);

    void onDialogClick(int position);

    void onDeleteDialog(int position, QBDialogType type);

    void onMoreOptions(int position, QBChatDialog qbChatDialog, String name);
}
