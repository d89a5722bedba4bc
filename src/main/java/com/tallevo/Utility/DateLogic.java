/*
 * Builds human-readable time labels for the UI. One path gives a relative "ago" string from two
 * Dates. The other turns a "date time" string into today's time, "yesterday", or a day-and-month
 * label.
 */
package com.tallevo.Utility;

import android.content.Context;
import android.util.Log;
import android.widget.TextView;

import com.tallevo.R;
import com.tallevo.helpers.ResourceUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateLogic {

	/**
	 * shows how long before current the startDate was
	 */
	public static void MoresimplifyDate(Context context, Date startDate, Date current, TextView textView) {
		String afterDate = DateLogic.printDifference(context, startDate, current).toString();
		textView.setText(afterDate);
	}

	/**
	 * Splits the millisecond gap into days, hours, minutes and seconds by successive division and
	 * remainder, then reports only the largest nonzero unit. For 90,061,000 ms that is 1 day 1 h 1
	 * min 1 s, giving "1" plus the day_ago text.
	 */
	public static String printDifference(Context ctx, Date startDate, Date endDate) {
		// milliseconds
		long different = endDate.getTime() - startDate.getTime();

		long secondsInMilli = 1000;
		long minutesInMilli = secondsInMilli * 60;
		long hoursInMilli = minutesInMilli * 60;
		long daysInMilli = hoursInMilli * 24;

		long elapsedDays = different / daysInMilli;
		different = different % daysInMilli;

		long elapsedHours = different / hoursInMilli;
		different = different % hoursInMilli;

		long elapsedMinutes = different / minutesInMilli;
		different = different % minutesInMilli;

		// When endDate precedes startDate every part is zero or negative, so no branch matches and
		// the result is just_now.
		long elapsedSeconds = different / secondsInMilli;


		if (elapsedDays > 0) {
			if (elapsedDays == 1) {
				return String.format("%s %s", elapsedDays, ResourceUtils.getString(R.string.day_ago));
			} else {
				return String.format("%s %s", elapsedDays, ResourceUtils.getString(R.string.days_ago));
			}
		} else if (elapsedDays == 0 && elapsedHours > 0) {
			if (elapsedHours == 1) {
				return String.format("%s %s", elapsedHours, ResourceUtils.getString(R.string.hours_ago));
			} else {
				return String.format("%s %s", elapsedHours, ResourceUtils.getString(R.string.hours_ago));
			}
		} else if (elapsedHours == 0 && elapsedMinutes >= 1) {
			return String.format("%s %s", elapsedMinutes, ResourceUtils.getString(R.string.min_ago));
		}
		Log.e("SEC", "printDifference: "+elapsedSeconds );
		// Gaps under one second fall to the just_now text.
		if (elapsedMinutes == 0 && elapsedSeconds >= 1) {
			return String.format("%s %s", elapsedSeconds, ResourceUtils.getString(R.string.sec_ago));
		} else {
			return String.format("%s", ResourceUtils.getString(R.string.just_now));
		}
	}

	/**
	 * shows the time for today's dates, "yesterday" for the day before,
	 * otherwise the day, month and time
	 */
	public static void simplifyDate(final Context context,String dateWithTime, TextView textView) {

		// Expects a date and a time separated by a space; input without a space throws when
		// reading the second part.
		String dateArray[] = dateWithTime.split(" ");
		String date = dateArray[0];
		String time = dateArray[1];

		SimpleDateFormat inFormat = null;
		SimpleDateFormat outFormat = null;
		Date date2 = null;
		try {
			// The 12-hour form built here is only printed, but inFormat and outFormat are reused
			// below for older dates.
			inFormat = new SimpleDateFormat("HH:mm:ss");
			date2 = inFormat.parse(time);

			outFormat = new SimpleDateFormat("hh:mm a");
			String goal = outFormat.format(date2);

			System.out.println(goal);

		} catch (ParseException e1) {
			e1.printStackTrace();
		}

		// A three-letter year pattern still parses four-digit years.
		SimpleDateFormat formatter = new SimpleDateFormat("yyy-MM-dd");
		Date date1 = null;
		try {
			date1 = formatter.parse(date);
			String dateString = formatter.format(date1);
			System.out.println(dateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		SimpleDateFormat formato = new SimpleDateFormat("yyy-MM-dd");
		Date dateToday = new Date();
		Date newDate = dateToday;
		// Formatting today's date and parsing it back truncates it to midnight, so it compares
		// equal with a parsed date of the same day.
		try {
			String newDateString = formato.format(dateToday);
			newDate = formato.parse(newDateString);
		} catch (ParseException e){
			e.printStackTrace();
		}
		String newDateString = formato.format(newDate);
		System.out.println(newDateString);

		if (date1.compareTo(newDate) == 0) {
			// For today the raw time text from the input is shown unchanged.
			textView.setText(time);
		} else if (date1.compareTo(newDate) < 0) {
			long diff = newDate.getTime() - date1.getTime();
			// Whole days between the two midnights. A 172,800,000 ms gap gives 2, so the day,
			// month name and 12-hour time are shown; a gap of 86,400,000 ms gives 1, so the
			// yesterday text is shown.
			long daydiff = (diff / (24 * 60 * 60 * 1000));
			if ((float)daydiff > 1) {
				SimpleDateFormat jdf = new SimpleDateFormat("yyy-MM-dd");
				SimpleDateFormat gdf = new SimpleDateFormat("dd MMMM");
				try {
					textView.setText(String.format("%s, %s", gdf.format(jdf.parse(date)), outFormat.format(inFormat.parse(time))));
				} catch (ParseException e) {
					e.printStackTrace();
				}
            }else{
				textView.setText(context.getResources().getString(R.string.yesterday));
            }
		}
	}
}
