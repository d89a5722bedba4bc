/*
 * Process-wide singleton that compresses a video, uploads it as a story and keeps a status
 * notification in step. compressFile starts VideoCompressor with this object as listener and posts
 * an in-progress notification. onSuccess checks that the compressed file exists and passes it to
 * uploadStory, which reads the clip length and queues the addStory call with this object as the
 * Retrofit callback. Every compression error, response or failure clears the in-progress
 * notification. Only a body whose "msg" equals "success" sets the story flag, broadcasts a stories
 * refresh and shows the success notification.
 */
package com.tallevo.Login.Customcamera;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tallevo.Messages.Channels.StoriesBoard.StoriesContract;
import com.tallevo.TallevoApp;
import com.tallevo.Utility.AppUtils;
import com.tallevo.Utility.RetrofitClient;
import com.tallevo.helpers.VideoCompressor;
import com.tallevo.pushNotifications.NotificationManagerHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadingVideoStoriesTask implements VideoCompressor.Listener, Callback<ResponseBody> {
    private static final String TAG = "UploadingTask";

    private static UploadingVideoStoriesTask instance;

    private UploadingVideoStoriesTask() {
    }

    /**
     * Synchronized so two threads asking at once cannot each create an instance; every caller
     * shares the same listener and callback.
     */
    public static synchronized UploadingVideoStoriesTask getInstance() {
        if (instance == null) {
            instance = new UploadingVideoStoriesTask();
        }

        return instance;
    }

    public void compressFile(String fFile) {
        new VideoCompressor(fFile, this).execute();
        NotificationManagerHelper.uploadingNotification(TallevoApp.get(), "Story", "A file uploading is in progress.");
    }

    @Override
    public void onSuccess(String compressFilePath) {
        File compressedFile = new File(compressFilePath);
        // A path reported by the compressor that no longer points at a file is treated as a
        // compression error, which clears the notification.
        if (!compressedFile.exists()) {
            onError();
            return;
        }
        uploadStory(compressedFile, ".mp4");
    }

    @Override
    public void onError() {
        clearUploadingNotification();
        Log.e(TAG, "onError: ");
    }

    private void uploadStory(File fd, String fileType) {
        Log.e(TAG, "uploadStory: ");
        String path = fd.getPath();
        StoriesContract.Service mService = RetrofitClient.getRetrofit().create(StoriesContract.Service.class);

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), fd);
        // The part is named from the current milliseconds plus the given extension, for example
        // ".mp4", rather than from the file on disk.
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("file", String.valueOf(System.currentTimeMillis()) + fileType, requestBody);
        String type, timeDuration;
        type = "video";
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(path);
        String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try { mediaMetadataRetriever.release(); } catch (Exception e) { }
        // The retriever reports the duration in milliseconds as a string; integer division
        // truncates it to whole seconds, so "12750" becomes 12.
        int videoTimeDuration = Integer.valueOf(duration) / 1000;
        Log.i("video_duration", String.valueOf(videoTimeDuration));
        timeDuration = String.valueOf(videoTimeDuration);

        Call<ResponseBody> call = mService.addStory("AddStory",
                (String) SharedPrefsHelper.getInstance().get("user_id"), type, fileToUpload, "", timeDuration);
        call.enqueue(this);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        clearUploadingNotification();
        try {
            if (response.isSuccessful() && response.body() != null) {
                String msg = new JSONObject(response.body().string()).optString("msg");
                // TextUtils.equals is null-safe, so a missing "msg" key, which optString turns
                // into an empty string, or any other value counts as not uploaded and produces no
                // success notification.
                if (TextUtils.equals(msg, "success")) {
                    AppUtils.getUserPrefereneces(TallevoApp.get()).edit().putBoolean("my_story_available", true).apply();
                    Log.e(TAG, "onResponse: success");
                    refreshStories();
                    successFullyUploadedNotification();
                }
            }
        } catch (Exception e) {
            // Body read and JSON parse errors end here after the in-progress notification has
            // already been cleared.
            Log.e(TAG, "onResponse: exception : " + e.getCause());
        }
    }

    private void successFullyUploadedNotification() {
        NotificationManagerHelper.uploadingNotification(TallevoApp.get(), "Story", "A story uploaded successfully.");
    }

    private void refreshStories() {
        LocalBroadcastManager.getInstance(TallevoApp.get()).sendBroadcast(new Intent("com.tallevo.refresh.stories"));
    }

    private void clearUploadingNotification() {
        NotificationManagerHelper.clearUploadingNotification(TallevoApp.get());
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        clearUploadingNotification();
        Log.e(TAG, "onResponse: " + t.getMessage());
    }
}
