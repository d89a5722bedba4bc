package com.tallevo.Profile.BlockedContacts.BlockedContactsModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The backend's answer to GetBlockList: the users I have blocked.
 */
public class GetBlockedContacts {
    @Expose
    @SerializedName("msg")
    private String msg;

    @Expose
    @SerializedName("user_details")
    private List<UserDetail> userDetails;

    public String getMsg() {
        return msg;
    }

    public List<UserDetail> getUserDetails() {
        return userDetails;
    }
}
