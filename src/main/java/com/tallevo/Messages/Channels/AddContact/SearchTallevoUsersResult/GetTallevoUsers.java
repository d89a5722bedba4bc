package com.tallevo.Messages.Channels.AddContact.SearchTallevoUsersResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The backend's answer to Search: the Tallevo users matching the keyword.
 */
public class GetTallevoUsers {
    @Expose
    @SerializedName("user_details")
    private List<UserDetail> userDetails;

    public List<UserDetail> getUserDetails() {
        return userDetails;
    }
}
