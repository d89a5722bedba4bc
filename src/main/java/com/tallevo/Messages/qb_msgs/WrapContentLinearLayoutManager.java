package com.tallevo.Messages.qb_msgs;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

// The layout manager of the chat message lists
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
