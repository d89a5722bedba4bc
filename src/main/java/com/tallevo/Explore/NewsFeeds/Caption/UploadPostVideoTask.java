/*
 * Compresses a video in the background, then posts the result to the server through Retrofit while
 * a system notification shows progress. compressFile stores the caption, type, thumbnail and flag
 * in fields and starts a VideoCompressor with this object as its listener. The compressor's
 * onSuccess or onError callback later reads those fields. One instance therefore serves one
 * upload, because a second compressFile call would overwrite the fields the first one relies on.
 * On every outcome the uploading notification is cleared, and once the request completes the feed
 * is told to refresh.
 */
package com.tallevo.Explore.NewsFeeds.Caption;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.tallevo.TallevoApp;
import com.tallevo.helpers.VideoCompressor;
import com.tallevo.helpers.retrofitHelper.RetrofitApi;
import com.tallevo.helpers.retrofitHelper.RetrofitClient;
import com.tallevo.pushNotifications.NotificationManagerHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadPostVideoTask implements VideoCompressor.Listener {
    private static final String TAG = "UploadingTask";
    private File thumbnailFile;
    private String encodedString, mimeType;
    private boolean isDelete;

    /**
     * Each call returns its own object, so concurrent uploads do not share fields.
     */
    public synchronized static UploadPostVideoTask newInstance() {
        return new UploadPostVideoTask();
    }

    public void compressFile(File file, String encodedString, String mimeType, File thumbnailFile, boolean isDelete) {
        this.thumbnailFile = thumbnailFile;
        this.encodedString = encodedString;
        this.mimeType = mimeType;
        this.isDelete = isDelete;
        new VideoCompressor(file.getPath(), this).execute();
        // The notification is posted right after compression starts. It stays visible through
        // compression and upload until a callback clears it.
        NotificationManagerHelper.uploadingNotification(TallevoApp.get(), "Post", "A file uploading is in progress.");
    }


    @Override
    public void onSuccess(String filePath) {
        File file = new File(filePath);
        // A reported path with no file behind it is treated as a compression failure, which only
        // clears the notification.
        if (!file.exists()) {
            onError();
            return;
        }
        uploadStory(file);

    }

    @Override
    public void onError() {
        clearUploadingNotification();
    }

    private void uploadStory(File file) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        builder.addFormDataPart("action", "AddPost");
        // The stored user id is cast to String, so a value of another type would throw
        // ClassCastException here.
        builder.addFormDataPart("user_id", (String) SharedPrefsHelper.getInstance().get("user_id"));
        builder.addFormDataPart("type", mimeType);
        // Height and width are sent as the fixed values 1280 and 720, whatever the compressed
        // video's real size.
        builder.addFormDataPart("height", String.valueOf(1280));
        builder.addFormDataPart("width", String.valueOf(720));
        builder.addFormDataPart("caption", encodedString);
        // Only the compressed video is sent, under its own file name. The thumbnail is not part of
        // this request.
        builder.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file));

        MultipartBody requestBody = builder.build();

        RetrofitClient.getRetrofit().create(RetrofitApi.class)
                .postMultiPartData(requestBody)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        clearUploadingNotification();
                        // The success notification depends only on the HTTP status, not on the
                        // reply body.
                        if (response.isSuccessful())
                            successFullyUploadedNotification();
                        refreshPosts();
                        // The thumbnail is deleted after any reply or failure. The compressed
                        // video file is left in place.
                        if (thumbnailFile != null) {
                            if (thumbnailFile.exists())
                                thumbnailFile.delete();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        clearUploadingNotification();
                        refreshPosts();
                        if (thumbnailFile != null) {
                            if (thumbnailFile.exists())
                                thumbnailFile.delete();
                        }
                    }
                });

    }

    private void successFullyUploadedNotification() {
        NotificationManagerHelper.uploadingNotification(TallevoApp.get(), "Post", "A post uploaded successfully.");
    }

    private void refreshPosts() {
        LocalBroadcastManager.getInstance(TallevoApp.get()).sendBroadcast(new Intent("com.tallevo.explore.newsfeed.refresh"));
    }

    private void clearUploadingNotification() {
        NotificationManagerHelper.clearUploadingNotification(TallevoApp.get());
    }

}
