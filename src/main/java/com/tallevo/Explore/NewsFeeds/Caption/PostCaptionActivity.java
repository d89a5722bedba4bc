/*
 * Lets the user caption a chosen photo or video, optionally share it through the Facebook share
 * dialog, and upload it in the background. onCreate resolves the media file from the launching
 * intent or from NewsFeedsFilterActivity.file, classifies it by extension, shows a preview, and
 * prepares either a JPEG copy of the selected bitmap or a video thumbnail file. Tapping post
 * chooses between direct upload and compression, then starts the nested IntentService. That
 * service reads the caption, file and presenter through static fields, so onCreate and post_media
 * must have set them before it runs.
 */
package com.tallevo.Explore.NewsFeeds.Caption;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.IntentService;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.suke.widget.SwitchButton;
import com.tallevo.Explore.NewsFeeds.NewsFeedsFragment;
import com.tallevo.Explore.NewsFeeds.newsFeedFilter.NewsFeedsFilterActivity;
import com.tallevo.MediaChooser.MediaChooserActivity;
import com.tallevo.MediaChooser.SelectedBitmap;
import com.tallevo.R;
import com.tallevo.Utility.AppUtils;
import com.tallevo.helpers.LoadingBar;
import com.tallevo.helpers.VideoCompressor;
import com.tallevo.quickBlox.helpers.Toaster;
import com.tallevo.quickBlox.qbInterfaces.Cons;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.lang3.StringEscapeUtils;

public class PostCaptionActivity extends AppCompatActivity implements PostCaptionContract.View {

    private static final String TAG = "PostCaptionActivity";
    @BindView(R.id.tv_post)
    TextView tv_post;
    @BindView(R.id.tv_post_caption_back)
    TextView tv_post_caption_back;
    @BindView(R.id.iv_posting_image)
    ImageView iv_posting_image;
    @BindView(R.id.iv_posting_video)
    VideoView iv_posting_video;
    @BindView(R.id.toggleButton_share_on_fb)
    SwitchButton toggleButton_share_on_fb;
    private LocalBroadcastManager broadcastManager;
    Intent serviceIntent;
    Uri uri;
    /**
     * Set to "image" or "video" in onCreate and copied into NewsFeedsFragment so the feed knows
     * which kind of progress to show; a name matching neither suffix list leaves it unchanged.
     */
    static String type;
    /**
     * Cache-dir JPEG of the selected bitmap; the service uploads this, not file, when the media is
     * an image.
     */
    public static File imageFilterFile;
    private Intent intent;
    NewsFeedsFragment newsFeedsFragment;
    /**
     * The media to upload; static so MyIntentService can read it, and replaced by the compressed
     * output after compression.
     */
    static File file;
    /**
     * Assigned only in the video branch of onCreate, yet passed to uploadPost for images too;
     * being static, it keeps whatever value it last had.
     */
    static File videoThumbnailFile;
    private Bitmap thumbnailBitmap;
    FrameLayout frame_video;
    private CallbackManager mCallbackManager;
    private ShareDialog shareDialog;
    /**
     * Static so the background service can read the caption text when it handles the upload.
     */
    static EditText et_caption;
    /**
     * Mirrors the share switch; decides whether anything is shared and whether
     * startServiceToUploadMedia closes the screen itself.
     */
    Boolean ToggleButtonState = false;
    ProgressDialog pd;
    Bitmap videoThumbnail;
    static PostCaptionPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_caption);
        intent = getIntent();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        ButterKnife.bind(this);
        newsFeedsFragment = (NewsFeedsFragment) getIntent().getSerializableExtra("new_feed_fragment_obj");

        // The share dialog reports through callback only if this manager receives activity
        // results, which onActivityResult forwards to it.
        mCallbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(mCallbackManager, callback);
        frame_video = findViewById(R.id.frame_video);
        et_caption = findViewById(R.id.et_caption);
        toggleButton_share_on_fb.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                ToggleButtonState = isChecked;
            }
        });
        mPresenter = new PostCaptionPresenter(this, broadcastManager);
        // An explicit "selected_path" extra wins; otherwise the file last produced by the filter
        // screen is used. file must be non-null here, since getName below runs outside the try.
        if (intent != null && intent.hasExtra("selected_path")) {
            file = new File(intent.getStringExtra("selected_path"));
        } else
            file = NewsFeedsFilterActivity.file;
        String name = file.getName();
        try {
            // The image test runs first, so a name matching both suffix lists is treated as an
            // image.
            if (isImageURI(name)) {
                type = "image";
                iv_posting_image.setVisibility(android.view.View.VISIBLE);
                frame_video.setVisibility(android.view.View.GONE);
                // The preview comes from the shared SelectedBitmap, not from decoding file.
                iv_posting_image.setImageBitmap(SelectedBitmap.get().getUploadingBitmap());
                try {
                    // An IOException is only printed, leaving imageFilterFile at its earlier
                    // value.
                    imageFilterFile = convertBitmapToFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (isVideoURI(name)) {
                // createVideoThumbnail returns null when it cannot decode the video;
                // getLocalBitmapUri then returns null, getPath throws, and the outer catch shows a
                // toast and finishes.
                thumbnailBitmap = ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
                type = "video";
                iv_posting_image.setVisibility(android.view.View.VISIBLE);
                frame_video.setVisibility(android.view.View.GONE);
                videoThumbnailFile = new File(getLocalBitmapUri(thumbnailBitmap).getPath());
                iv_posting_image.setImageBitmap(thumbnailBitmap);

            }
        } catch (Exception e) {

            // Any runtime failure while setting up the preview ends this screen with a generic
            // error toast.
            Toaster.shortToast(R.string.err_something_went_wrong);
            finish();
        }
    }

    /**
     * endsWith is case-sensitive, so a match depends on the exact case of the entries in
     * Cons.VIDEO_URI_SUFFIX.
     */
    boolean isVideoURI(String uri) {
        for (String extension : Cons.VIDEO_URI_SUFFIX) {
            if (uri.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    boolean isImageURI(String uri) {
        for (String extension : Cons.IMAGE_URI_SUFFIX) {
            if (uri.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    @OnClick(R.id.iv_posting_image)
    public void onImageClick() {
        AppUtils.hideSoftKeyboard(this);
    }

    /**
     * Non-cancelable alert whose only button finishes this screen, so the user cannot stay on it.
     */
    private void showUnsupportedExceptionDialog() {
        new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle("Not Supported").setMessage("Device Not Supported").setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result on lets the Facebook SDK deliver the share outcome to callback.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Writes the selected bitmap as JPEG at quality 100 into the cache dir under file's name, so a
     * source named photo.png yields JPEG bytes in cache/photo.png. An existing file is
     * overwritten, because createNewFile just returns false and the stream truncates it.
     */
    public File convertBitmapToFile() throws IOException {
        File file1 = new File(getCacheDir(), file.getName());
        file1.createNewFile();
        Bitmap bitmap = SelectedBitmap.get().getUploadingBitmap();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] bitmapdata = bos.toByteArray();
        FileOutputStream fos = new FileOutputStream(file1);
        fos.write(bitmapdata);
        fos.flush();
        fos.close();
        return file1;
    }

    /**
     * Success and cancel both close this screen and the chooser screens; an error is only logged,
     * so the screen stays open.
     */
    private FacebookCallback<Sharer.Result> callback = new FacebookCallback<Sharer.Result>() {
        @Override
        public void onSuccess(Sharer.Result result) {
            Log.e(TAG, "callback-> Succesfully posted-> " + result);
            Toaster.shortToast(R.string.successfully_share_on_fb);
            closeActivity();
        }

        @Override
        public void onCancel() {
            Toaster.shortToast(R.string.cancel);
            closeActivity();
            Log.e(TAG, "callback -> Cancel occured");
        }

        @Override
        public void onError(FacebookException error) {
            Log.e(TAG, "onError-> " + error.getMessage());
        }
    };

    /**
     * Returns null on any failure instead of throwing, so callers must cope with a null Uri. The
     * millisecond timestamp names each thumbnail file, and mkdirs creates the folder if it is
     * missing.
     */
    public static Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            File file = new File(Environment.getExternalStorageDirectory() + "/Tallevo/Sent/" + System.currentTimeMillis() + ".jpg");
            file.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            Log.e(TAG, "getLocalBitmapUri: IOException: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "getLocalBitmapUri: Exception: " + e.getMessage());
        }
        return bmpUri;
    }

    @OnClick(R.id.tv_post_caption_back)
    public void backClick() {
        finish();
    }

    /**
     * Needs a network connection. With sharing on, .mp4/.3gp files are shared and uploaded,
     * through compression when large, and anything else is shared as the selected bitmap and
     * uploaded with isDelete true. With sharing off, size is checked before type.
     */
    @OnClick(R.id.tv_post)
    public void post_media() {
        if (AppUtils.isNetworkConnected(this)) {
            if (ToggleButtonState) {
                if (file.getAbsolutePath().endsWith(".mp4") || file.getName().endsWith(".3gp")) {
                    long videoSize = file.length();
                    // Integer division to KB: 2,048,000 bytes gives 2000 and is uploaded as is,
                    // while 2,049,024 bytes gives 2001 and is compressed.
                    long fileSize = videoSize / 1024;
                    // videos above roughly 2000 KB are compressed before uploading
                    if (fileSize > 2000) {
                        compressAndUploadVideo(file.getAbsolutePath());

                    } else {
                        try {
                            File fileSource = new File(file.getAbsolutePath());
                            if (ToggleButtonState) {
                                ShareVideo(Uri.fromFile(fileSource));
                            }
                            Log.d("compressed_video_path", file.getAbsolutePath());
                            // Points the static file, which the service reads, at the same path as
                            // before.
                            PostCaptionActivity.file = fileSource;
                            startServiceToUploadMedia(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // Shares the in-memory selected bitmap rather than the file's contents.
                    ShareImage(SelectedBitmap.get().getUploadingBitmap());
                    startServiceToUploadMedia(true);

                }

            } else {
                // Because size is tested first, a 500 KB .jpg falls to the last branch and uploads
                // with isDelete false, while a 3000 KB .jpg uploads with isDelete true.
                if (file.length() / 1024 > 2000) {
                    if (file.getName().endsWith(".mp4") || file.getName().endsWith(".3gp")) {
                        compressAndUploadVideo(file.getAbsolutePath());
                    } else if ((file.getName().endsWith(".jpg")) || (file.getPath().endsWith(".png")) || (file.getPath().endsWith(".jpeg"))) {
                        startServiceToUploadMedia(true);
                    } else {
                        startServiceToUploadMedia(false);
                    }
                } else {
                    startServiceToUploadMedia(false);
                }
            }
        } else {
            Toaster.shortToast(R.string.no_internet_connection);
        }
    }

    /**
     * On success with an existing output file, optionally shares it, makes it the static file, and
     * uploads with isDelete true. A missing output or a compressor error dismisses the loader,
     * shows a toast and leaves the screen open.
     */
    private void compressAndUploadVideo(String path) {
        LoadingBar.showLoader(this, getString(R.string.processing_video));
        new VideoCompressor(path, new VideoCompressor.Listener() {
            @Override
            public void onSuccess(String compressedVideoFilePath) {
                LoadingBar.dismissDialog();
                File videoFile = new File(compressedVideoFilePath);
                if (videoFile.exists()) {

                    if (ToggleButtonState) ShareVideo(Uri.fromFile(videoFile));

                    file = videoFile;
                    startServiceToUploadMedia(true);
                } else Toaster.shortToastErrSomeThingWrong();
            }

            @Override
            public void onError() {
                LoadingBar.dismissDialog();
                Toaster.shortToast(R.string.err_something_went_wrong);
            }
        }).execute();
    }

    /**
     * isDelete travels through the intent to the presenter's uploadPost. The two NewsFeedsFragment
     * statics make the feed show upload progress for the current type.
     */
    public void startServiceToUploadMedia(boolean isDelete) {

        Intent msgIntent = new Intent(this, MyIntentService.class);
        msgIntent.putExtra(MyIntentService.EXTRA_KEY_IN, "Android-er");
        msgIntent.putExtra(MyIntentService.EXTRA_IS_DELETE, isDelete);
        startService(msgIntent);
        NewsFeedsFragment.showProgressdialog_for_which_type = type;
        NewsFeedsFragment.showProgressdialog = true;
        // When sharing, the screen stays open for the share dialog, and callback closes it on
        // success or cancel.
        if (!ToggleButtonState)
            closeActivity();

    }

    /**
     * IntentService runs onHandleIntent on a worker thread, one intent at a time. It holds no
     * upload data of its own and takes the file, thumbnail, caption and presenter from the
     * activity's static fields.
     */
    public static class MyIntentService extends IntentService {
        public static final String ACTION_MyIntentService = "com.example.androidintentservice.RESPONSE";
        public static final String ACTION_MyUpdate = "com.example.androidintentservice.UPDATE";
        public static final String EXTRA_KEY_OUT = "EXTRA_OUT";
        public static final String EXTRA_KEY_UPDATE = "EXTRA_UPDATE";
        public static final String EXTRA_KEY_IN = "EXTRA_IN";

        /**
         * Private, but the enclosing activity can still use it because the service is a nested
         * class.
         */
        private static final String EXTRA_IS_DELETE = "EXTRA_IS_DELETE";
        String msgFromActivity;
        String extraOut;
        boolean isDelete;

        public MyIntentService() {
            super("com.Explore.NewsFeeds.Caption.PostCaptionActivity.MyIntentService");
        }

        @Override
        protected void onHandleIntent(Intent intent) {
            msgFromActivity = intent.getStringExtra(EXTRA_KEY_IN);
            isDelete = intent.getBooleanExtra(EXTRA_IS_DELETE, false);
            extraOut = "Hello: " + msgFromActivity;
            // escape the caption and replace the escape backslashes with dashes
            String caption = StringEscapeUtils.escapeJava(et_caption != null ? et_caption.getText().toString() : "").replace("\\", "-");
            Log.e(TAG, "onHandleIntent: encode-> " + caption);
            // Images upload imageFilterFile, the cache JPEG, while anything else uploads as video
            // with file, which may be the compressed output. The thumbnail file and the selected
            // bitmap are passed in both branches.
            if (file.getName().endsWith(".jpg") || file.getName().endsWith(".jpeg") || file.getName().endsWith(".png")) {
                mPresenter.uploadPost(imageFilterFile, caption, "image", MyIntentService.this, videoThumbnailFile, SelectedBitmap.get().getUploadingBitmap(), isDelete);

            } else {
                mPresenter.uploadPost(file, caption, "video", MyIntentService.this, videoThumbnailFile, SelectedBitmap.get().getUploadingBitmap(), isDelete);

            }

        }
    }


    /**
     * Builds single-photo content with a fixed caption string; AUTOMATIC mode lets the SDK choose
     * how to present the dialog.
     */
    public void ShareImage(Bitmap image) {
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(image).setCaption("Tallevo").build();
        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo).build();
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    public void ShareVideo(Uri videoFileUri) {
        // The video is given as a local file Uri, either the original or the compressed output.
        ShareVideo video = new ShareVideo.Builder().setLocalUrl(videoFileUri).build();
        ShareVideoContent content = new ShareVideoContent.Builder().setVideo(video).build();
        shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    @OnClick(R.id.toggleButton_share_on_fb)
    public void onToggleButtonSwitched() {
        ToggleButtonState = toggleButton_share_on_fb.isChecked();
    }

    @Override
    public void showLoader() {
        // Each call creates a new non-cancelable dialog; hideLoader acts on the latest one, so
        // showLoader must run first or pd is null.
        pd = new ProgressDialog(this);
        pd.setMessage(getResources().getString(R.string.postind_data));
        pd.setCancelable(false);
        pd.show();
    }

    @Override
    public void hideLoader() {
        pd.hide();
    }

    @Override
    public void showErrorMsg(String msg) {
        Toaster.shortToast(msg);
    }

    /**
     * Also finishes MediaChooserActivity and NewsFeedsFilterActivity through their static fa
     * references, when set, so the whole selection chain closes together.
     */
    @Override
    public void closeActivity() {
        finish();
        if (isNotNull(MediaChooserActivity.fa))
            MediaChooserActivity.fa.finish();
        if (isNotNull(NewsFeedsFilterActivity.fa))
            NewsFeedsFilterActivity.fa.finish();

    }

    @Override
    public void stopServiceClass() {
        stopService(serviceIntent);
    }

    @Override
    public void onBackPressed() {
        // Unlike the back text view, which only finishes this screen, the system back button
        // closes the chooser screens too.
        closeActivity();
    }

    boolean isNotNull(Activity activity) {
        if (activity != null) return true;
        else return false;
    }
}
