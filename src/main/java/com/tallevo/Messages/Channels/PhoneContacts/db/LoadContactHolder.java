package com.tallevo.Messages.Channels.PhoneContacts.db;

import android.app.Application;
import android.os.AsyncTask;

import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;

/**
 * Loads the phone book saved in Room into ContactHolder, in the background.
 */
public class LoadContactHolder extends AsyncTask<Void, Void, Void> {

    private final PhonebookDao phonebookDao;

    public LoadContactHolder(Application application) {
        phonebookDao = TallevoDatabase.getInstance(application).phonebookDao();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        for (Phonebook contact : phonebookDao.findAll()) {
            if (contact.getNumber() != null && contact.getName() != null) {
                ContactHolder.getInstance().getPhonebook().put(contact.getNumber(), contact.getName());
            }
        }
        return null;
    }
}
