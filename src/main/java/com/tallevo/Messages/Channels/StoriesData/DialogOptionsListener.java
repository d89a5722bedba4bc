/*
 * Reacts to the three choices of an options dialog by reading and driving StoriesDataActivity's
 * package-visible handler, counter, storyDataDetails, storiesProgressView and exoPlayer. The add
 * choice opens the media chooser after a short delay. The delete choice either removes the story
 * at counter through the activity's web-service call or closes the screen. The cancel choice
 * dismisses the dialog, resumes the progress view and flips the player's play-when-ready flag.
 */
package com.tallevo.Messages.Channels.StoriesData;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.tallevo.MediaChooser.MediaChooserActivity;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;

class DialogOptionsListener implements DialogInterface.OnClickListener {
    private static final String TAG = "StoriesDataActivity";

    final StoriesDataActivity storiesDataActivity;
    DialogOptionsListener(StoriesDataActivity storiesDataActivity) {
        this.storiesDataActivity =storiesDataActivity;
    }

    // Options: 0 = add a story, 1 = delete the current story, 2 = cancel
    @Override
    public void onClick(DialogInterface dialogInterface, int item) {
        if (item == 0) {

            // Opening MediaChooserActivity is posted to run 50 ms later on the activity's handler
            // rather than started directly inside the click callback.
            storiesDataActivity.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "onClick:AddStories-> counter-> ccc "+storiesDataActivity.counter);

                    Intent intent = new Intent(storiesDataActivity, MediaChooserActivity.class);
                    intent.putExtra("intent_from", "stories_data_activity");
                    storiesDataActivity.startActivity(intent);
                }
            }, 50);
        } else if (item == 1) {
            Log.e(TAG, "onClick:OnDelete-> " + " " + storiesDataActivity.counter+" -- "+ storiesDataActivity.storyDataDetails.size());
            // A counter at or past the list size has no story to delete, so the view is destroyed
            // and the activity finished instead of calling get, which would throw. For example,
            // with 3 stories and counter 3 the screen closes.
            if (storiesDataActivity.counter >= storiesDataActivity.storyDataDetails.size()){
                storiesDataActivity.storiesProgressView.destroy();
                storiesDataActivity.finish();
            }else {
                // The id of the story at counter is sent along with counter itself. After success
                // the matching progress segment is removed and the view skips ahead, and each step
                // is wrapped on its own so a failed removal still lets skip run.
                storiesDataActivity.CallDeleteStoryWebService(storiesDataActivity.storyDataDetails.get(storiesDataActivity.counter).getId(), storiesDataActivity.counter, new StatusListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        try {
                            storiesDataActivity.storiesProgressView.removeViewAt(storiesDataActivity.counter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            storiesDataActivity.storiesProgressView.skip();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

        } else if (item == 2) {
            dialogInterface.dismiss();
            storiesDataActivity.storiesProgressView.resume();
            try {
                // The flag is inverted rather than set to true, so the result depends on its value
                // when this choice is made; any exception from the player is swallowed.
                if (storiesDataActivity.exoPlayer != null)
                    storiesDataActivity.exoPlayer.setPlayWhenReady(!storiesDataActivity.exoPlayer.getPlayWhenReady());
            } catch (Exception e) {
            }
        }

    }
}
