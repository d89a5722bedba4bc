/*
 * Builds and shows AlertDialogs, all styled with SetFontForDialog, and reports the user's button
 * choice to an OnDialogListener. Each method shows its dialog right away and returns; the choice
 * arrives later through the listener. Most methods skip the callback when the listener is null.
 */
package com.tallevo.helpers;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.tallevo.Messages.qb_msgs.listeners.OnDialogListener;
import com.tallevo.R;

public class AlertUtils {

    /**
     * A notice with only an OK button that dismisses it; nothing is reported back.
     */
    public static void noInternetForCalls(Context context) {
        new AlertDialog.Builder(context, R.style.SetFontForDialog)
                .setTitle(R.string.no_internet_connection)
                .setMessage(R.string.msg_no_internet_connection_call)
                .setCancelable(true)
                .setPositiveButton(R.string.ok, (di, i) -> {
                    di.dismiss();
                })
                .show();
    }

    /**
     * message is a string resource id, not text. The dialog is not cancelable, so back or an
     * outside touch does not close it, and the user must choose a button.
     */
    public static void showContactPermission(Activity activity, int message, OnDialogListener listener) {
        new AlertDialog.Builder(activity, R.style.SetFontForDialog)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (di, i) -> {
                    if (listener != null)
                        listener.onPositiveClick();
                })
                .setNegativeButton(R.string.cancel, (di, i) -> {
                    if (listener != null)
                        listener.onNegativeClick();
                })
                .show();
    }

    /**
     * Cancelable, so closing it with back or an outside touch calls neither listener method.
     */
    public static void deletePrivateDialog(Context context, OnDialogListener listener) {
        new AlertDialog.Builder(context, R.style.SetFontForDialog)
                .setTitle(R.string.confirmation)
                .setMessage(R.string.msg_confirmation_delete_all_dialog_conversation)
                .setCancelable(true)
                .setPositiveButton(R.string.yes, (di, i) -> {
                    // Dismisses before the callback runs, so the listener acts after the dialog is
                    // closing.
                    di.dismiss();
                    if (listener != null)
                        listener.onPositiveClick();
                })
                .setNegativeButton(R.string.no, (di, i) -> {
                    di.dismiss();
                    if (listener != null)
                        listener.onNegativeClick();
                })
                .show();
    }

    public static void deleteGroupDialog(Context context, OnDialogListener listener) {
        new AlertDialog.Builder(context, R.style.SetFontForDialog)
                .setTitle(R.string.exit_group)
                .setMessage(R.string.msg_exit_group)
                .setCancelable(true)
                .setPositiveButton(R.string.yes, (di, i) -> {
                    di.dismiss();
                    if (listener != null)
                        listener.onPositiveClick();
                })
                .setNegativeButton(R.string.no, (di, i) -> {
                    di.dismiss();
                    if (listener != null)
                        listener.onNegativeClick();
                })
                .show();
    }

    /**
     * isBlocked is the contact's current state: false shows the block title and message, true
     * shows the unblock ones. The positive button confirms that toggle.
     */
    public static void blockUnblockContact(Context context, boolean isBlocked, OnDialogListener listener) {
        new AlertDialog.Builder(context, R.style.SetFontForDialog)
                .setTitle(!isBlocked ? R.string.block_contact : R.string.unblock_contact)
                .setMessage(!isBlocked ? R.string.msg_block_contact : R.string.unmsg_block_contact)
                .setCancelable(true)
                .setPositiveButton(R.string.yes, (di, i) -> {
                    di.dismiss();
                    if (listener != null)
                        listener.onPositiveClick();
                })
                .setNegativeButton(R.string.no, (di, i) -> {
                    di.dismiss();
                    if (listener != null)
                        listener.onNegativeClick();
                })
                .show();
    }

    /**
     * listener must be non-null, because the positive button calls it without a check. The
     * negative button only dismisses and never calls onNegativeClick.
     */
    public static void clearChat(Context context, OnDialogListener listener) {
        new AlertDialog.Builder(context, R.style.SetFontForDialog)
                .setTitle(R.string.title_clear_chat)
                .setMessage(R.string.msg_confirmation_delete_all_dialog_conversation)
                .setPositiveButton(R.string.yes, (dialog, which) -> {
                    dialog.dismiss();
                    listener.onPositiveClick();
                })
                .setNegativeButton(R.string.no, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
