package com.tallevo.qbCalling.utils;

import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.List;

public class UsersUtils {

    // the users of the ids: the ones already loaded, and for each other id a user known only by its id
    public static ArrayList<QBUser> getListAllUsersFromIds(ArrayList<QBUser> existedUsers, List<Integer> allIds) {
        ArrayList<QBUser> qbUsers = new ArrayList<>();
        for (Integer userId : allIds) {
            QBUser stubUser = new QBUser(userId);
            stubUser.setFullName(String.valueOf(userId));
            if (!existedUsers.contains(stubUser)) {
                qbUsers.add(stubUser);
            }
        }
        qbUsers.addAll(existedUsers);
        return qbUsers;
    }
}
