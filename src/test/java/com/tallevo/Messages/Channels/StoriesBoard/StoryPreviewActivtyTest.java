package com.tallevo.Messages.Channels.StoriesBoard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.tallevo.MediaChooser.MediaChooserActivity;
import com.tallevo.Messages.Channels.StoriesBoard.GetStoriesResponse.StoryDetail;
import com.tallevo.Messages.Channels.StoriesData.StoriesDataResult.GetStoriesDataResult;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.R;
import com.tallevo.TallevoApp;
import com.tallevo.Utility.AppUtils;
import com.tallevo.helpers.retrofitHelper.RetrofitClient;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.standin.BackendStore;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import static com.tallevo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoryPreviewActivtyTest {

    @Test
    public void anImageStoryPostedIsInTheBackendAndFirstOnTheBoard() throws Exception {
        BackendStore backend = useStandIns();
        String myUserId = backend.addUser("15550330", "Ann Lee", "331");
        String bobUserId = backend.addUser("15550331", "Bob Stone", "332");
        AppUtils.getUserPrefereneces(TallevoApp.get()).edit().putString("user_id", myUserId).apply();
        SharedPrefsHelper.getInstance().save("user_id", myUserId);
        File photo = photo("IMG_story.jpg");

        // the "You" item opens the media chooser, which hands the chosen photo to the preview
        Robolectric.buildActivity(MediaChooserActivity.class, new Intent().putExtra("intent_from", "story_board")).setup();
        StoryPreviewActivty preview = Robolectric.buildActivity(StoryPreviewActivty.class,
                new Intent().putExtra("selected_path", photo.getPath())).setup().get();
        preview.findViewById(R.id.tv_next_story_preview).performClick();
        waitFor(preview::isFinishing);
        assertTrue(AppUtils.getUserPrefereneces(TallevoApp.get()).getBoolean("my_story_available", false));

        GetStoriesDataResult mine = RetrofitClient.getRetrofit().create(StoriesContract.Service.class)
                .getStoriesData("getStoriesData", myUserId, bobUserId).execute().body();
        assertEquals(1, mine.getStoryDetails().size());
        assertEquals("image", mine.getStoryDetails().get(0).getType());

        // Bob posts after me, so the backend lists him first; the board's presenter puts my story first
        addStory(bobUserId, "bob.jpg");
        AtomicReference<List<StoryDetail>> board = new AtomicReference<>();
        AtomicReference<Boolean> myStoryShown = new AtomicReference<>();
        new StoriesPresenter(new StoriesContract.View() {
            @Override
            public void showLoader() {
            }

            @Override
            public void setAdapterForStoriesList(List<StoryDetail> storyDetailList, boolean isMyStoryAvailable) {
                myStoryShown.set(isMyStoryAvailable);
                board.set(storyDetailList);
            }
        }, TallevoApp.get(), TallevoDatabase.getInstance(TallevoApp.get()).storyDetailDao()).getStoriesList(1, 10);
        waitFor(() -> board.get() != null);
        assertTrue(myStoryShown.get());
        assertEquals(2, board.get().size());
        assertEquals(myUserId, board.get().get(0).getUserId());
        assertEquals(bobUserId, board.get().get(1).getUserId());
    }

    // the user leaves the preview of his photo for a moment and comes back to it: the photo is still there to draw
    @Test
    public void thePhotoIsStillShownAfterLeavingThePreviewAndComingBack() throws Exception {
        ActivityController<StoryPreviewActivty> preview = Robolectric.buildActivity(StoryPreviewActivty.class,
                new Intent().putExtra("selected_path", photo("IMG_back.jpg").getPath())).setup();
        preview.pause().stop().restart().start().resume();
        ImageView image = preview.get().findViewById(R.id.iv_story_preview_image);
        assertFalse("the photo shown is recycled", ((BitmapDrawable) image.getDrawable()).getBitmap().isRecycled());
    }

    // the board showed Bob's story; then the phone is offline and the stories request fails: Bob's story is still on it
    @Test
    public void aFailedLoadStillShowsTheStoriesLoadedBefore() throws Exception {
        BackendStore backend = useStandIns();
        signedUp("15550340", "Ann Lee");
        String bobUserId = backend.addUser("15550341", "Bob Stone", "342");
        addStory(bobUserId, "bob.jpg");
        List<List<String>> shown = new ArrayList<>();
        StoriesPresenter presenter = new StoriesPresenter(new StoriesContract.View() {
            @Override
            public void showLoader() {
            }

            @Override
            public void setAdapterForStoriesList(List<StoryDetail> storyDetailList, boolean isMyStoryAvailable) {
                shown.add(storyDetailList.stream().map(StoryDetail::getUserId).collect(Collectors.toList()));
            }
        }, TallevoApp.get(), TallevoDatabase.getInstance(TallevoApp.get()).storyDetailDao());
        presenter.getStoriesList(1, 10);
        waitFor(() -> shown.size() == 1);
        assertTrue(shown.get(0).contains(bobUserId));

        // Bob leaves, taking his story off the backend the other tests share; then nothing answers on the proxy's port
        answerOf(request -> request.getData("http://server.example/mobile-app/api.php?action=DeleteAccountWithDetails&user_id=" + bobUserId));
        ((OkHttpClient) RetrofitClient.getRetrofit().callFactory()).connectionPool().evictAll();
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        presenter.getStoriesList(1, 10);
        waitFor(() -> shown.size() == 2);
        System.setProperty("http.proxyPort", port);
        assertEquals(shown.get(0), shown.get(1));
    }

    private static File photo(String name) throws IOException {
        File photo = new File(TallevoApp.get().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return photo;
    }
}
