package com.tallevo.Messages.Channels.CreateNewGroup;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.QBStore;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.squareup.picasso.PicassoProvider;
import com.tallevo.Messages.Channels.PhoneContacts.PhoneContactList;
import com.tallevo.Messages.Channels.PhoneContacts.db.ContactHolder;
import com.tallevo.Messages.Channels.PhoneContacts.db.LoadContactHolder;
import com.tallevo.Messages.Channels.PhoneContacts.db.Phonebook;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.newDialogsActivity.GroupChatActivity;
import com.tallevo.R;
import com.tallevo.TallevoApp;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.standin.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

// A new group made from a group chat's menu (as GroupChatActivity starts the contact list): the members already in
// the chat stay, a contact is added, and the new group is created here with its name and opened
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class CreateNewGroupActivityTest {

    @Test
    public void aGroupMadeFromAChatKeepsItsMembersAndAddsThePickedContact() throws Exception {
        QBStore.get().reset();
        String port = String.valueOf(BackendServer.start());
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        if (System.getProperty("javax.net.ssl.trustStore") == null)
            System.setProperty("javax.net.ssl.trustStore", new File("target/standin/truststore.p12").getAbsolutePath());
        // the host creates the providers the manifest declares (Picasso's gives it its context); Robolectric does not
        Robolectric.setupContentProvider(PicassoProvider.class, "com.tallevo.com.squareup.picasso");
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(TallevoApp.get()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        QBUser me = signUp("93700811000", "Ahmad Wali");
        QBUser zahra = signUp("93700822000", "Zahra Noori");
        QBUser omid = signUp("93700833000", "Omid Karimi");
        SharedPrefsHelper.getInstance().saveQbUser(me);
        SharedPrefsHelper.getInstance().save("user_id", BackendServer.store().addUser(me.getLogin(), "Ahmad Wali", String.valueOf(me.getId())));
        SharedPrefsHelper.getInstance().save("otp_verified_number", me.getLogin());

        // as the dashboard leaves the phone book when it starts (MainActivity.getContacts): saved in Room and loaded
        Executors.newSingleThreadExecutor().submit(() -> TallevoDatabase.getInstance(TallevoApp.get()).phonebookDao()
                .save(new Phonebook("Omid", omid.getLogin()))).get();
        new LoadContactHolder(TallevoApp.get()).execute();
        waitFor(() -> ContactHolder.getInstance().getPhonebook().containsKey(omid.getLogin()));

        Intent pick = new Intent(TallevoApp.get(), PhoneContactList.class);
        pick.setAction("CREATE_GROUP_CHAT");
        pick.putExtra("IS_PRIVATE_CHAT", false);
        pick.putExtra("create_group_chat", true);
        pick.putExtra("already_selected_members_list", new ArrayList<>(Arrays.asList(me.getId(), zahra.getId())));
        PhoneContactList contacts = Robolectric.buildActivity(PhoneContactList.class, pick).setup().get();
        RecyclerView users = contacts.findViewById(R.id.list);
        waitFor(() -> users.getAdapter().getItemCount() == 1);
        idle();
        users.findViewHolderForAdapterPosition(0).itemView.performClick();
        contacts.findViewById(R.id.tv_next).performClick();
        assertTrue(contacts.isFinishing());

        Intent next = shadowOf(contacts).getNextStartedActivity();
        CreateNewGroupActivity newGroup = Robolectric.buildActivity(CreateNewGroupActivity.class, next).setup().get();
        ((EditText) newGroup.findViewById(R.id.et_group_name)).setText("Trip");
        newGroup.findViewById(R.id.tv_create).performClick();

        waitFor(newGroup::isFinishing);
        Intent chat = shadowOf(newGroup).getNextStartedActivity();
        assertEquals(GroupChatActivity.class.getName(), chat.getComponent().getClassName());
        String dialogId = ((QBChatDialog) chat.getSerializableExtra("QB_CHAT_DIALOG")).getDialogId();
        QBChatDialog group = QBStore.get().findDialog(dialogId);
        assertEquals("Trip", group.getName());
        assertEquals(new HashSet<>(Arrays.asList(me.getId(), zahra.getId(), omid.getId())), new HashSet<>(group.getOccupants()));
        waitFor(() -> !QBStore.get().getHistory(dialogId).isEmpty());
    }

    private static QBUser signUp(String number, String name) throws Exception {
        QBUser user = new QBUser();
        user.setLogin(number);
        user.setPassword(number);
        user.setFullName(name);
        QBUser created = await(QBUsers.signUp(user)::performAsync);
        created.setPassword(number);
        return created;
    }

    private interface Call<T> {
        void perform(QBEntityCallback<T> callback);
    }

    private static <T> T await(Call<T> call) throws Exception {
        AtomicReference<Object> answer = new AtomicReference<>();
        AtomicReference<Boolean> done = new AtomicReference<>(false);
        call.perform(new QBEntityCallback<T>() {
            @Override
            public void onSuccess(T result, Bundle bundle) {
                answer.set(result);
                done.set(true);
            }

            @Override
            public void onError(QBResponseException e) {
                answer.set(e);
                done.set(true);
            }
        });
        waitFor(done::get);
        if (answer.get() instanceof QBResponseException) throw (QBResponseException) answer.get();
        @SuppressWarnings("unchecked") T result = (T) answer.get();
        return result;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
    }

    // the main looper runs the posted work; the stand-ins and Room answer on other threads
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) fail("timed out; toast: " + ShadowToast.getTextOfLatestToast());
            idle();
            Thread.sleep(10);
        }
    }

    // the device's phone book: Omid, who is on Tallevo
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            List<Object> row = new ArrayList<>();
            for (String column : projection) {
                row.add(ContactsContract.CommonDataKinds.Phone.NUMBER.equals(column) ? "+93 700 833 000" : "Omid");
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
