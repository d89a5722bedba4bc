package com.tallevo.Dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.QBStore;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.squareup.picasso.PicassoProvider;
import com.tallevo.Explore.NewsFeeds.NewsFeedsFragment;
import com.tallevo.Messages.Channels.chatList.ChatsListFragment;
import com.tallevo.Profile.ProfileFragment;
import com.tallevo.R;
import com.tallevo.TallevoApp;
import com.tallevo.Wallet.WalletFragment;
import com.tallevo.messageServices.MessageService;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.standin.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

// The dashboard of a signed-up user, against the QuickBlox and backend stand-ins
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        QBStore.get().reset();
        // the host creates the providers the manifest declares (Picasso's gives it its context); Robolectric does not
        Robolectric.setupContentProvider(PicassoProvider.class, "com.tallevo.com.squareup.picasso");
        String port = String.valueOf(BackendServer.start());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        if (System.getProperty("javax.net.ssl.trustStore") == null)
            System.setProperty("javax.net.ssl.trustStore", new File("target/standin/truststore.p12").getAbsolutePath());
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
        QBUser friend = qbSignUp("93700999000", "Zahra Noori");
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

    // as the sign-up leaves a user: signed up with QuickBlox and the backend, and saved
    private static QBUser signedUp(String number, String name) throws Exception {
        QBUser me = qbSignUp(number, name);
        SharedPrefsHelper.getInstance().saveQbUser(me);
        SharedPrefsHelper.getInstance().save("user_id", BackendServer.store().addUser(number, name, String.valueOf(me.getId())));
        SharedPrefsHelper.getInstance().save("otp_verified_number", number);
        SharedPrefsHelper.getInstance().save("qb_user_full_name", name);
        return me;
    }

    private static QBUser qbSignUp(String number, String name) throws Exception {
        QBUser user = new QBUser();
        user.setLogin(number);
        user.setPassword(number);
        user.setFullName(name);
        QBUser created = await(QBUsers.signUp(user)::performAsync);
        created.setPassword(number);
        return created;
    }

    private interface Call<T> {
        void perform(QBEntityCallback<T> callback);
    }

    private static <T> T await(Call<T> call) throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        call.perform(new QBEntityCallback<T>() {
            @Override
            public void onSuccess(T result, Bundle bundle) {
                answer.set(result == null ? Boolean.TRUE : result);
            }

            @Override
            public void onError(QBResponseException e) {
                answer.set(e);
            }
        });
        waitFor(() -> answer.get() != null);
        if (answer.get() instanceof QBResponseException) throw (QBResponseException) answer.get();
        @SuppressWarnings("unchecked") T result = answer.get() == Boolean.TRUE ? null : (T) answer.get();
        return result;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    // the main looper runs the posted (and delayed) work; the backend answers on OkHttp's threads, so wait in real time
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out; toast: " + ShadowToast.getTextOfLatestToast());
            idle();
            Thread.sleep(10);
        }
    }
}
