/*
 * Caches group members in one shared SparseArray keyed by user id, filled through putUser or
 * putUsers and read back by id.
 */
package com.tallevo.Messages.qb_msgs;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class Group {

    private static Group instance;

    private SparseArray<GroupUserModel> userModels;          // keyed by user id

    public Group() {
        this.userModels = new SparseArray<>();
    }

    /**
     * Synchronized so the first concurrent callers cannot build two instances.
     */
    public static synchronized Group get() {
        if (instance == null) {
            instance = new Group();
        }
        return instance;
    }

    public void putUsers(List<GroupUserModel> userModels) {
        for (GroupUserModel user : userModels) {
            putUser(user);
        }
    }

    /**
     * A user whose id is already stored replaces the earlier entry.
     */
    public void putUser(GroupUserModel user) {
        this.userModels.put(user.getId(), user);
    }

    public GroupUserModel getUserById(int id) {
        return this.userModels.get(id);
    }


    /**
     * Ids with no cached user are skipped, so the result can be shorter than ids; for ids [5, 9]
     * with only 9 cached it holds one user, and order follows ids.
     */
    public List<GroupUserModel> getUsersByIds(List<Integer> ids) {
        List<GroupUserModel> users = new ArrayList<>();
        for (Integer id : ids) {
            GroupUserModel user = getUserById(id);
            if (user != null) {
                users.add(user);
            }
        }
        return users;
    }

    public void clear() {
        userModels.clear();
    }
}
