// Stand-in for the QuickBlox SDK: the REST session that QBUsers.signIn opens in QBStore.
package com.quickblox.auth.session;

import com.quickblox.core.server.QBStore;

public class QBSessionManager {

    public static QBSessionManager getInstance() {
        return QBStore.get().instance(QBSessionManager.class, QBSessionManager::new);
    }

    public String getToken() {
        return QBStore.get().getSessionToken();
    }

    public QBSessionParameters getSessionParameters() {
        if (QBStore.get().getSessionToken() == null) return null;
        return new QBSessionParameters(QBStore.get().getSessionUserId());
    }
}
