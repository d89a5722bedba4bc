/*
 * Shows the user's call history: cached log rows are read from the local database at start, then,
 * when a network is available, replaced by a fresh list fetched from a server, shown, and written
 * back to the database. The full list and a derived missed-call subset share one RecyclerView, and
 * a radio group switches between them; pull-to-refresh repeats the fetch. Tapping an entry looks
 * up the stored chat dialog for that call on a worker thread, creates a private dialog when none
 * is found, and then starts a call on the main thread.
 */
package com.tallevo.call_logs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;
import com.tallevo.Messages.Channels.chatList.db.DialogTransformUtils;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.Utility.AppUtils;
import com.tallevo.call_logs.CallContacts.CallContactsActivity;
import com.tallevo.call_logs.callLogModel.GetCallogResult;
import com.tallevo.call_logs.dbCallLogs.Logs;
import com.tallevo.call_logs.dbCallLogs.LogsDao;
import com.tallevo.helpers.AlertUtils;
import com.tallevo.helpers.Utils;
import com.tallevo.helpers.retrofitHelper.RetrofitRequest;
import com.tallevo.qbCalling.utils.QBCall;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.helpers.Toaster;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Executors;

public class CallLogActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, CallLogAdapter.Listener {

    private static final String TAG = "CallLogActivity";
    private RecyclerView rv_call_log_list;
    private ImageView iv_add_new_call;
    private CallLogAdapter adapter;
    private ProgressBar progressBar;
    private LinearLayout rl_no_calls;
    private SwipeRefreshLayout swipe_layout;
    /**
     * Created in onCreate on the main looper, so posts from worker-thread callbacks land on the UI
     * thread.
     */
    Handler handler = null;

    /**
     * Full list shown under "all calls"; loadMsgsFromDB replaces the reference, while the server
     * path clears and refills it.
     */
    private List<Logs> callLogs;
    /**
     * Subset of callLogs rebuilt by setUpCallLogList; the missed tab shows whatever it held after
     * the last rebuild.
     */
    private List<Logs> missed_call;
    private LogsDao logsDao;


    private RadioButton radioAllCalls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_srecord);

        handler = new Handler(Looper.myLooper());
        RadioGroup callsRadio = findViewById(R.id.calls_radio);
        radioAllCalls = findViewById(R.id.radioAllCalls);
        iv_add_new_call = findViewById(R.id.iv_add_new_call);
        swipe_layout = findViewById(R.id.swipe_layout);
        progressBar = findViewById(R.id.progress_bar);
        Utils.viewGone(progressBar);
        rl_no_calls = findViewById(R.id.rl_no_calls);
        Utils.viewGone(rl_no_calls);
        callsRadio.setOnCheckedChangeListener(this);

        callLogs = new ArrayList<>();
        missed_call = new ArrayList<>();
        rv_call_log_list = findViewById(R.id.rv_call_log_list);

        rv_call_log_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_call_log_list.addItemDecoration(new DividerItemDecoration(rv_call_log_list.getContext(), DividerItemDecoration.VERTICAL));

        findViewById(R.id.iv_calls_history_back).setOnClickListener(view -> finish());
        iv_add_new_call.setOnClickListener(view -> startActivity(new Intent(CallLogActivity.this, CallContactsActivity.class)));

        logsDao = TallevoDatabase.getInstance(this).logsDao();
        // Cached rows are shown first, so the screen has content before the network reply arrives.
        loadMsgsFromDB();
        if (AppUtils.isNetworkConnected(this))
            callLogsFromNumber(true, false);
        swipe_layout.setOnRefreshListener(resfreshLayout2);
    }

    private void loadMsgsFromDB() {
        // The DAO query runs off the main thread, and the list setup is posted back to the main
        // looper because it touches views.
        Executors.newSingleThreadExecutor().execute(() -> {
            callLogs = logsDao.findAll();
            new Handler(Looper.getMainLooper()).post(this::setUpCallLogList);
        });
    }

    /**
     * The all-calls button is checked first so the full list is on screen once the reloaded data
     * is bound; without a network nothing is fetched.
     */
    private SwipeRefreshLayout.OnRefreshListener resfreshLayout2 = () -> {
        if (AppUtils.isNetworkConnected(this)) {
            radioAllCalls.setChecked(true);
            callLogsFromNumber(true, true);
        }
    };

    /**
     * shouldShowProgress false shows the progress bar; isRefreshing true lets the callbacks stop
     * the swipe spinner. Every callback hides the progress bar whatever the outcome.
     */
    private void callLogsFromNumber(boolean shouldShowProgress, boolean isRefreshing) {

        if (!shouldShowProgress)
            Utils.viewVisible(progressBar);
        System.currentTimeMillis();
        // The request is keyed by the logged-in QuickBlox user id, read from shared preferences.
        String url = String.format("%s?action=GetCallLog&senderID=%s", "https://calls.example/app/api.php",
                SharedPrefsHelper.getInstance().getQbUser().getId());
        new RetrofitRequest(new RetrofitRequest.Listener() {
            @Override
            public void onRetrofitRequestSuccess(JsonObject result, String tag) {
                try {
                    Gson gson = new Gson();
                    GetCallogResult results = gson.fromJson(result.toString(), GetCallogResult.class);
                    // Only a "success" message replaces the list; any other message, or a parse
                    // exception below, shows the empty-calls view and leaves the current list in
                    // place.
                    if (TextUtils.equals("success", results.getMsg())) {
                        missed_call.clear();
                        callLogs.clear();
                        callLogs.addAll(results.getData());
                        setUpCallLogList();
                        // Persisting happens after the list is bound, on its own worker thread, so
                        // the UI does not wait for the write.
                        saveCallLogs(callLogs);
                    } else {
                        rl_no_calls.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onRetrofitRequestSuccess: " + e);
                    rl_no_calls.setVisibility(View.VISIBLE);
                    e.printStackTrace();
                }
                // The spinner is stopped only for swipe-triggered loads, and only if it is still
                // spinning.
                if (isRefreshing && swipe_layout.isRefreshing())
                    swipe_layout.setRefreshing(false);
                Utils.viewGone(progressBar);
            }

            // Network and server errors keep the list already on screen; they only clear the
            // loading indicators.
            @Override
            public void onRetrofitRequestError(String result, String tag) {
                Utils.viewGone(progressBar);
                if (isRefreshing && swipe_layout.isRefreshing())
                    swipe_layout.setRefreshing(false);
            }

            @Override
            public void onRetrofitRequestServerError(String result, String tag) {
                Utils.viewGone(progressBar);
                if (isRefreshing && swipe_layout.isRefreshing())
                    swipe_layout.setRefreshing(false);
            }

        }, "GET_CALL_LOG").getData(

                url
        );


    }

    private void saveCallLogs(List<Logs> logs) {
        // Each call uses a fresh single-thread executor, so two saves started close together are
        // not ordered against each other.
        Executors.newSingleThreadExecutor().execute(() -> logsDao.saveAll(logs));
    }

    /**
     * Rebuilds missed_call from callLogs and binds the full list, or shows the empty view when
     * there are no rows.
     */
    private void setUpCallLogList() {

        String myNumber = SharedPrefsHelper.getInstance().getQbUser().getLogin();
        missed_call.clear();
        for (Logs log : callLogs) {

            // A log counts as missed only if its sender is not the current user's login and its
            // state is exactly "missedNoAnswer"; for example, an unanswered call this user placed
            // is left out.
            if (!TextUtils.equals(myNumber, log.getSenderNo()))
                if (TextUtils.equals("missedNoAnswer", log.getCallState()))
                    missed_call.add(log);
        }
        // The null check covers a DAO result that may be null; in that case the empty view is
        // shown.
        if (callLogs != null && callLogs.size() > 0) {
            rl_no_calls.setVisibility(View.GONE);
            setAdapter(callLogs);
        } else {
            rl_no_calls.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the adapter's data source; it does not refetch or recompute the missed list.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radioAllCalls:
                setAdapter(callLogs);
                break;
            case R.id.radioMissedCalls:
                setAdapter(missed_call);
                break;
        }
    }

    /**
     * Posted with runOnUiThread because callers include network callbacks whose thread is not
     * fixed here.
     */
    private void setAdapter(List<Logs> logsList) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter = new CallLogAdapter(CallLogActivity.this, logsList);
                rv_call_log_list.setLayoutManager(new LinearLayoutManager(CallLogActivity.this, LinearLayoutManager.VERTICAL, false));
                // Clearing the pool stops view holders built for the previous list from being
                // reused by the new adapter.
                rv_call_log_list.getRecycledViewPool().clear();
                rv_call_log_list.setAdapter(adapter);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Needs a network connection; without one, an alert is shown and no lookup or call starts.
     */
    @Override
    public void onCallItemSelected(Logs logs, int position) {


        if (!AppUtils.isNetworkConnected(CallLogActivity.this)) {
            AlertUtils.noInternetForCalls(CallLogActivity.this);
            return;
        }
        // The listener runs on the lookup's worker thread, so every UI or call step below is
        // posted through handler.
        getDialogfromDialogId(logs.getDialogID(), new StatusListener<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog dialogs) {
                // the dialog is looked up in the local db; if it is missing, a private dialog is created

                if (dialogs != null)
                    generateCall(logs, dialogs);
                else {
                    handler.post(() -> {

                        try {

                            // A group log with no stored dialog is treated as a group the user
                            // left: the screen closes and no dialog is created.
                            if (Boolean.valueOf(logs.getIsGroup())) {
                                Toaster.shortToast("You left this group");
                                finish();
                                return;
                            }

                            // Members arrive comma-separated; the current user's id is removed and
                            // the first remaining id is the opponent. For example, "12,34" with
                            // own id 12 gives opponent 34.
                            List<String> oponentIds = new ArrayList<>(com.tallevo.Utility.Utils.asList(logs.getMembersID().split(",")));
                            // If only the user's own id was listed, get(0) below throws; that case
                            // and a non-numeric id both reach the catch block, which shows an
                            // error toast.
                            oponentIds.remove(String.valueOf(SharedPrefsHelper.getInstance().getQBUserId()));
                            QBUser opponent = new QBUser();
                            // the opponent gets both id and login so the dialog can be created
                            opponent.setId(Integer.valueOf(oponentIds.get(0)));
                            // The opponent's number is whichever side of the log is not the user's
                            // own number: the receiver if the user sent the call, otherwise the
                            // sender.
                            opponent.setLogin(TextUtils.equals(logs.getSenderNo(), SharedPrefsHelper.getInstance().getNumber()) ? logs.getReceiverNo() : logs.getSenderNo());
                            List<QBUser> opponentList = new ArrayList<>();
                            opponentList.add(opponent);

                            ChatHelper.getInstance().createPrivateDialog(opponentList, new QBEntityCallback<QBChatDialog>() {
                                @Override
                                public void onSuccess(QBChatDialog dialog, Bundle args) {
                                    // The new dialog is saved locally on a worker thread, so the
                                    // next tap on this log finds it in the database.
                                    Executors.newSingleThreadExecutor().execute(() -> {
                                        TallevoDatabase.getInstance(CallLogActivity.this).qbDialogDao().save(DialogTransformUtils.createLocalDialog(dialog));
                                    });
                                    generateCall(logs, dialog);
                                }

                                // A failed dialog creation closes the screen after the error
                                // toast.
                                @Override
                                public void onError(QBResponseException e) {
                                    Toaster.shortToastErrSomeThingWrong();
                                    finish();

                                }
                            });

                        } catch (Exception e) {
                            Toaster.shortToastErrSomeThingWrong();
                        }
                    });
                }

            }
        });


    }

    /**
     * getIsAudio is compared to the string "true" with Objects.equals, so a null value counts as
     * false instead of throwing.
     */
    final void generateCall(Logs logs, QBChatDialog dialog) {
        handler.post(() -> QBCall.get().generate(CallLogActivity.this, dialog, Objects.equals(logs.getIsAudio(), "true")));
    }

    /**
     * Reads the stored dialog by id on a fresh worker thread and always reports through onSuccess;
     * callers treat a null result as "not stored".
     */
    private void getDialogfromDialogId(String id, StatusListener<QBChatDialog> listener) {
        Executors.newSingleThreadExecutor().execute(() -> {
            listener.onSuccess(DialogTransformUtils.createQBChatDialogFromLocalDialog(TallevoDatabase.getInstance(CallLogActivity.this).qbDialogDao().findDialogById(id)));
        });
    }

}
