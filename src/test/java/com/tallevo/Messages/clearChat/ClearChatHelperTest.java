package com.tallevo.Messages.clearChat;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogCustomData;
import com.tallevo.TestSupport;
import com.tallevo.quickBlox.ChatHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

import static com.tallevo.Messages.AttachTestSupport.*;
import static org.junit.Assert.assertEquals;

// Clearing a private chat as the chat list and ChatInfoFragment do: the friend clears first, then I do; the
// dialog's custom data in QuickBlox then lists both our numbers under clearChat, beside the dialog's numbers.
@RunWith(RobolectricTestRunner.class)
public class ClearChatHelperTest {

    @Test
    public void clearingAddsMyNumberAndKeepsTheOthers() throws Exception {
        signUpBoth();

        signIn(friend);
        QBChatDialog dialog = await(callback -> ChatHelper.getInstance().createPrivateDialog(Arrays.asList(me), callback));
        clear(dialog);

        signIn(me);
        QBChatDialog mine = await(callback -> ChatHelper.getInstance().getDialogById(dialog.getDialogId(), callback));
        clear(mine);

        QBChatDialog stored = await(callback -> ChatHelper.getInstance().getDialogById(dialog.getDialogId(), callback));
        JSONObject number = new JSONObject(stored.getCustomData().getString("number"));
        assertEquals(FRIEND_NUMBER + "-" + MY_NUMBER, number.getString("number"));
        assertEquals(new HashSet<>(Arrays.asList(FRIEND_NUMBER, MY_NUMBER)),
                new HashSet<>(Arrays.asList(number.getString("clearChat").split(","))));
        assertEquals("false", stored.getCustomData().getString("isAllowed"));
    }

    private void clear(QBChatDialog dialog) {
        TestSupport.<QBChatDialog>resultOf(listener -> ClearChatHelper.clear(new QBDialogCustomData("PrivateDialog"), dialog, listener));
    }
}
