package com.tallevo.helpers.retrofitHelper;

import static com.tallevo.TestSupport.*;
import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.tallevo.standin.BackendServer;
import com.tallevo.standin.BackendStore;

import java.io.IOException;
import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The app's RetrofitRequest, on the URLs its callers use (Privacy over https, ProfileFragment over http),
// reaches the backend stand-in through the proxy setting: a block is stored, listed, and gone with the account.
@RunWith(RobolectricTestRunner.class)
public class RetrofitRequestTest {

    @BeforeClass
    public static void startBackend() throws IOException {
        BackendServer.start();
    }

    @Test
    public void blockIsListedUntilTheAccountIsDeleted() throws Exception {
        BackendStore backend = BackendServer.store();
        String me = backend.addUser("15550100", "Ann Lee", "101");
        String friend = backend.addUser("15550101", "Bob Stone", "102");

        HashMap<String, Object> block = new HashMap<>();
        block.put("action", "BlockUnBlockUser");
        block.put("login_users_id", me);
        block.put("other_users_id", friend);
        block.put("loginQuickBloxID", 101);
        block.put("otherQuickBloxID", 102);
        block.put("status", "1");
        assertEquals("success", answerOf(request -> request.postData("https://backend.example/app/api.php", block))
                .get("msg").getAsString());

        HashMap<String, Object> blockList = new HashMap<>();
        blockList.put("action", "GetBlockList");
        blockList.put("login_users_id", me);
        blockList.put("detail_type", "full");
        JsonArray blocked = answerOf(request -> request.postData("https://chat.example/api.php", blockList))
                .getAsJsonArray("user_details");
        assertEquals(1, blocked.size());
        assertEquals("102", blocked.get(0).getAsJsonObject().get("quickbloxID").getAsString());

        assertEquals("success", answerOf(request -> request.getData(
                "http://server.example/mobile-app/api.php?action=DeleteAccountWithDetails&user_id=" + friend))
                .get("msg").getAsString());
        assertEquals(0, answerOf(request -> request.postData("https://backend.example/app/api.php", blockList))
                .getAsJsonArray("user_details").size());
    }
}
