/*
 * Binds one incoming call notification row in a chat list from the call data stored in the
 * message's properties. The constructor looks up the text and container views once. bindData then
 * reads the call's duration, type and state and styles the row either as a connected call with its
 * duration or as a missed call with a red icon. Rows sent by the current user skip that styling
 * but still get underlined text and a long-click handler.
 */
package com.tallevo.Messages.chatViews;

import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.model.QBChatMessage;
import com.tallevo.R;
import com.tallevo.helpers.DateUtils;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.qbInterfaces.OnQbMessageClickListener;

import java.util.Map;

public class LeftSideCallNotification extends RecyclerView.ViewHolder {
    private TextView tv_call_status_text;
    private LinearLayout ll_call_status;

    public LeftSideCallNotification(View itemView) {
        super(itemView);
        tv_call_status_text = (TextView) itemView.findViewById(R.id.tv_call_status_text);
        ll_call_status = (LinearLayout) itemView.findViewById(R.id.ll_call_status);
    }

    /**
     * position is captured when the row is bound and is what the long-click later passes to the
     * listener.
     */
    public void bindData(final int position, QBChatMessage qbChatMessage, final OnQbMessageClickListener onQbMessageClickListener) {
        Map<String, String> properties = qbChatMessage.getProperties();
        if(properties == null) return;
        // A missing duration shows as "00:00" rather than failing the format call.
        String strCallDuration = properties.get("callDuration") == null ? "00:00": properties.get("callDuration");
        String strSentTime = DateUtils.formatMsgTime(qbChatMessage.getDateSent());
        // The type and state default to empty strings so that the equals checks below cannot hit
        // null; an empty type is shown with the video wording.
        String strCallType = properties.get("callNotificationType") == null? "": properties.get("callNotificationType");
        String strCallState = properties.get("callNotificationState") == null? "": properties.get("callNotificationState");
        if (qbChatMessage.getSenderId() != SharedPrefsHelper.getInstance().getQBUserId()){
            // An empty state returns before the underline and long-click listener are applied, so
            // such rows get neither.
            if (TextUtils.isEmpty(strCallState)){
                return;
            }
            else{
                // Only "hangup" counts as a connected call; any other non-empty state is treated
                // as missed.
                if (strCallState.equals("hangup")){
                    ll_call_status.setBackground(ResourceUtils.getDrawable(R.drawable.bg_call_status_out_in));
                    tv_call_status_text.setTextColor(ResourceUtils.getColor(R.color.textColorConnectedCall));
                    String callStatus = strCallType.equals("audio")
                            ? String.format(ResourceUtils.getString(R.string.incoming_audio_call_with_time), strSentTime,strCallDuration)
                            : String.format(ResourceUtils.getString(R.string.incoming_video_call_with_time), strSentTime,strCallDuration);
                    tv_call_status_text.setText(Html.fromHtml(callStatus));
                    // Clears any icon left over when a recycled view last showed a missed call.
                    tv_call_status_text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
                else {
                    ll_call_status.setBackground(ResourceUtils.getDrawable(R.drawable.bg_call_status_missed));
                    tv_call_status_text.setTextColor(ResourceUtils.getColor(R.color.textColorMissedCall));
                    String callStatus = strCallType.equals("audio")
                            ? String.format(ResourceUtils.getString(R.string.missed_audio_call), strSentTime)
                            : String.format(ResourceUtils.getString(R.string.missed_video_call), strSentTime);
                    tv_call_status_text.setText(Html.fromHtml(callStatus));
                    tv_call_status_text.setCompoundDrawablesWithIntrinsicBounds(strCallType.equals("audio")
                            ? R.drawable.ic_missed_voice_call_red
                            : R.drawable.ic_missed_video_call_red, 0, 0, 0);
                }
            }
        }
        // OR-ing keeps the existing paint flags and adds only the underline.
        tv_call_status_text.setPaintFlags(tv_call_status_text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        ll_call_status.setOnLongClickListener(v -> {
            if (onQbMessageClickListener != null) onQbMessageClickListener.onQBMessageLongClick(position);
            // Returning false reports the long click as not consumed.
            return false;});
    }


}
