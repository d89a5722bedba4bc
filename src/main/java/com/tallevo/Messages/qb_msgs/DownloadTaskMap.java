/*
 * Holds one app-wide map from a remote URL to its DownloadTask, created lazily on first
 * getInstance call, so screens can check whether a download already exists before starting
 * another.
 */
package com.tallevo.Messages.qb_msgs;

import com.tallevo.helpers.DownloadTask;

import java.util.LinkedHashMap;
import java.util.Map;

public class DownloadTaskMap {

    private static DownloadTaskMap instance;
    private Map<String, DownloadTask> map;

    private DownloadTaskMap() {
        // LinkedHashMap keeps tasks in insertion order when the map is iterated through getMap.
        map = new LinkedHashMap<>();
    }

    public static DownloadTaskMap getInstance() {
        if (instance == null) {
            instance = new DownloadTaskMap();
        }
        return instance;
    }

    /**
     * Returns the live map, so changes made by callers show up for every other user of the
     * singleton.
     */
    public Map<String, DownloadTask> getMap() {
        return map;
    }

    public void put(String key, DownloadTask downloadTask) {
        map.put(key, downloadTask);
    }

    public boolean contains(String remoteUrl) {
        return map.containsKey(remoteUrl);
    }

    public DownloadTask get(String remoteUrl) {
        return map.get(remoteUrl);
    }

    public void clear() {
        map.clear();
    }
}
