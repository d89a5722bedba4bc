// Stand-in for the QuickBlox SDK: how a push event is sent.
package com.quickblox.messages.model;

public enum QBEventType {
    ONE_SHOT
}
