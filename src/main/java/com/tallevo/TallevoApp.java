package com.tallevo;

import android.app.Application;

import com.tallevo.quickBlox.SharedPrefsHelper;

import org.json.JSONArray;

import im.ene.toro.exoplayer.Config;

public class TallevoApp extends Application {

    private static TallevoApp instance;

    // the opponents' public keys, as EncryptUtils last fetched them
    public JSONArray arrPubKeys;

    private Config config;

    public static TallevoApp get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public SharedPrefsHelper getAppSharedPrefHelper() {
        return SharedPrefsHelper.getInstance();
    }

    // one player setting for all the news feed's videos
    public Config getConfig() {
        if (config == null) {
            config = new Config();
        }
        return config;
    }
}
