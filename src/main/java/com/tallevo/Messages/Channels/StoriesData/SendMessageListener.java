/*
 * Handles the story viewer's send-message button by opening a private chat with the owner of the
 * story at the current index. When online, it looks up a stored private dialog on a background
 * thread and opens it directly. A non-numeric owner id closes the viewer with a toast. Otherwise
 * the user is fetched, and a two-user list goes back as the activity result before the viewer
 * finishes. When offline, the button and story progress are restored so playback continues.
 */
package com.tallevo.Messages.Channels.StoriesData;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quickblox.users.model.QBUser;
import com.tallevo.Dashboard.MainActivity;
import com.tallevo.R;
import com.tallevo.Messages.Channels.chatList.db.DialogTransformUtils;
import com.tallevo.Messages.Channels.chatList.db.QBDialog;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.Utility.ActivityRouter;
import com.tallevo.Utility.AppUtils;
import com.tallevo.helpers.LoadingBar;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.helpers.Toaster;

import androidx.sqlite.db.SimpleSQLiteQuery;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * Reads and changes the activity's fields directly (storyDataDetails, counter, send_message,
 * storiesProgressView), so those must be set before the first click.
 */
class SendMessageListener implements View.OnClickListener {
    final StoriesDataActivity storiesDataActivity;
    SendMessageListener(StoriesDataActivity storiesDataActivity) {
        this.storiesDataActivity = storiesDataActivity;
    }

    @Override
    public void onClick(View v) {
        // The counter must be a valid index: with 3 stories and counter 3, the click returns
        // before anything is disabled or paused.
        if (storiesDataActivity.storyDataDetails == null || storiesDataActivity.storyDataDetails.size() <= storiesDataActivity.counter)
            return;
        // Stops repeated taps from starting parallel lookups; only the offline branch below
        // re-enables it.
        storiesDataActivity.send_message.setEnabled(false);
        storiesDataActivity.storiesProgressView.pause();
        final String quickbloxID = storiesDataActivity.storyDataDetails.get(storiesDataActivity.counter).getQuickbloxID();

        if (AppUtils.isNetworkConnected(storiesDataActivity)) {
            LoadingBar.showLoader(storiesDataActivity,"");

            // Look up an existing private dialog off the main thread; otherwise fetch the user to create one
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {

                    // The numeric check runs before the id is formatted into the query string.
                    // Non-numeric ids skip the database and fall to the toast branch.
                    QBDialog dialog = isNumericId(quickbloxID) ? TallevoDatabase.getInstance(storiesDataActivity).qbDialogDao()
                            .findDialogByOppenetsIds(new SimpleSQLiteQuery(String.format(storiesDataActivity.getString(R.string.query_get_private_dialog_by_user_id), quickbloxID))) : null;
                    if (dialog != null){
                        LoadingBar.dismissDialog();
                        // The lookup runs on the executor thread, so opening the chat is posted
                        // back to the UI thread.
                        storiesDataActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ActivityRouter.startActivity(storiesDataActivity, DialogTransformUtils.createQBChatDialogFromLocalDialog(dialog), false);
                            }
                        });
                    }
                    else if (!isNumericId(quickbloxID)) {
                        LoadingBar.dismissDialog();
                        storiesDataActivity.runOnUiThread(() -> {
                            Toaster.shortToast(storiesDataActivity.getString(R.string.user_not_exist));
                            storiesDataActivity.finish();
                        });
                    }
                    else {
                        // Integer.valueOf cannot fail here because isNumericId already passed. The
                        // loader stays visible until one of the callbacks dismisses it.
                        storiesDataActivity.runOnUiThread(() -> ChatHelper.getInstance().getUserById(Integer.valueOf(quickbloxID), new StatusListener<QBUser>() {
                            @Override
                            public void onSuccess(QBUser qbUser) {
                                LoadingBar.dismissDialog();
                                ArrayList<QBUser> user = new ArrayList<>();
                                // Order matters to the receiver: the signed-in user comes first,
                                // then the story owner.
                                user.add(SharedPrefsHelper.getInstance().getQbUser());
                                user.add(qbUser);
                                Intent intent = new Intent(storiesDataActivity, MainActivity.class);
                                // MainActivity reads the CREATE_CHAT extra from this result intent
                                // after the viewer finishes.
                                intent.putExtra("CREATE_CHAT", user);
                                storiesDataActivity.setResult(Activity.RESULT_OK, intent);
                                storiesDataActivity.finish();
                            }

                            @Override
                            public void onError(String error) {
                                super.onError(error);
                                LoadingBar.dismissDialog();
                                Toaster.shortToast(storiesDataActivity.getString(R.string.user_not_exist));
                                storiesDataActivity.finish();
                            }
                        }));
                    }

                }
            });


        } else {
            // Resuming the story and re-enabling the button lets the user retry once connected.
            Toaster.shortToast(R.string.no_internet_connection);
            storiesDataActivity.send_message.setEnabled(true);
            storiesDataActivity.storiesProgressView.resume();
        }
    }

    /**
     * Returns true only for text that parses as an int. "abc", "", values beyond int range such as
     * "99999999999", and null all throw NumberFormatException and yield false.
     */
    private static boolean isNumericId(String id) {
        try {
            Integer.parseInt(id);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
