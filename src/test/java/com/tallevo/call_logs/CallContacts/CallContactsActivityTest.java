package com.tallevo.call_logs.CallContacts;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.tallevo.R;
import com.tallevo.qbCalling.activities.CallActivity;
import com.tallevo.qbCalling.utils.WebRtcSessionManager;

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
public class CallContactsActivityTest {

    @Test
    public void aContactFoundBySearchIsCalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        useStandIns();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        WebRtcSessionManager.getInstance(app).setCurrentSession(null);
        QBUser me = signUp("15550350", "Ann Lee");
        QBUser bob = signUp("15550351", "Bob Stone");
        QBUser carl = signUp("15550352", "Carl Moss");
        signIn(me);

        // Bob and Carl are my local users, as the chats with them leave them
        keepContact(bob, null);
        keepContact(carl, null);

        CallContactsActivity activity = Robolectric.buildActivity(CallContactsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        ((EditText) activity.findViewById(R.id.et_search_friend)).setText("15550352");
        assertEquals(1, list.getAdapter().getItemCount());
        layOut(list, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_video_call).performClick();

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
        QBRTCSession session = WebRtcSessionManager.getInstance(app).getCurrentSession();
        assertEquals(Collections.singletonList(carl.getId()), session.getOpponents());
    }
}
