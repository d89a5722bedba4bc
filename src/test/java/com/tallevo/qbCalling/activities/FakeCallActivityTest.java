package com.tallevo.qbCalling.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tallevo.R;
import com.tallevo.qbCalling.fragments.FakeVideoCallFragment;
import com.tallevo.quickBlox.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.tallevo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FakeCallActivityTest {

    @Test
    public void theRingingScreenOfAVideoCallShowsTheCallerAndHangsUp() throws Exception {
        useStandIns();
        SharedPrefsHelper.getInstance().save("callingFrom", "15550340");

        // nothing in the app starts the ringing screen: an activity of its own starts it here
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FakeCallActivity.start(host, false, null);
        Intent started = shadowOf(host).getNextStartedActivity();
        FakeCallActivity activity = Robolectric.buildActivity(FakeCallActivity.class, started).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FakeVideoCallFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toggle_camera).getVisibility());
        TextView name = activity.findViewById(R.id.text_caller_name);
        waitFor(() -> "+15550340".equals(name.getText().toString()));

        activity.findViewById(R.id.button_hangup_call).performClick();
        assertTrue(activity.isFinishing());
    }
}
