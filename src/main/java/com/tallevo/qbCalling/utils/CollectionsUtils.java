/*
 * Turns collections of QuickBlox users into a display string of their names and into a list of
 * their IDs.
 */
package com.tallevo.qbCalling.utils;

import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.users.model.QBUser;

import java.util.ArrayList;
import java.util.Collection;

public class CollectionsUtils {

    /**
     * Uses each user's full name, falls back to the numeric ID, and skips users with neither. For
     * example, Ann and a nameless user 42 give "Ann, 42". The replace also spaces out any commas
     * inside names.
     */
    public static String makeStringFromUsersFullNames(ArrayList<QBUser> users) {
        StringifyArrayList<String> userNames = new StringifyArrayList<>();
        for (QBUser qbUser : users) {
            if (qbUser.getFullName() != null) {
                userNames.add(qbUser.getFullName());
            } else if (qbUser.getId() != null) {
                userNames.add(String.valueOf(qbUser.getId()));
            }
        }
        return userNames.getItemsAsString().replace(",", ", ");
    }

    public static ArrayList<Integer> getIdsSelectedOpponents(Collection<QBUser> selectedUsers) {
        ArrayList<Integer> opponentsIds = new ArrayList<>();
        // An empty collection yields an empty list. A user whose ID is null adds a null entry.
        if (!selectedUsers.isEmpty()) {
            for (QBUser user : selectedUsers) {
                opponentsIds.add(user.getId());
            }
        }
        return opponentsIds;
    }
}
