package com.tallevo.Utility;

import android.content.Context;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// a poll's time, shown as the feed shows a post's: how long ago for today's, else the day
public class SetupPollingDate {

    public static void setDate(Context context, TextView textView, String createdAt) {
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyy-MM-dd kk:mm:ss", Locale.getDefault());
        try {
            String localDate = AppUtils.convertUTCtoLocalTimeZone(createdAt);
            Date now = new Date();
            if (dayFormat.format(timeFormat.parse(localDate)).equals(dayFormat.format(now))) {
                DateLogic.MoresimplifyDate(context, timeFormat.parse(localDate), now, textView);
            } else {
                DateLogic.simplifyDate(context, localDate, textView);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
