package com.tallevo.quickBlox;

import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.quickblox.users.model.QBUser;
import com.tallevo.TallevoApp;
import com.tallevo.Utility.AppUtils;

public class SharedPrefsHelper {
    private static final String QB_USER = "qb_user";
    private static final String OTP_VERIFIED_NUMBER = "otp_verified_number";

    private static SharedPrefsHelper instance;

    private SharedPrefsHelper() {
    }

    public static synchronized SharedPrefsHelper getInstance() {
        if (instance == null) {
            instance = new SharedPrefsHelper();
        }
        return instance;
    }

    // the same store as AppUtils.getUserPrefereneces, so that a key written through either is read through both
    private SharedPreferences getPreferences() {
        return AppUtils.getUserPrefereneces(TallevoApp.get());
    }

    public void save(String key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            throw new IllegalArgumentException(String.format("Cannot save %s under %s", value.getClass(), key));
        }
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) getPreferences().getAll().get(key);
    }

    public <T> T get(String key, T defValue) {
        T value = get(key);
        return value == null ? defValue : value;
    }

    public void saveQbUser(QBUser qbUser) {
        save(QB_USER, new Gson().toJson(qbUser));
    }

    public QBUser getQbUser() {
        String json = get(QB_USER);
        return json == null ? null : new Gson().fromJson(json, QBUser.class);
    }

    public int getQBUserId() {
        QBUser qbUser = getQbUser();
        return qbUser == null || qbUser.getId() == null ? 0 : qbUser.getId();
    }

    // my phone number: the number verified at sign-up, which is also my QuickBlox login
    public String getNumber() {
        return get(OTP_VERIFIED_NUMBER);
    }

    public void clearAllData() {
        getPreferences().edit().clear().apply();
    }
}
