package com.tallevo.Messages.Channels.StoriesBoard.GetStoriesResponse;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A user who has stories, as shown on the stories board: a row of the Room table {@code StoryDetail}
 * and an item of the {@code story_details} list of the backend's GetStories answer.
 * {@code IsLastStoryRead} is "1" once I have seen the user's latest story, else "0".
 */
@Entity(tableName = "StoryDetail")
public class StoryDetail {
    @NonNull
    @PrimaryKey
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
    @SerializedName("userId")
    private String userId;

    @ColumnInfo(name = "IsLastStoryRead")
    @Expose
    @SerializedName("IsLastStoryRead")
    private String isLastStoryRead;

    @NonNull
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(@NonNull String phoneNumber) {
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

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIsLastStoryRead() {
        return isLastStoryRead;
    }

    public void setIsLastStoryRead(String isLastStoryRead) {
        this.isLastStoryRead = isLastStoryRead;
    }
}
