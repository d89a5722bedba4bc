package com.tallevo.Explore.NewsFeeds;

import com.tallevo.Explore.NewsFeeds.GetNewsFeedsResponse.PostDetail;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;

class SimplePlayerLikeListener extends StatusListener<Boolean> {
    final NewsFeedAdapter adapter;
    final NewsFeedAdapter.SimplePlayerViewHolder holder;
    final PostDetail model;
    final int adapterPosition;

    SimplePlayerLikeListener(NewsFeedAdapter adapter, NewsFeedAdapter.SimplePlayerViewHolder holder, PostDetail model, int adapterPosition) {
        this.adapter = adapter;
        this.holder = holder;
        this.model = model;
        this.adapterPosition = adapterPosition;
    }

    @Override
    public void onSuccess(Boolean isLiked) {
        adapter.LikeUnLikePostWebService(model.getUserId(), (isLiked ? "1" : "0"), model.getId(), holder.tv_number_of_likes, model.getPhoneNumber(), model.getFile(), model.getQuickbloxID(), adapterPosition);
    }
}
