/*
 * Lazily creates one shared insertion-ordered map from integer keys to strings; callers read and
 * change it directly through getMap.
 */
package com.tallevo.Messages.qb_msgs;

import java.util.LinkedHashMap;
import java.util.Map;

public class GroupUsers {

    private static GroupUsers instance;
    private Map<Integer, String> map;

    private GroupUsers() {
        map = new LinkedHashMap<>();
    }

    public static GroupUsers get() {
        if (instance == null) {
            instance = new GroupUsers();
        }
        return instance;
    }

    public Map<Integer, String> getMap() {
        return map;
    }

}
