package com.tallevo.Explore.NewsFeeds.Comments.GetComments;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A comment on a news-feed post: a row of the Room table {@code CommentsDetail} and an item
 * of the backend's comments answer.
 */
@Entity(tableName = "CommentsDetail")
public class CommentsDetail {
    @NonNull
    @PrimaryKey
    @Expose
    @SerializedName("id")
    private String id;

    @NonNull
    @Expose
    @SerializedName("postId")
    private String postId;

    @Expose
    @SerializedName("userId")
    private String userId;

    @Expose
    @SerializedName("comment")
    private String comment;

    @Expose
    @SerializedName("created")
    private String created;

    @Expose
    @SerializedName("userPhoneNumber")
    private String userPhoneNumber;

    @Expose
    @SerializedName("userName")
    private String userName;

    @Expose
    @SerializedName("userPhotoURL")
    private String userPhotoURL;

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    @NonNull
    public String getPostId() {
        return postId;
    }

    public void setPostId(@NonNull String postId) {
        this.postId = postId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getUserPhoneNumber() {
        return userPhoneNumber;
    }

    public void setUserPhoneNumber(String userPhoneNumber) {
        this.userPhoneNumber = userPhoneNumber;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhotoURL() {
        return userPhotoURL;
    }

    public void setUserPhotoURL(String userPhotoURL) {
        this.userPhotoURL = userPhotoURL;
    }
}
