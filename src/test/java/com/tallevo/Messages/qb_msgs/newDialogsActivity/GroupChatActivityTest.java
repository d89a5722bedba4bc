package com.tallevo.Messages.qb_msgs.newDialogsActivity;

import android.widget.EditText;
import android.widget.TextView;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.server.QBStore;
import com.tallevo.Messages.Channels.PhoneContacts.db.Phonebook;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.chatViews.GroupUpdateView;
import com.tallevo.Messages.chatViews.LeftSideText;
import com.tallevo.R;
import com.tallevo.TallevoApp;
import com.tallevo.quickBlox.ChatHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.concurrent.Executors;

import static com.tallevo.Messages.AttachTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
