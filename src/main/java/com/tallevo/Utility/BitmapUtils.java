/*
 * Bitmap helpers that write an image to the app cache as a JPEG, or share it through the system
 * chooser. Sharing first inserts the image into the MediaStore, and any failure is caught and
 * reported with a toast.
 */
package com.tallevo.Utility;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.tallevo.R;
import com.tallevo.quickBlox.helpers.Toaster;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils {

    /**
     * Writes into the cache directory under the given name, overwriting an existing file, and
     * returns it; I/O errors propagate to the caller.
     */
    public static File convertBitmapToCacheFile(Context context, Bitmap bitmap, String imageFileName) throws IOException {
        File imageFile = new File(context.getCacheDir(), imageFileName);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Quality 100 keeps the highest JPEG quality at the cost of file size.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] bitmapData = stream.toByteArray();
        FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
        fileOutputStream.write(bitmapData);
        fileOutputStream.flush();
        fileOutputStream.close();
        return imageFile;
    }

    public static void shareImage(Context context, Bitmap bitmap, String title) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            // insertImage stores the bitmap in the device gallery and returns its URI string,
            // which is parsed into the shared stream extra.
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "", null)));
            share.setType("image/jpeg");
            context.startActivity(Intent.createChooser(share, title));
        } catch (Exception e) {
            // Any exception, including a failed insert or no activity to handle the chooser, ends
            // here instead of propagating.
            Toaster.shortToast(context.getString(R.string.failed_to_share_image));
            e.printStackTrace();
        }
    }

    public static void shareImage(Context context, ImageView imageView, String title) {
        try {
            // A drawable that is not a BitmapDrawable, or is null, throws here and falls through
            // to the toast below.
            BitmapDrawable bitmapDrawable = (BitmapDrawable) imageView.getDrawable();
            Bitmap b = bitmapDrawable.getBitmap();
            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), b, "", null)));
            share.setType("image/jpeg");
            context.startActivity(Intent.createChooser(share,title));
        } catch (Exception e) {
            Toaster.shortToast(context.getString(R.string.failed_to_share_image));
            e.printStackTrace();
        }
    }
}
