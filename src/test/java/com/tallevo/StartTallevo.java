package com.tallevo;

import android.app.Activity;
import android.app.Service;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.tallevo.ChooseLanguage.ChooseLanguageActivity;
import com.tallevo.Login.SignUpDetailsActivity;
import com.tallevo.standin.BackendServer;
import com.tallevo.standin.DiagnosisServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start of the app, with Robolectric as the device. It does the host's part and no more: it starts the stand-in
 * servers, launches the app from its manifest's launcher intent, runs the activities and services the app starts,
 * prints each one's name, and draws the last screen to a PNG (-Dtallevo.picture, default target/tallevo-start.png).
 * <p>
 * Arguments {@code <country code> <number> <name...>} (or -Dtallevo.signup="93 700111000 Ahmad Wali") sign a user up
 * first, through the app's own screens (language, then the sign-up form), and then start the app again, as a user
 * who signed up before starts it: on the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTallevo {

    // a start ends when the app has started nothing more for this long
    private static final long QUIET_MILLIS = 3000;

    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private final List<ServiceController<? extends Service>> services = new ArrayList<>();

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("tallevo.signup", String.join(" ", args));
        }
        Result result = new JUnitCore().run(StartTallevo.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        BackendServer.start();
        System.setProperty("tallevo.diagnosis.url", DiagnosisServer.start());
        createProviders();

        String signUp = System.getProperty("tallevo.signup", "").trim();
        if (!signUp.isEmpty()) {
            System.out.println("signing up " + signUp + ":");
            launch(signUp.split("\\s+", 3));
            for (ActivityController<? extends Activity> controller : running) {
                controller.pause().stop().destroy();
            }
            for (ServiceController<? extends Service> controller : services) {
                controller.destroy();
            }
            running.clear();
            services.clear();
            System.out.println("starting again:");
        }
        Activity last = launch(null);

        File picture = new File(System.getProperty("tallevo.picture", "target/tallevo-start.png")).getAbsoluteFile();
        picture.getParentFile().mkdirs();
        View screen = last.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + last.getClass().getName() + " -> " + picture);
    }

    // the host creates the content providers the manifest declares (Picasso's gives it its context); Robolectric does not
    @SuppressWarnings("unchecked")
    private static void createProviders() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo app = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PROVIDERS);
        if (app.providers == null) return;
        for (ProviderInfo provider : app.providers) {
            Robolectric.buildContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name)).create(provider);
        }
    }

    // launches the app as the launcher does and follows it; a sign-up (country code, number, name) fills its screens
    private Activity launch(String[] signUp) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity current = null;
        while (intent != null) {
            current = startActivity(intent);
            if (signUp != null && current instanceof ChooseLanguageActivity) {
                current.findViewById(R.id.tv_english).performClick();
            } else if (signUp != null && current instanceof SignUpDetailsActivity) {
                ((EditText) current.findViewById(R.id.et_country_code)).setText(signUp[0]);
                ((EditText) current.findViewById(R.id.et_phone_number)).setText(signUp[1]);
                ((EditText) current.findViewById(R.id.et_name)).setText(signUp[2]);
                current.findViewById(R.id.tv_sign_up).performClick();
            }
            intent = nextStartedActivity();
        }
        return current;
    }

    @SuppressWarnings("unchecked")
    private Activity startActivity(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        System.out.println("  activity: " + type.getName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        running.add(controller);
        return controller.get();
    }

    // runs the main looper (its clock too) and waits for the app's threads, starting the services it asks for,
    // until it starts an activity or has started nothing for a while
    @SuppressWarnings("unchecked")
    private Intent nextStartedActivity() throws Exception {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < QUIET_MILLIS) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent() == null) {
                System.out.println("  outside the app: " + service.getAction());
            } else if (service != null) {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
                System.out.println("  service: " + type.getName());
                services.add(Robolectric.buildService(type, service).create().startCommand(0, 1));
                quietSince = System.currentTimeMillis();
            }
            Intent activity = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (activity != null && activity.getComponent() == null) {
                // an implicit intent: the app's own activity if one answers it, else the system's (a permission
                // request, ...), which the host would show and which is not followed here
                ResolveInfo answer = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(activity, 0);
                if (answer != null && answer.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    activity.setClassName(answer.activityInfo.packageName, answer.activityInfo.name);
                } else {
                    System.out.println("  outside the app: " + activity.getAction());
                    activity = null;
                }
            }
            if (activity != null) {
                return activity;
            }
            Thread.sleep(10);
        }
        return null;
    }
}
