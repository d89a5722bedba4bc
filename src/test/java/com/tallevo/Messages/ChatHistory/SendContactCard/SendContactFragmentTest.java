package com.tallevo.Messages.ChatHistory.SendContactCard;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.tallevo.Messages.ChatHistory.ShowSentContacts.ShowSendContactsFragment;
import com.tallevo.Messages.qb_msgs.newDialogsActivity.PrivateChatActivity;
import com.tallevo.R;
import com.tallevo.quickBlox.QbMessageAdapterHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import static com.tallevo.Messages.AttachTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

// Job 4: a contact card: two of my device contacts are picked in SendContactFragment and sent as a vCard;
// my friend's chat shows the card, and a tap on it lists both names and numbers (ShowSendContactsFragment).
@RunWith(RobolectricTestRunner.class)
public class SendContactFragmentTest {

    @Test
    public void aContactCardIsSentAndTheReceiverSeesItsContacts() throws Exception {
        signUpBoth();
        phoneBook("Carol Diaz", "+1 555 0123", "Dan Wu", "+1 555 0124");
        QBChatDialog dialog = privateDialog();
        PrivateChatActivity chat = openChat(PrivateChatActivity.class, dialog);

        chat.findViewById(R.id.tv_contact_card).performClick();
        idleFor(500);
        Fragment picker = shownFragment(chat, SendContactFragment.class);
        RecyclerView contacts = picker.getView().findViewById(R.id.list_contacts);
        waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getItemCount() == 2);
        layOut(contacts, 1080, 1920);
        contacts.findViewHolderForAdapterPosition(0).itemView.performClick();
        contacts.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("2", ((TextView) picker.getView().findViewById(R.id.tv_counter)).getText().toString());
        picker.getView().findViewById(R.id.tv_send_contact).performClick();

        waitFor(() -> history(dialog).size() == 1);
        QBChatMessage sent = history(dialog).get(0);
        QBAttachment attachment = new ArrayList<>(sent.getAttachments()).get(0);
        assertEquals("Contact", attachment.getType());
        String vCard = new String(download(QbMessageAdapterHelper.getInstance(chat, null, dialog)
                .getAttachmentUrl(attachment.getId())), StandardCharsets.UTF_8);
        assertTrue(vCard, vCard.contains("FN:Carol Diaz\nTEL:15550123\n"));
        assertTrue(vCard, vCard.contains("FN:Dan Wu\nTEL:15550124\n"));

        // my friend opens the chat on his phone
        signInAs(friend, FRIEND_NUMBER);
        PrivateChatActivity friendsChat = openChat(PrivateChatActivity.class, dialog);
        RecyclerView messages = friendsChat.findViewById(R.id.rv_chat_list);
        waitFor(() -> {
            layOut(messages, 1080, 1920);
            RecyclerView.ViewHolder card = messages.findViewHolderForAdapterPosition(0);
            return card != null && "Dan Wu and 1 others".equals(
                    ((TextView) card.itemView.findViewById(R.id.tv_contact_name)).getText().toString());
        });
        // the card asks for its sender's picture
        Object picture = messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_contact_photo)
                .getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        assertNotNull(picture);
        assertEquals("http://uploads.example/app/uploads/" + MY_NUMBER + ".jpeg", ReflectionHelpers.getField(picture, "model"));
        messages.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_chat_contact).performClick();
        Fragment card = shownFragment(friendsChat, ShowSendContactsFragment.class);
        assertNotNull(card);
        RecyclerView list = card.getView().findViewById(R.id.rv_sent_contacts);
        layOut(list, 1080, 1920);
        assertEquals(2, list.getAdapter().getItemCount());
        // the last picked heads the card
        assertEquals("Dan Wu", rowText(list, 0, R.id.tv_sent_contact_name));
        assertEquals("15550124", rowText(list, 0, R.id.tv_sent_contact_number));
        assertEquals("Carol Diaz", rowText(list, 1, R.id.tv_sent_contact_name));
        assertEquals("15550123", rowText(list, 1, R.id.tv_sent_contact_number));
    }
}
