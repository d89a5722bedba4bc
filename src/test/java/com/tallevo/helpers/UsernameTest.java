package com.tallevo.helpers;

import com.tallevo.Messages.Channels.PhoneContacts.db.Phonebook;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.TallevoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Executors;

import static com.tallevo.TestSupport.*;
import static org.junit.Assert.assertEquals;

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
    private String usernameOf(String number) {
        return resultOf(listener -> Username.setUsername(number, listener));
    }
}
