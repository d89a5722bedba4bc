package com.tallevo.quickBlox.helpers;

import com.quickblox.chat.model.QBChatDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// the dialogs of the chat list, by id, for the screens that get only a dialog id
public class QbDialogHolder {

    private static QbDialogHolder instance;

    private final Map<String, QBChatDialog> dialogsMap = new LinkedHashMap<>();

    private QbDialogHolder() {
    }

    public static synchronized QbDialogHolder getInstance() {
        if (instance == null) {
            instance = new QbDialogHolder();
        }
        return instance;
    }

    public synchronized void addDialogs(List<QBChatDialog> dialogs) {
        for (QBChatDialog dialog : dialogs) {
            dialogsMap.put(dialog.getDialogId(), dialog);
        }
    }

    public synchronized QBChatDialog getChatDialogById(String dialogId) {
        return dialogsMap.get(dialogId);
    }

    public synchronized void updateDialog(QBChatDialog dialog) {
        dialogsMap.put(dialog.getDialogId(), dialog);
    }

    public synchronized void clear() {
        dialogsMap.clear();
    }
}
