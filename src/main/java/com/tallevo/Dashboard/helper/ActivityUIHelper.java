package com.tallevo.Dashboard.helper;

import android.os.Bundle;
import android.text.TextUtils;

import com.tallevo.Dashboard.MainActivity;
import com.tallevo.R;
import com.tallevo.db_QMUser.QMUser;
import com.tallevo.pushNotifications.ChatNotificationHelper;
import com.tallevo.quickBlox.helpers.QbDialogHolder;

public class ActivityUIHelper {
    private MainActivity mainActivity;

    public ActivityUIHelper(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void showChatMessageNotification(Bundle extras) {
        QMUser sender = (QMUser) extras.getSerializable("user");
        String message = extras.getString("chat_message");
        String dialogId = extras.getString("dialog_id");

        String messageTitle = "";

        if (isChatDialogExist(dialogId) && sender != null) {
            messageTitle = mainActivity.getString(R.string.snackbar_new_message_title,
                    sender.getFullName(), message);
        }

        if (!TextUtils.isEmpty(messageTitle)) {
            new ChatNotificationHelper(mainActivity).sendChatNotification(messageTitle,
                    sender.getId(), dialogId);
        }
    }
    private boolean isChatDialogExist(String dialogId) {
        return QbDialogHolder.getInstance().getChatDialogById(dialogId) != null;
    }
}
