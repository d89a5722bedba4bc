package com.tallevo.MediaChooser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.Explore.NewsFeeds.newsFeedFilter.NewsFeedsFilterActivity;
import com.tallevo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static com.tallevo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class MediaChooserActivityTest {

    @Test
    public void aGalleryPhotoChosenIsHandedToTheNewsFeedFilter() throws Exception {
        gallery(photo("first.png", Color.RED), photo("second.png", Color.BLUE));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MediaChooserActivity.class)
                .putExtra("intent_from", "news_feeds_fragment");
        MediaChooserActivity activity = Robolectric.buildActivity(MediaChooserActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().cancel();    // the camera chooser: the user goes to the library instead

        RecyclerView grid = activity.findViewById(R.id.rv_gallery_images);
        layOut(grid, 480, 800);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_gallery_image).performClick();
        activity.findViewById(R.id.tv_media_chooser_next).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsFeedsFilterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Gallery.photos.get(1), next.getStringExtra("selected_path"));
        Bitmap cropped = SelectedBitmap.get().getCropBitmap();
        assertNotNull(cropped);
        assertEquals(Color.BLUE, cropped.getPixel(cropped.getWidth() / 2, cropped.getHeight() / 2));
    }

    private static String photo(String name, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }
}
