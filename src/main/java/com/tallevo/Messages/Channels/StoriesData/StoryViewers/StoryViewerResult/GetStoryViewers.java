package com.tallevo.Messages.Channels.StoriesData.StoryViewers.StoryViewerResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The backend's answer to getStoryViewers: who has seen a story.
 */
public class GetStoryViewers {
    @Expose
    @SerializedName("msg")
    private String msg;

    @Expose
    @SerializedName("viewer_details")
    private List<StoryViewerDetail> viewerDetails;

    public String getMsg() {
        return msg;
    }

    public List<StoryViewerDetail> getViewerDetails() {
        return viewerDetails;
    }
}
