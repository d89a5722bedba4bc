// Stand-in for the QuickBlox SDK: an error answered by the server (or by chat, with status code -1).
package com.quickblox.core.exception;

import java.util.Collections;
import java.util.List;

public class QBResponseException extends Exception {

    private final int httpStatusCode;

    public QBResponseException(int httpStatusCode, String message) {
        super(message);
        this.httpStatusCode = httpStatusCode;
    }

    public List<String> getErrors() {
        return Collections.singletonList(getMessage());
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }
}
