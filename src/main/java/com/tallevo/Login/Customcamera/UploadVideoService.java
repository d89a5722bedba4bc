/*
 * Runs a queued upload job: each start intent carries a "file_path" extra, the video at that path
 * is compressed through MediaController, and the converted file is posted as a story with a
 * blocking Retrofit call. onCreate shows an in-progress notification and onDestroy clears it, so
 * the notification lasts as long as the service instance. The path passes from onHandleIntent to
 * compressFile through the fName field.
 */
package com.tallevo.Login.Customcamera;

import android.app.IntentService;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.util.Log;

import com.tallevo.Messages.Channels.StoriesBoard.StoriesContract;
import com.tallevo.Utility.AppUtils;
import com.tallevo.Utility.RetrofitClient;
import com.tallevo.pushNotifications.NotificationManagerHelper;
import com.tallevo.videoCompressor.MediaController;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;

public class UploadVideoService extends IntentService {
    private static final String TAG = "UploadVideoService";
    private String fName;

    public UploadVideoService() {
        super("Uploading File");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "onCreate: " );
        NotificationManagerHelper.uploadingNotification(getApplicationContext(),"Tallevo","A file uploading is in progress.");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // An intent with no extras or no "file_path" key stops the service without compressing or
        // uploading anything.
        if (intent == null || intent.getExtras() ==null || !intent.getExtras().containsKey("file_path")){
            Log.e(TAG, "onHandleIntent: stop" );
            stopSelf();
            return;
        }
        // Kept in a field because compressFile reads it instead of taking a parameter;
        // IntentService handles intents one at a time, so each job reads its own path.
        fName = intent.getExtras().getString("file_path");
        compressFile();
        Log.e(TAG, "onHandleIntent: " );

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy: " );
        NotificationManagerHelper.clearUploadingNotification(getApplicationContext());
    }

    private void compressFile(){
        MediaController mediaController = MediaController.newInstance();
        // Only a successful conversion is uploaded, using the converted file in cacheFiles rather
        // than the original path; a failed one is just logged.
        if (mediaController.convertVideo(fName)) {
            Log.e(TAG, "compressFile: " );
            uploadStory(mediaController.cacheFiles, mediaController.cacheFiles.getName(), ".mp4");
        } else {
            Log.e(TAG, "compressFile: false" );
        }
    }

    public void uploadStory(File fd, String fileName , String fileType){
        Log.e(TAG, "uploadStory: " );
        String path = fd.getPath();
        StoriesContract.Service mService = RetrofitClient.getRetrofit().create(StoriesContract.Service.class);

        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), fd);
        // The part's file name is the current time in milliseconds plus fileType, e.g. 12345 and
        // ".mp4" give "12345.mp4", so fd's own name is not sent.
        MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("file", String.valueOf(System.currentTimeMillis())+fileType, requestBody);
        String type,timeDuration;

        // The type is chosen from fileName's extension; images get a fixed duration of "6" and any
        // other extension is treated as video.
        if (fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".png")){
            type = "image";
            timeDuration = "6";
        }
        else {
            type = "video";
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(path);
            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            try { mediaMetadataRetriever.release(); } catch (IOException e) { }
            // The metadata duration is in milliseconds and integer division drops the remainder,
            // e.g. "4500" becomes 4 seconds.
            int videoTimeDuration = Integer.valueOf(duration) / 1000;
            Log.i("video_duration", String.valueOf(videoTimeDuration));
            timeDuration = String.valueOf(videoTimeDuration);
        }
        Call<ResponseBody> call = mService.addStory("AddStory",
                AppUtils.getUserPrefereneces(getApplicationContext()).getString("user_id",""), type, fileToUpload, "", timeDuration);
        try {
            // execute() runs the request synchronously on the IntentService worker thread; only
            // the HTTP status code is logged and the body is never read.
            Log.e(TAG, "uploadStory: response : " +call.execute().code());
        } catch (IOException e) {
            Log.e(TAG, "uploadStory: IOException: " +e.getMessage()  );
        }
    }
}
