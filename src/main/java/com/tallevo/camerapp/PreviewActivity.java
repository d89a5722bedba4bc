/*
 * Shows the photo bytes or the video file held in ResultHolder and lets the user confirm, retake
 * or cancel. An image takes priority over a video; with neither, or with bytes that do not decode,
 * the screen closes at once. Confirming an existing video hands its path to the
 * UploadingVideoStoriesTask singleton for compression, returns RESULT_OK and also finishes the
 * camera screen through its static reference; confirming anything else opens ShowPhotoActivity.
 * Retake and cancel do the same thing: dispose the holder and go back.
 */
package com.tallevo.camerapp;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.tallevo.Login.Customcamera.ShowPhotoActivity;
import com.tallevo.Login.Customcamera.UploadingVideoStoriesTask;
import com.tallevo.R;
import com.tallevo.helpers.Utils;

import java.io.File;

public class PreviewActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String VIDEO_POSITION_ARG = "current_video_position";
    private static final String VIDEO_IS_PLAYED_ARG = "is_played";
    public static final int ACTION_CONFIRM = 900;
    public static final int ACTION_RETAKE = 901;
    public static final int ACTION_CANCEL = 902;
    private static final String MEDIA_ACTION_ARG = "media_action_arg";
    private static final String FILE_PATH_ARG = "file_path_arg";
    private static final String MIME_TYPE_IMAGE = "image";
    private static final String MIME_TYPE_VIDEO = "video";
    private static final String RESPONSE_CODE_ARG = "response_code_arg";

    TextView confirm_media_result;
    TextView re_take_media;
    TextView cancel_media_action;
    VideoView videoView;
    ImageView imageView;
    TextView actualResolution;
    TextView approxUncompressedSize;
    TextView captureLatency;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview2);

        videoView = (VideoView) findViewById(R.id.video);
        imageView = (ImageView) findViewById(R.id.image);
        actualResolution = (TextView) findViewById(R.id.actualResolution);
        approxUncompressedSize = (TextView) findViewById(R.id.approxUncompressedSize);
        captureLatency = (TextView) findViewById(R.id.captureLatency);
        confirm_media_result = (TextView) findViewById(R.id.confirm_media_result);
        re_take_media = (TextView) findViewById(R.id.re_take_media);
        cancel_media_action = (TextView) findViewById(R.id.cancel_media_action);
        confirm_media_result.setOnClickListener(this);
        re_take_media.setOnClickListener(this);
        cancel_media_action.setOnClickListener(this);
        setupToolbar();
        // Read once here for display; onClick reads the video from the holder again, so what
        // confirm does depends on the holder at click time.
        final byte[] capturedImage = ResultHolder.getImage();
        final File capturedVideo = ResultHolder.getVideo();

        if (capturedImage != null) {
            imageView.setVisibility(View.VISIBLE);
            Bitmap capturedBitmap = BitmapFactory.decodeByteArray(capturedImage, 0, capturedImage.length);
            // decodeByteArray gives null for bytes it cannot decode, and the screen then closes
            // without showing anything.
            if (capturedBitmap == null) {
                finish();
                return;
            }
            imageView.setImageBitmap(capturedBitmap);

            // Shows the decoded size, the approximate in-memory size and the capture latency
            // recorded in the holder.
            actualResolution.setText(capturedBitmap.getWidth() + " x " + capturedBitmap.getHeight());
            approxUncompressedSize.setText(getApproximateFileMegabytes(capturedBitmap) + "MB");
            captureLatency.setText(ResultHolder.getTimeToCallback() + " milliseconds");
        } else if (capturedVideo != null) {
            videoView.setVisibility(View.VISIBLE);
            videoView.setVideoURI(Uri.parse(capturedVideo.getAbsolutePath()));

            MediaController mediaController = new MediaController(this);
            // The controller is attached but hidden, so no playback controls appear over the
            // video.
            mediaController.setVisibility(View.GONE);
            videoView.setMediaController(mediaController);
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
            {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(false);
                    mp.start();
                    // Resizes the view to keep the video's aspect ratio at the view's current
                    // width: a 1080 px wide view with a 1920 x 1080 video gives a ratio of 0.5625
                    // and a height of 607 px.
                    float ratio = (float) videoView.getWidth() / (float) mp.getVideoWidth();
                    FrameLayout.LayoutParams layoutdParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                            ,(int) (ratio * mp.getVideoHeight()));
                    videoView.setLayoutParams(layoutdParams);
                }
            });

        } else {
            finish();
        }
    }

    private void setupToolbar() {
        // Without a support action bar nothing is customized and the default title stays.
        if (getSupportActionBar() != null) {
            View customNav = getLayoutInflater().inflate(R.layout.action_bar, null, false);
            ((android.widget.TextView) customNav.findViewById(R.id.toolbar_title)).setText(Html.fromHtml("<b>Camera</b>Kit"));
            getSupportActionBar().setCustomView(customNav, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Measures pixel memory (row bytes times height), not the size of any file. The arithmetic is
     * integer, so the result is whole megabytes rounded down: a 4000 x 3000 ARGB_8888 bitmap has
     * 16000 row bytes, 48,000,000 bytes in all, and gives 45 rather than 45.8.
     */
    private static float getApproximateFileMegabytes(Bitmap bitmap) {
        return (bitmap.getRowBytes() * bitmap.getHeight()) / 1024 / 1024;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId())
        {
            case R.id.confirm_media_result:

                // A video counts only if the holder has one and the file still exists on disk;
                // otherwise confirm takes the image path.
                if (ResultHolder.getVideo() != null && ResultHolder.getVideo().exists()){

                    String filePath = ResultHolder.getVideo().getPath();
                    UploadingVideoStoriesTask.getInstance().compressFile(filePath);
                    // RESULT_OK is what CameraMainActivity receives for its SUCCESS request, which
                    // makes it go back.
                    setResult(RESULT_OK,new Intent(PreviewActivity.this,CameraMainActivity.class));
                    finish();
                    // The camera screen is closed here as well, through the static reference set
                    // in its onCreate.
                    if (Utils.isNotNull(CameraMainActivity.activity))
                    {
                        CameraMainActivity.activity.finish();
                    }
                }
                else
                {
                    saveImageAndUpload();
                }
                break;
            case R.id.re_take_media:
                deleteMediaAndTakeAgain();
                break;

            case R.id.cancel_media_action:

                deleteMediaAndTakeAgain();
                break;
        }
    }

    private void saveImageAndUpload()
    {
        // Opens ShowPhotoActivity with the caller tag kept in the holder and a null third
        // argument, then closes this preview.
        ShowPhotoActivity.start(PreviewActivity.this,ResultHolder.getIntentFrom(),null);
        finish();
    }

    private void deleteMediaAndTakeAgain()
    {

        // The holder is disposed before going back, so retake and cancel end in the same state.
        ResultHolder.dispose();
        onBackPressed();
    }
}
