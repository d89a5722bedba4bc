package com.tallevo.Explore.NewsFeeds.Comments.GetComments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The backend's answer to GetComments (a post's comments, oldest first) and to AddComment (the comment added),
 * in {@code data}.
 */
public class GetCommentsResult {
    @Expose
    @SerializedName("msg")
    private String msg;

    @Expose
    @SerializedName("data")
    private List<CommentsDetail> data;

    public String getMsg() {
        return msg;
    }

    public List<CommentsDetail> getData() {
        return data;
    }
}
