package com.tallevo.Explore.NewsFeeds;

import android.content.DialogInterface;

import com.tallevo.Explore.NewsFeeds.GetNewsFeedsResponse.PostDetail;
import com.tallevo.R;

class SimplePlayerDeleteListener implements DialogInterface.OnClickListener {
    final NewsFeedAdapter adapter;
    final NewsFeedAdapter.SimplePlayerViewHolder holder;
    final PostDetail model;
    final int adapterPosition;

    SimplePlayerDeleteListener(NewsFeedAdapter adapter, NewsFeedAdapter.SimplePlayerViewHolder holder, PostDetail model, int adapterPosition) {
        this.adapter = adapter;
        this.holder = holder;
        this.model = model;
        this.adapterPosition = adapterPosition;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            adapter.showConfirmationDialogForPostDelete(adapter.get(R.string.delete_post), adapter.get(R.string.msg_delete_post), model.getId(), adapterPosition);
        }
    }
}
