/*
 * Supplies one QuickBlox system-message listener as a lazily created shared instance. getInstance
 * builds it on the first call, while the field is null, and returns that same object on every
 * later call.
 */
package com.tallevo.Messages.listeners;

import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.listeners.QBSystemMessageListener;
import com.quickblox.chat.model.QBChatMessage;

public class SystemMessgaeListener implements QBSystemMessageListener {

    private static SystemMessgaeListener instance;

    public static SystemMessgaeListener getInstance(){
        if (instance == null)
        {
            instance = new SystemMessgaeListener();
        }
        return instance;
    }


    @Override
    public void processMessage(QBChatMessage systemMessage) {

    }

    @Override
    public void processError(QBChatException e, QBChatMessage subscribeExceptionMessage) {

    }
}
