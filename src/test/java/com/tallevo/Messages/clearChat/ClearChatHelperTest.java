package com.tallevo.Messages.clearChat;

import android.os.Bundle;
import android.os.Looper;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogCustomData;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.QBStore;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// Clearing a private chat as the chat list and ChatInfoFragment do: the friend clears first, then I do; the
// dialog's custom data in QuickBlox then lists both our numbers under clearChat, beside the dialog's numbers.
@RunWith(RobolectricTestRunner.class)
public class ClearChatHelperTest {

    private static final String MY_NUMBER = "15550100";
    private static final String FRIEND_NUMBER = "15550101";

    @Before
    public void resetQuickBlox() {
        QBStore.get().reset();
    }

    @Test
    public void clearingAddsMyNumberAndKeepsTheOthers() throws Exception {
        QBUser me = signUp(MY_NUMBER);
        QBUser friend = signUp(FRIEND_NUMBER);

        signIn(friend);
        QBChatDialog dialog = await(callback -> ChatHelper.getInstance().createPrivateDialog(Arrays.asList(me), callback));
        clear(dialog);

        signIn(me);
        QBChatDialog mine = await(callback -> ChatHelper.getInstance().getDialogById(dialog.getDialogId(), callback));
        clear(mine);

        QBChatDialog stored = await(callback -> ChatHelper.getInstance().getDialogById(dialog.getDialogId(), callback));
        JSONObject number = new JSONObject(stored.getCustomData().getString("number"));
        assertEquals(FRIEND_NUMBER + "-" + MY_NUMBER, number.getString("number"));
        assertEquals(new HashSet<>(Arrays.asList(FRIEND_NUMBER, MY_NUMBER)),
                new HashSet<>(Arrays.asList(number.getString("clearChat").split(","))));
        assertEquals("false", stored.getCustomData().getString("isAllowed"));
    }

    private void clear(QBChatDialog dialog) throws InterruptedException {
        AtomicReference<QBChatDialog> updated = new AtomicReference<>();
        AtomicReference<String> error = new AtomicReference<>();
        ClearChatHelper.clear(new QBDialogCustomData("PrivateDialog"), dialog, new StatusListener<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog result) {
                updated.set(result);
            }

            @Override
            public void onError(String message) {
                error.set(message);
            }
        });
        waitFor(() -> updated.get() != null || error.get() != null);
        assertEquals(null, error.get());
    }

    // the user of the phone: his number in the preferences, signed in to QuickBlox and chat
    private void signIn(QBUser user) throws InterruptedException {
        SharedPrefsHelper.getInstance().save("otp_verified_number", user.getLogin());
        QBUser signIn = new QBUser(user.getId());
        signIn.setLogin(user.getLogin());
        this.<Void>await(callback -> ChatHelper.getInstance().signIn(signIn, callback));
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

    // runs the main looper, where the QuickBlox stand-in answers, until the condition holds (10 s at most)
    private static void waitFor(Supplier<Boolean> condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.get() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("not done within 10 s", condition.get());
    }
}
