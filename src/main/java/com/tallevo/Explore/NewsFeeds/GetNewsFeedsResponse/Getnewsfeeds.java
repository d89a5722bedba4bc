package com.tallevo.Explore.NewsFeeds.GetNewsFeedsResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The backend's answer to GetPosts: one page of the news feed and the polls shown above it.
 */
public class Getnewsfeeds {
    @Expose
    @SerializedName("msg")
    private String msg;

    @Expose
    @SerializedName("post_count")
    private int postCount;

    @Expose
    @SerializedName("post_details")
    private List<PostDetail> postDetails;

    @Expose
    @SerializedName("polling_details")
    private List<PollingDetail> pollingDetails;

    public String getMsg() {
        return msg;
    }

    public int getPostCount() {
        return postCount;
    }

    public List<PostDetail> getPostDetails() {
        return postDetails;
    }

    public List<PollingDetail> getPollingDetails() {
        return pollingDetails;
    }
}
