package com.tallevo.Messages.qb_msgs.chatInfo.privateChatInfo;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.firebase.firestore.FirebaseFirestore;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBPrivacyList;
import com.quickblox.core.server.QBStore;
import com.suke.widget.SwitchButton;
import com.tallevo.Messages.qb_msgs.newDialogsActivity.PrivateChatActivity;
import com.tallevo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.tallevo.Messages.AttachTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

// Job 5: the private chat's info screen, opened from the friend's name in the chat: muting him writes the
// Firestore mute document, blocking him puts him on my QuickBlox privacy list, and clearing the chat deletes
// its messages for me only and marks the dialog cleared by me.
@RunWith(RobolectricTestRunner.class)
public class ChatInfoFragmentTest {

    @Test
    public void muteBlockAndClearChangeWhatTheServersHold() throws Exception {
        signUpBoth();
        QBChatDialog dialog = privateDialog();
        say(dialog, me, "Hello Bob", null);
        keepInRoom(dialog);
        PrivateChatActivity chat = openChat(PrivateChatActivity.class, dialog);

        chat.findViewById(R.id.tv_friend_name).performClick();
        Fragment info = shownFragment(chat, ChatInfoFragment.class);
        assertNotNull(info);
        TextView block = info.getView().findViewById(R.id.tv_block_contact);
        waitFor(() -> chat.getString(R.string.block_contact).contentEquals(block.getText()));
        idleFor(1000);

        ((SwitchButton) info.getView().findViewById(R.id.sb_mute)).setChecked(true);
        waitFor(() -> FirebaseFirestore.getInstance().collection("Mute").document(MY_NUMBER + "-" + FRIEND_NUMBER)
                .get().getResult().getData() != null);

        block.performClick();
        confirm();
        waitFor(() -> chat.getString(R.string.unblock_contact).contentEquals(block.getText()));
        QBPrivacyList list = QBChatService.getInstance().getPrivacyListsManager().getPrivacyList("public");
        assertEquals(String.valueOf(friend.getId()), list.getItems().get(0).getValueForType());

        info.getView().findViewById(R.id.tv_clear_chat).performClick();
        confirm();
        waitFor(() -> QBStore.get().getHistory(dialog.getDialogId(), me.getId()).isEmpty());
        assertEquals(1, QBStore.get().getHistory(dialog.getDialogId(), friend.getId()).size());
        waitFor(() -> QBStore.get().findDialog(dialog.getDialogId()).getCustomData().getString("number").contains("clearChat"));
        assertTrue(QBStore.get().findDialog(dialog.getDialogId()).getCustomData().getString("number").contains(MY_NUMBER));
    }

    // "Yes" in the confirmation the screen asks
    private static void confirm() throws InterruptedException {
        idleFor(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
