package com.tallevo.helpers;

import android.os.Looper;

import com.tallevo.Messages.Channels.PhoneContacts.db.Phonebook;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.TallevoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UsernameTest {

    @Test
    public void aNumberIsNamedFromThePhonebook() throws Exception {
        Executors.newSingleThreadExecutor().submit(() -> TallevoDatabase.getInstance(TallevoApp.get())
                .phonebookDao().save(new Phonebook("Zarmina-Ahmadi", "93700111333"))).get();

        assertEquals("Zarmina Ahmadi", usernameOf("93700111333"));
        assertEquals("+93700999999", usernameOf("93700999999"));
        assertEquals("Tallevo Team", usernameOf("Tallevo Team"));
        assertEquals("--", usernameOf(""));
    }

    // Username looks the number up on a worker thread and answers on the main thread
    private String usernameOf(String number) throws InterruptedException {
        AtomicReference<String> name = new AtomicReference<>();
        Username.setUsername(number, new StatusListener<String>() {
            @Override
            public void onSuccess(String result) {
                name.set(result);
            }
        });
        for (int i = 0; i < 100 && name.get() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return name.get();
    }
}
