/*
 * Static helpers for an Android app: showing and hiding views, hiding or toggling the soft
 * keyboard, reading or copying streams, computing an age from date parts, saving a bitmap to the
 * media store, and formatting chat text such as occupant id lists and "X added Y" group notices.
 * The methods are independent apart from a few internal calls: the varargs view methods delegate
 * to their single-view overloads, closeKeyboard reuses hideSoftKeyboard, and isVideoUri builds on
 * isNullString. No state is kept between calls.
 */
package com.tallevo.helpers;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.quickBlox.SharedPrefsHelper;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Date;
import java.util.List;
import java.util.Set;

import static com.tallevo.quickBlox.qbInterfaces.Cons.VIDEO_URI_SUFFIX;

public class Utils {

    //view part
    public synchronized static void viewVisible(View... views) {
        // Each view goes through the single-view overload; any exception, such as a null array, is
        // printed and ends the loop early.
        try {
            for (View v : views)
                viewVisible(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized static void viewInvisible(View... views) {
        // Delegates each view to viewInvisile, with the same exception handling as the other
        // varargs helpers.
        try {
            for (View v : views)
                viewInvisile(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only for a null reference; hideSoftKeyboard uses it as its null guard.
     */
    public synchronized static boolean isNotNull(Object object) {
        boolean flag = true;
        if (object == null)
            flag = false;
        return flag;
    }

    /**
     * Only GONE or INVISIBLE views are switched to VISIBLE; null views are skipped.
     */
    public synchronized static void viewVisible(View v) {
        if (v != null && (v.getVisibility() == View.GONE || v.getVisibility() == View.INVISIBLE))
            v.setVisibility(View.VISIBLE);
    }

    public synchronized static void viewGone(View... views) {
        try {
            for (View v : views)
                viewGone(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a VISIBLE view is set to GONE, so a view that is already INVISIBLE stays INVISIBLE
     * rather than being collapsed.
     */
    public synchronized static void viewGone(View v) {
        if (v != null && v.getVisibility() == View.VISIBLE)
            v.setVisibility(View.GONE);
    }

    /**
     * Like viewGone, this acts only on a VISIBLE view, so a GONE view is left GONE.
     */
    public synchronized static void viewInvisile(View v) {
        if (v != null && v.getVisibility() == View.VISIBLE)
            v.setVisibility(View.INVISIBLE);
    }

    /**
     * The three strings are parsed as integers, so non-numeric input throws NumberFormatException;
     * the age is the year difference minus one when this year's birthday has not yet come.
     */
    public static int getAge(String birthYear, String birthMonth, String birthDay) {
        int newBirthYear = Integer.parseInt(birthYear);
        int newBirthMonth = Integer.parseInt(birthMonth);
        int newBirthDay = Integer.parseInt(birthDay);
        Date date = new Date();
        // Date.getMonth is zero-based and getYear counts from 1900, hence the +1 and +1900
        // adjustments.
        int currentMonth = date.getMonth() + 1;
        int calculatedAge = date.getYear() + 1900 - newBirthYear;
        int time = 1;
        // Example: birth month 9 with current month 3 subtracts one year; equal months subtract
        // one only when the birth day is later than today's day of month.
        if (newBirthMonth > currentMonth) {
            calculatedAge -= time;
        } else if (newBirthMonth == currentMonth) {
            if (newBirthDay > date.getDate()) {
                calculatedAge -= time;
            }
        }
        return calculatedAge;
    }

    /**
     * Stores the bitmap in the shared image collection under the title "Title" and parses the
     * content URI string that insertImage returns into a Uri.
     */
    public static Uri getImageUriFromBitmap(Context applicationContext, Bitmap img) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        img.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(applicationContext.getContentResolver(), img, "Title", null);
        return Uri.parse(path);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1; any exception ends the copy silently, and
     * neither stream is closed here.
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        try {
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                os.write(buffer, 0, len);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Lines are appended without their terminators, so input "a\nb" becomes "ab"; the input stream
     * is closed in every case, and a null stream yields an empty string.
     */
    public static String streamToString(final InputStream inputStream) throws IOException {
        if (inputStream != null) {
            StringBuilder sb = new StringBuilder();
            String line;

            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
            } finally {
                inputStream.close();
            }

            return sb.toString();
        } else {
            return "";
        }
    }

    /**
     * The keyboard is hidden through the window token of the currently focused view, so nothing
     * happens when the activity has no focused view.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            if(isNotNull(activity)){
                InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (Utils.isNotNull(activity.getCurrentFocus()))
                    inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each non-null view gets a click listener that hides the keyboard, replacing any click
     * listener the view already had.
     */
    public static void closeKeyboard(Activity activity, View... views) {
        try {
            for (View view : views) {
                if (view != null) {
                    view.setOnClickListener(v -> {
                        hideSoftKeyboard(activity);
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True for null, empty, whitespace-only or the literal text "null"; the isEmpty check runs
     * first, so trim is never called on null.
     */
    public static boolean isNullString(String s) {
        boolean flag = false;
        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(s.trim()) || TextUtils.equals(s, "null"))
            flag = true;
        return flag;
    }

    public static void showKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // toggleSoftInput flips the keyboard state, so calling this while the keyboard is
            // already shown can hide it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Relies on the set's toString format: a set holding 3 and 7 gives "[3, 7]", which becomes "3,
     * 7" once the brackets are removed.
     */
    public static String getOccupantsIds(Set<Integer> occupantsIds) {
        String selectedOccupantsIds = occupantsIds.toString();
        selectedOccupantsIds = selectedOccupantsIds.replace("[", "");
        selectedOccupantsIds = selectedOccupantsIds.replace("]", "");
        return selectedOccupantsIds;
    }

    /**
     * Expects a message of the form "<number> added <number>"; without " added " the split has
     * only one part and indexing [1] throws. Both numbers are looked up in one comma-joined
     * request, and the text view is filled later inside the listener.
     */
    public static void setAddUserInGroupText(String message, TextView tv_group_status) {
        String myNumber = SharedPrefsHelper.getInstance().getNumber();
        String[] usersNumbers = message.split(" added ");

        Username.getUsernames(String.format("%s,%s", usersNumbers[0], usersNumbers[1]), new StatusListener<List<String>>() {
            @Override
            public void onSuccess(List<String> list) {
                // Only a two-name reply is used, and the user's own number from SharedPrefsHelper
                // is shown as "You" on either side; any other reply leaves the raw message in the
                // view.
                if (list != null && list.size() == 2) {
                    if (TextUtils.equals(usersNumbers[0], myNumber)) {
                        list.set(0, "You");
                    }
                    if (TextUtils.equals(usersNumbers[1], myNumber)) {
                        list.set(1, "You");
                    }
                    tv_group_status.setText(String.format("%s%s%s", list.get(0), " added ", list.get(1)));
                } else {
                    tv_group_status.setText(message);
                }
            }
        });
    }

    /**
     * Null views count as not visible, and INVISIBLE and GONE both give false.
     */
    public static boolean isVisible(View view) {
        boolean result = false;
        if (view != null) {
            result = (view.getVisibility() == View.VISIBLE);
        }
        return result;
    }

    /**
     * Checks each entry of VIDEO_URI_SUFFIX as a case-sensitive suffix; blank or "null" paths
     * return false at once.
     */
    public static boolean isVideoUri(String filePath) {
        if (isNullString(filePath)) return false;
        for (String fileSuffix : VIDEO_URI_SUFFIX) {
            if (filePath.endsWith(fileSuffix)) {
                return true;
            }
        }
        return false;
    }
}
