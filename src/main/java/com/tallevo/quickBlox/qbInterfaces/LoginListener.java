package com.tallevo.quickBlox.qbInterfaces;

import com.quickblox.users.model.QBUser;

public interface LoginListener {

    void onLoginSuccess(QBUser qbUser, boolean isSuccess);

    void onLoginError();
}
