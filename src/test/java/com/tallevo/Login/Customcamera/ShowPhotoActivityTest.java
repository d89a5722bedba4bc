package com.tallevo.Login.Customcamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.ImageView;

import com.tallevo.R;
import com.tallevo.quickBlox.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static com.tallevo.TestSupport.*;
import static org.junit.Assert.assertEquals;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ShowPhotoActivityTest {

    @Test
    public void aPhotoCroppedForTheProfileIsUploadedAndServedBack() throws Exception {
        useStandIns();
        SharedPrefsHelper.getInstance().save("otp_verified_number", "15550300");
        // a wide photo from the gallery: left third red, the rest blue
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        for (int x = 0; x < 100; x++) for (int y = 0; y < 200; y++) photo.setPixel(x, y, Color.RED);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowPhotoActivity.class)
                .putExtra("file_path", file.getPath())
                .putExtra("camera_or_gallery", "gallery")
                .putExtra("intent_from", "profile_fragment");
        ShowPhotoActivity activity = Robolectric.buildActivity(ShowPhotoActivity.class, intent).setup().get();
        waitFor(() -> ((ImageView) activity.findViewById(R.id.cropImageView)).getDrawable() != null);

        activity.findViewById(R.id.iv_done_captured_image).performClick();
        waitFor(activity::isFinishing);

        // the square from the middle of the photo, served at my picture's address
        byte[] picture = download("http://uploads.example/app/uploads/15550300.jpeg");
        Bitmap served = BitmapFactory.decodeByteArray(picture, 0, picture.length);
        assertEquals(200, served.getWidth());
        assertEquals(200, served.getHeight());
        assertEquals(Color.RED, served.getPixel(0, 100));
        assertEquals(Color.BLUE, served.getPixel(199, 100));
    }
}
