package com.tallevo.Utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tallevo.TallevoApp;
import com.tallevo.helpers.LoadingBar;
import com.tallevo.helpers.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class AppUtils {

    public static final String action = "action";
    public static final String CLICKED_POST_NUMBER = "clicked_post_number";

    // whether the chat list is the page the user sees
    public static boolean isVisibleToUser;

    // the request codes that the callers' onRequestPermissionsResult handle
    private static final int GALLERY_CAMERA_REQUEST = 444;
    private static final int STORAGE_REQUEST = 488;
    private static final int CONTACTS_REQUEST = 878;

    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static SharedPreferences getUserPrefereneces(Context context) {
        return context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean checkGalleryCameraPermission(Context context) {
        return checkPermissions(context, GALLERY_CAMERA_REQUEST, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // no caller handles a request code of its own for these two: they ask with the camera's, next to which they are asked
    public static boolean checkPermissionForAudio(Activity activity) {
        return checkPermissions(activity, GALLERY_CAMERA_REQUEST, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean grantNetworkStatePermission(Activity activity) {
        return checkPermissions(activity, GALLERY_CAMERA_REQUEST, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    public static boolean checkContactsPermission(Context context) {
        return checkPermissions(context, CONTACTS_REQUEST, Manifest.permission.READ_CONTACTS);
    }

    public static boolean checkStoragePermission(Context context) {
        return checkPermissions(context, STORAGE_REQUEST,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    // true when all are granted; otherwise asks for the missing ones, when there is an activity to ask from
    private static boolean checkPermissions(Context context, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(permission);
        }
        if (missing.isEmpty()) return true;
        if (context instanceof Activity)
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), requestCode);
        return false;
    }

    public static void hideSoftKeyboard(Activity activity) {
        Utils.hideSoftKeyboard(activity);
    }

    public static void openKeyboard(EditText editText, Activity activity) {
        editText.requestFocus();
        Utils.showKeyboard(activity);
    }

    public static void stopActivityIndicator(Activity activity) {
        LoadingBar.dismissDialog();
    }

    // the server's UTC time "yyyy-MM-dd HH:mm:ss" in the phone's time zone, same format
    public static String convertUTCtoLocalTimeZone(String utcDate) throws ParseException {
        SimpleDateFormat utcFormat = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.ENGLISH);
        utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat localFormat = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.getDefault());
        return localFormat.format(utcFormat.parse(utcDate));
    }

    // the phone's contact name for a number, else the number itself (also when contacts may not be read)
    public static String getContactNamefromNumber(String number) {
        if (TextUtils.isEmpty(number)) return number;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
        try (Cursor cursor = TallevoApp.get().getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (SecurityException e) {
            // READ_CONTACTS not granted
        }
        return number;
    }
}
