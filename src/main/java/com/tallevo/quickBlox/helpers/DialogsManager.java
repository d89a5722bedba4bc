package com.tallevo.quickBlox.helpers;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.quickblox.chat.QBSystemMessagesManager;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;

import org.jivesoftware.smack.SmackException;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

// tells a new dialog's other occupants about it by system messages (its id, which they load), and turns the system
// messages received about a dialog (created, group updated, chat request answered) into callbacks with the dialog as
// the server has it now
public class DialogsManager {
    private static final String TAG = "DialogsManager";

    private static final String PROPERTY_NOTIFICATION_TYPE = "notification_type";
    private static final String PROPERTY_DIALOG_ID = "_id";
    private static final String CREATING_DIALOG = "1";

    private final Set<ManagingDialogsCallbacks> managingDialogsCallbackListeners = new CopyOnWriteArraySet<>();

    public interface ManagingDialogsCallbacks {

        void onDialogCreated(QBChatDialog chatDialog);

        void onDialogUpdated(QBChatDialog chatDialog);

        void onNewDialogLoaded(QBChatDialog chatDialog);
    }

    public void addManagingDialogsCallbackListener(ManagingDialogsCallbacks listener) {
        if (listener != null) {
            managingDialogsCallbackListeners.add(listener);
        }
    }

    public void removeManagingDialogsCallbackListener(ManagingDialogsCallbacks listener) {
        managingDialogsCallbackListeners.remove(listener);
    }

    public void sendSystemMessageAboutCreatingDialog(QBSystemMessagesManager systemMessagesManager, QBChatDialog dialog) {
        Integer myId = SharedPrefsHelper.getInstance().getQBUserId();
        for (Integer occupantId : dialog.getOccupants()) {
            if (occupantId.equals(myId)) continue;
            QBChatMessage systemMessage = new QBChatMessage();
            systemMessage.setDialogId(dialog.getDialogId());
            systemMessage.setProperty(PROPERTY_NOTIFICATION_TYPE, CREATING_DIALOG);
            systemMessage.setProperty(PROPERTY_DIALOG_ID, dialog.getDialogId());
            systemMessage.setRecipientId(occupantId);
            try {
                systemMessagesManager.sendSystemMessage(systemMessage);
            } catch (SmackException.NotConnectedException e) {
                Log.e(TAG, "sendSystemMessageAboutCreatingDialog: " + e);
            }
        }
    }

    // loads the dialog the message is about and tells the listeners, on the handler's thread, whether it was
    // created, updated, or is one the list does not know yet
    public void onSystemMessageReceived(QBChatMessage systemMessage, Handler handler) {
        Object dialogId = systemMessage.getProperty(PROPERTY_DIALOG_ID);
        if (dialogId == null || TextUtils.isEmpty(dialogId.toString())) return;
        boolean isCreated = CREATING_DIALOG.equals(systemMessage.getProperty(PROPERTY_NOTIFICATION_TYPE));
        ChatHelper.getInstance().getDialogById(dialogId.toString(), new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog dialog, Bundle bundle) {
                boolean isKnown = QbDialogHolder.getInstance().getChatDialogById(dialog.getDialogId()) != null;
                QbDialogHolder.getInstance().updateDialog(dialog);
                handler.post(() -> {
                    for (ManagingDialogsCallbacks listener : managingDialogsCallbackListeners) {
                        if (isCreated) {
                            listener.onDialogCreated(dialog);
                        } else if (isKnown) {
                            listener.onDialogUpdated(dialog);
                        } else {
                            listener.onNewDialogLoaded(dialog);
                        }
                    }
                });
            }

            @Override
            public void onError(QBResponseException e) {
                Log.e(TAG, "onSystemMessageReceived: " + dialogId + " -> " + e.getMessage());
            }
        });
    }
}
