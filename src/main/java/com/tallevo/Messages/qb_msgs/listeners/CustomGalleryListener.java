/*
 * Callback that receives one selected media item as a map of string fields.
 */
package com.tallevo.Messages.qb_msgs.listeners;

import java.util.Map;

public interface CustomGalleryListener {
    void onMediaItemSelected(Map<String, String> map);
}
