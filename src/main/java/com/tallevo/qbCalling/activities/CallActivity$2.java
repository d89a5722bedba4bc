package com.tallevo.qbCalling.activities;

import android.os.Bundle;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;
import com.tallevo.Messages.Channels.chatList.db.QBDialogDao;
import com.tallevo.db_QMUser.QMUser;
import com.tallevo.db_QMUser.QMUserDao;

import java.util.ArrayList;
import java.util.concurrent.Executors;

class CallActivity$2 implements QBEntityCallback<ArrayList<QBUser>> {
    final CallActivity callActivity;
    final QMUserDao qmUserDao;
    final QBDialogDao dialogDao;

    CallActivity$2(CallActivity callActivity, QMUserDao qmUserDao, QBDialogDao dialogDao) {
        this.callActivity = callActivity;
        this.qmUserDao = qmUserDao;
        this.dialogDao = dialogDao;
    }

    @Override
    public void onSuccess(ArrayList<QBUser> qbUsers, Bundle bundle) {
        Executors.newSingleThreadExecutor().execute(() -> qmUserDao.saveAll(QMUser.convertList(qbUsers)));
        if (qbUsers != null && qbUsers.size() == 1) {
            callActivity.getDialogAndSave(qbUsers, dialogDao);
        }
    }

    @Override
    public void onError(QBResponseException e) {

    }
}
