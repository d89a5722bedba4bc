/*
 * Previews a chosen image or video as a story and uploads it. onCreate takes the path from the
 * intent extra, or else from MediaChooserActivity's static field. An image is decoded and shown,
 * its filter thumbnails are built on a background thread, and swipes change the filter. A video
 * plays in an ExoPlayer. The next button writes the shown image to the cache, or compresses a
 * large video, and hands the file to uploadStory. uploadStory posts it as multipart form data,
 * then closes this screen and MediaChooserActivity.fa.
 */
package com.tallevo.Messages.Channels.StoriesBoard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tallevo.MediaChooser.MediaChooserActivity;
import com.tallevo.Messages.Channels.chatList.ChatsListFragment;
import com.tallevo.R;
import com.tallevo.Utility.AppUtils;
import com.tallevo.Utility.ImageUtils;
import com.tallevo.Utility.OnSwipeTouchListener;
import com.tallevo.helpers.LoadingBar;
import com.tallevo.helpers.Utils;
import com.tallevo.helpers.VideoCompressor;
import com.tallevo.quickBlox.helpers.Toaster;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;
import com.zomato.photofilters.utils.ThumbnailsManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class StoryPreviewActivty extends AppCompatActivity {


    private ImageView iv_story_preview_image;
    private ImageView tv_back_story_preview;
    private ImageView tv_next_story_preview;
    Intent intent;
    /**
     * Path of the media being previewed. Its extension decides both the preview mode and the
     * upload branch taken by the next button.
     */
    private String choosenFilePath;
    /**
     * Set only on the video path. The next button reads its size to decide whether to compress.
     */
    private File choosen_file;
    private SimpleExoPlayer player;
    private PlayerView videoView;
    private File imageFilterFile;
    private RelativeLayout rl_video;
    private ImageView video_pause_play;
    /**
     * Decoded source image. Every filter is applied to a fresh copy of it, so filters never stack.
     */
    private Bitmap originalBitmap;
    private Bitmap filteredImage;
    private String mime_type;
    /**
     * Filled by the thumbnail thread and read by the swipe listener on the UI thread. It stays
     * empty until that thread finishes.
     */
    private List<ThumbnailItem> thumbnailItemList;

    /**
     * Index into thumbnailItemList of the filter now shown. It starts at 0, the unfiltered
     * "normal" entry added first.
     */
    int i = 0;
    private String TAG="StoryPreviewActivity";

    static {
        // Loads the native library used by the photofilters library, before any filter or
        // thumbnail is processed.
        System.loadLibrary("NativeImageProcessor");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_preview_activty);
        intent = getIntent();
        // The intent extra takes priority over the static path left by MediaChooserActivity.
        if (intent.hasExtra("selected_path")) {
            choosenFilePath = intent.getStringExtra("selected_path");
        } else {
            choosenFilePath = MediaChooserActivity.selected_media_path;
        }
        if (TextUtils.isEmpty(choosenFilePath)) {
            finish();
        }

        iv_story_preview_image = findViewById(R.id.iv_story_preview_image);
        tv_back_story_preview = findViewById(R.id.tv_back_story_preview);
        tv_next_story_preview = findViewById(R.id.tv_next_story_preview);
        video_pause_play = findViewById(R.id.video_pause_play);
        videoView = findViewById(R.id.iv_story_preview_video);
        rl_video = findViewById(R.id.rl_video);
        thumbnailItemList = new ArrayList<>();


        // Any path Utils.isVideoUri rejects is treated as an image, so the else-if below is
        // reached only for video paths.
        if (!Utils.isVideoUri(choosenFilePath)) {
            iv_story_preview_image.setVisibility(View.VISIBLE);
            rl_video.setVisibility(View.GONE);
            originalBitmap = ImageUtils.getInstant().getCompressedBitmap(choosenFilePath);
            if (originalBitmap == null) {
                Toaster.shortToastErrSomeThingWrong();
                finish();
                return;
            }

            // Starts the thumbnail work before the image is shown, so swipes do nothing until the
            // background list is filled.
            prepareInstagramFilterThumbnail(originalBitmap);
            iv_story_preview_image.setImageBitmap(originalBitmap);
            filterOnSwipeSetup();
        } else if (Utils.isVideoUri(choosenFilePath)) {
            choosen_file=new File(choosenFilePath);
            iv_story_preview_image.setVisibility(View.GONE);
            rl_video.setVisibility(View.VISIBLE);
            setupVideo(choosenFilePath);
        }

        // isPlaying is false while buffering, so a tap then sets playWhenReady to true and shows
        // the pause icon.
        video_pause_play.setOnClickListener(v -> {
            if (isPlaying()) {
                video_pause_play.setImageResource(R.drawable.ic_play_circle_filled);
                player.setPlayWhenReady(false);
            } else {
                video_pause_play.setImageResource(R.drawable.ic_pause_circle);
                player.setPlayWhenReady(true);
            }
        });

        tv_next_story_preview.setOnClickListener(v -> {
            if (AppUtils.isNetworkConnected(this)) {
                try {
                    // Only these three extensions take the image branch. The video check below
                    // runs independently afterwards.
                    if (choosenFilePath.endsWith(".jpg") || choosenFilePath.endsWith(".jpeg") || choosenFilePath.endsWith(".png")) {
                        LoadingBar.showLoader(StoryPreviewActivty.this, getString(R.string.posting));
                        // Copies the bitmap the view currently shows, so the upload carries
                        // whichever filter was last swiped to.
                        Bitmap resultBitmap = Bitmap.createBitmap(getBitmapFromImageView());
                        if (resultBitmap != null) {
                            // Keeps the original file name, so uploadStory still sees an image
                            // extension and sends the type "image".
                            imageFilterFile = convertBitmapToFile(resultBitmap, new File(choosenFilePath).getName());

                        } else {
                            imageFilterFile = new File(choosenFilePath);
                            Toaster.shortToast(R.string.fail_to_crop);
                        }
                        mime_type=null;
                        if (imageFilterFile != null && (imageFilterFile.getName().endsWith(".jpg") ||
                                imageFilterFile.getName().endsWith(".jpeg") ||
                                imageFilterFile.getName().endsWith(".png"))) {
                            if(choosenFilePath.endsWith(".jpg"))
                            {
                                mime_type=".jpg";
                            }else if(choosenFilePath.endsWith(".jpeg"))
                            {
                                mime_type=".jpeg";
                            }else if(choosenFilePath.endsWith(".png"))
                            {
                                mime_type=".png";
                            }
                            uploadStory(imageFilterFile,imageFilterFile.getName(),mime_type);
                        }
                    }

                    // A .3gp source is also sent with the ".mp4" suffix.
                    if (choosenFilePath.endsWith(".3gp") || choosenFilePath.endsWith("mp4")) {
                        String mime_type=null;
                        if (choosenFilePath.endsWith(".3gp")) {
                            mime_type = ".mp4";
                        } else if (choosenFilePath.endsWith(".mp4")) {
                            mime_type = ".mp4";
                        }
                        String fileName = "TamVideo" + System.currentTimeMillis() + mime_type;
                        // The local mime_type is reassigned above, so the anonymous listener
                        // cannot capture it. It reads the field instead.
                        this.mimeType=mime_type;

                        // The size is in whole KiB. For example, 2,048,000 bytes gives 2000, which
                        // is over 1000, so the file is compressed first; 1,000,000 bytes gives 976
                        // and is uploaded directly.
                        if ((choosen_file.length() / 1024) > 1000) {
                            LoadingBar.showLoader(StoryPreviewActivty.this, getString(R.string.posting));
                            // The compressor calls back with the output path. Both the
                            // success-with-exception and error cases dismiss the loader and close
                            // the screen.
                            new VideoCompressor(choosen_file.getAbsolutePath(), new VideoCompressor.Listener() {
                                @Override
                                public void onSuccess(String filePath) {
                                    File filecompressed = new File(filePath);
                                    try {
                                        uploadStory(filecompressed,  filecompressed.getName(),mimeType);

                                    } catch (Exception e) {
                                        LoadingBar.dismissDialog();
                                        Toaster.shortToast(R.string.err_something_went_wrong);
                                        e.printStackTrace();
                                        finish();
                                    }
                                }

                                @Override
                                public void onError() {
                                    LoadingBar.dismissDialog();
                                    Toaster.shortToast(R.string.err_something_went_wrong);
                                    finish();

                                }
                            }).execute();
                        } else {
                            // The generated name "TamVideo" + millis + ".mp4" has no image
                            // extension, so uploadStory treats it as video.
                            uploadStory(choosen_file, fileName,mime_type);
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                Toaster.shortToast(R.string.please_check_your_internet_settings);
            }

        });
        tv_back_story_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * True only when a player exists, its state is READY and it is set to play. The false cases
     * are no player, buffering or ended, and paused.
     */
    public boolean isPlaying() {
        return player != null && player.getPlaybackState() == Player.STATE_READY && player.getPlayWhenReady();
    }

    private void setupVideo(String video_path) {

        try {
            ExtractorMediaSource videoSource = null;

            File file = new File(video_path);
            FileInputStream fis = new FileInputStream(file);
            //Creating new byte array
            byte byteArray[] = new byte[(int) file.length()];
            Log.i(TAG, "Data before read: " + byteArray.length);
            // The file is read into a buffer of its full length only to learn whether any bytes
            // came back. That count decides below whether a media source is built.
            int bytesRead = fis.read(byteArray);
            Log.i(TAG, "Bytes read: " + bytesRead);

            if (bytesRead > 0) {
                DefaultBandwidthMeter bandwidthMeterA = new DefaultBandwidthMeter();
                DataSource.Factory dataSourceFactoryA = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(R.string.app_name)), bandwidthMeterA);
                videoSource = new ExtractorMediaSource.Factory(dataSourceFactoryA).createMediaSource(Uri.parse(file.getPath()));
            }


            //SimpleExoPlayer
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            TrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            TrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            LoadControl loadControl = new DefaultLoadControl();


            // Player construction runs whether or not a source was built. Any exception in this
            // method is swallowed and leaves the preview blank.
            player = ExoPlayerFactory.newSimpleInstance(new DefaultRenderersFactory(this), trackSelector, loadControl);

            // Prepare the player with the source.
            player.prepare(videoSource);

            player.setPlayWhenReady(true); //run file/link when ready to play.

            videoView.setPlayer(player);

        } catch (Exception e) {
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Nulling the player after release makes isPlaying return false for any later tap.
        if (player != null) {
            player.release();
            player = null;
        }
        clearBitmaps();
        super.onDestroy();
    }

    /**
     * Empties the static thumbnail store and the local list, and frees the source and last
     * filtered bitmaps.
     */
    private void clearBitmaps() {
        ThumbnailsManager.clearThumbs();
        if (thumbnailItemList != null)
            thumbnailItemList.clear();
        if (originalBitmap != null)
            originalBitmap.recycle();
        if (filteredImage != null)
            filteredImage.recycle();
    }

    /**
     * Builds one 80x80 thumbnail and registers it as a "normal" item followed by one item per
     * filter in the pack. processThumbs then renders them all, and the results are appended to
     * thumbnailItemList. So index 0 is normal, and index k is the k-th filter of the pack.
     */
    private void prepareInstagramFilterThumbnail(Bitmap originalImage) {
        Runnable r = () -> {
            Bitmap thumbImage = Bitmap.createScaledBitmap(originalImage, 80, 80, false);

            if (thumbImage == null)
                return;

            // ThumbnailsManager keeps static state, so it is cleared before adding, otherwise
            // earlier thumbs would be processed again.
            ThumbnailsManager.clearThumbs();
            thumbnailItemList.clear();

            ThumbnailItem thumbnailItem = new ThumbnailItem();
            thumbnailItem.image = thumbImage;
            thumbnailItem.filterName = getString(R.string.filter_normal);
            ThumbnailsManager.addThumb(thumbnailItem);

            List<Filter> filters = FilterPack.getFilterPack(this);

            for (Filter filter : filters) {

                ThumbnailItem tI = new ThumbnailItem();
                tI.image = thumbImage;
                tI.filter = filter;
                tI.filterName = filter.getName();
                ThumbnailsManager.addThumb(tI);
            }

            thumbnailItemList.addAll(ThumbnailsManager.processThumbs(this));

        };
        new Thread(r).start();
    }

    /**
     * Whatever extension the name carries, the written bytes are JPEG at quality 100. The file
     * goes in the app cache directory under that name, replacing any existing file.
     */
    public File convertBitmapToFile(Bitmap bitmap, String filename) throws IOException {
        File outputFile = new File(getCacheDir(), filename);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        byte[] bitmapData = bos.toByteArray();

        FileOutputStream fos = new FileOutputStream(outputFile);

        fos.write(bitmapData);
        fos.flush();
        fos.close();

        return outputFile;
    }

    /**
     * Swiping left moves to the next filter and swiping right to the previous one. The bounds keep
     * i within 0 to size minus 1, so with 5 items and i equal to 4 a left swipe does nothing. With
     * an empty list, size minus 1 is -1 and neither swipe acts.
     */
    private void filterOnSwipeSetup() {

        iv_story_preview_image.setOnTouchListener(new OnSwipeTouchListener(this) {
            public void onSwipeRight() {
                if (i > 0) {
                    Filter filter = thumbnailItemList.get(--i).filter;
                    // Filtering a mutable ARGB_8888 copy leaves originalBitmap untouched for the
                    // next swipe.
                    filteredImage = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    iv_story_preview_image.setImageBitmap(filter.processFilter(filteredImage));
                }
            }

            public void onSwipeLeft() {
                if (i < (thumbnailItemList.size() - 1)) {
                    Filter filter = thumbnailItemList.get(++i).filter;

                    filteredImage = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    iv_story_preview_image.setImageBitmap(filter.processFilter(filteredImage));
                }
            }

            public void onSwipeBottom() {

            }

            public void onSwipeTop() {
            }

        });
    }

    /**
     * Holds the video suffix for the compressor callback. uploadStory's parameter of the same name
     * shadows it.
     */
    String mimeType="";

    /**
     * The fileName extension picks the story type: .jpg, .jpeg or .png means an image with a fixed
     * duration of "6", and anything else is read as video. The multipart name is the current
     * millisecond count followed by mimeType.
     */
    public void uploadStory(File file, String fileName,String mimeType) {

        try {
            String filePath=file.getPath();

            Gson gson = new GsonBuilder()
                    .setLenient()
                    .create();

            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
            // The connect, write and read timeouts are each three minutes, to allow for large
            // video uploads.
            httpClient.connectTimeout(3, TimeUnit.MINUTES)
                    .writeTimeout(3, TimeUnit.MINUTES).readTimeout(3, TimeUnit.MINUTES);

            OkHttpClient client = httpClient.build();
            Retrofit retrofit = new Retrofit.Builder().baseUrl("https://stories.example/app/").addConverterFactory(GsonConverterFactory.create(gson)).client(client).build();
            StoriesContract.Service service = retrofit.create(StoriesContract.Service.class);


            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("file", String.valueOf(System.currentTimeMillis())+mimeType, requestBody);

            String choosen_file_type="image";
            String video_duration="6";
            if(fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".png"))
            {
                choosen_file_type="image";
                video_duration="6";
            }else {
                choosen_file_type="video";
                String path=file.getPath();
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                retriever.release();
                // The metadata duration is in milliseconds and is cut to whole seconds, so "15432"
                // becomes 15. A missing value makes Integer.valueOf throw, and rethrow passes that
                // out.
                int durationmls = Integer.valueOf(time) / 1000;
                Log.i("video_duration", String.valueOf(durationmls));
                video_duration=String.valueOf(durationmls);
            }

            // The user id comes from preferences, with an empty string when it is absent. The
            // fifth argument is always passed as an empty string.
            Call<ResponseBody> resultCall = service.addStory("AddStory", AppUtils.getUserPrefereneces(this).getString("user_id", ""), choosen_file_type, fileToUpload, "", video_duration);
            resultCall.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    LoadingBar.dismissDialog();
                    AppUtils.stopActivityIndicator(StoryPreviewActivty.this);

                    try {
                        LoadingBar.dismissDialog();
                        // The uploaded file is only scheduled for deletion when the JVM exits, not
                        // removed now.
                        new File(filePath).deleteOnExit();

                        String result = null;
                        if (response.body() != null)
                            result = response.body().string();
                        // An empty or missing body returns here, before either activity is
                        // finished, and leaves the story flags unset.
                        if (TextUtils.isEmpty(result))
                            return;
                        JSONObject jsonObject = new JSONObject(result);
                        String msg = jsonObject.getString("msg");
                        Toaster.shortToast(msg);
                        // Both flags are set only after a "msg" field parses. Then the chats list
                        // reloads stories and the user is marked as having one.
                        AppUtils.getUserPrefereneces(StoryPreviewActivty.this).edit().putBoolean("my_story_available", true).apply();
                        ChatsListFragment.refreshStories = true;

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Reached after success or after a parse exception. It closes this screen and
                    // the chooser activity held in MediaChooserActivity.fa.
                    StoryPreviewActivty.this.finish();
                    MediaChooserActivity.fa.finish();
                    LoadingBar.dismissDialog();


                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    LoadingBar.dismissDialog();
                    StoryPreviewActivty.this.finish();
                    MediaChooserActivity.fa.finish();
                    Toaster.shortToast("Request Time out");
                }
            });

        } catch (Throwable th) {
            // Any failure while building the request surfaces to the caller unchanged. Callers
            // inside the next-button handler catch it and only print it.
            throw rethrow(th);
        }
    }
    /**
     * The cast holds because setImageBitmap wraps the bitmap in a BitmapDrawable.
     */
    private Bitmap getBitmapFromImageView() throws Exception {
        return ((BitmapDrawable) iv_story_preview_image.getDrawable()).getBitmap();


    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates with no checked-exception
        // declaration. The RuntimeException return type lets callers write "throw rethrow(th)".
        throw (T) thrown;
    }

}
