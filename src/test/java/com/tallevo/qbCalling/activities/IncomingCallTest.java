package com.tallevo.qbCalling.activities;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.BaseSession;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.tallevo.Messages.Channels.PhoneContacts.db.Phonebook;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.R;
import com.tallevo.db_QMUser.QMUser;
import com.tallevo.qbCalling.utils.WebRtcSessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static com.tallevo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    @Test
    public void anIncomingCallOpensTheCallScreenAndIsAccepted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        useStandIns();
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
        inRoom(() -> {
            TallevoDatabase.getInstance(app).phonebookDao().save(new Phonebook("Bob Stone", "15550321"));
            return null;
        });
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
        waitFor(() -> inRoom(() -> database.qbDialogDao().findDialogByOppenetsIds(new SimpleSQLiteQuery(query))) != null);
        assertTrue(inRoom(() -> database.qmUserDao().getAllUsers()).stream().map(QMUser::getId).anyMatch(caller.getId()::equals));

        // a phone call starts: PhoneStatReceiver's broadcast hangs the call up
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
        waitFor(activity::isFinishing);
        assertEquals(BaseSession.QBRTCSessionState.QB_RTC_SESSION_CLOSED, session.getState());
        assertNull(WebRtcSessionManager.getInstance(app).getCurrentSession());
    }
}
