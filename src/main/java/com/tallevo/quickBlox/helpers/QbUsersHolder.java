package com.tallevo.quickBlox.helpers;

import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// the QuickBlox users the app has loaded (contacts, dialog occupants), by id, for the call screens
public class QbUsersHolder {

    private static QbUsersHolder instance;

    private final Map<Integer, QBUser> usersMap = new HashMap<>();

    private QbUsersHolder() {
    }

    public static synchronized QbUsersHolder getInstance() {
        if (instance == null) {
            instance = new QbUsersHolder();
        }
        return instance;
    }

    public synchronized void putUsers(List<QBUser> users) {
        for (QBUser user : users) {
            if (user != null && user.getId() != null) {
                usersMap.put(user.getId(), user);
            }
        }
    }

    public synchronized QBUser getUserById(Integer id) {
        return usersMap.get(id);
    }

    // the known users among the ids, in the order of the ids
    public synchronized List<QBUser> getUsersByIds(List<Integer> ids) {
        List<QBUser> users = new ArrayList<>();
        for (Integer id : ids) {
            QBUser user = usersMap.get(id);
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }
}
