package com.tallevo.Messages.Channels.StoriesData.StoriesDataResult;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One story (an image or a video) of a user: a row of the Room table {@code StoryDataDetail} and an
 * item of the {@code story_details} list of the backend's GetStoriesData answer.
 */
@Entity(tableName = "StoryDataDetail")
public class StoryDataDetail {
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
    @SerializedName("caption")
    private String caption;

    @Expose
    @SerializedName("created")
    private String created;

    @Expose
    @SerializedName("expire")
    private String expire;

    @Expose
    @SerializedName("isRead")
    private String isRead;

    @Expose
    @SerializedName("views")
    private String views;

    @Expose
    @SerializedName("time_duration")
    private String time_duration;

    @Expose
    @SerializedName("quickbloxID")
    private String quickbloxID;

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

    public String getExpire() {
        return expire;
    }

    public void setExpire(String expire) {
        this.expire = expire;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getViews() {
        return views;
    }

    public void setViews(String views) {
        this.views = views;
    }

    public String getTime_duration() {
        return time_duration;
    }

    public void setTime_duration(String time_duration) {
        this.time_duration = time_duration;
    }

    public String getQuickbloxID() {
        return quickbloxID;
    }

    public void setQuickbloxID(String quickbloxID) {
        this.quickbloxID = quickbloxID;
    }
}
