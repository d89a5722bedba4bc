package com.tallevo.quickBlox.qbInterfaces;

import android.graphics.Bitmap;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.model.QBAttachment;

// what a message bubble asks of its chat screen
public interface OnQbMessageClickListener {

    void onQBMessageLongClick(int position);

    void onQBMessageImageClick(Bitmap bitmap, LinearLayout messageView, QBAttachment attachment);

    void scrollToPosition(int position);

    void onQBMultiSelectForwardMessage(RecyclerView.ViewHolder selectedViewHolder);
}
