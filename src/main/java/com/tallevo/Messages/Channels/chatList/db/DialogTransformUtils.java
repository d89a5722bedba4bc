/*
 * Converts dialogs between QuickBlox QBChatDialog objects and the local QBDialog entity in both
 * directions. On the way in, occupants and custom data are serialized to JSON strings with Gson,
 * and on the way out they are parsed back. The dialog type is stored as an int: 1 for private, 0
 * for anything else. The list helpers apply the single-dialog converters element by element.
 */
package com.tallevo.Messages.Channels.chatList.db;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogCustomData;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.core.helper.CollectionsUtil;
import com.tallevo.helpers.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogTransformUtils {

    /**
     * Returns null for a null input, and otherwise copies the fields back into a new QuickBlox
     * dialog.
     */
    public static QBChatDialog createQBChatDialogFromLocalDialog(QBDialog dialog) {
        if (dialog == null) {
            return null;
        }

        QBChatDialog qbDialog = new QBChatDialog();
        qbDialog.setDialogId(dialog.getDialogId());
        qbDialog.setRoomJid(dialog.getRoomJid());
        qbDialog.setPhoto(dialog.getPhoto());
        qbDialog.setName(dialog.getTitle());
        qbDialog.setUserId(dialog.getUserId());
        // A null or empty stored message becomes "".
        qbDialog.setLastMessage(TextUtils.isEmpty(dialog.getLastMsg()) ? "" : dialog.getLastMsg());
        qbDialog.setLastMessageDateSent(dialog.getLastMsgTime());

        qbDialog.setUnreadMessageCount(dialog.getUnreadMessageCount());
        // The stored occupants text is a JSON array such as "[12,34]", which is parsed into a
        // List<Integer>.
        qbDialog.setOccupantsIds(new Gson().fromJson(dialog.getOccupants(), new TypeToken<List<Integer>>() {
        }.getType()));
        qbDialog.setCustomData(convertCustomData(dialog.getCustomData()));
        // Stored 0 maps to GROUP and any other value to PRIVATE; createLocalDialog writes 0 for
        // every non-private type, so such dialogs come back as GROUP.
        qbDialog.setType(dialog.getType() == 0 ? QBDialogType.GROUP : QBDialogType.PRIVATE);
        // A stored 0 means no update time was recorded, so the dialog's updated date is left
        // unset.
        if (dialog.getUpdatedAt() != 0)
            qbDialog.setUpdatedAt(new Date(dialog.getUpdatedAt()));

        return qbDialog;
    }


    /**
     * Returns null when Utils.isNullString flags the input. Otherwise it requires a top-level
     * "fields" object and copies only className, number and isAllowed. A missing "fields" throws a
     * JSONException, which is logged and yields null, while missing inner keys become "" through
     * optString.
     */
    public static QBDialogCustomData convertCustomData(String cusD) {
        if (Utils.isNullString(cusD)) {
            return null;
        }

        QBDialogCustomData qbDialogCustomData = new QBDialogCustomData();
        try {
            JSONObject jsonObject = new JSONObject(cusD);
            JSONObject fields = jsonObject.getJSONObject("fields");
            qbDialogCustomData.setClassName(jsonObject.optString("className"));
            qbDialogCustomData.putString("number", fields.optString("number"));
            qbDialogCustomData.putString("isAllowed", fields.optString("isAllowed"));
            return qbDialogCustomData;

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static QBDialog createLocalDialog(QBChatDialog qbDialog) {
        QBDialog dialog = new QBDialog();
        dialog.setDialogId(qbDialog.getDialogId());
        dialog.setRoomJid(qbDialog.getRoomJid());
        dialog.setTitle(qbDialog.getName());
        dialog.setPhoto(qbDialog.getPhoto());
        dialog.setUserId(qbDialog.getUserId());
        dialog.setLastMsg(TextUtils.isEmpty(qbDialog.getLastMessage()) ? "" : qbDialog.getLastMessage());
        dialog.setLastMsgTime(qbDialog.getLastMessageDateSent());
        // The occupants list is stored as JSON array text, which createQBChatDialogFromLocalDialog
        // parses back.
        dialog.setOccupants(new Gson().toJson(qbDialog.getOccupants()));
        dialog.setCustomData(new Gson().toJson(qbDialog.getCustomData()));
        // A null unread count is stored as 0.
        dialog.setUnreadMessageCount(qbDialog.getUnreadMessageCount() != null ? qbDialog.getUnreadMessageCount() : 0);
        if (qbDialog.getUpdatedAt() != null)
            dialog.setUpdatedAt(qbDialog.getUpdatedAt().getTime());
        // The local modification time mirrors the last message send time.
        dialog.setModifiedDateLocal(qbDialog.getLastMessageDateSent());
        // 1 for PRIVATE and 0 for every other type, matching the mapping read back in
        // createQBChatDialogFromLocalDialog.
        dialog.setType(qbDialog.getType() == QBDialogType.PRIVATE ? 1 : 0);
        return dialog;
    }

    public static List<QBDialog> getListLocalDialogsFromQBDialogs(Collection<QBChatDialog> qbDialogs) {
        // The output keeps the input collection's iteration order, one local dialog per element.
        List<QBDialog> qmDialogs = new ArrayList<>(qbDialogs.size());
        for (QBChatDialog combinedDialog : qbDialogs) {
            qmDialogs.add(createLocalDialog(combinedDialog));
        }
        return qmDialogs;
    }

    public static List<QBChatDialog> getListQBChatDialogsFromLocalDialogs(List<QBDialog> dialogs) {

        List<QBChatDialog> qbChatDialog = new ArrayList<>();

        // Null or empty input yields an empty list rather than null; a null element adds a null
        // entry.
        if (!CollectionsUtil.isEmpty(dialogs)) {
            for (QBDialog dialog : dialogs) {
                qbChatDialog.add(createQBChatDialogFromLocalDialog(dialog));
            }
        }

        return qbChatDialog;
    }
}
