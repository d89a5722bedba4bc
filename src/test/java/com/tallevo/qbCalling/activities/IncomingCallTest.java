package com.tallevo.qbCalling.activities;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.BaseSession;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.squareup.picasso.PicassoProvider;
import com.tallevo.Messages.Channels.PhoneContacts.db.Phonebook;
import com.tallevo.Messages.Channels.chatList.db.QBDialog;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.R;
import com.tallevo.db_QMUser.QMUser;
import com.tallevo.qbCalling.utils.WebRtcSessionManager;
import com.tallevo.quickBlox.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    @Test
    public void anIncomingCallOpensTheCallScreenAndIsAccepted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class); // the host creates the manifest's providers
        WebRtcSessionManager.getInstance(app).setCurrentSession(null);
        QBUser me = signUp("15550320", "Ann Lee");
        QBUser caller = signUp("15550321", "Bob Stone");

        // Bob calls me while I am away; the stand-in rings me at my next chat login
        signIn(caller);
        Map<String, String> userInfo = new HashMap<>();
        userInfo.put("callBy", "15550321");
        userInfo.put("isGroup", "false");
        QBRTCSession session = QBRTCClient.getInstance(app).createNewSessionWithOpponents(
                Collections.singletonList(me.getId()), QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO);
        session.startCall(userInfo);

        // the app as it starts: the session manager listens, and I come back to chat
        WebRtcSessionManager.getInstance(app);
        signIn(me);
        waitFor(() -> WebRtcSessionManager.getInstance(app).getCurrentSession() == session);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());

        // the call screen of an incoming call rings with Bob's name, and connects nothing until I answer
        Executors.newSingleThreadExecutor().submit(() ->
                TallevoDatabase.getInstance(app).phonebookDao().save(new Phonebook("Bob Stone", "15550321"))).get();
        CallActivity activity = Robolectric.buildActivity(CallActivity.class, started).setup().get();
        AlertDialog ringing = (AlertDialog) ShadowDialog.getLatestDialog();
        waitFor(() -> "Bob Stone".equals(((TextView) ringing.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString()));
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container));
        assertEquals(BaseSession.QBRTCSessionState.QB_RTC_SESSION_PENDING, session.getState());

        // answered, it shows the call, and the timer runs once it is connected
        ringing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.findViewById(R.id.tv_calling) != null);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.tv_calling).getVisibility());
        waitFor(() -> activity.findViewById(R.id.chronometer_timer_audio_call).getVisibility() == View.VISIBLE);
        assertEquals(BaseSession.QBRTCSessionState.QB_RTC_SESSION_CONNECTED, session.getState());

        // Bob goes to my local users, and the private dialog with him to my local dialogs
        TallevoDatabase database = TallevoDatabase.getInstance(app);
        String query = String.format(app.getString(R.string.query_get_private_dialog_by_user_id), caller.getId());
        waitFor(() -> query(() -> database.qbDialogDao().findDialogByOppenetsIds(new SimpleSQLiteQuery(query))) != null);
        assertTrue(query(() -> database.qmUserDao().getAllUsers()).stream().map(QMUser::getId).anyMatch(caller.getId()::equals));

        // a phone call starts: PhoneStatReceiver's broadcast hangs the call up
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        waitFor(activity::isFinishing);
        assertEquals(BaseSession.QBRTCSessionState.QB_RTC_SESSION_CLOSED, session.getState());
        assertNull(WebRtcSessionManager.getInstance(app).getCurrentSession());
    }

    // Room refuses the main thread
    private static <T> T query(Callable<T> query) {
        try {
            return Executors.newSingleThreadExecutor().submit(query).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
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
