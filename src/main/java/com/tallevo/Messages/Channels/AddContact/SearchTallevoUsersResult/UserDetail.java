package com.tallevo.Messages.Channels.AddContact.SearchTallevoUsersResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A Tallevo user found by Search.
 */
public class UserDetail {
    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;

    @Expose
    @SerializedName("quickbloxID")
    private String quickbloxID;

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getQuickbloxID() {
        return quickbloxID;
    }
}
