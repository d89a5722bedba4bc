// Stand-in for the QuickBlox SDK: the states a call session moves through.
package com.quickblox.videochat.webrtc;

public abstract class BaseSession {

    public enum QBRTCSessionState {
        QB_RTC_SESSION_NEW,
        QB_RTC_SESSION_PENDING,
        QB_RTC_SESSION_CONNECTED,
        QB_RTC_SESSION_CLOSED
    }
}
