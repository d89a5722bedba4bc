package com.tallevo.Explore.NewsFeeds.Caption;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookSdk;
import com.google.gson.JsonObject;
import com.tallevo.Explore.ExploreBackend;
import com.tallevo.Explore.NewsFeeds.newsFeedFilter.NewsFeedsFilterActivity;
import com.tallevo.MediaChooser.SelectedBitmap;
import com.tallevo.R;
import com.tallevo.TallevoApp;
import com.tallevo.standin.BackendStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PostCaptionActivityTest {

    // Ann picks a photo (the media chooser leaves it cropped in SelectedBitmap), gives it a filter, writes a caption
    // and posts: the upload reaches the backend, whose feed now starts with her post, ahead of Bob's older one
    @Test
    public void anImagePostWithAFilterAndACaptionIsUploadedAndHeadsTheFeed() throws Exception {
        BackendStore backend = ExploreBackend.useStandIns();
        // on a device the merged manifest's FacebookInitProvider starts the SDK with the app's Facebook id
        FacebookSdk.setApplicationId("1234567890");
        FacebookSdk.setAdvertiserIDCollectionEnabled(false);
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.sdkInitialize(TallevoApp.get());
        String bob = backend.addUser("15550601", "Bob Stone", "602");
        String ann = backend.addUser("15550600", "Ann Lee", "601");
        ExploreBackend.postImage(bob, "Older post");
        ExploreBackend.signIn(ann, "15550600", "Ann Lee", 601);
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xff808080);
        File picked = new File(TallevoApp.get().getCacheDir(), "walk.jpeg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        SelectedBitmap.get().setCropBitmap(photo);

        Intent chosen = new Intent(TallevoApp.get(), NewsFeedsFilterActivity.class).putExtra("selected_path", picked.getPath());
        NewsFeedsFilterActivity filters = Robolectric.buildActivity(NewsFeedsFilterActivity.class, chosen).setup().get();
        RecyclerView rvFilters = filters.findViewById(R.id.rv_filters);
        ExploreBackend.waitFor(() -> rvFilters.getAdapter().getItemCount() > 1);
        RecyclerView.ViewHolder filterRow = rvFilters.getAdapter().createViewHolder(rvFilters, 0);
        rvFilters.getAdapter().bindViewHolder(filterRow, 1);
        filterRow.itemView.performClick();
        ImageView ivFullImage = filters.findViewById(R.id.iv_full_image);
        ExploreBackend.waitFor(() -> ((BitmapDrawable) ivFullImage.getDrawable()).getBitmap() != photo);
        assertNotEquals(photo.getPixel(30, 20), ((BitmapDrawable) ivFullImage.getDrawable()).getBitmap().getPixel(30, 20));

        filters.findViewById(R.id.tv_next).performClick();
        Intent next = shadowOf(TallevoApp.get()).getNextStartedActivity();
        assertEquals(PostCaptionActivity.class.getName(), next.getComponent().getClassName());
        PostCaptionActivity caption = Robolectric.buildActivity(PostCaptionActivity.class, next).setup().get();
        ((EditText) caption.findViewById(R.id.et_caption)).setText("Evening walk");
        caption.findViewById(R.id.tv_post).performClick();

        Intent upload = shadowOf(TallevoApp.get()).getNextStartedService();
        assertEquals(PostCaptionActivity.MyIntentService.class.getName(), upload.getComponent().getClassName());
        Robolectric.buildIntentService(PostCaptionActivity.MyIntentService.class, upload).create().handleIntent();
        ExploreBackend.waitFor(() -> caption.getString(R.string.post_successfully).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject first = ExploreBackend.firstPostSeenBy(ann);
        assertEquals("Evening walk", first.get("caption").getAsString());
        assertEquals(ann, first.get("userId").getAsString());
        assertEquals("image", first.get("type").getAsString());
    }
}
