/*
 * Callback that receives a QuickBlox user on success; overriding onError is optional.
 */
package com.tallevo.helpers;

import com.quickblox.users.model.QBUser;

public abstract class StatusListener {
    public abstract void onSuccess(QBUser user);
    public void onError(String error) {}
}
