package com.tallevo.helpers;

import com.quickblox.auth.session.QBSessionManager;
import com.quickblox.chat.QBChatService;
import com.quickblox.core.server.QBStore;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import static com.tallevo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

// The screens' login: with only the QuickBlox user saved at sign-up, QBUserSessionManager signs in through ChatHelper
// (a REST session, then chat); the next login, already in chat, gives the user his backend id as external id.
@RunWith(RobolectricTestRunner.class)
public class QBUserSessionManagerTest {

    private static final String MY_NUMBER = "15550100";

    @Before
    public void resetQuickBlox() {
        QBStore.get().reset();
    }

    @Test
    public void loginSignsInToQuickBloxAndChat() throws Exception {
        QBUser me = signUp(MY_NUMBER);
        SharedPrefsHelper.getInstance().saveQbUser(me);
        SharedPrefsHelper.getInstance().save("otp_verified_number", MY_NUMBER);
        SharedPrefsHelper.getInstance().save("user_id", "7");

        QBUser loggedIn = login();
        assertEquals(me.getId(), loggedIn.getId());
        assertTrue(ChatHelper.getInstance().isLogged());
        assertEquals(me.getId(), QBSessionManager.getInstance().getSessionParameters().getUserId());
        assertEquals(me.getId(), SharedPrefsHelper.getInstance().getQbUser().getId());

        login();
        QBUser stored = await(callback -> QBUsers.getUserByLogin(MY_NUMBER).performAsync(callback));
        assertEquals("7", stored.getExternalId());
        assertEquals(MY_NUMBER, QBChatService.getInstance().getUser().getLogin());
    }

    // a login while QuickBlox doesn't know the saved user fails; once he has signed up there, the next login signs him in
    @Test
    public void aLoginAfterOneThatFailedSignsIn() throws Exception {
        QBUser notYet = new QBUser(1);
        notYet.setLogin(MY_NUMBER);
        SharedPrefsHelper.getInstance().saveQbUser(notYet);
        SharedPrefsHelper.getInstance().save("otp_verified_number", MY_NUMBER);
        SharedPrefsHelper.getInstance().save("user_id", "7");
        assertNotNull(login(new AtomicReference<>()));

        QBUser me = signUp(MY_NUMBER);
        SharedPrefsHelper.getInstance().saveQbUser(me);
        assertEquals(me.getId(), login().getId());
        assertTrue(ChatHelper.getInstance().isLogged());
    }

    private QBUser login() throws InterruptedException {
        AtomicReference<QBUser> user = new AtomicReference<>();
        assertEquals(null, login(user));
        return user.get();
    }

    // logs in as the screens do: the error it reports, or null and the user it hands on
    private String login(AtomicReference<QBUser> user) throws InterruptedException {
        AtomicReference<String> error = new AtomicReference<>();
        QBUserSessionManager.getInstance().login(new StatusListener() {
            @Override
            public void onSuccess(QBUser qbUser) {
                user.set(qbUser);
            }

            @Override
            public void onError(String message) {
                error.set(message);
            }
        });
        waitFor(() -> user.get() != null || error.get() != null);
        return error.get();
    }
}
