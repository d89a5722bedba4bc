package com.tallevo.Login.Customcamera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.widget.ImageView;

import com.squareup.picasso.PicassoProvider;
import com.tallevo.R;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.standin.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ShowPhotoActivityTest {

    @Test
    public void aPhotoCroppedForTheProfileIsUploadedAndServedBack() throws Exception {
        useBackendStandIn();
        // the host creates the providers the manifest declares (Picasso's gives it its context); Robolectric does not
        Robolectric.setupContentProvider(PicassoProvider.class, "com.tallevo.com.squareup.picasso");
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

    private static byte[] download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            return bytes.toByteArray();
        }
    }

    // every host the app names is served by the backend stand-in, through the proxy setting it documents
    private static void useBackendStandIn() throws Exception {
        String port = String.valueOf(BackendServer.start());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", new File("target/standin/truststore.p12").getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        }
    }

    // the photo is loaded and cropped on a worker thread and uploaded on OkHttp's: wait in real time
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
