package com.tallevo.Explore.NewsFeeds;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallevo.Explore.NewsFeeds.GetNewsFeedsResponse.PostDetail;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.helpers.Utils;

public class PostItemHelper {

    public static PostItemHelper newInstance() {
        return new PostItemHelper();
    }

    public void setCounts(TextView textView, String commentCount) {
        if (textView == null) return;
        if (TextUtils.isEmpty(commentCount) || !TextUtils.isDigitsOnly(commentCount)) {
            Utils.viewVisible(textView);
            String nComment = "0";
            textView.setText(String.format("%s", nComment));
            return;
        }
        Integer nCommentInt = Integer.valueOf(commentCount);
        Utils.viewVisible(textView);
        textView.setText(String.format("%s", nCommentInt < 0 ? 0 : nCommentInt));

    }

    public void setIcon(PostDetail detail, ImageView ablComment) {
        if (detail != null) {
            if (ablComment != null) {
                if (TextUtils.equals(detail.getIsLiked(), "TRUE")) {
                    ablComment.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.ic_heart));
                } else {
                    ablComment.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.ic_empty_heart));
                }
            }
        }
    }

    public void likeUnlikePost(PostDetail detail, ImageView ablLike, StatusListener<Boolean> listener) {
        try {
            if (detail == null || ablLike == null) {
                listener.onError(null);
                return;
            }
            if (TextUtils.equals(detail.getIsLiked(), "TRUE")) {
                detail.setIsLiked("FALSE");
                if (!TextUtils.isEmpty(detail.getLikesCount()) && TextUtils.isDigitsOnly(detail.getLikesCount())) {
                    Integer nLikes = Integer.valueOf(detail.getLikesCount());
                    if (nLikes > 0) {
                        detail.setLikesCount(String.valueOf(nLikes - 1));
                    }
                }
                listener.onSuccess(false);
            } else {
                detail.setIsLiked("TRUE");
                if (!TextUtils.isEmpty(detail.getLikesCount()) && TextUtils.isDigitsOnly(detail.getLikesCount())) {
                    Integer nLikes = Integer.valueOf(detail.getLikesCount());
                    if (nLikes > 0) {
                        detail.setLikesCount(String.valueOf(nLikes + 1));
                    } else detail.setLikesCount("1");
                } else {
                    detail.setLikesCount("1");
                }
                listener.onSuccess(true);
            }


        } catch (Exception ex) {
            listener.onError(null);
        }
    }
}
