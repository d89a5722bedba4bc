package com.tallevo.quickBlox;

import android.os.Bundle;
import android.os.Looper;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.QBStore;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// As the chat list and PrivateChatActivity use ChatHelper: a private dialog with a contact is created (its custom
// data naming both numbers), a message is sent in it, and the history the chat screen loads holds it.
@RunWith(RobolectricTestRunner.class)
public class ChatHelperTest {

    private static final String MY_NUMBER = "15550100";
    private static final String FRIEND_NUMBER = "15550101";

    @Before
    public void resetQuickBlox() {
        QBStore.get().reset();
    }

    @Test
    public void aMessageSentInANewPrivateDialogIsInItsHistory() throws Exception {
        QBUser me = signUp(MY_NUMBER);
        QBUser friend = signUp(FRIEND_NUMBER);
        SharedPrefsHelper.getInstance().save("otp_verified_number", MY_NUMBER);
        QBUser signIn = new QBUser(me.getId());
        signIn.setLogin(MY_NUMBER);
        this.<Void>await(callback -> ChatHelper.getInstance().signIn(signIn, callback));

        QBChatDialog dialog = await(callback -> ChatHelper.getInstance().createPrivateDialog(Arrays.asList(friend), callback));
        assertEquals(QBDialogType.PRIVATE, dialog.getType());
        assertTrue(dialog.getOccupants().containsAll(Arrays.asList(me.getId(), friend.getId())));
        assertEquals(MY_NUMBER + "-" + FRIEND_NUMBER, dialog.getCustomData().getString("number"));

        QBChatMessage message = new QBChatMessage();
        message.setBody("Hello Bob");
        message.setSaveToHistory(true);
        message.setMarkable(true);
        message.setDateSent(System.currentTimeMillis() / 1000);
        message.setProperty("msg_status", "-2");
        this.<Void>await(callback -> dialog.sendMessage(message, callback));

        ArrayList<QBChatMessage> history = await(callback ->
                ChatHelper.getInstance().loadChatHistory(dialog, 0, 0L, callback));
        assertEquals(1, history.size());
        assertEquals(message.getId(), history.get(0).getId());
        assertEquals("Hello Bob", history.get(0).getBody());
        assertEquals(friend.getId(), history.get(0).getRecipientId());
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
