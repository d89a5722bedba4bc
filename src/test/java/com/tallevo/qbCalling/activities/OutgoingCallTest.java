package com.tallevo.qbCalling.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.BaseSession;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.tallevo.Messages.Channels.PhoneContacts.db.Phonebook;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.newDialogsActivity.PrivateChatActivity;
import com.tallevo.R;
import com.tallevo.qbCalling.utils.WebRtcSessionManager;
import com.tallevo.quickBlox.ChatHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static com.tallevo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest {

    @Test
    public void aVoiceCallFromAPrivateChatShowsTheCalleeAndHangsUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        useStandIns();
        QBUser me = signUp("15550360", "Ann Lee");
        QBUser bob = signUp("15550361", "Bob Stone");

        // Bob is in my phonebook
        inRoom(() -> {
            TallevoDatabase.getInstance(app).phonebookDao().save(new Phonebook("Bob Stone", "15550361"));
            return null;
        });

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
        useStandIns();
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
}
