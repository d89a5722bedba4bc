package com.tallevo.Messages.ChatHistory;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.tallevo.R;

import java.io.File;

// records a voice note from the microphone into <ext>/Tallevo/Sent/<file_name>, which the chat screens then upload as "audio"
public class AudioRecorder {

    private static final String TAG = "AudioRecorder";
    public static String file_name;
    private Context context;
    private MediaRecorder mediaRecorder;

    public AudioRecorder(Context context) {
        this.context = context;
    }

    public void startRecording() {
        stopRecording();
        File folder = new File(Environment.getExternalStorageDirectory() + "/Tallevo/Sent/");
        if (!folder.exists()) folder.mkdirs();
        file_name = "Audio" + System.currentTimeMillis() + ".aac";

        mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(new File(folder, file_name).getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (Exception e) {
            Log.e(TAG, "startRecording: " + e.getMessage());
            mediaRecorder.release();
            mediaRecorder = null;
            Toast.makeText(context, R.string.err_something_went_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    public void stopRecording() {
        if (mediaRecorder == null) return;
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stopped right after start: nothing was recorded
            Log.e(TAG, "stopRecording: " + e.getMessage());
        }
        mediaRecorder.release();
        mediaRecorder = null;
    }
}
