// Stand-in for the QuickBlox SDK: push events, recorded in QBStore for their user ids; as FCM would, an event for the
// user signed in here (the chat user) reaches this device's messaging service, its JSON message as the push's data.
package com.quickblox.messages;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.Performer;
import com.quickblox.core.server.QBStore;
import com.quickblox.core.server.StorePerformer;
import com.quickblox.messages.model.QBEvent;
import com.quickblox.users.model.QBUser;

import java.util.Map;

public class QBPushNotifications {

    public static Performer<QBEvent> createEvent(QBEvent event) {
        return new StorePerformer<>(() -> {
            QBStore.get().currentUserId();
            if (event.getUserIds() == null || event.getUserIds().isEmpty()) {
                throw new QBResponseException(422, "No recipients. At least one user should be specified");
            }
            QBEvent stored = QBStore.copy(event);
            QBStore.get().addEvent(stored);
            QBUser here = QBStore.get().getChatUser();
            if (here != null && event.getUserIds().contains(here.getId())) {
                FirebaseMessagingService.deliver(new Gson().fromJson(event.getMessage(),
                        new TypeToken<Map<String, String>>() {}.getType()));
            }
            return QBStore.copy(stored);
        });
    }
}
