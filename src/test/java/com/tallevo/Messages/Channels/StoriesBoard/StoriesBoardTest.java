package com.tallevo.Messages.Channels.StoriesBoard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.QBStore;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.squareup.picasso.PicassoProvider;
import com.tallevo.Dashboard.MainActivity;
import com.tallevo.Messages.Channels.StoriesData.StoriesDataActivity;
import com.tallevo.Messages.Channels.chatList.ChatsListFragment;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.R;
import com.tallevo.TallevoApp;
import com.tallevo.Utility.AppUtils;
import com.tallevo.helpers.retrofitHelper.RetrofitClient;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.standin.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

// The row of stories above the chat list of a signed-up user on the dashboard, against the stand-ins
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class StoriesBoardTest {

    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void twoUsersStoriesAreOnTheBoardWithTheOwnStoryFirst() throws Exception {
        useStandIns();
        String myUserId = signedUp("93700411000", "Ahmad Wali");
        String bobUserId = BackendServer.store().addUser("93700422000", "Bob Stone", "4220");
        addStory(myUserId, "mine.jpg");
        addStory(bobUserId, "bob.jpg");

        // the backend lists the newest first (Bob); the board puts mine first
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        Fragment page = controller.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.tabs_viewpager + ":0");
        assertTrue(page instanceof ChatsListFragment);
        RecyclerView board = page.getView().findViewById(R.id.rv_storyList);
        waitFor(() -> board.getAdapter() != null && board.getAdapter().getItemCount() == 2
                && bobUserId.equals(((StoriesListAdapter) board.getAdapter()).storyDetails.get(1).getUserId()));
        StoriesListAdapter stories = (StoriesListAdapter) board.getAdapter();
        assertEquals(myUserId, stories.storyDetails.get(0).getUserId());
        assertTrue(stories.myStoryAvailable);

        // a tap on Bob opens his stories
        board.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        board.layout(0, 0, 480, 200);
        board.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_chat_pic).performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(StoriesDataActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(bobUserId, started.getStringExtra("clicked_story_id"));
    }

    private static void useStandIns() throws Exception {
        QBStore.get().reset();
        String port = String.valueOf(BackendServer.start());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        if (System.getProperty("javax.net.ssl.trustStore") == null)
            System.setProperty("javax.net.ssl.trustStore", new File("target/standin/truststore.p12").getAbsolutePath());
        // the host creates the providers the manifest declares (Picasso's gives it its context); Robolectric does not
        Robolectric.setupContentProvider(PicassoProvider.class, "com.tallevo.com.squareup.picasso");
        // a new install: the app's database is kept in a static across tests
        Executors.newSingleThreadExecutor().submit(() -> TallevoDatabase.getInstance(TallevoApp.get()).clearAllTables()).get();
    }

    // as the sign-up leaves a user: signed up with QuickBlox and the backend, and saved where the app reads it
    private static String signedUp(String number, String name) throws Exception {
        QBUser user = new QBUser();
        user.setLogin(number);
        user.setPassword(number);
        user.setFullName(name);
        QBUser me = await(QBUsers.signUp(user)::performAsync);
        me.setPassword(number);
        String userId = BackendServer.store().addUser(number, name, String.valueOf(me.getId()));
        SharedPrefsHelper.getInstance().saveQbUser(me);
        SharedPrefsHelper.getInstance().save("user_id", userId);
        SharedPrefsHelper.getInstance().save("otp_verified_number", number);
        SharedPrefsHelper.getInstance().save("qb_user_full_name", name);
        AppUtils.getUserPrefereneces(TallevoApp.get()).edit().putString("user_id", userId).apply();
        return userId;
    }

    // the user posts an image story, as the story preview uploads it
    private static void addStory(String userId, String fileName) throws Exception {
        File file = new File(TallevoApp.get().getCacheDir(), fileName);
        java.nio.file.Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", fileName,
                RequestBody.create(MediaType.parse("multipart/form-data"), file));
        assertTrue(RetrofitClient.getRetrofit().create(StoriesContract.Service.class)
                .addStory("AddStory", userId, "image", part, "", "6").execute().isSuccessful());
    }

    private interface Call<T> {
        void perform(QBEntityCallback<T> callback);
    }

    private static <T> T await(Call<T> call) throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        call.perform(new QBEntityCallback<T>() {
            @Override
            public void onSuccess(T result, Bundle bundle) {
                answer.set(result);
                done.set(true);
            }

            @Override
            public void onError(QBResponseException e) {
                answer.set(e);
                done.set(true);
            }
        });
        waitFor(done::get);
        if (answer.get() instanceof QBResponseException) throw (QBResponseException) answer.get();
        @SuppressWarnings("unchecked") T result = (T) answer.get();
        return result;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    // the main looper runs the posted (and delayed) work; the stand-ins and Room answer on other threads
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out");
            idle();
            Thread.sleep(10);
        }
    }
}
