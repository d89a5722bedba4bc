package com.tallevo.Explore.Notification.SelectedPost.SelectedPostModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The backend's answer to getPostData: the one post asked for, in {@code data}.
 */
public class GetSelectedPostResult {
    @Expose
    @SerializedName("msg")
    private String msg;

    @Expose
    @SerializedName("data")
    private List<SelectedPostDetail> data;

    public String getMsg() {
        return msg;
    }

    public List<SelectedPostDetail> getData() {
        return data;
    }
}
