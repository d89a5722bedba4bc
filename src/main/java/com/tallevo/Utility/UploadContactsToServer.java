package com.tallevo.Utility;

import android.content.Context;
import android.util.Log;

import com.google.gson.JsonObject;
import com.quickblox.users.model.QBAddressBookContact;
import com.tallevo.Messages.Channels.PhoneContacts.db.Phonebook;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.ChatHistory.getPhoneContacts.GetContacts;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.TallevoApp;
import com.tallevo.helpers.retrofitHelper.RetrofitRequest;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.helpers.Toaster;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class UploadContactsToServer {
    private static final String TAG = "UploadContactsToServer";

    public static void refreshContacts(Context context, Listener listener) {
        new GetContacts(context, (contacts, success) -> {
            Executors.newSingleThreadExecutor().execute(() -> {
                TallevoDatabase.getInstance(TallevoApp.get()).phonebookDao().clearAll();
                for (QBAddressBookContact contact : contacts)
                    TallevoDatabase.getInstance(TallevoApp.get()).phonebookDao().save(new Phonebook(contact.getName(), contact.getPhone()));
            });
            Multiple(context, contacts, listener);
        });
    }

    public static void Single(Context context, Listener listener, QBAddressBookContact... contacts) {
        Multiple(context, Arrays.asList(contacts), listener);
    }

    public static void Multiple(Context context, List<QBAddressBookContact> contacts, Listener listener) {
        if (AppUtils.isNetworkConnected(context)) {
            loadAllContacts(contacts, new StatusListener<HashMap<String, Object>>() {
                @Override
                public void onSuccess(HashMap<String, Object> contactsList) {
                    new RetrofitRequest(new RetrofitRequest.Listener() {
                        @Override
                        public void onRetrofitRequestSuccess(JsonObject json, String tag) {
                            try {
                                Log.e("UploadContactsToServer", "onRetrofitRequestSuccess: " + json.toString());
                                if (json.get("msg").getAsString().equals("error")) {
                                    if (listener != null)
                                        listener.onError("");
                                } else {
                                    if (listener != null)
                                        listener.onSuccess();
                                }
                            } catch (Exception e) {
                                Log.e("UploadContactsToServer", "onRetrofitRequestSuccess: exception: -> " + e.getMessage());
                            }
                        }

                        @Override
                        public void onRetrofitRequestError(String error, String tag) {
                            Log.e("UploadContactsToServer", "onRetrofitRequestError: " + error);
                            if (listener != null)
                                listener.onError(error);
                        }

                        @Override
                        public void onRetrofitRequestServerError(String error, String tag) {
                            Log.e("UploadContactsToServer", "onRetrofitRequestServerError: " + error);
                            if (listener != null)
                                listener.onError(error);
                        }
                    }, "UploadContacts").postData("https://server.example/app/api.php", contactsList);

                }
            });
        } else
            Toaster.shortToast(R.string.no_internet_connection);
    }


    private static void loadAllContacts(List<QBAddressBookContact> addressBook, StatusListener<HashMap<String, Object>> listener) {
        int i = 0;
        Map<String, Object> param = new LinkedHashMap<>();
        param.put(AppUtils.action, "CreateContactList");
        param.put("UserNumber", SharedPrefsHelper.getInstance().getQbUser().getLogin());
        param.put(SharedPrefsHelper.getInstance().getQbUser().getLogin(), SharedPrefsHelper.getInstance().getQbUser().getFullName());
        for (QBAddressBookContact contact : addressBook) {
            i++;
            param.put(contact.getPhone(), contact.getName());
            if (i == addressBook.size()) {
                listener.onSuccess(new HashMap<>(param));
                break;
            }
        }
    }

    public interface Listener {
        void onSuccess();

        void onError(String e);
    }
}
