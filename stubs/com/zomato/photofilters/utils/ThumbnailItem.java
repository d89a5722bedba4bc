// Stand-in for zomato photofilters: one filter thumbnail: its image, its filter and the filter's name.
package com.zomato.photofilters.utils;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

public class ThumbnailItem {

    public Bitmap image;
    public Filter filter;
    public String filterName;
}
