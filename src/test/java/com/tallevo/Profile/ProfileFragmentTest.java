package com.tallevo.Profile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.QBStore;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.squareup.picasso.PicassoProvider;
import com.tallevo.ChooseLanguage.ChooseLanguageActivity;
import com.tallevo.R;
import com.tallevo.Splash.SplashActivity;
import com.tallevo.Utility.AppUtils;
import com.tallevo.quickBlox.SharedPrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    // the profile's host sends the feedback e-mail (MainActivity does, once it compiles)
    public static class Host extends AppCompatActivity implements onSendEmailListener {
        @Override
        public void sendEmail(String body) {
        }
    }

    private QBUser me;
    private Host host;

    @Before
    public void signedUp() throws Exception {
        // the host creates the providers the manifest declares (Picasso's gives it its context); Robolectric does not
        Robolectric.setupContentProvider(PicassoProvider.class, "com.tallevo.com.squareup.picasso");
        QBStore.get().reset();
        QBUser user = new QBUser();
        user.setLogin("15550400");
        user.setPassword("secret-15550400");
        user.setFullName("Ann Lee");
        me = await(QBUsers.signUp(user)::performAsync);
        me.setPassword(user.getPassword());
        await(QBUsers.signIn(me)::performAsync);
        SharedPrefsHelper.getInstance().saveQbUser(me);
        SharedPrefsHelper.getInstance().save("otp_verified_number", "15550400");

        host = Robolectric.buildActivity(Host.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProfileFragment()).commitNow();
    }

    @Test
    public void theProfileShowsTheSignedUpUsersNameAndNumber() {
        assertEquals("Ann Lee", text(R.id.tv_username));
        assertEquals("+15550400", text(R.id.tv_user_number));
    }

    @Test
    public void aNameEditedInUpdateDetailsDialogIsSavedInQuickBlox() throws Exception {
        host.findViewById(R.id.tv_username).performClick();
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
        host.findViewById(R.id.rl_language).performClick();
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
        host.findViewById(R.id.rl_logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(host::isFinishing);

        assertNull(SharedPrefsHelper.getInstance().getQbUser());
        assertEquals(ChooseLanguageActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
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

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
