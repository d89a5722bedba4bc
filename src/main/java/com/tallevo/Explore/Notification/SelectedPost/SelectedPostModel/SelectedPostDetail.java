package com.tallevo.Explore.Notification.SelectedPost.SelectedPostModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A post as getPostData sends it (the same names as a news-feed post).
 */
public class SelectedPostDetail {
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;

    @Expose
    @SerializedName("file")
    private String file;

    @Expose
    @SerializedName("height")
    private String height;

    @Expose
    @SerializedName("width")
    private String width;

    @Expose
    @SerializedName("caption")
    private String caption;

    @Expose
    @SerializedName("created")
    private String created;

    @Expose
    @SerializedName("likesCount")
    private String likesCount;

    @Expose
    @SerializedName("commentsCount")
    private String commentsCount;

    @Expose
    @SerializedName("isLiked")
    private String isLiked;

    public String getId() {
        return id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getFile() {
        return file;
    }

    public String getHeight() {
        return height;
    }

    public String getWidth() {
        return width;
    }

    public String getCaption() {
        return caption;
    }

    public String getCreated() {
        return created;
    }

    public String getLikesCount() {
        return likesCount;
    }

    public String getCommentsCount() {
        return commentsCount;
    }

    public String getIsLiked() {
        return isLiked;
    }
}
