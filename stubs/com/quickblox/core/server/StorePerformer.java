// Stand-in for the QuickBlox SDK: runs a request against QBStore and answers on the main thread.
package com.quickblox.core.server;

import android.os.Bundle;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;

public class StorePerformer<T> implements Performer<T> {

    public interface Request<T> {
        T run() throws QBResponseException;
    }

    private final Request<T> request;
    private volatile boolean canceled;

    public StorePerformer(Request<T> request) {
        this.request = request;
    }

    @Override
    public void performAsync(QBEntityCallback<T> callback) {
        T result = null;
        QBResponseException error = null;
        try {
            synchronized (QBStore.get()) {
                result = request.run();
            }
        } catch (QBResponseException e) {
            error = e;
        }
        final T finalResult = result;
        final QBResponseException finalError = error;
        QBStore.get().post(() -> {
            if (canceled || callback == null) return;
            if (finalError != null) {
                callback.onError(finalError);
            } else {
                callback.onSuccess(finalResult, new Bundle());
            }
        });
    }

    @Override
    public void cancel() {
        canceled = true;
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }
}
