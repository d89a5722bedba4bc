package com.tallevo.Splash;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quickblox.core.server.QBStore;
import com.quickblox.users.model.QBUser;
import com.tallevo.ChooseLanguage.ChooseLanguageActivity;
import com.tallevo.Dashboard.MainActivity;
import com.tallevo.Login.SignUpDetailsActivity;
import com.tallevo.R;
import com.tallevo.TallevoApp;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static com.tallevo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

// The start, from the launcher activity against the QuickBlox and backend stand-ins
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        useStandIns();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) controller.pause().stop().destroy();
    }

    @Test
    public void aNewUserChoosesALanguageSignsUpAndReachesTheDashboard() throws Exception {
        start(SplashActivity.class, null);
        ChooseLanguageActivity chooseLanguage = startNext(ChooseLanguageActivity.class);
        chooseLanguage.findViewById(R.id.tv_dari).performClick();
        assertEquals("fa", AppUtils.getUserPrefereneces(TallevoApp.get()).getString("selected_locale", null));

        SignUpDetailsActivity signUp = startNext(SignUpDetailsActivity.class);
        ((EditText) signUp.findViewById(R.id.et_country_code)).setText("93");
        ((EditText) signUp.findViewById(R.id.et_phone_number)).setText("700 123 456");
        ((EditText) signUp.findViewById(R.id.et_name)).setText("Ahmad Wali");
        signUp.findViewById(R.id.tv_sign_up).performClick();

        Intent next = waitForNextStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // signed up and in with QuickBlox under the number, and registered with the backend
        QBUser qbUser = QBStore.get().findUserByLogin("93700123456");
        assertEquals("Ahmad Wali", qbUser.getFullName());
        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance();
        assertEquals(qbUser.getId(), prefs.getQbUser().getId());
        assertEquals("93700123456", prefs.getNumber());
        assertEquals("Ahmad Wali", prefs.get("qb_user_full_name"));
        assertEquals("93", prefs.get("country_code_in_numeric"));
        JsonObject backendUser = searchBackend("93700123456");
        assertEquals(prefs.<String>get("user_id"), backendUser.get("id").getAsString());
        assertEquals(String.valueOf(qbUser.getId()), backendUser.get("quickbloxID").getAsString());
    }

    @Test
    public void aSignedUpUserGoesStraightToTheDashboard() throws Exception {
        signedUp("93700222333", "Zahra Noori");

        start(SplashActivity.class, null);
        MainActivity dashboard = startNext(MainActivity.class);
        assertNotNull(dashboard.findViewById(R.id.tabs_viewpager));
    }

    @Test
    public void anEmptyNameOrNumberIsRefused() throws Exception {
        SignUpDetailsActivity signUp = start(SignUpDetailsActivity.class, null);
        EditText number = signUp.findViewById(R.id.et_phone_number);
        EditText name = signUp.findViewById(R.id.et_name);
        ((EditText) signUp.findViewById(R.id.et_country_code)).setText("93");

        number.setText("700444555");
        signUp.findViewById(R.id.tv_sign_up).performClick();
        idle();
        assertEquals(signUp.getString(R.string.please_enter_your_name), ShadowToast.getTextOfLatestToast());

        number.setText("");
        name.setText("Omid");
        signUp.findViewById(R.id.tv_sign_up).performClick();
        idle();
        assertEquals(signUp.getString(R.string.please_enter_your_number), ShadowToast.getTextOfLatestToast());

        assertNull(shadowOf(TallevoApp.get()).getNextStartedActivity());
        assertNull(SharedPrefsHelper.getInstance().getQbUser());
        assertEquals(0, QBStore.get().getUsers().size());
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T startNext(Class<T> type) throws Exception {
        Intent next = waitForNextStarted();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start((Class<T>) Class.forName(next.getComponent().getClassName()), next);
    }

    private static Intent waitForNextStarted() throws InterruptedException {
        AtomicReference<Intent> next = new AtomicReference<>();
        waitFor(() -> {
            next.set(shadowOf(TallevoApp.get()).getNextStartedActivity());
            return next.get() != null;
        });
        return next.get();
    }

    // what the backend knows of a number, as the app's contact search asks it
    private static JsonObject searchBackend(String number) throws Exception {
        Request request = new Request.Builder().url("http://backend.example/app-api/api.php")
                .post(new FormBody.Builder().add("action", "Search").add("keyword", number).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonArray users = new JsonParser().parse(response.body().string()).getAsJsonObject().getAsJsonArray("user_details");
            assertEquals(1, users.size());
            return users.get(0).getAsJsonObject();
        }
    }
}
