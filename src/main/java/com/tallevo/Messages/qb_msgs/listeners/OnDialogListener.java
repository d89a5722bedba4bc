/*
 * Abstract callback with separate negative and positive click handlers, both of which subclasses
 * must implement.
 */
package com.tallevo.Messages.qb_msgs.listeners;

public abstract class OnDialogListener {
    public abstract void onNegativeClick();

    public abstract void onPositiveClick();
}
