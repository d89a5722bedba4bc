package com.tallevo.Messages.Channels.PhoneContacts;

import java.io.Serializable;

/**
 * A contact picked in the contact list for a new group, by the name the phone book gives the number.
 * CreateNewGroupActivity shows the picked names.
 */
public class SelectUser implements Serializable {

    private String name;

    public SelectUser(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
