package com.tallevo.call_logs.CallContacts;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.QBChatService;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.squareup.picasso.PicassoProvider;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.R;
import com.tallevo.db_QMUser.QMUser;
import com.tallevo.qbCalling.activities.CallActivity;
import com.tallevo.qbCalling.utils.WebRtcSessionManager;
import com.tallevo.quickBlox.SharedPrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallContactsActivityTest {

    @Test
    public void aContactFoundBySearchIsCalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class); // the host creates the manifest's providers
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        WebRtcSessionManager.getInstance(app).setCurrentSession(null);
        QBUser me = signUp("15550350", "Ann Lee");
        QBUser bob = signUp("15550351", "Bob Stone");
        QBUser carl = signUp("15550352", "Carl Moss");
        signIn(me);

        // Bob and Carl are my local users, as the chats with them leave them
        TallevoDatabase database = TallevoDatabase.getInstance(app);
        Executors.newSingleThreadExecutor().submit(() -> database.qmUserDao().clearAll()).get();
        for (QBUser user : new QBUser[]{bob, carl}) {
            QMUser contact = QMUser.convert(user);
            contact.setPhone(user.getLogin());
            Executors.newSingleThreadExecutor().submit(() -> database.qmUserDao().save(contact)).get();
        }

        CallContactsActivity activity = Robolectric.buildActivity(CallContactsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        ((EditText) activity.findViewById(R.id.et_search_friend)).setText("15550352");
        assertEquals(1, list.getAdapter().getItemCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_video_call).performClick();

        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
        QBRTCSession session = WebRtcSessionManager.getInstance(app).getCurrentSession();
        assertEquals(Collections.singletonList(carl.getId()), session.getOpponents());
    }

    private static QBUser signUp(String number, String name) throws Exception {
        QBUser user = new QBUser();
        user.setLogin(number);
        user.setPassword("secret-" + number);
        user.setFullName(name);
        QBUser created = await(QBUsers.signUp(user)::performAsync);
        created.setPassword(user.getPassword());
        return created;
    }

    // signed in to QuickBlox and its chat, with the user and number saved where the app reads them
    private static void signIn(QBUser user) throws Exception {
        await(QBUsers.signIn(user)::performAsync);
        await(callback -> QBChatService.getInstance().login(user, callback));
        SharedPrefsHelper.getInstance().saveQbUser(user);
        SharedPrefsHelper.getInstance().save("otp_verified_number", user.getLogin());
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

    // the main looper runs the posted work; the backend and Room answer on their own threads, so wait in real time
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out; toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
