/*
 * Screen where the user picks dialogs to receive the messages held in ForwardMessage. Creating the
 * view sets up the list, the view model and then the presenter, which reads the chosen messages at
 * that moment. The dialog list is filled from the first LiveData emission only. Taps toggle
 * dialogs in selectedDialogs, and Done passes them to the presenter. Pausing clears the forward
 * selection, marks the presenter closed and asks the host to refresh through RefreshList.
 */
package com.tallevo.Messages.qb_msgs.forwardMessage;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.model.QBChatDialog;
import com.tallevo.Messages.Channels.chatList.DialogsListViewModel;
import com.tallevo.Messages.Channels.chatList.db.DialogTransformUtils;
import com.tallevo.Messages.Channels.chatList.db.QBDialog;
import com.tallevo.R;
import com.tallevo.quickBlox.helpers.Toaster;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ForwardMessageFragment extends Fragment implements View.OnClickListener, ForwardAdapter.OnItemSelectListener, ForwardMessageView.View {
    private static final String TAG = "ForwardMessageActivity";
    private RecyclerView rv_forward_item_list;
    private DialogsListViewModel viewModel;
    private ForwardAdapter adapter;
    private List<QBChatDialog> chatDialogs;
    /**
     * Keyed by dialog id. LinkedHashMap keeps the order in which dialogs were picked.
     */
    private Map<String, QBChatDialog> selectedDialogs;
    private TextView tvDone;
    private ForwardMessagePresenter presenter;
    /**
     * Set by the first emission, so later updates to the dialog list are ignored.
     */
    private boolean adapterInit = false;
    private Activity activity;
    private RefreshList refreshList;

    public ForwardMessageFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        // The host activity must implement RefreshList, or this cast throws ClassCastException.
        refreshList = (RefreshList) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_forward_message, container, false);
        initViews(view);
        // Must run before initObjects, because the presenter is built with this view model.
        initViewModel();
        initObjects();
        return view;
    }

    private void initViews(View view) {
        LinearLayout llRootView = view.findViewById(R.id.llRootView);
        llRootView.setOnTouchListener(null);
        llRootView.setOnClickListener(null);

        tvDone = view.findViewById(R.id.tv_done);
        tvDone.setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        rv_forward_item_list = view.findViewById(R.id.rv_forward_item_list);
        rv_forward_item_list.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        rv_forward_item_list.addItemDecoration(new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL));
    }

    private void initViewModel() {
        chatDialogs = new ArrayList<>();
        adapter = new ForwardAdapter(getContext(), chatDialogs, this);
        viewModel = ViewModelProviders.of(this).get(DialogsListViewModel.class);
        viewModel.getAllDialogs().observe(this, dialogs -> {
            this.sortAndSetDialogs(dialogs);
        });
    }

    private void initObjects() {
        selectedDialogs = new LinkedHashMap<>();
        presenter = new ForwardMessagePresenter(this, viewModel);
        // Reads the chosen messages now. onPause later calls setEnable(false), which clears them.
        presenter.createsMessagesToSend(ForwardMessage.get().getForwardMsgs());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                activity.onBackPressed();
                break;
            case R.id.tv_done:
                // Disabled so a second tap cannot send again; nothing in this class enables it
                // again.
                tvDone.setEnabled(false);
                presenter.prepareThreads(selectedDialogs);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ForwardMessage.get().setEnable(false);
        presenter.setClosed(true);
        refreshList.onRefreshList();
    }

    private void sortAndSetDialogs(List<QBDialog> dialogs) {
        // If the first emission is null or empty, the flag is still set, so the list stays without
        // an adapter.
        if (adapterInit) return;
        adapterInit = true;
        Log.e(TAG, "sortAndSetDialogs: calling");
        if (dialogs != null && dialogs.size() > 0) {
            // Replaces chatDialogs with the converted list. onItemSelected indexes this same list.
            chatDialogs = DialogTransformUtils.getListQBChatDialogsFromLocalDialogs(dialogs);
            adapter.setData(chatDialogs);
            rv_forward_item_list.setAdapter(adapter);
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Ignores positions past the end. Before the dialogs load, chatDialogs is empty, so every
        // tap returns here.
        if (chatDialogs.size() <= position) return;
        QBChatDialog dialog = chatDialogs.get(position);

        if (selectedDialogs.containsKey(dialog.getDialogId())) {
            selectedDialogs.remove(dialog.getDialogId());
        } else {
            selectedDialogs.put(dialog.getDialogId(), dialog);
        }
    }

    @Override
    public void onBackPressed() {
        Toaster.shortToast("All sent");
        activity.onBackPressed();
    }
}
