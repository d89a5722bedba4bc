// Stand-in for Fast Android Networking: why a request failed (no connection, an HTTP error status, or a body
// that is not JSON).
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(String message) {
        super(message);
    }

    public ANError(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
