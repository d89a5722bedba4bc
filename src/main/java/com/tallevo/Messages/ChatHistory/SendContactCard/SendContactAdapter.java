/*
 * Adapter for the full contact picker list, with selection by row tap and text search. Two lists
 * are kept: allcontacts is the one shown, and tempList is a snapshot of every contact taken in the
 * constructor, used as the source each time filterContacts rebuilds allcontacts. Both lists hold
 * the same SelectedUserModel objects, so a selected flag set on a row survives filtering. Row taps
 * flip that flag and report the change to the OnContactSelectListener with the number, the name
 * and the position in the filtered list.
 */
package com.tallevo.Messages.ChatHistory.SendContactCard;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.R;
import com.tallevo.helpers.custom.CircularTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SendContactAdapter extends RecyclerView.Adapter<SendContactAdapter.ItemViewHolder> {
    private static final String TAG = "SendContactAdapter";

    Random random = new Random();
    /**
     * This is the caller's own list; filterContacts clears and refills it, so the caller sees the
     * filtered contents too.
     */
    private List<SelectedUserModel> allcontacts;
    /**
     * Full snapshot that reflects only the contacts present when the adapter was constructed.
     */
    private List<SelectedUserModel> tempList;
    private Context context;
    private OnContactSelectListener listener;

    SendContactAdapter(OnContactSelectListener listener, List<SelectedUserModel> allcontacts) {
        this.allcontacts = allcontacts;
        tempList = new ArrayList<SelectedUserModel>();
        tempList.addAll(allcontacts);
        this.listener = listener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_item_send_contact, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        final SelectedUserModel contactObj = allcontacts.get(holder.getAdapterPosition());
        holder.personNameTextView.setText(contactObj.getName());

        // Null names, and names shorter than two characters, fall back to the fixed badge text
        // "TS".
        if (contactObj.getName() != null && contactObj.getName().length() >= 2) {
            holder.tv_contact_name.setText((contactObj.getName().substring(0, 2)));
        } else {
            holder.tv_contact_name.setText("TS");

        }

        holder.tv_contact_name.setSolidColor(getRandomColor());

        holder.checkbox_contact.setChecked(contactObj.isSelected());
        // Selection is driven by the row click below, not by the checkbox's own change events; the
        // box only mirrors isSelected.
        holder.checkbox_contact.setOnCheckedChangeListener(null);

        holder.rl_contact_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles selection. A selected contact is unchecked and reported through
                // removeContact; otherwise it is checked and reported through OnContactSelected.
                if (contactObj.isSelected()) {
                    allcontacts.get(holder.getAdapterPosition()).setSelected(false);
                    holder.checkbox_contact.setChecked(false);
                    if (listener != null) {
                        // The position is the index in the current, possibly filtered, list, not
                        // in the full snapshot.
                        listener.removeContact(contactObj.getNumber(), contactObj.getName(), holder.getAdapterPosition());
                    }
                } else {
                    holder.checkbox_contact.setChecked(true);
                    allcontacts.get(holder.getAdapterPosition()).setSelected(true);
                    if (listener != null) {
                        listener.OnContactSelected(contactObj.getNumber(), contactObj.getName(), holder.getAdapterPosition());
                    }
                }

            }
        });
    }



    public void filterContacts(CharSequence constraint) {
        try {


            // TextUtils.isEmpty treats null and "" alike, so both restore the full list in the
            // else branch.
            if (!TextUtils.isEmpty(constraint)) {

                allcontacts.clear();

                for (int i = 0; i < tempList.size(); i++) {
                    // The name match ignores case, so "an" matches "Dana". The number check is a
                    // plain case-sensitive contains on the raw constraint, so "12" matches "0123".
                    if ((tempList.get(i).getName()).toLowerCase().contains(constraint.toString().toLowerCase())
                    ) {
                        allcontacts.add(tempList.get(i));
                    } else if (tempList.get(i).getNumber().contains(constraint)) {
                        allcontacts.add(tempList.get(i));

                    }

                }
            } else {
                allcontacts.clear();
                allcontacts.addAll(tempList);

            }
            notifyDataSetChanged();

        } catch (Exception e) {
            // Any exception, such as a null name or number inside the loop, ends the filter early
            // and is only logged.
            Log.e(TAG, "filterContacts: error-> " + e.getMessage());
            e.printStackTrace();
        }
    }

    private String getRandomColor() {
        // Same random 24-bit color as the selected-contacts adapter: a value from 0 to 0xffffff
        // written as "#rrggbb".
        return String.format("#%06x", random.nextInt(0xffffff + 1));
    }


    @Override
    public int getItemCount() {
        return allcontacts.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView personNameTextView;
        ImageView profile_image;
        private CircularTextView tv_contact_name;
        private CheckBox checkbox_contact;
        RelativeLayout rl_contact_item;
        TextView contact_phone;

        public ItemViewHolder(View v) {
            super(v);

            personNameTextView = (TextView) v.findViewById(R.id.contact_name);
            tv_contact_name = (CircularTextView) v.findViewById(R.id.tv_contact_name_icon);
            profile_image = (ImageView) v.findViewById(R.id.profile_image);
            rl_contact_item = (RelativeLayout) v.findViewById(R.id.rl_contact_item);
            checkbox_contact = (CheckBox) v.findViewById(R.id.checkbox_contact);

        }
    }
}
