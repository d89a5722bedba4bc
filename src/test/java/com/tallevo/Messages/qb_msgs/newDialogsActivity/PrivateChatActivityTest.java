package com.tallevo.Messages.qb_msgs.newDialogsActivity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.server.QBStore;
import com.quickblox.users.model.QBUser;
import com.tallevo.Messages.AttachTestSupport;
import com.tallevo.Messages.Channels.PhoneContacts.PhoneContactList;
import com.tallevo.Messages.Channels.chatList.db.DialogTransformUtils;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.ChatHistory.Emoji.FamilyEmojiFragment;
import com.tallevo.Messages.chatViews.LeftSideText;
import com.tallevo.Messages.chatViews.RightSideText;
import com.tallevo.Messages.chatViews.RightSticker;
import com.tallevo.Messages.qb_msgs.db_msg.ChatMessages;
import com.tallevo.Messages.qb_msgs.forwardMessage.ForwardMessageFragment;
import com.tallevo.R;
import com.tallevo.TallevoApp;
import com.tallevo.quickBlox.ChatHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.tallevo.Messages.AttachTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// The private chat screen against the QuickBlox stand-in: I (15550100) chat with my friend (15550101), who is
// played through the stand-in's store, as the QuickBlox server would pass his messages, reads and typing on.
@RunWith(RobolectricTestRunner.class)
public class PrivateChatActivityTest {

    private ActivityController<PrivateChatActivity> controller;

    @After
    public void closeChat() {
        closeChats();
    }

    // Job 1: the chat opens with the earlier messages of the dialog, mine on the right, my friend's on the left
    @Test
    public void opensWithTheEarlierMessages() throws Exception {
        signUpBoth();
        QBChatDialog dialog = privateDialog();
        friendSays(dialog, "Are you there?");
        iSay(dialog, "Yes, here");

        PrivateChatActivity chat = open(dialog);

        waitFor(() -> chatList(chat).getAdapter().getItemCount() == 2);
        idleFor(300);
        assertTrue(holder(chat, 0) instanceof LeftSideText);
        assertTrue(texts(chat, 0).contains("Are you there?"));
        assertTrue(holder(chat, 1) instanceof RightSideText);
        assertTrue(texts(chat, 1).contains("Yes, here"));
    }

    // Job 2: a text typed and sent reaches QuickBlox, unread for my friend, who gets a push event; its bubble says sent
    @Test
    public void aSentTextReachesQuickBloxAndShowsAsSent() throws Exception {
        signUpBoth();
        QBChatDialog dialog = privateDialog();
        PrivateChatActivity chat = open(dialog);

        typeAndSend(chat, "Hello Bob");

        waitFor(() -> history(dialog).size() == 1);
        QBChatMessage stored = history(dialog).get(0);
        assertEquals("Hello Bob", stored.getBody());
        assertEquals(me.getId(), stored.getSenderId());
        assertEquals(1, QBStore.get().unreadCount(dialog.getDialogId(), friend.getId()));
        waitFor(() -> texts(chat, 0).contains(chat.getString(R.string.sent)));
        waitFor(() -> !QBStore.get().getEvents(friend.getId()).isEmpty());
    }

    // Job 2: with an empty message box the microphone shows instead of the send button
    @Test
    public void anEmptyBoxShowsTheMicrophone() throws Exception {
        signUpBoth();
        PrivateChatActivity chat = open(privateDialog());
        EditText box = chat.findViewById(R.id.et_msg);
        View send = chat.findViewById(R.id.iv_send_msg);
        View mike = chat.findViewById(R.id.iv_mike);

        box.setText("Hi");
        assertEquals(View.VISIBLE, send.getVisibility());
        assertEquals(View.GONE, mike.getVisibility());

        box.setText("");
        assertEquals(View.GONE, send.getVisibility());
        assertEquals(View.VISIBLE, mike.getVisibility());
    }

    // Job 3: my friend's message shows while the chat is open, and is marked read by me in QuickBlox
    @Test
    public void aMessageFromMyFriendAppearsAndIsRead() throws Exception {
        signUpBoth();
        QBChatDialog dialog = privateDialog();
        PrivateChatActivity chat = open(dialog);

        QBChatMessage incoming = friendSays(dialog, "Lunch at noon?");

        waitFor(() -> chatList(chat).getAdapter().getItemCount() == 1);
        idleFor(300);
        assertTrue(holder(chat, 0) instanceof LeftSideText);
        assertTrue(texts(chat, 0).contains("Lunch at noon?"));
        waitFor(() -> QBStore.get().findMessage(dialog.getDialogId(), incoming.getId()).getReadIds().contains(me.getId()));
    }

    // Job 3: when my friend reads my message, its tick says seen
    @Test
    public void myMessageReadByMyFriendShowsSeen() throws Exception {
        signUpBoth();
        QBChatDialog dialog = privateDialog();
        PrivateChatActivity chat = open(dialog);
        typeAndSend(chat, "Did you get it?");
        waitFor(() -> history(dialog).size() == 1);

        QBChatMessage mine = history(dialog).get(0);
        asFriend(() -> QBStore.copy(dialog).readMessage(mine, null));

        waitFor(() -> texts(chat, 0).contains(chat.getString(R.string.seen)));
    }

    // Job 3: the chat opened again, its messages kept in Room, shows my friend (his number, not in my phone book) in its
    // title, and his typing shows the typing indicator
    @Test
    public void myFriendTypingShowsTheIndicator() throws Exception {
        signUpBoth();
        QBChatDialog dialog = privateDialog();
        friendSays(dialog, "Hi");
        open(dialog);
        closeChats();
        waitFor(() -> roomMessages(dialog.getDialogId()).size() == 1);
        PrivateChatActivity chat = open(dialog);
        TextView title = chat.findViewById(R.id.tv_friend_name);
        waitFor(() -> ("+" + FRIEND_NUMBER).contentEquals(title.getText()));
        assertTrue(title.isShown());
        TextView indicator = chat.findViewById(R.id.tv_typing_indicator);
        assertFalse(indicator.isShown());

        asFriend(() -> {
            try {
                QBStore.copy(dialog).sendIsTypingNotification();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        waitFor(indicator::isShown);
        assertEquals(chat.getString(R.string.typing), indicator.getText().toString());
    }

    // Job 4: a sticker picked from the sticker tabs is sent as a sticker message and drawn in its bubble
    @Test
    public void aStickerIsSentAndDrawn() throws Exception {
        signUpBoth();
        QBChatDialog dialog = privateDialog();
        PrivateChatActivity chat = open(dialog);

        chat.findViewById(R.id.iv_emoji).performClick();
        idleFor(500);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_emojilayout).getVisibility());
        RecyclerView stickers = FamilyEmojiFragment.getInstance().getView().findViewById(R.id.rv_emoji);
        waitFor(() -> stickers.findViewHolderForAdapterPosition(0) != null);
        stickers.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_emoji).performClick();

        waitFor(() -> history(dialog).size() == 1);
        assertEquals("TAMSTICKER*family_1", history(dialog).get(0).getBody());
        assertEquals("family_1", history(dialog).get(0).getProperty("sticker_name"));
        waitFor(() -> holder(chat, 0) instanceof RightSticker);
        ImageView drawn = holder(chat, 0).itemView.findViewById(R.id.iv_sticker_image);
        assertNotNull(drawn.getDrawable());
    }

    // Job 5: a reply chosen from a message's menu quotes it; the quote is sent with the reply and shown above it
    @Test
    public void aReplyCarriesItsQuote() throws Exception {
        signUpBoth();
        QBChatDialog dialog = privateDialog();
        QBChatMessage question = friendSays(dialog, "Coffee?");
        PrivateChatActivity chat = open(dialog);
        waitFor(() -> holder(chat, 0) instanceof LeftSideText);

        moreOptions(chat, 0).findViewById(R.id.tv_reply).performClick();
        idleFor(300);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_reply_view).getVisibility());
        typeAndSend(chat, "Yes please");

        waitFor(() -> history(dialog).size() == 2);
        QBChatMessage reply = history(dialog).get(1);
        assertEquals("Yes please", reply.getBody());
        JSONObject quote = new JSONObject((String) reply.getProperty("replyMsgDetail"));
        assertEquals(question.getId(), quote.getString("msg_id"));
        assertEquals("Coffee?", quote.getString("actual_msg"));
        waitFor(() -> holder(chat, 1) instanceof RightSideText);
        View quoteView = holder(chat, 1).itemView.findViewById(R.id.ll_text_reply);
        assertNotNull(quoteView);
        assertTrue(((TextView) quoteView.findViewById(R.id.tv_text)).getText().toString().endsWith("Coffee?"));
    }

    // Job 5: a message forwarded from its menu to another dialog is sent there and saved in Room
    @Test
    public void aForwardReachesTheSecondDialog() throws Exception {
        signUpBoth();
        QBChatDialog dialog = privateDialog();
        friendSays(dialog, "Pass it on");
        QBUser other = signUp("15550102");
        QBChatDialog second = await(callback -> ChatHelper.getInstance().createPrivateDialog(Arrays.asList(other), callback));
        inRoom(() -> {
            TallevoDatabase db = TallevoDatabase.getInstance(TallevoApp.get());
            db.qbDialogDao().save(DialogTransformUtils.createLocalDialog(dialog));
            db.qbDialogDao().save(DialogTransformUtils.createLocalDialog(second));
            return null;
        });
        PrivateChatActivity chat = open(dialog);
        waitFor(() -> holder(chat, 0) instanceof LeftSideText);

        moreOptions(chat, 0).findViewById(R.id.tv_forward).performClick();
        idleFor(200);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.rl_forward_window).getVisibility());
        chat.findViewById(R.id.iv_forward_message).performClick();
        idleFor(300);
        ForwardMessageFragment forward = (ForwardMessageFragment) shownFragment(chat, ForwardMessageFragment.class);
        RecyclerView dialogs = forward.getView().findViewById(R.id.rv_forward_item_list);
        waitFor(() -> dialogs.getAdapter() != null && dialogs.getChildCount() == 2);
        for (int i = 0; i < dialogs.getChildCount(); i++) {
            View row = dialogs.getChildAt(i);
            if (textsIn(row).toString().contains("15550102")) row.findViewById(R.id.cb_send).performClick();
        }
        forward.getView().findViewById(R.id.tv_done).performClick();

        waitFor(() -> history(second).size() == 1);
        assertEquals("Pass it on", history(second).get(0).getBody());
        assertEquals(me.getId(), history(second).get(0).getSenderId());
        assertEquals(1, history(dialog).size());
        waitFor(() -> roomMessages(second.getDialogId()).size() == 1);
    }

    // Job 5: copy, in a text message's menu, puts its text on the clipboard
    @Test
    public void copyPutsTheTextOnTheClipboard() throws Exception {
        signUpBoth();
        QBChatDialog dialog = privateDialog();
        friendSays(dialog, "Call me at 5");
        PrivateChatActivity chat = open(dialog);
        waitFor(() -> holder(chat, 0) instanceof LeftSideText);

        View copy = moreOptions(chat, 0).findViewById(R.id.tv_copy);
        assertEquals(View.VISIBLE, copy.getVisibility());
        copy.performClick();

        ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Call me at 5", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    // Job 5: a message deleted from its menu is gone from my QuickBlox history and from Room
    @Test
    public void aDeleteRemovesTheMessageFromRoomAndQuickBlox() throws Exception {
        signUpBoth();
        QBChatDialog dialog = privateDialog();
        QBChatMessage mine = iSay(dialog, "Oops, wrong chat");
        PrivateChatActivity chat = open(dialog);
        waitFor(() -> holder(chat, 0) instanceof RightSideText);
        controller.pause().resume();
        waitFor(() -> roomMessages(dialog.getDialogId()).size() == 1);

        moreOptions(chat, 0).findViewById(R.id.tv_delete).performClick();
        idleFor(200);
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> QBStore.get().getHistory(dialog.getDialogId(), me.getId()).isEmpty());
        assertEquals(1, history(dialog).size());
        assertEquals(mine.getId(), history(dialog).get(0).getId());
        waitFor(() -> roomMessages(dialog.getDialogId()).isEmpty());
        assertEquals(0, chatList(chat).getAdapter().getItemCount());
    }

    // Job 7: a chat my friend started while I don't have his number shows the request bar; skip answers it
    @Test
    public void aNewChatRequestIsSkipped() throws Exception {
        signUpBoth();
        signInAs(friend, FRIEND_NUMBER);
        QBChatDialog dialog = await(callback -> ChatHelper.getInstance().createPrivateDialog(Arrays.asList(me), callback));
        signInAs(me, MY_NUMBER);
        PrivateChatActivity chat = open(dialog);
        View requestBar = chat.findViewById(R.id.ll_friend_request);
        waitFor(() -> requestBar.getVisibility() == View.VISIBLE);

        chat.findViewById(R.id.btn_skip).performClick();

        waitFor(() -> "skip".equals(QBStore.get().findDialog(dialog.getDialogId()).getCustomData().getString("isAllowed")));
        waitFor(() -> requestBar.getVisibility() == View.GONE);
    }

    // Job 8: the menu's create group opens the contact list to pick the group's members
    @Test
    public void theMenuCreatesAGroup() throws Exception {
        signUpBoth();
        QBChatDialog dialog = privateDialog();
        PrivateChatActivity chat = open(dialog);

        pickFromMenu(chat, R.string.create_group);

        Intent started = shadowOf(chat).getNextStartedActivity();
        assertEquals(PhoneContactList.class.getName(), started.getComponent().getClassName());
        assertEquals("CREATE_GROUP_CHAT", started.getAction());
        assertTrue(((ArrayList<?>) started.getSerializableExtra("already_selected_members_list")).contains(friend.getId()));
    }

    // my friend sends a file, a kind of attachment the chat doesn't draw: the chat goes on listing his messages
    @Test
    public void aFileFromMyFriendLeavesTheChatListing() throws Exception {
        signUpBoth();
        QBChatDialog dialog = privateDialog();
        PrivateChatActivity chat = open(dialog);

        QBChatMessage file = new QBChatMessage();
        file.setBody("Attachment");
        file.setSenderId(friend.getId());
        file.setSaveToHistory(true);
        file.setDateSent(System.currentTimeMillis() / 1000);
        file.setProperty("msg_status", "1");
        file.addAttachment(new QBAttachment("file"));
        AttachTestSupport.<Void>await(callback -> QBStore.copy(dialog).sendMessage(file, callback));
        friendSays(dialog, "Did it come?");

        waitFor(() -> chatList(chat).getAdapter().getItemCount() == 2);
        waitFor(() -> textsIn(chatList(chat)).contains("Did it come?"));
    }

    private PrivateChatActivity open(QBChatDialog dialog) throws InterruptedException {
        controller = chatScreen(PrivateChatActivity.class, dialog);
        return controller.get();
    }

    private static void typeAndSend(PrivateChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_msg)).setText(text);
        chat.findViewById(R.id.iv_send_msg).performClick();
    }

    // the message's menu, as a long press on its bubble opens it
    private static Dialog moreOptions(PrivateChatActivity chat, int position) throws InterruptedException {
        holder(chat, position).itemView.performLongClick();
        idleFor(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.tv_reply));
        return dialog;
    }

    // a message my friend sent in the dialog a few minutes ago, after the earlier ones (the store takes the sender
    // from the message)
    private static QBChatMessage friendSays(QBChatDialog dialog, String body) throws InterruptedException {
        return say(dialog, friend, body, null);
    }

    private static QBChatMessage iSay(QBChatDialog dialog, String body) throws InterruptedException {
        return say(dialog, me, body, null);
    }

    // what my friend does on his device: he is the chat user meanwhile; what he does reaches me when I am back
    private static void asFriend(Runnable action) {
        QBUser mine = QBStore.get().getChatUser();
        QBStore.get().connectChat(QBStore.get().findUser(friend.getId()));
        action.run();
        QBStore.get().connectChat(mine);
    }

    private static List<ChatMessages> roomMessages(String dialogId) {
        return inRoom(() -> TallevoDatabase.getInstance(TallevoApp.get()).getChatMsgDao().getAllMsgWithDialogId(dialogId));
    }
}
