package com.tallevo.Explore.NewsFeeds;

import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.core.server.QBStore;
import com.quickblox.messages.QBPushNotifications;
import com.quickblox.messages.model.QBEvent;
import com.tallevo.Dashboard.MainActivity;
import com.tallevo.Explore.ExploreBackend;
import com.tallevo.Explore.Notification.NotificationActivity;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.R;
import com.tallevo.TallevoApp;
import com.tallevo.TestSupport;
import com.tallevo.helpers.retrofitHelper.RetrofitClient;
import com.tallevo.pushNotifications.PushListenerService;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.standin.BackendStore;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.tallevo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

// The Explore tab of a signed-up user's dashboard, against the QuickBlox and backend stand-ins
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class NewsFeedsFragmentTest {

    private BackendStore backend;
    private String me;
    private ActivityController<MainActivity> controller;

    @Before
    public void signedUp() throws Exception {
        backend = useStandIns();
        TestSupport.signedUp("15550500", "Ann Lee");
        me = SharedPrefsHelper.getInstance().get("user_id");
    }

    @After
    public void tearDown() throws Exception {
        // TabsPager hands every dashboard the same NewsFeedsFragment: the pages it still asks for come back, and
        // this dashboard goes, before the next is built
        Dispatcher pages = ((OkHttpClient) RetrofitClient.getRetrofit().callFactory()).dispatcher();
        for (int quiet = 0; quiet < 5; quiet = pages.runningCallsCount() == 0 ? quiet + 1 : 0) {
            idle();
            Thread.sleep(20);
        }
        controller.pause().stop().destroy();
    }

    // a page is ten posts: the first lists the ten newest, and reaching its bottom brings the eleventh
    @Test
    public void theFeedListsPostsNewestFirstAndPagesOn() throws Exception {
        String bob = backend.addUser("15550501", "Bob Stone", "502");
        for (int i = 1; i <= 11; i++) ExploreBackend.postImage(bob, "Post " + i);

        RecyclerView feed = openExplore();
        // the feed kept in Room shows first, then the backend's
        waitFor(() -> "Post 11".equals(caption(row(feed, 1))));
        assertEquals(11, feed.getAdapter().getItemCount());
        assertEquals("Post 10", caption(row(feed, 2)));
        assertEquals("Post 9", caption(row(feed, 3)));

        row(feed, 10);
        waitFor(() -> feed.getAdapter().getItemCount() >= 12);
        assertEquals("Post 1", caption(row(feed, 11)));
    }

    @Test
    public void aLikeCountsOnceAndAnUnlikeUndoesIt() throws Exception {
        String bob = backend.addUser("15550502", "Bob Stone", "503");
        String postId = ExploreBackend.postImage(bob, "Morning tea");

        RecyclerView feed = openExplore();
        waitFor(() -> "Morning tea".equals(caption(row(feed, 1))));
        assertLikes(feed, "0", R.mipmap.ic_empty_heart);

        row(feed, 1).findViewById(R.id.ll_likes).performClick();
        assertLikes(feed, "1", R.mipmap.ic_heart);
        waitFor(() -> "1".equals(likesOnBackend(postId)));

        row(feed, 1).findViewById(R.id.ll_likes).performClick();
        assertLikes(feed, "0", R.mipmap.ic_empty_heart);
        waitFor(() -> "0".equals(likesOnBackend(postId)));
    }

    // two other users said no before; Ann says yes
    @Test
    public void aYesNoAnswerShowsItsPercentages() throws Exception {
        String bob = backend.addUser("15550503", "Bob Stone", "504");
        ExploreBackend.postImage(bob, "Rain again");
        String pollId = null;
        for (JsonElement poll : ExploreBackend.api("action=GetPosts&user_id=" + me + "&PageNo=1&limit=10").getAsJsonArray("polling_details")) {
            if ("text".equals(poll.getAsJsonObject().get("type").getAsString())) pollId = poll.getAsJsonObject().get("pollingId").getAsString();
        }
        for (String voter : new String[]{bob, backend.addUser("15550504", "Cem Aydin", "505")}) {
            ExploreBackend.api("action=User_polling_post&user_id=" + voter + "&question_id=" + pollId + "&answer=No");
        }

        RecyclerView feed = openExplore();
        waitFor(() -> row(feed, 0).findViewById(R.id.tv_yes) != null);
        row(feed, 0).findViewById(R.id.tv_yes).performClick();

        waitFor(() -> row(feed, 0).findViewById(R.id.tv_percent_yes) != null);
        assertEquals("33%", ((TextView) row(feed, 0).findViewById(R.id.tv_percent_yes)).getText().toString());
        assertEquals("67%", ((TextView) row(feed, 0).findViewById(R.id.tv_percent_no)).getText().toString());
    }

    // two other users chose Animals and Travel in the sticker poll; Ann chooses Music: each option shows its third
    @Test
    public void aThreeOptionPollAnsweredOnEveryOptionShowsEachPercentage() throws Exception {
        ExploreBackend.postImage(backend.addUser("15550506", "Bob Stone", "507"), "Sticker day");
        String pollId = null;
        for (JsonElement poll : ExploreBackend.api("action=GetPosts&user_id=" + me + "&PageNo=1&limit=10").getAsJsonArray("polling_details")) {
            if ("multiple".equals(poll.getAsJsonObject().get("type").getAsString())) pollId = poll.getAsJsonObject().get("pollingId").getAsString();
        }
        ExploreBackend.api("action=User_polling_post&user_id=" + backend.addUser("15550507", "Cem Aydin", "508") + "&question_id=" + pollId + "&answer=Animals");
        ExploreBackend.api("action=User_polling_post&user_id=" + backend.addUser("15550508", "Dan Wu", "509") + "&question_id=" + pollId + "&answer=Travel");

        RecyclerView feed = openExplore();
        waitFor(() -> row(feed, 0).findViewById(R.id.tv_option3) != null);
        row(feed, 0).findViewById(R.id.tv_option3).performClick();

        waitFor(() -> row(feed, 0).findViewById(R.id.tv_percent_option3) != null);
        for (int percent : new int[]{R.id.tv_percent_option1, R.id.tv_percent_option2, R.id.tv_percent_option3}) {
            assertEquals("33.0%", ((TextView) row(feed, 0).findViewById(percent)).getText().toString());
        }
    }

    // Bob's phone likes Ann's post, with the backend's form and a QuickBlox push event: the Explore badge and the bell
    // count the one like until she opens them
    @Test
    public void aLikeByAnotherUserCountsOnTheBadgeAndTheBellUntilTheNotificationsAreOpened() throws Exception {
        String postId = ExploreBackend.postImage(me, "Harbour");
        openExplore();
        MainActivity activity = controller.get();
        waitFor(() -> ChatHelper.getInstance().isLogged());
        ExploreBackend.form("http://media.example/app/twiliovideo/CommonPushNotifications.php",
                "identity", "test15550500", "title", "Post Like", "message", "Post Like", "FromNumber", "15550501",
                "ToNumber", "15550500", "flag", "like", "post_id", postId, "postImageUrl", "photo.jpeg",
                "comment", "", "pushsid", "yyy");
        QBEvent like = new QBEvent();
        like.setUserIds(new StringifyArrayList<>(Collections.singletonList(QBStore.get().getChatUser().getId())));
        like.setMessage("{\"post_id\":\"" + postId + "\",\"title\":\"Post Like\",\"message\":\"Post Like\","
                + "\"FromNumber\":\"15550501\",\"ToNumber\":\"15550500\",\"flag\":\"like\"}");
        await(QBPushNotifications.createEvent(like)::performAsync);
        idle();
        // the host runs the push listener that FCM starts, for every push that reached this phone
        List<Service> listeners = new ArrayList<>();
        for (Intent push; (push = shadowOf(activity.getApplication()).getNextStartedService()) != null; ) {
            if ("com.google.firebase.MESSAGING_EVENT".equals(push.getAction())) {
                listeners.add(Robolectric.buildService(PushListenerService.class, push).create().startCommand(0, 1).get());
            }
        }
        waitFor(() -> listeners.stream().allMatch(listener -> shadowOf(listener).isStoppedBySelf()));
        idle();
        TextView badge = (TextView) ((ViewGroup) ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.bottom_tab_layout))
                .getChildAt(1)).getChildAt(0)).getChildAt(1);
        TextView bell = activity.findViewById(R.id.tv_notification_counter);
        assertEquals("1", badge.getText().toString());
        assertEquals("1", bell.getText().toString());

        activity.findViewById(R.id.iv_notification_bell).performClick();
        controller.pause();
        Robolectric.buildActivity(NotificationActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get().onBackPressed();
        controller.resume();
        waitFor(() -> "".contentEquals(badge.getText()) && bell.getVisibility() == View.GONE);
    }

    // a second tap on the Explore tab reloads the feed: first the posts kept in Room, then the backend's
    @Test
    public void reselectingTheTabKeepsThePostsListed() throws Exception {
        String bob = backend.addUser("15550505", "Bob Stone", "506");
        ExploreBackend.postImage(bob, "Harbour lights");
        RecyclerView feed = openExplore();
        waitFor(() -> "Harbour lights".equals(caption(row(feed, 1))));
        waitFor(() -> inRoom(() -> TallevoDatabase.getInstance(TallevoApp.get()).postDetailDao().findAll().size()) > 0);
        ExploreBackend.postImage(bob, "Low tide");

        ((ViewGroup) controller.get().findViewById(R.id.bottom_tab_layout)).getChildAt(1).performClick();
        Thread.sleep(300);    // the main thread stays idle while Room answers, as on a device
        waitFor(() -> "Low tide".equals(caption(row(feed, 1))) && "Harbour lights".equals(caption(row(feed, 2))));
    }

    private RecyclerView openExplore() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        ((ViewGroup) activity.findViewById(R.id.bottom_tab_layout)).getChildAt(1).performClick();
        idle();
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.tabs_viewpager + ":1").getView().findViewById(R.id.rv_stories);
    }

    // the row on screen at a position, scrolled to as the user does
    private static View row(RecyclerView feed, int position) {
        feed.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = feed.findViewHolderForAdapterPosition(position);
        return holder == null ? new View(feed.getContext()) : holder.itemView;
    }

    private static String caption(View row) {
        TextView caption = row.findViewById(R.id.tv_caption);
        return caption == null ? null : caption.getText().toString();
    }

    private static void assertLikes(RecyclerView feed, String count, int heart) {
        View row = row(feed, 1);
        assertEquals(count, ((TextView) row.findViewById(R.id.tv_number_of_likes)).getText().toString());
        assertEquals(heart, shadowOf(((ImageView) row.findViewById(R.id.iv_heart)).getDrawable()).getCreatedFromResId());
    }

    private String likesOnBackend(String postId) {
        JsonArray posts = ExploreBackend.api("action=GetPosts&user_id=" + me + "&PageNo=1&limit=10").getAsJsonArray("post_details");
        for (JsonElement post : posts) {
            JsonObject json = post.getAsJsonObject();
            if (postId.equals(json.get("id").getAsString())) return json.get("likesCount").getAsString();
        }
        return null;
    }
}
