package com.tallevo.Messages.Channels.AddContact;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;
import com.tallevo.R;
import com.tallevo.standin.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

// Searching the backend's users (the stand-in) from the add-contact screen of the chat tab
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class AddContactActivityTest {

    @Test
    public void aSearchListsTheMatchingUser() throws Exception {
        String port = String.valueOf(BackendServer.start());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        if (System.getProperty("javax.net.ssl.trustStore") == null)
            System.setProperty("javax.net.ssl.trustStore", new File("target/standin/truststore.p12").getAbsolutePath());
        // the host creates the providers the manifest declares (Picasso's gives it its context); Robolectric does not
        Robolectric.setupContentProvider(PicassoProvider.class, "com.tallevo.com.squareup.picasso");
        BackendServer.store().addUser("93700444000", "Farida Sultani", "41");
        BackendServer.store().addUser("93700555000", "Jawad Rahimi", "42");

        AddContactActivity activity = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_search_friend)).setText("farida");

        RecyclerView users = activity.findViewById(R.id.recyclerview_users);
        waitFor(() -> users.getAdapter() != null && users.getAdapter().getItemCount() == 1);
        idle();
        TextView name = users.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_tallevo_user_name);
        assertEquals("Farida Sultani", name.getText().toString());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    // the backend answers on OkHttp's threads: wait in real time while the main looper runs
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out");
            idle();
            Thread.sleep(10);
        }
    }
}
