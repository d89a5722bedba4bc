package com.tallevo.Profile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.tallevo.ChooseLanguage.ChooseLanguageActivity;
import com.tallevo.Dashboard.MainActivity;
import com.tallevo.R;
import com.tallevo.Splash.SplashActivity;
import com.tallevo.TestSupport;
import com.tallevo.Utility.AppUtils;
import com.tallevo.quickBlox.SharedPrefsHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import static com.tallevo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The profile tab of a signed-up user's dashboard, against the QuickBlox and backend stand-ins
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    private QBUser me;
    private ActivityController<MainActivity> controller;
    private MainActivity host;

    @Before
    public void signedUp() throws Exception {
        useStandIns();
        me = TestSupport.signedUp("15550400", "Ann Lee");
        await(QBUsers.signIn(me)::performAsync);

        controller = Robolectric.buildActivity(MainActivity.class).setup();
        host = controller.get();
        openTab(3);
    }

    @After
    public void tearDown() {
        // TabsPager hands every dashboard the same chat list and feed fragments: this one must be gone before the next
        controller.pause().stop().destroy();
    }

    @Test
    public void theProfileShowsTheSignedUpUsersNameAndNumber() {
        assertEquals("Ann Lee", text(R.id.tv_username));
        assertEquals("+15550400", text(R.id.tv_user_number));

        openTab(2);
        assertEquals(host.getString(R.string.wallet), ((TextView) ((ViewGroup) tab(2).getView()).getChildAt(0)).getText().toString());
    }

    @Test
    public void aNameEditedInUpdateDetailsDialogIsSavedInQuickBlox() throws Exception {
        view(R.id.tv_username).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_name)).setText("Ann Lee-Khan");
        ((EditText) dialog.findViewById(R.id.et_about)).setText("Nurse in Kabul");
        dialog.findViewById(R.id.tv_save_details).performClick();
        waitFor(() -> !dialog.isShowing());

        assertEquals("Ann Lee-Khan", await(QBUsers.getUserByLogin("15550400")::performAsync).getFullName());
        assertEquals("Ann Lee-Khan", text(R.id.tv_username));
        assertEquals("Nurse in Kabul", text(R.id.tv_username_about));
    }

    @Test
    public void pashtoIsSavedAndAppliedAndTheAppRestarts() {
        view(R.id.rl_language).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_pashto).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("ps", AppUtils.getUserPrefereneces(host).getString("selected_locale", null));
        assertEquals("ps", host.getResources().getConfiguration().locale.getLanguage());
        Intent restart = shadowOf(host).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(host.isFinishing());
    }

    @Test
    public void logOutClearsTheSavedUserAndOpensChooseLanguage() throws Exception {
        view(R.id.rl_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(host::isFinishing);

        assertNull(SharedPrefsHelper.getInstance().getQbUser());
        assertEquals(ChooseLanguageActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    private void openTab(int position) {
        ((ViewGroup) host.findViewById(R.id.bottom_tab_layout)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment tab(int position) {
        return host.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.tabs_viewpager + ":" + position);
    }

    private View view(int id) {
        return tab(3).getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }
}
