package com.tallevo.Messages.qb_msgs.newDialogsActivity;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.server.QBStore;
import com.quickblox.users.model.QBUser;
import com.tallevo.Messages.Channels.CreateNewGroup.CreateNewGroupActivity;
import com.tallevo.Messages.Channels.PhoneContacts.PhoneContactList;
import com.tallevo.Messages.Channels.PhoneContacts.db.ContactHolder;
import com.tallevo.Messages.Channels.PhoneContacts.db.LoadContactHolder;
import com.tallevo.Messages.Channels.PhoneContacts.db.Phonebook;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.chatViews.GroupUpdateView;
import com.tallevo.Messages.chatViews.LeftSideText;
import com.tallevo.Messages.qb_msgs.db_msg.ChatMessages;
import com.tallevo.R;
import com.tallevo.TallevoApp;
import com.tallevo.quickBlox.ChatHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;
import java.util.concurrent.Executors;

import static com.tallevo.Messages.AttachTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The group chat screen against the QuickBlox stand-in: my friend (15550101) made a group and added me (15550100).
@RunWith(RobolectricTestRunner.class)
public class GroupChatActivityTest {

    @After
    public void closeChat() {
        closeChats();
    }

    // Jobs 1 and 6: the group opens with its history; my friend adding me shows as a system line, and his
    // message carries his name from my phone book
    @Test
    public void showsTheMemberAddedSystemMessage() throws Exception {
        signUpBoth();
        QBChatDialog group = friendsGroup();
        signInAs(friend, FRIEND_NUMBER);
        friendSays(group, FRIEND_NUMBER + " added " + MY_NUMBER, "3");
        friendSays(group, "Welcome!", null);
        signInAs(me, MY_NUMBER);
        Executors.newSingleThreadExecutor().submit(() -> TallevoDatabase.getInstance(TallevoApp.get()).phonebookDao()
                .save(new Phonebook("Bob", FRIEND_NUMBER))).get();

        GroupChatActivity chat = open(group);

        waitFor(() -> chatList(chat).getAdapter().getItemCount() == 2);
        assertEquals("Friends", ((TextView) chat.findViewById(R.id.tv_friend_name)).getText().toString());
        waitFor(() -> holder(chat, 0) instanceof GroupUpdateView);
        TextView systemLine = holder(chat, 0).itemView.findViewById(R.id.tv_group_status);
        waitFor(() -> systemLine.getText().toString().contains(" added "));
        assertTrue(holder(chat, 1) instanceof LeftSideText);
        waitFor(() -> texts(chat, 1).contains("Bob"));
        assertTrue(texts(chat, 1).contains("Welcome!"));
    }

    // Job 2 in a group: the screen joins the group, and a text sent there reaches QuickBlox, unread for my friend
    @Test
    public void aTextSentInTheGroupReachesQuickBlox() throws Exception {
        signUpBoth();
        QBChatDialog group = friendsGroup();
        GroupChatActivity chat = open(group);

        ((EditText) chat.findViewById(R.id.et_msg)).setText("Hi all");
        chat.findViewById(R.id.iv_send_msg).performClick();

        waitFor(() -> history(group).size() == 1);
        assertEquals("Hi all", history(group).get(0).getBody());
        assertEquals(me.getId(), history(group).get(0).getSenderId());
        assertEquals(1, QBStore.get().unreadCount(group.getDialogId(), friend.getId()));
    }

    // Add participants, from the group's menu: the contact picked in the contact list joins this same group, and back
    // in the chat the line of his adding shows (by number: I am not in my own phone book)
    @Test
    public void addParticipantsAddsThePickedContactToTheGroup() throws Exception {
        signUpBoth();
        QBChatDialog group = friendsGroup();
        QBUser carl = signUp("15550102");
        keepContact(carl, "");
        inRoom(() -> {
            TallevoDatabase.getInstance(TallevoApp.get()).phonebookDao().save(new Phonebook("Carl", carl.getLogin()));
            return null;
        });
        new LoadContactHolder(TallevoApp.get()).execute();
        waitFor(() -> ContactHolder.getInstance().getPhonebook().containsKey(carl.getLogin()));
        keepInRoom(group);
        ActivityController<GroupChatActivity> controller = chatScreen(GroupChatActivity.class, group);
        GroupChatActivity chat = controller.get();

        pickFromMenu(chat, R.string.add_participants);
        controller.pause().stop();
        PhoneContactList contacts = Robolectric.buildActivity(PhoneContactList.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        RecyclerView users = contacts.findViewById(R.id.list);
        waitFor(() -> textsIn(users).contains("Carl"));
        for (int i = 0; i < users.getChildCount(); i++) {
            if (textsIn(users.getChildAt(i)).contains("Carl")) users.getChildAt(i).performClick();
        }
        contacts.findViewById(R.id.tv_next).performClick();
        CreateNewGroupActivity next = Robolectric.buildActivity(CreateNewGroupActivity.class,
                shadowOf(contacts).getNextStartedActivity()).setup().get();
        waitFor(next::isFinishing);
        controller.restart().resume();

        assertEquals(1, QBStore.get().getDialogs().size());
        assertTrue(QBStore.get().findDialog(group.getDialogId()).getOccupants().contains(carl.getId()));
        waitFor(() -> textsIn(chatList(chat)).contains(MY_NUMBER + " added " + carl.getLogin()));
    }

    // after a rename from Group info, the chat still lists every line, those only the server holds included
    @Test
    public void aRenameKeepsEveryLine() throws Exception {
        signUpBoth();
        QBChatDialog group = friendsGroup();
        signInAs(friend, FRIEND_NUMBER);
        friendSays(group, FRIEND_NUMBER + " created this group", "3");
        friendSays(group, "Welcome!", null);
        signInAs(me, MY_NUMBER);
        keepInRoom(group);
        GroupChatActivity chat = open(group);
        waitFor(() -> chatList(chat).getAdapter().getItemCount() == 2);
        RecyclerView.Adapter<?> before = chatList(chat).getAdapter();

        renameGroup(chat, "Friends", "Hikers");

        waitFor(() -> chatList(chat).getAdapter() != before && history(group).size() == 3);
        waitFor(() -> chatList(chat).getAdapter().getItemCount() == 3);
        waitFor(() -> texts(chat, 0).toString().contains("created this group"));
        assertTrue(texts(chat, 1).contains("Welcome!"));
        assertTrue(texts(chat, 2).contains("Group name updated"));
    }

    // a message of mine that never left the phone, kept unsent for the group: opening the group shows it once, from
    // the moment it is sent, and sends it once
    @Test
    public void anUnsentMessageIsShownOnceAndSentOnce() throws Exception {
        signUpBoth();
        QBChatDialog group = friendsGroup();
        QBChatMessage unsent = new QBChatMessage();
        unsent.setDialogId(group.getDialogId());
        unsent.setBody("On my way");
        unsent.setSenderId(me.getId());
        unsent.setSaveToHistory(true);
        unsent.setDateSent(System.currentTimeMillis() / 1000 - 60);
        unsent.setProperty("msg_status", "-1");
        inRoom(() -> TallevoDatabase.getInstance(TallevoApp.get()).getChatMsgDao()
                .save(ChatMessages.convertQBChatMessageToLocal(unsent)));

        ActivityController<GroupChatActivity> controller = Robolectric.buildActivity(GroupChatActivity.class,
                new Intent(TallevoApp.get(), GroupChatActivity.class).putExtra("QB_CHAT_DIALOG", group)).setup();
        try {
            waitFor(() -> !history(group).isEmpty());
            assertEquals(1, chatList(controller.get()).getAdapter().getItemCount());
            idleFor(1000);
            assertEquals(1, history(group).size());
        } finally {
            controller.pause().stop().destroy();
        }
    }

    // the group "Friends", made by my friend with me in it
    private static QBChatDialog friendsGroup() throws Exception {
        signInAs(friend, FRIEND_NUMBER);
        QBChatDialog dialog = new QBChatDialog();
        dialog.setType(QBDialogType.GROUP);
        dialog.setName("Friends");
        dialog.setOccupantsIds(Collections.singletonList(me.getId()));
        QBChatDialog group = await(callback -> ChatHelper.getInstance().createGroupDialog(dialog, callback));
        signInAs(me, MY_NUMBER);
        return group;
    }

    // a message my friend sent a few minutes ago, after the earlier ones
    private static void friendSays(QBChatDialog group, String body, String updateInfo) throws InterruptedException {
        say(group, friend, body, updateInfo);
    }

    private GroupChatActivity open(QBChatDialog dialog) throws InterruptedException {
        return openChat(GroupChatActivity.class, dialog);
    }
}
