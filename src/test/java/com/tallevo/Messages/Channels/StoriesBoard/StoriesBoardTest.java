package com.tallevo.Messages.Channels.StoriesBoard;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.Dashboard.MainActivity;
import com.tallevo.Messages.Channels.StoriesData.StoriesDataActivity;
import com.tallevo.Messages.Channels.chatList.ChatsListFragment;
import com.tallevo.R;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.standin.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import static com.tallevo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
        signedUp("93700411000", "Ahmad Wali");
        String myUserId = SharedPrefsHelper.getInstance().get("user_id");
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
        layOut(board, 480, 200);
        board.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rl_chat_pic).performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(StoriesDataActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(bobUserId, started.getStringExtra("clicked_story_id"));
    }
}
