package com.tallevo.Explore.Notification.NotificationModel;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A news-feed notification (a like or a comment on one of my posts, or a profile update):
 * a row of the Room table {@code NotificationDetail} and an item of the {@code data} list of the
 * backend's getAllNotifications answer. The JSON names are those of the form the app posts to
 * CommonPushNotifications.php (identity, title, message, FromNumber, ToNumber, flag, post_id,
 * postImageUrl, comment). {@code flag} is like, comment or profileUpdate; {@code createdAt} is
 * "yyyy-MM-dd HH:mm:ss" in UTC.
 */
@Entity(tableName = "NotificationDetail")
public class NotificationDetail {
    @NonNull
    @PrimaryKey
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("identity")
    private String identity;

    @Expose
    @SerializedName("ToNumber")
    private String toNumber;

    @Expose
    @SerializedName("FromNumber")
    private String fromNumber;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("body")
    private String body;

    @Expose
    @SerializedName("flag")
    private String flag;

    @Expose
    @SerializedName("post_id")
    private String postId;

    @Expose
    @SerializedName("completeRequest")
    private String completeRequest;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("generatedmessage")
    private String generatedmessage;

    @Expose
    @SerializedName("postImageUrl")
    private String postImageUrl;

    @Expose
    @SerializedName("FromName")
    private String fromName;

    @Expose
    @SerializedName("comment")
    private String comment;

    @Expose
    @SerializedName("createdAt")
    private String createdAt;

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getToNumber() {
        return toNumber;
    }

    public void setToNumber(String toNumber) {
        this.toNumber = toNumber;
    }

    public String getFromNumber() {
        return fromNumber;
    }

    public void setFromNumber(String fromNumber) {
        this.fromNumber = fromNumber;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getCompleteRequest() {
        return completeRequest;
    }

    public void setCompleteRequest(String completeRequest) {
        this.completeRequest = completeRequest;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getGeneratedmessage() {
        return generatedmessage;
    }

    public void setGeneratedmessage(String generatedmessage) {
        this.generatedmessage = generatedmessage;
    }

    public String getPostImageUrl() {
        return postImageUrl;
    }

    public void setPostImageUrl(String postImageUrl) {
        this.postImageUrl = postImageUrl;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }
}
