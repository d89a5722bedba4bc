package com.tallevo.Messages;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.QBStore;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.tallevo.Messages.Channels.chatList.db.DialogTransformUtils;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.squareup.picasso.PicassoProvider;
import com.tallevo.R;
import com.tallevo.TallevoApp;
import com.tallevo.db_QMUser.QMUser;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.standin.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// What the attachment and chat-info tests share: the stand-in servers, two users who chat, the chat screen
// opened on their dialog as the chat list opens it, and waiting for the stand-ins' answers.
public class AttachTestSupport {

    public static final String MY_NUMBER = "15550100";
    public static final String FRIEND_NUMBER = "15550101";

    public static QBUser me;
    public static QBUser friend;
    public static String myBackendId;
    public static String friendBackendId;

    // every host the app names is served by the backend stand-in, through the proxy setting it documents
    public static void startServers() throws IOException {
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

    // me and my friend signed up; I am the one signed in on this device, with the permissions the chat asks for
    public static void signUpBoth() throws Exception {
        QBStore.get().reset();
        friend = signUp(FRIEND_NUMBER);
        me = signUp(MY_NUMBER);
        friendBackendId = BackendServer.store().addUser(FRIEND_NUMBER, "Bob Stone", String.valueOf(friend.getId()));
        myBackendId = BackendServer.store().addUser(MY_NUMBER, "Ann Lee", String.valueOf(me.getId()));
        signInAs(me, MY_NUMBER);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
    }

    // signs me or my friend in on this device, as the sign-up screens leave it
    public static void signInAs(QBUser user, String number) throws Exception {
        String backendId = MY_NUMBER.equals(number) ? myBackendId : friendBackendId;
        SharedPrefsHelper.getInstance().saveQbUser(user);
        SharedPrefsHelper.getInstance().save("otp_verified_number", number);
        SharedPrefsHelper.getInstance().save("user_id", backendId);
        QBUser signIn = new QBUser(user.getId());
        signIn.setLogin(number);
        signIn.setPassword(number);
        AttachTestSupport.<Void>await(callback -> ChatHelper.getInstance().signIn(signIn, callback));
    }

    public static QBUser signUp(String number) throws InterruptedException {
        QBUser user = new QBUser();
        user.setLogin(number);
        user.setPassword(number);
        user.setFullName(number);
        return await(callback -> QBUsers.signUp(user).performAsync(callback));
    }

    public static QBChatDialog privateDialog() throws InterruptedException {
        return await(callback -> ChatHelper.getInstance().createPrivateDialog(Arrays.asList(friend), callback));
    }

    // what the chat list keeps in Room for the chat screens: the dialog, and my friend as a registered contact
    public static void keepInRoom(QBChatDialog dialog) throws Exception {
        QMUser contact = new QMUser();
        contact.setId(friend.getId());
        contact.setLogin(FRIEND_NUMBER);
        contact.setPhone(FRIEND_NUMBER);
        contact.setExternalId(friendBackendId);
        Executors.newSingleThreadExecutor().submit(() -> {
            TallevoDatabase.getInstance(TallevoApp.get()).qmUserDao().save(contact);
            TallevoDatabase.getInstance(TallevoApp.get()).qbDialogDao().save(DialogTransformUtils.createLocalDialog(dialog));
        }).get();
    }

    // the chat screen as ChatsListFragment.goToChatActivity starts it
    public static <A extends Activity> A openChat(Class<A> screen, QBChatDialog dialog) throws InterruptedException {
        // on a device the merged manifest's PicassoProvider gives Picasso.get() its context
        Robolectric.setupContentProvider(PicassoProvider.class, "com.tallevo.com.squareup.picasso");
        Intent intent = new Intent(TallevoApp.get(), screen);
        intent.putExtra("QB_CHAT_DIALOG", dialog);
        intent.putExtra("intent_from_notification", false);
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent).setup();
        A chat = controller.get();
        // ready once the friend's name is known and the messages' list has its adapter
        waitFor(() -> ((RecyclerView) chat.findViewById(R.id.rv_chat_list)).getAdapter() != null);
        idleFor(500);
        return chat;
    }

    public static Fragment shownFragment(FragmentActivity activity, Class<? extends Fragment> type) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    // the messages of the dialog that the QuickBlox stand-in holds
    public static List<QBChatMessage> history(QBChatDialog dialog) {
        return new ArrayList<>(QBStore.get().getHistory(dialog.getDialogId()));
    }

    public static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    public interface Call<T> {
        void send(QBEntityCallback<T> callback);
    }

    public static <T> T await(Call<T> call) throws InterruptedException {
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<QBResponseException> error = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        call.send(new QBEntityCallback<T>() {
            @Override
            public void onSuccess(T value, Bundle bundle) {
                result.set(value);
                done.set(true);
            }

            @Override
            public void onError(QBResponseException e) {
                error.set(e);
                done.set(true);
            }
        });
        waitFor(done::get);
        if (error.get() != null) throw new AssertionError(error.get().getMessage());
        return result.get();
    }

    // runs the main looper, where the stand-ins answer, until the condition holds (15 s at most)
    public static void waitFor(Supplier<Boolean> condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.get() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("not done within 15 s", condition.get());
    }

    // lets the screen's background work and delayed posts run for a while
    public static void idleFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }
}
