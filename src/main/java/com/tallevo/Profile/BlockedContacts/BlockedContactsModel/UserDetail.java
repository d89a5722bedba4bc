package com.tallevo.Profile.BlockedContacts.BlockedContactsModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A blocked user: the name and number the backend has for it, and its QuickBlox id.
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
