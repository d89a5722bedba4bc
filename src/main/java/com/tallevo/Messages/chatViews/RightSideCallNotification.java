/*
 * Renders a call-notification chat message as a right-side row, picking text, colours and icon
 * from the message's custom properties. It reads the call duration, type and state with defaults
 * and formats the sent time. For messages the current user sent, the state "hangup" shows a
 * completed outgoing call with its duration, and any other non-empty state shows an unanswered
 * call. The text is then underlined, and long presses on the status container are reported to the
 * listener with the bound position.
 */
package com.tallevo.Messages.chatViews;

import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.model.QBChatMessage;
import com.tallevo.R;
import com.tallevo.helpers.DateUtils;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.qbInterfaces.OnQbMessageClickListener;

import java.util.Map;

public class RightSideCallNotification extends RecyclerView.ViewHolder {
    private TextView tv_call_status_text;
    private LinearLayout ll_call_status;
    public RightSideCallNotification(@NonNull View itemView) {
        super(itemView);
        tv_call_status_text = itemView.findViewById(R.id.tv_call_status_text);
        ll_call_status = itemView.findViewById(R.id.ll_call_status);
    }

    public void bindData(int pos, QBChatMessage chatMessage, OnQbMessageClickListener listener) {
        Map<String, String> customFields = chatMessage.getProperties();

        // With no properties the method returns before any styling or listener binding, so the row
        // keeps its layout defaults or whatever an earlier bind set.
        if (customFields == null) {
            return;
        }

        // Missing values get defaults, for example "00:00" for duration and "" for type and state,
        // so the equals checks below never run on null.
        String callDuration = customFields.get("callDuration") == null ? "00:00" : customFields.get("callDuration");
        String msgDateSent = DateUtils.formatMsgTime(chatMessage.getDateSent());
        String callType = customFields.get("callNotificationType") == null ? "" : customFields.get("callNotificationType");
        String callState = customFields.get("callNotificationState") == null ? "" : customFields.get("callNotificationState");

        // Only rows sent by the stored current user are restyled; other senders go straight to the
        // underline and long-click setup.
        if (chatMessage.getSenderId().intValue() == SharedPrefsHelper.getInstance().getQBUserId()) {
            // An empty state returns early, so that row gets neither the underline nor the
            // long-click listener.
            if (TextUtils.isEmpty(callState)) return;


            if (callState.equals("hangup")) {
                ll_call_status.setBackground(ResourceUtils.getDrawable(R.drawable.bg_call_status_out_in));
                tv_call_status_text.setTextColor(ResourceUtils.getColor(R.color.textColorConnectedCall));
                // "audio" selects the audio template and any other type, including "", selects the
                // video one; both take the sent time first, then the duration.
                String text = callType.equals("audio") ?
                        String.format(ResourceUtils.getString(R.string.outgoing_audio_call_with_time), msgDateSent, callDuration) :
                        String.format(ResourceUtils.getString(R.string.outgoing_video_call_with_time), msgDateSent, callDuration);
                tv_call_status_text.setText(Html.fromHtml(text));
                tv_call_status_text.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_outgoing_call_green, 0, 0, 0);
            } else {

                ll_call_status.setBackground(ResourceUtils.getDrawable(R.drawable.bg_call_status_missed));
                tv_call_status_text.setTextColor(ResourceUtils.getColor(R.color.textColorMissedCall));
                String text = String.format(ResourceUtils.getString(R.string.no_answered), msgDateSent);
                tv_call_status_text.setText(Html.fromHtml(text));
                // The icon is set only on the left (start) side, chosen by the same audio-or-video
                // test.
                tv_call_status_text.setCompoundDrawablesWithIntrinsicBounds(
                        callType.equals("audio") ? R.drawable.ic_missed_voice_call_red :
                                R.drawable.ic_missed_video_call_red, 0, 0, 0);
            }
        }

        // OR-ing with the existing flags keeps the other paint flags, and binding again leaves the
        // underline set rather than toggling it.
        tv_call_status_text.setPaintFlags(tv_call_status_text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        ll_call_status.setOnLongClickListener(view -> {
            if (listener != null) {
                listener.onQBMessageLongClick(pos);
            }
            // Returning false leaves the long press unconsumed.
            return false;
        });
    }
}
