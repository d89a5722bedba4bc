/*
 * Finds the other participant's number in a private QuickBlox dialog: it reads the dialog's
 * "number" custom field, which holds a hyphen-joined pair, and drops the locally stored number.
 */
package com.tallevo.Messages.qb_msgs.newDialogsActivity;

import com.quickblox.chat.model.QBChatDialog;
import com.tallevo.quickBlox.SharedPrefsHelper;

import org.json.JSONObject;

public class GetNumberFromCustomData {
    public static String get(QBChatDialog dialog) {
        String MY_NUMBER = SharedPrefsHelper.getInstance().getNumber();
        // Only custom data whose class name is PrivateDialog (in any letter case) is read. Any
        // other dialog returns an empty string.
        if (dialog != null && dialog.getCustomData() != null && dialog.getCustomData().getClassName().equalsIgnoreCase("PrivateDialog")) {
            String s = dialog.getCustomData().getString("number");
            try {
                JSONObject jsonObject = new JSONObject(s);
                String[] split = jsonObject.optString("number").split("-");
                // With local number 555 and {"number":"555-777"}, this returns 777. If the first
                // half is not the local number, the first half is returned.
                return split[0].equals(MY_NUMBER) ? split[1] : split[0];
            } catch (Exception exception) {
                // Not JSON: the value is the plain "a-b" number pair
                String[] split = s.split("-");
                return split[0].equals(MY_NUMBER) ? split[1] : split[0];
            }
        }
        return "";
    }

}
