package com.tallevo.Messages.qb_msgs.chatInfo.groupChatInfo;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogCustomData;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.server.QBStore;
import com.tallevo.Messages.Channels.chatList.db.QBDialog;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.newDialogsActivity.GroupChatActivity;
import com.tallevo.R;
import com.tallevo.TallevoApp;
import com.tallevo.quickBlox.ChatHelper;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static com.tallevo.Messages.AttachTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// Job 6: the group is renamed from its info screen (GroupChatInfoFragment, then GroupChatEditFragment): the new
// name is on QuickBlox and in the chat list's Room table, the chat's title shows it, and the members get the
// "name updated" system message.
@RunWith(RobolectricTestRunner.class)
public class GroupChatEditFragmentTest {

    @After
    public void closeChat() {
        closeChats();
    }

    @Test
    public void aRenamedGroupShowsItsNewNameInTheChatAndTheList() throws Exception {
        signUpBoth();
        QBChatDialog dialog = new QBChatDialog();
        dialog.setType(QBDialogType.GROUP);
        dialog.setName("Friends");
        dialog.setOccupantsIds(Collections.singletonList(friend.getId()));
        QBChatDialog group = await(callback -> ChatHelper.getInstance().createGroupDialog(dialog, callback));
        keepInRoom(group);
        GroupChatActivity chat = openChat(GroupChatActivity.class, group);

        renameGroup(chat, "Friends", "Hikers");

        waitFor(() -> "Hikers".equals(QBStore.get().findDialog(group.getDialogId()).getName()));
        waitFor(() -> "Hikers".equals(roomTitle(group)));
        waitFor(() -> "Hikers".contentEquals(((TextView) chat.findViewById(R.id.tv_friend_name)).getText()));
        waitFor(() -> history(group).size() == 1);
        QBChatMessage update = history(group).get(0);
        assertEquals("2", update.getProperty("dialog_update_info"));
        assertEquals(me.getId(), update.getSenderId());
    }

    // the mute row and Clear chat each rewrite the group's custom data: what the other members stored stays
    @Test
    public void muteAndClearChatKeepTheOtherMembersEntries() throws Exception {
        signUpBoth();
        QBChatDialog dialog = new QBChatDialog();
        dialog.setType(QBDialogType.GROUP);
        dialog.setName("Friends");
        dialog.setOccupantsIds(Collections.singletonList(friend.getId()));
        QBDialogCustomData data = new QBDialogCustomData("PrivateDialog");
        data.put("number", "{\"number\":\"\",\"block\":\"77\",\"mute\":\"" + friend.getId() + "\",\"clearChat\":\"" + FRIEND_NUMBER + "\"}");
        dialog.setCustomData(data);
        QBChatDialog group = await(callback -> ChatHelper.getInstance().createGroupDialog(dialog, callback));
        keepInRoom(group);
        GroupChatActivity chat = openChat(GroupChatActivity.class, group);
        pickFromMenu(chat, R.string.group_info);
        Fragment info = shownFragment(chat, GroupChatInfoFragment.class);
        waitFor(() -> "Friends".contentEquals(((TextView) info.getView().findViewById(R.id.tv_group_name)).getText()));

        info.getView().findViewById(R.id.rl_mute).performClick();
        waitFor(() -> stored(group).optString("mute").contains(String.valueOf(me.getId())));
        assertTrue(stored(group).optString("mute").contains(String.valueOf(friend.getId())));
        assertEquals("77", stored(group).optString("block"));
        assertEquals(FRIEND_NUMBER, stored(group).optString("clearChat"));

        info.getView().findViewById(R.id.tv_clear_chat).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> (FRIEND_NUMBER + "," + MY_NUMBER).equals(stored(group).optString("clearChat")));
        assertTrue(stored(group).optString("mute").contains(String.valueOf(friend.getId())));
        assertEquals("77", stored(group).optString("block"));
    }

    private static JSONObject stored(QBChatDialog group) {
        try {
            return new JSONObject(QBStore.get().findDialog(group.getDialogId()).getCustomData().getString("number"));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String roomTitle(QBChatDialog group) {
        QBDialog kept = inRoom(() -> TallevoDatabase.getInstance(TallevoApp.get()).qbDialogDao().findDialogById(group.getDialogId()));
        return kept == null ? null : kept.getTitle();
    }
}
