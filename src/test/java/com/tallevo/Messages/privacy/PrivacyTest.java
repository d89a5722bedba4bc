package com.tallevo.Messages.privacy;

import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBPrivacyList;
import com.quickblox.chat.model.QBPrivacyListItem;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.QBStore;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.TallevoApp;
import com.tallevo.db_QMUser.QMUser;
import com.tallevo.helpers.retrofitHelper.RetrofitRequest;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.standin.BackendServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Blocking a contact as ChatInfoFragment does: Privacy puts him on the QuickBlox privacy list "public", on the
// backend's block list and in Firestore's Block collection; unblocking takes him off all three.
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    private static final String MY_NUMBER = "15550100";
    private static final String FRIEND_NUMBER = "15550101";

    // every host the app names is served by the backend stand-in, through the proxy setting it documents
    @BeforeClass
    public static void useBackendStandIn() throws IOException {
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

    @Before
    public void resetQuickBlox() {
        QBStore.get().reset();
    }

    @Test
    public void aBlockedContactIsOnEveryBlockListUntilUnblocked() throws Exception {
        QBUser me = signUp(MY_NUMBER);
        QBUser friend = signUp(FRIEND_NUMBER);
        String myBackendId = BackendServer.store().addUser(MY_NUMBER, "Ann Lee", String.valueOf(me.getId()));
        String friendBackendId = BackendServer.store().addUser(FRIEND_NUMBER, "Bob Stone", String.valueOf(friend.getId()));
        SharedPrefsHelper.getInstance().saveQbUser(me);
        SharedPrefsHelper.getInstance().save("otp_verified_number", MY_NUMBER);
        SharedPrefsHelper.getInstance().save("user_id", myBackendId);
        QMUser contact = new QMUser();
        contact.setId(friend.getId());
        contact.setLogin(FRIEND_NUMBER);
        contact.setPhone(FRIEND_NUMBER);
        contact.setExternalId(friendBackendId);
        Executors.newSingleThreadExecutor().submit(() ->
                TallevoDatabase.getInstance(TallevoApp.get()).qmUserDao().save(contact)).get();
        QBUser signIn = new QBUser(me.getId());
        signIn.setLogin(MY_NUMBER);
        this.<Void>await(callback -> ChatHelper.getInstance().signIn(signIn, callback));
        String friendId = String.valueOf(friend.getId());

        assertTrue(change(listener -> Privacy.getInstance().blockUser(friendId, listener)));
        QBPrivacyList list = QBChatService.getInstance().getPrivacyListsManager().getPrivacyList("public");
        assertEquals(1, list.getItems().size());
        QBPrivacyListItem item = list.getItems().get(0);
        assertEquals(friendId, item.getValueForType());
        assertFalse(item.isAllow());
        waitFor(() -> blockedOnBackend(myBackendId).size() == 1);
        assertEquals(friendId, blockedOnBackend(myBackendId).get(0).getAsJsonObject().get("quickbloxID").getAsString());
        assertNotNull(blockDocument());
        assertTrue(Privacy.getInstance().isBlockedByMe(friend.getId()));

        assertTrue(change(listener -> Privacy.getInstance().unblockUser(friendId, listener)));
        assertNull(QBChatService.getInstance().getPrivacyListsManager().getPrivacyList("public"));
        waitFor(() -> blockedOnBackend(myBackendId).size() == 0);
        assertNull(blockDocument());
        assertFalse(Privacy.getInstance().isBlockedByMe(friend.getId()));
    }

    private static Object blockDocument() {
        return FirebaseFirestore.getInstance().collection("Block").document(MY_NUMBER + "-" + FRIEND_NUMBER)
                .get().getResult().getData();
    }

    private interface Change {
        void run(StatusListener<Boolean> listener);
    }

    private static boolean change(Change change) throws InterruptedException {
        AtomicReference<Boolean> result = new AtomicReference<>();
        change.run(new StatusListener<Boolean>() {
            @Override
            public void onSuccess(Boolean done) {
                result.set(done);
            }
        });
        waitFor(() -> result.get() != null);
        return result.get();
    }

    // the backend's block list of the user, as Privacy asks for it
    private static JsonArray blockedOnBackend(String userId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "GetBlockList");
        params.put("login_users_id", userId);
        params.put("detail_type", "full");
        AtomicReference<JsonObject> answer = new AtomicReference<>();
        AtomicReference<String> error = new AtomicReference<>();
        new RetrofitRequest(new RetrofitRequest.Listener() {
            @Override
            public void onRetrofitRequestSuccess(JsonObject response, String name) {
                answer.set(response);
            }

            @Override
            public void onRetrofitRequestError(String message, String name) {
                error.set(message);
            }

            @Override
            public void onRetrofitRequestServerError(String message, String name) {
                error.set(message);
            }
        }, "GetBlockList").postData("https://backend.example/app/api.php", params);
        try {
            waitFor(() -> answer.get() != null || error.get() != null);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        assertNull(error.get());
        return answer.get().getAsJsonArray("user_details");
    }

    private QBUser signUp(String number) throws InterruptedException {
        QBUser user = new QBUser();
        user.setLogin(number);
        user.setPassword(number);
        return await(callback -> QBUsers.signUp(user).performAsync(callback));
    }

    private interface Call<T> {
        void send(QBEntityCallback<T> callback);
    }

    private <T> T await(Call<T> call) throws InterruptedException {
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

    // runs the main looper, where the stand-ins and Retrofit answer, until the condition holds (10 s at most)
    private static void waitFor(Supplier<Boolean> condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.get() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("not done within 10 s", condition.get());
    }
}
