/*
 * Shows the user's chat dialogs as a checkable list for choosing where to forward messages.
 * Checked state lives in a set of dialog IDs owned by the adapter rather than in the recycled
 * rows, so it survives scrolling. Each row stores its bound position, and its checkbox listener
 * updates the set and reports that position to the OnItemSelectListener. setData sorts the
 * incoming dialogs newest first, then redraws the whole list.
 */
package com.tallevo.Messages.qb_msgs.forwardMessage;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.helpers.Username;
import com.tallevo.helpers.Utils;
import com.tallevo.helpers.picassso.PicassoUtil;
import com.tallevo.quickBlox.helpers.SetGroupChatImage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ForwardAdapter extends RecyclerView.Adapter<ForwardAdapter.Holder> {
    private Context context;
    private PicassoUtil picassoUtil;
    private OnItemSelectListener onItemSelectListener;
    private List<QBChatDialog> chatDialogs;
    /**
     * Dialog IDs of the checked rows; bindData reads it to restore each row's checkbox, and the
     * row listener adds or removes IDs.
     */
    private final Set<String> checkedDialogIds = new HashSet<>();

    public ForwardAdapter(Context context, List<QBChatDialog> chatDialogs, OnItemSelectListener onItemSelectListener) {
        this.context = context;
        this.picassoUtil = new PicassoUtil(this.context);
        this.chatDialogs = chatDialogs;
        this.onItemSelectListener = onItemSelectListener;
    }

    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_forward_message, viewGroup, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int i) {
        QBChatDialog chatDialog = chatDialogs.get(i);
        // The holder looks up its dialog by its own adapter position.
        holder.bindData(holder);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is drawn until setData supplies dialogs.
        return (chatDialogs != null) ? chatDialogs.size() : 0;
    }

    /**
     * Sorts in place, newest first. The time is the last-message send time converted from seconds
     * to milliseconds, or the update time when no message was sent. For example, a dialog last
     * sent at 1700 s (1,700,000 ms) sorts before one with no messages updated at 1,600,000 ms.
     */
    private void sortList(List<QBChatDialog> chatDialogs) {
        Collections.sort(chatDialogs, (d1, d2) -> {
            long d1Time = (d1.getLastMessageDateSent() == 0) ? d1.getUpdatedAt().getTime() : d1.getLastMessageDateSent() * 1000;
            long d2Time = (d2.getLastMessageDateSent() == 0) ? d2.getUpdatedAt().getTime() : d2.getLastMessageDateSent() * 1000;

            return Long.compare(d2Time, d1Time);
        });
    }

    public void setData(List<QBChatDialog> chatDialogs) {
        sortList(chatDialogs);
        // A non-empty current list is refilled in place; a null or empty one is replaced by the
        // caller's list reference.
        if (this.chatDialogs != null && this.chatDialogs.size() > 0) {
            this.chatDialogs.clear();
            this.chatDialogs.addAll(chatDialogs);
        } else {
            this.chatDialogs = chatDialogs;
        }
        notifyDataSetChanged();
    }

    class Holder extends RecyclerView.ViewHolder {
        private boolean isChecked;
        private final TextView tv_user_name;
        private final CircleImageView iv_private_chat;
        private final CircleImageView iv_gm_1;
        private final CircleImageView iv_gm_2;
        private final CheckBox cb_send;
        private final RelativeLayout rl_group_chat_image;
        /**
         * Adapter position captured in bindData, so the listener knows which dialog to toggle and
         * report.
         */
        private int position;

        private CompoundButton.OnCheckedChangeListener onItemSelected = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                cb_send.setChecked(isChecked);
                String dialogId = chatDialogs.get(position).getDialogId();
                if (isChecked) {
                    checkedDialogIds.add(dialogId);
                } else {
                    checkedDialogIds.remove(dialogId);
                }
                if (onItemSelectListener != null) {
                    onItemSelectListener.onItemSelected(position);
                }
            }
        };

        Holder(View view) {
            super(view);
            iv_gm_1 = view.findViewById(R.id.iv_gm_1);
            iv_gm_2 = view.findViewById(R.id.iv_gm_2);
            iv_private_chat = view.findViewById(R.id.iv_pc_img);
            tv_user_name = view.findViewById(R.id.tv_user_name);
            cb_send = view.findViewById(R.id.cb_send);
            rl_group_chat_image = view.findViewById(R.id.rl_group_chat_image);
        }

        /**
         * Private dialogs show a single contact image, and the name arrives asynchronously from
         * Username.setUsername. Group dialogs show their own name and a photo or a composite
         * image.
         */
        public void bindData(Holder holder) {
            QBChatDialog dialog = chatDialogs.get(holder.getAdapterPosition());

            this.position = holder.getAdapterPosition();
            if (dialog.getType().equals(QBDialogType.PRIVATE)) {
                Utils.viewGone(rl_group_chat_image);
                Utils.viewVisible(iv_private_chat);
                String phoneNumber = Username.getFriendNumberFromDialog(dialog);
                Username.setUsername(phoneNumber, new StatusListener<String>() {
                    @Override
                    public void onSuccess(String name) {
                        tv_user_name.setText(name);
                    }
                });
                picassoUtil.setContactImage(holder.iv_private_chat, phoneNumber);
            } else {
                setImageGroupChat(dialog);
                tv_user_name.setText(dialog.getName());
            }
            isChecked = checkedDialogIds.contains(dialog.getDialogId());
            // The listener is detached while the checkbox is restored; otherwise setChecked would
            // fire it, change the set and notify the selection listener for a rebind that changed
            // nothing.
            cb_send.setOnCheckedChangeListener(null);
            cb_send.setChecked(isChecked);
            cb_send.setOnCheckedChangeListener(onItemSelected);
        }

        private void setImageGroupChat(QBChatDialog dialog) {
            // A group without a photo gets a two-image composite; one with a photo reuses the
            // single round image view.
            if (TextUtils.isEmpty(dialog.getPhoto())) {
                Utils.viewGone(iv_private_chat);
                Utils.viewVisible(rl_group_chat_image);
                new SetGroupChatImage(context).setImage(dialog, iv_gm_1, iv_gm_2);
            } else {
                Utils.viewGone(rl_group_chat_image);
                Utils.viewVisible(iv_private_chat);
                picassoUtil.setGroupChatImage(iv_private_chat, dialog.getPhoto());
            }
        }
    }

    /**
     * Receives the position of a row whose checkbox changed.
     */
    interface OnItemSelectListener {
        void onItemSelected(int position);
    }
}
