/*
 * Shows the participants of one group chat as a list. The fragment reads the chat id from its
 * arguments and loads the stored chat on a background executor. It takes the chat's occupant ids,
 * drops the current user's id, and looks the rest up in the local user table. Ids not found
 * locally are fetched through ChatHelper, saved back to the local table, and merged into the
 * shared users list. setupUserList then runs on the main executor, puts the current user first,
 * and shows the list with its count.
 */
package com.tallevo.Messages.qb_msgs.chatInfo.groupChatInfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.users.model.QBUser;
import com.tallevo.Dashboard.BaseFragment;
import com.tallevo.Messages.Channels.chatList.db.DialogTransformUtils;
import com.tallevo.Messages.Channels.chatList.db.QBDialog;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.Messages.qb_msgs.threads.DefaultExecutorSupplier;
import com.tallevo.R;
import com.tallevo.TallevoApp;
import com.tallevo.db_QMUser.QMUser;
import com.tallevo.helpers.Utils;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class GroupUserList extends BaseFragment {

    @BindView(R.id.rv_users_list)
    RecyclerView rvUsersList;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tv_back)
    TextView tvBack;
    Unbinder unbinder;
    GroupUserListAdapter adapter;

    private List<Integer> userList;

    private Executor mainThread;
    private Executor backgroundThread;

    private static GroupUserList instance;
    private static final String USERS = "users_list";
    private String dialogId;
    private List<QMUser> users;

    /**
     * One static instance is reused, and each call replaces its arguments with a new bundle
     * holding only the dialog id.
     */
    public static GroupUserList getInstance(String dialogId) {
        if (instance == null)
            instance = new GroupUserList();
        Bundle bundle = new Bundle();
        bundle.putString("qb_dialog_id", dialogId);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    protected SwipeRefreshLayout getSwipeLayout() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_group_user_list, container, false);
        unbinder = ButterKnife.bind(this, view);

        Bundle bundle = getArguments();
        mainThread = DefaultExecutorSupplier.getInstance().forMainThreadTasks();
        backgroundThread = DefaultExecutorSupplier.getInstance().forBackgroundTasks();


        // Without arguments there is no dialog id, so the screen is closed at once and the empty
        // view is returned.
        if (bundle == null) {
            onBackPressed();
            return view;
        }

        dialogId = bundle.getString("qb_dialog_id");

        Utils.viewVisible(progressBar);

        final String userQuery = getString(R.string.query_select_from_qmuser_where_is_in_ids);
        // Database reads run on the background executor, and every view change or navigation goes
        // back through the main executor.
        backgroundThread.execute(() -> {
            QBDialog localDialog = TallevoDatabase.getInstance(getContext()).qbDialogDao().findDialogById(dialogId);

            // If the dialog isn't stored locally, or converting it fails below, the fragment
            // leaves instead of showing a partial list.
            if (localDialog == null) {
                mainThread.execute(this::onBackPressed);
                return;
            }

            QBChatDialog qbChatDialog = null;
            try {
                qbChatDialog = DialogTransformUtils.createQBChatDialogFromLocalDialog(localDialog);
                userList=qbChatDialog.getOccupants();
            } catch (Exception e) {
                mainThread.execute(this::onBackPressed);
                return;
            }
            // Boxing with Integer.valueOf makes remove delete the matching id value rather than
            // the element at that index.
            userList.remove(Integer.valueOf(SharedPrefsHelper.getInstance().getQBUserId()));

            // The query format gets a comma-joined id list, so occupants [5, 9] fill it with "5,
            // 9".
            users = TallevoDatabase.getInstance(getContext()).qmUserDao().findUserByIds(
                    new SimpleSQLiteQuery(String.format(userQuery, getOccupantsIds(userList))));

            if (users != null) {
                // A size mismatch means some ids have no local user. For example, 4 occupants with
                // 3 stored users leaves one id to fetch remotely. Ids that were found are removed
                // first, so only the missing ones are requested.
                if (users.size() != userList.size()) {
                    List<Integer> userIds = new ArrayList<>();
                    for (QMUser qmUser : users) {
                        userIds.add(qmUser.getId());
                    }
                    userList.removeAll(userIds);
                    findUsers(userList);
                } else {
                    setupUserList();
                }
            } else {
                findUsers(userList);
            }
        });

        return view;
    }

    private void setupUserList() {
        getMainThread().execute(() ->
        {
            // The view may already be destroyed, and unbinding nulls the bound fields, so the task
            // returns without touching views.
            if (rvUsersList == null)
                return;
            Utils.viewGone(progressBar);
            // The current user is inserted at index 0, so the shown count includes them even
            // though their id was left out of the lookup.
            users.add(0, QMUser.convert(SharedPrefsHelper.getInstance().getQbUser()));
            tvBack.setText(String.format("%s (%s)", getString(R.string.participants), users != null ? users.size() : ""));
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
            rvUsersList.setLayoutManager(layoutManager);
            Utils.viewGone(progressBar);
            adapter = new GroupUserListAdapter(getContext(), users);
            rvUsersList.setAdapter(adapter);
        });
    }

    /**
     * The parameter shadows the users field: it holds only the ids to fetch, while
     * GroupUserList.this.users is the list that gets filled.
     */
    private void findUsers(List<Integer> users) {
        getMainThread().execute(new Runnable() {
            @Override
            public void run() {
                ChatHelper.getInstance().getUsersByIds(users, new StatusListener<ArrayList<QBUser>>() {
                    @Override
                    public void onSuccess(ArrayList<QBUser> qbUsers) {
                        // Fetched users are stored in the background, so later opens of this
                        // screen can find them locally.
                        saveNewQBuserToLocalDB(qbUsers);

                        if (GroupUserList.this.users == null)
                            GroupUserList.this.users = new ArrayList<>();

                        GroupUserList.this.users.addAll(QMUser.convertList(qbUsers));
                        setupUserList();
                    }

                    // On error the list is still shown, using whatever users were found locally.
                    @Override
                    public void onError(String message) {
                        super.onError(message);
                        setupUserList();
                    }
                });
            }
        });
    }

    private void saveNewQBuserToLocalDB(ArrayList<QBUser> qbUserList) {
        getBackgroundThread().execute(() ->
                TallevoDatabase.getInstance(TallevoApp.get()).qmUserDao().saveAll(QMUser.convertList(qbUserList)));
    }

    /**
     * Strips the brackets from List.toString, so [3, 7] becomes "3, 7".
     */
    private String getOccupantsIds(List<Integer> users) {
        return users.toString().replace("[", "").replace("]", "");
    }

    /**
     * Uses the activity's back handling when an activity is attached, and otherwise pops the
     * fragment back stack.
     */
    private void onBackPressed() {
        if (getActivity() != null)
            getActivity().onBackPressed();
        else if (getFragmentManager() != null)
            getFragmentManager().popBackStack();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings made in onCreateView, which later main-thread tasks
        // check for through rvUsersList.
        unbinder.unbind();
    }
}
