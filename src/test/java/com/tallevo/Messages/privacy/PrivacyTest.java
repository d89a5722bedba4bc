package com.tallevo.Messages.privacy;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.gson.JsonArray;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.model.QBPrivacyList;
import com.quickblox.chat.model.QBPrivacyListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static com.tallevo.Messages.AttachTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

// Blocking a contact as ChatInfoFragment does: Privacy puts him on the QuickBlox privacy list "public", on the
// backend's block list and in Firestore's Block collection; unblocking takes him off all three.
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    @Test
    public void aBlockedContactIsOnEveryBlockListUntilUnblocked() throws Exception {
        signUpBoth();
        keepContact(friend, friendBackendId);
        String friendId = String.valueOf(friend.getId());

        assertTrue(resultOf(listener -> Privacy.getInstance().blockUser(friendId, listener)));
        QBPrivacyList list = QBChatService.getInstance().getPrivacyListsManager().getPrivacyList("public");
        assertEquals(1, list.getItems().size());
        QBPrivacyListItem item = list.getItems().get(0);
        assertEquals(friendId, item.getValueForType());
        assertFalse(item.isAllow());
        waitFor(() -> blockedOnBackend(myBackendId).size() == 1);
        assertEquals(friendId, blockedOnBackend(myBackendId).get(0).getAsJsonObject().get("quickbloxID").getAsString());
        assertNotNull(blockDocument());
        assertTrue(Privacy.getInstance().isBlockedByMe(friend.getId()));

        assertTrue(resultOf(listener -> Privacy.getInstance().unblockUser(friendId, listener)));
        assertNull(QBChatService.getInstance().getPrivacyListsManager().getPrivacyList("public"));
        waitFor(() -> blockedOnBackend(myBackendId).size() == 0);
        assertNull(blockDocument());
        assertFalse(Privacy.getInstance().isBlockedByMe(friend.getId()));
    }

    private static Object blockDocument() {
        return FirebaseFirestore.getInstance().collection("Block").document(MY_NUMBER + "-" + FRIEND_NUMBER)
                .get().getResult().getData();
    }

    // the backend's block list of the user, as Privacy asks for it
    private static JsonArray blockedOnBackend(String userId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("action", "GetBlockList");
        params.put("login_users_id", userId);
        params.put("detail_type", "full");
        return answerOf(request -> request.postData("https://backend.example/app/api.php", params)).getAsJsonArray("user_details");
    }
}
