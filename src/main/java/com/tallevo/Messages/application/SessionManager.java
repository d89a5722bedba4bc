/*
 * Keeps the chat login flag, the username and an "about" status text in one private
 * SharedPreferences file, through a single instance built as soon as the class loads. All reads go
 * through pref and all writes go through the one shared editor, so createLoginSession,
 * setKeyUserAbout and logoutUser all edit the same store. logoutUser wipes every key, the about
 * text included.
 */
package com.tallevo.Messages.application;

import android.content.Context;
import android.content.SharedPreferences;

import com.tallevo.TallevoApp;

import java.util.HashMap;

public class SessionManager {
    /**
     * Built at class load, so TallevoApp.get() must already return the running application before
     * any code touches this class.
     */
    private static SessionManager instance = new SessionManager(TallevoApp.get().getApplicationContext());
    // Shared Preferences
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context context;
    /**
     * 0 is Context.MODE_PRIVATE, so only this app can open the preferences file.
     */
    int PRIVATE_MODE = 0;
    // Sharedpref file name
    private static final String PREF_NAME = "TAMAAASCHAT";
    // All Shared Preferences Keys
    private static final String IS_LOGGED_IN = "IsLoggedIn";
    public static final String KEY_USERNAME = "username";
    private static final String KEY_USERNAME_ABOUT = "KEY_USERNAME_ABOUT";


    // Constructor
    private SessionManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public static SessionManager getInstance() {
        return instance;
    }

    /**
     * commit writes synchronously, so isLoggedIn and getUsername see the new values as soon as
     * this method returns.
     */
    public void createLoginSession(String username) {
        // Storing login value as TRUE
        editor.putBoolean(IS_LOGGED_IN, true);

        // Storing name in pref
        editor.putString(KEY_USERNAME, username);


        // commit changes
        editor.commit();
    }


    public HashMap<String, String> getUserDetails() {
        HashMap<String, String> user = new HashMap<String, String>();

        // return user
        return user;
    }

    public String getUsername() {
        // Null until createLoginSession has run, and null again after logoutUser.
        return pref.getString(KEY_USERNAME, null);

    }

    public String getUserAbout() {
        return pref.getString(KEY_USERNAME_ABOUT, null);

    }


    public void setKeyUserAbout(String status) {
        editor.putString(KEY_USERNAME_ABOUT, status);
        editor.apply();
    }

    /**
     * Clear session details
     */
    public void logoutUser() {
        // Clearing all data from Shared Preferences
        editor.clear().apply();
    }

    /**
     * Quick check for login
     **/
    // Get Login State
    public boolean isLoggedIn() {
        return pref.getBoolean(IS_LOGGED_IN, false);
    }
}
