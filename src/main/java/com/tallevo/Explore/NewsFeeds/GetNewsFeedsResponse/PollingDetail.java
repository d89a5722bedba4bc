package com.tallevo.Explore.NewsFeeds.GetNewsFeedsResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A poll of the news feed. {@code type} is text (a yes/no question) or multiple (up to three
 * options); {@code userResponse} is "true" once I have answered; {@code givenans} holds the
 * answers given so far.
 */
public class PollingDetail {
    @Expose
    @SerializedName("pollingId")
    private String pollingId;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("question")
    private String question;

    @Expose
    @SerializedName("option1")
    private String option1;

    @Expose
    @SerializedName("option2")
    private String option2;

    @Expose
    @SerializedName("option3")
    private String option3;

    @Expose
    @SerializedName("userResponse")
    private String userResponse;

    @Expose
    @SerializedName("createdAt")
    private String createdAt;

    @Expose
    @SerializedName("givenans")
    private List<GivenansEntity> givenans;

    public String getPollingId() {
        return pollingId;
    }

    public String getType() {
        return type;
    }

    public String getQuestion() {
        return question;
    }

    public String getOption1() {
        return option1;
    }

    public String getOption2() {
        return option2;
    }

    public String getOption3() {
        return option3;
    }

    public String getUserResponse() {
        return userResponse;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public List<GivenansEntity> getGivenans() {
        return givenans;
    }
}
