/*
 * Lets the user pick an image or video, either from gallery lists read from MediaStore or from a
 * fresh camera capture, and hands its path to the next screen chosen by the "intent_from" extra.
 * onCreate binds the views and calls init, which loads the path lists and wires the Library,
 * Photo, Video, Next and Cancel actions. onStart opens the camera chooser dialog each time the
 * activity starts. The chosen path is kept in the static selected_media_path, and a cropped or
 * captured bitmap goes into the SelectedBitmap singleton. Both the Next button and the camera
 * results in onActivityResult end in checkWhereToMove, which starts the next activity with the
 * path as an extra.
 */
package com.tallevo.MediaChooser;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.naver.android.helloyako.imagecrop.view.ImageCropView;
import com.tallevo.Explore.NewsFeeds.Caption.PostCaptionActivity;
import com.tallevo.Explore.NewsFeeds.newsFeedFilter.NewsFeedsFilterActivity;
import com.tallevo.Messages.Channels.StoriesBoard.StoryPreviewActivty;
import com.tallevo.R;
import com.tallevo.Utility.AppUtils;
import com.tallevo.Utility.ImageCompressionLikeWhatsapp;
import com.tallevo.helpers.CaptureDialog;
import com.tallevo.helpers.Utils;
import com.tallevo.quickBlox.helpers.Toaster;
import com.tallevo.quickBlox.qbInterfaces.Cons;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

public class MediaChooserActivity extends AppCompatActivity {
    /**
     * One request code serves both image and video capture, so onActivityResult uses
     * userChoosenTask to tell the two results apart.
     */
    private static final int REQUEST_CAMERA = 190;
    private static final String TAG = "MediaChooserActivity";
    /**
     * Raw file-system paths from the MediaStore DATA column. Images come newest-taken first from
     * the query's sort order; videos are in provider order, reversed in init.
     */
    private ArrayList<String> imageUrls;
    private ArrayList<String> videoUrls;
    @BindView(R.id.rv_gallery_images)
    RecyclerView rvGalleryImages;
    @BindView(R.id.iv_full_image)
    ImageCropView iv_full_image;
    @BindView(R.id.iv_full_video)
    VideoView iv_full_video;

    @BindView(R.id.tv_media_chooser_next)
    TextView tv_media_chooser_next;
    @BindView(R.id.tv_cancel)
    TextView tv_cancel;
    @BindView(R.id.tv_library)
    TextView tv_library;
    @BindView(R.id.tv_photo)
    TextView tv_photo;
    @BindView(R.id.tv_video)
    TextView tv_video;
    /**
     * Static and never assigned in this class. checkWhereToMove reads it only as a fallback when
     * selected_media_path is empty.
     */
    public static File selected_file;
    /**
     * Static, so it outlives this instance. The tab setups, the list listeners, the Next button
     * and both capture results all write it.
     */
    public static String selected_media_path;
    /**
     * Set by createImageFile with a "file:" prefix, then passed to the compressor in
     * onCaptureImageResult.
     */
    String mCurrentPhotoPath = null;
    /**
     * Each tab method sets exactly one of these three flags to true. library_screen_open also
     * decides whether Next stores a crop.
     */
    boolean camera_open = false;
    boolean library_screen_open;
    boolean video_screen_open;
    private MediaChooserAdapter galleryAdapter;
    private SelectedBitmap selectedBitmap;
    /**
     * Static reference to the running instance, assigned in onCreate.
     */
    public static Activity fa;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_chooser);
        // Binding must come before init, because init dereferences the bound views straight away.
        ButterKnife.bind(this);
        init();
        fa = this;

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so the camera chooser dialog appears on first launch and again each
        // time the activity comes back from being stopped.
        defaultViewsetUp();

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Re-queries both media lists and reattaches the view listeners, since media may have been
        // added or removed while the activity was stopped.
        init();
        if (galleryAdapter == null) {
            return;
        }
        // galleryAdapter stays null until a gallery tab has found at least one item.
        galleryAdapter.setListener(mediaListener);
    }

    private void defaultViewsetUp() {
        openChooser();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Next disables itself for 3 seconds on click; this re-enables it when the activity
        // resumes before that timer fires.
        tv_media_chooser_next.setEnabled(true);
    }
    /**
     * Shows the library tab: a 3-column grid of imageUrls with mediaListener, and the first image
     * in the crop view. With no images, no adapter is set and no preview is loaded.
     */
    private void imagesGallerySetUp() {
        Utils.viewVisible(rvGalleryImages, iv_full_image);
        Utils.viewGone(iv_full_video);
        tv_photo.setTextColor(getResources().getColor(R.color.dark_grey));
        tv_library.setTextColor(getResources().getColor(R.color.black));
        tv_video.setTextColor(getResources().getColor(R.color.dark_grey));
        library_screen_open = true;
        camera_open = false;
        video_screen_open = false;
        rvGalleryImages.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        if (imageUrls != null && imageUrls.size() > 0) {
            selected_media_path = imageUrls.get(0);
            galleryAdapter = new MediaChooserAdapter("images", imageUrls, getApplicationContext(), mediaListener);
            rvGalleryImages.setAdapter(galleryAdapter);
            // A path listed by MediaStore may no longer exist on disk, so the preview is loaded
            // only for a file that still exists.
            if(new File(imageUrls.get(0)).exists())
            {
                iv_full_image.setImageFilePath(imageUrls.get(0));
            }

            selected_media_path = imageUrls.get(0);
        }
    }

    private void init() {
        selectedBitmap = SelectedBitmap.get();
        imageUrls = loadPhotosFromNativeGallery();
        videoUrls = loadVideosFromNativeGallery();
        // The query has no sort order, so this only reverses the provider's natural order.
        Collections.reverse(videoUrls);

        // Fixes the crop frame to a square, 1:1.
        iv_full_image.setAspectRatio(1,1);

        //setting listeners
        tv_library.setOnClickListener(view -> {
            imagesGallerySetUp();

        });
        tv_photo.setOnClickListener(view -> {
            openChooser();

        });

        // The video tab mirrors the library tab. Its own listener plays the tapped video from 1000
        // ms; the first video plays from 250 ms. Every tap updates the selected path, whatever the
        // value of isSelected.
        tv_video.setOnClickListener(view -> {

            Utils.viewGone(iv_full_image);
            Utils.viewVisible(iv_full_video,rvGalleryImages);
            tv_video.setTextColor(getResources().getColor(R.color.black));
            tv_library.setTextColor(getResources().getColor(R.color.dark_grey));
            tv_photo.setTextColor(getResources().getColor(R.color.dark_grey));
            rvGalleryImages.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
            library_screen_open = false;
            camera_open = false;
            video_screen_open = true;
            if (videoUrls != null && videoUrls.size() > 0) {
                selected_media_path = videoUrls.get(0);
                galleryAdapter = new MediaChooserAdapter("videos",videoUrls, getApplicationContext(), (position, isSelected) -> {
                    if (isSelected) {
                        String vidPath = "file://" + videoUrls.get(position);
                        if(iv_full_video!=null) {
                            if (iv_full_video.isPlaying()) {
                                iv_full_video.stopPlayback();
                            }
                        }
                        iv_full_video.setVideoPath(vidPath);
                        iv_full_video.start();
                        iv_full_video.seekTo(1000);
                    }
                    selected_media_path = videoUrls.get(position);
                });
                rvGalleryImages.setAdapter(galleryAdapter);
                String vidPath = "file://" + videoUrls.get(0);
                if(iv_full_video!=null) {
                    if (iv_full_video.isPlaying()) {
                        iv_full_video.stopPlayback();
                    }
                }

                iv_full_video.setVideoPath(vidPath);
                iv_full_video.start();
                iv_full_video.seekTo(250);

                selected_media_path = videoUrls.get(0);

            }
        });

        // On first creation all three flags are still false, so neither branch runs and the posted
        // imagesGallerySetUp fills the preview. On a restart the flags keep the last tab, so that
        // tab's first item is shown again.
        if (library_screen_open && imageUrls.size() > 0) {
            Glide.with(this).load("file://" + imageUrls.get(0)).into(iv_full_image);
        }

        else if(video_screen_open && videoUrls.size() > 0){
            String vidPath = "file://" + videoUrls.get(0);
            iv_full_video.setVideoPath(vidPath);
            iv_full_video.start();
            iv_full_video.seekTo(250);
        }
        tv_media_chooser_next.setOnClickListener(view -> {
            // Disabling Next for 3000 ms stops a double tap from launching the next screen twice.
            tv_media_chooser_next.setEnabled(false);
            new Handler().postDelayed(() -> tv_media_chooser_next.setEnabled(true), 3000);
            // The adapter's static choosen_file overrides whatever path the listeners stored.
            selected_media_path = MediaChooserAdapter.choosen_file;



            // As evaluated, a crop is stored when intent_from is anything but "story_board", the
            // library tab is showing and the crop view is not in the middle of a scale gesture.
            if ((!getIntent().getStringExtra("intent_from").equals("story_board")
                    || !getIntent().getStringExtra("intent_from").equals("story_board"))
                    && library_screen_open & !iv_full_image.isChangingScale()) {
                Bitmap cropBmp;
                try {
                    // If cropping throws, the whole displayed bitmap is used instead.
                    cropBmp = iv_full_image.getCroppedImage();
                } catch (Exception e) {
                    Log.e(TAG, "tv_media_chooser_next->tv_media_chooser_nextonClick: exception: " + e.getMessage());
                    e.printStackTrace();
                    cropBmp = getBitmapFromImageView();
                }

                // The bitmap goes through the singleton; the intent built in checkWhereToMove
                // carries only the path.
                selectedBitmap.setCropBitmap(cropBmp);

            }
            checkWhereToMove();
        });

        tv_cancel.setOnClickListener(view -> {
            finish();
        });

        // Posting defers the library setup until the current main-thread message has finished, so
        // it runs after onCreate returns.
        new Handler().post(() -> imagesGallerySetUp());
    }

    /**
     * Expects the crop view to currently hold a BitmapDrawable; the cast throws otherwise.
     */
    private Bitmap getBitmapFromImageView() {
        return ((BitmapDrawable) iv_full_image.getDrawable()).getBitmap();
    }

    /**
     * Image grid callback. The preview reloads only when isChecked is false and the file exists,
     * but the selected path is recorded on every call.
     */
    private MediaChooserAdapter.Listener mediaListener = new MediaChooserAdapter.Listener() {
        @Override
        public void onMediaChooserItemSelected(int position, boolean isChecked) {
            if (!isChecked && new File(imageUrls.get(position)).exists()) {
                iv_full_image.setImageFilePath(imageUrls.get(position));
            }
            selected_media_path = imageUrls.get(position);
        }
    };
    long onBackPress=0;
    long DELAY_DOUBLE_BACK = 3000;
    @Override
    public void onBackPressed() {
        // super finishes the activity, then a cancel toast is shown.
        super.onBackPressed();
        Toaster.shortToast(R.string.cancel);
    }


    /**
     * Saves the bitmap as a quality-100 JPEG under Tallevo/Post on external storage, named for
     * example IMG_20240102030405.jpg. It returns null only when a failure happens before the File
     * is built; a later failure still returns that File.
     */
    public File bitmapConvertToFile(Bitmap bmp){

        FileOutputStream out = null;
        File file = null;
        try {
            File path = new File(Environment.getExternalStorageDirectory() + "/Tallevo/Post");
            if (!path.exists()) {
                path.mkdirs();
            }
            // The timestamp has one-second resolution, so two saves within the same second produce
            // the same name and the second overwrites the first.
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(Calendar.getInstance().getTime());
            file = new File(path, "IMG_" + timeStamp + ".jpg"); // the File to save to
            out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // Asks the media scanner to index the new file so that gallery queries can find it.
            MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                @Override
                public void onMediaScannerConnected() {

                }

                @Override
                public void onScanCompleted(String s, Uri uri) {
                    runOnUiThread(()->{

                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Flushing and closing happen in finally so the stream is released even after a
                // failed compress; errors from close are ignored.
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (Exception e) {
            }
        }
        return file;

    }

    /**
     * Picks the path and the target screen. "news_feeds_fragment" goes to a screen chosen by media
     * type; "story_board" and "stories_data_activity" both go to story preview. Any other value
     * starts nothing.
     */
    private void checkWhereToMove() {


        String path=null;

        // TextUtils.isEmpty is true for both null and "", and either case falls back to
        // selected_file.
        if(TextUtils.isEmpty(selected_media_path)){
            if(selected_file==null) return;
            path=selected_file.getPath();
        }else{
            path=selected_media_path;
        }

        Intent intent;
        if (getIntent().getStringExtra("intent_from").equals("news_feeds_fragment")) {
            intent = new Intent(this,goToClass(path));
        } else if (getIntent().getStringExtra("intent_from").equals("story_board")) {
             intent = new Intent(this, StoryPreviewActivty.class);
        } else if (getIntent().getStringExtra("intent_from").equals("stories_data_activity")) {
             intent = new Intent(this, StoryPreviewActivty.class);
        } else {
            return;
        }
        // CLEAR_TOP removes any activities above an existing instance of the target in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("selected_path",path);
        startActivity(intent);

    }


    /**
     * Sends a path that Utils.isVideoUri accepts to the caption screen; every other path goes to
     * the filter screen.
     */
    private Class<?> goToClass(String path) {

        if (Utils.isVideoUri(path)) {
            return PostCaptionActivity.class;
        } else {
            return NewsFeedsFilterActivity.class;
        }
    }

    /**
     * True when selected_media_path ends with any suffix in Cons.VIDEO_URI_SUFFIX. It requires a
     * non-null path.
     */
    private boolean isVideoURI() {
        for (String extension : Cons.VIDEO_URI_SUFFIX) {
            if (selected_media_path.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }


    /**
     * managedQuery leaves the cursor's lifecycle to the activity. "datetaken DESC" puts the newest
     * photos first.
     */
    private ArrayList<String> loadPhotosFromNativeGallery() {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};
        Cursor imagecursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, "datetaken DESC");
        ArrayList<String> uris = new ArrayList<>();


        // Walks the rows by index and collects only the DATA column.
        for (int i = 0; i < imagecursor.getCount(); i++) {
            imagecursor.moveToPosition(i);
            int dataColumnIndex = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
            uris.add(imagecursor.getString(dataColumnIndex));
        }
        return uris;
    }

    private ArrayList<String> loadVideosFromNativeGallery() {
        ArrayList<String> uris = new ArrayList<>();
        // Several columns are projected, but only DATA is read below.
        String[] projection = {MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.VideoColumns.DURATION, MediaStore.Video.VideoColumns.DATE_TAKEN, MediaStore.Video.Media.DATA};
        Cursor videocursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
        for (int i = 0; i < videocursor.getCount(); i++) {
            videocursor.moveToPosition(i);
            int dataColumnIndex = videocursor.getColumnIndex(MediaStore.Video.Media.DATA);
            uris.add(videocursor.getString(dataColumnIndex));
        }
        return uris;
    }

    /**
     * Written by the chooser dialog callbacks and read in onActivityResult. "Take Image" is set
     * only after the permission check passes; "Take Video" is set before its check.
     */
    String userChoosenTask;

    /**
     * Marks the Photo tab as active and hides the video view, then shows the chooser dialog.
     * Nothing is launched unless the user picks an option and the permission check returns true.
     */
    private void openChooser() {

        Utils.viewGone(iv_full_video);
        tv_photo.setTextColor(getResources().getColor(R.color.black));
        tv_library.setTextColor(getResources().getColor(R.color.dark_grey));
        tv_video.setTextColor(getResources().getColor(R.color.dark_grey));
        library_screen_open = false;
        camera_open = true;
        video_screen_open = false;


        CaptureDialog.openCameraChooserDialog(this, new CaptureDialog.Listener() {
            @Override
            public void onImageSelected() {
                if (AppUtils.checkGalleryCameraPermission(MediaChooserActivity.this)) {
                    userChoosenTask = "Take Image";
                    launchCameraForImage();
                }

            }

            @Override
            public void onVideoSelected() {
                userChoosenTask = "Take Video";
                if (AppUtils.checkPermissionForAudio(MediaChooserActivity.this)) {
                    dispatchTakeVideoIntent();
                }
            }
        });
    }

    private void dispatchTakeVideoIntent() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Story board captures are limited to 10 seconds through EXTRA_DURATION_LIMIT.
        if (getIntent().getStringExtra("intent_from").equals("story_board")) {
            takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 10);
        }
        // The intent is started only when some app can handle it; otherwise nothing happens.
        if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(takeVideoIntent, REQUEST_CAMERA);
        }
    }

    Uri capturedmImageUri ;

    /**
     * Creates a temporary file and shares it through a FileProvider URI with the authority
     * packageName + ".provider". The camera app writes the full-size photo there, and
     * onCaptureImageResult later reads it through mCurrentPhotoPath.
     */
    public void launchCameraForImage() {
        try {

            Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (photoIntent.resolveActivity(this.getPackageManager()) != null) {

                mediaUri = FileProvider.getUriForFile(getApplicationContext(),getApplicationContext().getPackageName()+".provider", createImageFile());

                photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mediaUri);
                // On these older versions, the grant flags are applied to the intent's data and
                // ClipData, so the output URI is also put into ClipData to grant write access.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    photoIntent.setClipData(ClipData.newRawUri("", mediaUri));
                    photoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                startActivityForResult(photoIntent, REQUEST_CAMERA);
            }
        } catch (Exception e) {
            try {
                Log.e("launchCameraForImage: ", e.getMessage());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    Uri mediaUri;

    /**
     * Places the file in this app's external Pictures directory. createTempFile adds random
     * characters between prefix and suffix, so two captures in the same second still get distinct
     * names.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File image = File.createTempFile(imageFileName, /* prefix */".jpg", /* suffix */ getExternalFilesDir(Environment.DIRECTORY_PICTURES) /* directory */);

        // The "file:" prefix is kept in the stored path, and the compressor receives it as is.
        mCurrentPhotoPath = "file:" + image.getAbsolutePath();
        return image;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed captures are ignored, and so is any other request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                try {
                    if(userChoosenTask.equals("Take Video")) {
                        onCaptureVideoResult(data.getData());
                    } else if(userChoosenTask.equals("Take Image")){
                        onCaptureImageResult();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Turns the URI returned by the camera into a file path, then routes it just like a gallery
     * pick.
     */
    private void onCaptureVideoResult(Uri videoUri) throws URISyntaxException {

        selected_media_path=getFilePath(this,videoUri);
        Log.i("captured_file_path", selected_media_path);
        checkWhereToMove();
    }

    /**
     * Resolves a URI to a file path. An external storage document with ID "primary:DCIM/a.mp4"
     * becomes <external storage>/DCIM/a.mp4. A media document with ID "video:42" becomes a query
     * on the video table with _id=42. A download ID is appended to the public downloads URI.
     * Content URIs are queried for DATA, file URIs return their path, and anything else gives
     * null.
     */
    public static String getFilePath(Context context, Uri uri) throws URISyntaxException {

        // DocumentsContract first appeared in API 19.
        final boolean needToCheckUri = Build.VERSION.SDK_INT >= 19;
        String selection = null;
        String[] selectionArgs = null;
        if (needToCheckUri && DocumentsContract.isDocumentUri(context.getApplicationContext(), uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                uri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                // For an unknown type the URI stays the document URI, but the _id selection is
                // still applied.
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                selection = "_id=?";
                selectionArgs = new String[] { split[1] };
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = { MediaStore.Images.Media.DATA };
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs,null);
                // Any exception, including a null cursor, is swallowed here, and the method
                // returns null.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {}
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }




    /**
     * Compresses the captured photo, decodes the result into the SelectedBitmap singleton and
     * routes using the compressed file's path. Any failure is only printed, and nothing is routed.
     */
    private void onCaptureImageResult() {


        try {

            String filePath = new ImageCompressionLikeWhatsapp(MediaChooserActivity.this).compressImage(mCurrentPhotoPath);
            File f = new File(filePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), options);
            SelectedBitmap.get().setCropBitmap(bitmap);
            selected_media_path = f.getPath();
            checkWhereToMove();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Formats a byte count with binary units. For 1536: log10(1536)/log10(1024) ≈ 1.06, which
     * truncates to 1, and 1536/1024 = 1.5, giving "1.5 kB". A zero or negative size returns "0".
     */
    public String size(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }
}
