package com.tallevo.helpers.retrofitHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tallevo.standin.BackendServer;
import com.tallevo.standin.BackendStore;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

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
        assertEquals("success", call(request -> request.postData("https://backend.example/app/api.php", block))
                .get("msg").getAsString());

        HashMap<String, Object> blockList = new HashMap<>();
        blockList.put("action", "GetBlockList");
        blockList.put("login_users_id", me);
        blockList.put("detail_type", "full");
        JsonArray blocked = call(request -> request.postData("https://chat.example/api.php", blockList))
                .getAsJsonArray("user_details");
        assertEquals(1, blocked.size());
        assertEquals("102", blocked.get(0).getAsJsonObject().get("quickbloxID").getAsString());

        assertEquals("success", call(request -> request.getData(
                "http://server.example/mobile-app/api.php?action=DeleteAccountWithDetails&user_id=" + friend))
                .get("msg").getAsString());
        assertEquals(0, call(request -> request.postData("https://backend.example/app/api.php", blockList))
                .getAsJsonArray("user_details").size());
    }

    private interface Request {
        void send(RetrofitRequest request);
    }

    // sends one request and runs the main looper until Retrofit has handed the answer to the listener
    private static JsonObject call(Request send) throws InterruptedException {
        AtomicReference<JsonObject> answer = new AtomicReference<>();
        AtomicReference<String> error = new AtomicReference<>();
        send.send(new RetrofitRequest(new RetrofitRequest.Listener() {
            @Override
            public void onRetrofitRequestSuccess(JsonObject responseObject, String REQUEST_NAME) {
                answer.set(responseObject);
            }

            @Override
            public void onRetrofitRequestError(String message, String REQUEST_NAME) {
                error.set("error: " + message);
            }

            @Override
            public void onRetrofitRequestServerError(String message, String REQUEST_NAME) {
                error.set("server error: " + message);
            }
        }, "test"));
        long deadline = System.currentTimeMillis() + 10000;
        while (answer.get() == null && error.get() == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNull(error.get());
        assertNotNull("no answer within 10 s", answer.get());
        return answer.get();
    }
}
