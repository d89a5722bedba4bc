package com.tallevo.qbCalling.utils;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PermissionsCheckerTest {

    @Test
    public void callPermissionsFollowWhatTheUserGranted() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionsChecker checker = new PermissionsChecker(app);
        assertFalse(checker.hasPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA));

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertFalse(checker.hasPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA));

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertTrue(checker.hasPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA));
    }
}
