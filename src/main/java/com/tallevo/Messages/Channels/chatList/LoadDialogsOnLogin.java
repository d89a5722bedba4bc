/*
 * Reloads the fragment's dialogs from the server once a login succeeds, passing true for both
 * flags of loadDialogsFromQb.
 */
package com.tallevo.Messages.Channels.chatList;

import com.quickblox.users.model.QBUser;
import com.tallevo.helpers.StatusListener;

class LoadDialogsOnLogin extends StatusListener {
    private final ChatsListFragment fragment;

    LoadDialogsOnLogin(ChatsListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(QBUser qbUser) {
        fragment.loadDialogsFromQb(true, true);
    }
}
