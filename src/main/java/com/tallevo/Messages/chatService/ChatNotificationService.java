/*
 * Fetches a single chat message from the chat backend when a push payload arrives, and stores it
 * in the local message database. onHandleIntent runs on the IntentService worker thread, takes the
 * "data" map from the intent and passes it to sendNotification. sendNotification builds an
 * authenticated Retrofit client from the current session token and queries the message by dialog
 * id and message id, with a limit of one. The request is asynchronous, so onHandleIntent returns
 * before the reply arrives. The callback maps the first returned item onto a ChatMessages entity
 * and saves it on a separate executor, and startTime links the two so the elapsed time can be
 * logged.
 */
package com.tallevo.Messages.chatService;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.JsonObject;
import com.quickblox.auth.session.QBSessionManager;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.db_msg.ChatMessages;
import com.tallevo.helpers.retrofitHelper.RetrofitApi;
import com.tallevo.helpers.retrofitHelper.RetrofitClient;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChatNotificationService extends IntentService {
    private static final String TAG = "ChatNotificationService";
    /**
     * Set when each intent is handled and read in the response callback, so overlapping intents
     * overwrite each other's start time.
     */
    private long startTime;

    public ChatNotificationService() {
        super("ChatNotificationService");
    }

    /**
     * Creates an IntentService.
     *
     * @param name Used to name the worker thread, important only for debugging.
     */
    public ChatNotificationService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        startTime = System.currentTimeMillis();
        if (intent != null) {
            if (intent.hasExtra("data")) {
                // The extra must be a HashMap; "dialog_id" and "msg_id" are read from it later,
                // and a missing key yields null as that query value.
                Map<String, String> dataModel = (HashMap<String, String>) intent.getSerializableExtra("data");
                sendNotification(dataModel);
            }
        }
    }

    private void sendNotification(Map<String, String> dataModel) {
        Log.e(TAG, "sendNotification: Start");
        try {
            QBSessionManager sesMgr = QBSessionManager.getInstance();
            // With no session manager no request is made and the message is not stored.
            if (sesMgr == null) {
                return;
            }
            String token = sesMgr.getToken();
            String baseUrl = String.format("%s/chat/", "https://api.chat-backend.example");
            // The session token is handed to the client so the query is made as the logged-in
            // user.
            RetrofitApi retrofitApi = RetrofitClient.getRetrofit(baseUrl, token).create(RetrofitApi.class);
            Map<String, String> params = new HashMap<>();
            params.put("chat_dialog_id", dataModel.get("dialog_id"));
            params.put("_id", dataModel.get("msg_id"));
            params.put("limit", "1");
            retrofitApi.getUser(params).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // An unsuccessful status or an empty body is dropped silently; nothing is
                    // saved or logged.
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            try {
                                JSONObject object = new JSONObject(response.body().toString());
                                JSONArray array = object.optJSONArray("items");
                                // Throws if "items" is absent or empty; the catch below takes that
                                // case, so nothing is saved.
                                JSONObject obj = (JSONObject) array.get(0);
                                ChatMessages chatMessages = new ChatMessages();
                                // sender_id and date_sent are required, because an absent or
                                // non-numeric value makes valueOf throw and skips the save.
                                // recipient_id is optional and stays unset when empty.
                                chatMessages.setSenderId(Integer.valueOf(obj.optString("sender_id")));
                                if (!obj.optString("recipient_id").isEmpty()) {
                                    chatMessages.setRecipientId(Integer.valueOf(obj.optString("recipient_id")));
                                }
                                chatMessages.setDateSent(Long.valueOf(obj.optString("date_sent")));
                                chatMessages.setBody(obj.optString("message"));
                                chatMessages.setMsgId(obj.optString("_id"));
                                chatMessages.setAttachments(obj.optString("attachments"));
                                chatMessages.setQbdialogId(obj.optString("chat_dialog_id"));
                                chatMessages.setMsgStatus(obj.optString("msg_status"));
                                chatMessages.setReadIds(obj.optString("read_ids"));
                                chatMessages.setDeliveredIds(obj.optString("delivered_ids"));
                                chatMessages.setSaveToHistory(true);
                                chatMessages.setMarkable(true);
                                chatMessages.setProperties("");
                                // A new single-thread executor per response keeps the database
                                // write off the callback thread.
                                ExecutorService executor = Executors.newSingleThreadExecutor();
                                executor.execute(() -> {
                                    TallevoDatabase.getInstance(getApplicationContext()).getChatMsgDao().save(chatMessages);
                                });
                                Log.e(TAG, "onResponse: endTime" + (System.currentTimeMillis() - startTime));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // Network or conversion failures are only logged; the fetch is not retried.
                    Log.e(TAG, "onFailure: " + t);                }
            });
        } catch (Exception e) {
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // intents are pending, so an interrupted fetch is not redelivered.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }
}
