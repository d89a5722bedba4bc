package com.tallevo.Messages.Channels.CreateNewGroup;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.core.server.QBStore;
import com.quickblox.users.model.QBUser;
import com.tallevo.Messages.Channels.PhoneContacts.PhoneContactList;
import com.tallevo.Messages.Channels.PhoneContacts.db.ContactHolder;
import com.tallevo.Messages.Channels.PhoneContacts.db.LoadContactHolder;
import com.tallevo.Messages.Channels.PhoneContacts.db.Phonebook;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.newDialogsActivity.GroupChatActivity;
import com.tallevo.R;
import com.tallevo.TallevoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Executors;

import static com.tallevo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// A new group made from a group chat's menu (as GroupChatActivity starts the contact list): the members already in
// the chat stay, a contact is added, and the new group is created here with its name and opened
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class CreateNewGroupActivityTest {

    @Test
    public void aGroupMadeFromAChatKeepsItsMembersAndAddsThePickedContact() throws Exception {
        useStandIns();
        // the device's phone book: Omid, who is on Tallevo
        phoneBook("Omid", "+93 700 833 000");
        QBUser me = signedUp("93700811000", "Ahmad Wali");
        QBUser zahra = signUp("93700822000", "Zahra Noori");
        QBUser omid = signUp("93700833000", "Omid Karimi");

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
}
