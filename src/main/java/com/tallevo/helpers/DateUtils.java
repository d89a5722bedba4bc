package com.tallevo.helpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

// dates and durations of chat messages
public class DateUtils {

    // the time a message was sent (QuickBlox gives seconds)
    public static String formatMsgTime(long seconds) {
        return new SimpleDateFormat("hh:mm a", Locale.getDefault()).format(new Date(seconds * 1000));
    }

    // a duration as minutes and seconds, e.g. 01:05
    public static String msToString(long ms) {
        long minutes = TimeUnit.MILLISECONDS.toMinutes(ms);
        long seconds = TimeUnit.MILLISECONDS.toSeconds(ms) % 60;
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }

    // the same id for every message of one day, e.g. 20200131
    public static long getDateAsHeaderId(long ms) {
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(new Date(ms)));
    }

    // the day heading a group of messages
    public static String getMsgHeaderViewDate(long ms) {
        return new SimpleDateFormat("dd MMMM yyyy", Locale.getDefault()).format(new Date(ms));
    }
}
