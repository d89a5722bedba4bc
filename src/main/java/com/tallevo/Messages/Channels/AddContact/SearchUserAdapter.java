/*
 * Lists user search results in a RecyclerView and passes a tapped user to the hosting screen. Each
 * row shows the user's name and a contact image that PicassoUtil loads by phone number. A tap
 * compares that number with the one stored in SharedPrefsHelper. A match shows a toast; any other
 * number calls the listener with the name, number and QuickBlox ID. The listener is the Context
 * given to the constructor, so the list and the callback target are both fixed when the adapter is
 * built.
 */
package com.tallevo.Messages.Channels.AddContact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.Messages.Channels.AddContact.SearchTallevoUsersResult.UserDetail;
import com.tallevo.R;
import com.tallevo.helpers.picassso.PicassoUtil;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.helpers.Toaster;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SearchUserAdapter extends RecyclerView.Adapter<SearchUserAdapter.ViewHolder> {

    Context context;
    List<UserDetail> userDetails;
    private OnItemClickListener onItemClickListener;
    private boolean groupchat_or_not = false;

    /**
     * The context must implement OnItemClickListener, or the cast throws ClassCastException. A
     * null context leaves the listener null, which the click handler checks before calling it.
     */
    public SearchUserAdapter(Context context, List<UserDetail> userDetails) {
        this.context = context;
        onItemClickListener = (OnItemClickListener) context;
        this.userDetails = userDetails;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_user_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Reads the item at the holder's current adapter position. The click handler keeps this
        // UserDetail, so a tap reports the user bound to the row at bind time.
        final UserDetail userDetail = userDetails.get(holder.getAdapterPosition());
        holder.tv_tallevo_user_name.setText(userDetail.getName());
        new PicassoUtil(context).setContactImage(holder.iv_tallevo_user_profile_pic, userDetail.getPhoneNumber());

        holder.rl_tallevo_user_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = userDetail.getPhoneNumber();
                String uName = userDetail.getName();
                // Matching the signed-in user's stored number stops a chat from being started with
                // oneself.
                if (number.equals(SharedPrefsHelper.getInstance().getNumber())) {
                    Toaster.shortToast("You can't create chat with yourself");
                } else {
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(uName, number, userDetail.getQuickbloxID());
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the list passed at construction, so changes to that list appear only after the
        // adapter is notified.
        return userDetails.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        CircleImageView iv_tallevo_user_profile_pic;
        TextView tv_tallevo_user_name;
        RelativeLayout rl_tallevo_user_item;

        public ViewHolder(View view) {
            super(view);
            iv_tallevo_user_profile_pic = view.findViewById(R.id.iv_tallevo_user_profile_pic);
            tv_tallevo_user_name = view.findViewById(R.id.tv_tallevo_user_name);
            rl_tallevo_user_item = view.findViewById(R.id.rl_tallevo_user_item);
        }
    }
}
