package com.tallevo.Explore.NewsFeeds;

import android.content.DialogInterface;

import com.tallevo.Explore.NewsFeeds.GetNewsFeedsResponse.PostDetail;

class SimplePlayerOptionsListener implements DialogInterface.OnClickListener {
    final NewsFeedAdapter adapter;
    final NewsFeedAdapter.SimplePlayerViewHolder holder;
    final PostDetail model;
    final int adapterPosition;

    SimplePlayerOptionsListener(NewsFeedAdapter adapter, NewsFeedAdapter.SimplePlayerViewHolder holder, PostDetail model, int adapterPosition) {
        this.adapter = adapter;
        this.holder = holder;
        this.model = model;
        this.adapterPosition = adapterPosition;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == 0) {
            dialog.dismiss();
            adapter.CallBlockUnblockWebService(model.getQuickbloxID(), model.getId());
        }
        if (which == 1) {
            adapter.showBlockView(adapter.newsFeeds.get(adapterPosition).getId());
        }
    }
}
