package com.tallevo.Explore.NewsFeeds.GetNewsFeedsResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One answer of a poll and how many times it was given ({@code value}, a digit string).
 */
public class GivenansEntity {
    @Expose
    @SerializedName("answer")
    private String answer;

    @Expose
    @SerializedName("value")
    private String value;

    public String getAnswer() {
        return answer;
    }

    public String getValue() {
        return value;
    }
}
