package com.tallevo.Explore.NewsFeeds;

import com.tallevo.Explore.NewsFeeds.GetNewsFeedsResponse.PostDetail;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;

class ImageViewHolderLikeListener extends StatusListener<Boolean> {
    final NewsFeedAdapter adapter;
    final NewsFeedAdapter.ViewHolderImage holder;
    final PostDetail model;
    final int adapterPosition;

    ImageViewHolderLikeListener(NewsFeedAdapter adapter, NewsFeedAdapter.ViewHolderImage holder, PostDetail model, int adapterPosition) {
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
