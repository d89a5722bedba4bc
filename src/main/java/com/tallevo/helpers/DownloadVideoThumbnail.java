package com.tallevo.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.tallevo.Messages.qb_msgs.listeners.StatusListener;

import java.util.HashMap;

// Shows a frame of a video that is on the server, read without downloading the whole file
public class DownloadVideoThumbnail {

    private static DownloadVideoThumbnail instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownloadVideoThumbnail() {
    }

    public static DownloadVideoThumbnail get() {
        if (instance == null) {
            instance = new DownloadVideoThumbnail();
        }
        return instance;
    }

    public void getThumbnail(Context context, String url, ImageView imageView, StatusListener<Void> listener) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            Bitmap thumbnail = null;
            String error = "no frame in " + url;
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(url, new HashMap<String, String>());
                thumbnail = retriever.getFrameAtTime();
            } catch (RuntimeException e) {
                error = e.getMessage();
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            final Bitmap frame = thumbnail;
            final String message = error;
            mainHandler.post(() -> {
                if (frame != null) {
                    imageView.setImageBitmap(frame);
                    if (listener != null) listener.onSuccess(null);
                } else if (listener != null) {
                    listener.onError(message);
                }
            });
        });
    }
}
