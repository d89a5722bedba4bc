/*
 * Gson maps a JSON stories response onto this holder: `msg`, `stories_count` and `story_details`
 * fill the three fields of the same meaning. A Gson instance built to exclude fields without
 * `@Expose` still reads all three. A key missing from the JSON leaves its field null, so callers
 * must null-check the count and the list.
 */
package com.tallevo.Messages.Channels.StoriesData.StoriesDataResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class GetStoriesDataResult {
    
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("stories_count")
    @Expose
    private Integer storiesCount;
    @SerializedName("story_details")
    @Expose
    private List<StoryDataDetail> storyDetails = null;
    
    public String getMsg() {
        return msg;
    }
    
    public void setMsg(String msg) {
        this.msg = msg;
    }
    
    public Integer getStoriesCount() {
        return storiesCount;
    }
    
    public void setStoriesCount(Integer storiesCount) {
        this.storiesCount = storiesCount;
    }
    
    public List<StoryDataDetail> getStoryDetails() {
        return storyDetails;
    }
    
    public void setStoryDetails(List<StoryDataDetail> storyDetails) {
        this.storyDetails = storyDetails;
    }
    
}
