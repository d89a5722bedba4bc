package com.tallevo.Profile.BlockedContacts;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.Messages.privacy.Privacy;
import com.tallevo.Messages.qb_msgs.listeners.OnDialogListener;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.Profile.BlockedContacts.BlockedContactsModel.GetBlockedContacts;
import com.tallevo.Profile.BlockedContacts.BlockedContactsModel.UserDetail;
import com.tallevo.R;
import com.tallevo.helpers.AlertUtils;
import com.tallevo.helpers.LoadingBar;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.helpers.Utils;
import com.tallevo.quickBlox.helpers.Toaster;

import java.util.ArrayList;
import java.util.List;

// the users I have blocked, as the backend lists them (GetBlockList); each can be unblocked from here
public class BlockedContactsActivity extends AppCompatActivity {

    private RecyclerView rvBlockedContacts;
    private TextView tvNoBlockedContacts;
    private ProgressBar progressBar;
    private final List<UserDetail> blockedUsers = new ArrayList<>();
    private BlockedContactsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blocked_contacts);
        rvBlockedContacts = findViewById(R.id.rv_blocked_contacts);
        tvNoBlockedContacts = findViewById(R.id.tv_no_blocked_contacts);
        progressBar = findViewById(R.id.progress_bar);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());

        adapter = new BlockedContactsAdapter();
        rvBlockedContacts.setLayoutManager(new LinearLayoutManager(this));
        rvBlockedContacts.setAdapter(adapter);

        loadBlockedContacts();
    }

    private void loadBlockedContacts() {
        Utils.viewVisible(progressBar);
        Privacy.getInstance().getBlockIdsFromServer(new StatusListener<GetBlockedContacts>() {
            @Override
            public void onSuccess(GetBlockedContacts result) {
                blockedUsers.clear();
                if (result != null && result.getUserDetails() != null) {
                    for (UserDetail user : result.getUserDetails()) {
                        if (user != null && !TextUtils.isEmpty(user.getQuickbloxID()))
                            blockedUsers.add(user);
                    }
                }
                showList();
            }

            @Override
            public void onError(String message) {
                showList();
                Toaster.shortToast(R.string.err_something_went_wrong);
            }
        });
    }

    private void showList() {
        Utils.viewGone(progressBar);
        adapter.notifyDataSetChanged();
        tvNoBlockedContacts.setVisibility(blockedUsers.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void unblock(UserDetail user) {
        AlertUtils.blockUnblockContact(this, true, new OnDialogListener() {
            @Override
            public void onPositiveClick() {
                LoadingBar.showLoader(BlockedContactsActivity.this, ResourceUtils.getString(R.string.unblocking_user));
                Privacy.getInstance().unblockUser(user.getQuickbloxID(), new StatusListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean success) {
                        runOnUiThread(() -> {
                            LoadingBar.dismissDialog();
                            if (success) {
                                blockedUsers.remove(user);
                                showList();
                                Toaster.shortToast(R.string.user_unblock);
                            } else {
                                Toaster.shortToast(R.string.err_something_went_wrong);
                            }
                        });
                    }
                });
            }

            @Override
            public void onNegativeClick() {
            }
        });
    }

    private class BlockedContactsAdapter extends RecyclerView.Adapter<BlockedContactsAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.list_blocked_contacts_items, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            UserDetail user = blockedUsers.get(position);
            String number = TextUtils.isEmpty(user.getPhoneNumber()) ? "" : "+" + user.getPhoneNumber();
            holder.tvName.setText(TextUtils.isEmpty(user.getName()) ? number : user.getName());
            holder.tvNumber.setText(number);
            holder.tvUnblock.setOnClickListener(v -> unblock(user));
        }

        @Override
        public int getItemCount() {
            return blockedUsers.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tvName;
            final TextView tvNumber;
            final TextView tvUnblock;

            ViewHolder(View itemView) {
                super(itemView);
                tvName = itemView.findViewById(R.id.tv_blocked_name);
                tvNumber = itemView.findViewById(R.id.tv_blocked_number);
                tvUnblock = itemView.findViewById(R.id.tv_unblock);
            }
        }
    }
}
