/*
 * Turns phone numbers into display names by looking them up in the local Phonebook table off the
 * main thread. Results come back on the main thread through the generic StatusListener imported
 * from the messages package, which is not this package's StatusListener. setUsername and
 * getUsernames share one lazily created main-looper Handler. The dialog helpers read the
 * participant numbers stored in a QuickBlox chat dialog's custom data, pick the one that is not
 * the current user's, and pass it to setUsername.
 */
package com.tallevo.helpers;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogCustomData;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.Messages.qb_msgs.newDialogsActivity.GetNumberFromCustomData;
import com.tallevo.Messages.qb_msgs.threads.DefaultExecutorSupplier;
import com.tallevo.R;
import com.tallevo.TallevoApp;
import com.tallevo.quickBlox.SharedPrefsHelper;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class Username {
    private static final String TAG = "Username";
    /**
     * Created on the first lookup and reused to post results to the main looper.
     */
    private static Handler handler;

    // Resolves a phone number to the saved phonebook name, if any
    public static void setUsername(String number, StatusListener<String> usernameStatusListener) {

        // Empty input and non-digit input are answered at once on the calling thread, with no
        // database query.
        if (TextUtils.isEmpty(number)) {
            usernameStatusListener.onSuccess("--");
            return;
        }

        if (!TextUtils.isDigitsOnly(number)) {
            usernameStatusListener.onSuccess(number);
            return;
        }

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        // Each call starts its own single-thread executor for the query.
        ExecutorService myExecutor = Executors.newSingleThreadExecutor();
        myExecutor.execute(() -> {
            String query = String.format("SELECT name FROM Phonebook WHERE number = '%s' ", number);
            SupportSQLiteQuery sqLiteQuery = new SimpleSQLiteQuery(query);
            String name = TallevoDatabase.getInstance(TallevoApp.get()).phonebookDao().getNameByNumber(sqLiteQuery);

            // With no saved name the listener gets the number with a plus prefix, e.g. 123 gives
            // "+123"; a saved name has its dashes turned into spaces.
            handler.post(() -> usernameStatusListener.onSuccess(TextUtils.isEmpty(name) ? "+" + number : name.replace("-", " ")));
        });
    }

    public static void getUsernames(String numbers, StatusListener<List<String>> usernameStatusListener) {

        // Empty input reports null at once; otherwise the numbers string is formatted into a query
        // template taken from a string resource.
        if (TextUtils.isEmpty(numbers)) {
            usernameStatusListener.onSuccess(null);
            return;
        }
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            try {
                String query = String.format(ResourceUtils.getString(R.string.query_get_names_from_numbers), numbers);
                SupportSQLiteQuery sqLiteQuery = new SimpleSQLiteQuery(query);
                List<String> names = TallevoDatabase.getInstance(TallevoApp.get()).phonebookDao().getNamesByNumbers(sqLiteQuery);
                handler.post(() -> usernameStatusListener.onSuccess(names));
            } catch (Exception e) {
                handler.post(() -> usernameStatusListener.onSuccess(null));
            }
        });
    }


    public static String getFriendNumberFromDialog(QBChatDialog dialog) {
        if (dialog != null && dialog.getCustomData() != null) {
            return GetNumberFromCustomData.get(dialog);
        }

        return "";
    }

    /**
     * Without a dialog or custom data the listener gets an empty string; if the custom class is
     * not PrivateDialog, the listener is never called.
     */
    public static void getFriendNameFromDialog(QBChatDialog dialog, StatusListener<String> usernameTextView) {
        if (dialog == null || dialog.getCustomData() == null) {
            usernameTextView.onSuccess("");
            return;
        }

        QBDialogCustomData customData = dialog.getCustomData();
        String myNumber = SharedPrefsHelper.getInstance().getNumber();
        if (customData != null) {
            if ("PrivateDialog".equals(customData.getClassName())) {
                String otherNumbers;
                try {
                    // The number field may hold a JSON object with its own number key or just the
                    // plain value; if parsing fails, the raw string is used.
                    JSONObject jsonObject = new JSONObject(customData.getString("number"));
                    otherNumbers = jsonObject.getString("number");
                } catch (Exception e) {
                    otherNumbers = customData.getString("number");
                }
                setFriendName(usernameTextView, myNumber, otherNumbers);
            }
        }
    }

    private static void setFriendName(StatusListener<String> usernameStatusTextView, String myNumber, String otherNumbers) {
        String opponentsNumber;

        // The stored value joins both participants with a dash, e.g. 111-222 with own number 111
        // gives 222; any other own number gives the first part.
        String[] strings = otherNumbers.split("-");
        opponentsNumber = strings[0].equals(myNumber) ? strings[1] : strings[0];

        setUsername(opponentsNumber, usernameStatusTextView);
    }
}
