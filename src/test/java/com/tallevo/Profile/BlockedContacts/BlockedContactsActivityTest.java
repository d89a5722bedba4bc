package com.tallevo.Profile.BlockedContacts;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.privacy.Privacy;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.Profile.BlockedContacts.BlockedContactsModel.GetBlockedContacts;
import com.tallevo.R;
import com.tallevo.TallevoApp;
import com.tallevo.db_QMUser.QMUser;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.standin.BackendServer;
import com.tallevo.standin.BackendStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlockedContactsActivityTest {

    @Test
    public void aBlockedUserListedIsUnblocked() throws Exception {
        useBackendStandIn();
        QBUser me = signUp("15550200", "Ann Lee");
        QBUser friend = signUp("15550201", "Bob Stone");
        BackendStore backend = BackendServer.store();
        String myUserId = backend.addUser("15550200", "Ann Lee", String.valueOf(me.getId()));
        String friendUserId = backend.addUser("15550201", "Bob Stone", String.valueOf(friend.getId()));

        // signed in as the sign-up leaves it, with Bob in the local users as a chat with him leaves him
        await(QBUsers.signIn(me)::performAsync);
        await(callback -> QBChatService.getInstance().login(me, callback));
        SharedPrefsHelper.getInstance().saveQbUser(me);
        SharedPrefsHelper.getInstance().save("user_id", myUserId);
        SharedPrefsHelper.getInstance().save("otp_verified_number", "15550200");
        QMUser bob = QMUser.convert(friend);
        bob.setPhone("15550201");
        bob.setExternalId(friendUserId);
        Executors.newSingleThreadExecutor().submit(() ->
                TallevoDatabase.getInstance(TallevoApp.get()).qmUserDao().save(bob)).get();

        AtomicReference<Boolean> blocked = new AtomicReference<>();
        Privacy.getInstance().blockUser(String.valueOf(friend.getId()), new StatusListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                blocked.set(result);
            }
        });
        waitFor(() -> blocked.get() != null);
        assertTrue(blocked.get());

        waitFor(() -> backendBlockCount() == 1);

        BlockedContactsActivity activity = Robolectric.buildActivity(BlockedContactsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_blocked_contacts);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bob Stone", ((TextView) row.findViewById(R.id.tv_blocked_name)).getText().toString());
        assertEquals("+15550201", ((TextView) row.findViewById(R.id.tv_blocked_number)).getText().toString());

        row.findViewById(R.id.tv_unblock).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_blocked_contacts).getVisibility());
        assertNull(QBChatService.getInstance().getPrivacyListsManager().getPrivacyList("public"));

        // the backend no longer lists him either
        waitFor(() -> backendBlockCount() == 0);
        BlockedContactsActivity again = Robolectric.buildActivity(BlockedContactsActivity.class).setup().get();
        waitFor(() -> again.findViewById(R.id.tv_no_blocked_contacts).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.rv_blocked_contacts)).getAdapter().getItemCount());
    }

    // how many users the backend lists as blocked by me, asked as the app asks (Privacy, GetBlockList)
    private static int backendBlockCount() {
        AtomicReference<Object> answer = new AtomicReference<>();
        Privacy.getInstance().getBlockIdsFromServer(new StatusListener<GetBlockedContacts>() {
            @Override
            public void onSuccess(GetBlockedContacts result) {
                answer.set(result == null ? 0 : result.getUserDetails().size());
            }

            @Override
            public void onError(String message) {
                answer.set(message);
            }
        });
        try {
            waitFor(() -> answer.get() != null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (answer.get() instanceof String) throw new AssertionError(answer.get());
        return (Integer) answer.get();
    }

    // every host the app names is served by the backend stand-in, through the proxy setting it documents
    private static void useBackendStandIn() throws Exception {
        String port = String.valueOf(BackendServer.start());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", new File("target/standin/truststore.p12").getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        }
    }

    private static QBUser signUp(String number, String name) throws Exception {
        QBUser user = new QBUser();
        user.setLogin(number);
        user.setPassword("secret-" + number);
        user.setFullName(name);
        QBUser created = await(QBUsers.signUp(user)::performAsync);
        created.setPassword(user.getPassword());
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

    // the main looper runs the posted work; the backend answers on OkHttp's threads, so wait in real time
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
