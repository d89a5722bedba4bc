package com.tallevo.helpers.custom.swipeToReply;

import androidx.recyclerview.widget.RecyclerView;

public interface SwipeControllerActions {
    void showReplyUI(RecyclerView.ViewHolder holder);
}
