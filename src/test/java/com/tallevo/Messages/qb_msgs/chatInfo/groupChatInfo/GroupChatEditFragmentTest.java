package com.tallevo.Messages.qb_msgs.chatInfo.groupChatInfo;

import android.widget.TextView;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.server.QBStore;
import com.tallevo.Messages.Channels.chatList.db.QBDialog;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.newDialogsActivity.GroupChatActivity;
import com.tallevo.R;
import com.tallevo.TallevoApp;
import com.tallevo.quickBlox.ChatHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import static com.tallevo.Messages.AttachTestSupport.*;
import static org.junit.Assert.assertEquals;

// Job 6: the group is renamed from its info screen (GroupChatInfoFragment, then GroupChatEditFragment): the new
// name is on QuickBlox and in the chat list's Room table, the chat's title shows it, and the members get the
// "name updated" system message.
@RunWith(RobolectricTestRunner.class)
public class GroupChatEditFragmentTest {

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

    private static String roomTitle(QBChatDialog group) {
        QBDialog kept = inRoom(() -> TallevoDatabase.getInstance(TallevoApp.get()).qbDialogDao().findDialogById(group.getDialogId()));
        return kept == null ? null : kept.getTitle();
    }
}
