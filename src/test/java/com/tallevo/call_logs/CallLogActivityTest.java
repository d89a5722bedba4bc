package com.tallevo.call_logs;

import android.Manifest;
import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.tallevo.R;
import com.tallevo.qbCalling.activities.CallActivity;
import com.tallevo.qbCalling.utils.WebRtcSessionManager;
import com.tallevo.standin.BackendStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static com.tallevo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallLogActivityTest {

    @Test
    public void theLogListsTheCallsKeepsTheMissedOneAndCallsBackFromARow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendStore backend = useStandIns();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        WebRtcSessionManager.getInstance(app).setCurrentSession(null);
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
}
