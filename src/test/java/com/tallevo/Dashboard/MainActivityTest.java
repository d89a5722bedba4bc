package com.tallevo.Dashboard;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.tallevo.Explore.NewsFeeds.NewsFeedsFragment;
import com.tallevo.Messages.Channels.chatList.ChatsListFragment;
import com.tallevo.Profile.ProfileFragment;
import com.tallevo.R;
import com.tallevo.TallevoApp;
import com.tallevo.Wallet.WalletFragment;
import com.tallevo.messageServices.MessageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import java.util.Arrays;

import static com.tallevo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The dashboard of a signed-up user, against the QuickBlox and backend stand-ins
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        useStandIns();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void eachTabShowsItsFragment() throws Exception {
        signedUp("93700111000", "Ahmad Wali");
        MainActivity activity = startDashboard();
        AHBottomNavigation tabs = activity.findViewById(R.id.bottom_tab_layout);
        ViewPager pager = activity.findViewById(R.id.tabs_viewpager);
        Class<?>[] pages = {ChatsListFragment.class, NewsFeedsFragment.class, WalletFragment.class, ProfileFragment.class};
        for (int position : new int[]{1, 2, 3, 0}) {
            tabs.getChildAt(position).performClick();
            idle();
            assertEquals(position, pager.getCurrentItem());
            Fragment page = activity.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.tabs_viewpager + ":" + position);
            assertTrue(pages[position].isInstance(page));
            assertTrue(page.getUserVisibleHint() && page.getView() != null);
        }
    }

    @Test
    public void theChatBadgeCountsAnUnreadMessage() throws Exception {
        QBUser me = signedUp("93700111000", "Ahmad Wali");
        QBUser friend = signUp("93700999000", "Zahra Noori");
        // Zahra opened a chat with Ahmad before
        await(QBUsers.signIn(friend)::performAsync);
        QBChatDialog dialog = new QBChatDialog();
        dialog.setType(QBDialogType.PRIVATE);
        dialog.setOccupantsIds(Arrays.asList(me.getId()));
        QBChatDialog chat = await(QBRestChatService.createChatDialog(dialog)::performAsync);
        await(QBUsers.signOut()::performAsync);

        MainActivity activity = startDashboard();
        // the host runs the service the dashboard starts
        Intent service = shadowOf(TallevoApp.get()).getNextStartedService();
        assertEquals(MessageService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(MessageService.class, service).create().startCommand(0, 1);
        RecyclerView chats = activity.findViewById(R.id.rv_chatListChannels);
        waitFor(() -> chats.getAdapter() != null && chats.getAdapter().getItemCount() == 1);
        TextView chatBadge = (TextView) ((ViewGroup) ((ViewGroup) ((AHBottomNavigation) activity
                .findViewById(R.id.bottom_tab_layout)).getChildAt(0)).getChildAt(0)).getChildAt(1);
        assertEquals("", chatBadge.getText().toString());

        // and now writes to him
        QBChatMessage message = new QBChatMessage();
        message.setBody("Salaam");
        message.setSenderId(friend.getId());
        message.setSaveToHistory(true);
        message.setMarkable(true);
        chat.sendMessage(message, null);
        waitFor(() -> "1".equals(chatBadge.getText().toString()));
    }

    private MainActivity startDashboard() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller.get();
    }
}
