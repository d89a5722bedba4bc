package com.tallevo.Utility;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCompressionLikeWhatsappTest {

    @Test
    public void aCameraPhotoIsSmallerAndStillDecodes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File photo = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "JPEG_test.jpg");
        writeCameraPhoto(photo, 2400, 1800);

        // the camera screens pass "file:" and the path
        String path = new ImageCompressionLikeWhatsapp(app).compressImage("file:" + photo.getAbsolutePath());

        File compressed = new File(path);
        assertTrue(compressed.exists());
        assertTrue(compressed.length() < photo.length());
        Bitmap decoded = BitmapFactory.decodeFile(path);
        assertNotNull(decoded);
        assertTrue(decoded.getWidth() < 2400);
        assertEquals(4f / 3f, (float) decoded.getWidth() / decoded.getHeight(), 0.01f);
    }

    private void writeCameraPhoto(File file, int width, int height) throws Exception {
        int[] pixels = new int[width * height];
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }
}
