package com.tallevo.Messages.Channels.chatList;

import com.quickblox.users.model.QBUser;
import com.tallevo.helpers.StatusListener;

class ChatsListFragmentClosure5 extends StatusListener {
    private final ChatsListFragment fragment;

    ChatsListFragmentClosure5(ChatsListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(QBUser qbUser) {
        fragment.loadDialogsFromQb(true, true);
    }
}
