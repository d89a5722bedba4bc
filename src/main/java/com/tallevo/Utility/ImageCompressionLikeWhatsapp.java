package com.tallevo.Utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

// Shrinks a camera photo before it is sent: scaled down, turned upright and saved again as a JPEG
public class ImageCompressionLikeWhatsapp {

    private static final String TAG = "ImageCompression";
    private static final int JPEG_QUALITY = 80;
    private Context context;

    public ImageCompressionLikeWhatsapp(Context context) {
        this.context = context;
    }

    // Takes a path, or "file:" and a path; returns the path of the compressed copy,
    // or the photo's own path when it cannot be decoded or written again
    public String compressImage(String imagePath) {
        String path = imagePath.startsWith("file:") ? imagePath.substring("file:".length()) : imagePath;
        Bitmap bitmap = ImageUtils.getInstant().getCompressedBitmap(path);
        if (bitmap == null) return path;

        File compressed = new File(context.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(compressed)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        } catch (IOException e) {
            Log.e(TAG, "compressImage: " + e.getMessage());
            return path;
        } finally {
            bitmap.recycle();
        }
        return compressed.getAbsolutePath();
    }
}
