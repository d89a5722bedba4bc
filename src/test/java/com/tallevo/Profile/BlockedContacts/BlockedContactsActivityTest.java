package com.tallevo.Profile.BlockedContacts;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.QBChatService;
import com.quickblox.users.model.QBUser;
import com.tallevo.Messages.privacy.Privacy;
import com.tallevo.Profile.BlockedContacts.BlockedContactsModel.GetBlockedContacts;
import com.tallevo.R;
import com.tallevo.standin.BackendStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.tallevo.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BlockedContactsActivityTest {

    @Test
    public void aBlockedUserListedIsUnblocked() throws Exception {
        BackendStore backend = useStandIns();
        QBUser me = signedUp("15550200", "Ann Lee");
        QBUser friend = signUp("15550201", "Bob Stone");
        String friendUserId = backend.addUser("15550201", "Bob Stone", String.valueOf(friend.getId()));

        // signed in as the sign-up leaves it, with Bob in the local users as a chat with him leaves him
        signIn(me);
        keepContact(friend, friendUserId);

        assertTrue(resultOf(listener -> Privacy.getInstance().blockUser(String.valueOf(friend.getId()), listener)));

        waitFor(() -> backendBlockCount() == 1);

        BlockedContactsActivity activity = Robolectric.buildActivity(BlockedContactsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_blocked_contacts);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        layOut(list, 480, 800);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bob Stone", ((TextView) row.findViewById(R.id.tv_blocked_name)).getText().toString());
        assertEquals("+15550201", ((TextView) row.findViewById(R.id.tv_blocked_number)).getText().toString());

        row.findViewById(R.id.tv_unblock).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_no_blocked_contacts).getVisibility());
        assertNull(QBChatService.getInstance().getPrivacyListsManager().getPrivacyList("public"));

        // the backend no longer lists him either
        waitFor(() -> backendBlockCount() == 0);
        BlockedContactsActivity again = Robolectric.buildActivity(BlockedContactsActivity.class).setup().get();
        waitFor(() -> again.findViewById(R.id.tv_no_blocked_contacts).getVisibility() == View.VISIBLE);
        assertEquals(0, ((RecyclerView) again.findViewById(R.id.rv_blocked_contacts)).getAdapter().getItemCount());
    }

    // how many users the backend lists as blocked by me, asked as the app asks (Privacy, GetBlockList)
    private static int backendBlockCount() {
        GetBlockedContacts blocked = resultOf(listener -> Privacy.getInstance().getBlockIdsFromServer(listener));
        return blocked == null ? 0 : blocked.getUserDetails().size();
    }
}
