package com.tallevo.qbCalling.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

// plays a raw sound: an audio call's through the earpiece, a video call's through the speaker
public class RingtonePlayer {
    private static final String TAG = RingtonePlayer.class.getSimpleName();
    private MediaPlayer mediaPlayer;

    public RingtonePlayer(Context context, int resource, boolean isAudio) {
        Uri uri = Uri.parse("android.resource://" + context.getPackageName() + "/" + resource);
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(context, uri);
            mediaPlayer.setAudioStreamType(isAudio ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot play " + uri + ": " + e);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void play(boolean looping) {
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setLooping(looping);
        mediaPlayer.start();
    }

    public synchronized void stop() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                Log.e(TAG, "stop: " + e);
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
