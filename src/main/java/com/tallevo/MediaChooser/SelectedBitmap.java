/*
 * Holds a crop bitmap and an uploading bitmap in one shared instance that is created when the
 * class loads. Separate screens can hand images to each other through get() and the setters.
 */
package com.tallevo.MediaChooser;

import android.graphics.Bitmap;

public class SelectedBitmap {

    private static final SelectedBitmap ourInstance = new SelectedBitmap();

    public static SelectedBitmap get() {
        return ourInstance;
    }
    private SelectedBitmap() {
        cropBitmap = null;
    }
    private Bitmap cropBitmap ;
    /**
     * This stays null until setUploadingBitmap is called.
     */
    private Bitmap uploadingBitmap ;

    public Bitmap getCropBitmap() {
        return cropBitmap;
    }

    public void setCropBitmap(Bitmap cropBitmap) {
        this.cropBitmap = cropBitmap;
    }

    public Bitmap getUploadingBitmap() {
        return uploadingBitmap;
    }

    public void setUploadingBitmap(Bitmap uploadingBitmap) {
        this.uploadingBitmap = uploadingBitmap;
    }
}
