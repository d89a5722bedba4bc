// Stand-in for the QuickBlox SDK: push events, recorded in QBStore for their user ids.
package com.quickblox.messages;

import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.Performer;
import com.quickblox.core.server.QBStore;
import com.quickblox.core.server.StorePerformer;
import com.quickblox.messages.model.QBEvent;

public class QBPushNotifications {

    public static Performer<QBEvent> createEvent(QBEvent event) {
        return new StorePerformer<>(() -> {
            QBStore.get().currentUserId();
            if (event.getUserIds() == null || event.getUserIds().isEmpty()) {
                throw new QBResponseException(422, "No recipients. At least one user should be specified");
            }
            QBEvent stored = QBStore.copy(event);
            QBStore.get().addEvent(stored);
            return QBStore.copy(stored);
        });
    }
}
