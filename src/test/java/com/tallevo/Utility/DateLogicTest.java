package com.tallevo.Utility;

import android.widget.TextView;

import com.tallevo.TallevoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DateLogicTest {
    private static final long SECOND = 1000, MINUTE = 60 * SECOND, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    private final TallevoApp app = TallevoApp.get();
    private final Date now = new Date();

    @Test
    public void howLongAgoIsCountedInTheLargestWholeUnit() {
        assertEquals("Just now", ago(500));
        assertEquals("5 sec ago", ago(5 * SECOND));
        assertEquals("3 min ago", ago(3 * MINUTE + 20 * SECOND));
        assertEquals("2 hours ago", ago(2 * HOUR + 59 * MINUTE));
        assertEquals("1 day ago", ago(DAY + 5 * HOUR));
        assertEquals("4 days ago", ago(4 * DAY));
    }

    @Test
    public void anEarlierDayShowsAsYesterdayOrItsDateAndTodayAsItsTime() {
        assertEquals("Yesterday", simplified(now.getTime() - DAY));
        assertEquals("10:30:00", simplified(now.getTime()));
        String threeDaysAgo = new SimpleDateFormat("dd MMMM", Locale.getDefault()).format(new Date(now.getTime() - 3 * DAY));
        assertEquals(threeDaysAgo + ", 10:30 AM", simplified(now.getTime() - 3 * DAY));
    }

    private String ago(long millis) {
        return DateLogic.printDifference(app, new Date(now.getTime() - millis), now);
    }

    private String simplified(long dayMillis) {
        TextView textView = new TextView(app);
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(dayMillis));
        DateLogic.simplifyDate(app, day + " 10:30:00", textView);
        return textView.getText().toString();
    }
}
