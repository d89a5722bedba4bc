/*
 * Shows the picked image, or a frame taken from a picked video, and lets the user try photo
 * filters on it before going on to the caption screen. onCreate loads the source bitmap, fills the
 * horizontal filter strip through prepareInstagramFilterThumbnail, and wires the back and next
 * buttons. Thumbnails are built on a worker thread into thumbnailItemList, the list the adapter
 * reads, and the adapter is then refreshed on the UI thread. onPause empties that list and
 * onResume rebuilds it.
 */
package com.tallevo.Explore.NewsFeeds.newsFeedFilter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.Explore.NewsFeeds.Caption.PostCaptionActivity;
import com.tallevo.MediaChooser.SelectedBitmap;
import com.tallevo.R;
import com.tallevo.Utility.SpacesItemDecoration;
import com.tallevo.helpers.Utils;
import com.tallevo.quickBlox.helpers.Toaster;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;
import com.zomato.photofilters.utils.ThumbnailsManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NewsFeedsFilterActivity extends AppCompatActivity implements FilterAdapter.ThumbnailsAdapterListener {

    ImageView iv_full_image;
    VideoView iv_full_video;
    RecyclerView rv_filters;
    ImageView tv_back;
    ImageView tv_next;
    private Intent intent;
    private String selectedFilePath;

    List<ThumbnailItem> thumbnailItemList;

    FilterAdapter mAdapter;

    Bitmap filteredImage;

    Bitmap originalBitmap;

    /**
     * Static, so it outlives this instance and is replaced on every onCreate; fa likewise holds
     * the latest instance of this activity.
     */
    public static File file;
    public static Activity fa;
    Uri uri;

    /**
     * Set by onPause after it empties the list, and read by onResume to decide whether to rebuild;
     * it starts false, so the first onResume after onCreate does not build the strip twice.
     */
    private boolean thumbnailsCleared;

    static {
        // Loaded once, when the class is first initialized, so the native code is in place before
        // any filter processes a bitmap here.
        System.loadLibrary("NativeImageProcessor");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_feeds_filter);

        intent = getIntent();
        if (intent.hasExtra("selected_path")) {
            selectedFilePath = intent.getStringExtra("selected_path");
        }

        iv_full_image = findViewById(R.id.iv_full_image);
        iv_full_video = findViewById(R.id.iv_full_video);
        rv_filters = findViewById(R.id.rv_filters);

        file = new File(selectedFilePath);
        fa = this;

        thumbnailItemList = new ArrayList<>();
        mAdapter = new FilterAdapter(this, thumbnailItemList, this);

        rv_filters.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // Converts 8dp to whole pixels for the gap between thumbnails, e.g. 16px at density 2.0.
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        rv_filters.addItemDecoration(new SpacesItemDecoration(spacing));
        rv_filters.setAdapter(mAdapter);
        // Either branch leaves a bitmap in originalBitmap, shown in the image view with the video
        // view hidden; for a video that bitmap is a small still frame, so filtering works on that
        // frame and not on the clip.
        if (!Utils.isVideoUri(file.getPath())) {
            originalBitmap = SelectedBitmap.get().getCropBitmap();
            if (originalBitmap == null) {
                Toaster.shortToast(R.string.err_something_went_wrong);
                finish();
                return;
            }
            Utils.viewGone(iv_full_video);
            Utils.viewVisible(iv_full_image);
            uri = Uri.fromFile(file);
            iv_full_image.setImageBitmap(originalBitmap);
        } else {
            originalBitmap = ThumbnailUtils.createVideoThumbnail(file.getPath(), MediaStore.Images.Thumbnails.MINI_KIND);
            if (originalBitmap == null) {
                Toaster.shortToast(R.string.err_something_went_wrong);
                finish();
                return;
            }
            Utils.viewGone(iv_full_video);
            Utils.viewVisible(iv_full_image);
            iv_full_image.setImageBitmap(originalBitmap);
        }

        prepareInstagramFilterThumbnail(originalBitmap);

        tv_back = findViewById(R.id.tv_back);
        tv_next = findViewById(R.id.tv_next);
        tv_back.setOnClickListener(v -> finish());

        tv_next.setOnClickListener(v -> {
            // Takes whatever the preview shows: the last filter result, or the unfiltered original
            // if no filter was tapped.
            SelectedBitmap.get().setUploadingBitmap(getBitmapFromImageView());
            startActivity(new Intent(NewsFeedsFilterActivity.this, PostCaptionActivity.class));
            finish();
        });
    }

    /**
     * One 80x80 scaled copy is shared by the Normal item, which has no filter set here, and by
     * every FilterPack item; ThumbnailsManager renders them and the results replace the list
     * contents.
     */
    public void prepareInstagramFilterThumbnail(final Bitmap originalImage) {

        Runnable r = () -> {
            int THUMBNAIL_SIZE = 80;
            final Bitmap thumbImage = Bitmap.createScaledBitmap(originalImage, THUMBNAIL_SIZE, THUMBNAIL_SIZE, false);

            if (thumbImage == null)
                return;

            // Clearing both the manager and the list first stops a rebuild after onPause from
            // adding duplicate entries.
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

            runOnUiThread(() -> mAdapter.notifyDataSetChanged());

        };

        new Thread(r).start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (thumbnailsCleared) {
            thumbnailsCleared = false;
            prepareInstagramFilterThumbnail(originalBitmap);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        thumbnailItemList.clear();
        mAdapter.notifyDataSetChanged();
        thumbnailsCleared = true;
    }


    @Override
    public void onFilterSelected(final Filter filter) {
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Filters a fresh mutable copy each time, so originalBitmap stays untouched and a
                // second filter replaces the first instead of stacking on it.
                filteredImage = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
                iv_full_image.setImageBitmap(filter.processFilter(filteredImage));
            }
        });
    }

    private Bitmap getBitmapFromImageView() {
        return ((BitmapDrawable) iv_full_image.getDrawable()).getBitmap();
    }

}
