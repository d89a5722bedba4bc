// Stand-in for the QuickBlox SDK: an error reported by chat.
package com.quickblox.chat.exception;

public class QBChatException extends Exception {
}
