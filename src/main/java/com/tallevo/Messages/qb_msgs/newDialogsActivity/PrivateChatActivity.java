/*
 * Runs the one-to-one chat screen on QuickBlox. It resolves the dialog from the launching intent,
 * either as a serialized dialog or as an id looked up in the local Room database and then on the
 * server. It shows the cached messages first, then logs into the chat service and pages server
 * history in steps of 30. Outgoing text, sticker, media and contact-card messages carry their
 * state in a "msg_status" property. They wait in unsendMsgMap until the server acknowledges them,
 * and that map is resent on login and reconnection. The adapter, the QBMsgs singleton list, the
 * typing timers and the dialog listeners all share this activity's flags. The order matters:
 * initObjects must run before a dialog is loaded, findDialogChatAndLoadFromLocalDB builds the
 * adapter and view model, and then processAfterFindDialog logs in and fetches history.
 */
package com.tallevo.Messages.qb_msgs.newDialogsActivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PersistableBundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.quickblox.chat.QBChatService;
import com.quickblox.chat.QBMessageStatusesManager;
import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.exception.QBChatException;
import com.quickblox.chat.listeners.QBChatDialogMessageSentListener;
import com.quickblox.chat.listeners.QBChatDialogTypingListener;
import com.quickblox.chat.listeners.QBMessageStatusListener;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogCustomData;
import com.quickblox.chat.model.QBDialogType;
import com.quickblox.chat.request.QBMessageUpdateBuilder;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBProgressCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;
import com.tallevo.Dashboard.MainActivity;
import com.tallevo.Messages.Channels.PhoneContacts.PhoneContactList;
import com.tallevo.Messages.Channels.PhoneContacts.db.ContactHolder;
import com.tallevo.Messages.Channels.PhoneContacts.db.Phonebook;
import com.tallevo.Messages.Channels.chatList.db.DialogTransformUtils;
import com.tallevo.Messages.Channels.chatList.db.QBDialog;
import com.tallevo.Messages.Channels.chatList.db.QBDialogDao;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.ChatHistory.AudioRecorder;
import com.tallevo.Messages.ChatHistory.CustomGallery.CustomGalleryFragment;
import com.tallevo.Messages.ChatHistory.Emoji.FamilyEmojiFragment;
import com.tallevo.Messages.ChatHistory.Emoji.FamousPeopleEmojiFragment;
import com.tallevo.Messages.ChatHistory.Emoji.FoodEmojiFragment;
import com.tallevo.Messages.ChatHistory.Emoji.IslamEmojiFragment;
import com.tallevo.Messages.ChatHistory.Emoji.SayingEmojiFragment;
import com.tallevo.Messages.ChatHistory.Emoji.SportsEmojiFragment;
import com.tallevo.Messages.ChatHistory.Emoji.ViewPagerAdapter;
import com.tallevo.Messages.ChatHistory.SendContactCard.OnContactSendListener;
import com.tallevo.Messages.ChatHistory.SendContactCard.SendContactFragment;
import com.tallevo.Messages.ChatHistory.saveChatMessages.SaveChatMessages;
import com.tallevo.Messages.chatViews.GroupUpdateView;
import com.tallevo.Messages.chatViews.LeftSideCallNotification;
import com.tallevo.Messages.chatViews.RightSideCallNotification;
import com.tallevo.Messages.privacy.Privacy;
import com.tallevo.Messages.qb_msgs.ChatMoreOptionDialog;
import com.tallevo.Messages.qb_msgs.FragmentHelper;
import com.tallevo.Messages.qb_msgs.IQBChatListener;
import com.tallevo.Messages.qb_msgs.QBChatActivityViewModel;
import com.tallevo.Messages.qb_msgs.QBMessageAdapter;
import com.tallevo.Messages.qb_msgs.QBMsgs;
import com.tallevo.Messages.qb_msgs.WrapContentLinearLayoutManager;
import com.tallevo.Messages.qb_msgs.chatInfo.IChatMoreInfo;
import com.tallevo.Messages.qb_msgs.chatInfo.privateChatInfo.ChatInfoFragment;
import com.tallevo.Messages.qb_msgs.db_msg.ChatMessageDao;
import com.tallevo.Messages.qb_msgs.db_msg.ChatMessages;
import com.tallevo.Messages.qb_msgs.forwardMessage.ForwardMessage;
import com.tallevo.Messages.qb_msgs.forwardMessage.ForwardMessageFragment;
import com.tallevo.Messages.qb_msgs.forwardMessage.RefreshList;
import com.tallevo.Messages.qb_msgs.listeners.CustomGalleryListener;
import com.tallevo.Messages.qb_msgs.listeners.OnDialogListener;
import com.tallevo.Messages.qb_msgs.listeners.PaginationHistoryListener;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.Messages.qb_msgs.listeners.TwoTypeListener;
import com.tallevo.Messages.qb_msgs.newDialogsActivity.replyOnMsgHelper.ReplyHelper;
import com.tallevo.Messages.qb_msgs.others.HeaderDecoration;
import com.tallevo.Messages.recievers.ChatNetworkReciever;
import com.tallevo.Messages.recievers.DialogUpdateReceiver;
import com.tallevo.R;
import com.tallevo.Utility.AppUtils;
import com.tallevo.Utility.BitmapUtils;
import com.tallevo.Utility.EndlessRecyclerViewScrollListener;
import com.tallevo.Utility.ImageCompressionLikeWhatsapp;
import com.tallevo.Utility.UploadContactsToServer;
import com.tallevo.db_QMUser.QMUser;
import com.tallevo.db_QMUser.QMUserDao;
import com.tallevo.helpers.AlertUtils;
import com.tallevo.helpers.ErrorUtils;
import com.tallevo.helpers.LoadingBar;
import com.tallevo.helpers.QBUserSessionManager;
import com.tallevo.helpers.RealPathUtil;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.helpers.SoftKeyboard;
import com.tallevo.helpers.Username;
import com.tallevo.helpers.Utils;
import com.tallevo.helpers.VideoCompressor;
import com.tallevo.helpers.custom.TouchImageView;
import com.tallevo.helpers.picassso.PicassoUtil;
import com.tallevo.pushNotifications.NotificationManagerHelper;
import com.tallevo.qbCalling.utils.PushNotificationSender;
import com.tallevo.qbCalling.utils.QBCall;
import com.tallevo.qbCalling.utils.WebRtcSessionManager;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.quickBlox.QbChatAcivityAnimationHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.helpers.ImageZoomInOut;
import com.tallevo.quickBlox.helpers.QbChatDialogMessageListenerImp;
import com.tallevo.quickBlox.helpers.QbDialogHolder;
import com.tallevo.quickBlox.helpers.Toaster;
import com.tallevo.quickBlox.helpers.VerboseQbChatConnectionListener;
import com.tallevo.quickBlox.qbInterfaces.OnQbMessageClickListener;
import com.tallevo.quickBlox.qbInterfaces.OnStickerClickListener;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.bclogic.pulsator4droid.library.PulsatorLayout;

/**
 * The activity is the callback target for every interface listed here: contact cards, forward-list
 * refreshes, message clicks, typing, network changes, the overflow menu, chat-info actions,
 * gallery picks, stickers and pagination requests from the adapter.
 */
public class PrivateChatActivity extends PermissionActivity
        implements OnContactSendListener, RefreshList, OnQbMessageClickListener, QBChatDialogTypingListener,
        ChatNetworkReciever.Listener, PopupMenu.OnMenuItemClickListener, IQBChatListener, CustomGalleryListener, OnStickerClickListener, PaginationHistoryListener {
    private ArrayList<QBChatMessage> chatMessages;
    Uri photoUri = null;
    @BindView(R.id.ll_status)
    LinearLayout ll_status;
    @BindView(R.id.botttom_view)
    LinearLayout botttom_view;
    private AudioRecorder audioRecorder;
    int findFirstCompletelyVisibleItemPosition;
    int findFirstVisibleItemPosition;
    int stackHeight;
    /**
     * Debounce window in milliseconds. checkStopTyping reschedules a TypingTimerTask this long
     * after the most recent text change, and that task sends the stop-typing notification.
     */
    private final long TYPING_DELAY = 700;
    /**
     * Request codes passed to startActivityForResult by launchCameraForImage and
     * launchCameraForVideo, and matched again in onActivityResult.
     */
    private final int REQUEST_CAMERA = 1003;
    private final int REQUEST_VIDEO_CAPTURE = 1002;
    /**
     * Item ids given to the PopupMenu and switched on in onMenuItemClick. onActivityResult also
     * compares the value of TALLEVO_CALL as a request code.
     */
    private final int TALLEVO_CALL = 1;
    private final int CREATE_GROUP = 2;
    private final int CLEAR_CHAT = 3;
    private final int ADD_TO_CONTACT = 4;
    private final int ADD_PARTICIPANTS = 5;
    private final int GROUP_INFO = 6;
    private final int UNBLOCK = 7;
    private final int BLOCK = 8;
    private final int PRIVATE_CHAT_INFO = 9;
    final private String TAG = "PrivateChatActivity";
    /**
     * Values written to a message's "msg_status" property. New messages start as SENDING when
     * online or NOT_SENT when offline. The send callbacks then overwrite the value with SENT or
     * NOT_SENT.
     */
    private final String NOT_SENT = "-1", SENT = "1", DELIVERED = "2", READ = "3", SENDING = "-2";
    private List<Integer> occupantsList;
    private IChatMoreInfo chatMoreInfo;
    private String FRIEND_NUMBER, MY_NUMBER, FRIEND_NAME, externalId;
    /**
     * These hold the id of the last message each listener handled, so a repeated callback for the
     * same id is dropped. Being static, they keep their values across instances of this activity.
     */
    private static String preProcessMsg = "";
    private static String preMessageSentId = "";
    private static String preDeliveredId = "";
    private static String preReadId = "";
    private static String preMessageSenNottId = "";
    private static String previousMsgId = "";
    /**
     * Counts connectivity callbacks. onConnectionChange treats the first one, count 0, differently
     * from later ones.
     */
    private int NETWORK_CHANGE_COUNT = 0;
    private Boolean isAddToContactSelected = false, isNumberAvailableInContact = false, isActivityOpen = false, isBottomViewVisible = false;
    private int VISIBLE = View.VISIBLE, GONE = View.GONE;
    private boolean isPrivateChat = false, isIntentFromNotification = false, isRunForCall = false, isClearChatFromChatInfo = false;
    /**
     * isConnected is a snapshot taken in initObjects and updated by onConnectionChange.
     * isMoreChatAvailable and moreOfflineDataAvailable gate server and local paging in
     * downloadMore. isReconnecting and wasReconnecting carry a reconnect through to the history
     * reload.
     */
    private boolean isTypingNow, isConnected = false, isMoreChatAvailable = true, isReconnecting = false, wasReconnecting = false, moreOfflineDataAvailable = false;
    private boolean isUserBlock = false, isOpponentTypingNow = false;
    private Integer MY_QB_USER_ID, MY_FRIEND_QB_USER_ID;
    private JSONObject replyJson = null;
    private boolean isLogin = false;
    private String[] names = null;
    private int ii = 0;
    @BindView(R.id.ic_back)
    ImageView iv_back;

    @BindView(R.id.btn_block)
    TextView btn_block;
    @BindView(R.id.btn_skip)
    TextView btnSkipChatRequest;
    @BindView(R.id.btn_add_to_contacts)
    TextView btn_add_to_contacts;

    @BindView(R.id.iv_pc_img)
    CircleImageView civUserProfile;
    @BindView(R.id.iv_gm_1)
    CircleImageView civGroupImage1;
    @BindView(R.id.iv_gm_2)
    CircleImageView civGroupImage2;
    @BindView(R.id.expanded_image)
    TouchImageView expanded_image;
    @BindView(R.id.fl_expand_image)
    RelativeLayout fl_expand_image;

    @BindView(R.id.layout_profile_pic)
    RelativeLayout layout_profile_pic;
    @BindView(R.id.tv_typing_indicator)
    TextView tv_typing_indicator;
    @BindView(R.id.tv_connection_status)
    TextView tv_connection_status;
    @BindView(R.id.tv_friend_name)
    TextView tv_friend_name;
    @BindView(R.id.tv_selected_msg_count)
    TextView tv_selected_msg_count;
    @BindView(R.id.rl_root)
    FrameLayout rl_root;
    @BindView(R.id.rl_group_chat_image)
    RelativeLayout rl_group_chat_image;

    PopupMenu menu;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    private QBChatDialog chatDialog;
    private QBMessageAdapter adapter;
    private ChatMessageListener chatMessageListener;
    private ConnectionListener chatConnectionListener;
    private TypingListener typingListener;
    private SoftKeyboard softKeyboard;
    /**
     * Set while a history request is in flight, so getMessages ignores overlapping calls. Together
     * with checkAdapterInit it makes showMessage buffer incoming messages.
     */
    private boolean isGetMessageInProgess = false;
    /**
     * Server-side skip offset for history paging. It is advanced by 30 each time a request is
     * issued, rolled back by 30 on error, and reset to 0 on pause and on reconnection.
     */
    private int skipPagination = 0;
    private RecyclerView rv_chat_list;
    private EditText et_msg;
    private Unbinder unbinder;
    private SendMessageHelper messageHelper;
    private ChatNetworkReciever chatNetworkReciever;
    private LocalBroadcastManager broadcastManager;
    private WebRtcSessionManager webRtcSessionManager;
    private Timer typingTimer;
    @BindView(R.id.iv_emoji)
    ImageView iv_emoji;
    @BindView(R.id.iv_hamburger)
    ImageView iv_hamburger;
    private ImageView iv_send_msg;
    @BindView(R.id.rl_audio_recording)
    RelativeLayout rl_audio_recording;

    @BindView(R.id.ll_text_reply)
    LinearLayout ll_text_reply;
    /**
     * Maps ReplyHelper view types to the layout that previews the quoted message. Only the TEXT
     * type is registered in setChatAdapter.
     */
    private SparseArray<View> replyViews;
    private QBUserSessionManager sessionManager;

    private ReplyHelper replyHelper;
    /**
     * Created lazily by delayShowMessage. Holds messages that arrived before the first history
     * load initialised the adapter; addDelayedMessagesToAdapter flushes them.
     */
    private ArrayList<QBChatMessage> unShownMessages;
    private QBDialogDao dialogDao;
    /**
     * Becomes true once messages have been put into the adapter, or once loading was skipped
     * because the device is offline. After that, showMessage adds messages directly instead of
     * buffering them.
     */
    private boolean checkAdapterInit;
    private QbChatAcivityAnimationHelper animationHelper;
    private QBUser currentQbUser;
    /**
     * Both maps are keyed by getKey, the message id. unsendMsgMap holds own messages not yet
     * acknowledged by the server and is replayed by addUnsendMessages. processMessage holds
     * messages whose send callback succeeded until messageSentListener reports them.
     */
    private Map<String, QBChatMessage> unsendMsgMap, processMessage;
    /**
     * Keys currently being resent. The set's add returns false for a key already in flight, so
     * addUnsendMessages cannot send the same message twice at once. Every send outcome removes the
     * key again. The set is synchronized because the send callbacks may arrive off the UI thread.
     */
    private final Set<String> resendingKeys = Collections.synchronizedSet(new HashSet<>());
    private QBMessageStatusesManager messageStatusesManager;
    private QMUserDao userDao;
    private DialogUpdateReceiver dialogUpdateReceiver;

    @BindView(R.id.pulsator)
    PulsatorLayout pulsatorAudioView;

    private List<QBChatMessage> uploadingMedia;

    QBMsgs chatMsgs;
    QBChatActivityViewModel viewModel;
    private ChatMessageDao chatMessageDao;
    /**
     * Hides the emoji/attachment panel when the bound view gains focus.
     */
    private View.OnFocusChangeListener focusChange = (view, hasFocus) -> {
        if (hasFocus) {
            Utils.viewGone(this.rl_extra_layout);
        }
    };
    boolean isContactPermissionGranted = false;
    /**
     * Closes the emoji/attachment panel and opens the keyboard on any touch of the message box. It
     * returns false so the EditText still receives the touch and places its cursor.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Utils.viewGone(rl_extra_layout);
            AppUtils.openKeyboard(et_msg, PrivateChatActivity.this);
            return false;
        }
    };

    /**
     * Launches or reorders the screen without a dialog extra. Because there is no QB_CHAT_DIALOG
     * extra, checkIntentAndProcessFurther does nothing on this path, and an instance brought
     * forward keeps the dialog it already shows.
     */
    public static void start(Context context, boolean isRunForCall) {
        Intent intent = new Intent(context, PrivateChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("isRunForCall", isRunForCall);
        context.startActivity(intent);
    }

    /**
     * Passes the dialog as a Serializable extra. When isIntentFromNotification is true,
     * checkIntentAndProcessFurther reads that same extra as a string id instead.
     */
    public static void start(Context context, QBChatDialog chatDialog, boolean isIntentFromNotification) {
        Intent intent = new Intent(context, PrivateChatActivity.class);
        intent.putExtra("QB_CHAT_DIALOG", chatDialog);
        intent.putExtra("intent_from_notification", isIntentFromNotification);
        context.startActivity(intent);
    }


    private Intent intent;

    /**
     * Setup order matters. initViews finds the views, and initObjects creates the shared list,
     * DAOs, receivers and session manager that checkIntentAndProcessFurther needs before it loads
     * a dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qb_chat_activity);
        unbinder = ButterKnife.bind(this);
        ButterKnife.bind(this);
        // The current user's id is read before any dialog loads, because the ChatMessageListener
        // and setMessagesRead compare sender ids against it.
        MY_QB_USER_ID = SharedPrefsHelper.getInstance().getQBUserId();
        mainHandler = new Handler(Looper.getMainLooper());
        intent = getIntent();
        initViews();
        initObjects();
        hideLoadMoreChat();
        initFragmentBackStack();
        Utils.viewVisible(ll_typing_window);
        Utils.viewGone(rl_extra_layout, ll_reply_view, rl_forward_window, rl_group_chat_image);
        checkIntentAndProcessFurther(intent);
        // Every 2000 ms, this task hides the typing indicator if no typing event refreshed
        // baseTimeStamp in the last 1500 ms. It also sets isFirstChat, so the next typing event
        // shows the indicator immediately. Example: a typing event at t=0 sets baseTimeStamp; at
        // the tick at t=2000 the gap is 2000 > 1500, so the indicator is hidden.
        cancelTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - baseTimeStamp > 1500) {
                    runOnUiThread(() -> Utils.viewInvisible(tv_typing_indicator));
                    baseTimeStamp = currentTimeMillis;
                    isFirstChat = true;
                }
            }

        }, 0, 2000);
    }


    /**
     * Keeps stackHeight equal to the number of fragment back-stack entries. onBackPressed only
     * leaves the chat when this count is 0.
     */
    private void initFragmentBackStack() {
        getSupportFragmentManager().addOnBackStackChangedListener(() ->
                stackHeight = getSupportFragmentManager().getBackStackEntryCount());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Utils.viewInvisile(fl_expand_image);
    }

    private ImageView iv_mike;


    /**
     * Views looked up without ButterKnife are bound here. The send button's click listener is
     * built by sendMessage().
     */
    private void initViews() {
        webRtcSessionManager = WebRtcSessionManager.getInstance(this);
        typingTimer = new Timer();
        et_msg = findViewById(R.id.et_msg);
        et_msg.setOnTouchListener(onTouchListener);
        iv_send_msg = findViewById(R.id.iv_send_msg);
        rl_encryption_msg = findViewById(R.id.rl_encryption_msg);
        iv_mike = findViewById(R.id.iv_mike);
        iv_send_msg.setOnClickListener(sendMessage());
        rv_chat_list = findViewById(R.id.rv_chat_list);
        // The chat list's margin parameters are kept in lp.
        lp = (ViewGroup.MarginLayoutParams) rv_chat_list.getLayoutParams();
        iv_back.setOnClickListener(goBackToActivity());
    }

    /**
     * Two ways to find the dialog. A non-notification intent carries a serialized QBChatDialog. If
     * that cast or the later setup throws, for example because the extra is a plain string, the
     * extra is re-read as a dialog id and LoadMsg resolves it. Notification intents always take
     * the LoadMsg path.
     */
    private void checkIntentAndProcessFurther(Intent incomingIntent) {
        if (incomingIntent != null && incomingIntent.hasExtra("QB_CHAT_DIALOG")) {
            isIntentFromNotification = incomingIntent.getBooleanExtra("intent_from_notification", false);
            if (!isIntentFromNotification) {
                try {
                    // A copy of the occupant ids is kept so later changes to the dialog's own list
                    // do not affect occupantsList.
                    chatDialog = (QBChatDialog) incomingIntent.getSerializableExtra("QB_CHAT_DIALOG");
                    occupantsList = new ArrayList<>(chatDialog.getOccupants());
                    findDialogChatAndLoadFromLocalDB(chatDialog.getDialogId());
                    processAfterFindDialog();
                } catch (Exception e) {
                    Log.e(TAG, "checkIntentAndProcessFurther: " + e.getMessage());
                    String dialog_id = incomingIntent.getStringExtra("QB_CHAT_DIALOG");
                    new LoadMsg(dialog_id).execute();
                }
            } else {
                String dialog_id = incomingIntent.getStringExtra("QB_CHAT_DIALOG");
                new LoadMsg(dialog_id).execute();
            }
        }
    }

    /**
     * Finds the other participant by removing the current user's id from a copy of the occupants
     * and taking the first remaining entry. This assumes at least one other occupant.
     */
    private void setFriendQBUserId() {
        List<Integer> occupantIds = new ArrayList<>(chatDialog.getOccupants());
        // Integer.valueOf makes this call remove(Object), which removes the id value, rather than
        // remove(int), which would remove by index.
        occupantIds.remove(Integer.valueOf(SharedPrefsHelper.getInstance().getQBUserId()));
        MY_FRIEND_QB_USER_ID = occupantIds.get(0);
    }

    private Handler mainHandler;

    /**
     * Resets the screen for a dialog. It creates the send helper and sticker tabs, and clears the
     * shared QBMsgs singleton so another dialog's messages do not show. It then builds the adapter
     * and view model before any message arrives. Cached messages are read on a background thread
     * and handed to the listener below.
     */
    private void findDialogChatAndLoadFromLocalDB(String dialog_chat_id) {
        messageHelper = SendMessageHelper.newInstance(chatDialog);
        setupStickerTabs();
        chatMsgs.clear();
        adapter = new QBMessageAdapter(this, rv_chat_list, chatDialog);
        adapter.setPaginationHistoryListener(this);
        setFriendQBUserId();
        setFriendName();
        chatMessageDao = TallevoDatabase.getInstance(getApplicationContext()).getChatMsgDao();
        // The view model receives the adapter and both DAOs. setClearChatDialogFalse, onPause and
        // the dialog update callbacks later call it to persist dialog changes.
        viewModel = new QBChatActivityViewModel(adapter, chatMessageDao, dialogDao);
        getAllMsgsFromLocalDB(dialog_chat_id, new StatusListener<ArrayList<QBChatMessage>>() {
            @Override
            public void onSuccess(ArrayList<QBChatMessage> offlineMessages) {
                // With no cached messages, the encryption notice and the loading bar are shown
                // while the server history is fetched.
                if (offlineMessages.size() <= 0) {
                    showEncrpytedMessage();
                    showLoadMoreChat();
                }

                // Getting exactly 30 rows back is taken to mean older rows may exist locally,
                // which enables offlineLoadMore in downloadMore.
                moreOfflineDataAvailable = offlineMessages.size() == 30;
                // Collects the current user's own messages that were still NOT_SENT, SENDING or
                // marked is_in_progress when cached. They go into unsendMsgMap so
                // addUnsendMessages resends them after login or reconnection. This loop runs on
                // the executor thread, not the UI thread.
                for (QBChatMessage qbChatMessage : offlineMessages) {
                    if (qbChatMessage.getProperty("msg_status") != null) {
                        try {
                            if ((Objects.equals(currentQbUser.getId(), qbChatMessage.getSenderId())) &&
                                    ((qbChatMessage.getProperty("msg_status").equals(NOT_SENT)) ||
                                            (qbChatMessage.getProperty("msg_status").equals(SENDING))
                                            || (Objects
                                            .equals(qbChatMessage.getProperty("is_in_progress"), "true")))) {

                                Log.e("PrivateChatActivity", "getAllMsgsFromLocalDB-> onSuccess:currentUserId-> " + currentQbUser.getId() + " -- msgSenderID-> " + qbChatMessage.getSenderId() + " -- msg Body-> " + qbChatMessage.getBody() + "-- msgStatus-> " + qbChatMessage.getProperty("msg_status").toString());
                                unsendMsgMap.put(getKey(qbChatMessage), qbChatMessage);
                            }
                        } catch (Exception ee) {
                            Log.e(TAG, "onSuccess: forEcxeption-> " + ee.getMessage());
                        }

                    }
                }

                if (offlineMessages.size() > 0) {
                    // The listener is called on the executor thread, so the adapter is updated on
                    // the UI thread. The list is reversed, flipping the order the DAO returned,
                    // before it is added.
                    runOnUiThread(() -> {
                        hideEncrpytedMessage();
                        Collections.reverse(offlineMessages);
                        Log.e(TAG, "onSuccess: call 444 ");
                        // Once cached messages are in the adapter, showMessage stops buffering new
                        // messages in unShownMessages.
                        checkAdapterInit = true;
                        adapter.addToList(offlineMessages, null);
                    });

                }
            }
        });
    }

    /**
     * Shows the accept/block/skip bar only for dialogs created by the other user whose custom data
     * has isAllowed equal to "false". If that user's number is already in the phone contacts, the
     * bar stays hidden and the dialog is marked as allowed on the server instead. Missing custom
     * data throws into the empty catch, which leaves the bar hidden.
     */
    private void setNewRequestChatView(String FRIEND_NAME) {
        Utils.viewGone(ll_friend_request);
        try {
            if (!chatDialog.getUserId().equals(MY_QB_USER_ID)) {
                String isAllowed = chatDialog.getCustomData().getString("isAllowed");
                if (!TextUtils.isEmpty(isAllowed) && TextUtils.equals(isAllowed, "false")) {
                    if (!isNumberAvailableInContact) {
                        Utils.viewVisible(ll_friend_request);
                        btn_add_to_contacts.setOnClickListener(addToContactNewChatRequest);
                        btn_block.setOnClickListener(blockNewChatRequest);
                        btnSkipChatRequest.setOnClickListener(skipNewChatRequest);
                    } else {
                        setNewChatPermission("true");
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    private void getLog(String label, QMUser qmUser) {
        Log.e(TAG, "Users-> " +
                label + "->ID " + qmUser.getId() + " --Num-> " + qmUser.getPhone());
    }

    /**
     * Each call creates a new single-thread executor. The listener is invoked on that background
     * thread, so callers must move UI work to the main thread.
     */
    private void getAllMsgsFromLocalDB(String dialog_chat_id, StatusListener<ArrayList<QBChatMessage>> statusListener) {
        Executors.newSingleThreadExecutor().execute(() -> {
            ArrayList<QBChatMessage> offlineMessages = new ArrayList<>(ChatMessages.convertListLocalToQBChatMessage(chatMessageDao.getAllMsgWithDialogId(dialog_chat_id)));
            statusListener.onSuccess(offlineMessages);
        });
    }

    /**
     * Stores the open dialog's id in preferences under "current_dialog_id", which onPause clears
     * again. When offline, only the cached messages are shown. When online, history is fetched
     * after the chat-service login.
     */
    private void processAfterFindDialog() {
        SharedPrefsHelper.getInstance().save("current_dialog_id", chatDialog.getDialogId());
        if (!isConnected) {
            hideLoadMoreChat();
            return;
        }
        sessionManager.login(new com.tallevo.helpers.StatusListener() {
            @Override
            public void onSuccess(QBUser user) {
                afterChatServiceLoginSuccess();
            }
        });

    }

    /**
     * isConnected is checked again because the login callback is asynchronous and the network may
     * have dropped in between.
     */
    private void afterChatServiceLoginSuccess() {
        Log.e(TAG, "afterChatServiceLoginSuccess: calling");
        if (!isConnected) return;
        initChat(null);
        getMessages(true, true, 0L);
    }

    /**
     * Calls are refused with a toast while the current user has blocked the friend. The same check
     * guards recording, camera, gallery, contact cards and stickers.
     */
    @OnClick({R.id.iv_voiceCall, R.id.cv_startVoiceCall})
    public void makeVoiceCall() {

        if (Privacy.getInstance().isBlockedByMe(MY_FRIEND_QB_USER_ID)) {
            Toaster.firstUnlockUser();
        } else {
            makeCall(true);
        }
    }

    /**
     * Opening the forward picker needs a connection. Offline, forwarding is turned off and the
     * list is rebound so the selection highlights clear.
     */
    @OnClick(R.id.btn_forward)
    public void forwardMessage() {
        hideForwardMessageWindow();
        if (isConnected) {
            new FragmentHelper(this, new ForwardMessageFragment());
        } else {
            disableForward();
            adapter.notifyDataSetChanged();
            Toaster.noInternetConnection();
        }
    }

    private void hideForwardMessageWindow() {
        Utils.viewGone(rl_forward_window);
        Utils.viewVisible(ll_typing_window);
    }

    private void showForwardMessageWindow() {
        Utils.viewGone(ll_typing_window);
        Utils.viewVisible(rl_forward_window);
    }

    @OnClick(R.id.btn_cancel)
    public void cancelForwadMessage() {
        onRefreshList();
        hideForwardMessageWindow();
    }

    @OnClick({R.id.ci_videoCall, R.id.cv_startVideoCall})
    public void makeVideoCall() {
        Log.e(TAG, "makeVideoCall: calling");
        makeCall(false);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkIntentAndProcessFurther(intent);
    }

    /**
     * Menu order values start at 3 for the optional entries. With the friend not in contacts the
     * order is call 1, group 2, add contact 3, info 4. Otherwise chat info takes order 3.
     */
    @OnClick({R.id.iv_hamburger})
    public void loadPopUpMenu() {
        menu = new PopupMenu(this, iv_hamburger);
        menu.getMenu().add(0, TALLEVO_CALL, 1, R.string.tallevo_call);
        menu.getMenu().add(0, CREATE_GROUP, 2, R.string.create_group);
        int h = 3;
        if (!isNumberAvailableInContact) {
            menu.getMenu().add(0, ADD_TO_CONTACT, h++, R.string.add_contact);
        }
        menu.getMenu().add(0, PRIVATE_CHAT_INFO, h++, R.string.chat_info);
        menu.setOnMenuItemClickListener(this);
        applyFontToMenuItem(menu);
        menu.show();
    }


    /**
     * The dialog's custom "number" value is itself a JSON string whose "block" field lists user
     * ids separated by commas. Example: block "12,34" with my id 34 returns true. A parse failure
     * returns false.
     */
    private boolean isDialogBlockByMe() {
        String myId = String.valueOf(SharedPrefsHelper.getInstance().getQBUserId());
        String jsonObjectString = chatDialog.getCustomData().getString("number");

        try {
            JSONObject jsonObjectp = new JSONObject(jsonObjectString);
            String blockData = jsonObjectp.optString("block");
            List<String> selectedMembers = new ArrayList<>(com.tallevo.Utility.Utils.asList(blockData.split(",")));
            if (!selectedMembers.contains(myId)) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {

            return false;
        }
    }

    /**
     * Switches between the send and microphone buttons by text length. It sends a typing notice
     * once per burst of typing, because isTypingNow stays true until the timer task clears it, and
     * it restarts the stop timer on each change.
     */
    void messageEditTextChanged(CharSequence text) {
        rv_chat_list.scrollToPosition(chatMsgs.getSize() - 1);
        if (text.length() == 0) {
            Utils.viewGone(iv_send_msg);
            Utils.viewVisible(iv_mike);
        } else {
            Utils.viewVisible(iv_send_msg);
            Utils.viewGone(iv_mike);
        }
        if (chatDialog != null) {
            if (!isTypingNow) {
                isTypingNow = true;
                sendTypingStatus();
            }
            checkStopTyping();
        }
    }

    public void hideBottomSheet() {
        isBottomViewVisible = false;
        setAttactmentUnSelected();
        animationHelper.slideToBottom(rl_extra_layout);
    }

    @OnClick(R.id.iv_share_image)
    public void shareChatImage() {
        BitmapUtils.shareImage(this, expanded_image, getString(R.string.share_image));
    }

    /**
     * Duration in whole seconds since the chronometer base set in
     * actionAfterAudioPermissionGranted. Integer division means a recording of 999 ms gives 0 and
     * is not sent.
     */
    @OnClick(R.id.iv_sendaudio)
    public void sendAudioMessage() {
        long elapsedMillis = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
        int audioDuration = (int) elapsedMillis;
        if (audioDuration <= 0) return;
        // Passing false stops the recorder and closes the recording view without deleting the
        // file, which is uploaded next from the same path.
        closeAudioRecordingView(false);
        String audioFilePath = Environment.getExternalStorageDirectory() + "/Tallevo/Sent/" + AudioRecorder.file_name;
        checkLoginAndUploadFile(audioFilePath, audioDuration, "audio", "Audio attachment");
    }

    @OnClick(R.id.ci_CloseAudioRecording)
    public void closeAudioRecordingView() {
        closeAudioRecordingView(true);
    }

    private RelativeLayout rl_encryption_msg;

    /**
     * If the audio permission is missing, the request goes through PermissionActivity, and
     * onPermissionGranted with RQ_AUDIO_RECORDING resumes at actionAfterAudioPermissionGranted.
     */
    @OnClick(R.id.cv_audio)
    public void startVoiceRecording() {
        if (Privacy.getInstance().isBlockedByMe(MY_FRIEND_QB_USER_ID)) {
            Toaster.firstUnlockUser();
        } else {
            if (hasVoiceRecordingPermission()) {
                actionAfterAudioPermissionGranted();
            }
        }
    }

    /**
     * The keyboard and panels are hidden before recording starts. The chronometer base is reset to
     * now so sendAudioMessage measures only this recording.
     */
    private void actionAfterAudioPermissionGranted() {
        pulsatorAudioView.start();
        et_msg.clearFocus();
        rv_chat_list.requestLayout();
        Utils.hideSoftKeyboard(this);
        setAttactmentUnSelected();
        animationHelper.slideToBottom(ll_bottom_sheet);
        Utils.viewVisible(rl_audio_recording);
        getAudioRecorder().startRecording();
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }

    /**
     * Tapping the message box closes the emoji/attachment panel and gives focus and the keyboard
     * back to the text field.
     */
    @OnClick(R.id.ll_message_box)
    public void hideSheetAndOpenKeyboard() {
        hideBottomSheet();
        softKeyboard.openSoftKeyboard();
        et_msg.requestFocus();
        AppUtils.openKeyboard(et_msg, this);
    }

    /**
     * The keyboard is closed first, and the panel is changed 200 ms later. There are three cases:
     * panel hidden, so it opens showing emojis; panel open on emojis, so it closes; panel open on
     * attachments, so it switches to emojis.
     */
    @OnClick({R.id.iv_emoji})
    public void onEmojiClick() {
        et_msg.clearFocus();
        rv_chat_list.requestLayout();
        softKeyboard.closeSoftKeyboard();
        mainHandler.postDelayed(() -> {
            setAttactmentUnSelected();
            if (rl_extra_layout.getVisibility() == VISIBLE) {
                if (rl_emojilayout.getVisibility() == VISIBLE) {
                    isBottomViewVisible = false;
                    animationHelper.slideToBottom(rl_extra_layout);

                } else {
                    isBottomViewVisible = true;
                    animationHelper.slideToTop(ll_attactments);
                    animationHelper.slideUpFromBottom(rl_emojilayout);
                }
            } else {
                isBottomViewVisible = true;
                Utils.viewGone(ll_attactments);
                Utils.viewVisible(rl_emojilayout);
                animationHelper.slideUpFromBottom(rl_extra_layout);
            }
        }, 200);

    }

    @OnClick({R.id.iv_attachment})
    public void onAttachmentClick() {
        et_msg.clearFocus();
        rv_chat_list.requestLayout();
        softKeyboard.closeSoftKeyboard();
        hideBottomSheetOptions();
    }

    /**
     * Despite its name, this toggles the attachment options, 200 ms after the keyboard is closed.
     * Panel hidden: it opens on attachments. Open on attachments: it closes. Open on emojis: it
     * switches to attachments. The attach icon turns blue whenever attachments are showing.
     */
    private void hideBottomSheetOptions() {
        mainHandler.postDelayed(() -> {
            if (Utils.isVisible(rl_extra_layout)) {
                if (Utils.isVisible(ll_attactments)) {
                    setAttactmentUnSelected();
                    animationHelper.slideToBottom(rl_extra_layout);
                    isBottomViewVisible = false;
                } else {
                    isBottomViewVisible = true;
                    setAttactmentSelected();
                    animationHelper.slideToTop(rl_emojilayout);
                    animationHelper.slideUpFromBottom(ll_attactments);
                }
            } else {
                isBottomViewVisible = true;
                setAttactmentSelected();
                Utils.viewGone(rl_emojilayout);
                Utils.viewVisible(ll_attactments);
                animationHelper.slideUpFromBottom(rl_extra_layout);
            }

        }, 200);
    }


    /**
     * When offline, a toast is shown, but the code does not return, so the camera chooser still
     * opens once permissions are granted.
     */
    @OnClick(R.id.tv_camera)
    public void openCamera() {
        if (Privacy.getInstance().isBlockedByMe(MY_FRIEND_QB_USER_ID)) {
            Toaster.firstUnlockUser();
        } else {
            if (!isConnected) {
                Toaster.noInternetConnection();
            }
            if (hasCameraAndStoragePermission()) {
                hideBottomSheet();
                openCameraChooserDialog();
            }
        }
    }

    /**
     * Unlike openCamera, the gallery returns early when offline.
     */
    @OnClick(R.id.tv_gallery)
    public void openCustomGallery() {
        if (Privacy.getInstance().isBlockedByMe(MY_FRIEND_QB_USER_ID)) {
            Toaster.firstUnlockUser();
        } else {
            if (!isConnected) {
                Toaster.noInternetConnection();
                return;
            }
            if (hasStoragePermission()) {
                Utils.hideSoftKeyboard(this);
                setAttactmentUnSelected();
                animationHelper.slideToBottom(rl_extra_layout);
                new FragmentHelper(this, new CustomGalleryFragment());
            }
        }
    }

    /**
     * With permission, this toggles the attachment panel and opens the contact picker fragment,
     * which reports back through onVCF_FileCreated.
     */
    @OnClick(R.id.tv_contact)
    public void sendContactCard() {
        if (Privacy.getInstance().isBlockedByMe(MY_FRIEND_QB_USER_ID)) {
            Toaster.firstUnlockUser();
        } else {
            if (hasContactAndStoragePermission()) {
                hideBottomSheetOptions();
                new FragmentHelper(this, SendContactFragment.newInstance(true));
            }
        }
    }

    /**
     * Each call type needs its own permission check. A grant arriving later re-enters here through
     * onPermissionGranted.
     */
    private void makeCall(boolean voice) {
        if (voice) {
            if (hasVoiceCallPermission()) {
                generateCall(true);
            }
        } else {
            if (hasVideoCallPermission()) {
                generateCall(false);
            }
        }

    }

    private void generateCall(boolean voice) {
        QBCall.get().generate(this, chatDialog, voice);
    }

    /**
     * Binds the dialog to the chat service. It optionally sends a message and then registers the
     * dialog listeners. Errors are logged, and the log line assumes chatDialog is not null.
     */
    private void initChat(QBChatMessage chatMessage) {
        try {
            if (chatDialog != null) {
                chatDialog.initForChat(QBChatService.getInstance());
                if (chatMessage != null) {
                    chatDialog.sendMessage(chatMessage);
                }
                setChatDialogListeners();
            }
        } catch (Exception e) {
            Log.e(TAG, "initChat: error-> " + e.getMessage() + "\n" + chatDialog.toString());
        }
    }

    /**
     * Despite its name, this ends typing: if a typing notice is active, it clears the flag and
     * sends the stop notification. onPause uses it so the friend does not keep seeing the
     * indicator.
     */
    private void checkStartTyping() {
        if (chatDialog != null) {
            if (isTypingNow) {
                isTypingNow = false;
                sendTypingStatus();
            }
        }
    }

    /**
     * A java.util.Timer cannot be reused after cancel, so a new one is created on each keystroke.
     * Example: keystrokes at 0, 300 and 600 ms send one typing notice and a stop notice at about
     * 1300 ms.
     */
    private void checkStopTyping() {
        typingTimer.cancel();
        typingTimer = new Timer();
        typingTimer.schedule(new TypingTimerTask(), TYPING_DELAY);
    }

    /**
     * Sends a typing or stop notice according to isTypingNow, and only while connected and logged
     * in. It can run on the Timer thread through TypingTimerTask, so every failure is caught and
     * logged.
     */
    private void sendTypingStatus() {
        try {
            if (isConnected && chatDialog != null) {
                if (QBChatService.getInstance().isLoggedIn()) {
                    try {
                        if (isTypingNow) {
                            chatDialog.sendIsTypingNotification();
                        } else {
                            chatDialog.sendStopTypingNotification();
                        }
                    } catch (XMPPException | SmackException.NotConnectedException e) {
                        ErrorUtils.logError(e);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "sendTypingStatus: " + e.getMessage());
        }
    }

    private View.OnClickListener goBackToActivity() {
        return v -> onBackPressed();
    }

    /**
     * Sets the header from the friend's number and resolves the display name asynchronously. The
     * chat adapter is attached only after the name arrives, because setChatAdapter passes
     * FRIEND_NAME to the adapter and reply helper.
     */
    private void setFriendName() {
        MY_NUMBER = SharedPrefsHelper.getInstance().getNumber();
        FRIEND_NUMBER = Username.getFriendNumberFromDialog(chatDialog);
        tv_friend_name.setOnClickListener(v -> goToChatInfo());
        layout_profile_pic.setOnClickListener(v -> goToChatInfo());
        new PicassoUtil(this).setContactImage(civUserProfile, FRIEND_NUMBER);
        Username.setUsername(FRIEND_NUMBER, new StatusListener<String>() {
            @Override
            public void onSuccess(String name) {
                FRIEND_NAME = name;
                // Username returns the number itself when no contact name exists, so the number
                // counts as saved when the name, with '+' removed, differs from it. Example:
                // number "123" and name "+123" become equal after the replace, so it is not in
                // contacts.
                isNumberAvailableInContact = !TextUtils.equals(FRIEND_NAME.replace("+", ""), FRIEND_NUMBER);
                if (tv_friend_name != null) {
                    tv_friend_name.setText(FRIEND_NAME);
                    tv_friend_name.setOnClickListener(v -> goToChatInfo());
                }
                setNewRequestChatView(FRIEND_NAME);
                setChatAdapter();
            }
        });

    }

    /**
     * Stops the recorder and deletes the file only when isDelete is true. It then restores the
     * bottom sheet that actionAfterAudioPermissionGranted slid away.
     */
    public void closeAudioRecordingView(Boolean isDelete) {
        getAudioRecorder().stopRecording();
        String audioFilePath = Environment.getExternalStorageDirectory() + "/Tallevo/Sent/" + AudioRecorder.file_name;
        if (isDelete)
            if (new File(audioFilePath).exists())
                Log.e(TAG, "closeAudioRecordingView: deleteFile: -> " + new File(audioFilePath).delete());
        setAttactmentUnSelected();
        if (rl_audio_recording.getVisibility() == VISIBLE)
            rl_audio_recording.setVisibility(GONE);
        Utils.viewGone(rl_extra_layout);
        animationHelper.slideUpFromBottom(ll_bottom_sheet);
    }

    /**
     * Creates the recorder lazily, on first recording, and reuses it afterwards.
     */
    public AudioRecorder getAudioRecorder() {
        if (audioRecorder != null) {
            return audioRecorder;
        }
        audioRecorder = new AudioRecorder(this);
        return audioRecorder;
    }

    @BindView(R.id.iv_attachment)
    ImageView iv_attachment;

    @BindView(R.id.ll_reply_view)
    LinearLayout ll_reply_view;
    @BindView(R.id.ll_friend_request)
    LinearLayout ll_friend_request;
    @BindView(R.id.rl_bar)
    AppBarLayout rl_bar;
    @BindView(R.id.rl_emojilayout)
    RelativeLayout rl_emojilayout;
    @BindView(R.id.rl_forward_window)
    RelativeLayout rl_forward_window;

    @BindView(R.id.tablayout_stickers)
    TabLayout tablayout_stickers;
    @BindView(R.id.stickers_view_pager)
    ViewPager stickers_view_pager;
    private ViewGroup.MarginLayoutParams lp;

    /**
     * Sticker Viewpager Tabs
     */
    private void setupStickerTabs() {
        // The sticker fragments are added in a fixed order. setupTabIcons assigns icons by index 0
        // to 5, so the two lists must stay aligned.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFrag(FamilyEmojiFragment.getInstance(), "ONE");
        adapter.addFrag(FoodEmojiFragment.getInstance(), "TWO");
        adapter.addFrag(SayingEmojiFragment.getInstance(), "THREE");
        adapter.addFrag(FamousPeopleEmojiFragment.getInstance(), "FOUR");
        adapter.addFrag(SportsEmojiFragment.getInstance(), "FIVE");
        adapter.addFrag(IslamEmojiFragment.getInstance(), "SIX");
        stickers_view_pager.setVisibility(View.VISIBLE);
        stickers_view_pager.setAdapter(adapter);
        stickers_view_pager.setCurrentItem(0);
        tablayout_stickers.setupWithViewPager(stickers_view_pager);
        setupTabIcons();
    }

    /**
     * Indexes must match the order of addFrag calls in setupStickerTabs.
     */
    private void setupTabIcons() {
        setUpTab(R.mipmap.ic_category_family, 0);
        setUpTab(R.mipmap.ic_category_food, 1);
        setUpTab(R.mipmap.ic_category_saying, 2);
        setUpTab(R.drawable.ic_category_famous_people, 3);
        setUpTab(R.mipmap.ic_category_sports, 4);
        setUpTab(R.mipmap.ic_category_islam, 5);
    }

    private void setUpTab(int icon, int position) {
        ImageView tv = (ImageView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tv.setImageResource(icon);
        // getTabAt returns tabs only after setupWithViewPager has created them from the adapter,
        // which is why setupTabIcons runs last.
        tablayout_stickers.getTabAt(position).setCustomView(tv);
    }


    /**
     * Creates the state shared by the rest of the screen. It registers the connectivity receiver
     * and the local dialog-update receiver, which onDestroy unregisters.
     */
    private void initObjects() {
        chatMsgs = QBMsgs.getInstance();
        unsendMsgMap = new HashMap<>();
        processMessage = new HashMap<>();
        uploadingMedia = new ArrayList<>();
        currentQbUser = SharedPrefsHelper.getInstance().getQbUser();
        animationHelper = QbChatAcivityAnimationHelper.getInstance();
        dialogDao = TallevoDatabase.getInstance(getApplication()).qbDialogDao();
        userDao = TallevoDatabase.getInstance(getApplication()).qmUserDao();
        // The initial connection snapshot. Later changes arrive through onConnectionChange.
        isConnected = AppUtils.isNetworkConnected(this);
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        softKeyboard = new SoftKeyboard(rl_root, inputManager);
        softKeyboard.setSoftKeyboardCallback(softKeyboardListener);
        sessionManager = QBUserSessionManager.getInstance();
        broadcastManager = LocalBroadcastManager.getInstance(this);
        chatNetworkReciever = new ChatNetworkReciever(this);
        dialogUpdateReceiver = new DialogUpdateReceiver(dialogUpdatedListener);
        chatNetworkReciever.register(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        broadcastManager.registerReceiver(dialogUpdateReceiver, new IntentFilter("com.tallevo.broadcast_dialog_update.remote"));
    }

    /**
     * Both fields are read and written by the cancelTimer thread and by the typing callbacks.
     * canUpdateTypingStatus and changeOpponentTypingStatus are synchronized, but the timer task is
     * not.
     */
    private boolean isFirstChat = false;
    private long baseTimeStamp = System.currentTimeMillis();

    private Timer cancelTimer = new Timer();
    /**
     * Closes the emoji/attachment panel whenever the keyboard appears, so the two are never shown
     * together. The work is posted to the main handler.
     */
    private SoftKeyboard.SoftKeyboardChanged softKeyboardListener = new SoftKeyboard.SoftKeyboardChanged() {
        @Override
        public void onSoftKeyboardShow() {
            mainHandler.post(() -> hideBottomSheet());
        }

        @Override
        public void onSoftKeyboardHide() {
        }
    };

    /**
     * Resumes the action that requested the permission, once it is granted.
     */
    @Override
    protected void onPermissionGranted(int permission) {
        switch (permission) {
            case RQ_SEND_CONTACT:
                sendContactCard();
                break;
            case RQ_VOICE_CALL:
                makeCall(true);
                break;
            case RQ_VIDEO_CALL:
                makeCall(false);
                break;
            case RQ_CAMERA:
                openCamera();
                break;
            case RQ_STORAGE:
                openCustomGallery();
                break;
            case RQ_SAVE_CONTACTS:
                addToContact();
                break;
            case RQ_AUDIO_RECORDING:
                actionAfterAudioPermissionGranted();
                break;
        }
    }

    /**
     * Turning off the save-contacts permission clears the flag, so onRestart will not re-read the
     * friend's name.
     */
    @Override
    protected void onPermissionDisabled(int permission) {
        if (permission == RQ_SAVE_CONTACTS) {
            isContactPermissionGranted = false;
        }
    }

    @Override
    protected void onPermissionDenied(int permission) {
        if (permission == RQ_SAVE_CONTACTS) {
            isContactPermissionGranted = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Only RESULT_OK results are handled; canceled or failed results fall through.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // A result under TALLEVO_CALL's code carries a "media_path". Names ending in jpeg, jpg
            // or png upload as images. Anything else must exist on disk and is compressed and sent
            // as video.
            if (requestCode == TALLEVO_CALL) {
                String filePath = data.getStringExtra("media_path");
                try {
                    if (filePath.endsWith("jpeg") || filePath.endsWith("jpg") || filePath.endsWith("png")) {
                        checkLoginAndUploadFile(filePath, 0, "image", "Image attachment");
                    } else {
                        if (!new File(filePath).exists()) {
                            Toaster.shortToast("File not found...");
                            return;
                        }
                        compressVideo(filePath, "");
                    }
                } catch (Exception e) {
                    Toaster.shortToast(R.string.err_something_went_wrong);
                }
            } else if (requestCode == 8) {
                setFriendNameAndSave();
            } else if (requestCode == 141) {
                String extractedContentPaths = data.getStringExtra("contact_file_name");
                checkLoginAndUploadFile(extractedContentPaths, 0, "Contact", "Contact attachment");
            } else if (requestCode == REQUEST_CAMERA) {
                String compressedImagePath = new ImageCompressionLikeWhatsapp(this).compressImage(mCurrentPhotoPath);
                checkLoginAndUploadFile(compressedImagePath, 0, "image", "Image attachment");
            } else if (requestCode == REQUEST_VIDEO_CAPTURE) {
                Uri uri = data.getData();
                String filePath = RealPathUtil.getRealPath(this, uri);
                compressVideo(filePath, "");
            } else if (1100 == requestCode) {
                onRefreshList();
            }
        }
    }


    /**
     * Arguments arrive in uploadFile's own parameter order. duration goes to its position slot and
     * videoResolution to its duration slot. compressVideo passes the placeholder's list position
     * second and 0 fourth, so the upload replaces the right row.
     */
    private synchronized void checkLoginAndUploadVidoeFile(String path, int duration, int videoResolution, String attachmentType, String msgBody) {
        sessionManager.login(new com.tallevo.helpers.StatusListener() {
            @Override
            public void onSuccess(QBUser user) {
                initChat(null);
                uploadFile(path, duration, attachmentType, videoResolution, msgBody);
            }
        });
    }

    /**
     * The position is the list size when login succeeds, which is the index where uploadFile's
     * placeholder will be appended. Example: 10 messages give position 10, and the upload
     * callbacks replace, update or remove row 10.
     */
    private void checkLoginAndUploadFile(String path, int duration, String attachmentType, String msgBody) {
        sessionManager.login(new com.tallevo.helpers.StatusListener() {
            @Override
            public void onSuccess(QBUser user) {
                initChat(null);
                uploadFile(path, chatMsgs.getSize(), attachmentType, duration, msgBody);
            }
        });
    }

    /**
     * Before compression starts, a local in-progress placeholder is shown at the current end of
     * the list. Its index is captured first. After compression, the compressed file is uploaded
     * and replaces that row. uploadFile skips its own placeholder for "video".
     */
    private synchronized void compressVideo(String medifFilePath, String caption) {
        isLogin = false;
        if (TextUtils.isEmpty(caption)) {
            caption = "Video attachment";
        }

        if (!(TextUtils.isEmpty(medifFilePath) || !new File(medifFilePath).exists())) {
            // Captured before sendChatMessage appends the placeholder, so it equals the
            // placeholder's index.
            int chatMsg_position = chatMsgs.getSize();
            QBAttachment attachment = new QBAttachment("video");
            attachment.setDuration(0);
            attachment.setUrl(medifFilePath);
            // isInProgress is true, so this message is displayed but not sent or queued in
            // unsendMsgMap.
            sendChatMessage(null, attachment, medifFilePath, true, caption);
            String finalCaption = caption;
            new VideoCompressor(medifFilePath, new VideoCompressor.Listener() {
                @Override
                public void onSuccess(String compressedFilePath) {
                    checkLoginAndUploadVidoeFile(compressedFilePath, chatMsg_position, 0, "video", finalCaption);

                }

                @Override
                public void onError() {
                    isLogin = false;
                    Toaster.shortToast(R.string.err_something_went_wrong);
                }
            }).execute();
        } else Toaster.shortToast(R.string.file_not_exists);
    }


    /**
     * Looks the number up through ContactsContract.PhoneLookup. It returns the first row's
     * DISPLAY_NAME, or the number itself when no row matches. The finally block closes the cursor
     * even on the early returns.
     */
    public String getContactNameByNumber(String phoneNumber) {
        // Build the contact lookup uri
        Uri uri =
                Uri.withAppendedPath(
                        ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                        Uri.encode(phoneNumber)
                );
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = null;
        try {
            cursor =
                    contentResolver.query(
                            uri,
                            null,
                            null,
                            null,
                            null
                    );
            if (cursor != null && cursor.getCount() > 0) {
                // The loop returns on its first row, so only one match is ever read.
                while (cursor.moveToNext()) {
                    return cursor.getString(
                            cursor.getColumnIndex(
                                    ContactsContract.Contacts.DISPLAY_NAME
                            )
                    );
                }
            } else {
                return phoneNumber;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return phoneNumber; // not found
    }

    /**
     * Updates isUserBlock asynchronously from Privacy. A friend id that is not yet known counts as
     * not blocked.
     */
    private void isBlocked() {

        if (MY_FRIEND_QB_USER_ID == null) {
            isUserBlock = false;
            return;
        }
        Privacy.getInstance().isUserBlock(String.valueOf(MY_FRIEND_QB_USER_ID), new StatusListener<Boolean>() {
            @Override
            public void onSuccess(Boolean blocked) {
                isUserBlock = blocked;
            }
        });
    }

    /**
     * A sticker travels as a normal chat message. Its body is "TAMSTICKER*" followed by the
     * sticker name, and properties carry the flag, the name and the Android resource id. An
     * attached reply preview is copied in and then closed.
     */
    private void sendStickerMessage(String stickerName, int android_resource_id) {
        hideEncrpytedMessage();
        QBChatMessage chatMessage = new QBChatMessage();
        chatMessage.setBody("TAMSTICKER*" + stickerName);
        chatMessage.setSaveToHistory(true);
        chatMessage.setDateSent(System.currentTimeMillis() / 1000);
        chatMessage.setMarkable(true);
        chatMessage.setSenderId(currentQbUser.getId());
        chatMessage.setProperty("TAMSTICKER", "1");
        chatMessage.setProperty("sticker_name", stickerName);
        if (isConnected) {
            chatMessage.setProperty("msg_status", SENDING);
        } else {
            chatMessage.setProperty("msg_status", NOT_SENT);
        }
        chatMessage.setProperty("android_resource_id", String.valueOf(android_resource_id));
        try {
            if (replyHelper.getReplyJson() != null) {
                chatMessage.setProperty("replyMsgDetail", replyHelper.getReplyJson().toString());
                replyHelper.hideReplyView();
            }
            // The message is queued before sending, so a failed send leaves it in unsendMsgMap for
            // the next retry. The success callback removes it.
            unsendMsgMap.put(getKey(chatMessage), chatMessage);
            showMessage(chatMessage);
            sendChatMessage(chatMessage);
            if (!isConnected) {
                showNoInternetConnectionNotification();
            }
            et_msg.setText("");
            if (!QBDialogType.PRIVATE.equals(chatDialog.getType())) {
                chatDialog.isJoined();
            }
        } catch (Exception e) {
            // If the send path throws, the message is still shown and initChat re-binds the dialog
            // and sends it.
            showMessage(chatMessage);
            initChat(chatMessage);
            Log.e(TAG, "sendChatMessage:Exception-> " + e.getMessage() + " -- " + adapter.getItemCount());
        }
    }

    private void showNoInternetConnectionNotification() {
        NotificationManagerHelper.noInternetConnection(this, "Error", "Message failed to send. Check your connection.");
    }

    /**
     * Builds an outgoing message. It sends it straight away or shows it as an upload placeholder,
     * and it can replace an existing row. The reply preview is attached and closed, and the text
     * field is cleared.
     */
    private void sendChatMessage(String body, QBAttachment attachment, String localMediaFilePath, boolean isInProgress, int chat_Msg_position, boolean toChange, String caption) {
        hideEncrpytedMessage();
        Log.e(TAG, "sendChatMessage: call 1");
        // Two timestamps are kept. "date_sent" stores milliseconds as a string, while setDateSent
        // takes seconds. Example: 5,000,123 ms is stored as "5000123", and dateSent becomes 5000.
        long timestamp = System.currentTimeMillis();
        long dateSent = timestamp / 1000;
        QBChatMessage chatMessage = new QBChatMessage();

        if (attachment != null) {
            chatMessage.addAttachment(attachment);
            chatMessage.setBody(caption);
            if (!TextUtils.isEmpty(localMediaFilePath)) {
                chatMessage.setProperty("qb_attachment_local_file_path", localMediaFilePath);
            }
            // The is_in_progress property marks an upload placeholder.
            // findDialogChatAndLoadFromLocalDB also queues own messages cached with this value for
            // resending.
            if (isInProgress) {
                Log.e(TAG, "sendChatMessage: isInProgress");
                chatMessage.setProperty("is_in_progress", "true");
            } else {
                Log.e(TAG, "sendChatMessage: isInProgress false");
                chatMessage.setProperty("is_in_progress", "false");
            }
        } else {
            chatMessage.setBody(body);
        }

        Log.e(TAG, "sendChatMessage: call 2");
        chatMessage.setSaveToHistory(true);
        chatMessage.setProperty("date_sent", "" + timestamp);
        chatMessage.setDateSent(dateSent);
        chatMessage.setMarkable(true);
        chatMessage.setSenderId(currentQbUser.getId());

        if (isConnected) {
            chatMessage.setProperty("msg_status", SENDING);
        } else {
            chatMessage.setProperty("msg_status", NOT_SENT);
        }
        // The reply preview is attached here and then closed. For a replacement, the old row's
        // reply detail overrides it below.
        if (replyHelper.getReplyJson() != null) {
            chatMessage.setProperty("replyMsgDetail", replyHelper.getReplyJson().toString());
            replyHelper.hideReplyView();
        }

        et_msg.setText("");
        try {
            // Replacement mode swaps the placeholder at chat_Msg_position for the uploaded
            // message. The old row's reply detail is kept, and only that row is refreshed.
            // Otherwise the message is appended by showMessage.
            if (toChange) {
                Log.e(TAG, "sendChatMessage:isChangeMessage-> " + chat_Msg_position);
                if (isConnected) {
                    chatMessage.setProperty("msg_status", SENDING);
                } else {
                    chatMessage.setProperty("msg_status", NOT_SENT);
                }
                QBChatMessage oldMsg = chatMsgs.getMsgByPosition(chat_Msg_position);
                if (oldMsg.getProperty("replyMsgDetail") != null) {
                    chatMessage.setProperty("replyMsgDetail", oldMsg.getProperty("replyMsgDetail").toString());
                }
                chatMsgs.addMsgByPosition(chat_Msg_position, chatMessage);
                adapter.notifyItemChanged(chat_Msg_position);
            } else {
                Log.e(TAG, "sendChatMessage: call 3");
                showMessage(chatMessage);
            }

            // Placeholders (isInProgress) are never sent. Real messages are queued in unsendMsgMap
            // and then sent.
            if (!isInProgress) {
                Log.e(TAG, "sendChatMessage: call 4");
                unsendMsgMap.put(chatMessage.getId(), chatMessage);
                sendChatMessage(chatMessage);
            }
            if (!isConnected) {
                showNoInternetConnectionNotification();
            }
            if (!QBDialogType.PRIVATE.equals(chatDialog.getType()) && !chatDialog.isJoined()) {
                Log.e(TAG, "sendChatMessagegroup_Chat-> " + ": You're still joining a group chat, please wait a bit");
            }
            Log.e(TAG, "sendChatMessage: call 5");

        } catch (Exception e) {
            // If building or showing the message fails, it is appended directly and sent through
            // initChat.
            Log.e(TAG, "sendChatMessage:Exception-> " + e.getMessage() + " -- " + adapter.getItemCount());
            adapter.add(chatMessage);
            scrollMessageListDown();
            initChat(chatMessage);
        }
    }

    /**
     * The single definition of a message's key. unsendMsgMap, processMessage, resendingKeys and
     * checkIfExist all depend on it matching the message id.
     */
    String getKey(QBChatMessage chatMessage) {
        return chatMessage.getId();
    }

    private void sendChatMessage(QBChatMessage chatMessage) {
        sendChatMessage(chatMessage, false);
    }

    /**
     * Sends one message and turns the outcome into shared state. Success moves it from
     * unsendMsgMap to processMessage and marks it SENT. Failure marks it NOT_SENT and leaves it
     * queued. Either outcome releases its resending key.
     */
    private void sendChatMessage(QBChatMessage chatMessage, boolean edit_msg) {
        // A send first removes the current user from the dialog's clear-chat list, through
        // setClearChatDialogFalse.
        setClearChatDialogFalse();
        try {
            chatDialog.initForChat(QBChatService.getInstance());
            chatDialog.sendMessage(chatMessage, new QBEntityCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid, Bundle bundle) {
                    // Acknowledged messages leave the retry queue and wait in processMessage until
                    // messageSentListener reports them.
                    unsendMsgMap.remove(getKey(chatMessage));
                    resendingKeys.remove(getKey(chatMessage));
                    processMessage.put(getKey(chatMessage), chatMessage);
                    notifyMsgInAdapter(chatMessage, SENT);
                }

                @Override
                public void onError(QBResponseException e) {
                    resendingKeys.remove(getKey(chatMessage));
                    Log.e(TAG, "sendChatMessage: call 344433");
                    notifyMsgInAdapter(chatMessage, NOT_SENT);
                    if (!isConnected)
                        adapter.notifyItemRangeChanged(chatMsgs.getSize() - 1, chatMsgs.getSize());
                }
            });
        } catch (Exception e) {
            resendingKeys.remove(getKey(chatMessage));
            Log.e(TAG, "sendChatMessage: msgs**->  " + e);
        }


    }

    /**
     * The dialog's custom "number" JSON has a "clearChat" field: phone numbers separated by
     * commas. If the current user's number is present, it is removed and the dialog is updated on
     * the server and locally. Example: "111,222" with my number 222 becomes "111". The rebuilt
     * JSON keeps only "number" and "clearChat". JSON errors are ignored.
     */
    private void setClearChatDialogFalse() {
        if (chatDialog.getCustomData() != null) {
            try {
                QBDialogCustomData customData = new QBDialogCustomData("PrivateDialog");
                JSONObject jsonObjectData = new JSONObject();
                JSONObject jsonObjectp = new JSONObject(chatDialog.getCustomData().getString("number"));
                Set<String> selectedMembers = com.tallevo.Utility.Utils.asSet(jsonObjectp.getString("clearChat").split(","));
                // Set.remove returns true only when the number was present. Without it, the server
                // is not updated.
                if (selectedMembers.remove(SharedPrefsHelper.getInstance().getNumber())) {
                    jsonObjectData.put("number", jsonObjectp.getString("number"));
                    jsonObjectData.put("clearChat", com.tallevo.Utility.Utils.stringListToString(new ArrayList<>(selectedMembers)));
                    customData.put("number", jsonObjectData.toString());
                    chatDialog.setCustomData(customData);
                    ChatHelper.getInstance().updateDialog(chatDialog, new QBEntityCallback<QBChatDialog>() {
                        @Override
                        public void onSuccess(QBChatDialog dialog, Bundle args) {
                            viewModel.updateQbDialog(dialog);
                            chatDialog = dialog;
                        }

                        @Override
                        public void onError(QBResponseException e) {

                        }
                    });
                }
            } catch (JSONException e) {

            }
        }
    }


    /**
     * Checks that the file exists. For non-video types it shows an in-progress placeholder, then
     * uploads. Success replaces the row at chat_position with the real attachment and sends it.
     * Failure removes that row. Progress updates go to the same row.
     */
    private synchronized void uploadFile(String filePath, int chat_position, String attachmentType, int duration, String msgBody) {
        if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
            Toaster.shortToast(R.string.file_not_exists);
            return;
        }
        initChat(null);
        Log.e(TAG, "uploadFile() filePath = [" + filePath + "], position = [" + chat_position + "], fileType = [" + attachmentType + "], duration = [" + duration + "]");

        File file = new File(filePath);

        // Video placeholders are already added by compressVideo before compression, so a second
        // one is not added here.
        if (!attachmentType.equals("video")) {
            QBAttachment attachment = new QBAttachment(attachmentType);
            attachment.setDuration(duration);
            attachment.setUrl(filePath);
            sendChatMessage(null, attachment, filePath, true, msgBody);
        }

        ChatHelper.getInstance().loadFileAsAttachment(attachmentType, file, new QBEntityCallback<QBAttachment>() {
            @Override
            public void onSuccess(final QBAttachment qbAttachment, Bundle bundle) {
                Log.e(TAG, "uploadFile() onSuccess->filePath = [" + filePath + "], position = [" + chat_position + "], fileType = [" + attachmentType + "], duration = [" + duration + "]");
                qbAttachment.setDuration(duration);
                sendChatMessage(null, qbAttachment, filePath, false, chat_position, true, msgBody);
            }

            @Override
            public void onError(QBResponseException e) {
                Toaster.shortToast(e.getMessage() + "\n" + getString(R.string.please_try_again));
                // The placeholder row at chat_position is removed, and the adapter is told so the
                // list stays in step.
                chatMsgs.removeMsgByPosition(chat_position);
                adapter.notifyItemRemoved(chat_position);
                Log.e(TAG, "uploadFile() error->filePath = [" + filePath + "], position = [" + chat_position + "], fileType = [" + attachmentType + "], duration = [" + duration + "] -- " + e.getErrors());
            }
        }, new QBProgressCallback() {
            @Override
            public void onProgressUpdate(final int progress) {
                Log.e(TAG, "onProgressUpdate: " + chat_position + " --- " + progress);
                adapter.refreshUpdate(progress, chat_position, attachmentType);
            }
        });


    }

    private void setAttactmentUnSelected() {
        if (iv_attachment != null)
            iv_attachment.setImageResource(R.drawable.ic_add_grey);
    }

    private void setAttactmentSelected() {
        if (iv_attachment != null)
            iv_attachment.setImageResource(R.drawable.ic_add_blue);
    }

    /**
     * The dialog offers two actions. camera_picker launches photo capture, and the gallery_picker
     * view launches video capture.
     */
    private void openCameraChooserDialog() {
        Dialog cameraChooserDialog = new Dialog(this);
        cameraChooserDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        try {
            cameraChooserDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        cameraChooserDialog.setContentView(R.layout.layout_camera_chooser);
        cameraChooserDialog.setCancelable(true);
        LinearLayout cameraPicker = cameraChooserDialog.findViewById(R.id.camera_picker);
        LinearLayout galleryPicker = cameraChooserDialog.findViewById(R.id.gallery_picker);

        cameraPicker.setOnClickListener(v -> {
            System.out.println("CAMERA >>>>>> ");
            launchCameraForImage();
            cameraChooserDialog.dismiss();
        });
        galleryPicker.setOnClickListener(v -> {
            launchCameraForVideo();
            cameraChooserDialog.dismiss();
        });
        cameraChooserDialog.show();
    }

    /**
     * Video capture is limited to 15 seconds and starts only if some app can handle the intent.
     */
    private void launchCameraForVideo() {
        Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
            takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
            startActivityForResult(takeVideoIntent, REQUEST_VIDEO_CAPTURE);
        }

    }

    String mCurrentPhotoPath = "";

    /**
     * The photo is written to a file exposed through this app's FileProvider (package name +
     * ".provider"). On API 21 and below, the URI is also put in ClipData with read/write grant
     * flags so the camera app can write it. Exceptions leave the camera unopened, with no message.
     */
    public void launchCameraForImage() {
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                photoUri = FileProvider.getUriForFile(
                        getApplicationContext(),
                        getApplicationContext().getPackageName() + ".provider",
                        createImageFile());
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                if (Build.VERSION.SDK_INT <= 21) {
                    takePictureIntent.setClipData(ClipData.newRawUri("", photoUri));
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                startActivityForResult(takePictureIntent, REQUEST_CAMERA);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Creates a temporary file in the app's external pictures directory. Its prefix is "JPEG_"
     * plus a local timestamp in yyyyMMdd_HHmmss form, and createTempFile adds a unique suffix. The
     * path is stored for onActivityResult.
     */
    private File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String fileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(fileName, ".jpg", storageDir);
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }


    /**
     * Marks the screen open, so typing and read receipts are processed. It restores the current
     * dialog id and sends any call summary message that ChatHelper held, then clears it so it is
     * sent once. Finally it marks the dialog read and re-attaches the connection listener.
     */
    @Override
    protected void onResume() {
        super.onResume();
        NotificationManagerHelper.clearChatNotificationEvent(this);
        isActivityOpen = true;
        if (chatDialog != null)
            SharedPrefsHelper.getInstance().save("current_dialog_id", chatDialog.getDialogId());
        QBChatMessage callMsg = ChatHelper.getInstance().getCallChatMsg();
        if (callMsg != null) {
            sendChatMessage(callMsg);
        }
        ChatHelper.getInstance().setCallChatMsg(null);
        try {
            markAllMsgAsRead();
        } catch (Exception e) {
            Log.e(TAG, "onResume: SmackException:-> " + e.getMessage());
        }
        ChatHelper.getInstance().addConnectionListener(chatConnectionListener);
    }

    private void disableForward() {
        ForwardMessage.get().setEnable(false);
    }

    /**
     * Saves the whole in-memory list to the database and releases the adapter's media player. It
     * detaches the connection and dialog listeners and clears the current dialog id. Errors are
     * caught, so super.onPause, which Android requires, is still reached.
     */
    @Override
    protected void onPause() {
        skipPagination = 0;
        Log.e(TAG, "onPause: ");
        isActivityOpen = false;
        disableForward();
        Utils.viewGone(rl_extra_layout);
        AppUtils.hideSoftKeyboard(this);
        ChatHelper.getInstance().cancelMessagePerformer();
        try {
            // The shared QBMsgs list is persisted with the dialog, so the next opening can show it
            // from the local database before the network answers.
            SaveChatMessages.getInstance(chatMessageDao, dialogDao).saveAllChatMessages(chatMsgs.getMsgs(), chatDialog);
            adapter.removeHandlerCallbcak();
            checkStartTyping();
            Log.e(TAG, "onPause: msg size-> " + chatMsgs.getSize());
            SharedPrefsHelper.getInstance().save("current_dialog_id", "");
            if (adapter.mediaPlayer != null) {
                adapter.mediaPlayer.release();
                adapter.mediaPlayer = null;
            }
            ChatHelper.getInstance().removeConnectionListener(chatConnectionListener);
            if (chatDialog != null) {
                updateChatDialogLastMessage(chatDialog.getDialogId());
                removeDailogListeners();
            }
        } catch (Exception e) {
            Log.e(TAG, "onPause: error-> "+e.getMessage());
        }
        super.onPause();
    }


    /**
     * The two receivers and both timers were created in onCreate and initObjects. A
     * java.util.Timer thread keeps running until it is cancelled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        chatNetworkReciever.unregister(this);
        broadcastManager.unregisterReceiver(dialogUpdateReceiver);
        cancelTimer.cancel();
        typingTimer.cancel();
        unbinder.unbind();
    }

    /**
     * Detaches what setChatDialogListeners registered, so a paused screen stops reacting to
     * messages, typing and status events. Failures are only logged.
     */
    private void removeDailogListeners() {
        try {

            chatDialog.removeIsTypingListener(this);
            chatDialog.addIsTypingListener(null);
            chatDialog.removeMessageListrener(chatMessageListener);
            chatDialog.addMessageListener(null);
            chatDialog.removeMessageSentListener(messageSentListener);
            chatDialog.addMessageSentListener(null);
            if (messageStatusesManager != null) {
                messageStatusesManager.removeMessageStatusListener(messageStatusListener);
                messageStatusesManager.addMessageStatusListener(null);
            }
        } catch (Exception e) {
            Log.e(TAG, "removeDailogListeners: error-> "+e.getMessage());
        }
    }

    /**
     * Takes the last message in the list as the dialog's last message. It is called inside
     * onPause's try block, which also catches an empty list.
     */
    private void updateChatDialogLastMessage(String chatDialogId) {
        viewModel.updateQbDialog(chatDialogId, chatMsgs.getMsgByPosition(chatMsgs.getSize() - 1));
    }


    /**
     * Only the dialog id is saved. onRestoreInstanceState uses it to fetch the dialog from
     * QbDialogHolder when none is set.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        if (chatDialog != null) {
            outState.putString("QB_CHAT_DIALOG", chatDialog.getDialogId());
        }
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (chatDialog == null) {
            chatDialog = QbDialogHolder.getInstance().getChatDialogById(savedInstanceState.getString("QB_CHAT_DIALOG"));
        }
    }

    /**
     * The text is trimmed, and empty input sends nothing. A blocked friend gets a toast instead of
     * a message.
     */
    private View.OnClickListener sendMessage() {
        return v -> {
            String messageBody = et_msg.getText().toString().trim();
            if (TextUtils.isEmpty(messageBody)) return;
            if (Privacy.getInstance().isBlockedByMe(MY_FRIEND_QB_USER_ID)) {
                Toaster.firstUnlockUser();
            } else {
                sendChatMessage(messageBody.trim(), null, null, false, "");
            }
        };
    }

    private void sendChatMessage(String body, QBAttachment attachment, String localMediaFilePath, boolean isInProgress, String caption) {
        sendChatMessage(body, attachment, localMediaFilePath, isInProgress, 0, false, caption);
    }

    /**
     * During the first history load, before the adapter holds anything, messages are buffered.
     * actionAfterSettingGroupUsers adds them once the history is in.
     */
    private void showMessage(QBChatMessage chatMessage) {
        if (isGetMessageInProgess && !checkAdapterInit) {
            delayShowMessage(chatMessage);
        } else {
            adapter.add(chatMessage);
            scrollMessageListDown();
        }
    }

    private void delayShowMessage(QBChatMessage chatMessage) {
        if (unShownMessages == null) {
            unShownMessages = new ArrayList<>();
        }
        unShownMessages.add(chatMessage);
    }

    private void scrollMessageListDown() {
        rv_chat_list.scrollToPosition(adapter.getItemCount() - 1);
    }

    private RecyclerView.OnScrollListener setLoadMoreScrollListener(final LinearLayoutManager layoutManager) {

        return new EndlessRecyclerViewScrollListener(layoutManager, EndlessRecyclerViewScrollListener.LoadOnScrollDirection.TOP) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {

            }
        };
    }

    /**
     * Delivered and read receipts are deduplicated by the last handled id. They are applied to the
     * adapter only for this dialog, together with processMessage so rows awaiting confirmation can
     * be matched.
     */
    private QBMessageStatusListener messageStatusListener = new QBMessageStatusListener() {
        @Override
        public void processMessageDelivered(String messageId, String dialogId, final Integer userId) {
            if (!TextUtils.equals(preDeliveredId, messageId)) {
                Log.e(TAG, "processMessageDelivered() messageId = [" + messageId + "], dialogId = [" + dialogId + "], userId = [" + userId + "]");
                if (dialogId.equals(chatDialog.getDialogId()))
                    adapter.notifyMsgDeliveredRead(messageId, userId, false, processMessage);
                hideEncrpytedMessage();
                preDeliveredId = messageId;
            }
        }

        @Override
        public void processMessageRead(String messageId, String dialogId, final Integer userId) {
            if (!TextUtils.equals(preReadId, messageId)) {
                Log.e(TAG, "processMessageRead() : messageId = [" + messageId + "], dialogId = [" + dialogId + "], userId = [" + userId + "]");
                if (dialogId.equals(chatDialog.getDialogId()))
                    adapter.notifyMsgDeliveredRead(messageId, userId, true, processMessage);
                hideEncrpytedMessage();
                preReadId = messageId;
            }
        }
    };

    /**
     * Runs when the chat service confirms a message was sent. It removes the message from
     * processMessage, marks the row SENT, and sends a push notification unless the friend has
     * muted this chat. Repeats of the last id and other dialogs are ignored.
     */
    QBChatDialogMessageSentListener messageSentListener = new QBChatDialogMessageSentListener() {
        @Override
        public void processMessageSent(String dialogId, QBChatMessage chatMessage) {

            if (!(TextUtils.equals(preMessageSentId, chatMessage.getId())) && TextUtils.equals(dialogId, chatDialog.getDialogId())) {
                hideEncrpytedMessage();
                processMessage.remove(getKey(chatMessage));
                notifyMsgInAdapter(chatMessage, SENT);
                preMessageSentId = chatMessage.getId();
                Privacy.getInstance().isFriendMutedChat(FRIEND_NUMBER, new StatusListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean muted) {
                        if (!muted) {
                            PushNotificationSender.sendPrivateChatNotification(chatDialog, chatMessage);
                        }
                    }
                });
                // After a reconnect-triggered reload, once a single message is left in
                // processMessage after this removal, the keyboard is toggled once and the
                // reconnect flag is cleared.
                if (wasReconnecting && (processMessage.size() == 1)) {
                    if (softKeyboard.isKeyboardShowing()) {
                        softKeyboard.closeSoftKeyboard();
                    } else {
                        softKeyboard.openSoftKeyboard();
                        et_msg.requestFocus();
                    }
                    wasReconnecting = false;
                }
            }
        }

        // A failed send is queued in unsendMsgMap, if not already there, for the next
        // addUnsendMessages run, and the row shows NOT_SENT.
        @Override
        public void processMessageFailed(String dialogId, QBChatMessage chatMessage) {
            if (!(TextUtils.equals(preMessageSenNottId, chatMessage.getId())) && TextUtils.equals(dialogId, chatDialog.getDialogId())) {
                preMessageSenNottId = chatMessage.getId();
                final String key = getKey(chatMessage);
                if (!unsendMsgMap.containsKey(key)) {
                    unsendMsgMap.put(key, chatMessage);
                }
                notifyMsgInAdapter(chatMessage, NOT_SENT);
            }
        }
    };

    /**
     * Posting to the view runs the change on the UI thread, even when called from a background or
     * network callback.
     */
    private void hideEncrpytedMessage() {
        rl_encryption_msg.post(() -> Utils.viewGone(rl_encryption_msg));
    }

    private void showEncrpytedMessage() {
        rl_encryption_msg.post(() -> Utils.viewVisible(rl_encryption_msg));

    }

    /**
     * Listener objects are created once and re-registered by removing and then adding, so repeated
     * initChat calls do not stack duplicate listeners. The connection listener, created once,
     * resets paging on reconnection and resends unsent messages for private dialogs.
     */
    private void setChatDialogListeners() {
        try {
            if (chatMessageListener == null) {
                chatMessageListener = new ChatMessageListener();
            }
            if (typingListener == null) {
                typingListener = new TypingListener();
            }
            if (messageStatusesManager == null) {
                messageStatusesManager = QBChatService.getInstance().getMessageStatusesManager();
            }
            if (messageStatusesManager != null) {
                // The status manager is process-wide, so the listener is removed first if it is
                // already present, and then added.
                if (messageStatusesManager.getMessageStatusListeners().contains(messageStatusListener)) {
                    messageStatusesManager.removeMessageStatusListener(messageStatusListener);
                }
                messageStatusesManager.addMessageStatusListener(messageStatusListener);
            }

            if (chatDialog.getMessageListeners() != null && chatDialog.getMessageListeners().contains(chatMessageListener)) {
                chatDialog.removeMessageListrener(chatMessageListener);
            }

            chatDialog.addMessageListener(chatMessageListener);

            if (chatDialog.getMessageSentListeners() != null && chatDialog.getMessageSentListeners().contains(messageSentListener)) {
                chatDialog.removeMessageSentListener(messageSentListener);
            }
            chatDialog.addMessageSentListener(messageSentListener);

            if (chatDialog.getIsTypingListeners().contains(typingListener)) {
                chatDialog.removeIsTypingListener(typingListener);
            }
            chatDialog.addIsTypingListener(typingListener);

            if (chatConnectionListener == null) chatConnectionListener = new VerboseQbChatConnectionListener(ll_status, tv_connection_status) {
                @Override
                public void reconnectionSuccessful() {
                    super.reconnectionSuccessful();
                    skipPagination = 0;
                    if (chatDialog != null && chatDialog.getType() != null) {
                        switch (chatDialog.getType()) {
                            case PRIVATE:
                                addUnsendMessages();
                                break;
                            default:
                                break;
                        }
                    }
                }
            };
        } catch (Exception e) {
            Log.e(TAG, "setChatDialogListeners: error-> "+e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Fetches one page of server history older than dateSent, skipping skipPagination messages.
     * Offline, it marks the adapter initialised so buffering stops. Empty pages end paging. Pages
     * for the open dialog go to the adapter, and pages for another dialog are only saved.
     */
    private void getMessages(final boolean isInitPagination,
                             final boolean isClearPrevious,
                             long dateSent) {
        // No network means no history request. checkAdapterInit is set so incoming messages are
        // shown directly instead of buffered.
        if (!isConnected) {
            hideLoadMoreChat();
            checkAdapterInit = true;
            return;
        }
        if (isGetMessageInProgess) {
            return;
        }
        isGetMessageInProgess = true;
        // The request is asynchronous. The offset is advanced right after it is issued and rolled
        // back by 30 in onError. Example: skip 0 becomes 30 after the call; an error brings it
        // back to 0.
        ChatHelper.getInstance().loadChatHistory(chatDialog, skipPagination, dateSent, new QBEntityCallback<ArrayList<QBChatMessage>>() {
            @Override
            public void onSuccess(ArrayList<QBChatMessage> messages, Bundle args) {
                Log.e(TAG, "onSuccess: before getMessages-> " + messages.size() + " --adapterCount->> " + adapter.getItemCount());
                // An empty page means no older history. The encryption notice appears only if the
                // list is also empty.
                if (messages.size() <= 0) {
                    if (adapter.getItemCount() == 0) {
                        showEncrpytedMessage();
                    }
                    hideLoadMoreChat();
                    isMoreChatAvailable = false;
                    isGetMessageInProgess = false;
                    return;
                }

                hideEncrpytedMessage();

                // Received messages from the other user that the current user has not read are
                // marked read on the server before display.
                setMessagesRead(messages);
                String dialogID = messages.get(0).getDialogId();
                if (Objects.equals(dialogID, chatDialog.getDialogId())) {
                    Log.e(TAG, "onSuccess: msg and dialog equal");
                    actionAfterSettingGroupUsers(messages, isClearPrevious);
                } else {
                    Log.e(TAG, "onSuccess: onSuccess: msg and dialog not equal");
                    viewModel.saveAll(messages, dialogID);
                }
            }

            @Override
            public void onError(QBResponseException error) {
                hideLoadMoreChat();
                isMoreChatAvailable = true;
                isGetMessageInProgess = false;
                // Undoes the increment made after the request, so the same page is requested next
                // time.
                skipPagination -= 30;
            }
        });
        skipPagination += 30;
    }

    @Override
    public void onQBMultiSelectForwardMessage(RecyclerView.ViewHolder selectedViewHolder) {
        addForwardMessage(selectedViewHolder);
    }

    /**
     * Adds the row to the forward selection. The "N Selected" label is updated 100 ms later.
     */
    private void addForwardMessage(RecyclerView.ViewHolder selectedViewHolder) {
        ForwardMessage.get().addMessageForForward(selectedViewHolder);
        tv_selected_msg_count.postDelayed(() ->
                tv_selected_msg_count.setText(String.format("%s Selected", ForwardMessage.get().getSelection().size())), 100);

    }

    /**
     * Long press is ignored for group-update rows. Call-notification rows go straight to the
     * delete confirmation. Other rows are tinted grey and open the options dialog, and
     * onHideDialog clears the tint.
     */
    @Override
    public void onQBMessageLongClick(int chat_position) {

        disableForward();
        if (chat_position >= adapter.getItemCount()) {
            return;
        }
        RecyclerView.ViewHolder viewHolder = rv_chat_list.findViewHolderForAdapterPosition(chat_position);
        if (null != viewHolder) {
            if (!(viewHolder instanceof GroupUpdateView)) {
                if (viewHolder instanceof RightSideCallNotification || viewHolder instanceof LeftSideCallNotification) {
                    showMessegeDeleteDialog(chat_position);
                } else {
                    viewHolder.itemView.setBackgroundColor(ResourceUtils.getColor(R.color.transparent_grey_200));
                    new ChatMoreOptionDialog(this, chatDialog, chat_position, viewHolder, onMoreOptionListener).show();
                }
            }
        }
    }


    private void updateMessage(JSONArray jsonArray) {
        QBMessageUpdateBuilder messageUpdateBuilder = new QBMessageUpdateBuilder();
        messageUpdateBuilder.updateText("")
                .markDelivered()
                .markRead();
        QBRestChatService.updateMessage("", "", messageUpdateBuilder).performAsync(new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid, Bundle bundle) {

            }

            @Override
            public void onError(QBResponseException e) {

            }
        });
    }

    private ChatMoreOptionDialog.OnMoreOptionItemSelectedListener onMoreOptionListener = new ChatMoreOptionDialog.OnMoreOptionItemSelectedListener() {

        @Override
        public void onSticker(String stickerId, QBChatMessage message) {
        }

        // Builds one reaction entry, with the reacter's id, number and sticker name, and appends
        // it to jsonArray.
        private void putJsonValues(String sticker_Name, JSONArray jsonArray) throws JSONException {
            JSONObject j2 = new JSONObject();
            j2.put("reacter_id", String.valueOf(MY_QB_USER_ID));
            j2.put("reacter_number", MY_NUMBER);
            j2.put("sticker_name", sticker_Name);


            jsonArray.put(j2);
        }


        @Override
        public void onDelete(int position) {
            showMessegeDeleteDialog(position);
        }

        @Override
        public void onReply(RecyclerView.ViewHolder viewHolder) {
            replyHelper.showReplyUI(viewHolder);
        }

        @Override
        public void onForward(RecyclerView.ViewHolder viewHolder) {
            showForwardMessageWindow();
            ForwardMessage.get().setEnable(true);
            addForwardMessage(viewHolder);
        }

        // The grey tint from onQBMessageLongClick is cleared only when the dialog reports
        // processEvent.
        @Override
        public void onHideDialog(RecyclerView.ViewHolder viewHolder, boolean processEvent) {
            if ((viewHolder != null) && processEvent) {
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }
        }

    };

    /**
     * Scrolls only when the position exists in the adapter and the activity is not finishing.
     */
    @Override
    public void scrollToPosition(int position) {
        if (!isFinishing()) {
            if (adapter != null && adapter.getItemCount() > position) {
                rv_chat_list.smoothScrollToPosition(position);
            }
        }
    }

    /**
     * After confirmation and a live network check, the row is removed locally first and then
     * deleted on the server. The id is read before removal because the position then points at
     * another message.
     */
    private void showMessegeDeleteDialog(final int pos) {
        Log.e(TAG, "DeleteMsg->  " + pos + "  --  " + chatMsgs.getMsgBody(pos));
        new AlertDialog.Builder(this)
                .setTitle(R.string.confirmation)
                .setMessage(R.string.msg_confirmation_delete_msg)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    if (AppUtils.isNetworkConnected(this)) {
                        String messageID = chatMsgs.getMsgId(pos);
                        Log.e(TAG, "onClick:DeleteMsg->  " + messageID + " -- " + pos + "  --  " + chatMsgs.getMsgBody(pos) + " -- " + chatMsgs.getSize());
                        chatMsgs.removeMsgByPosition(pos);
                        adapter.notifyItemRemoved(pos);
                        // Rows after the removed one shift up by one, so their bound positions are
                        // refreshed.
                        adapter.notifyItemRangeChanged(pos, chatMsgs.getSize());
                        if (chatMsgs.getSize() == 0) {
                            showEncrpytedMessage();
                        }
                        ChatHelper.getInstance().deleteMessege(messageID, new PrivateMessageDeleted(this, messageID, pos));
                    } else Toaster.noInternetConnection();
                }).setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss()).show();
    }

    @Override
    public void onStickerClick(String stickerName, int packageId) {
        if (Privacy.getInstance().isBlockedByMe(MY_FRIEND_QB_USER_ID)) {
            Toaster.firstUnlockUser();
        } else {
            sendStickerMessage(stickerName, packageId);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case TALLEVO_CALL:
                makeCall(true);
                break;
            case CREATE_GROUP:
                goToPhoneContactActivityForSelectingMembers();
                break;
            case CLEAR_CHAT:
                clearChat();
                break;
            case ADD_TO_CONTACT:
                addToContact();
                break;
            case ADD_PARTICIPANTS:
                ChatHelper.getInstance().setSelectedGroupDialog(chatDialog);
                goToPhoneContactActivityForAddingParticpents();
                break;
            case GROUP_INFO:
                goToChatInfo();
                break;
            case PRIVATE_CHAT_INFO:
                goToChatInfo();
                break;
            case UNBLOCK:
                setUserBlockUnblock(R.string.unblocking_user, false);
                break;
            case BLOCK:
                setUserBlockUnblock(R.string.blocking_user, true);
                break;
        }
        return false;
    }

    private void goToChatInfo() {
        Fragment fragment = ChatInfoFragment.getInstance(chatDialog.getDialogId());
        new FragmentHelper(this, fragment);
    }

    /**
     * Turns a set's "[a, b]" form into "a,b". A null or empty set gives an empty string.
     */
    private static String getIdsInString(Set<String> set) {
        if (set != null && set.size() > 0)
            return set.toString().replace("[", "").replace("]", "").replace(" ", "");
        else return "";
    }

    /**
     * Fetches the dialog from the server first, so the block list is changed on the latest custom
     * data rather than a stale local copy. The loader stays up until the update finishes or fails.
     */
    private void setUserBlockUnblock(int loaderMessage, boolean block) {
        if (!isConnected) {
            Toaster.shortToast(R.string.no_internet_connection);
            return;
        }
        String myId = String.valueOf(SharedPrefsHelper.getInstance().getQBUserId());

        LoadingBar.showLoader(this, getString(loaderMessage));

        QBRestChatService.getChatDialogById(chatDialog.getDialogId())
                .performAsync(new QBEntityCallback<QBChatDialog>() {
                    @Override
                    public void onSuccess(QBChatDialog qbChatDialog, Bundle bundle) {
                        chatDialog = qbChatDialog;
                        processAfterGetDialog(block, myId);
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        LoadingBar.dismissDialog();
                    }
                });

    }

    /**
     * Adds or removes the current user's id in the comma-separated "block" list and rebuilds the
     * JSON with "number", "block" and "mute". Example: block "12" plus my id 34 gives a set of 12
     * and 34, joined in HashSet order.
     */
    private void processAfterGetDialog(boolean block, String myId) {
        String jsonObjectString = chatDialog.getCustomData().getString("number");
        JSONObject jsonObjectp = new JSONObject();
        try {
            jsonObjectp = new JSONObject(jsonObjectString);
            String blockData = jsonObjectp.optString("block");
            Set<String> selectedMembers = new HashSet<>(com.tallevo.Utility.Utils.asSet(blockData.split(",")));
            if (block) {
                selectedMembers.add(myId);
            } else selectedMembers.remove(myId);
            JSONObject jsonObjectData = new JSONObject();
            jsonObjectData.put("number", jsonObjectp.optString("number"));
            jsonObjectData.put("block", getIdsInString(selectedMembers));
            jsonObjectData.put("mute", jsonObjectp.opt("mute"));
            setDataAndUpdateDialog(block, jsonObjectData);
        } catch (Exception e) {
            // If the stored "number" value is not JSON, blocking starts a fresh object. The raw
            // string becomes "number", the block list is just my id, and "mute" is empty.
            if (block) {
                try {
                    jsonObjectp.put("number", jsonObjectString);
                    jsonObjectp.put("block", myId);
                    jsonObjectp.put("mute", "");
                    setDataAndUpdateDialog(block, jsonObjectp);
                } catch (Exception ee) {
                    LoadingBar.dismissDialog();
                    Toaster.shortToast(R.string.err_something_went_wrong);
                }
            }

        }
    }

    /**
     * Replaces the dialog's custom data with the given JSON under "number". It saves it on the
     * server, and on success stores it locally and rebuilds the adapter through onDialogUpdate.
     */
    private void setDataAndUpdateDialog(boolean block, JSONObject jsonObjectData) {
        QBDialogCustomData customData = new QBDialogCustomData("PrivateDialog");
        customData.put("number", jsonObjectData.toString());
        chatDialog.setCustomData(customData);

        ChatHelper.getInstance().updateDialog(chatDialog, new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog dialog, Bundle args) {
                viewModel.updateQbDialog(dialog);
                onDialogUpdate(dialog);
                Toaster.shortToast(block ? R.string.block : R.string.unblock);
                LoadingBar.dismissDialog();
            }

            @Override
            public void onError(QBResponseException e) {
                Toaster.shortToast(R.string.err_something_went_wrong);
                LoadingBar.dismissDialog();
            }
        });
    }

    /**
     * Checks the live network state before showing the confirmation. deleteConversation then
     * checks the isConnected field.
     */
    private void clearChat() {
        isClearChatFromChatInfo = false;
        if (!AppUtils.isNetworkConnected(this)) {
            Toaster.shortToast(R.string.no_internet_connection);
            return;
        }
        AlertUtils.clearChat(this, new OnDialogListener() {
            @Override
            public void onPositiveClick() {
                deleteConversation();
            }

            @Override
            public void onNegativeClick() {

            }
        });

    }

    /**
     * After the server clears the chat, the local copy and the adapter are emptied and the
     * encryption notice is shown.
     */
    private void deleteConversation() {
        if (!isConnected) {
            Toaster.shortToast(R.string.no_internet_connection);
            return;
        }
        LoadingBar.showLoader(this, getString(R.string.deleting_conversation));
        ChatHelper.getInstance().clearChat(chatDialog, new TwoTypeListener<Boolean, QBResponseException>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                showEncrpytedMessage();
                LoadingBar.dismissDialog();
                clearLocalChatAndAdapter();
            }

            @Override
            public void onError(QBResponseException error) {
                super.onError(error);
                LoadingBar.dismissDialog();
                Toaster.shortToast(error.getMessage());
            }
        });
    }

    /**
     * Database rows are deleted on a background thread. The shared list is cleared and the adapter
     * refreshed on the main thread.
     */
    private void clearLocalChatAndAdapter() {
        Executors.newSingleThreadExecutor().execute(() -> {
            chatMessageDao.clearAllMsgByDialogId(chatDialog.getDialogId());
            mainHandler.post(() -> {
                chatMsgs.clear();
                adapter.notifyDataSetChanged();
            });
        });
    }

    /**
     * Current occupants are passed as already selected, so the contact picker can mark them.
     */
    private void goToPhoneContactActivityForAddingParticpents() {
        Intent intent = new Intent(this, PhoneContactList.class);
        intent.setAction("add_particpants_in_group");
        intent.putExtra("IS_PRIVATE_CHAT", isPrivateChat);
        intent.putExtra("create_group_chat", true);
        intent.putExtra("already_selected_members_list", new ArrayList<>(chatDialog.getOccupants()));
        startActivity(intent);
    }

    private void goToPhoneContactActivityForSelectingMembers() {
        Intent intent = new Intent(this, PhoneContactList.class);
        intent.setAction("CREATE_GROUP_CHAT");
        intent.putExtra("IS_PRIVATE_CHAT", isPrivateChat);
        intent.putExtra("create_group_chat", true);
        intent.putExtra("already_selected_members_list", new ArrayList<>(chatDialog.getOccupants()));
        startActivity(intent);
    }

    /**
     * The stored friend number has no '+', so one is added before handing it to the contacts app.
     */
    private void addToContact() {
        if (hasContactReadWritePermission()) {
            isContactPermissionGranted = true;
            saveContactInPhone("+" + FRIEND_NUMBER);
        }
    }

    /**
     * On API 23 and above, the insert screen is started for result code 8 and asked to finish once
     * saved. Older versions start it without a result, and onRestart re-reads the name through
     * isAddToContactSelected instead.
     */
    public void saveContactInPhone(String number) {
        isAddToContactSelected = true;
        if (Build.VERSION.SDK_INT > 22) {
            Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
            contactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
            contactIntent.putExtra("finishActivityOnSaveCompleted", true);
            startActivityForResult(contactIntent, 8);
        } else {
            Intent contactIntent = new Intent(Intent.ACTION_INSERT);
            contactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
            startActivity(contactIntent);
        }
    }

    /**
     * Coming back from another screen, the session is renewed and the first history page is
     * reloaded. A contact added meanwhile updates the friend's name.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e(TAG, "onRestart: call");
        sessionManager.login(new com.tallevo.helpers.StatusListener() {
            @Override
            public void onSuccess(QBUser user) {
                initChat(null);
                getMessages(true, true, 0L);
            }
        });
        if (isAddToContactSelected && isContactPermissionGranted) {
            setFriendNameAndSave();
        }
    }

    /**
     * Re-reads the friend's name from the phone contacts. A real name means the contact was saved.
     * The dialog is then marked allowed, the request bar hidden, the pair stored in the local
     * phonebook and the in-memory holder, and the contact list refreshed on the server.
     */
    private void setFriendNameAndSave() {
        if (AppUtils.checkContactsPermission(PrivateChatActivity.this)) {
            FRIEND_NAME = getContactNameByNumber(FRIEND_NUMBER);

            // The lookup returns the number itself when nothing matches, so equality means the
            // contact is still missing.
            if (FRIEND_NAME.equals(FRIEND_NUMBER)) {
                isNumberAvailableInContact = false;
            } else {
                setNewChatPermission("true");
                Utils.viewGone(ll_friend_request);
                Executors.newSingleThreadExecutor().execute(() -> {
                    TallevoDatabase.getInstance(PrivateChatActivity.this).phonebookDao().save(new Phonebook(FRIEND_NAME, FRIEND_NUMBER));
                });
                ContactHolder.getInstance().getPhonebook().put(FRIEND_NUMBER, FRIEND_NAME);
                UploadContactsToServer.refreshContacts(PrivateChatActivity.this, null);
                isNumberAvailableInContact = true;
            }
            tv_friend_name.setText(FRIEND_NAME);
        }
    }

    /**
     * With no fragment open, the chat is leaving: it either returns the updated dialog to the
     * caller or, when opened from a notification, records the dialog for unread handling and opens
     * MainActivity. An open bottom panel is then closed instead of finishing.
     */
    @Override
    public void onBackPressed() {
        if (stackHeight <= 0) {
            try {
                Utils.viewGone(rl_extra_layout);
                AppUtils.hideSoftKeyboard(this);
                rv_chat_list.requestLayout();
                if (!isIntentFromNotification) {
                    sendDialogId();
                } else {
                    SharedPrefsHelper.getInstance().save("set_dialog_unread_count", chatDialog.getDialogId());
                    MainActivity.startActivity(this);
                }
            } catch (Exception e) {
                MainActivity.startActivity(this);
            }
        }
        if (isBottomViewVisible) {
            hideBottomSheet();
        } else
            super.onBackPressed();
    }

    /**
     * Copies the last visible message into the dialog's last-message fields and returns the dialog
     * as the RESULT_OK data.
     */
    private void sendDialogId() {
        try {
            if (chatMsgs.getSize() > 0) {
                QBChatMessage chatMessage = chatMsgs.getMsgByPosition(chatMsgs.getSize() - 1);
                chatDialog.setLastMessage(chatMessage.getBody());
                chatDialog.setLastMessageUserId(chatMessage.getSenderId());
                chatDialog.setLastMessageDateSent(chatMessage.getDateSent());
                chatDialog.setUpdatedAt(new Date(chatMessage.getDateSent()));
            }
        } catch (Exception e) {

        }

        Intent resultIntent = new Intent();
        resultIntent.putExtra("QB_CHAT_DIALOG", chatDialog);
        setResult(RESULT_OK, resultIntent);
    }

    /**
     * Builds the chat list. Stacking from the end keeps the newest messages at the bottom. It adds
     * date headers and sticky headers, then attaches ReplyHelper's swipe gesture for replies
     * before setting the adapter.
     */
    private void setChatAdapter() {
        replyViews = new SparseArray<>();
        replyViews.put(ReplyHelper.TEXT, ll_text_reply);
        WrapContentLinearLayoutManager wrapContentLinearLayoutManager = new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        wrapContentLinearLayoutManager.setStackFromEnd(true);
        rv_chat_list.setLayoutManager(wrapContentLinearLayoutManager);
        rv_chat_list.addItemDecoration(new HeaderDecoration(this, rv_chat_list));
        rv_chat_list.addItemDecoration(new StickyRecyclerHeadersDecoration(adapter));
        rv_chat_list.getRecycledViewPool().clear();
        replyHelper = new ReplyHelper(this, FRIEND_NUMBER, FRIEND_NAME, false, et_msg, new StatusListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                hideBottomSheet();
            }
        });

        replyHelper.setMainReplyView(ll_reply_view);
        replyHelper.setReplYViews(replyViews);

        ItemTouchHelper.SimpleCallback simpleItemTouchCallback =
                replyHelper.getItemTouchHelper();

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleItemTouchCallback);
        itemTouchHelper.attachToRecyclerView(rv_chat_list);
        adapter.setFriendName(FRIEND_NAME);
        rv_chat_list.setAdapter(adapter);
    }

    /**
     * Opens the full-screen zoom view for a tapped image, measuring the tapped view's bounds in
     * rl_root's coordinates first.
     */
    @Override
    public void onQBMessageImageClick(Bitmap bitmap, LinearLayout mainReplyView, QBAttachment attachment) {
        Rect startBounds = new Rect();
        mainReplyView.getDrawingRect(startBounds);
        rl_root.offsetDescendantRectToMyCoords(mainReplyView, startBounds);
        int startTop = startBounds.bottom;
        Utils.viewVisible(fl_expand_image);
        int finalTop = startBounds.right;
        int duration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        new ImageZoomInOut(this, expanded_image, bitmap, duration, fl_expand_image, attachment);
    }

    @BindView(R.id.chronometer)
    Chronometer chronometer;


    @BindView(R.id.rl_extra_layout)
    RelativeLayout rl_extra_layout;

    @BindView(R.id.ll_bottom_sheet)
    LinearLayout ll_bottom_sheet;

    @BindView(R.id.ll_typing_window)
    LinearLayout ll_typing_window;


    @BindView(R.id.ll_attactments)
    LinearLayout ll_attactments;

    /**
     * Replaces the adapter with a new one bound to the same dialog. The recycled view pool is
     * cleared so old view holders are not reused.
     */
    private void setAdatper() {
        adapter = new QBMessageAdapter(PrivateChatActivity.this, rv_chat_list, chatDialog);
        adapter.setPaginationHistoryListener(this);
        rv_chat_list.getRecycledViewPool().clear();
        rv_chat_list.setAdapter(adapter);
    }

    /**
     * Applies a fetched history page. It marks every fetched message SENT ("1"), adds the page on
     * the UI thread, flushes buffered messages the first time, resends unsent ones, and finishes a
     * reconnect with a full refresh 750 ms later.
     */
    private void actionAfterSettingGroupUsers(List<QBChatMessage> messages, boolean isClearPrevious) {

        wasReconnecting = isReconnecting;
        Log.e(TAG, "onSuccess: call 1");
        // A short page is the last one. Example: 12 messages, fewer than 30, stops further server
        // paging.
        if (messages.size() < 30) {
            isMoreChatAvailable = false;
        }
        // The page is reversed before it is added to the list.
        Collections.reverse(messages);
        for (QBChatMessage messages1 : messages) {
            messages1.setProperty("msg_status", "1");
        }
        Log.e(TAG, "onSuccess: call 2 ");
        // When the page is larger than what the adapter shows, the adapter is rebuilt before the
        // page is added.
        if (adapter.getItemCount() < messages.size()) {
            setAdatper();
        }
        runOnUiThread(() -> adapter.addToList(messages, mainHandler, isClearPrevious));
        // The first page also flushes messages buffered by showMessage. Every page then replays
        // unsendMsgMap.
        if (!checkAdapterInit) {
            checkAdapterInit = true;
            addDelayedMessagesToAdapter();
            addUnsendMessages();
        } else {
            addUnsendMessages();
        }
        hideLoadMoreChat();
        isGetMessageInProgess = false;
        // After a reconnect reload that cleared the previous list, the list is refreshed and
        // scrolled to the newest message once, and the flag is cleared.
        mainHandler.postDelayed(() -> {
            if (isClearPrevious && isReconnecting) {
                isReconnecting = false;
                adapter.notifyDataSetChanged();
                rv_chat_list.scrollToPosition(chatMsgs.getSize() - 1);
            }
        }, 750L);

    }

    /**
     * Calls the listener immediately, with no other work.
     */
    private void setGroupUser(ArrayList<QBChatMessage> chatMessages, StatusListener<Void> voidStatusListener) {
        voidStatusListener.onSuccess(null);
    }

    /**
     * Shows the status bar with a spinner and the "loading" text. Posting to ll_status keeps it on
     * the UI thread.
     */
    private void showLoadMoreChat() {
        ll_status.post(() -> {
            Utils.viewVisible(ll_status, progressBar, tv_connection_status);
            if (tv_connection_status != null) {
                tv_connection_status.setText(R.string.loading);
            }
        });
    }

    private void hideLoadMoreChat() {
        Utils.viewGone(ll_status, progressBar, tv_connection_status);
    }

    /**
     * Asks the REST API to mark messages in this dialog as read, passing null for the message ids
     * and no callback.
     */
    private void markAllMsgAsRead() {
        QBRestChatService.markMessagesAsRead(chatDialog.getDialogId(), null).performAsync(null);
    }

    /**
     * Resolves a dialog id to a dialog. It first tries the local database on a background thread.
     * If that finds nothing and the device is online, it asks the server. A server error closes
     * the activity.
     */
    private class LoadMsg extends AsyncTask<Void, Void, Void> {
        String chatDialogId;

        public LoadMsg(String chatDialogId) {
            this.chatDialogId = chatDialogId;
        }

        /**
         * Runs off the UI thread and writes chatDialog directly. onPostExecute reads it back on
         * the UI thread.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            chatDialog = DialogTransformUtils.createQBChatDialogFromLocalDialog(dialogDao.findDialogById(chatDialogId));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (chatDialog != null) {
                occupantsList = new ArrayList<>(chatDialog.getOccupants());
                findDialogChatAndLoadFromLocalDB(chatDialog.getDialogId());
                processAfterFindDialog();
            } else {
                if (!AppUtils.isNetworkConnected(PrivateChatActivity.this)) {
                    Toaster.shortToast(R.string.no_internet_connection);
                    return;
                }
                ChatHelper.getInstance().getDialogById(chatDialogId, new QBEntityCallback<QBChatDialog>() {
                    @Override
                    public void onSuccess(QBChatDialog dialog, Bundle args) {
                        chatDialog = dialog;
                        occupantsList = new ArrayList<>(chatDialog.getOccupants());
                        findDialogChatAndLoadFromLocalDB(chatDialog.getDialogId());
                        processAfterFindDialog();
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        // The screen cannot work without a dialog, so it closes.
                        finish();
                        Log.e(TAG, "LoadMsg-> onError: " + e.getErrors() + " -- " + e.getHttpStatusCode());
                        Toaster.shortToast(getString(R.string.err_something_went_wrong));
                    }
                });
            }
        }
    }


    /**
     * Reacts to a local broadcast saying a dialog changed. Broadcasts for other dialogs are
     * ignored. For this one, chatDialog is reloaded from the database on a background thread.
     */
    private DialogUpdateReceiver.OnDialogUpdatedListener dialogUpdatedListener = dialogUpdatedId -> {
        Executors.newSingleThreadExecutor().execute(() -> {
            if (!TextUtils.equals(chatDialog.getDialogId(), dialogUpdatedId)) {
                return;
            }
            QBDialog localDialog = dialogDao.findDialogById(dialogUpdatedId);
            if (localDialog != null) {
                chatDialog = DialogTransformUtils.createQBChatDialogFromLocalDialog(localDialog);
            }
        });
    };

    /**
     * Replaces the dialog, persists it through the view model, and binds a fresh adapter to it.
     */
    @Override
    public void onDialogUpdate(QBChatDialog qbChatDialog) {
        this.chatDialog = qbChatDialog;
        viewModel.updateQbDialog(this.chatDialog);
        adapter = new QBMessageAdapter(PrivateChatActivity.this, rv_chat_list, this.chatDialog);
        adapter.setPaginationHistoryListener(this);
        rv_chat_list.getRecycledViewPool().clear();
        rv_chat_list.setAdapter(adapter);
    }

    /**
     * Each map entry is a file path and its caption, and each is uploaded separately.
     */
    @Override
    public void onMediaItemSelected(Map<String, String> mediaFilePaths) {
        if (mediaFilePaths == null || mediaFilePaths.size() == 0) return;
        for (Map.Entry<String, String> entry : mediaFilePaths.entrySet()) {
            upload(entry.getKey(), entry.getValue());
        }
    }

    private void upload(String filePath, String caption) {
        try {
            // The extension match is case-sensitive. Only lower-case jpeg, jpg or png names are
            // sent as images; other existing files are compressed and sent as video.
            if (filePath.endsWith("jpeg") || filePath.endsWith("jpg") || filePath.endsWith("png")) {
                checkLoginAndUploadFile(filePath, 0, "image", TextUtils.isEmpty(caption) ? "Image attachment" : caption);
            } else {
                if (!new File(filePath).exists()) {
                    Toaster.shortToast("File not found...");
                    return;
                }
                compressVideo(filePath, caption);
            }
        } catch (Exception e) {
            Toaster.shortToast(R.string.err_something_went_wrong);
        }
    }

    /**
     * Turns forwarding off and, after 250 ms, rebinds every row and scrolls to the newest message.
     */
    @Override
    public void onRefreshList() {
        disableForward();
        mainHandler.postDelayed(() -> {
            adapter.notifyDataSetChanged();
            scrollMessageListDown();
        }, 250L);
    }

    /**
     * Ignored while the screen is paused. The indicator is updated 1500 ms later with whatever the
     * flag is at that moment, so a stop event inside that window takes effect.
     */
    @Override
    public void processUserIsTyping(String dialog_id, Integer senderId) {
        Log.e(TAG, "processUserIsTyping: " + dialog_id);
        if (!isActivityOpen) {
            return;
        }
        if (!MY_FRIEND_QB_USER_ID.equals(senderId)) {
            isOpponentTypingNow = true;
        } else {
            isOpponentTypingNow = false;
        }
        new Handler().postDelayed(this::changeOpponentTypingStatus, 1500L);
    }

    @Override
    public void processUserStopTyping(String dialog_id, Integer senderId) {
        Log.e(TAG, "processUserStopTyping: " + dialog_id);
        if (!isActivityOpen) {
            return;
        }
        isOpponentTypingNow = false;
        new Handler().postDelayed(this::changeOpponentTypingStatus, 1500L);
    }

    /**
     * The first callback, at count 0, reloads only on an offline-to-online change, so a receiver
     * firing at startup while already online reloads nothing. Later callbacks copy the state, and
     * on reconnection reset paging and reload.
     */
    @Override
    public void onConnectionChange(boolean isConnected) {
        if (isConnected)
            NotificationManagerHelper.clearNoInternetNotification(this);
        if (NETWORK_CHANGE_COUNT == 0) {
            if (!this.isConnected && isConnected) {
                this.isConnected = true;
                skipPagination = 0;
                isReconnecting = true;
                processAfterFindDialog();
            }
            NETWORK_CHANGE_COUNT += 1;
        } else if (NETWORK_CHANGE_COUNT >= 1) {
            // From the second callback on, an offline state is stored, so sends are marked
            // NOT_SENT until the network returns.
            this.isConnected = isConnected;
            if (isConnected) {
                skipPagination = 0;
                isReconnecting = true;
                processAfterFindDialog();
                NETWORK_CHANGE_COUNT += 1;
            }
        }
    }

    /**
     * Called by the adapter for older messages. Online, it fetches the server page older than the
     * first shown message. Offline, it reads older rows from the local database while a full local
     * page suggests more exist.
     */
    @Override
    public void downloadMore() {
        if (isMoreChatAvailable && isConnected) {
            getMessages(false, false, chatMsgs.getMsgByPosition(0).getDateSent());
        } else if (moreOfflineDataAvailable && !isConnected) {
            offlineLoadMore();
        }
    }

    /**
     * Reads cached messages older than the first shown message on a background thread and adds
     * them in reversed order. A result of exactly 50 leaves local paging enabled.
     */
    private void offlineLoadMore() {
        String dialog_id = chatDialog.getDialogId();
        long dateSend = chatMsgs.getMsgByPosition(0).getDateSent();
        Executors.newSingleThreadExecutor().execute(() -> {
            ArrayList<QBChatMessage> chatMessagesList = new ArrayList<>(ChatMessages.convertListLocalToQBChatMessage(chatMessageDao.getAllMsgWithDialogId(dialog_id, dateSend)));
            Collections.reverse(chatMessagesList);
            moreOfflineDataAvailable = chatMessagesList.size() == 50;
            adapter.addToList(chatMessagesList, mainHandler, false);
        });
    }

    /**
     * Chat info already cleared the dialog on the server. This resets its last-message fields and
     * unread count and empties the local store and the list.
     */
    @Override
    public void clearLocalMsgAndAdapter(QBChatDialog qbChatDialog) {
        this.chatDialog = qbChatDialog;
        chatDialog.setLastMessageDateSent(0L);
        chatDialog.setLastMessage("");
        chatDialog.setLastMessageUserId(0);
        chatDialog.setUnreadMessageCount(0);
        isClearChatFromChatInfo = true;
        clearLocalChatAndAdapter();
    }

    @Override
    public void addOnSuccessClearChat(IChatMoreInfo chatMoreInfo) {
        this.chatMoreInfo = chatMoreInfo;
    }

    @Override
    public void removeOnSuccessClearChat(IChatMoreInfo chatMoreInfo) {
        this.chatMoreInfo = null;
    }

    /**
     * Typing events from the dialog listener. The indicator counts the sender as typing only when
     * the sender is the dialog's recipient. A stop event hides it at once.
     */
    private class TypingListener implements QBChatDialogTypingListener {
        @Override
        public void processUserIsTyping(String dialog_id, Integer senderId) {
            try {
                if (chatDialog != null && chatDialog.getRecipientId() != null && chatDialog.getRecipientId().equals(senderId)) {
                    isOpponentTypingNow = true;
                } else {
                    isOpponentTypingNow = false;
                }
                canUpdateTypingStatus();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void processUserStopTyping(String dialog_id, Integer senderId) {
            Utils.viewInvisile(tv_typing_indicator);
        }
    }

    /**
     * Runs on the Timer thread TYPING_DELAY ms after the last keystroke and sends the stop-typing
     * notice.
     */
    private class TypingTimerTask extends TimerTask {
        @Override
        public void run() {
            isTypingNow = false;
            sendTypingStatus();
        }
    }

    /**
     * Applies the typing flag only when more than 1000 ms have passed since the last event, so
     * rapid repeats do not flicker. The first event after the timer hid the indicator shows it at
     * once. Each event moves baseTimeStamp, which keeps cancelTimer from hiding the indicator for
     * another 1500 ms.
     */
    private synchronized void canUpdateTypingStatus() {
        long timeStamp = System.currentTimeMillis();
        if (timeStamp - baseTimeStamp > 1000) {
            changeOpponentTypingStatus();
            isFirstChat = false;
        }
        if (isFirstChat) {
            Utils.viewVisible(tv_typing_indicator);
            isFirstChat = false;
        }
        baseTimeStamp = timeStamp;
    }

    /**
     * Shows or hides the indicator from isOpponentTypingNow. It is synchronized with
     * canUpdateTypingStatus because both run from different callbacks.
     */
    private synchronized void changeOpponentTypingStatus() {
        Log.d(TAG, "Typing Status: " + isOpponentTypingNow);
        if (isOpponentTypingNow) {
            Utils.viewVisible(tv_typing_indicator);
        } else {
            Utils.viewInvisible(tv_typing_indicator);
        }
    }

    /**
     * Adds buffered messages the adapter does not already contain. The check uses equals on the
     * adapter's list.
     */
    private void addDelayedMessagesToAdapter() {
        if (unShownMessages != null && !unShownMessages.isEmpty()) {
            List<QBChatMessage> currentAdapterList = adapter.getList();
            for (QBChatMessage unShownMessage : unShownMessages) {
                if (!currentAdapterList.contains(unShownMessage)) {
                    adapter.add(unShownMessage);
                }
            }
        }
    }

    private View.OnClickListener addToContactNewChatRequest = v ->
            addToContact();

    /**
     * Needs a connection. The dialog's isAllowed value is set to "block" when the button is
     * tapped. Confirming sets it again and blocks the user through Privacy.
     */
    private View.OnClickListener blockNewChatRequest = v -> {
        if (!isConnected) {
            Toaster.shortToast(ResourceUtils.getString(R.string.no_internet_connection));
            return;
        }
        setNewChatPermission("block");
        AlertUtils.blockUnblockContact(this, false, new OnDialogListener() {
            @Override
            public void onPositiveClick() {
                setNewChatPermission("block");
                Privacy.getInstance().blockUser(String.valueOf(MY_FRIEND_QB_USER_ID), new StatusListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean isBlocked) {
                    }
                });
            }

            @Override
            public void onNegativeClick() {
            }
        });
    };

    /**
     * Marks the request as skipped on the server. The bar is hidden when the update succeeds.
     */
    private View.OnClickListener skipNewChatRequest = v -> {
        setNewChatPermission("skip");

    };

    /**
     * Rebuilds the custom data with the unchanged "number" string and a new "isAllowed" value,
     * then saves the dialog. On success it stores the dialog locally and hides the request bar.
     * Offline it only shows a toast.
     */
    private void setNewChatPermission(String allowedBy) {
        if (!isConnected) {
            Toaster.shortToast(ResourceUtils.getString(R.string.no_internet_connection));
            return;
        }
        try {
            QBDialogCustomData customData = chatDialog.getCustomData();
            QBDialogCustomData customObject = new QBDialogCustomData("PrivateDialog");
            customObject.putString("number", customData.getString("number"));
            customObject.putString("isAllowed", allowedBy);
            chatDialog.setCustomData(customObject);
            ChatHelper.getInstance().updateDialog(chatDialog, new QBEntityCallback<QBChatDialog>() {
                @Override
                public void onSuccess(QBChatDialog qbChatDialog, Bundle bundle) {
                    try {
                        viewModel.updateQbDialog(qbChatDialog);
                        chatDialog = qbChatDialog;
                        Utils.viewGone(ll_friend_request);

                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(QBResponseException e) {
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Puts every queued unsent message back in the list if missing, then resends each one not
     * already being resent.
     */
    private void addUnsendMessages() {
        // Iterating a sorted copy keeps the loop unaffected when send callbacks remove entries
        // from unsendMsgMap.
        for (Map.Entry<String, QBChatMessage> msg : new TreeMap<>(unsendMsgMap).entrySet()) {
            if (!adapter.getList().contains(msg.getValue())) {
                adapter.add(msg.getValue());
            }
            // The set's add returns false while a key is still in flight, so each message has at
            // most one resend running.
            if (resendingKeys.add(msg.getKey())) {
                sendChatMessage(msg.getValue(), true);
            }
        }
    }

    @Override
    public void sendGroupLeaveMessage() {

    }

    @Override
    public void onVCF_FileCreated(String extractedContentPaths) {
        checkLoginAndUploadFile(extractedContentPaths, 0, "Contact", "Contact attachment");
    }

    /**
     * Writes the new status onto the message, then updates its existing row or appends it when no
     * row has the same key.
     */
    private void notifyMsgInAdapter(QBChatMessage chatMessage, String status) {

        chatMessage.setProperty("msg_status", status);
        checkIfExist(chatMessage, new StatusListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (!data) {
                    chatMsgs.getMsgs().add(chatMessage);
                    adapter.notifyItemInserted(chatMsgs.getSize() - 1);
                }
            }
        });
    }

    private int checkIndex = 0;

    /**
     * Searches from the newest row for a row with the same key. On a match, it leaves the row
     * alone if the incoming message already carries read or delivered ids; otherwise it replaces
     * the row. Either way it reports true. Reaching index 0 without a match reports false.
     */
    private void checkIfExist(QBChatMessage chatMessage, StatusListener<Boolean> statusListener) {
        for (checkIndex = chatMsgs.getMsgs().size() - 1; checkIndex >= 0; checkIndex--) {
            if (TextUtils.equals(getKey(chatMsgs.getMsgs().get(checkIndex)), getKey(chatMessage))) {
                if (checkIfAlreadyReadOrDelivered(chatMessage)) {
                    statusListener.onSuccess(true);
                    break;
                }
                chatMsgs.getMsgs().set(checkIndex, chatMessage);
                adapter.notifyItemChanged(checkIndex);
                statusListener.onSuccess(true);
                break;
            }
            if (checkIndex == 0) {
                statusListener.onSuccess(false);
            }
        }
    }


    /**
     * True when the message lists any reader or any recipient it was delivered to.
     */
    private boolean checkIfAlreadyReadOrDelivered(QBChatMessage chatMessage) {
        if (chatMessage.getReadIds() != null && chatMessage.getReadIds().size() > 0 || chatMessage.getDeliveredIds() != null && chatMessage.getDeliveredIds().size() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Sends read receipts, only while connected, for messages from others that do not yet list the
     * current user as a reader.
     */
    private void setMessagesRead(ArrayList<QBChatMessage> chatMessages1) {
        if (!isConnected) return;
        for (QBChatMessage messages1 : chatMessages1) {
            if (!messages1.getSenderId().equals(MY_QB_USER_ID)) {
                if (!messages1.getReadIds().contains(MY_QB_USER_ID))
                    chatDialog.readMessage(messages1, null);
            }
        }
    }

    /**
     * Handles incoming chat messages for the dialog. Repeats of the last id are dropped. While the
     * screen is open, the message is marked read and the current user is removed from the
     * clear-chat list. The user's own messages are not added here, because sending already put
     * them in the list.
     */
    private class ChatMessageListener extends QbChatDialogMessageListenerImp {
        @Override
        public void processMessage(String dialogId, QBChatMessage chatMessage, Integer senderId) {
            if (TextUtils.equals(preProcessMsg, chatMessage.getId())) {
                return;
            }
            hideEncrpytedMessage();
            preProcessMsg = chatMessage.getId();
            Log.e(TAG, "processMessage() called with: dialogId = [" + dialogId + "], qbChatMessage = [" + chatMessage.getBody() + "], senderId = [" + senderId + "]");
            if (isActivityOpen) {
                setClearChatDialogFalse();
                if (chatMessage.isMarkable()) {
                    chatDialog.readMessage(chatMessage, null);
                }
            }
            if (!MY_QB_USER_ID.equals(senderId)) {
                showMessage(chatMessage);
            }
            preProcessMsg = chatMessage.getId();
        }

        @Override
        public void processError(String dialogId, QBChatException e, QBChatMessage chatMessage, Integer senderId) {
            Log.d(TAG, "processError() called with: s = [" + dialogId + "]\ne = [" + e.getMessage() + "]\nqbChatMessage = [" + chatMessage + "]\ninteger = [" + senderId + "]");
        }
    }
}
