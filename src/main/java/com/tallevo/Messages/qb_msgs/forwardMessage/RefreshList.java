/*
 * Callback the host activity implements; the forward screen calls it when it is paused.
 */
package com.tallevo.Messages.qb_msgs.forwardMessage;

public interface RefreshList {
    void onRefreshList();
}
