/*
 * Result callback whose onSuccess gets two values; onError takes a message and is an optional
 * no-op.
 */
package com.tallevo.Messages.qb_msgs.listeners;

public abstract class StatusListeners<T, S> {
    public void onError(String str) {
    }

    public abstract void onSuccess(T t, S s);
}
