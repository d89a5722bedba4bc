package com.tallevo.Explore.NewsFeeds.GetNewsFeedsResponse;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A news-feed post: a row of the Room table {@code PostDetail} and an item of the
 * {@code post_details} list of the backend's GetPosts answer. {@code type} is image, video
 * or polling; {@code isLiked} is TRUE or FALSE; the counts are digit strings.
 */
@Entity(tableName = "PostDetail")
public class PostDetail {
    @NonNull
    @PrimaryKey
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("file")
    private String file;

    @Expose
    @SerializedName("thumbnail")
    private String thumbnail;

    @Expose
    @SerializedName("caption")
    private String caption;

    @Expose
    @SerializedName("created")
    private String created;

    @Expose
    @SerializedName("isLiked")
    private String isLiked;

    @Expose
    @SerializedName("likesCount")
    private String likesCount;

    @Expose
    @SerializedName("commentsCount")
    private String commentsCount;

    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("photoURL")
    private String photoURL;

    @Expose
    @SerializedName("height")
    private String height;

    @Expose
    @SerializedName("quickbloxID")
    private String quickbloxID;

    @Expose
    @SerializedName("width")
    private String width;

    @Ignore
    @Expose
    @SerializedName("message")
    private String message;

    /** The feed's polls as JSON (a List of PollingDetail), set on the synthetic polling row; not stored. */
    @Ignore
    public String pollingData;

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(String isLiked) {
        this.isLiked = isLiked;
    }

    public String getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(String likesCount) {
        this.likesCount = likesCount;
    }

    public String getCommentsCount() {
        return commentsCount;
    }

    public void setCommentsCount(String commentsCount) {
        this.commentsCount = commentsCount;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoURL() {
        return photoURL;
    }

    public void setPhotoURL(String photoURL) {
        this.photoURL = photoURL;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getQuickbloxID() {
        return quickbloxID;
    }

    public void setQuickbloxID(String quickbloxID) {
        this.quickbloxID = quickbloxID;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getMessage() {
        return message;
    }
}
