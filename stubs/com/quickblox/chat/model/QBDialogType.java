// Stand-in for the QuickBlox SDK: the kinds of dialog, in the order whose ordinal the app sends.
package com.quickblox.chat.model;

public enum QBDialogType {
    PUBLIC_GROUP,
    GROUP,
    PRIVATE
}
