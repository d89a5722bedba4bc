/*
 * Adapter for the contacts already chosen for sending: each row shows the name, a two-letter
 * initials badge in a random color, and a cancel icon. Tapping cancel reports the row's current
 * adapter position to the OnContactSelectListener, which handles the removal; the adapter itself
 * never edits the list. The caller changes the list and then calls notifyData, or mutates the same
 * list it passed in and notifies.
 */
package com.tallevo.Messages.ChatHistory.SendContactCard;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.R;
import com.tallevo.helpers.custom.CircularTextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SelectedContactsForSendAdapter extends RecyclerView.Adapter<SelectedContactsForSendAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so changes the caller makes to this list show up after a
     * notify call.
     */
    private List<SelectedUserModel> selectedSendContacts;
    private OnContactSelectListener listener;
    private Context context;
    private Random random = new Random();


    public SelectedContactsForSendAdapter(OnContactSelectListener listener, List<SelectedUserModel> selectedUsers_) {
        selectedSendContacts = selectedUsers_;
        this.listener = listener;

    }



    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.custom_sending_contact_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        final SelectedUserModel user = selectedSendContacts.get(position);
        // Initials are set only for names of two or more characters; TextUtils.isEmpty also covers
        // null.
        if (!TextUtils.isEmpty(user.getName()) && user.getName().length() >= 2) {
            holder.tv_contact_name_icon.setText((user.getName().substring(0, 2)));
        }

        // A new color is drawn on every bind, so a row's badge color can change when the row is
        // rebound or scrolled back into view.
        holder.tv_contact_name_icon.setSolidColor(getRandomColor());
        holder.tv_contact_name.setText(user.getName());



        holder.iv_cancel_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The position is read at click time rather than captured at bind time, so it
                // stays correct after rows above it are removed.
                if (listener != null)
                    listener.removeContact(holder.getAdapterPosition());
            }
        });

    }

    private String getRandomColor() {
        // nextInt(0x1000000) gives 0 to 16777215, and %06x pads it to six lowercase hex digits;
        // for example, 255 becomes "#0000ff".
        return String.format("#%06x", random.nextInt(0xffffff + 1));
    }


    @Override
    public int getItemCount() {
        return selectedSendContacts.size();
    }

    /**
     * Swaps in the new list and redraws every row, with no per-item change animation.
     */
    public void notifyData(ArrayList<SelectedUserModel> selectedSendContacts) {
        this.selectedSendContacts = selectedSendContacts;
        notifyDataSetChanged();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView
                tv_contact_name;
        CircularTextView tv_contact_name_icon;
        CircleImageView iv_group_member, iv_cancel_contact;


        public ViewHolder(View itemView) {
            super(itemView);
            tv_contact_name_icon = (CircularTextView) itemView.findViewById(R.id.tv_contact_name_icon);
            iv_cancel_contact = (CircleImageView) itemView.findViewById(R.id.iv_cancel_conatct);
            tv_contact_name = (TextView) itemView.findViewById(R.id.tv_contact_name);

        }
    }

}
