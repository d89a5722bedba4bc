/*
 * Compresses one video file on a background thread and reports the compressed file's path to a
 * Listener on the main thread. The constructor creates the MediaController only when the source
 * file exists. doInBackground runs convertVideo, and onPostExecute takes the output path from the
 * controller's cacheFiles or calls onError.
 */
package com.tallevo.helpers;

import android.os.AsyncTask;
import android.util.Log;

import com.tallevo.videoCompressor.FileUtils;
import com.tallevo.videoCompressor.MediaController;

import java.io.File;

public class VideoCompressor extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = "VideoCompressor";
    private MediaController mediaController;
    public Listener listener;
    private String filePath;

    // Interfaces
    public interface Listener {
        void onSuccess(String filePath);

        void onError();
    }

    /**
     * Both fields are set before the existence check, so a missing file still leaves a listener
     * that later receives onError.
     */
    public VideoCompressor(String filePath, Listener listener) {
        this.filePath = filePath;
        this.listener = listener;
        if (!new File(this.filePath).exists()) return;
        this.mediaController = MediaController.newInstance();
        Log.e(TAG, "fileSize before compression-> " + FileUtils.getFileSize(new File(this.filePath).length()));
    }

    @Override
    synchronized protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    synchronized protected Boolean doInBackground(Void... voids) {
        // No controller when the source file did not exist
        if (mediaController == null) return false;
        return mediaController.convertVideo(filePath);
    }

    @Override
    synchronized protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The output size and path come from the controller's cacheFiles, and any exception while
        // reading them is routed to onError instead of onSuccess.
        if (result && listener != null) {
            try {
                Log.e(TAG, "fileSize after compression-> " + FileUtils.getFileSize(mediaController.cacheFiles.length()));
                listener.onSuccess(mediaController.cacheFiles.getPath());
            } catch (Exception e) {
                if (listener != null) {
                    listener.onError();
                }
            }
        } else {
            Log.e(TAG, "onPostExecute: result null => " + result);
            if (listener != null) {
                listener.onError();
            }
        }
    }
}
