package com.tallevo.Messages.Channels.StoriesBoard.GetStoriesResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The backend's answer to GetStories (and to RemoveData and updateReadStatus, which the app
 * reads the same way): the users who have stories, and 1 in {@code having_my_story} when I have one.
 */
public class GetStoriesResult {
    @Expose
    @SerializedName("msg")
    private String msg;

    @Expose
    @SerializedName("having_my_story")
    private int havingMyStory;

    @Expose
    @SerializedName("story_details")
    private List<StoryDetail> storyDetails;

    public String getMsg() {
        return msg;
    }

    public int getHavingMyStory() {
        return havingMyStory;
    }

    public List<StoryDetail> getStoryDetails() {
        return storyDetails;
    }
}
