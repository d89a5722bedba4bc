/*
 * Marks a QuickBlox dialog as cleared for the current user and saves it on the server. It adds the
 * user's number to a clearChat list kept inside the dialog's "number" custom-data field. That
 * field holds either a plain number or a JSON object with "number" and a comma-separated
 * "clearChat", and both forms are rewritten as that JSON object. The caller's QBDialogCustomData
 * gets the new "number" value, plus "isAllowed" when present, and then replaces the dialog's
 * custom data.
 */
package com.tallevo.Messages.clearChat;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogCustomData;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.Utility.Utils;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.Set;

import org.json.JSONObject;

public class ClearChatHelper {
    private static final String TAG = "ClearChatHelper";

    public static void clear(QBDialogCustomData qbDialogCustomData,
                             QBChatDialog mQBChatDialog,
                             StatusListener<QBChatDialog> listener) {
        JSONObject jsonObject = new JSONObject();
        // With no dialog or no custom data, nothing changes and the listener is told success with
        // the dialog as given.
        if (mQBChatDialog!=null&&mQBChatDialog.getCustomData() != null) {
            QBDialogCustomData customData = mQBChatDialog.getCustomData();
                 try {
                    JSONObject numberJsonObj = new JSONObject(customData.getString("number"));
                    // Example: clearChat "111,222" with own number 333 gives the set 111, 222,
                    // 333. Because it is a set, an own number already in the list is not added
                    // twice.
                    Set<String> clearChatset = Utils.asSet(numberJsonObj.getString("clearChat").split(","));
                    clearChatset.add(SharedPrefsHelper.getInstance().getNumber());
                     jsonObject.put("number", numberJsonObj.getString("number"));
                     jsonObject.put("clearChat", Utils.stringListToString(new ArrayList<>(clearChatset)));
                     qbDialogCustomData.putString("number", jsonObject.toString());
                     if (!TextUtils.isEmpty(customData.getString("isAllowed")))
                         qbDialogCustomData.putString("isAllowed", customData.getString("isAllowed"));
                     mQBChatDialog.setCustomData(qbDialogCustomData);
                } catch (Exception e) {
                    // "number" is not yet a JSON object: start a new clearChat list
                    String number= customData.getString("number");
                        try {
                            // A plain value such as "555" makes new JSONObject throw, and so does
                            // a missing clearChat key. The result is
                            // {"number":"555","clearChat":own number}, which restarts the list.
                            jsonObject.put("number", number);
                            jsonObject.put("clearChat", SharedPrefsHelper.getInstance().getNumber());
                            qbDialogCustomData.putString("number", jsonObject.toString());
                            if (!TextUtils.isEmpty(customData.getString("isAllowed")))
                                qbDialogCustomData.putString("isAllowed", customData.getString("isAllowed"));
                            mQBChatDialog.setCustomData(qbDialogCustomData);
                        } catch (Exception e1) {
                            // If this fallback also throws, the listener still gets success with
                            // the unchanged dialog, and the method returns before any server
                            // update.
                            if (listener!=null)
                            listener.onSuccess(mQBChatDialog);
                            return;
                        }

                }
                // Both successful branches reach this update. The listener gets the dialog
                // returned by the server on success, or the exception message on error.
                ChatHelper.getInstance().updateDialog(mQBChatDialog, new QBEntityCallback<QBChatDialog>() {
                    @Override
                    public void onSuccess(QBChatDialog qbChatDialog, Bundle bundle) {
                        if (listener!=null)
                        listener.onSuccess(qbChatDialog);
                    }

                    @Override
                    public void onError(QBResponseException e) {

                        if (listener!=null)
                        listener.onError(e.getMessage());
                        Log.e(TAG, "onError:updateCustomDataofDialogForClearChat->  " + e );
                    }
                });
        }
       else if (listener!=null) listener.onSuccess(mQBChatDialog);

    }
}
