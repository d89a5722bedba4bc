package com.tallevo.Messages.newUser;

import android.content.Intent;

import com.quickblox.core.server.QBStore;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.tallevo.Messages.qb_msgs.newDialogsActivity.PrivateChatActivity;
import com.tallevo.TallevoApp;
import com.tallevo.quickBlox.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.tallevo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// A chat with a user given by number and QuickBlox id, against the QuickBlox stand-in
@RunWith(RobolectricTestRunner.class)
public class NewUserActivityTest {

    @Test
    public void aNewUserGetsAPrivateChat() throws Exception {
        QBStore.get().reset();
        QBUser me = signUp("93700666000");
        QBUser farid = signUp("93700777000");
        SharedPrefsHelper.getInstance().saveQbUser(me);
        SharedPrefsHelper.getInstance().save("otp_verified_number", me.getLogin());
        await(QBUsers.signIn(me)::performAsync);

        Intent intent = new Intent(TallevoApp.get(), NewUserActivity.class);
        intent.putExtra("user_name", farid.getLogin());
        intent.putExtra("quickbloxID", String.valueOf(farid.getId()));
        NewUserActivity activity = Robolectric.buildActivity(NewUserActivity.class, intent).setup().get();

        waitFor(activity::isFinishing);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivateChatActivity.class.getName(), chat.getComponent().getClassName());
        String dialogId = chat.getStringExtra("QB_CHAT_DIALOG");
        assertTrue(QBStore.get().findDialog(dialogId).getOccupants().contains(farid.getId()));
        assertTrue(QBStore.get().findDialog(dialogId).getOccupants().contains(me.getId()));
    }
}
