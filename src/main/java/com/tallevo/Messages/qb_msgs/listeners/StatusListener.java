/*
 * Result callback for one value: onSuccess must be implemented, while onError does nothing unless
 * overridden.
 */
package com.tallevo.Messages.qb_msgs.listeners;

public abstract class StatusListener<T> {

    public void onError(String message) {
    }

    public abstract void onSuccess(T result);
}
