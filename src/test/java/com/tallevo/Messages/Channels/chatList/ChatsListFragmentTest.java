package com.tallevo.Messages.Channels.chatList;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogCustomData;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.core.server.QBStore;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.tallevo.Dashboard.MainActivity;
import com.tallevo.Messages.Channels.CreateNewGroup.CreateNewGroupActivity;
import com.tallevo.Messages.Channels.PhoneContacts.PhoneContactList;
import com.tallevo.Messages.Channels.PhoneContacts.db.ContactHolder;
import com.tallevo.Messages.Channels.chatList.db.QBDialog;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.privacy.Privacy;
import com.tallevo.Messages.qb_msgs.newDialogsActivity.PrivateChatActivity;
import com.tallevo.R;
import com.tallevo.TallevoApp;
import com.tallevo.messageServices.MessageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicReference;

import static com.tallevo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The chat tab of a signed-up user on the dashboard, against the QuickBlox and backend stand-ins and a phone book
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class ChatsListFragmentTest {

    private static final String MY_NUMBER = "93700111000";

    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        useStandIns();
        // a new install in a new process: the dashboard's chat tab is kept in a static, which the tests of this class share
        Field chatTab = ChatsListFragment.class.getDeclaredField("instance");
        chatTab.setAccessible(true);
        chatTab.set(null, null);
        phoneBook();
    }

    @After
    public void tearDown() {
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void theListShowsTheChatsNewestFirst() throws Exception {
        QBUser me = signedUp(MY_NUMBER, "Ahmad Wali");
        QBUser zahra = signUp("93700222000", "Zahra Noori");
        seedDialog(zahra, me, QBDialogType.GROUP, "Family", "See you", 2000);
        seedDialog(zahra, me, QBDialogType.GROUP, "Work", "Meeting at 9", 1000);

        RecyclerView chats = startChatList().getView().findViewById(R.id.rv_chatListChannels);
        waitFor(() -> chats.getAdapter().getItemCount() == 2);
        assertEquals("Work", rowText(chats, 0, R.id.tv_user_name));
        assertEquals("Meeting at 9", rowText(chats, 0, R.id.tv_last_message));
        assertEquals("Family", rowText(chats, 1, R.id.tv_user_name));
    }

    @Test
    public void aDeletedChatIsGoneFromQuickBloxAndRoom() throws Exception {
        QBUser me = signedUp(MY_NUMBER, "Ahmad Wali");
        QBUser zahra = signUp("93700222000", "Zahra Noori");
        QBChatDialog chat = seedDialog(zahra, me, QBDialogType.PRIVATE, null, "Salaam", 1000);

        RecyclerView chats = startChatList().getView().findViewById(R.id.rv_chatListChannels);
        waitFor(() -> chats.getAdapter().getItemCount() == 1 && roomDialog(chat.getDialogId()) != null);
        chats.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> !QBStore.get().findDialog(chat.getDialogId()).getOccupants().contains(me.getId()));
        waitFor(() -> roomDialog(chat.getDialogId()) == null);
        assertEquals(0, chats.getAdapter().getItemCount());
    }

    @Test
    public void aContactPickedInTheContactListOpensAPrivateChat() throws Exception {
        signedUp(MY_NUMBER, "Ahmad Wali");
        QBUser zahra = signUp("93700222000", "Zahra Noori");
        PhoneBook.contacts.add(new String[]{"Zahra", "+93 700 222 000"});
        PhoneBook.contacts.add(new String[]{"Karim (not on Tallevo)", "+93 700 999 000"});
        View list = startChatList().getView();
        MainActivity main = controller.get();
        // the dashboard loads the phone book when it starts
        waitFor(() -> ContactHolder.getInstance().getPhonebook().containsKey(zahra.getLogin()));

        list.findViewById(R.id.iv_show_more_feature_lay).performClick();
        idle();
        list.findViewById(R.id.ll_new_chat).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        PhoneContactList contacts = Robolectric.buildActivity(PhoneContactList.class, pick).setup().get();
        RecyclerView users = contacts.findViewById(R.id.list);
        waitFor(() -> users.getAdapter().getItemCount() == 1);
        assertEquals("Zahra", rowText(users, 0, R.id.contact_name));
        users.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(contacts.isFinishing());

        shadowOf(main).receiveResult(pick, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
        Intent chat = waitForStarted(main, PrivateChatActivity.class);
        QBChatDialog dialog = (QBChatDialog) chat.getSerializableExtra("QB_CHAT_DIALOG");
        assertEquals(QBDialogType.PRIVATE, dialog.getType());
        assertTrue(QBStore.get().findDialog(dialog.getDialogId()).getOccupants().contains(zahra.getId()));
    }

    @Test
    public void aGroupCreatedFromTheChatListHasItsNameAndMembers() throws Exception {
        QBUser me = signedUp(MY_NUMBER, "Ahmad Wali");
        QBUser zahra = signUp("93700222000", "Zahra Noori");
        QBUser omid = signUp("93700333000", "Omid Karimi");
        PhoneBook.contacts.add(new String[]{"Zahra", "+93 700 222 000"});
        PhoneBook.contacts.add(new String[]{"Omid", "+93 (700) 333-000"});
        View list = startChatList().getView();
        MainActivity main = controller.get();
        // the dashboard loads the phone book when it starts
        waitFor(() -> ContactHolder.getInstance().getPhonebook().containsKey(zahra.getLogin())
                && ContactHolder.getInstance().getPhonebook().containsKey(omid.getLogin()));

        list.findViewById(R.id.iv_show_more_feature_lay).performClick();
        idle();
        list.findViewById(R.id.ll_new_chat).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        PhoneContactList contacts = Robolectric.buildActivity(PhoneContactList.class, pick).setup().get();
        RecyclerView users = contacts.findViewById(R.id.list);
        waitFor(() -> users.getAdapter().getItemCount() == 2);
        contacts.findViewById(R.id.ll_create_new_group).performClick();
        idle();
        users.findViewHolderForAdapterPosition(0).itemView.performClick();
        users.findViewHolderForAdapterPosition(1).itemView.performClick();
        contacts.findViewById(R.id.tv_next).performClick();

        ShadowActivity.IntentForResult next = shadowOf(contacts).getNextStartedActivityForResult();
        assertEquals(CreateNewGroupActivity.class.getName(), next.intent.getComponent().getClassName());
        CreateNewGroupActivity newGroup = Robolectric.buildActivity(CreateNewGroupActivity.class, next.intent).setup().get();
        ((EditText) newGroup.findViewById(R.id.et_group_name)).setText("Friends");
        newGroup.findViewById(R.id.tv_create).performClick();
        assertTrue(newGroup.isFinishing());
        shadowOf(contacts).receiveResult(next.intent, shadowOf(newGroup).getResultCode(), shadowOf(newGroup).getResultIntent());
        assertTrue(contacts.isFinishing());
        shadowOf(main).receiveResult(pick, shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());

        waitFor(() -> group() != null && !QBStore.get().getHistory(group().getDialogId()).isEmpty());
        assertEquals("Friends", group().getName());
        assertEquals(new HashSet<>(Arrays.asList(me.getId(), zahra.getId(), omid.getId())), new HashSet<>(group().getOccupants()));
        // the group-created message, from this number
        assertTrue(QBStore.get().getHistory(group().getDialogId()).get(0).getBody().contains(MY_NUMBER));
    }

    // a stranger writes first while the chat list shows: a notification tells, and Block on her request bar blocks her
    @Test
    public void aStrangersFirstMessageIsNotifiedAndBlockOnHerRequestBlocksHer() throws Exception {
        QBUser me = signedUp(MY_NUMBER, "Ahmad Wali");
        QBUser zahra = signUp("93700222000", "Zahra Noori");
        QBChatDialog chat = seedDialog(zahra, me, QBDialogType.PRIVATE, null, null, 60);
        // she opened the chat, which I have not accepted yet
        QBStore.get().findDialog(chat.getDialogId()).getCustomData().putString("isAllowed", "false");
        RecyclerView chats = startChatList().getView().findViewById(R.id.rv_chatListChannels);
        // the host runs the service the dashboard starts
        Robolectric.buildService(MessageService.class, shadowOf(TallevoApp.get()).getNextStartedService()).create();

        QBChatMessage message = new QBChatMessage();
        message.setBody("Salaam");
        message.setSenderId(zahra.getId());
        message.setSaveToHistory(true);
        chat.sendMessage(message, null);
        NotificationManager notifications = (NotificationManager) TallevoApp.get().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).getNotification(chat.getDialogId(), zahra.getId()) != null);

        waitFor(() -> chats.getAdapter().getItemCount() == 1);
        chats.findViewHolderForAdapterPosition(0).itemView.performClick();
        PrivateChatActivity request = Robolectric.buildActivity(PrivateChatActivity.class,
                waitForStarted(controller.get(), PrivateChatActivity.class)).setup().get();
        waitFor(() -> request.findViewById(R.id.ll_friend_request).getVisibility() == View.VISIBLE);
        request.findViewById(R.id.btn_block).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> Privacy.getInstance().isBlockedByMe(zahra.getId()));
    }

    private static QBChatDialog group() {
        for (QBChatDialog dialog : QBStore.get().getDialogs()) {
            if (dialog.getType() == QBDialogType.GROUP) return dialog;
        }
        return null;
    }

    @Test
    public void aTapOnAChatsPictureShowsItLarger() throws Exception {
        QBUser me = signedUp(MY_NUMBER, "Ahmad Wali");
        QBUser zahra = signUp("93700222000", "Zahra Noori");
        seedDialog(zahra, me, QBDialogType.PRIVATE, null, "Salaam", 1000);

        ChatsListFragment list = startChatList();
        RecyclerView chats = list.getView().findViewById(R.id.rv_chatListChannels);
        waitFor(() -> chats.getAdapter().getItemCount() == 1);
        chats.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_pc_img).performClick();
        waitFor(() -> {
            Fragment preview = controller.get().getSupportFragmentManager().findFragmentByTag(ProfilePicPreview.class.getSimpleName());
            return preview instanceof ProfilePicPreview && ((ProfilePicPreview) preview).getDialog() != null
                    && ((ProfilePicPreview) preview).getDialog().isShowing();
        });
    }

    private ChatsListFragment startChatList() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        Fragment page = controller.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.tabs_viewpager + ":0");
        assertTrue(page instanceof ChatsListFragment);
        return (ChatsListFragment) page;
    }

    private static Intent waitForStarted(Activity activity, Class<?> screen) throws InterruptedException {
        AtomicReference<Intent> started = new AtomicReference<>();
        waitFor(() -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null && screen.getName().equals(intent.getComponent().getClassName())) started.set(intent);
            return started.get() != null;
        });
        return started.get();
    }

    private static QBDialog roomDialog(String dialogId) {
        return inRoom(() -> TallevoDatabase.getInstance(TallevoApp.get()).qbDialogDao().findDialogById(dialogId));
    }

    // a chat the other user started, whose last message was sent secondsAgo seconds ago
    private static QBChatDialog seedDialog(QBUser other, QBUser me, QBDialogType type, String name, String lastMessage,
                                           long secondsAgo) throws Exception {
        await(QBUsers.signIn(other)::performAsync);
        QBChatDialog dialog = new QBChatDialog();
        dialog.setType(type);
        dialog.setName(name);
        dialog.setOccupantsIds(new ArrayList<>(Arrays.asList(other.getId(), me.getId())));
        if (type == QBDialogType.PRIVATE) {
            QBDialogCustomData customData = new QBDialogCustomData("PrivateDialog");
            customData.putString("number", other.getLogin() + "-" + me.getLogin());
            customData.putString("isAllowed", "true");
            dialog.setCustomData(customData);
        }
        dialog.setLastMessage(lastMessage);
        dialog.setLastMessageDateSent(System.currentTimeMillis() / 1000 - secondsAgo);
        QBChatDialog created = await(QBRestChatService.createChatDialog(dialog)::performAsync);
        await(QBUsers.signOut()::performAsync);
        return created;
    }
}
