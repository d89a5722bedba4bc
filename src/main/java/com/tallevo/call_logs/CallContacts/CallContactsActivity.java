/*
 * Shows the users stored in the local database as a searchable list and starts an audio or video
 * call with the one tapped. onCreate wires the views, then loads the users on a background thread
 * and builds the adapter on the UI thread, passing display names resolved from phone numbers. Each
 * change to the search box goes to the adapter's filter. A tap arrives in onUserSelectedForCall,
 * which checks the network, then finds or creates a private chat dialog with that user, stores it
 * in availableDialog and hands it to QBCall. The permission-result callback reuses
 * availableDialog, so that field must be set before a call is generated there.
 */
package com.tallevo.call_logs.CallContacts;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;
import com.tallevo.Messages.Channels.PhoneContacts.SelectUser;
import com.tallevo.Messages.Channels.chatList.db.DialogTransformUtils;
import com.tallevo.Messages.Channels.chatList.db.QBDialog;
import com.tallevo.Messages.Channels.chatList.db.QBDialogDao;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.Utility.AppUtils;
import com.tallevo.db_QMUser.QMUser;
import com.tallevo.db_QMUser.QMUserDao;
import com.tallevo.helpers.AlertUtils;
import com.tallevo.helpers.LoadingBar;
import com.tallevo.qbCalling.utils.QBCall;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.quickBlox.helpers.Toaster;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class CallContactsActivity extends AppCompatActivity implements CallContactsAdapter.Listener {
    private static final String TAG = CallContactsActivity.class.getSimpleName();
    ImageView iv_add_new_call, iv_cancel_text;
    EditText et_search_friend;
    TextView tv_refresh_contacts, tv_cancel;
    String response11;
    RecyclerView list;
    CallContactsAdapter mAdapter;
    ProgressBar progress_bar;
    ArrayList<SelectUser> selectUsers = new ArrayList<>();
    ArrayList<QMUser> filteredContacts = new ArrayList<>();
    /**
     * Replaced on the background thread in loadQBUsersAndSetAdapter. The adapter receives this
     * same list object and filters it in place.
     */
    private List<QMUser> users;
    /**
     * Created in onCreate with the looper of the thread running onCreate, which is the main
     * thread. Runnables posted from worker threads therefore run on the UI thread.
     */
    private Handler handler=null;
    /**
     * True while a dialog lookup or creation is in progress. checkIfDialogExsitWIthUser returns
     * early while it is set, so repeated taps in that time start nothing. Each of its three result
     * paths resets it.
     */
    boolean isFindingDialog=false;
    /**
     * Read by generateCall and by the permission callback. It is set only after a dialog lookup
     * succeeds.
     */
    private QBChatDialog availableDialog;
    private QMUserDao qmUserDao;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_contacts);

        handler=new Handler(Looper.myLooper());
        initView();

        users = new ArrayList<>();
        qmUserDao= TallevoDatabase.getInstance(this).qmUserDao();
        list = findViewById(R.id.list);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        list.setLayoutManager(mLayoutManager);
        list.setItemAnimator(new DefaultItemAnimator());
        list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));


        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_refresh_contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the search watcher with an empty sequence, which makes
                // the adapter restore its full list.
                selectUsers.clear();
                et_search_friend.setText("");

            }
        });

        iv_cancel_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_search_friend.setText("");
            }
        });

        try {
            // Loading is asynchronous, so the watcher attached next can fire before mAdapter
            // exists.
            loadQBUsersAndSetAdapter();
            searchContact();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        et_search_friend = (EditText) findViewById(R.id.et_search_friend);
        tv_refresh_contacts = (TextView) findViewById(R.id.tv_refresh_contacts);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        iv_add_new_call = (ImageView) findViewById(R.id.iv_add_new_call);
        iv_cancel_text = (ImageView) findViewById(R.id.iv_cancel_text);
    }

    private void loadQBUsersAndSetAdapter() throws Exception {


        // Keeps the DAO query and the per-user name lookups off the UI thread. A new single-thread
        // executor is created on each call.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {

                users = qmUserDao.getAllUsers();
                List<String> names=new ArrayList<>();
                // Names are added in the same order as users; the adapter pairs them by index when
                // filtering.
                for (QMUser user : users) {
                    names.add(AppUtils.getContactNamefromNumber(user.getPhone()));

                }
                setAdapter(users,names);


            }
        });




    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 9 leads to an audio call and 129 to a video call. Each call starts only
        // when the first entry of the results is granted, and both use the dialog already held in
        // availableDialog.
        switch (requestCode) {
            case 9:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    generateCall(true);
                }
                break;
            case 129:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    generateCall(false);

                break;
        }
    }


    /**
     * runOnUiThread is needed because one caller is the executor thread, in the local-dialog
     * branch of checkIfDialogExsitWIthUser.
     */
    private void generateCall(boolean isAudio) {
        runOnUiThread(() ->
                QBCall.get().generate(CallContactsActivity.this,
                        availableDialog,
                        isAudio));
    }


    /**
     * Called from the executor thread, so the adapter is built and attached on the UI thread. The
     * adapter keeps allContacts itself as its displayed list.
     */
    private void setAdapter(List<QMUser> allContacts,List<String> names) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAdapter = new CallContactsAdapter(CallContactsActivity.this, allContacts,names);
                list.setAdapter(mAdapter);

            }
        });


    }


    private void searchContact() {
        et_search_friend.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // mAdapter is null until the background load finishes. Text typed before then is
                // not applied once the list appears.
                if (mAdapter != null)
                    mAdapter.filterList(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onUserSelectedForCall(QBUser user, boolean isAudio) {

        // A null user shows the generic error toast and starts nothing.
        if (user==null ){
            Toaster.shortToastErrSomeThingWrong();
            return;
        }
        // Without a connection, no dialog lookup is attempted and a no-internet alert is shown
        // instead.
        if (!AppUtils.isNetworkConnected(this)){

            AlertUtils.noInternetForCalls(CallContactsActivity.this);

            return;
        }

        // The listener captures isAudio, so the call type chosen on tap is the one generated once
        // the dialog is ready.
        checkIfDialogExsitWIthUser(user,new StatusListener<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog data  ) {
                availableDialog=data;
                generateCall(isAudio);
            }
        });

    }


    /**
     * Resolves the one-to-one dialog with the user. It first queries the local dialog table by the
     * user's id; if nothing is found, it creates the dialog remotely and caches it locally. The
     * listener may be called on the executor thread (local hit) or in the remote callback, so
     * receivers must not assume the UI thread.
     */
    private void checkIfDialogExsitWIthUser(QBUser user,@NonNull StatusListener<QBChatDialog> listener){
        if (isFindingDialog)return;
        isFindingDialog=true;
        Executors.newSingleThreadExecutor().execute(()->{
            QBDialogDao dao=TallevoDatabase.getInstance(this).qbDialogDao();
            // The SQL comes from a string resource whose format placeholder is filled with the
            // user id as text; for example, id 42 is inserted as "42".
            QBDialog dialog=dao.findDialogByOppenetsIds(new SimpleSQLiteQuery(String.format(getString(R.string.query_get_private_dialog_by_user_id),String.valueOf(user.getId()))));
            if (dialog!=null){
                isFindingDialog=false;
                listener.onSuccess(DialogTransformUtils.createQBChatDialogFromLocalDialog(dialog));
            }else {
                // no local private dialog yet, create one on the main thread
                handler.post(()->{

                    List<QBUser> list=new ArrayList<>();
                    list.add(user);
                    ChatHelper.getInstance().createPrivateDialog(list, new QBEntityCallback<QBChatDialog>() {
                        @Override
                        public void onSuccess(QBChatDialog qbChatDialog, Bundle bundle) {
                            isFindingDialog=false;
                            // The local save runs on its own executor so the listener is not held
                            // up by the write. Later lookups for this user can then find the
                            // dialog locally.
                            Executors.newSingleThreadExecutor().execute(()->{
                                dao.save(DialogTransformUtils.createLocalDialog(qbChatDialog));
                            });
                            listener.onSuccess(qbChatDialog);
                        }

                        @Override
                        public void onError(QBResponseException e) {
                            // The listener is not called on failure, so no call starts. The flag
                            // is still reset so that another tap can retry.
                            isFindingDialog=false;
                            LoadingBar.dismissDialog(); Toaster.shortToast(R.string.err_something_went_wrong);
                        }
                    });
                });
            }

        });

    }
}
