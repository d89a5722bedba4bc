package com.tallevo.qbCalling.utils;

import android.util.Log;

import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.messages.model.QBEvent;
import com.tallevo.quickBlox.qbInterfaces.Cons;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

// the push event of a call, for the users called: from my number, of the push type given, saying whether
// the call is on now or was missed
public class CoreNotificationHelper {
    private static final String TAG = "CoreNotificationHelper";

    public static QBEvent createPushEvent(ArrayList<Integer> userIds, String from, String type, boolean onCall, boolean missedMessage) {
        StringifyArrayList<Integer> ids = new StringifyArrayList<>();
        ids.addAll(userIds);

        QBEvent qbEvent = new QBEvent();
        qbEvent.setUserIds(ids);
        qbEvent.setEnvironment(Cons.QB_NOTIFICATION_ENVIRONMENT);
        qbEvent.setNotificationType(Cons.QB_NOTIFICATION_TYPE);

        JSONObject json = new JSONObject();
        try {
            String message = missedMessage ? "Missed call" : "Incoming call";
            json.put("message", message);
            json.put("title", message);
            json.put("FromNumber", from);
            json.put("type", type);
            json.put("onCall", String.valueOf(onCall));
            json.put("missed", String.valueOf(missedMessage));
            json.put("ios_badge", "1");
            json.put("ios_sound", "default");
        } catch (JSONException e) {
            Log.e(TAG, "createPushEvent: " + e.getMessage());
        }
        qbEvent.setMessage(json.toString());
        return qbEvent;
    }
}
