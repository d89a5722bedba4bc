/*
 * Uploads a new feed post with its caption to the server as a multipart request, for either an
 * image or a video. uploadPost stores its arguments in fields, escapes the caption, renames the
 * media file to a timestamped name in the same folder and passes it to one of two uploadingFiles
 * overloads. The image overload adds the bitmap's height and width, and the video overload adds a
 * thumbnail file. Every callback removes temporary files and tells the listener to hide its
 * progress bar and reload the feed. The image callbacks and the video success callback also
 * broadcast a local news-feed refresh intent. uploadPost must set the context field before either
 * overload runs, because both overloads read the user id from preferences through it.
 */
package com.tallevo.Explore.NewsFeeds.Caption;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.tallevo.Explore.NewsFeeds.NewsFeedsFragment;
import com.tallevo.R;
import com.tallevo.Utility.AppUtils;
import com.tallevo.quickBlox.helpers.Toaster;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONObject;

public class PostCaptionPresenter {
    private static final String TAG = "PostCaptionPresenter";
    String type;
    PostCaptionContract.View view;
    String caption;
    File file, videoThumbnailFile;
    Context context;
    /**
     * Receives hideProgressBar and then loadNewsFeedAgain after each upload finishes, whether or
     * not it succeeded.
     */
    private NewsFeedFragmentListener newsFeedsFragmentListner;
    private LocalBroadcastManager broadcastManager;
    NewsFeedsFragment newsFeedsFragment;

    public PostCaptionPresenter(PostCaptionContract.View view, LocalBroadcastManager broadcastManager) {
        this.view = view;
        this.broadcastManager = broadcastManager;
        // The field is always null in a new presenter, so this always installs a freshly created
        // NewsFeedsFragment as the listener.
        if (newsFeedsFragmentListner == null)
            newsFeedsFragmentListner = new NewsFeedsFragment();
    }

    public void uploadPost(final File file, String caption, final String type, Context context, File videoThumbnailFile, Bitmap bitmap,boolean isDelete) {
        this.context = context;
        this.file = file;
        this.caption = caption;
        this.type = type;
        this.videoThumbnailFile = videoThumbnailFile;
        // escapeJava turns control and non-ASCII characters into backslash sequences. A newline in
        // the caption is therefore sent as the two characters backslash and n, and the server
        // receives this escaped form.
        final String encodedString = StringEscapeUtils.escapeJava(caption);
        String fileParentPath = file.getParent();
        // Builds a name from day, month, year, 12-hour hour, minute and second. The renamed file
        // stays in the same folder; only its base name and extension change.
        DateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy-hh-mm-ss", Locale.getDefault());
        // Any type other than exactly "image" takes the video path, which needs a non-null
        // videoThumbnailFile. The image path needs a non-null bitmap, because its height and width
        // are read here.
        if (this.type.equals("image")) {
            File imageFile = new File(fileParentPath, String.format("%s.jpeg", dateFormatter.format(new Date())));
            file.renameTo(imageFile);
            // The renamed File is passed on rather than the original, because a successful
            // renameTo moves the data to the new path.
            uploadingFiles(imageFile,encodedString,type,bitmap.getHeight(),bitmap.getWidth(),isDelete);
        } else {
            File videoFile = new File(fileParentPath, String.format("%s.mp4", dateFormatter.format(new Date())));
            file.renameTo(videoFile);
            uploadingFiles(videoFile, encodedString, type, videoThumbnailFile,isDelete);
        }
    }


    /**
     * Sends the image with action AddPost, the stored user id, the type, the escaped caption and
     * the pixel dimensions. The result arrives asynchronously on the listener below.
     */
    public void uploadingFiles(File file, String encodedString, String type, int height, int width, boolean isDelete) {
        AndroidNetworking.upload("http://app.example/api/api.php")
                .addMultipartFile("file", file)
                .addMultipartParameter("action", "AddPost")
                .addMultipartParameter("user_id", AppUtils.getUserPrefereneces(context).getString("user_id", ""))
                .addMultipartParameter("type", type)
                .addMultipartParameter("caption", encodedString)
                .addMultipartParameter("height", String.valueOf(height))
                .addMultipartParameter("width", String.valueOf(width))
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .setUploadProgressListener(new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {
                    }
                })
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, "onResponse: res-> " + response.toString());
                        // The success toast appears only when the JSON msg field is exactly
                        // "success". Cleanup runs for any other reply as well.
                        if (response.optString("msg").equals("success")) {
                            Toaster.shortToast(R.string.post_successfully);
                        }
                        deleteFilesAndLoadNewsFeedAgain(isDelete);

                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.e(TAG, "onError: " + anError.getMessage());
                        deleteFilesAndLoadNewsFeedAgain(isDelete);
                    }

                    // Both outcomes share this cleanup. It refreshes the feed by local broadcast
                    // and removes the static filtered-image file held by PostCaptionActivity. It
                    // deletes the uploaded file only when isDelete is true, then hides the
                    // progress bar before asking for a reload.
                    private void deleteFilesAndLoadNewsFeedAgain(boolean isDelete) {
                        broadcastManager.sendBroadcast(new Intent("com.tallevo.explore.newsfeed.refresh"));
                        if (PostCaptionActivity.imageFilterFile.exists()) {
                            Log.e(TAG, "uploadingFiles->onResponse: PostCaptionActivity.imageFilterFile delete: " + PostCaptionActivity.imageFilterFile.delete());
                        }
                        // Here file is the uploadingFiles parameter, which is the renamed image.
                        // It is not the presenter's file field, which still holds the path from
                        // before the rename.
                        if (isDelete&file.exists()) {
                            Log.e(TAG, "uploadingFiles->onResponse: file delete: " + file.delete());
                        }
                        if (newsFeedsFragmentListner != null) {
                            newsFeedsFragmentListner.hideProgressBar();
                            newsFeedsFragmentListner.loadNewsFeedAgain();
                        }
                    }

                });

    }

    /**
     * Sends the video plus its thumbnail as a second multipart file, with no height or width
     * parameters.
     */
    public void uploadingFiles(File file, String encodedString, String type, File videoThumbnailFile, boolean isDelete) {
        // The paths are captured as strings, and fresh File objects are built in the callbacks.
        // The existence checks therefore look at whatever is on disk when the reply arrives.
        final String videoFilePath = file.getPath();
        final String videoThumbnailFilePath = videoThumbnailFile.getPath();
        AndroidNetworking.upload("http://app.example/api/api.php")
                .addMultipartFile("file", file)
                .addMultipartFile("thumbnail", videoThumbnailFile)
                .addMultipartParameter("action", "AddPost")
                .addMultipartParameter("user_id", AppUtils.getUserPrefereneces(context).getString("user_id", ""))
                .addMultipartParameter("type", type)
                .addMultipartParameter("caption", encodedString)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .setUploadProgressListener(new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {
                    }
                })
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Unlike the image path, this one does not inspect the reply body and
                        // shows no toast.
                        broadcastManager.sendBroadcast(new Intent("com.tallevo.explore.newsfeed.refresh"));
                        if (isDelete&new File(videoFilePath).exists()) {
                            Log.e(TAG, "uploadingFiles: onResponse: videoFilePath delete: " + new File(videoFilePath).delete());
                        }
                        // The thumbnail is deleted regardless of isDelete, both on success here
                        // and on error below.
                        if (new File(videoThumbnailFilePath).exists())
                            Log.e(TAG, "uploadingFiles: onResponse: videoThumbnailFilePath delete: " + new File(videoThumbnailFilePath).delete());
                        if (newsFeedsFragmentListner != null) {
                            newsFeedsFragmentListner.hideProgressBar();
                            newsFeedsFragmentListner.loadNewsFeedAgain();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // The error path deletes the same files and reloads the feed, but it sends
                        // no refresh broadcast.
                        if (isDelete&new File(videoFilePath).exists()) {
                            Log.e(TAG, "uploadingFiles: error: videoFilePath delete: " + new File(videoFilePath).delete());
                        }
                        if (new File(videoThumbnailFilePath).exists())
                            Log.e(TAG, "uploadingFiles: error: videoThumbnailFilePath delete: " + new File(videoThumbnailFilePath).delete());
                        if (newsFeedsFragmentListner != null) {
                            newsFeedsFragmentListner.hideProgressBar();
                            newsFeedsFragmentListner.loadNewsFeedAgain();
                        }
                    }
                });
    }

}
