package com.tallevo.quickBlox;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBDialogType;
import com.tallevo.Dashboard.helper.TabHelper;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.helpers.DateUtils;
import com.tallevo.helpers.Username;
import com.tallevo.helpers.Utils;
import com.tallevo.helpers.picassso.PicassoUtil;
import com.tallevo.quickBlox.helpers.SetGroupChatImage;
import com.tallevo.quickBlox.qbInterfaces.OnDialogClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Collections;
import java.util.List;

// the rows of the chat list: picture, name, last message, its time and the unread count of each dialog
public class QBChatListAdapter extends RecyclerView.Adapter<QBChatListAdapter.Holder> {

    private final Context context;
    private final PicassoUtil picassoUtil;
    private final OnDialogClickListener listener;
    private List<QBChatDialog> chatDialogs;

    // (the rows find a private dialog's friend from its numbers, so they need not know the current user's id)
    public QBChatListAdapter(Context context, int myQbUserId, OnDialogClickListener listener) {
        this.context = context;
        this.picassoUtil = new PicassoUtil(context);
        this.listener = listener;
    }

    // shows the caller's list, which is sorted in place (latest message first) so that its positions are the rows';
    // the chat tab counts the dialogs with unread messages
    public void setData(List<QBChatDialog> chatDialogs) {
        Collections.sort(chatDialogs, (d1, d2) -> Long.compare(lastActive(d2), lastActive(d1)));
        this.chatDialogs = chatDialogs;
        int unreadDialogs = 0;
        for (QBChatDialog dialog : chatDialogs) {
            if (dialog.getUnreadMessageCount() != null && dialog.getUnreadMessageCount() > 0) {
                unreadDialogs++;
            }
        }
        TabHelper.getInstance().setChatListUnreadCount(unreadDialogs);
        notifyDataSetChanged();
    }

    private static long lastActive(QBChatDialog dialog) {
        if (dialog.getLastMessageDateSent() != 0) return dialog.getLastMessageDateSent() * 1000;
        return dialog.getUpdatedAt() == null ? 0 : dialog.getUpdatedAt().getTime();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_list_dialog, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.bindData(chatDialogs.get(position));
    }

    @Override
    public int getItemCount() {
        return chatDialogs != null ? chatDialogs.size() : 0;
    }

    class Holder extends RecyclerView.ViewHolder {
        private final CircleImageView iv_private_chat;
        private final RelativeLayout rl_group_chat_image;
        private final CircleImageView iv_gm_1;
        private final CircleImageView iv_gm_2;
        private final TextView tv_user_name;
        private final TextView tv_last_message;
        private final TextView tv_last_msg_time;
        private final TextView tv_unread_count;
        private final ImageView iv_more_options;

        Holder(View view) {
            super(view);
            iv_private_chat = view.findViewById(R.id.iv_pc_img);
            rl_group_chat_image = view.findViewById(R.id.rl_group_chat_image);
            iv_gm_1 = view.findViewById(R.id.iv_gm_1);
            iv_gm_2 = view.findViewById(R.id.iv_gm_2);
            tv_user_name = view.findViewById(R.id.tv_user_name);
            tv_last_message = view.findViewById(R.id.tv_last_message);
            tv_last_msg_time = view.findViewById(R.id.tv_last_msg_time);
            tv_unread_count = view.findViewById(R.id.tv_unread_count);
            iv_more_options = view.findViewById(R.id.iv_more_options);
        }

        void bindData(QBChatDialog dialog) {
            String picture;
            itemView.setTag(dialog.getDialogId());
            if (QBDialogType.PRIVATE.equals(dialog.getType())) {
                Utils.viewGone(rl_group_chat_image);
                Utils.viewVisible(iv_private_chat);
                picture = Username.getFriendNumberFromDialog(dialog);
                tv_user_name.setText(picture);
                Username.getFriendNameFromDialog(dialog, new StatusListener<String>() {
                    @Override
                    public void onSuccess(String name) {
                        if (TextUtils.equals(dialog.getDialogId(), (String) itemView.getTag())) {
                            tv_user_name.setText(name);
                        }
                    }
                });
                picassoUtil.setContactImage(iv_private_chat, picture);
            } else {
                picture = dialog.getPhoto();
                tv_user_name.setText(dialog.getName());
                if (TextUtils.isEmpty(picture)) {
                    Utils.viewGone(iv_private_chat);
                    Utils.viewVisible(rl_group_chat_image);
                    new SetGroupChatImage(context).setImage(dialog, iv_gm_1, iv_gm_2);
                } else {
                    Utils.viewGone(rl_group_chat_image);
                    Utils.viewVisible(iv_private_chat);
                    picassoUtil.setGroupChatImage(iv_private_chat, picture);
                }
            }

            tv_last_message.setText(dialog.getLastMessage());
            tv_last_msg_time.setText(dialog.getLastMessageDateSent() != 0
                    ? DateUtils.formatMsgTime(dialog.getLastMessageDateSent()) : "");
            Integer unread = dialog.getUnreadMessageCount();
            if (unread != null && unread > 0) {
                tv_unread_count.setText(String.valueOf(unread));
                Utils.viewVisible(tv_unread_count);
            } else {
                Utils.viewGone(tv_unread_count);
            }

            itemView.setOnClickListener(v -> listener.onDialogClick(getAdapterPosition()));
            itemView.setOnLongClickListener(v -> {
                listener.onDeleteDialog(getAdapterPosition(), dialog.getType());
                return true;
            });
            View.OnClickListener preview = v -> {
                if (!TextUtils.isEmpty(picture)) {
                    listener.onPreviewImage(picture);
                }
            };
            iv_private_chat.setOnClickListener(preview);
            rl_group_chat_image.setOnClickListener(preview);
            iv_more_options.setOnClickListener(v ->
                    listener.onMoreOptions(getAdapterPosition(), dialog, tv_user_name.getText().toString()));
        }
    }
}
