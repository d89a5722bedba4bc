package com.tallevo.qbCalling.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.BaseSession;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.squareup.picasso.PicassoProvider;
import com.tallevo.Messages.Channels.PhoneContacts.db.Phonebook;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.newDialogsActivity.PrivateChatActivity;
import com.tallevo.R;
import com.tallevo.qbCalling.utils.WebRtcSessionManager;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest {

    @Test
    public void aVoiceCallFromAPrivateChatShowsTheCalleeAndHangsUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QBUser me = signUp("15550360", "Ann Lee");
        QBUser bob = signUp("15550361", "Bob Stone");

        // Bob is in my phonebook
        Executors.newSingleThreadExecutor().submit(() ->
                TallevoDatabase.getInstance(app).phonebookDao().save(new Phonebook("Bob Stone", "15550361"))).get();

        Intent started = callFromOurChat(me, bob);
        assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
        QBRTCSession session = WebRtcSessionManager.getInstance(app).getCurrentSession();
        assertEquals(Collections.singletonList(bob.getId()), session.getOpponents());

        CallActivity activity = Robolectric.buildActivity(CallActivity.class, started).setup().get();
        assertEquals(BaseSession.QBRTCSessionState.QB_RTC_SESSION_PENDING, session.getState());
        TextView name = activity.findViewById(R.id.text_caller_name);
        waitFor(() -> "Bob Stone".equals(name.getText().toString()));

        activity.findViewById(R.id.button_hangup_call).performClick();
        waitFor(activity::isFinishing);
        assertEquals(BaseSession.QBRTCSessionState.QB_RTC_SESSION_CLOSED, session.getState());
        assertNull(WebRtcSessionManager.getInstance(app).getCurrentSession());
        // the chat gets its note of the call when it shows again
        QBChatMessage note = ChatHelper.getInstance().getCallChatMsg();
        assertEquals("audio", note.getProperty("callNotificationType"));
        assertEquals("missedNoAnswer", note.getProperty("callNotificationState"));
    }

    @Test
    public void aCallRejectedOnTheOtherPhoneEndsOnMine() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        QBUser me = signUp("15550362", "Ann Lee");
        QBUser bob = signUp("15550363", "Bob Stone");
        CallActivity mine = Robolectric.buildActivity(CallActivity.class, callFromOurChat(me, bob)).setup().get();
        QBRTCSession session = WebRtcSessionManager.getInstance(app).getCurrentSession();

        // Bob's phone, which has no call of its own, rings when he comes to chat, and he rejects the call
        WebRtcSessionManager.getInstance(app).setCurrentSession(null);
        signIn(bob);
        waitFor(() -> WebRtcSessionManager.getInstance(app).getCurrentSession() == session);
        CallActivity his = Robolectric.buildActivity(CallActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        waitFor(mine::isFinishing);
        assertTrue(his.isFinishing());
        assertEquals(BaseSession.QBRTCSessionState.QB_RTC_SESSION_CLOSED, session.getState());
    }

    // Bob started a chat with me, and I call him from it on my phone, which has no call yet: the call screen as
    // the chat starts it
    private static Intent callFromOurChat(QBUser me, QBUser bob) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class); // the host creates the manifest's providers
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
        WebRtcSessionManager.getInstance(app).setCurrentSession(null);
        signIn(bob);
        QBChatDialog dialog = await(callback -> ChatHelper.getInstance().createPrivateDialog(Collections.singletonList(me), callback));
        signIn(me);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PrivateChatActivity.start(host, dialog, false);
        PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        chat.findViewById(R.id.iv_voice_call).performClick();
        return shadowOf(chat).getNextStartedActivity();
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

    // signed in to QuickBlox and its chat, with the user and number saved where the app reads them
    private static void signIn(QBUser user) throws Exception {
        await(QBUsers.signIn(user)::performAsync);
        await(callback -> QBChatService.getInstance().login(user, callback));
        SharedPrefsHelper.getInstance().saveQbUser(user);
        SharedPrefsHelper.getInstance().save("otp_verified_number", user.getLogin());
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

    // the main looper runs the posted work; the backend and Room answer on their own threads, so wait in real time
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
