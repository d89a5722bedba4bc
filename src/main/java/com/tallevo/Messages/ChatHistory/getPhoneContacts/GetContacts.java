package com.tallevo.Messages.ChatHistory.getPhoneContacts;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.quickblox.users.model.QBAddressBookContact;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Reads the device's contacts in the background and hands them to the listener on the main thread,
 * one per number. A number is kept as its digits only, as the app's numbers (the users' logins) are.
 * The listener gets an empty list and false when the contacts can't be read.
 */
public class GetContacts {

    private static final String TAG = "GetContacts";

    public GetContacts(Context context, Listener listener) {
        Context appContext = context.getApplicationContext();
        Handler handler = new Handler(Looper.getMainLooper());
        Executors.newSingleThreadExecutor().execute(() -> {
            Map<String, QBAddressBookContact> contacts = new LinkedHashMap<>();
            boolean success = true;
            String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER};
            try (Cursor cursor = appContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")) {
                if (cursor == null) {
                    success = false;
                } else {
                    while (cursor.moveToNext()) {
                        String number = cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("[^0-9]", "");
                        if (TextUtils.isEmpty(number) || contacts.containsKey(number)) {
                            continue;
                        }
                        QBAddressBookContact contact = new QBAddressBookContact();
                        contact.setName(TextUtils.isEmpty(cursor.getString(0)) ? number : cursor.getString(0));
                        contact.setPhone(number);
                        contacts.put(number, contact);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "reading the contacts: " + e.getMessage());
                success = false;
            }
            boolean read = success;
            handler.post(() -> listener.onContacts(new ArrayList<>(contacts.values()), read));
        });
    }

    public interface Listener {
        void onContacts(ArrayList<QBAddressBookContact> contacts, boolean success);
    }
}
