package com.tallevo.camerapp;

import java.io.File;

// what the camera screens hand to each other: the captured photo or the chosen video, how long the capture took,
// and which screen opened the camera (kept until the camera is opened again)
public class ResultHolder {

    private static byte[] image;
    private static File video;
    private static long timeToCallback;
    private static String intentFrom;

    public static void setImage(byte[] image) {
        ResultHolder.image = image;
    }

    public static byte[] getImage() {
        return image;
    }

    public static void setVideo(File video) {
        ResultHolder.video = video;
    }

    public static File getVideo() {
        return video;
    }

    public static void setTimeToCallback(long timeToCallback) {
        ResultHolder.timeToCallback = timeToCallback;
    }

    public static long getTimeToCallback() {
        return timeToCallback;
    }

    public static void setIntentFrom(String intentFrom) {
        ResultHolder.intentFrom = intentFrom;
    }

    public static String getIntentFrom() {
        return intentFrom;
    }

    public static void dispose() {
        image = null;
        video = null;
        timeToCallback = 0;
    }
}
