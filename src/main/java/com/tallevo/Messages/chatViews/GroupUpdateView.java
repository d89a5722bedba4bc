/*
 * A RecyclerView row that shows a one-line group notice, such as a member change or a picture or
 * name update. bindData picks the text from the message's dialog_update_info property and forwards
 * long clicks to the listener with the bound position.
 */
package com.tallevo.Messages.chatViews;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.model.QBChatMessage;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.helpers.Username;
import com.tallevo.helpers.Utils;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.qbInterfaces.OnQbMessageClickListener;

public class GroupUpdateView extends RecyclerView.ViewHolder {
    private LinearLayout ll_group_status;
    private TextView tv_group_status;
    private int index = 0;

    public GroupUpdateView(View view) {
        super(view);
        ll_group_status = view.findViewById(R.id.ll_group_status);
        tv_group_status = view.findViewById(R.id.tv_group_status);
    }

    public synchronized void bindData(int position, QBChatMessage qbChatMessage, OnQbMessageClickListener onQbMessageClickListener) {
        ll_group_status.setOnLongClickListener(v -> {
            if (onQbMessageClickListener != null) {
                onQbMessageClickListener.onQBMessageLongClick(position);
            }
            // Returning false leaves the long click unconsumed.
            return false;
        });
        try {
            // A non-String property throws ClassCastException, and the catch below then shows the
            // raw body instead.
            String update_type = (String) qbChatMessage.getProperty("dialog_update_info");
            // Type "3" is a membership change: bodies containing " added " go to Utils, and any
            // other body starts with the acting member's number.
            if (TextUtils.equals(update_type, "3")) {
                String mesege_txt = qbChatMessage.getBody();
                if (mesege_txt.contains(" added "))
                    Utils.setAddUserInGroupText(mesege_txt, tv_group_status);
                else {
                    String string[] = mesege_txt.split(" ");

                    // Replacing the number with "" removes every occurrence and leaves a leading
                    // space, so the result holds two spaces, for example "Name  left".
                    if (TextUtils.equals(string[0], SharedPrefsHelper.getInstance().getNumber())) {
                        tv_group_status.setText(String.format("%s %s", SharedPrefsHelper.getInstance().getQbUser().getFullName(), mesege_txt.replace(string[0], "")));
                    } else {
                        // The number is resolved through Username, and the text is set only when
                        // onSuccess fires.
                        Username.setUsername(string[0], new StatusListener<String>() {
                            @Override
                            public void onSuccess(String result) {
                                tv_group_status.setText(String.format("%s %s", result, mesege_txt.replace(string[0], "")));
                            }
                        });
                    }
                }

            } else if (TextUtils.equals(update_type, "1")) {
                tv_group_status.setText("Group picture updated");
            } else if (TextUtils.equals(update_type, "2")) {
                tv_group_status.setText("Group name updated");
            }
        } catch (Exception e) {
            // Any exception, including a null body on type "3", falls back to showing the raw
            // message body.
            tv_group_status.setText(qbChatMessage.getBody());
        }
    }
}
