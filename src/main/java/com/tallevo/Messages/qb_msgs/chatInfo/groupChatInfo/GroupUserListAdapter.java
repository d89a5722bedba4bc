/*
 * Renders a group's members in a RecyclerView, one row per QMUser from the list passed in. Each
 * row inflates item_group_user, loads the avatar through PicassoUtil keyed by the user's login,
 * and shows the full name directly. The second name field is filled only when Username.setUsername
 * reports back through its StatusListener.
 */
package com.tallevo.Messages.qb_msgs.chatInfo.groupChatInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.db_QMUser.QMUser;
import com.tallevo.helpers.Username;
import com.tallevo.helpers.picassso.PicassoUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GroupUserListAdapter extends RecyclerView.Adapter<GroupUserListAdapter.MyHolder>{

    /**
     * Held by reference, not copied, so later changes to the caller's list show up on the next
     * redraw; a null list gives an empty adapter through getItemCount.
     */
    private List<QMUser>users;
    private PicassoUtil picassoUtil;

    public GroupUserListAdapter(Context context, List<QMUser> users) {
        this.users = users;
        // One PicassoUtil serves every row, built from the context handed to the constructor.
        picassoUtil = new PicassoUtil(context);
    }

    @Override
    public GroupUserListAdapter.MyHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_group_user, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(MyHolder myHolder, final int i) {
        // Reads the row through the holder's adapter position instead of the i argument.
        QMUser users = this.users.get(myHolder.getAdapterPosition());
        picassoUtil.setContactImage(myHolder.iv_tallevo_user_profile_pic,users.getLogin());

        myHolder.tv_qb_name.setText(users.getFullName());

        // The name arrives through this callback; until onSuccess runs, tv_tallevo_user_name keeps
        // whatever text the holder last showed.
        Username.setUsername(users.getLogin(), new StatusListener<String>() {
            @Override
            public void onSuccess(String s) {
                myHolder.tv_tallevo_user_name.setText(s);
            }
        });
    }

    @Override
    public int getItemCount() {
        return users != null ? users.size() : 0;
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private TextView tv_qb_name;
        private TextView tv_tallevo_user_name;
        private CircleImageView iv_tallevo_user_profile_pic;

        public MyHolder(View itemView) {
            super(itemView);

            iv_tallevo_user_profile_pic=itemView.findViewById(R.id.iv_tallevo_user_profile_pic);
            tv_tallevo_user_name=itemView.findViewById(R.id.tv_tallevo_user_name);
            tv_qb_name=itemView.findViewById(R.id.tv_qb_name);
        }
    }
}
