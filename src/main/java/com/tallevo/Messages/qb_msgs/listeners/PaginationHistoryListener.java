/*
 * Single no-argument callback with no result value; each implementer decides what downloadMore
 * does.
 */
package com.tallevo.Messages.qb_msgs.listeners;

public interface PaginationHistoryListener {
    void downloadMore();
}
