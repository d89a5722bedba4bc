/*
 * Result callback whose error has its own type S rather than a String; onError is optional,
 * onSuccess required.
 */
package com.tallevo.Messages.qb_msgs.listeners;

public abstract class TwoTypeListener<T, S> {

    public void onError(S error) {
    }

    public abstract void onSuccess(T result);
}
