// Stand-in for the QuickBlox SDK: the kind of notification an event sends.
package com.quickblox.messages.model;

public enum QBNotificationType {
    PUSH
}
