/*
 * Builds QuickBlox push events and sends them asynchronously for calls, chat messages and
 * profile-picture changes. Chat and profile events carry a JSON payload with fixed keys such as
 * type, FromNumber and iOS hints, addressed to a StringifyArrayList of recipient IDs. Private-chat
 * and profile pushes drop the signed-in user's own ID, read from SharedPrefsHelper. The profile
 * path reads every stored user on a background thread, then posts the send back to the main
 * thread. Every send passes a null callback, so its result is not reported back.
 */
package com.tallevo.qbCalling.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.messages.QBPushNotifications;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.messages.model.QBEventType;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.TallevoApp;
import com.tallevo.db_QMUser.QMUser;
import com.tallevo.helpers.Username;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.qbInterfaces.Cons;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationSender {

    private static final String TAG = "PushNotificationSender";

    /**
     * CoreNotificationHelper builds the event with the fixed type push_type_call and receives the
     * onCall and missedMessage flags. The event is then marked ONE_SHOT so it is sent once.
     */
    public static void sendPushMessage(ArrayList<Integer> opponentsList, String from, boolean onCall, boolean missedMessage) {
        QBEvent qbEvent = CoreNotificationHelper.createPushEvent(opponentsList, from, "push_type_call", onCall, missedMessage);
        qbEvent.setType(QBEventType.ONE_SHOT);

        try {
            QBPushNotifications.createEvent(qbEvent).performAsync(null);
        } catch (Exception e) {
        }
    }

    public static void sendPrivateChatNotification(QBChatDialog privateChatDialog, QBChatMessage message) {
        try {
            String myNumber = SharedPrefsHelper.getInstance().getNumber();
            // A private dialog is titled with the other party's number, while any other dialog
            // uses its name.
            boolean isPrivate = privateChatDialog.getType().equals(QBDialogType.PRIVATE);
            String title = isPrivate ? Username.getFriendNumberFromDialog(privateChatDialog) : privateChatDialog.getName();

            // Copying the occupants means removing this user's ID leaves the dialog's own list
            // untouched.
            List<Integer> occupantsIds = new ArrayList<>(privateChatDialog.getOccupants());
            int qbUserId = SharedPrefsHelper.getInstance().getQBUserId();
            // Integer.valueOf makes remove drop the matching value, not the element at that index.
            // For example, occupants [5, 9] with own ID 5 leave only 9.
            occupantsIds.remove(Integer.valueOf(qbUserId));

            StringifyArrayList<Integer> userIds = new StringifyArrayList<>();
            userIds.addAll(occupantsIds);

            sentNotification(privateChatDialog, message, myNumber, title, isPrivate, userIds);
        } catch (Exception e) {
            Log.e(TAG, "sendPrivateChatNotification:Exception-> " + e.getMessage());
        }
    }

    public static void sendGroupChatNotification(QBChatDialog groupChatDialog, List<Integer> newOccupantsIdsList, QBChatMessage message) {
        // Only the newly added occupants are notified, and nothing is sent when there are none.
        // Unlike the private path, the sender's ID is not removed here.
        if (newOccupantsIdsList.size() == 0) return;
        try {
            String myNumber = SharedPrefsHelper.getInstance().getNumber();
            boolean isPrivate = groupChatDialog.getType().equals(QBDialogType.PRIVATE);
            String title = isPrivate ? Username.getFriendNumberFromDialog(groupChatDialog) : groupChatDialog.getName();

            StringifyArrayList<Integer> userIds = new StringifyArrayList<>();
            userIds.addAll(newOccupantsIdsList);

            sentNotification(groupChatDialog, message, myNumber, title, isPrivate, userIds);
        } catch (Exception e) {
            Log.e(TAG, "sendGroupChatNotification:Exception-> " + e.getMessage());
        }
    }

    /**
     * Shared by both chat paths. A JSONException from put propagates to the caller's catch, which
     * logs it. The message and title keys both carry the message body, while ToNumber carries the
     * title the caller computed.
     */
    private static void sentNotification(
            QBChatDialog chatDialog, QBChatMessage message, String from, String title,
            boolean isPrivate, StringifyArrayList<Integer> userIds
    ) throws JSONException {
        QBEvent qbEvent = new QBEvent();
        qbEvent.setUserIds(userIds);
        qbEvent.setEnvironment(Cons.QB_NOTIFICATION_ENVIRONMENT);
        qbEvent.setNotificationType(Cons.QB_NOTIFICATION_TYPE);

        JSONObject json = new JSONObject();
        json.put("message", message.getBody());
        json.put("title", message.getBody());
        json.put("dialog_id", chatDialog.getDialogId());
        json.put("FromNumber", from);
        json.put("ToNumber", title);
        json.put("msg_id", message.getId());
        json.put("type", "push_type_chat");

        // These iOS hints set the badge to 1, use the default sound and mark the content as
        // mutable.
        json.put("ios_badge", "1");
        json.put("ios_sound", "default");
        json.put("ios_mutable_content", "1");

        qbEvent.setMessage(json.toString());
        QBPushNotifications.createEvent(qbEvent).performAsync(null);
    }

    //notification for user after the user changed the profile picture.
    public static void sendProfileUpdateNotification() {
        // Each call creates its own single-thread executor, so the database read runs off the
        // calling thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            Set<Integer> allUsersIds = new HashSet<>();
            TallevoDatabase tallevoDatabase = TallevoDatabase.getInstance(TallevoApp.get());
            List<QMUser> userList = tallevoDatabase.qmUserDao().getAllUsers();
            // A null or empty user list sends nothing. Collecting the IDs into a set drops
            // duplicates.
            if (userList != null && userList.size() > 0) {
                for (QMUser claim : userList) {
                    allUsersIds.add(claim.getId());
                }
                actionAfterGettingAllUserIds(allUsersIds);
            }
        });
    }

    private static void actionAfterGettingAllUserIds(Set<Integer> allUsersIds) {
        if (allUsersIds != null && allUsersIds.size()>0) {
            List<Integer> occupantsIds = new ArrayList<>(allUsersIds);
            int qbUserId = SharedPrefsHelper.getInstance().getQBUserId();
            // The own ID is removed as an Integer object, as in the private chat path.
            occupantsIds.remove(Integer.valueOf(qbUserId));

            StringifyArrayList<Integer> userIds = new StringifyArrayList<>();
            userIds.addAll(occupantsIds);

            QBEvent qbEvent = new QBEvent();
            qbEvent.setUserIds(userIds);
            qbEvent.setEnvironment(Cons.QB_NOTIFICATION_ENVIRONMENT);
            qbEvent.setNotificationType(Cons.QB_NOTIFICATION_TYPE);

            try {
                JSONObject json = new JSONObject();
                json.put("message", "has update his/her profile picture.");
                json.put("title", "has update his/her profile picture.");
                // Unlike chat payloads, this one carries a flag key set to profile, a badge of 0
                // and ios_content_available.
                json.put("flag", "profile");
                json.put("FromNumber", SharedPrefsHelper.getInstance().getNumber());
                json.put("type", "push_type_chat");
                json.put("ios_badge", "0");
                json.put("ios_sound", "default");
                json.put("ios_mutable_content", "1");
                json.put("ios_content_available", "1");

                qbEvent.setMessage(json.toString());
                // The event is built on the executor thread, but the SDK request is posted to the
                // main looper and starts there.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> QBPushNotifications.createEvent(qbEvent).performAsync(null));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void sendMissedCallNotification(QBChatDialog chatDialog) {
        List<Integer> occupantsIds = new StringifyArrayList<>(chatDialog.getOccupants());
        int qbUserId = SharedPrefsHelper.getInstance().getQBUserId();
        occupantsIds.remove(Integer.valueOf(qbUserId));
    }
}
