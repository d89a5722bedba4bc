package com.tallevo.Messages.qb_msgs.newDialogsActivity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.server.QBStore;
import com.squareup.picasso.PicassoProvider;
import com.tallevo.Messages.AttachTestSupport;
import com.tallevo.Messages.Channels.PhoneContacts.db.Phonebook;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.chatViews.GroupUpdateView;
import com.tallevo.Messages.chatViews.LeftSideText;
import com.tallevo.R;
import com.tallevo.TallevoApp;
import com.tallevo.quickBlox.ChatHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import static com.tallevo.Messages.AttachTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The group chat screen against the QuickBlox stand-in: my friend (15550101) made a group and added me (15550100).
@RunWith(RobolectricTestRunner.class)
public class GroupChatActivityTest {

    private ActivityController<GroupChatActivity> controller;
    private static int earlier;

    @BeforeClass
    public static void servers() throws Exception {
        startServers();
    }

    // on a device the merged manifest's PicassoProvider gives Picasso.get() its context
    @Before
    public void picasso() {
        Robolectric.setupContentProvider(PicassoProvider.class, "com.tallevo.com.squareup.picasso");
    }

    // the screen closed, and the main looper's work done (ButterKnife takes clicks again once its post has run)
    @After
    public void closeChat() {
        if (controller != null) controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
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
        QBChatMessage message = new QBChatMessage();
        message.setBody(body);
        message.setSenderId(friend.getId());
        message.setSaveToHistory(true);
        message.setMarkable(updateInfo == null);
        message.setDateSent(System.currentTimeMillis() / 1000 - 600 + earlier++);
        message.setProperty("msg_status", "1");
        if (updateInfo != null) message.setProperty("dialog_update_info", updateInfo);
        AttachTestSupport.<Void>await(callback -> QBStore.copy(group).sendMessage(message, callback));
    }

    private GroupChatActivity open(QBChatDialog dialog) throws InterruptedException {
        Intent intent = new Intent(TallevoApp.get(), GroupChatActivity.class);
        intent.putExtra("QB_CHAT_DIALOG", dialog);
        intent.putExtra("intent_from_notification", false);
        controller = Robolectric.buildActivity(GroupChatActivity.class, intent).setup();
        idleFor(1000);
        return controller.get();
    }

    private static RecyclerView chatList(GroupChatActivity chat) {
        return chat.findViewById(R.id.rv_chat_list);
    }

    // the bubble's texts, none while it is not laid out
    private static List<String> texts(GroupChatActivity chat, int position) {
        RecyclerView.ViewHolder holder = holder(chat, position);
        return holder == null ? new ArrayList<>() : textsIn(holder.itemView);
    }

    private static RecyclerView.ViewHolder holder(GroupChatActivity chat, int position) {
        return chatList(chat).findViewHolderForAdapterPosition(position);
    }

    private static List<String> textsIn(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(textsIn(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
