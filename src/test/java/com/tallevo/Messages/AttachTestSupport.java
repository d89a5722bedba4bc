package com.tallevo.Messages;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.server.QBStore;
import com.quickblox.users.model.QBUser;
import com.tallevo.Messages.Channels.chatList.db.DialogTransformUtils;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.chatInfo.groupChatInfo.GroupChatEditFragment;
import com.tallevo.Messages.qb_msgs.chatInfo.groupChatInfo.GroupChatInfoFragment;
import com.tallevo.R;
import com.tallevo.TallevoApp;
import com.tallevo.TestSupport;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.standin.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

// What the attachment, chat and chat-info tests share: two users who chat, the chat screen opened on their dialog as
// the chat list opens it, and its bubbles
public class AttachTestSupport extends TestSupport {

    public static final String MY_NUMBER = "15550100";
    public static final String FRIEND_NUMBER = "15550101";

    public static QBUser me;
    public static QBUser friend;
    public static String myBackendId;
    public static String friendBackendId;
    private static int earlier;
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    // me and my friend signed up on a new install; I am the one signed in on this device, with the permissions the
    // chat asks for
    public static void signUpBoth() throws Exception {
        useStandIns();
        friend = signUp(FRIEND_NUMBER);
        me = signUp(MY_NUMBER);
        friendBackendId = BackendServer.store().addUser(FRIEND_NUMBER, "Bob Stone", String.valueOf(friend.getId()));
        myBackendId = BackendServer.store().addUser(MY_NUMBER, "Ann Lee", String.valueOf(me.getId()));
        signInAs(me, MY_NUMBER);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE);
    }

    // signs me or my friend in on this device, as the sign-up screens leave it
    public static void signInAs(QBUser user, String number) {
        SharedPrefsHelper.getInstance().save("user_id", MY_NUMBER.equals(number) ? myBackendId : friendBackendId);
        signIn(user);
    }

    public static QBChatDialog privateDialog() {
        return await(callback -> ChatHelper.getInstance().createPrivateDialog(Arrays.asList(friend), callback));
    }

    // a message the sender sent in the dialog a few minutes ago, after the earlier ones (the store takes the sender from
    // the message); a dialog's update, with its info, is a system line, which is not marked read
    public static QBChatMessage say(QBChatDialog dialog, QBUser sender, String body, String updateInfo) {
        QBChatMessage message = new QBChatMessage();
        message.setBody(body);
        message.setSenderId(sender.getId());
        message.setSaveToHistory(true);
        message.setMarkable(updateInfo == null);
        message.setDateSent(System.currentTimeMillis() / 1000 - 600 + earlier++);
        message.setProperty("msg_status", "1");
        if (updateInfo != null) message.setProperty("dialog_update_info", updateInfo);
        AttachTestSupport.<Void>await(callback -> QBStore.copy(dialog).sendMessage(message, callback));
        return message;
    }

    // what the chat list keeps in Room for the chat screens: the dialog, and my friend as a registered contact
    public static void keepInRoom(QBChatDialog dialog) {
        keepContact(friend, friendBackendId);
        inRoom(() -> {
            TallevoDatabase.getInstance(TallevoApp.get()).qbDialogDao().save(DialogTransformUtils.createLocalDialog(dialog));
            return null;
        });
    }

    // the chat screen as ChatsListFragment.goToChatActivity starts it
    public static <A extends Activity> ActivityController<A> chatScreen(Class<A> screen, QBChatDialog dialog) {
        Intent intent = new Intent(TallevoApp.get(), screen);
        intent.putExtra("QB_CHAT_DIALOG", dialog);
        intent.putExtra("intent_from_notification", false);
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        // ready once the friend's name is known and the messages' list has its adapter
        waitFor(() -> chatList(controller.get()).getAdapter() != null);
        idleFor(1000);
        return controller;
    }

    public static <A extends Activity> A openChat(Class<A> screen, QBChatDialog dialog) {
        return chatScreen(screen, dialog).get();
    }

    // the chat screens closed, and the main looper's work done (ButterKnife takes clicks again once its post has run)
    public static void closeChats() {
        for (ActivityController<?> screen : screens) screen.pause().stop().destroy();
        screens.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Fragment shownFragment(FragmentActivity activity, Class<? extends Fragment> type) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    // the item of the chat's menu, picked
    public static void pickFromMenu(Activity chat, int title) {
        chat.findViewById(R.id.iv_hamburger).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        for (int i = 0; i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            if (chat.getString(title).contentEquals(item.getTitle())) shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
        }
    }

    // the group renamed from its Group info, then Edit
    public static void renameGroup(FragmentActivity chat, String name, String newName) {
        pickFromMenu(chat, R.string.group_info);
        Fragment info = shownFragment(chat, GroupChatInfoFragment.class);
        TextView groupName = info.getView().findViewById(R.id.tv_group_name);
        waitFor(() -> name.contentEquals(groupName.getText()));
        info.getView().findViewById(R.id.tv_edit).performClick();
        Fragment edit = shownFragment(chat, GroupChatEditFragment.class);
        ((EditText) edit.getView().findViewById(R.id.et_group_name)).setText(newName);
        edit.getView().findViewById(R.id.tv_save).performClick();
    }

    // the messages of the dialog that the QuickBlox stand-in holds
    public static List<QBChatMessage> history(QBChatDialog dialog) {
        return new ArrayList<>(QBStore.get().getHistory(dialog.getDialogId()));
    }

    public static RecyclerView chatList(Activity chat) {
        return chat.findViewById(R.id.rv_chat_list);
    }

    public static RecyclerView.ViewHolder holder(Activity chat, int position) {
        return chatList(chat).findViewHolderForAdapterPosition(position);
    }

    // the bubble's texts, none while it is not laid out
    public static List<String> texts(Activity chat, int position) {
        RecyclerView.ViewHolder holder = holder(chat, position);
        return holder == null ? new ArrayList<>() : textsIn(holder.itemView);
    }

    public static List<String> textsIn(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(textsIn(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
