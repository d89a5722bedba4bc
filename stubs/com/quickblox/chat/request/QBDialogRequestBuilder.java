// Stand-in for the QuickBlox SDK: extra parameters of a dialog update (the users it adds to the occupants).
package com.quickblox.chat.request;

import com.quickblox.core.request.QBRequestUpdateBuilder;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.List;

public class QBDialogRequestBuilder extends QBRequestUpdateBuilder {

    private final List<Integer> addedIds = new ArrayList<>();

    public void addUsers(QBUser... users) {
        for (QBUser user : users) addedIds.add(user.getId());
    }

    // the ids of the users the update adds
    public List<Integer> getAddedIds() {
        return addedIds;
    }
}
