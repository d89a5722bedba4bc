/*
 * Runs the chat tab: a horizontal stories strip above a vertical list of conversations, plus
 * buttons for new chats, adding contacts, the camera, QR and call history. Session login starts in
 * onAttach and gates loading. Dialogs are fetched from QuickBlox and written to local storage
 * through DialogsListViewModel, and the getAllDialogs observer then fills chatDialogs and the
 * adapter, so row positions in click and delete callbacks index chatDialogs. Incoming messages
 * arrive through a local broadcast and chat listeners, are deduplicated by message id, and update
 * each dialog's last message and its clearChat list. Results from child screens create or reopen
 * private and group dialogs, and group changes and chat-request decisions go to other occupants as
 * system messages.
 */
package com.tallevo.Messages.Channels.chatList;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBIncomingMessagesManager;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.QBSystemMessagesManager;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.listeners.QBChatDialogMessageListener;
import com.quickblox.chat.listeners.QBSystemMessageListener;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogCustomData;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.chat.request.QBDialogRequestBuilder;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestGetBuilder;
import com.quickblox.messages.services.QBPushManager;
import com.quickblox.users.model.QBUser;
import com.tallevo.Dashboard.IMainActivity;
import com.tallevo.Dashboard.MainActivity;
import com.tallevo.Dashboard.helper.TabHelper;
import com.tallevo.Explore.NewsFeeds.Comments.FeedsCommentsSqliteDatabase.NewsFeedCommentsReaderDbHelper;
import com.tallevo.Messages.Channels.AddContact.AddContactActivity;
import com.tallevo.Messages.Channels.PhoneContacts.PhoneContactList;
import com.tallevo.Messages.Channels.StoriesBoard.GetStoriesResponse.StoryDetail;
import com.tallevo.Messages.Channels.StoriesBoard.GetStoriesResponse.StoryDetailDao;
import com.tallevo.Messages.Channels.StoriesBoard.RefreshStoriesReceiver;
import com.tallevo.Messages.Channels.StoriesBoard.StoriesContract;
import com.tallevo.Messages.Channels.StoriesBoard.StoriesListAdapter;
import com.tallevo.Messages.Channels.StoriesBoard.StoriesPresenter;
import com.tallevo.Messages.Channels.StoriesData.StoriesDataActivity;
import com.tallevo.Messages.Channels.chatList.db.DialogTransformUtils;
import com.tallevo.Messages.Channels.chatList.db.QBDialog;
import com.tallevo.Messages.Channels.chatList.db.QBDialogDao;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.QBMessageApi;
import com.tallevo.Messages.clearChat.ClearChatHelper;
import com.tallevo.Messages.privacy.PrivacyUtil;
import com.tallevo.Messages.qb_msgs.listeners.OnDialogListener;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.Messages.recievers.NewChatRequestReceiver;
import com.tallevo.R;
import com.tallevo.Utility.ActivityRouter;
import com.tallevo.Utility.AppUtils;
import com.tallevo.call_logs.CallLogActivity;
import com.tallevo.camerapp.CameraMainActivity;
import com.tallevo.db_QMUser.QMUserDao;
import com.tallevo.helpers.AlertUtils;
import com.tallevo.helpers.LoadingBar;
import com.tallevo.helpers.QBUserSessionManager;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.helpers.Utils;
import com.tallevo.helpers.custom.CommonDialog;
import com.tallevo.messageServices.NewMessageReceiver;
import com.tallevo.qbCalling.utils.QBCall;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.quickBlox.QBChatListAdapter;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.helpers.DialogsManager;
import com.tallevo.quickBlox.helpers.ProgressDialogFragment;
import com.tallevo.quickBlox.helpers.QbDialogHolder;
import com.tallevo.quickBlox.helpers.Toaster;
import com.tallevo.quickBlox.qbInterfaces.LoginListener;
import com.tallevo.quickBlox.qbInterfaces.OnDialogClickListener;

import io.codetail.widget.RevealFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.SmackException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callbacks arrive from several sources: the stories presenter through StoriesContract.View, list
 * rows through OnDialogClickListener, session login through LoginListener, the host activity
 * through OnRefreshChatListener, and DialogsManager through ManagingDialogsCallbacks once
 * registerQbChatListeners has added this fragment.
 */
public class ChatsListFragment extends Fragment implements View.OnClickListener, StoriesContract.View, OnDialogClickListener, LoginListener, MainActivity.OnRefreshChatListener, DialogsManager.ManagingDialogsCallbacks{
    private static final String TAG = "ChatsListFragment";
    private Unbinder unbinder;
    /**
     * In-memory copy of the dialogs handed to the adapter. Row positions from onDialogClick,
     * onDeleteDialog and the delete flow are used directly as indexes here, so it has to keep the
     * adapter's order; sortAndSetDialogs replaces it whenever the local dialog table changes.
     */
    List<QBChatDialog> chatDialogs = new ArrayList<>();
    @BindView(R.id.rv_storyList)
    RecyclerView rv_storyList;
    private RecyclerView rv_chatList;
    private QBChatListAdapter adapter;
    ShimmerFrameLayout shimmer_view_container;
    /**
     * Static, so it holds the view from the latest onCreateView across instances;
     * setUserStoriesAdapter and loadDialogsFromQb toggle it.
     */
    static TextView tv_no_internet;
    /**
     * Stories page number; setUserStoriesAdapter resets it to 1 and loadStoriesFromLocalDB passes
     * it with limit to the presenter.
     */
    int paginationNumber;
    /**
     * Rebuilt on every onResume, before the visibility check, and used by loadStoriesFromLocalDB
     * to request the stories page.
     */
    static StoriesPresenter mPresenter;
    static LinearLayout ll_connecting;
    public static boolean comingFromCallLogScreen = false;

    public static boolean comingFromLanguageChangeScreen = false;
    public  static boolean comingFromStoryScreen = false;

    private LinearLayoutManager manager;
    private StoryDetailDao storyDao;

    @BindView(R.id.cancel_more_feature_lay)
    ImageView cancel_more_feature_lay; //iv_close

    @BindView(R.id.card_view_more_feature_lay)
    RelativeLayout card_view_more_feature_lay;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    @BindView(R.id.iv_show_more_feature_lay)
    ImageView iv_show_more_feature_lay;


    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    @BindView(R.id.nsv_chatlist)
    NestedScrollView nsv_chatlist;

    private DialogsManager dialogsManager;
    private QBUserSessionManager sessionManager;

    private QBDialogDao dialogDao;
    private QbDialogHolder dialogHolder;
    private AllDialogsMessageListener allDialogsMessagesListener;
    private SystemMessagesListener systemMessagesListener;
    /**
     * Stories strip adapter; null means no strip exists for the current view yet, so
     * setAdapterForStoriesList builds one instead of updating it.
     */
    private StoriesListAdapter mAdapter = null;
    /**
     * Created in onAttach from the calling thread's looper; fragment lifecycle callbacks run on
     * the main thread, so delayed spinner stops and database results posted here run there.
     */
    private Handler mainHandler;
    private NewMessageReceiver messageReceiver;
    private NewChatRequestReceiver newChatRequestReceiver;

    /**
     * Shared request builder for dialog fetches; updateDialogsList resets its skip to 0 before
     * reloading.
     */
    private QBRequestGetBuilder requestBuilder;
    QMUserDao qmUserDao;
    private DialogsListViewModel viewModel;
    /**
     * Busy flag for loadDialogsFromQb: set when a server fetch starts and cleared by its
     * callbacks, so overlapping refreshes return early. Result handlers and dialog-creation paths
     * clear it as well.
     */
    private boolean isProcessingResultInProgress = false;
    private int skipRecords =0;
    private QBIncomingMessagesManager incomingMessagesManager;
    private QBSystemMessagesManager systemMessagesManager;
    private QBUser currentUser;
    private boolean isLoginSuccess = false;
    /**
     * Id of the last chat message handled. newMessageListener and AllDialogsMessageListener share
     * it, so a message that arrives twice in a row, through either path, is handled once.
     */
    private String previousMsg = "";

    /**
     * Stories page size passed with paginationNumber to the presenter.
     */
    int limit =10;
    /**
     * Set and returned by getInstance.
     */
    private static ChatsListFragment instance;

    @BindView(R.id.ll_add_contact)
    LinearLayout ll_add_contact;

    @BindView(R.id.ll_new_chat)
    LinearLayout ll_new_chat;

    @BindView(R.id.revealLayout)
    RevealFrameLayout revealLayout;

    /**
     * Id of the last system message forwarded to DialogsManager; being static, the duplicate check
     * holds across fragment instances.
     */
    private static String preSystemMsgId = "";


    @BindView(R.id.iv_calls_history)
    ImageView iv_calls_history;

    /**
     * Group name and image path from the create-group result, written by createGroupChat and read
     * by createGroupDialog.
     */
    String gNAme, gImage;

    /**
     * Obtained in initReceivers; used to register the three receivers, unregister them in onDetach
     * and send dialog-update broadcasts.
     */
    private LocalBroadcastManager localBroadcastManager;

    @BindView(R.id.tv_no_chat_view)
    RelativeLayout ll_no_chat_view;

    /**
     * Sets up the parts that need a context before any view exists: receivers, the host link,
     * DialogsManager and the handler, then starts session login. Dialog loading waits for that
     * login, since loadDialogs checks isLoginSuccess.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The StatusListener fields handed to the receivers are initialised when the object is
        // constructed, so they are already set when this runs.
        initReceivers();
        // The host activity has to implement IMainActivity, otherwise this cast throws
        // ClassCastException.
        iMainActivity = (IMainActivity) context;
        iMainActivity.reloadChat(this);
        dialogsManager = new DialogsManager();
        sessionManager = QBUserSessionManager.getInstance();
        mainHandler = new Handler(Looper.myLooper());
        Log.e(TAG, "onAttach: QBUserSessionManager");
        sessionManager.login(new com.tallevo.helpers.StatusListener() {
            @Override
            public void onSuccess(QBUser user) {
                // With a non-null user, chat listeners are registered before loadDialogs and the
                // privacy-list request; a null user leaves isLoginSuccess false and nothing is
                // loaded from here.
                if (user != null) {
                    isLoginSuccess = true;
                    registerQbChatListeners();
                    Log.e(TAG, "sessionManager->signIn->onSuccess:ID-> " + user.getId() + " --FullName-> " + user.getFullName() + " --Number-> " + user.getLogin());
                    currentUser = user;
                    loadDialogs();
                    getPrivacyList();
                }
            }
        });
    }

    /**
     * Registers three local receivers, each wrapping one of the StatusListener fields and filtered
     * on its own action string; onDetach unregisters the same three objects.
     */
    private void initReceivers() {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        messageReceiver = new NewMessageReceiver(newMessageListener);
        newChatRequestReceiver = new NewChatRequestReceiver(newMessageRequestListener);
        refreshStoriesReceiver = new RefreshStoriesReceiver(refreshStoriesListener);
        localBroadcastManager.registerReceiver(messageReceiver, new IntentFilter("ac.in.ActivityRecognition.NewMessageReceiver"));
        localBroadcastManager.registerReceiver(newChatRequestReceiver, new IntentFilter("com.tallevo.new.chat.request"));
        localBroadcastManager.registerReceiver(refreshStoriesReceiver, new IntentFilter("com.tallevo.refresh.stories"));
    }

    /**
     * When a dialog id is waiting under "set_dialog_unread_count", its local row gets an unread
     * count of 0. viewModel is already set here because onCreateView runs before onStart.
     */
    @Override
    public void onStart() {
        super.onStart();
        String dialogId = SharedPrefsHelper.getInstance().get("set_dialog_unread_count", "");
        if (!TextUtils.isEmpty(dialogId)) {
            viewModel.findDialogById(dialogId, new StatusListener<QBDialog>() {
                @Override
                public void onSuccess(QBDialog dialog) {
                    if (dialog != null) {
                        dialog.setUnreadMessageCount(0);
                        viewModel.updateQbDialog(dialog);
                    }
                }
            });
            // The key is reset right after the lookup starts, without waiting for its callback, so
            // each saved id is handled once.
            SharedPrefsHelper.getInstance().save("set_dialog_unread_count", "");
        }
    }

    private void getPrivacyList() {
        PrivacyUtil.getInstance().getPrivacyListFromQB();
    }

    /**
     * Creates the instance lazily on the first call and returns the same object on later calls.
     */
    public static ChatsListFragment getInstance() {
        if (instance == null)
            instance = new ChatsListFragment();
        return instance;
    }

    public static NewsFeedCommentsReaderDbHelper mDbHelperNewsFeedComments;



    private IMainActivity iMainActivity;
    private Context context;

    /**
     * Only obtains the request builder, the dialog holder and the local DAOs; views and the view
     * model are set up in onCreateView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestBuilder = new QBRequestGetBuilder();
        dialogHolder = QbDialogHolder.getInstance();
        dialogDao = TallevoDatabase.getInstance(getActivity()).qbDialogDao();
        qmUserDao = TallevoDatabase.getInstance(getActivity()).qmUserDao();
        storyDao = TallevoDatabase.getInstance(getActivity()).storyDetailDao();
        // Logs the cached user count on a new single-thread executor rather than on the calling
        // thread.
        Executors.newSingleThreadExecutor().execute(() -> Log.e(TAG, "onCreate:users count ->  " + qmUserDao.getCount()));
    }

    public static boolean refreshStories = false;

    /**
     * Runs on resume and, through setUserVisibleHint, when the tab becomes visible while resumed.
     * The presenter is rebuilt first, so it exists even when the visibility check returns early.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPresenter = new StoriesPresenter(this, getActivity(), storyDao);
        if (!AppUtils.isVisibleToUser) {
            return;
        }
        if (isAdded()) {
            // An empty "current_dialog_id" marks that no chat is open;
            // sendInternalChatNotification compares incoming dialog ids with this key.
            SharedPrefsHelper.getInstance().save("current_dialog_id", "");
        }
        storiesUpdate();
        // The listener only logs the three subscription outcomes, and a new one is added on every
        // resume that passes the visibility check.
        QBPushManager.getInstance().addListener(new QBPushManager.QBSubscribeListener() {
            @Override
            public void onSubscriptionCreated() {
                Log.e(TAG, "onSubscriptionCreated");
            }

            @Override
            public void onSubscriptionError(Exception e, int i) {
                Log.e(TAG, "onSubscriptionError() called with: e = [" + e.toString() + "], resultCode = [" + i + "]");
            }

            @Override
            public void onSubscriptionDeleted(boolean success) {
                Log.e(TAG, "onSubscriptionDeleted: " + success);
            }
        });
    }

    /**
     * Unbinding sets the bound views to null; dropping mAdapter makes setAdapterForStoriesList
     * build a fresh adapter for the next view's RecyclerView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        mAdapter = null;
    }

    /**
     * Builds the own "You" entry from the stored phone number and user id, marked read ("1") with
     * an empty photo, inserts it at index 0 and shows the strip with isMyStoryAvailable false.
     * With the empty list passed when nothing is stored, the strip holds just this entry.
     */
    private void addFakeData(List<StoryDetail> previous) {
        StoryDetail detail = new StoryDetail();
        detail.setName("You");
        detail.setPhoneNumber(SharedPrefsHelper.getInstance().getNumber());
        detail.setUserId(AppUtils.getUserPrefereneces(context).getString("user_id", ""));
        detail.setIsLastStoryRead("1");
        detail.setPhotoURL("");
        previous.add(0, detail);
        setAdapterForStoriesList(previous, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_list, container, false);

        Utils.hideSoftKeyboard(getActivity());
        Log.e(TAG, "onCreateView: ");
        unbinder = ButterKnife.bind(this, view);

        rv_chatList = view.findViewById(R.id.rv_chatListChannels);
        rv_chatList.setHasFixedSize(true);
        rv_chatList.setItemViewCacheSize(20);
        rv_chatList.setDrawingCacheEnabled(true);
        rv_chatList.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        shimmer_view_container = view.findViewById(R.id.shimmer_view_container);
        setLayoutManagerForChatUserList();
        tv_no_internet = view.findViewById(R.id.tv_no_internet);
        ll_connecting = view.findViewById(R.id.ll_connecting);

        // for pull to refresh layout
        refreshLayout.setOnRefreshListener(refreshDialoigs());
        view.findViewById(R.id.cvNewChat).setOnClickListener(this);

        // The adapter receives the own QuickBlox user id and this fragment as its row click
        // listener.
        adapter = new QBChatListAdapter(getContext(), SharedPrefsHelper.getInstance().getQBUserId(), this);

        viewModel = ViewModelProviders.of(this).get(DialogsListViewModel.class);
        // Sets TabHelper's chat-list unread count to 0; sortAndSetDialogs does the same on every
        // list update.
        TabHelper.getInstance().setChatListUnreadCount(0);
        // Every change to the locally stored dialogs reaches the screen through this observer;
        // server loads only write to local storage through the view model.
        viewModel.getAllDialogs().observe(this, localDialogs -> sortAndSetDialogs(localDialogs));

        Utils.viewVisible(rv_chatList);
        rv_chatList.setAdapter(adapter);
        // Skipped while a fetch is in flight; loadDialogs also waits for attachment, login and
        // visibility.
        if (!isProcessingResultInProgress) {
            loadDialogs();
        }
        return view;
    }

    /**
     * Repeats the session login with a callback that does nothing; onActivityResult calls it after
     * the chat screen returns.
     */
    private void getIsLoginSuccess() {
        Log.e(TAG, "getIsLoginSuccess: QBUserSessionManager");
        sessionManager.login(new com.tallevo.helpers.StatusListener() {
            @Override
            public void onSuccess(QBUser user) {

            }
        });
    }

    /**
     * Clears the open-dialog key on pause as well, so no dialog counts as open while this fragment
     * is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        SharedPrefsHelper.getInstance().save("current_dialog_id", "");
    }

    /**
     * Pull-to-refresh handler. Offline, it shows a toast and stops the spinner at once. Online, it
     * refreshes stories, logs in again with a LoadDialogsOnLogin bound to this fragment, and stops
     * the spinner after 1000 ms whether or not the load has finished.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshDialoigs() {
        return () -> {
            if (!AppUtils.isNetworkConnected(getContext())) {
                Toaster.shortToast(R.string.no_internet_connection);
                stopRefreshing();
                return;
            }
            storiesUpdate();
            Log.e(TAG, "refreshDialoigs: QBUserSessionManager");
            sessionManager.login(new LoadDialogsOnLogin(this));
            mainHandler.postDelayed(this::stopRefreshing, 1000);
        };
    }

    /**
     * Recreates the builder when the field is null, so callers get a non-null builder.
     */
    private QBRequestGetBuilder getRequestBuilder() {
        if (requestBuilder != null) return requestBuilder;
        requestBuilder = new QBRequestGetBuilder();
        return requestBuilder;
    }

    /**
     * No sorting happens here: the order is that of the list from local storage. Rows are
     * converted to QBChatDialog, stored in chatDialogs and QbDialogHolder and handed to the
     * adapter; a null or empty list hides the list and shows the empty-chat view. The progress bar
     * is hidden in both cases.
     */
    private void sortAndSetDialogs(List<QBDialog> dialogs) {
        TabHelper.getInstance().setChatListUnreadCount(0);
        Log.e(TAG, "sortAndSetDialogs: calling");
        if (dialogs != null && dialogs.size() > 0) {
            Utils.viewGone(ll_no_chat_view);
            Utils.viewVisible(rv_chatList);

            chatDialogs = DialogTransformUtils.getListQBChatDialogsFromLocalDialogs(dialogs);
            QbDialogHolder.getInstance().addDialogs(chatDialogs);
            // Collects each occupant id once, as a string: dialogs with occupants [5, 7] and [7,
            // 9] give "5", "7", "9".
            ArrayList<String> occupantIds = new ArrayList<>();
            for (QBChatDialog dialog : chatDialogs) {
                for (Integer userId : dialog.getOccupants()) {
                    if (!occupantIds.contains(Integer.toString(userId))) {
                        occupantIds.add(Integer.toString(userId));
                    }
                }
            }
            adapter.setData(chatDialogs);
        } else {
            Utils.viewGone(rv_chatList);
            Utils.viewVisible(ll_no_chat_view);
        }
        Utils.viewGone(progressBar);
    }


    /**
     * Adds a single SystemMessagesListener instance, reused across calls, so
     * unregisterQbChatListeners removes the same object; no listener is added while the system
     * manager is null. Also registers this fragment for DialogsManager callbacks.
     */
    private void registerQbChatListeners() {
        incomingMessagesManager = QBChatService.getInstance().getIncomingMessagesManager();
        systemMessagesManager = QBChatService.getInstance().getSystemMessagesManager();

        if (systemMessagesManager != null) {
            if (systemMessagesListener == null) {
                systemMessagesListener = new SystemMessagesListener();
            }
            systemMessagesManager.addSystemMessageListener(systemMessagesListener);
        }
        dialogsManager.addManagingDialogsCallbackListener(this);
    }

    /**
     * Mirror of registerQbChatListeners, called from onDetach.
     */
    private void unregisterQbChatListeners() {
        if (systemMessagesManager != null) {
            systemMessagesManager.removeSystemMessageListener(systemMessagesListener);
        }
        dialogsManager.removeManagingDialogsCallbackListener(this);
    }

    /**
     * Undoes onAttach: QuickBlox listeners and the three local receivers are removed.
     * localBroadcastManager stays null only if initReceivers never ran.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        unregisterQbChatListeners();
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(messageReceiver);
            localBroadcastManager.unregisterReceiver(newChatRequestReceiver);
            localBroadcastManager.unregisterReceiver(refreshStoriesReceiver);
        }
    }

    /**
     * Returns only when the fragment is neither resumed nor visible; either one is enough to
     * continue.
     */
    private void storiesUpdate() {
        if (!isResumed() && !AppUtils.isVisibleToUser) {
            return;
        }
        // Closes the more-features card and re-enables its open button; the try covers the bound
        // views being null after onDestroyView unbinds them.
        try {
            iv_show_more_feature_lay.setClickable(true);
            card_view_more_feature_lay.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Clears the public refreshStories flag before the reload.
        if (refreshStories) refreshStories = false;
        setUserStoriesAdapter();
    }

    /**
     * Starts from stories page 1, shows the locally stored stories first (the presenter request
     * follows in loadStoriesFromLocalDB), and shows the no-internet banner when offline.
     */
    public void setUserStoriesAdapter() {
        paginationNumber = 1;
        loadStoriesFromLocalDB();
        if (AppUtils.isNetworkConnected(getActivity())) {
            tv_no_internet.setVisibility(View.GONE);
        } else {
            tv_no_internet.setVisibility(View.VISIBLE);
        }
    }

    private RefreshStoriesReceiver refreshStoriesReceiver;
    /**
     * Handles the new-message broadcast, reading dialog id, message and sender from the map.
     * Repeated message ids and own messages return early. A dialog already in chatDialogs gets its
     * last message and clearChat list updated and a delivery mark; an unknown dialog, or an empty
     * list, is fetched from the server first. Any exception, such as a missing message or a
     * wrongly typed value in the map, is swallowed.
     */
    private StatusListener<Map<String, Object>> newMessageListener = new StatusListener<Map<String, Object>>() {
        @Override
        public void onSuccess(Map<String, Object> data) {
            try {
                String dialogId = (String) data.get("qb_dialog_id");
                QBChatMessage qbChatMessage = (QBChatMessage) data.get("qb_chat_message");
                Integer senderId = (Integer) data.get("qb_sender_id");
                if (Objects.equals(previousMsg, qbChatMessage.getId())) return;
                previousMsg = qbChatMessage.getId();
                Log.e(TAG, "newMessageListener dialogId = [" + dialogId + "], qbChatMessage = [" + qbChatMessage.getBody() + "], senderId = [" + senderId + "]");
                // A null sender id is dropped here as well.
                if (senderId == null || senderId == SharedPrefsHelper.getInstance().getQBUserId())
                    return;
                boolean didIMDialog = false;
                if (chatDialogs != null && chatDialogs.size() > 0) {
                    for (QBChatDialog dialog : chatDialogs) {
                        if (Objects.equals(dialog.getDialogId(), dialogId)) {
                            didIMDialog = true;
                            updateDialogClearChatAndLastMessage(dialog, qbChatMessage);
                            setDeliverMsgStauts(dialog, qbChatMessage);
                            break;
                        }
                    }
                    if (!didIMDialog) {
                        getDialogFromQBAndProcessFurther(dialogId, qbChatMessage, senderId);
                    }
                } else {
                    getDialogFromQBAndProcessFurther(dialogId, qbChatMessage, senderId);
                }
            } catch (Exception e) {
                // ignore
            }
        }
    };

    /**
     * Reacts to a chat-request decision broadcast: looks up the dialog named by "qb_dialog_id" in
     * local storage and sends the decision to the other occupants.
     */
    private StatusListener<JSONObject> newMessageRequestListener = new StatusListener<JSONObject>() {
        @Override
        public void onSuccess(JSONObject requestJson) {
            getDialogFromId(requestJson.optString("qb_dialog_id"), new StatusListener<QBDialog>() {
                @Override
                public void onSuccess(QBDialog dialog) {
                    sendNewChatRequestAcceptedSystemMessaage(requestJson, DialogTransformUtils.createQBChatDialogFromLocalDialog(dialog));
                }
            });
        }
    };

    /**
     * The refresh-stories broadcast only reruns storiesUpdate.
     */
    private StatusListener<Void> refreshStoriesListener = new StatusListener<Void>() {
        @Override
        public void onSuccess(Void obj) {
            Log.e(TAG, "onSuccess: ");
            storiesUpdate();
        }
    };

    /**
     * Chat-service counterpart of newMessageListener, with the same steps and the shared
     * previousMsg check. Here the own-id test calls equals on senderId, so a null sender throws
     * inside the try and the message is dropped.
     */
    private class AllDialogsMessageListener implements QBChatDialogMessageListener {
        @Override
        public void processMessage(String dialogId, QBChatMessage qbChatMessage, Integer senderId) {
            try {
                if (Objects.equals(previousMsg, qbChatMessage.getId())) return;
                previousMsg = qbChatMessage.getId();
                Log.e(TAG, "AllDialogsMessageListener dialogId = [" + dialogId + "], qbChatMessage = [" + qbChatMessage.getBody() + "], senderId = [" + senderId + "]");
                if (senderId.equals(SharedPrefsHelper.getInstance().getQBUserId()))
                    return;
                boolean didIMDialog = false;
                if (chatDialogs != null && chatDialogs.size() > 0) {
                    for (QBChatDialog dialog : chatDialogs) {
                        if (Objects.equals(dialog.getDialogId(), dialogId)) {
                            didIMDialog = true;
                            updateDialogClearChatAndLastMessage(dialog, qbChatMessage);
                            setDeliverMsgStauts(dialog, qbChatMessage);
                            break;
                        }
                    }
                    if (!didIMDialog) {
                        getDialogFromQBAndProcessFurther(dialogId, qbChatMessage, senderId);
                    }
                } else {
                    getDialogFromQBAndProcessFurther(dialogId, qbChatMessage, senderId);
                }
            } catch (Exception e) {
                // ignore
            }
        }

        /**
         * Message errors are ignored.
         */
        @Override
        public void processError(String dialogId, QBChatException ex, QBChatMessage qbChatMessage, Integer senderId) {
        }
    }

    /**
     * Fetches a dialog missing from chatDialogs from the server, then applies the same
     * last-message update and delivery mark as for a known dialog. A failed fetch shows the error
     * message and logs the HTTP status.
     */
    private void getDialogFromQBAndProcessFurther(String dialogId, QBChatMessage qbChatMessage, Integer senderId) {
        ChatHelper.getInstance().getDialogById(dialogId, new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog qbChatDialog, Bundle bundle) {
                updateDialogClearChatAndLastMessage(qbChatDialog, qbChatMessage);
                setDeliverMsgStauts(qbChatDialog, qbChatMessage);
            }

            @Override
            public void onError(QBResponseException e) {
                Toaster.shortToast(e.getMessage());
                Log.e(TAG, "onError: AllDialogsMessageListener-> " + e.getHttpStatusCode() + " -- " + e.getErrors());
            }
        });
    }

    /**
     * Sends a delivered mark only for markable messages in private dialogs; group messages get
     * none. initForChat binds the dialog to the chat service first, since deliverMessage goes
     * through it, and with no callback the result is not observed.
     */
    private void setDeliverMsgStauts(QBChatDialog dialog, QBChatMessage qbChatMessage) {
        if (qbChatMessage.isMarkable() && dialog.getType().equals(QBDialogType.PRIVATE)) {
            dialog.initForChat(QBChatService.getInstance());
            dialog.deliverMessage(qbChatMessage, null);
        }
    }

    /**
     * Posts an in-app notification on a new single-thread executor unless the message's dialog
     * matches the one stored under "current_dialog_id".
     */
    private void sendInternalChatNotification(String dialogId, QBChatMessage qbChatMessage, Integer senderId) {
        if (!SharedPrefsHelper.getInstance().get("current_dialog_id").equals(dialogId)) {
            Executors.newSingleThreadExecutor().execute(new IncomingMessageNotifier(this, senderId, qbChatMessage, dialogId));
        }
    }

    /**
     * Forwards each new system message to DialogsManager together with mainHandler; a message
     * whose id equals the previous one is skipped.
     */
    private class SystemMessagesListener implements QBSystemMessageListener {
        @Override
        public void processMessage(QBChatMessage qbChatMessage) {
            if (!TextUtils.equals(preSystemMsgId, qbChatMessage.getId())) {
                preSystemMsgId = qbChatMessage.getId();
                Log.e(TAG, "SystemMessagesListener->processMessage: " + qbChatMessage.toString());
                dialogsManager.onSystemMessageReceived(qbChatMessage, mainHandler);
            }
        }

        /**
         * Errors are only logged.
         */
        @Override
        public void processError(QBChatException e, QBChatMessage qbChatMessage) {
            Log.e(TAG, "SystemMessagesListener->processError: " + qbChatMessage);
        }
    }

    /**
     * Presenter callback for the stories strip. It does nothing while the tab is hidden; an
     * existing adapter is given the new list and flag, otherwise a horizontal adapter is built.
     * The rv_storyList check stops it once the view is gone.
     */
    @Override
    public void setAdapterForStoriesList(List<StoryDetail> storyDetailList, boolean isMyStoryAvailable) {
        if (!AppUtils.isVisibleToUser) return;
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged(storyDetailList, isMyStoryAvailable);
            return;
        }
        Log.e(TAG, "setAdapterForStoriesList: " + (storyDetailList == null ? "storyDetails -> null" : storyDetailList.size())
                + " -- " + isMyStoryAvailable);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        if (rv_storyList == null) return;
        rv_storyList.setLayoutManager(manager);
        mAdapter = new StoriesListAdapter(getActivity(), this, isMyStoryAvailable, storyDetailList,
                (storyId, userNumber, userName) -> {

                    // Tapping a story opens StoriesDataActivity with the story id, number and
                    // name; its result returns under request code 111, which onActivityResult
                    // handles as a private-chat request.
                    Intent intent = new Intent(context, StoriesDataActivity.class);
                    intent.putExtra("clicked_story_id", storyId);
                    intent.putExtra("clicked_story_user_number", userNumber);
                    intent.putExtra("clicked_story_user_name", userName);
                    startActivityForResult(intent, 111);
                });
        rv_storyList.setAdapter(mAdapter);
    }

    /**
     * Shows the image in a ProfilePicPreview dialog; failures, such as no fragment manager being
     * available, are printed and ignored.
     */
    @Override
    public void onPreviewImage(String imgUrl) {
        try {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ProfilePicPreview profilePicPreview = ProfilePicPreview.newInstance(imgUrl);
            profilePicPreview.show(ft, profilePicPreview.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The position comes from the adapter row and is used directly as an index into chatDialogs.
     */
    @Override
    public void onDialogClick(int position) {
        goToChatActivity(chatDialogs.get(position));
    }

    /**
     * Private dialogs get the delete-conversation prompt and every other type gets the leave-group
     * prompt. The network is checked again after confirmation, in
     * actionAfterPostiveClickOnDeleteDialog.
     */
    @Override
    public void onDeleteDialog(int position, QBDialogType type) {
        if (!AppUtils.isNetworkConnected(getContext())) {
            Toaster.shortToast(R.string.no_internet_connection);
        }
        if (type.equals(QBDialogType.PRIVATE)) {
            showDeletePrivateDialog(position, R.string.deleting_conversation);
        } else {
            showDeleteGroupDialog(position, R.string.existing_group);
        }
    }

    /**
     * On confirmation the leave message is sent first, then the dialog is cleared and deleted
     * through the same path as a private one; cancelling does nothing.
     */
    private synchronized void showDeleteGroupDialog(int position, int progressMsg) {
        AlertUtils.deleteGroupDialog(getContext(), new OnDialogListener() {
            @Override
            public void onPositiveClick() {
                sendLeaveDialogMessage(chatDialogs.get(position));
                actionAfterPostiveClickOnDeleteDialog(progressMsg, position);
            }

            @Override
            public void onNegativeClick() {
            }
        });
    }

    private void sendLeaveDialogMessage(QBChatDialog qbChatDialog) {
        QBMessageApi.get().sendGroupLeaveMessage(qbChatDialog);
    }

    /**
     * Deletes the chosen dialog in three steps: ClearChatHelper.clear with "PrivateDialog" custom
     * data, ChatHelper.deleteDialog on the server, then local removal in
     * actionToPerfomAfterDialogSelection. A position past the end returns early: with three
     * dialogs, position 3 does nothing. Each failure dismisses the loader and toasts its message.
     */
    private void actionAfterPostiveClickOnDeleteDialog(int progressMsg, int position) {
        if (AppUtils.isNetworkConnected(getContext())) {
            if (chatDialogs == null || chatDialogs.size() <= position) {
                return;
            }
            LoadingBar.showLoader(getActivity(), getString(progressMsg));
            QBChatDialog selectedDialog = chatDialogs.get(position);
            ClearChatHelper.clear(new QBDialogCustomData("PrivateDialog"), selectedDialog, new StatusListener<QBChatDialog>() {
                        @Override
                        public void onSuccess(QBChatDialog qbDialog) {
                            ChatHelper.getInstance().deleteDialog(qbDialog, new QBEntityCallback<Void>() {
                                @Override
                                public void onSuccess(Void aVoid, Bundle bun) {
                                    actionToPerfomAfterDialogSelection(qbDialog.getDialogId(), position);
                                }

                                @Override
                                public void onError(QBResponseException e) {
                                    LoadingBar.dismissDialog();
                                    Toaster.shortToast(e.getMessage());
                                }
                            });
                        }

                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            LoadingBar.dismissDialog();
                            Toaster.shortToast(msg);
                        }
                    }
            );
        } else {
            Toaster.shortToast(R.string.no_internet_connection);
        }
    }

    /**
     * Opens the voice or video choice for the row's dialog.
     */
    @Override
    public void onMoreOptions(int position, QBChatDialog qbChatDialog, String name) {
        showCallSelectionDialog(qbChatDialog, name);
    }

    /**
     * Shows a borderless dialog titled with the contact's name. Voice calls genrateCall with
     * isVoice true and video with false, each after dismissing the dialog; setCancelable lets back
     * close it without a call.
     */
    private void showCallSelectionDialog(QBChatDialog qbChatDialog, String name) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            getActivity().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.setContentView(R.layout.dialog_layout_chatlist_makecall);
        dialog.setCancelable(true);

        TextView tv_make_call_to = dialog.findViewById(R.id.tv_make_call_to);
        tv_make_call_to.setText(String.format("%s to %s", getString(R.string.make_call), name));
        LinearLayout ll_voice_call = dialog.findViewById(R.id.voice_call);
        LinearLayout ll_video_call = dialog.findViewById(R.id.video_call);
        ll_voice_call.setOnClickListener(view -> {
            dialog.dismiss();
            genrateCall(qbChatDialog, true);
        });
        ll_video_call.setOnClickListener(view -> {
            dialog.dismiss();
            genrateCall(qbChatDialog, false);
        });

        dialog.show();
    }

    //generate call, voice or video call
    private void genrateCall(QBChatDialog qbDialog, boolean isVoice) {
        QBCall.get().generate(getContext(), qbDialog, isVoice);
    }

    /**
     * Confirmation goes straight to the clear-and-delete flow; cancelling does nothing.
     */
    private synchronized void showDeletePrivateDialog(int position, int progressMsg) {
        AlertUtils.deletePrivateDialog(getContext(), new OnDialogListener() {
            @Override
            public void onPositiveClick() {
                actionAfterPostiveClickOnDeleteDialog(progressMsg, position);
            }

            @Override
            public void onNegativeClick() {
            }
        });
    }

    /**
     * Finishes a delete: dismisses the loader, deletes the local row by id, passes the dialog
     * still at position to TabHelper, then removes it from chatDialogs and refreshes the adapter.
     * The position has to point at the same dialog the user chose; an emptied list shows the
     * empty-chat view.
     */
    private void actionToPerfomAfterDialogSelection(String dialogId, int position) {
        LoadingBar.dismissDialog();
        viewModel.deleteDialogById(dialogId);

        QBChatDialog qbChatDialog = chatDialogs.get(position);
        TabHelper.getInstance().setChatUnreadCountOnDialogDelete(qbChatDialog);
        chatDialogs.remove(position);
        adapter.notifyDataSetChanged();
        if (chatDialogs.size() <= 0)
            Utils.viewVisible(ll_no_chat_view);
    }

    private void setLayoutManagerForChatUserList() {
        manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        rv_chatList.setLayoutManager(manager);
    }

    /**
     * The open button is disabled while the card is shown; cancelMoreFeatureLayout and
     * storiesUpdate re-enable it.
     */
    @OnClick(R.id.iv_show_more_feature_lay)
    public void showMoreFeature() {
        iv_show_more_feature_lay.setClickable(false);
        card_view_more_feature_lay.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.cancel_more_feature_lay)
    public void cancelMoreFeatureLayout() {
        iv_show_more_feature_lay.setClickable(true);
        card_view_more_feature_lay.setVisibility(View.GONE);
    }

    /**
     * Sets the public comingFromCallLogScreen flag before opening the call log.
     */
    @OnClick(R.id.iv_calls_history)
    public void call_history() {
        comingFromCallLogScreen = true;
        Intent call_history = new Intent(getActivity(), CallLogActivity.class);
        startActivity(call_history);
    }

    @OnClick(R.id.ll_new_chat)
    public void onNewChatCLick() {
        goToContactListScreen();
    }

    @OnClick(R.id.ll_add_contact)
    public void onAddContactCLick() {
        goToAddContactScreen();
    }

    /**
     * Closes the more-features card, then shows a message dialog with an empty title.
     */
    @OnClick(R.id.ll_qr_view)
    public void onQRViewClick() {
        cancelMoreFeatureLayout();
        CommonDialog dialog = new CommonDialog(getContext(), "", ResourceUtils.getString(R.string.qr_not_available_messsage));
        dialog.show();
    }

    /**
     * Opens the camera, tagged with "chat_list_fragment", only when AppUtils reports the gallery
     * and camera permissions granted; otherwise nothing happens here.
     */
    @OnClick(R.id.ll_camera)
    public void openCameraActivity() {
        if (AppUtils.checkGalleryCameraPermission(getContext())) {
            CameraMainActivity.start(getContext(),
                    "chat_list_fragment", true);
        }
    }

    /**
     * Uses request code 412 like goToContactListScreen; onActivityResult tells the two apart by
     * the IS_PRIVATE_CHAT extra in the returned data.
     */
    private void goToAddContactScreen() {
        Intent goToAddConatct = new Intent(getActivity(), AddContactActivity.class);
        startActivityForResult(goToAddConatct, 412);
    }

    /**
     * Starts the contact picker in CREATE_CHAT mode, flagged as a private chat and not opened from
     * an existing one.
     */
    private void goToContactListScreen() {
        Intent callingTallevo = new Intent(getActivity(), PhoneContactList.class);
        callingTallevo.setAction("CREATE_CHAT");
        callingTallevo.putExtra("intent_from_exist", false);
        callingTallevo.putExtra("IS_PRIVATE_CHAT", true);
        startActivityForResult(callingTallevo, 412);
    }

    /**
     * Only RESULT_OK is handled. For 412, IS_PRIVATE_CHAT true creates or opens a private chat and
     * false or missing creates a group. For 165 (chat screen), a returned dialog is refreshed in
     * place, no data reloads the list, and login is rerun in both cases. For 111 (story screen),
     * the data is treated as a private-chat request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 412) {
                boolean isPrivate = data.getBooleanExtra("IS_PRIVATE_CHAT", false);
                if (isPrivate) {
                    createPrivateChat(data);
                } else {
                    createGroupChat(data);
                }
            } else if (165 == requestCode) {
                if (data != null) {
                    QBChatDialog updatedDialog = (QBChatDialog) data.getSerializableExtra("QB_CHAT_DIALOG");
                    loadUpdatedDialog(updatedDialog);
                } else {
                    isProcessingResultInProgress = false;
                    updateDialogsList();
                }
                getIsLoginSuccess();
            } else if (111 == requestCode) {
                createPrivateChat(data);
            }
        }
    }

    /**
     * Sets the unread count of the dialog in QbDialogHolder to 0, sends that dialog to the server
     * and stores the server copy back in the holder; errors are ignored. If getChatDialogById
     * returns null, the first line throws NullPointerException.
     */
    private void updateAndLoadAdapterAgain(String dialogId) {
        QbDialogHolder.getInstance().getChatDialogById(dialogId).setUnreadMessageCount(0);
        QBRestChatService.updateChatDialog(QbDialogHolder.getInstance().getChatDialogById(dialogId),
                new QBDialogRequestBuilder()).performAsync(new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog qbChatDialog, Bundle bundle) {
                QbDialogHolder.getInstance().updateDialog(qbChatDialog);
            }

            @Override
            public void onError(QBResponseException e) {
            }
        });
    }

    /**
     * Marks the returned dialog read, clears the busy flag so the reload is not blocked, updates
     * the holder and the local row, then reloads silently from the server.
     */
    private void loadUpdatedDialog(QBChatDialog updatedDialog) {
        updatedDialog.setUnreadMessageCount(0);
        isProcessingResultInProgress = false;
        QbDialogHolder.getInstance().updateDialog(updatedDialog);
        viewModel.updateQbDialog(DialogTransformUtils.createLocalDialog(updatedDialog));
        loadDialogsFromQb(true, true);
    }

    /**
     * Goes through loadDialogs, so the attachment, login and visibility gates apply.
     */
    private void updateDialogsAdapter() {
        loadDialogs();
    }

    /**
     * Resets paging to the first page before a silent reload.
     */
    private void updateDialogsList() {
        QBRequestGetBuilder builder = getRequestBuilder();
        skipRecords = 0;
        builder.setSkip(0);
        loadDialogsFromQb(true, true);
    }

    /**
     * Fetches dialogs through the shared request builder and writes them to local storage; the
     * screen itself updates through the getAllDialogs observer. silentUpdate false shows the
     * progress bar, and a call made while another fetch is in flight returns at once.
     */
    final void loadDialogsFromQb(boolean silentUpdate, boolean clearDialogHolder) {
        if (AppUtils.isNetworkConnected(getActivity())) {
            // Hides the banner when online; this method does not show it when offline.
            Utils.viewGone(tv_no_internet);
        }
        if (isProcessingResultInProgress) {
            return;
        }
        isProcessingResultInProgress = true;
        if (!silentUpdate) {
            Utils.viewVisible(progressBar);
        }
        ChatHelper.getInstance().getDialogs(getRequestBuilder(), new QBEntityCallback<ArrayList<QBChatDialog>>() {
            @Override
            public void onSuccess(ArrayList<QBChatDialog> dialogs, Bundle bundle) {
                // The flag is cleared before any view work, so later loads are not blocked even if
                // that work throws.
                isProcessingResultInProgress = false;
                stopRefreshing();
                if (dialogs.size() > 0) {
                    Utils.viewGone(ll_no_chat_view);
                    Utils.viewVisible(rv_chatList);
                } else {
                    Utils.viewGone(rv_chatList);
                    Utils.viewVisible(ll_no_chat_view);
                }
                Utils.viewGone(progressBar);
                ArrayList<String> occupantIds = new ArrayList<>();
                for (QBChatDialog dialog : dialogs) {
                    for (Integer userId : dialog.getOccupants()) {
                        if (!occupantIds.contains(Integer.toString(userId))) {
                            occupantIds.add(Integer.toString(userId));
                        }
                    }
                }
                viewModel.saveAll(DialogTransformUtils.getListLocalDialogsFromQBDialogs(dialogs));
                // Scrolls to the first row when anything was loaded.
                if (dialogs.size() > 0) {
                    rv_chatList.smoothScrollToPosition(0);
                }
            }

            @Override
            public void onError(QBResponseException e) {
                // Clears the busy flag and both spinners; the toast falls back to the generic
                // message when e is null or its message is empty.
                isProcessingResultInProgress = false;
                Utils.viewGone(progressBar);
                stopRefreshing();
                Toaster.shortToast(e != null && !TextUtils.isEmpty(e.getMessage()) ? e.getMessage()
                        : getString(R.string.err_something_went_wrong));
            }
        });
    }

    /**
     * refreshLayout is null once the views are unbound, and this runs from delayed posts and
     * callbacks that can arrive after that.
     */
    private void stopRefreshing() {
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Request code 444 opens the call log when the first permission was granted; an empty result
     * array, as when the request is cancelled, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 444) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(getActivity(), CallLogActivity.class));
            }
        } else if (requestCode == 878 && grantResults.length > 0) {
            int contactsPermissionResult = grantResults[0];
        }
    }

    /**
     * Loads silently only when attached, logged in and visible, otherwise just logs. Before login
     * finishes, the call from onCreateView only logs, and the login callback in onAttach does the
     * load.
     */
    private void loadDialogs() {
        if (isAdded() && isLoginSuccess && AppUtils.isVisibleToUser) {
            loadDialogsFromQb(true, true);
        } else {
            Log.e(TAG, "loadDialogs: isnot Added Yet");
        }
    }

    /**
     * A null user is ignored; otherwise isSuccess is stored, so false keeps loadDialogs from
     * loading until a later success.
     */
    @Override
    public void onLoginSuccess(QBUser qbUser, boolean isSuccess) {
        if(qbUser != null) {
            isLoginSuccess = isSuccess;
            loadDialogs();
        }
    }

    @Override
    public void showLoader() {
    }

    @Override
    public void onLoginError() {
    }

    /**
     * Type 0 scrolls the chat list to the top after 250 ms when it has rows, and reloads dialogs;
     * other types are ignored.
     */
    @Override
    public void onChatRefresh(int refreshType) {
        if (refreshType == 0) {
            mainHandler.postDelayed(() -> {
                if (adapter != null && adapter.getItemCount() > 0) {
                    nsv_chatlist.scrollTo(0, 0);
                }
            }, 250);
            loadDialogs();
        }
    }

    /**
     * data is JSON with "qb_dialog_id"; the dialog is read from local storage and the group update
     * goes to its occupants. Empty data, invalid JSON, a missing id or no local row end without
     * any action.
     */
    @Override
    public void onGroupDialogUpdate(String data) {
        Log.e(TAG, "onGroupDialogUpdate: ");
        if (TextUtils.isEmpty(data)) return;
        try {
            final JSONObject js = new JSONObject(data);
            getDialogFromId(js.getString("qb_dialog_id"), new StatusListener<QBDialog>() {
                @Override
                public void onSuccess(QBDialog dialog) {
                    if (dialog != null) {
                        sendGroupDialogUpdateSystemMessage(js, DialogTransformUtils.createQBChatDialogFromLocalDialog(dialog));
                    }
                }
            });
        } catch (JSONException e1) {
        }
    }

    /**
     * Clears Glide's disk cache on a background thread and its memory caches on the main thread,
     * as Glide requires, then rewrites the first dialog through the view model when both exist.
     */
    @Override
    public void onProfilePicUpdate() {
        AsyncTask.execute(() -> Glide.get(getActivity()).clearDiskCache());
        new Handler(Looper.getMainLooper()).post(() -> {
            Glide.get(getActivity()).getBitmapPool().clearMemory();
            Glide.get(getActivity()).clearMemory();
        });
        if (chatDialogs != null && chatDialogs.size() > 0 && viewModel != null) {
            viewModel.updateQbDialog(DialogTransformUtils.createLocalDialog(chatDialogs.get(0)));
        }
    }

    /**
     * Sends one system message per occupant other than the own user, with type "2", the new name
     * and photo from the JSON, and date_sent in whole seconds: 5000 ms gives "5". A failure for
     * one recipient is logged and the loop goes on; nothing is sent while systemMessagesManager is
     * null.
     */
    private void sendGroupDialogUpdateSystemMessage(JSONObject js, QBChatDialog dialog) {
        for (Integer userId : dialog.getOccupants()) {
            if (userId == SharedPrefsHelper.getInstance().getQBUserId()) continue;
            // A new message is built per recipient, since each carries its own recipient id.
            QBChatMessage chatMessage = createChatNotificationForGroupChatUpdate(dialog, "2");
            chatMessage.setProperty("name", js.optString("qb_group_name"));
            chatMessage.setProperty("photo", js.optString("qb_group_image"));
            chatMessage.setProperty("date_sent", "" + System.currentTimeMillis() / 1000);
            chatMessage.setRecipientId(userId);
            try {
                if (systemMessagesManager != null) {
                    systemMessagesManager.sendSystemMessage(chatMessage);
                }
            } catch (SmackException.NotConnectedException e) {
                Log.e(TAG, "sendGroupDialogUpdateSystemMessage: " + e);
            } catch (Exception e) {
                Log.e(TAG, "sendGroupDialogUpdateSystemMessage: " + e);
            }
        }
    }

    /**
     * The lookup reads local storage only, not the server.
     */
    private void getDialogFromId(String dialogId, StatusListener<QBDialog> listener) {
        viewModel.findDialogById(dialogId, listener);
    }

    /**
     * Builds a notification message describing the dialog: its id as "_id" and as dialog id,
     * occupants joined by commas ([3, 8] gives "3,8"), the type as a number, and room JID and name
     * only when not empty.
     */
    public static QBChatMessage createChatNotificationForGroupChatUpdate(QBChatDialog dialog, String notificationType) {
        String dialogId = String.valueOf(dialog.getDialogId());
        String roomJid = dialog.getRoomJid();
        String occupantsIds = TextUtils.join(",", dialog.getOccupants());
        String dialogName = dialog.getName();
        // The type code is the QBDialogType ordinal, so it follows the enum's declaration order in
        // the library.
        String dialogTypeCode = String.valueOf(dialog.getType().ordinal());

        QBChatMessage chatMessage = new QBChatMessage();
        chatMessage.setProperty("notification_type", notificationType);
        chatMessage.setProperty("_id", dialogId);
        chatMessage.setDialogId(dialogId);
        if (!TextUtils.isEmpty(roomJid)) {
            chatMessage.setProperty("room_jid", roomJid);
        }
        chatMessage.setProperty("occupants_ids", occupantsIds);
        if (!TextUtils.isEmpty(dialogName)) {
            chatMessage.setProperty("name", dialogName);
        }
        chatMessage.setProperty("type", dialogTypeCode);
        return chatMessage;
    }

    /**
     * For each occupant other than the own user, sends a system message whose body is "isAllowed"
     * when the JSON's isAllowed is true and "isBlock" otherwise; optBoolean returns false for a
     * missing key, so a missing flag sends "isBlock". The date is in whole seconds and failures
     * are logged per recipient.
     */
    private void sendNewChatRequestAcceptedSystemMessaage(JSONObject requestJson, QBChatDialog dialog) {
        for (Integer userId : dialog.getOccupants()) {
            if (userId != SharedPrefsHelper.getInstance().getQBUserId()) {
                String dialogId = String.valueOf(dialog.getDialogId());
                QBChatMessage chatMessage = new QBChatMessage();
                String body = "isAllowed";
                if (!requestJson.optBoolean("isAllowed")) {
                    body = "isBlock";
                }
                chatMessage.setBody(body);
                chatMessage.setProperty("_id", dialogId);
                chatMessage.setDialogId(dialogId);
                chatMessage.setProperty("date_sent", "" + System.currentTimeMillis() / 1000);
                chatMessage.setRecipientId(userId);
                try {
                    if (systemMessagesManager != null) {
                        systemMessagesManager.sendSystemMessage(chatMessage);
                    }
                } catch (SmackException.NotConnectedException e) {
                    Log.e(TAG, "sendGroupDialogUpdateSystemMessage: " + e);
                } catch (Exception e) {
                    Log.e(TAG, "sendGroupDialogUpdateSystemMessage: " + e);
                }
            }
        }
    }

    // removes the own number from the dialog's "clearChat" list when a new message arrives
    private synchronized void updateDialogClearChatAndLastMessage(QBChatDialog dialog, QBChatMessage chatMessage) {
        // Custom data keeps under "number" a JSON string with "number" and "clearChat", the latter
        // a comma-separated list. remove returns true only when the own number was listed: for
        // "111,222" and own number "222", the set becomes {111} and the dialog is rewritten.
        if (dialog.getCustomData() != null) {
            try {
                JSONObject numberJson = new JSONObject(dialog.getCustomData().getString("number"));
                Set<String> clearChatNumbers = com.tallevo.Utility.Utils.asSet(numberJson.getString("clearChat").split(","));
                if (clearChatNumbers.remove(SharedPrefsHelper.getInstance().getNumber())) {
                    // The rebuilt custom data keeps the original number and isAllowed values; the
                    // local row gets the message and new data before the server update starts.
                    QBDialogCustomData customData = new QBDialogCustomData("PrivateDialog");
                    JSONObject updatedNumberJson = new JSONObject();
                    updatedNumberJson.put("number", numberJson.optString("number"));
                    updatedNumberJson.put("clearChat", com.tallevo.Utility.Utils.stringListToString(new ArrayList<>(clearChatNumbers)));
                    customData.putString("number", updatedNumberJson.toString());
                    customData.putString("isAllowed", dialog.getCustomData().getString("isAllowed"));
                    dialog.setCustomData(customData);
                    viewModel.updateLastMsgDialogByIdAndClearChat(chatMessage, customData);
                    ChatHelper.getInstance().updateDialog(dialog, new QBEntityCallback<QBChatDialog>() {
                        @Override
                        public void onSuccess(QBChatDialog updatedDialog, Bundle bundle) {
                            // The server copy gets the message's date and body and an unread count
                            // of 1 before it replaces the local row.
                            updatedDialog.setLastMessageDateSent(chatMessage.getDateSent());
                            updatedDialog.setLastMessage(chatMessage.getBody());
                            updatedDialog.setUnreadMessageCount(1);
                            viewModel.saveQbDialog(DialogTransformUtils.createLocalDialog(updatedDialog));
                        }

                        @Override
                        public void onError(QBResponseException e) {
                        }
                    });
                } else {
                    // Own number not listed: only the last message is updated, with no custom-data
                    // change.
                    viewModel.updateLastMsgDialogByIdAndClearChat(chatMessage, null);
                }
            } catch (Exception e) {
                // Missing keys or unparsable JSON end here and are handled like the not-listed
                // case.
                viewModel.updateLastMsgDialogByIdAndClearChat(chatMessage, null);
            }
        } else {
            viewModel.updateLastMsgDialogByIdAndClearChat(chatMessage, null);
        }
    }

    /**
     * Reads group name, image path and users from the result and shows the loader that
     * createGroupDialog's callbacks dismiss. A null or empty image path becomes "", and because
     * new File("") does not exist, the group gets an empty photo; with an existing file,
     * "groupChat" plus the current millis names the upload and becomes the dialog photo.
     */
    private void createGroupChat(Intent data) {
        LoadingBar.showLoader(getActivity(), getString(R.string.creating_group));
        Bundle bundle = data.getExtras();

        Log.e(TAG, "createGroupChat: " + bundle.toString());

        gNAme = bundle.getString("GROUP_CHAT_NAME");
        gImage = bundle.getString("GROUP_CHAT_IMAGE");

        ArrayList<QBUser> qbUsers = (ArrayList<QBUser>) bundle.getSerializable("CREATE_GROUP_CHAT");

        String fileImagePath = TextUtils.isEmpty(gImage) ? "" : gImage;

        File file = new File(fileImagePath);

        QBAttachment groupAttachment = null;
        String fileName = "";
        if (file.exists()) {
            fileName = String.format("groupChat%s", System.currentTimeMillis());
            ChatHelper.uploadGroupImageToLocalServer(file, String.format("%s%s.jpeg", "http://media.example/app/uploads/", fileName));
            createGroupDialog(groupAttachment, qbUsers, fileName);
        } else {
            createGroupDialog(groupAttachment, qbUsers, "");
        }
    }

    /**
     * Collects ids of non-null users with non-null ids, creates a GROUP dialog, sets the name only
     * when not empty and the photo to fileName. Success announces the group, dismisses the loader
     * and continues in processAfterSuccessfullyCreatingDialog; failure only dismisses the loader.
     */
    private void createGroupDialog(QBAttachment groupAttachment, ArrayList<QBUser> qbUsers, String fileName) {
        QBChatDialog qbDialog = new QBChatDialog();

        List<Integer> friendIds = new ArrayList<>();
        for (QBUser user : qbUsers) {
            if (user != null && user.getId() != null)
                friendIds.add(user.getId());
        }
        qbDialog.setOccupantsIds(friendIds);
        qbDialog.setType(QBDialogType.GROUP);
        if (!TextUtils.isEmpty(gNAme)) {
            qbDialog.setName(gNAme);
        }
        qbDialog.setPhoto(fileName);
        ChatHelper.getInstance().createGroupDialog(qbDialog, new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog qbChatDialog, Bundle bundle) {
                QBMessageApi.get().sendGroupCreatedMessage(qbChatDialog);
                LoadingBar.dismissDialog();
                processAfterSuccessfullyCreatingDialog(qbChatDialog);
            }

            @Override
            public void onError(QBResponseException e) {
                LoadingBar.dismissDialog();
            }
        });
    }

    /**
     * Creates a private dialog with the selected users; failure clears the busy flag and hides the
     * progress fragment shown by createPrivateChat.
     */
    private void createDialog(ArrayList<QBUser> selectedUsersList) {
        ChatHelper.getInstance().createPrivateDialog(selectedUsersList, new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog dialog, Bundle args) {
                processAfterSuccessfullyCreatingDialog(dialog);
            }

            @Override
            public void onError(QBResponseException e) {
                isProcessingResultInProgress = false;
                ProgressDialogFragment.hide(getChildFragmentManager());
            }
        });
    }

    /**
     * Common path after a dialog is created. The system manager is fetched here when it was
     * missing, and other occupants are told about the dialog; failures there are ignored so the
     * local steps still run. The dialog is saved locally, added to chatDialogs after 250 ms, and
     * the chat screen opens at once.
     */
    private void processAfterSuccessfullyCreatingDialog(QBChatDialog dialog) {
        try {
            isProcessingResultInProgress = false;
            if (systemMessagesManager == null) {
                systemMessagesManager = QBChatService.getInstance().getSystemMessagesManager();
                if (systemMessagesManager != null)
                    systemMessagesManager.addSystemMessageListener(systemMessagesListener);
            }
            dialogsManager.sendSystemMessageAboutCreatingDialog(systemMessagesManager, dialog);
        } catch (Exception ignored) {
        }

        viewModel.saveQbDialog(DialogTransformUtils.createLocalDialog(dialog));
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Adding only when absent keeps a dialog that is already in chatDialogs from
                // appearing twice.
                if (!chatDialogs.contains(dialog)) {
                    chatDialogs.add(dialog);
                    adapter.setData(chatDialogs);
                }
            }
        },250);
        goToChatActivity(dialog);
        ProgressDialogFragment.hide(getChildFragmentManager());
        Utils.viewGone(ll_no_chat_view);
    }

    /**
     * Takes the users from "CREATE_CHAT", drops the own user when known and returns on an empty
     * list. Only the first remaining user is checked for an existing private dialog, which is then
     * opened directly; otherwise a progress fragment is shown and a dialog is created with the
     * whole list.
     */
    private void createPrivateChat(Intent data) {

        ArrayList<QBUser> selectedUsersList = (ArrayList<QBUser>) data.getSerializableExtra("CREATE_CHAT");

        if (currentUser != null) {
            selectedUsersList.remove(currentUser);
        } else {
            Log.e(TAG, "createPrivateChat: currentUser is null");
        }

        if (selectedUsersList.size() == 0)
            return;
        QBChatDialog chatDialog = getPrivateDialogWithUser(selectedUsersList.get(0));
        if (chatDialog != null) {
            Utils.viewGone(ll_no_chat_view);
            isProcessingResultInProgress = false;
            goToChatActivity(chatDialog);
        } else {
            ProgressDialogFragment.show(getChildFragmentManager(), R.string.create_chat);
            createDialog(selectedUsersList);
        }
    }

    /**
     * Returns the first private dialog in chatDialogs whose occupants include the user's id, or
     * null when there is none.
     */
    private QBChatDialog getPrivateDialogWithUser(QBUser user) {
        Log.e(TAG, "getPrivateDialogWithUser:dialogsListSize->  " + chatDialogs.size());
        for (QBChatDialog dialog : chatDialogs) {
            if (QBDialogType.PRIVATE.equals(dialog.getType()) && dialog.getOccupants().contains(user.getId())) {
                return dialog;
            }
        }
        return null;
    }

    /**
     * Looks up the local row on a new background executor, then on the main thread prefers that
     * row over the passed object, hands it to TabHelper and opens the screen ActivityRouter picks
     * for it. Request code 165 brings the result back to onActivityResult.
     */
    private void goToChatActivity(QBChatDialog dialog) {
        Executors.newSingleThreadExecutor().execute(() -> {
            QBDialog qbDialog = dialogDao.findDialogById(dialog.getDialogId());
            {
                mainHandler.post(() -> {
                    QBChatDialog qbChatDialog = qbDialog != null ? DialogTransformUtils.createQBChatDialogFromLocalDialog(qbDialog) : dialog;
                    Log.e(TAG, "goToChatActivity: " + qbChatDialog.getName() + " -- " + qbChatDialog.getOccupants());
                    TabHelper.getInstance().setChatUnreadCountDcr(qbChatDialog);
                    Intent intent = new Intent(getContext(), ActivityRouter.getToClass(qbChatDialog));
                    intent.putExtra("QB_CHAT_DIALOG", qbChatDialog);
                    intent.putExtra("intent_from_notification", false);
                    startActivityForResult(intent, 165);
                });
            }
        });
    }

    /**
     * cvNewChat opens the same contact picker as the new-chat button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cvNewChat:
                goToContactListScreen();
                break;
        }
    }

    /**
     * Skipped when the fragment is not attached.
     */
    @Override
    public void onDialogCreated(QBChatDialog dialog) {
        if (isAdded()) {
            Utils.viewGone(ll_no_chat_view);
            viewModel.saveQbDialog(DialogTransformUtils.createLocalDialog(dialog));
        }
    }

    /**
     * Updates the local row, then broadcasts the dialog id on the remote-update action to
     * receivers in the same process.
     */
    @Override
    public void onDialogUpdated(QBChatDialog dialog) {
        viewModel.updateQbDialog(DialogTransformUtils.createLocalDialog(dialog));
        Intent intent = new Intent("com.tallevo.broadcast_dialog_update.remote");
        intent.putExtra("QB_CHAT_DIALOG", dialog.getDialogId());
        if (localBroadcastManager != null) {
            localBroadcastManager.sendBroadcast(intent);
        }
    }

    /**
     * A newly loaded dialog triggers a full reload through loadDialogs.
     */
    @Override
    public void onNewDialogLoaded(QBChatDialog dialog) {
        updateDialogsAdapter();
    }

    /**
     * Reads stored stories on a new background executor, then on the main thread shows them with
     * the saved my_story_available flag, or only the own placeholder when none are stored. The
     * presenter is asked for page paginationNumber with limit in both cases.
     */
    private void loadStoriesFromLocalDB() {
        Executors.newSingleThreadExecutor().execute(() -> {
            List<StoryDetail> recent = storyDao.findAll();
            mainHandler.post(() -> {
                if (recent != null && recent.size() > 0) {
                    setAdapterForStoriesList(recent, AppUtils.getUserPrefereneces(getActivity()).getBoolean("my_story_available",
                            false));
                } else {
                    addFakeData(new ArrayList<>());
                }
                mPresenter.getStoriesList(paginationNumber, limit);
            });
        });
    }

    /**
     * Stores visibility in AppUtils.isVisibleToUser, which loadDialogs, onResume, storiesUpdate
     * and setAdapterForStoriesList check. Becoming visible while resumed reruns onResume to
     * refresh the stories.
     */
    @Override
    public void setUserVisibleHint (boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        AppUtils.isVisibleToUser = isVisibleToUser;
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

}
