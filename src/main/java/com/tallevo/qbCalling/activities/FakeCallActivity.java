/*
 * Shows a simulated incoming call screen. The static launcher packs the call type and a chat
 * dialog into the intent. onCreate reads the type back, starts the ringtone, adds the audio or
 * video fragment and schedules the screen to close. The player is kept in a field so onPause can
 * stop it, and the java.util.Timer runs its task on its own background thread, which calls finish.
 */
package com.tallevo.qbCalling.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.quickblox.chat.model.QBChatDialog;
import com.tallevo.R;
import com.tallevo.qbCalling.fragments.FakeAudioFragment;
import com.tallevo.qbCalling.fragments.FakeVideoCallFragment;
import com.tallevo.qbCalling.utils.FragmentExecuotr;
import com.tallevo.qbCalling.utils.RingtonePlayer;

import java.util.Timer;
import java.util.TimerTask;

public class FakeCallActivity extends AppCompatActivity {


    public static void start(Context context, boolean isAudio, QBChatDialog dialog) {
        Intent intent = new Intent(context, FakeCallActivity.class);
        intent.putExtra("isAudio", isAudio);
        intent.putExtra("QB_CHAT_DIALOG", dialog);
        context.startActivity(intent);
    }

    private Timer timer;
    private boolean isAudio;
    private RingtonePlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_call_main);

        // A missing extra falls back to true, so an intent without it shows the audio fragment.
        isAudio = getIntent().getBooleanExtra("isAudio", true);

        setUpMediaPlayer();

        Fragment fragment;
        if (isAudio) {
            fragment = FakeAudioFragment.getInstance();
        } else {
            fragment = FakeVideoCallFragment.getInstance();
        }

        FragmentExecuotr.addFragment(getSupportFragmentManager(), R.id.fragment_container,
                fragment, fragment.getClass().getSimpleName());

        // Close the fake call screen after one minute
        timer = new Timer();
        timer.schedule(new FakeCallActivity.TypingTimerTask(), 60 * 1000);

    }

    private void setUpMediaPlayer() {
        // Built only after isAudio is read, because the call type is passed to the player.
        player = new RingtonePlayer(this, R.raw.ringtone, isAudio);
        player.play(true);
    }

    private class TypingTimerTask extends TimerTask {
        @Override
        public void run() {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.stop();
        }
    }
}
