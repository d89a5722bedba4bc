package com.tallevo.Messages.Channels.StoriesData.StoryViewers.StoryViewerResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One viewer of a story and when they saw it.
 */
public class StoryViewerDetail {
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;

    @Expose
    @SerializedName("created")
    private String created;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getCreated() {
        return created;
    }
}
