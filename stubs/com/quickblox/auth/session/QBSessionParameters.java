// Stand-in for the QuickBlox SDK: the user of the current REST session.
package com.quickblox.auth.session;

public class QBSessionParameters {

    private final Integer userId;

    public QBSessionParameters(Integer userId) {
        this.userId = userId;
    }

    public Integer getUserId() {
        return userId;
    }
}
