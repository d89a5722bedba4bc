package com.tallevo.Explore.NewsFeeds.Caption;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.ANRequest;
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;

import okhttp3.OkHttpClient;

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
        startFacebook();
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

    // Ann picks a video in the media chooser, which opens the caption screen on it; the screen shows the video's
    // thumbnail, and the post reaches the backend as a video with that thumbnail
    @Test
    public void aVideoFromTheChooserIsPostedWithItsThumbnail() throws Exception {
        BackendStore backend = ExploreBackend.useStandIns();
        startFacebook();
        String ann = backend.addUser("15550610", "Ann Lee", "611");
        ExploreBackend.signIn(ann, "15550610", "Ann Lee", 611);
        ExploreBackend.postImage(backend.addUser("15550611", "Bob Stone", "612"), "Older post");
        File video = new File(TallevoApp.get().getCacheDir(), "waves.mp4");
        Files.write(video.toPath(), new byte[4096]);
        decodable(video);

        Intent chosen = new Intent(TallevoApp.get(), PostCaptionActivity.class).putExtra("selected_path", video.getPath());
        PostCaptionActivity caption = Robolectric.buildActivity(PostCaptionActivity.class, chosen).setup().get();
        assertEquals(320, ((BitmapDrawable) ((ImageView) caption.findViewById(R.id.iv_posting_image)).getDrawable()).getBitmap().getWidth());
        ((EditText) caption.findViewById(R.id.et_caption)).setText("Waves");
        caption.findViewById(R.id.tv_post).performClick();

        Intent upload = shadowOf(TallevoApp.get()).getNextStartedService();
        Robolectric.buildIntentService(PostCaptionActivity.MyIntentService.class, upload).create().handleIntent();
        ExploreBackend.waitFor(() -> "Waves".equals(ExploreBackend.firstPostSeenBy(ann).get("caption").getAsString()));
        JsonObject first = ExploreBackend.firstPostSeenBy(ann);
        assertEquals("video", first.get("type").getAsString());
        Bitmap thumbnail = BitmapFactory.decodeStream(new URL("http://media.example/app/uploads/" + first.get("thumbnail").getAsString()).openStream());
        assertEquals(320, thumbnail.getWidth());
        assertEquals(240, thumbnail.getHeight());
    }

    // Ann posts a video from her phone's folder while the backend can't be reached: the upload fails, and the video
    // stays in her folder (under the name the upload gave it)
    @Test
    public void aVideoWhoseUploadFailsStaysOnThePhone() throws Exception {
        String ann = ExploreBackend.useStandIns().addUser("15550620", "Ann Lee", "621");
        startFacebook();
        ExploreBackend.signIn(ann, "15550620", "Ann Lee", 621);
        File folder = new File(TallevoApp.get().getCacheDir(), "Movies");
        folder.mkdirs();
        File video = new File(folder, "boats.mp4");
        Files.write(video.toPath(), new byte[4096]);
        decodable(video);

        Intent chosen = new Intent(TallevoApp.get(), PostCaptionActivity.class).putExtra("selected_path", video.getPath());
        Robolectric.buildActivity(PostCaptionActivity.class, chosen).setup().get().findViewById(R.id.tv_post).performClick();
        Intent upload = shadowOf(TallevoApp.get()).getNextStartedService();
        File thumbnails = new File(Environment.getExternalStorageDirectory(), "Tallevo/Sent");
        // the backend out of reach: the proxy's port closed, and no connection kept open from an earlier upload
        String proxyPort = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        ((OkHttpClient) ReflectionHelpers.getStaticField(ANRequest.class, "CLIENT")).connectionPool().evictAll();
        try {
            Robolectric.buildIntentService(PostCaptionActivity.MyIntentService.class, upload).create().handleIntent();
            ExploreBackend.waitFor(() -> thumbnails.list().length == 0);
        } finally {
            System.setProperty("http.proxyPort", proxyPort);
        }
        assertEquals(1, folder.list().length);
    }

    // the device's part: its decoder reads the two-second video's size and the frame from its middle
    private static void decodable(File video) {
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1000000, Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888));
    }

    // on a device the merged manifest's FacebookInitProvider starts the SDK with the app's Facebook id
    private static void startFacebook() {
        FacebookSdk.setApplicationId("1234567890");
        FacebookSdk.setAdvertiserIDCollectionEnabled(false);
        FacebookSdk.setAutoLogAppEventsEnabled(false);
        FacebookSdk.sdkInitialize(TallevoApp.get());
    }
}
