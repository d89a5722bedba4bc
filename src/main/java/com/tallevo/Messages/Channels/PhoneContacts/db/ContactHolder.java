package com.tallevo.Messages.Channels.PhoneContacts.db;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The device's phone book in memory: number → name, as the Room table {@code Phonebook} holds it.
 * LoadContactHolder fills it in the background; the screens read it and add a contact they save.
 */
public class ContactHolder {

    private static ContactHolder instance;

    private final Map<String, String> phonebook = new ConcurrentHashMap<>();

    public static synchronized ContactHolder getInstance() {
        if (instance == null) {
            instance = new ContactHolder();
        }
        return instance;
    }

    private ContactHolder() {
    }

    public Map<String, String> getPhonebook() {
        return phonebook;
    }
}
