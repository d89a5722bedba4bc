package com.tallevo.Messages.Channels.StoriesData;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.tallevo.Messages.Channels.StoriesBoard.StoriesContract;
import com.tallevo.Messages.Channels.StoriesData.StoriesDataResult.GetStoriesDataResult;
import com.tallevo.Messages.Channels.StoriesData.StoriesDataResult.StoryDataDetail;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.R;
import com.tallevo.TallevoApp;
import com.tallevo.Utility.AppUtils;
import com.tallevo.helpers.retrofitHelper.RetrofitClient;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.standin.BackendServer;
import com.tallevo.standin.BackendStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static com.tallevo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoriesDataActivityTest {

    @Test
    public void aUsersTwoStoriesShowInOrderAndAreMarkedRead() throws Exception {
        useStandIns();
        BackendStore backend = BackendServer.store();
        String myUserId = backend.addUser("15550300", "Ann Lee", "301");
        String bobUserId = backend.addUser("15550301", "Bob Stone", "302");
        AppUtils.getUserPrefereneces(TallevoApp.get()).edit().putString("user_id", myUserId).apply();
        addStory(bobUserId, "first.jpg");
        addStory(bobUserId, "second.jpg");

        StoriesDataActivity activity = Robolectric.buildActivity(StoriesDataActivity.class,
                viewerIntent(bobUserId, "15550301", "Bob Stone")).setup().get();
        waitFor(() -> activity.storyDataDetails != null);
        assertEquals(2, activity.storyDataDetails.size());
        assertTrue(shown(activity).getFile().endsWith("first.jpg"));
        waitFor(() -> "1".equals(storiesSeenBy(bobUserId, myUserId).get(0).getIsRead()));
        assertEquals("0", storiesSeenBy(bobUserId, myUserId).get(1).getIsRead());

        // a tap on the right goes on to the next story, then past the last one closes the viewer
        activity.findViewById(R.id.v_skip).performClick();
        assertTrue(shown(activity).getFile().endsWith("second.jpg"));
        waitFor(() -> "1".equals(storiesSeenBy(bobUserId, myUserId).get(1).getIsRead()));
        activity.findViewById(R.id.v_skip).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deletingTheOwnStoryRemovesIt() throws Exception {
        useStandIns();
        String myUserId = BackendServer.store().addUser("15550310", "Ann Lee", "311");
        AppUtils.getUserPrefereneces(TallevoApp.get()).edit().putString("user_id", myUserId).apply();
        addStory(myUserId, "mine.jpg");

        StoriesDataActivity activity = Robolectric.buildActivity(StoriesDataActivity.class,
                viewerIntent(myUserId, "15550310", "You")).setup().get();
        waitFor(() -> activity.storyDataDetails != null);
        waitFor(() -> roomStories(myUserId).size() == 1);

        activity.findViewById(R.id.iv_story_options).performClick();
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(TallevoApp.get().getString(R.string.delete_story), options.getAdapter().getItem(1).toString());
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);

        // it was the only story: the viewer closes, and neither the backend nor Room has it
        waitFor(activity::isFinishing);
        assertEquals("No data found", service().getStoriesData("getStoriesData", myUserId, myUserId).execute().body().getMsg());
        waitFor(() -> roomStories(myUserId).isEmpty());
    }

    @Test
    public void aReplyOpensThePrivateChatWithThatUser() throws Exception {
        useStandIns();
        QBUser me = signUp("15550320", "Ann Lee");
        QBUser bob = signUp("15550321", "Bob Stone");
        await(QBUsers.signIn(me)::performAsync);
        SharedPrefsHelper.getInstance().saveQbUser(me);
        BackendStore backend = BackendServer.store();
        String myUserId = backend.addUser("15550320", "Ann Lee", String.valueOf(me.getId()));
        String bobUserId = backend.addUser("15550321", "Bob Stone", String.valueOf(bob.getId()));
        AppUtils.getUserPrefereneces(TallevoApp.get()).edit().putString("user_id", myUserId).apply();
        addStory(bobUserId, "bob.jpg");

        StoriesDataActivity activity = Robolectric.buildActivity(StoriesDataActivity.class,
                viewerIntent(bobUserId, "15550321", "Bob Stone")).setup().get();
        waitFor(() -> activity.storyDataDetails != null);

        // no chat with Bob yet: the chat list gets both users back and makes the private chat
        activity.send_message.performClick();
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        @SuppressWarnings("unchecked")
        ArrayList<QBUser> users = (ArrayList<QBUser>) shadowOf(activity).getResultIntent().getSerializableExtra("CREATE_CHAT");
        assertEquals(me.getId(), users.get(0).getId());
        assertEquals(bob.getId(), users.get(1).getId());
    }

    // Ann replies to a story of Bob, whom the backend has without a QuickBlox id: she is told he doesn't exist, and the viewer closes
    @Test
    public void aReplyToAUserWithoutAQuickBloxIdSaysHeDoesNotExist() throws Exception {
        useStandIns();
        BackendStore backend = BackendServer.store();
        String myUserId = backend.addUser("15550330", "Ann Lee", "331");
        String bobUserId = backend.addUser("15550331", "Bob Stone", "");
        AppUtils.getUserPrefereneces(TallevoApp.get()).edit().putString("user_id", myUserId).apply();
        addStory(bobUserId, "bob.jpg");

        StoriesDataActivity activity = Robolectric.buildActivity(StoriesDataActivity.class,
                viewerIntent(bobUserId, "15550331", "Bob Stone")).setup().get();
        waitFor(() -> activity.storyDataDetails != null);
        activity.send_message.performClick();
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.user_not_exist), ShadowToast.getTextOfLatestToast());
    }

    private static StoryDataDetail shown(StoriesDataActivity activity) {
        return activity.storyDataDetails.get(activity.counter);
    }

    private static Intent viewerIntent(String userId, String number, String name) {
        // as the stories board starts it
        return new Intent(TallevoApp.get(), StoriesDataActivity.class)
                .putExtra("clicked_story_id", userId)
                .putExtra("clicked_story_user_number", number)
                .putExtra("clicked_story_user_name", name);
    }

    private static StoriesContract.Service service() {
        return RetrofitClient.getRetrofit().create(StoriesContract.Service.class);
    }

    private static List<StoryDataDetail> storiesSeenBy(String userId, String viewerId) {
        try {
            GetStoriesDataResult result = service().getStoriesData("getStoriesData", userId, viewerId).execute().body();
            return result.getStoryDetails();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static List<StoryDataDetail> roomStories(String userId) {
        return inRoom(() -> TallevoDatabase.getInstance(TallevoApp.get()).storyDataDetailDao().findAll(userId));
    }
}
