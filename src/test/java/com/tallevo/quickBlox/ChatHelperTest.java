package com.tallevo.quickBlox;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.tallevo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static com.tallevo.Messages.AttachTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

// As the chat list and PrivateChatActivity use ChatHelper: a private dialog with a contact is created (its custom
// data naming both numbers), a message is sent in it, and the history the chat screen loads holds it.
@RunWith(RobolectricTestRunner.class)
public class ChatHelperTest {

    @Test
    public void aMessageSentInANewPrivateDialogIsInItsHistory() throws Exception {
        signUpBoth();

        QBChatDialog dialog = await(callback -> ChatHelper.getInstance().createPrivateDialog(Arrays.asList(friend), callback));
        assertEquals(QBDialogType.PRIVATE, dialog.getType());
        assertTrue(dialog.getOccupants().containsAll(Arrays.asList(me.getId(), friend.getId())));
        assertEquals(MY_NUMBER + "-" + FRIEND_NUMBER, dialog.getCustomData().getString("number"));

        QBChatMessage message = new QBChatMessage();
        message.setBody("Hello Bob");
        message.setSaveToHistory(true);
        message.setMarkable(true);
        message.setDateSent(System.currentTimeMillis() / 1000);
        message.setProperty("msg_status", "-2");
        TestSupport.<Void>await(callback -> dialog.sendMessage(message, callback));

        ArrayList<QBChatMessage> history = await(callback ->
                ChatHelper.getInstance().loadChatHistory(dialog, 0, 0L, callback));
        assertEquals(1, history.size());
        assertEquals(message.getId(), history.get(0).getId());
        assertEquals("Hello Bob", history.get(0).getBody());
        assertEquals(friend.getId(), history.get(0).getRecipientId());
    }
}
