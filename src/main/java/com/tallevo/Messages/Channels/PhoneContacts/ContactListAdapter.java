package com.tallevo.Messages.Channels.PhoneContacts;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.users.model.QBUser;
import com.tallevo.R;
import com.tallevo.db_QMUser.QMUser;
import com.tallevo.helpers.picassso.PicassoUtil;
import com.tallevo.quickBlox.qbInterfaces.onContactSelected;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The registered users among the phone's contacts, under sticky letter headers. For a private chat a tap picks
 * the user; for a group chat (or when adding participants) a tap checks or unchecks the user.
 */
public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.ViewHolder>
        implements StickyRecyclerHeadersAdapter<ContactListAdapter.HeaderViewHolder> {

    public static boolean isGroupChat = false;
    public static boolean isAddParticipantScreen = false;
    public static ArrayList<SelectUser> selected_user_for_group_chat = new ArrayList<>();

    private Activity activity;
    // the users shown: the screen's own list, filled here
    private List<QBUser> users;
    private List<QBUser> allUsers = new ArrayList<>();
    private onContactSelected listener;
    private Set<Integer> selectedIds = new LinkedHashSet<>();
    private PicassoUtil picassoUtil;

    public ContactListAdapter(Activity activity, List<QBUser> users, onContactSelected listener, boolean isPrivateChat) {
        this.activity = activity;
        this.users = users;
        this.listener = listener;
        this.picassoUtil = new PicassoUtil(activity);
        allUsers.addAll(users);
        isGroupChat = !isPrivateChat;
        selected_user_for_group_chat.clear();
    }

    public void setData(List<QMUser> qmUsers) {
        allUsers.clear();
        for (QMUser qmUser : qmUsers) {
            allUsers.add(QMUser.convertQM_to_QB(qmUser));
        }
        users.clear();
        users.addAll(allUsers);
        updateSelectedUsers();
        notifyDataSetChanged();
    }

    // members already in the chat are shown checked and stay in the selection
    public void setAlreadyselectedMember(ArrayList<Integer> memberIds) {
        selectedIds.addAll(memberIds);
        updateSelectedUsers();
        notifyDataSetChanged();
    }

    public void setGroupChat(boolean groupChat) {
        isGroupChat = groupChat;
        notifyDataSetChanged();
    }

    public Collection<QBUser> getSelectedUser() {
        List<QBUser> selected = new ArrayList<>();
        for (Integer id : selectedIds) {
            QBUser user = findUser(id);
            selected.add(user != null ? user : new QBUser(id));
        }
        return selected;
    }

    public void filterContacts(CharSequence text) {
        String query = text == null ? "" : text.toString().trim().toLowerCase(Locale.getDefault());
        users.clear();
        for (QBUser user : allUsers) {
            if (query.isEmpty() || getName(user).toLowerCase(Locale.getDefault()).contains(query)
                    || (user.getLogin() != null && user.getLogin().contains(query))) {
                users.add(user);
            }
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_phone_contact, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        QBUser user = users.get(position);
        holder.contact_name.setText(getName(user));
        holder.contact_number.setText(user.getLogin());
        picassoUtil.setContactImage(holder.profile_image, user.getLogin());
        holder.checkbox_contact.setVisibility(isMultipleSelection() ? View.VISIBLE : View.GONE);
        holder.checkbox_contact.setChecked(selectedIds.contains(user.getId()));
        holder.rl_contact_item.setOnClickListener(v -> onContactClick(holder.getAdapterPosition()));
    }

    private void onContactClick(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        QBUser user = users.get(position);
        if (isMultipleSelection()) {
            if (!selectedIds.remove(user.getId())) {
                selectedIds.add(user.getId());
            }
            updateSelectedUsers();
            notifyItemChanged(position);
            listener.contactSelectedForGroupChat(user.getId());
        } else {
            selectedIds.clear();
            selectedIds.add(user.getId());
            listener.contactSelectedForPrivateChat(user.getId());
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public long getHeaderId(int position) {
        return getInitial(users.get(position));
    }

    @Override
    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_phone_contact_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(HeaderViewHolder holder, int position) {
        holder.tv_contact_header.setText(String.valueOf(getInitial(users.get(position))));
    }

    private boolean isMultipleSelection() {
        return isGroupChat || isAddParticipantScreen;
    }

    private QBUser findUser(Integer id) {
        for (QBUser user : allUsers) {
            if (user.getId().equals(id)) {
                return user;
            }
        }
        return null;
    }

    // the picked contacts, in the list shared with the screen
    private void updateSelectedUsers() {
        selected_user_for_group_chat.clear();
        for (Integer id : selectedIds) {
            QBUser user = findUser(id);
            if (user != null) {
                selected_user_for_group_chat.add(new SelectUser(getName(user)));
            }
        }
    }

    private static String getName(QBUser user) {
        return TextUtils.isEmpty(user.getFullName()) ? (user.getLogin() == null ? "" : user.getLogin()) : user.getFullName();
    }

    private static char getInitial(QBUser user) {
        String name = getName(user);
        return name.isEmpty() ? '#' : Character.toUpperCase(name.charAt(0));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rl_contact_item;
        CircleImageView profile_image;
        TextView contact_name, contact_number;
        CheckBox checkbox_contact;

        ViewHolder(View itemView) {
            super(itemView);
            rl_contact_item = itemView.findViewById(R.id.rl_contact_item);
            profile_image = itemView.findViewById(R.id.profile_image);
            contact_name = itemView.findViewById(R.id.contact_name);
            contact_number = itemView.findViewById(R.id.contact_number);
            checkbox_contact = itemView.findViewById(R.id.checkbox_contact);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView tv_contact_header;

        HeaderViewHolder(View itemView) {
            super(itemView);
            tv_contact_header = itemView.findViewById(R.id.tv_contact_header);
        }
    }
}
