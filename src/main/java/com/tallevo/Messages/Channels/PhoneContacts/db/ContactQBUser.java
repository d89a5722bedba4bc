package com.tallevo.Messages.Channels.PhoneContacts.db;

import com.quickblox.users.model.QBUser;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The registered users among the phone's contacts, by phone number (a user's login is the number),
 * so that the contact list can look up the user behind each number of the phone book.
 */
public class ContactQBUser {

    private static ContactQBUser instance;

    private final Map<String, QBUser> userMap = new ConcurrentHashMap<>();

    public static synchronized ContactQBUser getInstance() {
        if (instance == null) {
            instance = new ContactQBUser();
        }
        return instance;
    }

    private ContactQBUser() {
    }

    public void putAll(List<QBUser> users) {
        for (QBUser user : users) {
            if (user != null && user.getLogin() != null) {
                userMap.put(user.getLogin(), user);
            }
        }
    }

    public Map<String, QBUser> getUserMap() {
        return userMap;
    }
}
