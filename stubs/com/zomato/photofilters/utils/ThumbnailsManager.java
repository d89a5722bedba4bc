// Stand-in for zomato photofilters: collects thumbnails and applies each one's filter to its own copy of the image;
// a thumbnail without a filter gets one that leaves the image as it is.
package com.zomato.photofilters.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

import java.util.ArrayList;
import java.util.List;

public final class ThumbnailsManager {

    private static final List<ThumbnailItem> thumbs = new ArrayList<>();

    private ThumbnailsManager() {
    }

    public static synchronized void clearThumbs() {
        thumbs.clear();
    }

    public static synchronized void addThumb(ThumbnailItem thumbnailItem) {
        thumbs.add(thumbnailItem);
    }

    public static synchronized List<ThumbnailItem> processThumbs(Context context) {
        List<ThumbnailItem> processed = new ArrayList<>();
        for (ThumbnailItem thumb : thumbs) {
            if (thumb.filter == null) {
                thumb.filter = new Filter(thumb.filterName, null, 0);
            }
            if (thumb.image != null) {
                thumb.image = thumb.filter.processFilter(thumb.image.copy(Bitmap.Config.ARGB_8888, true));
            }
            processed.add(thumb);
        }
        thumbs.clear();
        return processed;
    }
}
