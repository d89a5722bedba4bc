package com.tallevo.call_logs;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.tallevo.Dashboard.MainActivity;
import com.tallevo.Messages.AttachTestSupport;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.newDialogsActivity.PrivateChatActivity;
import com.tallevo.R;
import com.tallevo.qbCalling.activities.CallActivity;
import com.tallevo.qbCalling.utils.WebRtcSessionManager;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.standin.BackendStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static com.tallevo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallLogActivityTest {

    @Test
    public void theLogListsTheCallsKeepsTheMissedOneAndCallsBackFromARow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStore backend = useStandIns();
        aPhoneWithNoCallYet();
        QBUser me = signUp("15550330", "Ann Lee");
        QBUser friend = signUp("15550331", "Bob Stone");
        signIn(me);

        // the backend logged two calls: mine to Bob, and Bob's that I did not answer
        String members = me.getId() + "," + friend.getId();
        backend.addCallLog(String.valueOf(me.getId()), "15550330", "15550331", members, "dialog-not-here", false, "hangup", "01:05");
        backend.addCallLog(String.valueOf(friend.getId()), "15550331", "15550330", members, "dialog-not-here", true, "missedNoAnswer", "00:00");

        CallLogActivity activity = Robolectric.buildActivity(CallLogActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_call_log_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        activity.findViewById(R.id.radioMissedCalls).performClick();
        assertEquals(1, list.getAdapter().getItemCount());

        // a tap on the missed call calls Bob back, in a private dialog made for it
        layOut(list, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
        QBRTCSession session = WebRtcSessionManager.getInstance(app).getCurrentSession();
        assertEquals(Collections.singletonList(friend.getId()), session.getOpponents());
        assertEquals(QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO, session.getConferenceType());
    }

    @Test
    public void aCallFromTheChatListIsLoggedForBothAndNotedInItsOwnChat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        useStandIns();
        aPhoneWithNoCallYet();
        QBUser me = signUp("15550335", "Ann Lee");
        QBUser bob = signUp("15550336", "Bob Stone");
        QBUser carl = signUp("15550337", "Carl Moss");
        signIn(bob);
        QBChatDialog withBob = await(callback -> ChatHelper.getInstance().createPrivateDialog(Collections.singletonList(me), callback));
        signIn(me);

        // on my dashboard's chat list I call Bob from his chat's more options, and hang up before he answers
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView chats = main.findViewById(R.id.rv_chatListChannels);
        waitFor(() -> chats.getAdapter() != null && chats.getAdapter().getItemCount() == 1);
        chats.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_more_options).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.voice_call).performClick();
        CallActivity call = Robolectric.buildActivity(CallActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        call.findViewById(R.id.button_hangup_call).performClick();
        waitFor(call::isFinishing);

        // its note is in Bob's chat, not in the chat I open next
        QBChatDialog withCarl = await(callback -> ChatHelper.getInstance().createPrivateDialog(Collections.singletonList(carl), callback));
        AttachTestSupport.openChat(PrivateChatActivity.class, withCarl);
        assertTrue(AttachTestSupport.history(withCarl).isEmpty());
        assertEquals(app.getString(R.string.tallevo_call), AttachTestSupport.history(withBob).get(0).getBody());

        // the call log lists it for me, and for Bob, on his phone, under Missed
        main.findViewById(R.id.iv_calls_history).performClick();
        CallLogActivity mine = Robolectric.buildActivity(CallLogActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView myList = mine.findViewById(R.id.rv_call_log_list);
        waitFor(() -> myList.getAdapter() != null && myList.getAdapter().getItemCount() == 1);
        signIn(bob);
        aPhoneWithNoCallYet();
        CallLogActivity his = Robolectric.buildActivity(CallLogActivity.class).setup().get();
        RecyclerView hisList = his.findViewById(R.id.rv_call_log_list);
        waitFor(() -> hisList.getAdapter() != null && hisList.getAdapter().getItemCount() == 1);
        his.findViewById(R.id.radioMissedCalls).performClick();
        assertEquals(1, hisList.getAdapter().getItemCount());
        assertEquals(withBob.getDialogId(), inRoom(() -> TallevoDatabase.getInstance(app).logsDao().findAll().get(0).getDialogID()));
    }

    // a phone that may record audio, with no call and no call log in its Room (each phone has its own: a log shown
    // comes from the backend)
    private static void aPhoneWithNoCallYet() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WebRtcSessionManager.getInstance(app).setCurrentSession(null);
        inRoom(() -> {
            TallevoDatabase.getInstance(app).logsDao().clearAll();
            return null;
        });
    }
}
