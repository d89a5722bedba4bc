package com.tallevo.qbCalling.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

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

import java.util.Collections;
import java.util.concurrent.Executors;

import static com.tallevo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest {

    @Test
    public void aVoiceCallFromAPrivateChatShowsTheCalleeAndHangsUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        useStandIns();
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE);
        WebRtcSessionManager.getInstance(app).setCurrentSession(null);
        QBUser me = signUp("15550360", "Ann Lee");
        QBUser bob = signUp("15550361", "Bob Stone");

        // Bob started a chat with me; he is in my phonebook
        signIn(bob);
        QBChatDialog dialog = await(callback -> ChatHelper.getInstance().createPrivateDialog(Collections.singletonList(me), callback));
        signIn(me);
        Executors.newSingleThreadExecutor().submit(() ->
                TallevoDatabase.getInstance(app).phonebookDao().save(new Phonebook("Bob Stone", "15550361"))).get();

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PrivateChatActivity.start(host, dialog, false);
        PrivateChatActivity chat = Robolectric.buildActivity(PrivateChatActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        chat.findViewById(R.id.iv_voice_call).performClick();

        Intent started = shadowOf(chat).getNextStartedActivity();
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
}
