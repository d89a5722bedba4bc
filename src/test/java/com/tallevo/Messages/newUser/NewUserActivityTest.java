package com.tallevo.Messages.newUser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.QBStore;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.tallevo.Messages.qb_msgs.newDialogsActivity.PrivateChatActivity;
import com.tallevo.TallevoApp;
import com.tallevo.quickBlox.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

// A chat with a user given by number and QuickBlox id, against the QuickBlox stand-in
@RunWith(RobolectricTestRunner.class)
public class NewUserActivityTest {

    @Test
    public void aNewUserGetsAPrivateChat() throws Exception {
        QBStore.get().reset();
        QBUser me = signUp("93700666000");
        QBUser farid = signUp("93700777000");
        SharedPrefsHelper.getInstance().saveQbUser(me);
        SharedPrefsHelper.getInstance().save("otp_verified_number", me.getLogin());
        await(QBUsers.signIn(me)::performAsync);

        Intent intent = new Intent(TallevoApp.get(), NewUserActivity.class);
        intent.putExtra("user_name", farid.getLogin());
        intent.putExtra("quickbloxID", String.valueOf(farid.getId()));
        NewUserActivity activity = Robolectric.buildActivity(NewUserActivity.class, intent).setup().get();

        waitFor(activity::isFinishing);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        String dialogId = chat.getStringExtra("QB_CHAT_DIALOG");
        assertTrue(QBStore.get().findDialog(dialogId).getOccupants().contains(farid.getId()));
        assertTrue(QBStore.get().findDialog(dialogId).getOccupants().contains(me.getId()));
    }

    private static QBUser signUp(String number) throws Exception {
        QBUser user = new QBUser();
        user.setLogin(number);
        user.setPassword(number);
        QBUser created = await(QBUsers.signUp(user)::performAsync);
        created.setPassword(number);
        return created;
    }

    private interface Call<T> {
        void perform(QBEntityCallback<T> callback);
    }

    private static <T> T await(Call<T> call) throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        call.perform(new QBEntityCallback<T>() {
            @Override
            public void onSuccess(T result, Bundle bundle) {
                answer.set(result);
                done.set(true);
            }

            @Override
            public void onError(QBResponseException e) {
                answer.set(e);
                done.set(true);
            }
        });
        waitFor(done::get);
        if (answer.get() instanceof QBResponseException) throw (QBResponseException) answer.get();
        @SuppressWarnings("unchecked") T result = (T) answer.get();
        return result;
    }

    // the QuickBlox stand-in answers on the main looper
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }
}
