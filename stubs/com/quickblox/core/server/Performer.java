// Stand-in for the QuickBlox SDK: a request to the server, run with performAsync.
package com.quickblox.core.server;

import com.quickblox.core.QBEntityCallback;

public interface Performer<T> {

    void performAsync(QBEntityCallback<T> callback);

    void cancel();

    boolean isCanceled();
}
