/*
 * Runs a QuickBlox group chat screen: it finds the dialog through the launching intent, the local
 * Room database or the server, shows cached messages first, then logs in, joins the group and
 * loads server history in pages of 30. Messages live in the QBMsgs singleton list, whose indexes
 * are also used as adapter positions. Outgoing messages stay in unsendMsgMap, keyed by message id,
 * until a send callback succeeds, and addUnsendMessages resends them after a join or reconnect.
 * Dialog listeners are attached in onResume and removed in onPause, which also saves the messages
 * and the dialog locally.
 */
package com.tallevo.Messages.qb_msgs.newDialogsActivity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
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
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SimpleSQLiteQuery;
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
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.QBProgressCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.model.QBUser;
import com.tallevo.Dashboard.MainActivity;
import com.tallevo.Messages.Channels.PhoneContacts.PhoneContactList;
import com.tallevo.Messages.Channels.PhoneContacts.db.ContactHolder;
import com.tallevo.Messages.Channels.PhoneContacts.db.Phonebook;
import com.tallevo.Messages.Channels.chatList.db.DialogTransformUtils;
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
import com.tallevo.Messages.ChatHistory.SendContactCard.SendContactCardActivity;
import com.tallevo.Messages.ChatHistory.SendContactCard.SendContactFragment;
import com.tallevo.Messages.ChatHistory.saveChatMessages.SaveChatMessages;
import com.tallevo.Messages.chatViews.LeftSideCallNotification;
import com.tallevo.Messages.chatViews.RightSideCallNotification;
import com.tallevo.Messages.privacy.Privacy;
import com.tallevo.Messages.qb_msgs.ChatMoreOptionDialog;
import com.tallevo.Messages.qb_msgs.FragmentHelper;
import com.tallevo.Messages.qb_msgs.Group;
import com.tallevo.Messages.qb_msgs.GroupUserModel;
import com.tallevo.Messages.qb_msgs.IQBChatListener;
import com.tallevo.Messages.qb_msgs.QBChatActivityViewModel;
import com.tallevo.Messages.qb_msgs.QBMessageAdapter;
import com.tallevo.Messages.qb_msgs.QBMsgs;
import com.tallevo.Messages.qb_msgs.WrapContentLinearLayoutManager;
import com.tallevo.Messages.qb_msgs.chatInfo.IChatMoreInfo;
import com.tallevo.Messages.qb_msgs.chatInfo.groupChatInfo.GroupChatInfoFragment;
import com.tallevo.Messages.qb_msgs.db_msg.ChatMessageDao;
import com.tallevo.Messages.qb_msgs.db_msg.ChatMessages;
import com.tallevo.Messages.qb_msgs.forwardMessage.ForwardMessage;
import com.tallevo.Messages.qb_msgs.forwardMessage.ForwardMessageFragment;
import com.tallevo.Messages.qb_msgs.forwardMessage.RefreshList;
import com.tallevo.Messages.qb_msgs.listeners.CustomGalleryListener;
import com.tallevo.Messages.qb_msgs.listeners.PaginationHistoryListener;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.Messages.qb_msgs.listeners.StatusListeners;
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
import com.tallevo.helpers.ErrorUtils;
import com.tallevo.helpers.LoadingBar;
import com.tallevo.helpers.QBUserSessionManager;
import com.tallevo.helpers.RealPathUtil;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.helpers.SoftKeyboard;
import com.tallevo.helpers.Utils;
import com.tallevo.helpers.VideoCompressor;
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
import com.tallevo.quickBlox.helpers.SetGroupChatImage;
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

public class GroupChatActivity extends PermissionActivity implements RefreshList, OnContactSendListener, OnQbMessageClickListener, QBChatDialogTypingListener, ChatNetworkReciever.Listener, PopupMenu.OnMenuItemClickListener, IQBChatListener, CustomGalleryListener, DialogUpdateReceiver.OnDialogUpdatedListener, OnStickerClickListener, PaginationHistoryListener {

    /**
     * Last message ids seen by the listener callbacks. processMessageSent, processMessageFailed
     * and processMessage each compare the incoming id with their stored value and return early on
     * a match, so a repeated callback for the same message is handled once. The fields are static,
     * so the remembered ids carry over to later instances of this activity, and a message whose id
     * matches one seen in an earlier instance is also skipped.
     */
    private static String previousMsgId = "";
    private static String preDeliveredId = "";
    private static String preReadId = "";
    private static String preMessageSentId = "";
    private static String preMessageSenNottId = "";
    private static String preProcessMsg = "";
    @BindView(R.id.botttom_view)
    LinearLayout botttom_view;
    @BindView(R.id.iv_hamburger)
    ImageView iv_hamburger;
    @BindView(R.id.ll_status)
    LinearLayout ll_status;
    @BindView(R.id.ic_back)
    ImageView iv_back;
    @BindView(R.id.pulsator)
    PulsatorLayout pulsatorAudioView;
    @BindView(R.id.expanded_image)
    ImageView expanded_image;
    @BindView(R.id.chronometer)
    Chronometer chronometer;
    @BindView(R.id.rl_emojilayout)
    RelativeLayout rl_emojilayout;
    @BindView(R.id.tablayout_stickers)
    TabLayout tablayout_stickers;
    @BindView(R.id.stickers_view_pager)
    ViewPager stickers_view_pager;
    /**
     * Shared message store taken from QBMsgs.getInstance() in initObjects. Code in this activity
     * treats its indexes as adapter positions, for example chatMsgs.getMsgs().set(i, m) followed
     * by adapter.notifyItemChanged(i), so rows must only be inserted or removed in step with an
     * adapter notification.
     */
    QBMsgs chatMsgs;
    @BindView(R.id.ll_attactments)
    LinearLayout ll_attactments;
    @BindView(R.id.ll_bottom_sheet)
    LinearLayout ll_bottom_sheet;
    @BindView(R.id.rl_audio_recording)
    RelativeLayout rl_audio_recording;
    @BindView(R.id.rl_extra_layout)
    RelativeLayout rl_extra_layout;
    @BindView(R.id.rl_root)
    FrameLayout rl_root;
    @BindView(R.id.ll_reply_view)
    LinearLayout ll_reply_view;
    @BindView(R.id.ll_text_reply)
    LinearLayout ll_text_reply;
    @BindView(R.id.layout_profile_pic)
    RelativeLayout layout_profile_pic;
    @BindView(R.id.iv_pc_img)
    CircleImageView civUserProfile;
    @BindView(R.id.iv_gm_1)
    CircleImageView civGroupImage1;
    @BindView(R.id.iv_gm_2)
    CircleImageView civGroupImage2;
    @BindView(R.id.rl_group_chat_image)
    RelativeLayout rl_group_chat_image;
    @BindView(R.id.ll_friend_request)
    LinearLayout ll_friend_request;
    @BindView(R.id.rl_forward_window)
    RelativeLayout rl_forward_window;
    @BindView(R.id.tv_selected_msg_count)
    TextView tv_selected_msg_count;
    /**
     * Popup built fresh on each hamburger tap in loadPopUpMenu; its item ids are the int constants
     * declared below.
     */
    PopupMenu menu;
    /**
     * Milliseconds without a keystroke before TypingTimerTask sends the stop-typing notification.
     */
    private final long TYPING_DELAY = 700;
    /**
     * REQUEST_CAMERA and REQUEST_VIDEO_CAPTURE are startActivityForResult codes checked in
     * onActivityResult. The remaining values are PopupMenu item ids matched in onMenuItemClick,
     * and loadPopUpMenu adds only CREATE_GROUP, ADD_PARTICIPANTS and GROUP_INFO.
     */
    private final int REQUEST_CAMERA = 1003, REQUEST_VIDEO_CAPTURE = 1002, TALLEVO_CALL = 1, CREATE_GROUP = 2,
            CLEAR_CHAT = 3, ADD_TO_CONTACT = 4, ADD_PARTICIPANTS = 5, GROUP_INFO = 6, UNBLOCK = 7, BLOCK = 8, PRIVATE_CHAT_INFO = 9;
    /**
     * Values written to the "msg_status" message property. A new outgoing message gets SENDING
     * when isConnected is true and NOT_SENT otherwise, and notifyMsgInAdater later overwrites it
     * with SENT or NOT_SENT from the send callbacks.
     */
    private final String TAG = "GroupChatActivity", NOT_SENT = "-1", SENT = "1", DELIVERED = "2", READ = "3", SENDING = "-2";
    private EditText et_msg;
    private ImageView iv_send_msg, iv_mike;
    private RecyclerView rv_chat_list;
    private QBMessageAdapter adapter;
    /**
     * True while a loadChatHistory request is running. getMessages returns early while it is set,
     * and showMessage uses it together with checkAdapterInit to hold back live messages until the
     * first page is in the adapter.
     */
    private boolean isGetMessageInProgess = false;
    /**
     * Offset passed to loadChatHistory. getMessages adds 30 right after it issues a request and
     * subtracts 30 again on error. Reconnects, onConnectionChange and onPause reset it to 0.
     */
    private int skipPagination = 0;
    private QbChatAcivityAnimationHelper animationHelper;
    private QBChatDialog chatDialog;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    @BindView(R.id.tv_typing_indicator)
    TextView tv_typing_indicator;
    @BindView(R.id.ll_typing_window)
    LinearLayout ll_typing_window;
    private RelativeLayout rl_encryption_msg;
    /**
     * Counts connectivity callbacks handled by onConnectionChange. The first callback is treated
     * differently from later ones (see that method).
     */
    private int NETWORK_CHANGE_COUNT = 0;
    /**
     * Receives the chat service's outcome for messages this user sent in the dialog, and turns it
     * into a push notification and a status update on the matching row.
     */
    QBChatDialogMessageSentListener messageSentListener = new QBChatDialogMessageSentListener() {
        @Override
        public void processMessageSent(String dialogId, QBChatMessage qbChatMessage) {
            // A repeat callback for the message that was just handled is ignored.
            if (Objects.equals(preMessageSentId, qbChatMessage.getId())) {
                return;
            }
            hideEncryptedMessage();
            // processMessages holds messages whose direct send callback already succeeded, and the
            // server confirmation ends their tracking here.
            processMessages.remove(getKey(qbChatMessage));
            preMessageSentId = qbChatMessage.getId();
            // Privacy decides whether recipients are pushed at all and which occupant ids get the
            // push; the push itself is sent only from the asynchronous callback.
            Privacy.getInstance().getGroupMsgNotificationIds(chatDialog, new StatusListeners<Boolean, Set<Integer>>() {
                @Override
                public void onSuccess(Boolean skipNotification, Set<Integer> recipientIds) {
                    if (!skipNotification) {
                        PushNotificationSender.sendGroupChatNotification(chatDialog, new ArrayList<>(recipientIds), qbChatMessage);
                    }
                }
            });
            Log.e(TAG, "processMessageSent: ------> " + wasReconnecting + " -- size-> " + unsendMsgMap.size());
            // After a history reload triggered by a reconnect (wasReconnecting is copied from
            // isReconnecting in actionAfterSettingGroupUsers), the keyboard is toggled once when
            // exactly one tracked message remains, and the flag is then cleared so this happens
            // once per reconnect.
            if (wasReconnecting && processMessages.size() == 1) {
                if (softKeyboard.isKeyboardShowing()) {
                    softKeyboard.closeSoftKeyboard();
                } else {
                    softKeyboard.openSoftKeyboard();
                    et_msg.requestFocus();
                }
                wasReconnecting = false;
            }
            Log.e(TAG, "processMessageSent() called with: dateSent = [" + qbChatMessage.getDateSent() + "], qbChatMessage = [" + qbChatMessage.getBody() + "]");
            // Marks the message SENT and either updates its existing row, matched by id, or
            // appends it when no row has that id.
            notifyMsgInAdater(qbChatMessage, SENT);
        }

        @Override
        public void processMessageFailed(String dialogId, QBChatMessage qbChatMessage) {
            if (Objects.equals(preMessageSenNottId, qbChatMessage.getId())) {
                return;
            }
            hideEncryptedMessage();
            Log.e(TAG, "processMessageFailed() called with: dialogId = [" + dialogId + "], qbChatMessage = [" + qbChatMessage.getBody() + "]");
            preMessageSenNottId = qbChatMessage.getId();
            if (!unsendMsgMap.containsKey(getKey(qbChatMessage))) {
                unsendMsgMap.put(getKey(qbChatMessage), qbChatMessage);
            }
            notifyMsgInAdater(qbChatMessage, NOT_SENT);
        }
    };
    /**
     * Created lazily in setChatDialogListeners and reused, so remove-then-add there always acts on
     * the same instance.
     */
    private ChatMessageListener chatMessageListener;
    @BindView(R.id.iv_attachment)
    ImageView iv_attachment;
    @BindView(R.id.iv_emoji)
    ImageView iv_emoji;

    @BindView(R.id.tv_connection_status)
    TextView tv_connection_status;
    @BindView(R.id.tv_friend_name)
    TextView tv_friend_name;
    @BindView(R.id.fl_expand_image)
    RelativeLayout fl_expand_image;
    @BindView(R.id.rl_bar)
    AppBarLayout rl_bar;
    /**
     * Intent captured in onCreate; onNewIntent passes its own intent straight to
     * checkIntentAndProcessFurther instead of replacing this field.
     */
    private Intent intent;
    private Unbinder unbinder;
    private String externalId;
    private ArrayList<QBChatMessage> chatMessages;
    private List<QBChatMessage> uploadingMedia;
    private ViewGroup.MarginLayoutParams rvChatLayoutParams;
    private QMUserDao userDao;
    /**
     * Maps a ReplyHelper reply type to the view that shows it; setChatAdapter fills it with the
     * text reply view and hands it to ReplyHelper.
     */
    private SparseArray<View> replyViews;
    /**
     * isAddToContactSelected is set when the contacts insert screen is opened, so onRestart knows
     * to refresh the name. isBottomViewVisible tells onBackPressed whether the first back press
     * should only close the emoji or attachment panel.
     */
    private Boolean isAddToContactSelected = false, isNumberAvailableInContact = false, isActivityOpen = false, isBottomViewVisible = false;
    private SoftKeyboard softKeyboard;
    private QBUser currentQbUser;
    private QBMessageStatusesManager messageStatusesManager;
    private QBUserSessionManager sessionManager;
    private int VISIBLE = View.VISIBLE, GONE = View.GONE;
    private List<Integer> occupantsList;
    /**
     * Set from the "intent_from_notification" extra. It selects how the dialog is loaded (id
     * lookup instead of a serialized dialog) and makes back navigation open MainActivity.
     */
    private boolean isIntentFromNotification = false;
    private boolean isRunForCall = false;
    private boolean isClearChatFromChatInfo = false;
    QBChatActivityViewModel viewModel;
    private QBDialogDao dialogDao;
    private ChatMessageDao chatMessageDao;
    /**
     * True after a typing notification has been sent and before the matching stop notification; it
     * keeps repeated keystrokes from sending repeated typing notifications.
     */
    private boolean isTypingNow = false;
    /**
     * Replaced on every keystroke by checkStopTyping, because a cancelled java.util.Timer cannot
     * schedule new tasks.
     */
    private Timer typingTimer;
    private TypingListener typingListener;
    private ChatNetworkReciever chatNetworkReciever;
    /**
     * Last known network state. initObjects seeds it from AppUtils.isNetworkConnected and
     * onConnectionChange updates it. Server calls such as getMessages, sendTypingStatus and the
     * send retry check it first.
     */
    private boolean isConnected = false;
    private ConnectionListener chatConnectionListener;
    private LocalBroadcastManager localBroadcastManager;
    private DialogUpdateReceiver groupDialogUpdateReceiver;
    /**
     * Cleared when a server page comes back empty or with fewer than 30 messages; downloadMore
     * asks the server for older pages only while it is true.
     */
    private boolean isMoreChatAvailable = true;
    private WebRtcSessionManager webRtcSessionManager;
    /**
     * isReconnecting is set by onConnectionChange when the network returns, copied into
     * wasReconnecting once the reloaded page is processed, and cleared by the delayed full refresh
     * in actionAfterSettingGroupUsers.
     */
    private boolean isReconnecting = false;
    private boolean wasReconnecting = false;
    private Handler mainHandler;
    /**
     * Outgoing messages not yet confirmed, keyed by message id. Entries are added before sending,
     * restored from local rows still marked NOT_SENT or SENDING, and removed only when a send
     * callback succeeds.
     */
    private Map<String, QBChatMessage> unsendMsgMap;
    /**
     * Messages whose send callback succeeded, keyed by id; processMessageSent removes them again
     * when the server confirmation arrives.
     */
    private Map<String, QBChatMessage> processMessages;
    /**
     * Ids with a send currently in flight from addUnsendMessages. Set.add returns false for an id
     * already present, so the same message is not sent twice in parallel. The id is removed on
     * success, on a final failure or on an exception. The set is synchronized because callbacks
     * may touch it from other threads.
     */
    private final Set<String> resendingKeys = Collections.synchronizedSet(new HashSet<>());
    /**
     * Live messages that arrived while the first history page was loading;
     * addDelayedMessagesToAdapter appends them after that page.
     */
    private ArrayList<QBChatMessage> unShownMessages;
    /**
     * Becomes true once the adapter has received its first batch of messages, local or remote.
     * Until then showMessage queues new messages while a fetch is running. A group reconnect sets
     * it back to false.
     */
    private boolean checkAdapterInit;
    private IChatMoreInfo chatMoreInfo;
    /**
     * True when the last local page returned exactly 30 rows, the page size, so offlineLoadMore
     * may find older rows.
     */
    private boolean moreOfflineDataAvailable = false;
    private ReplyHelper replyHelper;
    private AudioRecorder audioRecorder;
    /**
     * Read once when the instance is created and compared with sender ids to tell own messages
     * from others.
     */
    private Integer MY_QB_USER_ID = SharedPrefsHelper.getInstance().getQBUserId();
    private boolean isLogin = false;
    /**
     * Retry counter shared by all outgoing messages. It is reset to 0 whenever a send starts while
     * the dialog is joined and capped at 3 in the error callbacks.
     */
    int groupJoinRetry = 0;
    /**
     * mCurrentPhotoPath is set by createImageFile before the camera opens and read in
     * onActivityResult for REQUEST_CAMERA to compress the captured photo.
     */
    Uri photoUri = null;
    String mCurrentPhotoPath = "";
    private String[] names = null;
    /**
     * Actions from the ChatMoreOptionDialog that onQBMessageLongClick opens for a long-pressed
     * message.
     */
    private ChatMoreOptionDialog.OnMoreOptionItemSelectedListener onMoreOptionListener = new ChatMoreOptionDialog.OnMoreOptionItemSelectedListener() {
        @Override
        public void onDelete(int position) {
            showMessegeDeleteDialog(position);
        }

        @Override
        public void onReply(RecyclerView.ViewHolder viewHolder) {
            replyHelper.showReplyUI(viewHolder);
        }

        @Override
        public void onSticker(String stickerName, QBChatMessage message) {
            JSONObject stickerObject = new JSONObject();

            try {
                stickerObject.put("reacter_id", MY_QB_USER_ID);
                stickerObject.put("reacter_number", SharedPrefsHelper.getInstance().getNumber());
                stickerObject.put("sticker_name", stickerName);
                new JSONArray();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // Switches the bottom bar to the forward-selection window, turns on multi-select and adds
        // the pressed message as the first selection.
        @Override
        public void onForward(RecyclerView.ViewHolder viewHolder) {
            showForwardMessageWindow();
            ForwardMessage.get().setEnable(true);
            addForwardMessage(viewHolder);
        }

        // Restores the background that onQBMessageLongClick greyed out, but only when the dialog
        // asks for it.
        @Override
        public void onHideDialog(RecyclerView.ViewHolder viewHolder, boolean isNeedToChangeBackgound) {
            if (viewHolder != null && isNeedToChangeBackgound) {
                viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            }

        }
    };

    /**
     * NEW_TASK allows starting from a non-activity context, and REORDER_TO_FRONT brings an
     * existing instance forward, which then goes through onNewIntent. No "QB_CHAT_DIALOG" extra is
     * added, so checkIntentAndProcessFurther leaves the current dialog in place.
     */
    public static void start(Context context, boolean isRunForCall) {
        Intent intent = new Intent(context, GroupChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("isRunForCall", isRunForCall);
        context.startActivity(intent);
    }

    /**
     * The dialog is put in as a Serializable extra. When intent_from_notification is true,
     * checkIntentAndProcessFurther reads the same key as a String id instead of a serialized
     * dialog.
     */
    public static void start(Context context, QBChatDialog dialog, boolean intent_from_notification) {
        Intent intent = new Intent(context, GroupChatActivity.class);
        intent.putExtra("QB_CHAT_DIALOG", dialog);
        intent.putExtra("intent_from_notification", intent_from_notification);
        context.startActivity(intent);
    }

    /**
     * Order matters: the views must be bound before initViews uses iv_back, and initObjects must
     * create chatMsgs, the DAOs and the network state before checkIntentAndProcessFurther starts
     * loading.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qb_chat_activity);
        unbinder = ButterKnife.bind(this);
        ButterKnife.bind(this);
        mainHandler = new Handler(Looper.getMainLooper());
        intent = getIntent();
        initViews();
        initObjects();
        hideLoadMoreChat();
        Utils.viewGone(rl_extra_layout, ll_friend_request, ll_reply_view);
        checkIntentAndProcessFurther(intent);
    }

    /**
     * Hides the full-screen image overlay each time the screen becomes visible, so a zoomed image
     * does not stay on screen after returning.
     */
    @Override
    protected void onStart() {
        super.onStart();
        Utils.viewInvisile(fl_expand_image);
    }

    /**
     * Views not bound by ButterKnife are looked up here. rvChatLayoutParams keeps the list's
     * margin params, and the send button gets its listener from sendMessage().
     */
    private void initViews() {
        webRtcSessionManager = WebRtcSessionManager.getInstance(this);
        this.typingTimer = new Timer();
        this.et_msg = (EditText) findViewById(R.id.et_msg);
        this.et_msg.setOnTouchListener(onTouchListener);
        this.iv_send_msg = (ImageView) findViewById(R.id.iv_send_msg);
        this.iv_mike = (ImageView) findViewById(R.id.iv_mike);
        this.iv_send_msg.setOnClickListener(this.sendMessage());
        this.rv_chat_list = (RecyclerView) findViewById(R.id.rv_chat_list);
        this.rl_encryption_msg = (RelativeLayout) findViewById(R.id.rl_encryption_msg);
        this.rvChatLayoutParams = (ViewGroup.MarginLayoutParams) rv_chat_list.getLayoutParams();
        this.iv_back.setOnClickListener(goBackToActivity());
    }

    /**
     * Three routes: a serialized dialog from a normal launch is used directly, and if reading it
     * throws, the extra is treated as a dialog id. From a notification the extra is always read as
     * an id. The id routes go through LoadMsg, which looks the dialog up in Room and then on the
     * server.
     */
    private void checkIntentAndProcessFurther(Intent intent) {
        if (intent != null && intent.hasExtra("QB_CHAT_DIALOG")) {
            isIntentFromNotification = intent.getBooleanExtra("intent_from_notification", false);

            if (!isIntentFromNotification) {
                try {
                    this.chatDialog = (QBChatDialog) intent.getSerializableExtra("QB_CHAT_DIALOG");
                    this.occupantsList = new ArrayList<>(this.chatDialog.getOccupants());
                    findDialogChatAndLoadFromLocalDB(chatDialog.getDialogId());
                } catch (Exception e) {
                    Log.e(TAG, "checkIntentAndProcessFurther: " + e.getMessage());

                    String id = intent.getStringExtra("QB_CHAT_DIALOG");
                    new LoadMsg(id).execute();
                }

            } else {
                String id = intent.getStringExtra("QB_CHAT_DIALOG");
                new LoadMsg(id).execute();
            }

        }
    }

    /**
     * Builds the screen for chatDialog: header, sticker tabs, a fresh adapter and view model, then
     * the cached messages. The shared chatMsgs list is cleared first so rows from another dialog
     * do not stay. The DB callback runs on a background executor, so all view work inside it goes
     * through mainHandler or runOnUiThread.
     */
    private void findDialogChatAndLoadFromLocalDB(String dialogId) {

        setFriendQBUserId();
        setFriendName();
        setupStickerTabs();
        chatMsgs.clear();
        skipPagination = 0;
        this.adapter = new QBMessageAdapter(this, rv_chat_list, chatDialog);
        adapter.setPaginationHistoryListener(this);
        setChatAdapter();
        chatMessageDao = TallevoDatabase.getInstance(getApplicationContext()).getChatMsgDao();
        viewModel = new QBChatActivityViewModel(adapter, chatMessageDao, dialogDao);
        getAllMsgsFromLocalDB(dialogId, new StatusListener<ArrayList<QBChatMessage>>() {
            @Override
            public void onSuccess(ArrayList<QBChatMessage> listLocalChatMessage) {
                // No cached messages: show the empty-conversation banner and the loading status
                // while the server is asked.
                if (listLocalChatMessage.size() <= 0) {
                    mainHandler.post(() -> showEncrpytedMessage());
                    showLoadMoreChat();
                }
                // A full page of 30 local rows means older rows may exist, for example 30 gives
                // true and 12 gives false.
                moreOfflineDataAvailable = listLocalChatMessage.size() == 30;

                for (QBChatMessage message : listLocalChatMessage) {
                    if (message.getProperty("msg_status") != null) {
                        try {
                            // Own messages still stored as NOT_SENT or SENDING are put back into
                            // unsendMsgMap so they are resent after the group join. Messages from
                            // other senders are ignored here.
                            if (Objects.equals(currentQbUser.getId(), message.getSenderId()) && (message.getProperty("msg_status").equals(NOT_SENT) || message.getProperty("msg_status").equals(SENDING))) {
                                Log.e(TAG, "getAllMsgsFromLocalDB-> onSuccess:" + "currentUserId-> " + currentQbUser.getId() + " -- " + "msgSenderID-> " + message.getSenderId() + " -- " + "msg Body-> " + message.getBody() + "-- msgStatus-> " + message.getProperty("msg_status").toString());
                                unsendMsgMap.put(getKey(message), message);
                            }

                        } catch (Exception e) {
                            Log.e(TAG, "onSuccess: forEcxeption-> " + e.getMessage());
                        }
                    }

                }
                // Login and join start 250 ms later on the main thread, whether or not cached rows
                // were found.
                mainHandler.postDelayed(() -> processAfterFindDialog(), 250);
                if (listLocalChatMessage.size() > 0) {

                    runOnUiThread(() -> {
                        hideEncryptedMessage();
                        // The DAO order is reversed before adding, as is done with server pages in
                        // actionAfterSettingGroupUsers, and checkAdapterInit is set so later live
                        // messages are added directly.
                        Collections.reverse(listLocalChatMessage);
                        Log.e(TAG, "onSuccess: call 444 ");
                        checkAdapterInit = true;
                        adapter.addToList(listLocalChatMessage, null);
                    });

                }

            }
        });

    }

    /**
     * Posting through the view lets background callbacks call this safely; the same holds for
     * hideEncryptedMessage.
     */
    private void showEncrpytedMessage() {
        rl_encryption_msg.post(() -> {
            Utils.viewVisible(rl_encryption_msg);
        });

    }

    private void hideEncryptedMessage() {
        rl_encryption_msg.post(() -> {
            Utils.viewGone(rl_encryption_msg);
        });
    }

    /**
     * Runs on a background thread and fills the Group cache with display data for everyone who
     * appears in the messages or the dialog. The first query joins the QMUser and phonebook tables
     * using a SQL template from resources, filled with a comma-separated id list. The current user
     * is added from SharedPrefs. Ids left after removing the users found are looked up in the
     * QMUser table only and stored with an empty full name. The listener is called once with null
     * on every path that returns normally.
     */
    private void findAllOccupantsFromDialog(ArrayList<QBChatMessage> listLocalChatMessage, StatusListener<Void> listener) {
        List<Integer> occupantsIds = getUserIdsFromMessagesAndChatDialog(listLocalChatMessage);

        List<GroupUserModel> users = userDao.findNameNumberFromQMUserAndPhonebookByIds(new SimpleSQLiteQuery(String.format(getString(R.string.query_find_user_from_qmuser_and_phonebook_by_ids), getOccupantsIds(occupantsIds))));

        QBUser qbUser = SharedPrefsHelper.getInstance().getQbUser();

        Group.get().putUser(new GroupUserModel(qbUser.getId(), qbUser.getLogin(), qbUser.getFullName()));

        Group.get().putUsers(users);
        for (GroupUserModel model : users) {
            occupantsIds.remove(model.getId());
        }
        if (occupantsIds.size() == 0) {
            listener.onSuccess(null);
            return;
        }

        List<QMUser> qbUsers = userDao.findUserByIds(new SimpleSQLiteQuery(String.format(getString(R.string.query_get_users_by_id), getOccupantsIds(occupantsIds))));

        for (QMUser user : qbUsers) {
            Group.get().putUser(new GroupUserModel(user.getId(), user.getLogin(), ""));
        }

        listener.onSuccess(null);

    }

    /**
     * Union of message sender ids and dialog occupants without the current user; the HashSet
     * removes duplicates, for example senders 4, 4, 6 and occupants 4, 8 and self give 4, 6 and 8
     * in no set order.
     */
    private List<Integer> getUserIdsFromMessagesAndChatDialog(ArrayList<QBChatMessage> listLocalChatMessage) {
        Set<Integer> list = new HashSet<>();
        for (QBChatMessage message : listLocalChatMessage) {
            list.add(message.getSenderId());
        }
        list.addAll(chatDialog.getOccupants());

        list.remove(SharedPrefsHelper.getInstance().getQBUserId());
        return new ArrayList<>(list);
    }

    private void getLog(String msg, QMUser user) {
        Log.e(TAG, "Users-> " + msg + "->ID " + user.getId() + " --Num-> " + user.getPhone());
    }

    /**
     * When online, it fetches the missing users from the server, saves them to Room on a separate
     * executor and adds each id and phone to occupantsList before reporting the map. When offline,
     * the listener gets onSuccess with the unchanged map and then onError with the no-internet
     * text, so callers see both calls.
     */
    private void getQBUsersFrom_QB_ForGroupChat(Map<Integer, String> occupantsList, List<Integer> notfoundSenderIds, StatusListener<Map<Integer, String>> listener) {
        if (isConnected) {
            findNotAvailableUsersFromQB(notfoundSenderIds, new StatusListener<ArrayList<QBUser>>() {
                @Override
                public void onSuccess(ArrayList<QBUser> qbUsers) {
                    if (qbUsers != null) {
                        Executors.newSingleThreadExecutor().execute(() -> {
                            userDao.saveAll(QMUser.convertList(qbUsers));
                        });

                        for (QBUser user : qbUsers) {
                            getLog("FromServer", QMUser.convert(user));
                            occupantsList.put(user.getId(), user.getPhone());
                        }
                    }

                    listener.onSuccess(occupantsList);
                }
            });
        } else {
            listener.onSuccess(occupantsList);
            listener.onError(getString(R.string.no_internet_connection));
        }
    }


    /**
     * The lookup is posted to the main thread, and any exception thrown while starting it is
     * reported as onSuccess(null), which getQBUsersFrom_QB_ForGroupChat treats as nothing fetched.
     */
    private void findNotAvailableUsersFromQB(List<Integer> notFoundOccupantsIds, StatusListener<ArrayList<QBUser>> listener) {
        mainHandler.post(() -> {
            try {
                ChatHelper.getInstance().getUsersByIds(notFoundOccupantsIds, listener);
            } catch (Exception e) {
                listener.onSuccess(null);
            }
        });
    }

    /**
     * Each call creates its own single-thread executor. The dialog's stored rows are converted to
     * QBChatMessage, member names are resolved on the same thread, and the list and listener are
     * passed to OccupantsLoaded as the completion callback.
     */
    private void getAllMsgsFromLocalDB(String dialogId, StatusListener<ArrayList<QBChatMessage>> listener) {
        Executors.newSingleThreadExecutor()
                .execute(() -> {
                    ArrayList<QBChatMessage> listLocalChatMessage = new ArrayList<>();
                    List<ChatMessages> messages = chatMessageDao.getAllMsgWithDialogId(dialogId);
                    listLocalChatMessage.addAll(ChatMessages.convertListLocalToQBChatMessage(messages));

                    findAllOccupantsFromDialog(listLocalChatMessage, new OccupantsLoaded(this, listener, listLocalChatMessage));
                });
    }

    /**
     * Saves the open dialog id under "current_dialog_id" in SharedPrefs, then either stops the
     * spinner and keeps local data only when offline, or logs the chat session in and continues in
     * afterChatServiceLoginSuccess.
     */
    private void processAfterFindDialog() {
        Log.e(TAG, "deserialized dialog = " + this.chatDialog.getDialogId());

        SharedPrefsHelper.getInstance().save("current_dialog_id", this.chatDialog.getDialogId());
        if (!isConnected) {
            hideLoadMoreChat();
            return;
        }

        sessionManager.login(new com.tallevo.helpers.StatusListener() {
            @Override
            public void onSuccess(QBUser qbUser) {
                afterChatServiceLoginSuccess();
            }
        });
    }

    /**
     * Connectivity is checked again because login is asynchronous and the network may have dropped
     * meanwhile. initChat binds the dialog to the chat service and attaches listeners before
     * joining. The auto-join setting is applied to the global QBChatService configuration, not
     * only to this dialog. joinGroupChat(true) then loads the first history page.
     */
    private void afterChatServiceLoginSuccess() {
        Log.e(TAG, "afterChatServiceLoginSuccess: calling");
        if (!isConnected) {
            return;
        }
        initChat(null);

        QBChatService.ConfigurationBuilder builder = new QBChatService.ConfigurationBuilder();
        builder.setAutojoinEnabled(true);
        QBChatService.setConfigurationBuilder(builder);

        joinGroupChat(true);


    }

    /**
     * Bound to two view ids, both of which start a voice call through the permission check in
     * makeCall.
     */
    @OnClick({R.id.iv_phone, R.id.iv_phone_m})
    public void makeVoiceCall() {
        makeCall(true);
    }

    @OnClick({R.id.iv_video_call, R.id.iv_video_call_m})
    public void makeVideoCall() {
        Log.e(TAG, "makeVideoCall: calling");
        makeCall(false);
    }


    /**
     * Reuses this instance for a new launch intent and reloads through the same routes as
     * onCreate.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkIntentAndProcessFurther(intent);
    }

    /**
     * Menu items are ordered 1 to 3 and carry the int ids that onMenuItemClick switches on.
     */
    @OnClick(R.id.iv_hamburger)
    public void loadPopUpMenu() {
        menu = new PopupMenu(this, iv_hamburger);
        menu.getMenu()
                .add(Menu.NONE, CREATE_GROUP, 1, R.string.create_group);
        menu.getMenu()
                .add(Menu.NONE, ADD_PARTICIPANTS, 2, R.string.add_participants);
        menu.getMenu()
                .add(Menu.NONE, GROUP_INFO, 3, R.string.group_info);

        menu.setOnMenuItemClickListener(this);
        applyFontToMenuItem(menu);
        menu.show();

    }

    /**
     * Keeps the newest message in view, shows send when there is text and the mic when the field
     * is empty, and handles typing state. Only the first change after a pause sends "typing".
     * Every change restarts the 700 ms stop timer, so changes at 0, 300 and 600 ms send one typing
     * notification and one stop at about 1300 ms.
     */
    void messageEditTextChanged(CharSequence s) {
        rv_chat_list.scrollToPosition(chatMsgs.getSize() - 1);
        if (s.length() == 0) {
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

    /**
     * Closes the emoji or attachment panel and resets the attachment icon and the back-press flag.
     */
    public void hideBottomSheet() {
        isBottomViewVisible = false;
        setAttactmentUnSelected();
        animationHelper.slideToBottom(rl_extra_layout);
    }

    @OnClick(R.id.iv_share)
    public void shareChatImage() {
        BitmapUtils.shareImage(this, expanded_image, getString(R.string.share_image));
    }

    /**
     * Duration is whole seconds since the chronometer base, using integer division, so 1999 ms
     * gives 1 and anything under a second gives 0 and sends nothing. Passing false to
     * closeAudioRecordingView keeps the recorded file, which is then uploaded from the fixed Sent
     * folder path with that duration.
     */
    @OnClick(R.id.btn_done_sending)
    public void sendAudioMessage() {

        long TimeInSeconds = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
        if (TimeInSeconds <= 0) {
            return;
        }
        closeAudioRecordingView(false);
        checkLoginAndUploadFile(Environment.getExternalStorageDirectory() + "/Tallevo/Sent/" + AudioRecorder.file_name, (int) TimeInSeconds, "audio",
                                "Audio attachment");


    }

    /**
     * Cancel button: passing true stops the recorder and deletes the recorded file.
     */
    @OnClick(R.id.btn_close_recording)
    public void closeAudioRecordingView() {
        closeAudioRecordingView(true);
    }

    /**
     * When permission is missing, the request result comes back through onPermissionGranted with
     * RQ_AUDIO_RECORDING, which calls the same start method.
     */
    @OnClick(R.id.iv_mike)
    public void startVoiceRecording() {
        if (hasVoiceRecordingPermission()) {
            actionAfterAudioPermissionGranted();
        }
    }

    /**
     * Hides the keyboard and the input bar, shows the recording panel and starts the recorder. The
     * chronometer base is set at the same moment so sendAudioMessage can measure the duration from
     * it.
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
     * Lazily creates one AudioRecorder per activity, so start and stop act on the same recorder.
     */
    public AudioRecorder getAudioRecorder() {
        if (audioRecorder != null) {
            return audioRecorder;
        } else {
            audioRecorder = new AudioRecorder(this);
            return audioRecorder;
        }
    }

    @OnClick(R.id.rl_cover_layout)
    public void hideSheetAndOpenKeyboard() {
        hideBottomSheet();
        AppUtils.openKeyboard(et_msg, this);
    }

    private View.OnFocusChangeListener focusChange = (v, hasFocus) -> {
        if (hasFocus) {
            Utils.viewGone(rl_extra_layout);
        }
    };

    /**
     * Returns false so the EditText still handles the touch itself, such as placing the cursor,
     * after the panel is hidden and the keyboard opened.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            Utils.viewGone(rl_extra_layout);
            AppUtils.openKeyboard(et_msg, GroupChatActivity.this);
            return false;
        }
    };

    /**
     * The keyboard is closed first and the panel change waits 200 ms, so the keyboard is gone
     * before the animation. Panel hidden: it opens on emojis. Panel open on emojis: it closes.
     * Panel open on attachments: attachments slide away and emojis slide in.
     */
    @OnClick(R.id.iv_emoji)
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

    /**
     * Same keyboard-first sequence as onEmojiClick; hideBottomSheetOptions then toggles the
     * attachment panel after its delay.
     */
    @OnClick(R.id.iv_attachment)
    public void onAttachmentClick() {
        et_msg.clearFocus();
        rv_chat_list.requestLayout();
        softKeyboard.closeSoftKeyboard();
        hideBottomSheetOptions();
    }

    /**
     * When offline it only shows a toast and still continues; the photo or video is handled in
     * onActivityResult.
     */
    @OnClick(R.id.iv_file_camera)
    public void openCamera() {
        if (!isConnected) {
            Toaster.noInternetConnection();
        }
        if (hasCameraAndStoragePermission()) {
            hideBottomSheet();
            openCameraChooserDialog();
        }
    }

    /**
     * The gallery fragment reports picked files through onMediaItemSelected.
     */
    @OnClick(R.id.iv_file_image)
    public void openCustomGallery() {
        if (!isConnected) {
            Toaster.noInternetConnection();
        }
        if (hasStoragePermission()) {
            Utils.hideSoftKeyboard(this);
            setAttactmentUnSelected();
            animationHelper.slideToBottom(rl_extra_layout);
            new FragmentHelper(this, new CustomGalleryFragment());
        }
    }

    /**
     * A created vCard comes back through onVCF_FileCreated, the OnContactSendListener callback
     * implemented here.
     */
    @OnClick(R.id.iv_file_contact)
    public void sendContactCard() {
        if (hasContactAndStoragePermission()) {
            hideBottomSheetOptions();
            new FragmentHelper(this, SendContactFragment.newInstance(false));
        }
    }

    /**
     * Each call type checks its own permission; a granted request comes back through
     * onPermissionGranted with RQ_VOICE_CALL or RQ_VIDEO_CALL and calls this again.
     */
    private void makeCall(boolean isVoice) { //true  if voice
        if (isVoice) {
            if (hasVoiceCallPermission()) {
                genrateCall(true);
            }
        } else {
            if (hasVideoCallPermission()) {
                genrateCall(false);
            }
        }
    }

    private void genrateCall(boolean isVoice) {
        QBCall.get().generate(this, chatDialog, isVoice);
    }

    /**
     * Turns a list into the body of a SQL IN list, for example [3, 8, 15] into "3, 8, 15"; an
     * empty list gives "".
     */
    private String getOccupantsIds(List<Integer> occupantsList) {
        return occupantsList.toString().replace("[", "").replace("]", "");
    }

    /**
     * initForChat binds the dialog to the chat service before any send or listener registration.
     * Errors are only logged, so a failure leaves the dialog without listeners until the next
     * call, such as from onResume or onRestart.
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
            Log.e(TAG, "initChat: error-> " + e.getMessage() + "\n" + this.chatDialog.toString());
        }
    }

    /**
     * When already joined, it only loads the first page if asked. Otherwise it joins, and on
     * success resends queued messages before loading. A join error hides the spinner and shows a
     * toast; messages stay queued in unsendMsgMap.
     */
    private void joinGroupChat(boolean getMsgs) {
        if (chatDialog.isJoined()) {
            if (getMsgs) {
                getMessages(true, true, 0);
            }
            Log.e(TAG, "joinGroupChat: true");
            return;
        }
        ChatHelper.getInstance().join(chatDialog, new QBEntityCallback<Void>() {

            @Override
            public void onSuccess(Void result, Bundle b) {
                addUnsendMessages();
                if (getMsgs) {
                    getMessages(true, true, 0);
                }
                Log.e(TAG, "onSuccess: groupLoginSuccess-> " + b.toString());
            }

            @Override
            public void onError(QBResponseException e) {
                hideLoadMoreChat();
                Toaster.shortToast("Faield to load msgs");
                Log.e(TAG, "joinGroupChat->onError: " + e.getErrors().toString() + " -- " + e.getHttpStatusCode());

            }
        });

    }

    /**
     * Runs from onPause: when a typing notification is still open, it clears the flag and sends
     * the stop notification so others do not keep seeing this user as typing.
     */
    private void checkStartTyping() {
        if (chatDialog == null || !isTypingNow) {
            return;
        }
        isTypingNow = false;
        sendTypingStatus();
    }

    /**
     * A cancelled Timer cannot be reused, so a new one is created for each keystroke and the
     * pending stop task is thrown away.
     */
    private void checkStopTyping() {
        typingTimer.cancel();
        typingTimer = new Timer();
        typingTimer.schedule(new GroupChatActivity.TypingTimerTask(), TYPING_DELAY);
    }

    /**
     * Sends "typing" or "stop typing" according to isTypingNow, only when online, with a dialog
     * and a logged-in chat service. It also runs on the Timer thread, and every exception is
     * logged instead of thrown.
     */
    private void sendTypingStatus() {
        try {
            if (isConnected && chatDialog != null && QBChatService.getInstance().isLoggedIn()) {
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
        } catch (Exception e) {
            Log.e(TAG, "sendTypingStatus: " + e.getMessage());
        }

    }

    private View.OnClickListener goBackToActivity() {
        return view -> onBackPressed();
    }

    /**
     * Shows "Group" when the dialog has no name. A dialog photo is shown in the single avatar;
     * without one, SetGroupChatImage fills the two-member composite. Taps on the name or the
     * avatar open the group info fragment.
     */
    private void setFriendName() {
        tv_friend_name.setText(TextUtils.isEmpty(this.chatDialog.getName()) ? "Group" : this.chatDialog.getName());

        tv_friend_name.setOnClickListener(view -> goToChatInfo());
        layout_profile_pic.setOnClickListener(view -> goToChatInfo());
        String photoUrl = this.chatDialog.getPhoto();
        if (!TextUtils.isEmpty(photoUrl)) {
            Utils.viewGone(rl_group_chat_image);
            Utils.viewVisible(civUserProfile);
            new PicassoUtil(this).setGroupChatImage(civUserProfile, photoUrl);
        } else {
            Utils.viewGone(civUserProfile);
            Utils.viewVisible(rl_group_chat_image);
            new SetGroupChatImage(this).setImage(chatDialog, civGroupImage1, civGroupImage2);
        }
    }

    /**
     * success is true for a cancel and deletes the recorded file; false keeps it for upload. In
     * both cases the recorder stops, the recording panel and extra layout are hidden and the input
     * bar slides back up.
     */
    public void closeAudioRecordingView(Boolean success) {
        getAudioRecorder().stopRecording();
        String filePath = Environment.getExternalStorageDirectory() + "/Tallevo/Sent/" + AudioRecorder.file_name;
        if (success && new File(filePath).exists()) {
            Log.e(TAG, "closeAudioRecordingView: deleteFile: -> " + (new File(filePath)).delete());
        }
        setAttactmentUnSelected();
        if (rl_audio_recording.getVisibility() == VISIBLE) {
            rl_audio_recording.setVisibility(GONE);
        }
        Utils.viewGone(rl_extra_layout);
        animationHelper.slideUpFromBottom(ll_bottom_sheet);
    }


    /**
     * Six emoji fragments; the titles are placeholders that setupTabIcons replaces with icons, so
     * the icon positions 0 to 5 must follow this addFrag order.
     */
    private void setupStickerTabs() {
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

    private void setupTabIcons() {
        setUpTab(R.mipmap.ic_category_family, 0);
        setUpTab(R.mipmap.ic_category_food, 1);
        setUpTab(R.mipmap.ic_category_saying, 2);
        setUpTab(R.drawable.ic_category_famous_people, 3);
        setUpTab(R.mipmap.ic_category_sports, 4);
        setUpTab(R.mipmap.ic_category_islam, 5);
    }

    /**
     * getTabAt only returns tabs after setupWithViewPager has created them, so this must run after
     * it.
     */
    private void setUpTab(int mipmap, int position) {
        ImageView iv_emoji_tab = (ImageView) LayoutInflater.from(this)
                .inflate(R.layout.custom_tab, null);
        iv_emoji_tab.setImageResource(mipmap);
        tablayout_stickers.getTabAt(position).setCustomView(iv_emoji_tab);
    }

    /**
     * Creates the shared state used later: message maps, DAOs, the keyboard watcher and the
     * network state. It registers the connectivity receiver and the local "dialog update"
     * receiver, and onDestroy unregisters both.
     */
    private void initObjects() {
        chatMsgs = QBMsgs.getInstance();
        unsendMsgMap = new HashMap<>();
        processMessages = new HashMap<>();
        uploadingMedia = new ArrayList<>();
        currentQbUser = SharedPrefsHelper.getInstance().getQbUser();
        animationHelper = QbChatAcivityAnimationHelper.getInstance();
        this.dialogDao = TallevoDatabase.getInstance(getApplication()).qbDialogDao();
        this.userDao = TallevoDatabase.getInstance(getApplication()).qmUserDao();
        isConnected = AppUtils.isNetworkConnected(this);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        softKeyboard = new SoftKeyboard(rl_root, imm);
        softKeyboard.setSoftKeyboardCallback(softKeyboardListener);
        sessionManager = QBUserSessionManager.getInstance();
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        chatNetworkReciever = new ChatNetworkReciever(this);
        chatNetworkReciever.register(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        groupDialogUpdateReceiver = new DialogUpdateReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.tallevo.broadcast_dialog_update.local");
        localBroadcastManager.registerReceiver(groupDialogUpdateReceiver, intentFilter);
    }

    /**
     * Mirror of onEmojiClick for the attachment grid, with the same 200 ms wait for the keyboard.
     * The "+" icon turns blue while the attachments are shown.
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
     * Re-runs the action that asked for the permission once it is granted. The RQ_* codes come
     * from PermissionActivity.
     */
    @Override
    protected void onPermissionGranted(int permissionCode) {
        switch (permissionCode) {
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

            default:
                break;
        }
    }

    @Override
    protected void onPermissionDenied(int permissionCode) {

    }

    @Override
    protected void onPermissionDisabled(int permissionCode) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Handles results by code. 1 is a picked media path, 8 the contacts insert screen, 141 a vCard
     * from SendContactCardActivity, and the two camera codes are the captured photo and video.
     * Non-OK results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                String media_path = data.getStringExtra("media_path");

                try {

                    // Paths ending in jpeg, jpg or png upload as images; any other path must exist
                    // and is treated as video, compressed before upload.
                    if (media_path.endsWith("jpeg") || media_path.endsWith("jpg") || media_path.endsWith("png")) {
                        checkLoginAndUploadFile(media_path, 0, "image", "Image attachment");

                    } else {
                        if (!new File(media_path).exists()) {
                            Toaster.shortToast("File not found...");
                            return;
                        }
                        compressVideo(media_path, "");
                    }

                } catch (Exception e) {
                    Toaster.shortToast(R.string.err_something_went_wrong);
                }
            } else if (requestCode == 8) {
                setFriendNameAndSave();
            } else if (requestCode == 141) {
                String vCardData = data.getStringExtra("contact_file_name");
                checkLoginAndUploadFile(vCardData, 0, "Contact", "Contact attachment");
            } else if (requestCode == REQUEST_CAMERA) {

                // The camera wrote to the file made by createImageFile, whose path is in
                // mCurrentPhotoPath; it is compressed before upload.
                String filePath = new ImageCompressionLikeWhatsapp(this).compressImage(mCurrentPhotoPath);
                checkLoginAndUploadFile(filePath, 0, "image", "Image attachment");

            } else if (requestCode == REQUEST_VIDEO_CAPTURE) {
                compressVideo(RealPathUtil.getRealPath(this, data.getData()), "");

            }

        }

    }


    /**
     * Uses the position reserved by compressVideo's placeholder, so the uploaded video replaces
     * that row and is not appended.
     */
    private void checkLoginAndUploadVidoeFile(String compressedVideoPath, int position, int size, String msgSendProperty, String caption) {
        sessionManager.login(new com.tallevo.helpers.StatusListener() {
                            @Override
                            public void onSuccess(QBUser qbUser) {
                                initChat(null);
                                uploadFile(compressedVideoPath, position, msgSendProperty, size, caption);
                            }
                        }
        );
    }

    /**
     * The position is the list size at login success, which is the index the placeholder will get
     * when uploadFile appends it; with 12 messages the placeholder lands at 12 and the finished
     * upload replaces row 12, as long as no other message is appended in between.
     */
    private void checkLoginAndUploadFile(String filePath, int durationInseconds, final String typeOfAttachment, String caption) {
        sessionManager.login(new com.tallevo.helpers.StatusListener() {
                            @Override
                            public void onSuccess(QBUser qbUser) {
                                initChat(null);
                                uploadFile(filePath, chatMsgs.getSize(), typeOfAttachment, durationInseconds, caption);
                            }
                        }
        );
    }


    /**
     * Shows a placeholder row at once (is_in_progress "true", local path as the URL) and remembers
     * its index, then compresses in the background. On success the upload replaces that row; on
     * failure only a toast appears and the placeholder stays.
     */
    private void compressVideo(String path, String caption) {
        isLogin = false;
        if (TextUtils.isEmpty(caption)) {
            caption = "Video attachment";
        }
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            Toaster.shortToast(R.string.file_not_exists);
            return;
        }
        final int position = chatMsgs.getSize();
        QBAttachment temp = new QBAttachment("video");
        temp.setDuration(0);
        temp.setUrl(path);

        sendChatMessage(null, temp, path, true, "Audio attachment");

        String finalCaption = caption;
        new VideoCompressor(path, new VideoCompressor.Listener() {
            @Override
            public void onSuccess(String compressedVideoPath) {
                checkLoginAndUploadVidoeFile(compressedVideoPath, position, 0, "video", finalCaption);
            }

            @Override
            public void onError() {
                isLogin = false;
                Toaster.shortToast(R.string.err_something_went_wrong);
            }
        }).execute();
    }


    /**
     * Looks the number up with PhoneLookup and returns the first match's display name, or the
     * number itself when there is no match, which setFriendNameAndSave uses as the "not in
     * contacts" signal. The cursor is closed in finally on every path.
     */
    public String getContactNameByNumber(String phone) {
        String contactName = "";
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        ContentResolver contentResolver = getContentResolver();
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(uri, null, null, null, null);

            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
            } else {
                contactName = phone;
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return contactName;
    }

    /**
     * Sticker messages carry "TAMSTICKER*<name>" as the body and the sticker name and resource id
     * as properties. The message goes into unsendMsgMap before sending so a failed send is retried
     * later. Any reply context is attached and the reply bar closed.
     */
    private void sendStickerMessage(String sticker_name, int android_resource_id) {

        hideEncryptedMessage();

        QBChatMessage chatMessage = new QBChatMessage();

        chatMessage.setBody("TAMSTICKER" + "*" + sticker_name);
        chatMessage.setSaveToHistory(true);
        long time = System.currentTimeMillis() / 1000;
        chatMessage.setDateSent(time);
        chatMessage.setMarkable(true);
        chatMessage.setSenderId(currentQbUser.getId());
        chatMessage.setProperty("TAMSTICKER", "1");
        chatMessage.setProperty("sticker_name", sticker_name);
        chatMessage.setProperty("msg_status", isConnected ? SENDING : NOT_SENT);
        chatMessage.setProperty("android_resource_id", String.valueOf(android_resource_id));

        try {
            if (replyHelper.getReplyJson() != null) {
                chatMessage.setProperty("replyMsgDetail", replyHelper.getReplyJson().toString());
                replyHelper.hideReplyView();
            }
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
            showMessage(chatMessage);

            joinGroupChat(false);
            Log.e(TAG, "sendChatMessage:Exception-> " + e.getMessage() + " -- " + adapter.getItemCount());
        }
    }

    private void showNoInternetConnectionNotification() {
        NotificationManagerHelper.noInternetConnection(this, "Error", "Message failed to send. Check your connection.");
    }

    /**
     * Builds and sends a text or attachment message. isInProgress marks an upload placeholder that
     * is only shown, not queued or sent. isChangeMesage replaces the row at chatPosition, keeping
     * that row's reply detail, instead of appending. "date_sent" keeps milliseconds while
     * setDateSent takes seconds, for example 12,345 ms gives a property of "12345" and a dateSent
     * of 12.
     */
    private void sendChatMessage(String text, QBAttachment attachment, String filePAth, boolean isInProgress, int chatPosition, boolean isChangeMesage, String msgBody) {

        hideEncryptedMessage();

        Log.e(TAG, "sendChatMessage: call 1");
        long currentTime = System.currentTimeMillis();
        long time = currentTime / 1000;
        QBChatMessage chatMessage = new QBChatMessage();
        if (attachment != null) {
            chatMessage.addAttachment(attachment);
            chatMessage.setBody(msgBody);
            if (!TextUtils.isEmpty(filePAth)) {
                chatMessage.setProperty("qb_attachment_local_file_path", filePAth);
            }

            if (isInProgress) {
                Log.e(TAG, "sendChatMessage: isInProgress");
                chatMessage.setProperty("is_in_progress", "true");
            } else {
                Log.e(TAG, "sendChatMessage: isInProgress false");
                chatMessage.setProperty("is_in_progress", "false");
            }
        } else {
            chatMessage.setBody(text);
        }
        Log.e(TAG, "sendChatMessage: call 2");
        chatMessage.setSaveToHistory(true);
        chatMessage.setProperty("date_sent", currentTime + "");
        chatMessage.setDateSent(time);
        chatMessage.setMarkable(true);
        chatMessage.setSenderId(currentQbUser.getId());

        chatMessage.setProperty("msg_status", isConnected ? SENDING : NOT_SENT);

        if (replyHelper.getReplyJson() != null) {
            chatMessage.setProperty("replyMsgDetail", replyHelper.getReplyJson().toString());
            replyHelper.hideReplyView();
        }

        et_msg.setText("");
        try {
            // Replacing the placeholder in place keeps its row; notifyItemChanged must use the
            // same index that was written in chatMsgs.
            if (isChangeMesage) {
                Log.e(TAG, "sendChatMessage:isChangeMessage-> " + chatPosition);

                chatMessage.setProperty("msg_status", isConnected ? SENDING : NOT_SENT);
                QBChatMessage updatedchatMessage = chatMsgs.getMsgByPosition(chatPosition);
                if (updatedchatMessage.getProperty("replyMsgDetail") != null) {
                    chatMessage.setProperty("replyMsgDetail", updatedchatMessage.getProperty("replyMsgDetail").toString());
                }
                chatMsgs.addMsgByPosition(chatPosition, chatMessage);
                adapter.notifyItemChanged(chatPosition);
            } else {
                Log.e(TAG, "sendChatMessage: call 3");
                showMessage(chatMessage);
            }

            // Placeholders are only shown; real messages are queued first so a failure leaves them
            // for addUnsendMessages.
            if (!isInProgress) {
                Log.e(TAG, "sendChatMessage: call 4");
                unsendMsgMap.put(getKey(chatMessage), chatMessage);
                sendChatMessage(chatMessage);
            }

            if (!isConnected) {
                showNoInternetConnectionNotification();
            }

            // A group that is not joined yet starts a join here; the queued message is sent again
            // after that join succeeds.
            if (!QBDialogType.PRIVATE.equals(chatDialog.getType())) {
                if (!chatDialog.isJoined()) {
                    Log.e(TAG, "sendChatMessagegroup_Chat-> : You're still joining a group chat, please wait a bit");
                    joinGroupChat(false);
                }
            }

            Log.e(TAG, "sendChatMessage: call 5");
        } catch (Exception e) {
            Log.e(TAG, "sendChatMessage:Exception-> " + e.getMessage() + " -- " + adapter.getItemCount());

            adapter.add(chatMessage);

            scrollMessageListDown();
            joinGroupChat(false);
        }
    }

    private void sendChatMessage(QBChatMessage chatMessage) {
        sendChatMessage(chatMessage, false);
    }

    /**
     * When joined, it sends with a callback. On success it removes the message from the unsent and
     * in-flight sets, records it in processMessages and marks it SENT. On error while online it
     * retries up to 3 times in total across messages, because groupJoinRetry is shared and reset
     * only when a send starts in the joined state. When not joined, it joins first and then calls
     * itself again. Every final failure removes the id from resendingKeys so a later
     * addUnsendMessages can try again, while the message stays in unsendMsgMap.
     */
    private void sendChatMessage(QBChatMessage chatMessage, boolean isRetry) {
        setClearChatDialogFalse();
        try {
            if (chatDialog.isJoined()) {
                groupJoinRetry = 0;
                chatDialog.sendMessage(chatMessage, new QBEntityCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid, Bundle bundle) {
                        unsendMsgMap.remove(getKey(chatMessage));
                        resendingKeys.remove(getKey(chatMessage));
                        processMessages.put(getKey(chatMessage), chatMessage);
                        notifyMsgInAdater(chatMessage, SENT);

                    }

                    @Override
                    public void onError(QBResponseException e) {
                        if (isConnected && groupJoinRetry < 3) {
                            groupJoinRetry++;
                            sendChatMessage(chatMessage);
                        } else {
                            resendingKeys.remove(getKey(chatMessage));
                        }
                    }
                });
            } else {
                ChatHelper.getInstance().join(chatDialog, new QBEntityCallback<Void>() {

                    @Override
                    public void onSuccess(Void result, Bundle b) {
                        sendChatMessage(chatMessage);

                    }

                    @Override
                    public void onError(QBResponseException e) {
                        if (isConnected && groupJoinRetry < 3) {
                            groupJoinRetry++;
                            sendChatMessage(chatMessage);
                        } else {
                            resendingKeys.remove(getKey(chatMessage));
                        }
                    }
                });
            }
        } catch (Exception e) {
            resendingKeys.remove(getKey(chatMessage));
            Log.e(TAG, "sendChatMessage: msgs**->  " + e);
        }

    }

    /**
     * The dialog's custom data field "number" holds JSON whose "clearChat" value is a
     * comma-separated list of phone numbers. When the current user's number is in it, the number
     * is removed and the dialog is updated on the server, for example "111,222" with own number
     * 222 becomes "111". The dialog returned by the server then replaces the local one. JSON
     * errors, including a missing key, end the method without any change.
     */
    private void setClearChatDialogFalse() {
        if (chatDialog.getCustomData() != null) {
            try {
                QBDialogCustomData customData = new QBDialogCustomData("PrivateDialog");
                JSONObject jsonObject = new JSONObject();
                Set<String> listOfCLearUsers = com.tallevo.Utility.Utils.asSet(new JSONObject(chatDialog.getCustomData().getString("number")).getString("clearChat").split(","));
                if (listOfCLearUsers.remove(SharedPrefsHelper.getInstance().getNumber())) {

                    jsonObject.put("number", "");
                    jsonObject.put("clearChat", com.tallevo.Utility.Utils.stringListToString(new ArrayList<>(listOfCLearUsers)));
                    customData.put("number", jsonObject.toString());
                    chatDialog.setCustomData(customData);
                    ChatHelper.getInstance()
                            .updateDialog(chatDialog, new QBEntityCallback<QBChatDialog>() {
                                @Override
                                public void onSuccess(QBChatDialog qbChatDialog, Bundle bundle) {
                                    viewModel.updateQbDialog(qbChatDialog);
                                    chatDialog = qbChatDialog;
                                }

                                @Override
                                public void onError(QBResponseException e) {

                                }
                            });
                }
            } catch (JSONException ignored) {

            }

        }
    }


    /**
     * Uploads a file and turns its placeholder into a real attachment message. For non-video files
     * the placeholder is appended here; video placeholders already exist from compressVideo. On
     * success the row at position is replaced and sent. On error that row is removed. Progress
     * updates are passed to the adapter by position. A missing or empty path only shows a toast.
     */
    private synchronized void uploadFile(String filePath, int position, final String msg_content_type, int valueInSeconds, String msgBody) {
        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
            joinGroupChat(false);
            Log.e(TAG, "uploadFile() filePath = [" + filePath + "], position = [" + position + "], fileType = [" + msg_content_type + "], duration = [" + valueInSeconds + "]");
            final File file = new File(filePath);

            if (!msg_content_type.equals("video")) {
                QBAttachment temp = new QBAttachment(msg_content_type);
                temp.setDuration(valueInSeconds);
                temp.setUrl(filePath);
                sendChatMessage(null, temp, filePath, true, msgBody);
            }

            ChatHelper.getInstance().loadFileAsAttachment(msg_content_type, file, new QBEntityCallback<QBAttachment>() {
                @Override
                public void onSuccess(QBAttachment qbAttachment, Bundle bundle) {
                    Log.e(TAG, "uploadFile() onSuccess->filePath = [" + filePath + "], position = [" + position + "], fileType = [" + msg_content_type + "], duration = [" + valueInSeconds + "]");
                    qbAttachment.setDuration(valueInSeconds);
                    sendChatMessage(null, qbAttachment, filePath, false, position, true, msgBody);

                }

                @Override
                public void onError(QBResponseException e) {
                    Toaster.shortToast(e.getMessage() + "\n" + getString(R.string.please_try_again));
                    chatMsgs.removeMsgByPosition(position);
                    adapter.notifyItemRemoved(position);
                    Log.e(TAG, "uploadFile() error->filePath = [" + filePath + "], position = [" + position + "], fileType = [" + msg_content_type + "], duration = [" + valueInSeconds + "] -- " + e.getErrors());

                }
            }, new QBProgressCallback() {
                @Override
                public void onProgressUpdate(int progress) {
                    Log.e(TAG, "onProgressUpdate: " + position + " --- " + progress);
                    adapter.refreshUpdate(progress, position, msg_content_type);
                }
            });
        } else {
            Toaster.shortToast(R.string.file_not_exists);
        }
    }

    /**
     * Shows the typing indicator for anyone except the current user and hides it again when they
     * stop.
     */
    private class TypingListener implements QBChatDialogTypingListener {

        @Override
        public void processUserIsTyping(String dialog, Integer senderId) {
            if (chatDialog != null && !MY_QB_USER_ID.equals(senderId)) {
                Utils.viewVisible(tv_typing_indicator);
            } else {
                Utils.viewInvisile(tv_typing_indicator);
            }
        }

        @Override
        public void processUserStopTyping(String s, Integer integer) {
            Utils.viewInvisile(tv_typing_indicator);
        }

    }

    /**
     * Runs on the Timer's thread after TYPING_DELAY without a keystroke; it clears the flag so
     * sendTypingStatus sends the stop notification.
     */
    private class TypingTimerTask extends TimerTask {

        @Override
        public void run() {
            isTypingNow = false;
            sendTypingStatus();
        }

    }

    private void setAttactmentUnSelected() {
        iv_attachment.setImageResource(R.drawable.ic_add_grey);
    }

    private void setAttactmentSelected() {
        iv_attachment.setImageResource(R.drawable.ic_add_blue);
    }

    /**
     * Two-option chooser: the camera_picker row takes a photo, and the gallery_picker row records
     * a video with the camera. Both close the dialog after starting the capture.
     */
    private void openCameraChooserDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        try {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        dialog.setContentView(R.layout.layout_camera_chooser);
        dialog.setCancelable(true);

        LinearLayout ll_camera_picker = dialog.findViewById(R.id.camera_picker);
        LinearLayout ll_gallery_picker = dialog.findViewById(R.id.gallery_picker);

        ll_camera_picker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("CAMERA >>>>>> ");
                launchCameraForImage();
                dialog.dismiss();
            }
        });

        ll_gallery_picker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCameraForVideo();
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Starts only if an app can handle video capture, asks for at most 15 seconds, and the result
     * returns under REQUEST_VIDEO_CAPTURE.
     */
    private void launchCameraForVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 15);
            startActivityForResult(intent, REQUEST_VIDEO_CAPTURE);
        }

    }

    /**
     * The output file is shared through a FileProvider whose authority is the package name plus
     * ".provider". On API 21 and below the URI is also set as ClipData with read and write grant
     * flags so the camera app can write to it. Exceptions, including a failed createImageFile, are
     * swallowed and no camera opens.
     */
    public void launchCameraForImage() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (intent.resolveActivity(getPackageManager()) != null) {
                photoUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", createImageFile());
                intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, photoUri);
                if (Build.VERSION.SDK_INT <= 21) {
                    intent.setClipData(ClipData.newRawUri("", photoUri));
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }
                startActivityForResult(intent, REQUEST_CAMERA);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Creates a unique temp file in the app's external Pictures folder, named JPEG_<timestamp>_
     * followed by a random part and .jpg, and records its path in mCurrentPhotoPath for
     * onActivityResult.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,  /* prefix */".jpg",         /* suffix */storageDir      /* directory */);

        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Attaches listeners again, clears chat notifications, marks the screen open and records the
     * current dialog id. A pending chat message stored in ChatHelper for a call is sent once and
     * then cleared. All messages are marked read and the connection listener is registered. When
     * chatDialog is still null, the listener setup and the mark-read call throw inside their try
     * blocks and are only logged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setChatDialogListeners();
        NotificationManagerHelper.clearChatNotificationEvent(this);
        isActivityOpen = true;
        if (chatDialog != null) {
            SharedPrefsHelper.getInstance().save("current_dialog_id", chatDialog.getDialogId());
        }
        QBChatMessage qbChatMessage = ChatHelper.getInstance().getCallChatMsg();
        if (qbChatMessage != null) {
            sendChatMessage(qbChatMessage);
        }
        ChatHelper.getInstance().setCallChatMsg(null);
        try {
            markAllMsgAsRead();
        } catch (Exception e) {
            Log.e(TAG, "onResume: SmackException:-> " + e.getMessage());
        }

        ChatHelper.getInstance().addConnectionListener(chatConnectionListener);

    }

    /**
     * Leaves forward mode and resets the page offset, then saves the dialog and the whole message
     * list locally, stops the adapter's handler work and sends stop-typing. It clears
     * "current_dialog_id", releases the adapter's media player and removes the connection and
     * dialog listeners. Any failure in that block is logged and the rest of the block is skipped;
     * super.onPause still runs.
     */
    @Override
    protected void onPause() {

        disableForward();

        skipPagination = 0;
        Utils.viewGone(rl_extra_layout);
        AppUtils.hideSoftKeyboard(this);
        ChatHelper.getInstance().cancelMessagePerformer();
        try {
            viewModel.saveQbDialog(chatDialog);

            SaveChatMessages.getInstance(chatMessageDao, dialogDao).saveAllChatMessages(chatMsgs.getMsgs(), chatDialog);
            adapter.removeHandlerCallbcak();
            checkStartTyping();
            Log.e(TAG, "onPause: msg size-> " + chatMsgs.getSize());
            SharedPrefsHelper.getInstance().save("current_dialog_id", "");
            isActivityOpen = false;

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
            Log.e(TAG, "onPause: error-> " + e.getMessage());
        }
        super.onPause();

    }

    /**
     * Undoes the registrations made in initObjects and onCreate: receivers, the typing timer and
     * the ButterKnife bindings.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        chatNetworkReciever.unregister(this);
        localBroadcastManager.unregisterReceiver(groupDialogUpdateReceiver);
        typingTimer.cancel();
        unbinder.unbind();
    }

    /**
     * Detaches this screen's typing, message, sent and status listeners from the dialog and status
     * manager so callbacks stop while paused; exceptions are only logged.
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
            Log.e(TAG, "removeDailogListeners: error-> " + e.getMessage());
        }

    }

    /**
     * Stores the last message in the list as the dialog's last message through the view model.
     */
    private void updateChatDialogLastMessage(String dialogId) {
        viewModel.updateQbDialog(dialogId, this.chatMsgs.getMsgByPosition(this.chatMsgs.getSize() - 1));
    }

    /**
     * Opens the contact card picker; its result returns under request code 141 in
     * onActivityResult.
     */
    private void goToSendContactActivity() {
        Intent intent = new Intent(this, SendContactCardActivity.class);
        intent.putExtra("is_private_chat", false);
        startActivityForResult(intent, 141);
    }

    /**
     * Only the dialog id is saved; onRestoreInstanceState turns it back into a dialog through
     * QbDialogHolder when chatDialog was not set again.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        if (this.chatDialog != null) {
            outState.putString("QB_CHAT_DIALOG", this.chatDialog.getDialogId());
        }
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (this.chatDialog == null) {
            QBChatDialog qbDialog = QbDialogHolder.getInstance().getChatDialogById(savedInstanceState.getString("QB_CHAT_DIALOG"));
            this.chatDialog = qbDialog;
        }

    }


    /**
     * Trims the input and ignores empty or whitespace-only text; other text goes out as a plain
     * message.
     */
    private View.OnClickListener sendMessage() {


        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message_text = et_msg.getText().toString().trim();
                if (TextUtils.isEmpty(message_text)) {
                    return;
                }

                sendChatMessage(message_text.trim(), null, null, false, "");
            }
        };
    }

    /**
     * Shortcut for the append case: no row replacement, with position 0 unused.
     */
    private void sendChatMessage(String message, QBAttachment qbAttachment, String filePath, boolean isInProgress, String msgBody) {
        sendChatMessage(message, qbAttachment, filePath, isInProgress, 0, false, msgBody);
    }

    /**
     * While the first history fetch is running and nothing has been added to the adapter yet, new
     * messages are held back so the page does not bury them. Otherwise the message is appended and
     * the list scrolls to the bottom.
     */
    private void showMessage(QBChatMessage message) {
        if (isGetMessageInProgess && !checkAdapterInit) {
            delayShowMessage(message);
        } else {
            adapter.add(message);
            checkAdapterInit = true;
            scrollMessageListDown();
        }
    }


    /**
     * Creates the holding list lazily; addDelayedMessagesToAdapter moves its items into the
     * adapter later.
     */
    private void delayShowMessage(QBChatMessage message) {
        if (unShownMessages == null) {
            unShownMessages = new ArrayList<>();
        }
        unShownMessages.add(message);
        scrollMessageListDown();
    }


    private void scrollMessageListDown() {
        rv_chat_list.scrollToPosition(adapter.getItemCount() - 1);
    }

    /**
     * onLoadMore does nothing, so older pages are requested through downloadMore, the
     * PaginationHistoryListener set on the adapter.
     */
    private RecyclerView.OnScrollListener setLoadMoreScrollListener(LinearLayoutManager layoutManager) {

        // Pagination listener
        EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(layoutManager, EndlessRecyclerViewScrollListener.LoadOnScrollDirection.TOP) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {

            }

        };

        return scrollListener;
    }

    /**
     * Each listener is removed before it is added so repeated calls from onResume, onRestart and
     * initChat do not register it twice. The connection listener is created only once and also
     * drives the status bar views. After a reconnection the page offset is reset; a group dialog
     * also sets checkAdapterInit back to false, rejoins and reloads on the UI thread, and resends
     * queued messages.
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

                if (messageStatusesManager.getMessageStatusListeners().contains(messageStatusListener)) {
                    messageStatusesManager.removeMessageStatusListener(messageStatusListener);
                }
                messageStatusesManager.addMessageStatusListener(messageStatusListener);
            }
            if (this.chatDialog.getMessageListeners() != null) {
                this.chatDialog.removeMessageListrener(chatMessageListener);
            }
            this.chatDialog.addMessageListener(chatMessageListener);
            if (this.chatDialog.getMessageSentListeners() != null) {
                this.chatDialog.removeMessageSentListener(messageSentListener);
            }
            this.chatDialog.addMessageSentListener(messageSentListener);
            if (chatDialog.getIsTypingListeners().contains(typingListener)) {
                this.chatDialog.removeIsTypingListener(typingListener);
            }
            this.chatDialog.addIsTypingListener(typingListener);

            if (chatConnectionListener == null) chatConnectionListener = new VerboseQbChatConnectionListener(ll_status, tv_connection_status) {
                @Override
                public void reconnectionSuccessful() {
                    super.reconnectionSuccessful();
                    skipPagination = 0;

                    switch (chatDialog.getType()) {
                        case GROUP:
                            checkAdapterInit = false;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    joinGroupChat(true);
                                }
                            });
                            addUnsendMessages();
                            break;
                        case PRIVATE:
                            addUnsendMessages();
                            break;
                        default:
                            break;
                    }

                }
            };
        } catch (Exception e) {
            Log.e(TAG, "setChatDialogListeners: error-> " + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * Loads one page of server history. It stops when offline or when a fetch is already running.
     * skipPagination is increased by 30 right after the request is issued, so the call uses the
     * old value, for example 0 for the first page and 30 for the next; an error rolls it back. An
     * empty page ends paging and shows the empty banner when the adapter is empty. Otherwise
     * member names are resolved on a background thread and the page is applied 300 ms later on the
     * main thread.
     */
    private void getMessages(boolean firstTimeFetch, boolean clearPrevious, long startDate) {
        if (!isConnected) {
            hideLoadMoreChat();
            checkAdapterInit = true;
            return;
        }
        if (isGetMessageInProgess) {
            return;
        }

        isGetMessageInProgess = true;

        ChatHelper.getInstance().loadChatHistory(chatDialog, skipPagination, startDate, new QBEntityCallback<ArrayList<QBChatMessage>>() {
            @Override
            public void onSuccess(ArrayList<QBChatMessage> qbChatMessages, Bundle bundle) {


                isGetMessageInProgess = false;

                // Read receipts go out for the fetched messages before they are shown.
                setMessagesRead(qbChatMessages);

                Log.e(TAG, "onSuccess: before getMessages-> " + qbChatMessages.size() + " --adapterCount->> " + adapter.getItemCount());

                if (qbChatMessages.size() <= 0) {
                    if (adapter.getItemCount() == 0) {
                        showEncrpytedMessage();
                    }
                    hideLoadMoreChat();
                    isMoreChatAvailable = false;
                    return;
                }

                setGroupUser(qbChatMessages, new StatusListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        mainHandler.postDelayed(() -> actionAfterSettingGroupUsers(qbChatMessages, clearPrevious), 300);
                    }
                });

            }

            @Override
            public void onError(QBResponseException e) {
                hideLoadMoreChat();
                isMoreChatAvailable = true;
                isGetMessageInProgess = false;
                skipPagination -= 30;
            }
        });

        skipPagination += 30;
    }

    /**
     * Applies a fetched page. Fewer than 30 messages marks the last page, for example 18 means no
     * more. The page is reversed and every message marked SENT. When the adapter has fewer rows
     * than the page, for example 0 rows against 30, a new adapter replaces it. On the first fill,
     * queued live messages are added before queued outgoing messages are resent. 750 ms later, a
     * reload caused by a reconnect ends with a full refresh and a scroll to the newest message.
     */
    private void actionAfterSettingGroupUsers(ArrayList<QBChatMessage> qbChatMessages, boolean clearPrevious) {

        wasReconnecting = isReconnecting;
        Log.e(TAG, "onSuccess: call 1");
        if (qbChatMessages.size() < 30) {
            isMoreChatAvailable = false;
        }
        Collections.reverse(qbChatMessages);
        for (QBChatMessage qbChatMessage : qbChatMessages) {
            qbChatMessage.setProperty("msg_status", SENT);
        }
        Log.e(TAG, "onSuccess: call 2 ");
        if (adapter.getItemCount() < qbChatMessages.size()) {
            Log.e(TAG, "onSuccess: call 33");
            setAdatper(qbChatMessages);
        }

        Log.e(TAG, "onSuccess: call 3");
        runOnUiThread(() -> adapter.addToList(qbChatMessages, mainHandler, clearPrevious));


        if (!checkAdapterInit) {
            checkAdapterInit = true;
            Log.e(TAG, "onSuccess: call 4 ");
            addDelayedMessagesToAdapter();
            addUnsendMessages();
        } else {

            Log.e(TAG, "onSuccess:5 " + "after getMessages-> " + qbChatMessages.size() + " -- " + unsendMsgMap.size());
            addUnsendMessages();

        }

        Log.e(TAG, "onSuccess: call 6 ");
        hideLoadMoreChat();
        isGetMessageInProgess = false;
        mainHandler.postDelayed(() -> {
            if (clearPrevious && isReconnecting) {
                Log.e(TAG, "onSuccess: call 7");
                isReconnecting = false;
                adapter.notifyDataSetChanged();
                rv_chat_list.scrollToPosition(chatMsgs.getSize() - 1);
            }
        }, 750);
    }


    /**
     * Moves the member lookup off the main thread; the listener is called from that thread.
     */
    private void setGroupUser(ArrayList<QBChatMessage> qbChatMessages, StatusListener<Void> listener) {

        Executors.newSingleThreadExecutor().execute(() -> {
            findAllOccupantsFromDialog(qbChatMessages, listener);
        });
    }

    /**
     * Sends a read receipt only for messages whose read ids do not already include the current
     * user, and nothing at all when offline.
     */
    private void setMessagesRead(ArrayList<QBChatMessage> qbChatMessages) {
        if (!isConnected) {
            return;
        }
        for (QBChatMessage qbChatMessage : qbChatMessages) {

            if (!qbChatMessage.getReadIds().contains(SharedPrefsHelper.getInstance().getQBUserId())) {
                chatDialog.readMessage(qbChatMessage, null);
            }
        }

    }

    /**
     * Replaces the adapter for the same dialog and clears the recycled view pool so view holders
     * from the old adapter are not reused.
     */
    private void setAdatper(ArrayList<QBChatMessage> qbChatMessages) {
        adapter = new QBMessageAdapter(GroupChatActivity.this, rv_chat_list, chatDialog);
        adapter.setPaginationHistoryListener(this);
        rv_chat_list.getRecycledViewPool()
                .clear();

        rv_chat_list.setAdapter(adapter);
    }

    /**
     * Posted on ll_status so it can be called from background callbacks; hideLoadMoreChat, by
     * contrast, changes the views directly.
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
     * Works on a TreeMap copy, which visits entries in id order and keeps the loop safe from send
     * callbacks that remove entries from unsendMsgMap. A message missing from the adapter list is
     * added back, and it is sent only if its id was not already in flight.
     */
    private void addUnsendMessages() {

        for (Map.Entry<String, QBChatMessage> entry : new TreeMap<>(unsendMsgMap).entrySet()) {
            Log.e(TAG, "addUnsendMessages: " + entry.getKey());
            if (!adapter.getList().contains(entry.getValue())) {
                adapter.add(entry.getValue());
            }
            if (resendingKeys.add(entry.getKey())) {
                sendChatMessage(entry.getValue(), true);
            }
        }

    }

    /**
     * Sends the REST mark-as-read request for this dialog with null as the message id set and no
     * result callback.
     */
    private void markAllMsgAsRead() {

        QBRestChatService.markMessagesAsRead(chatDialog.getDialogId(), null).performAsync(null);
    }

    /**
     * unShownMessages is never cleared here, so the contains check is what keeps a later call from
     * adding the same message twice.
     */
    private void addDelayedMessagesToAdapter() {
        if (unShownMessages == null || unShownMessages.isEmpty()) {
            return;
        }
        List<QBChatMessage> chatMessagesList = adapter.getList();
        for (QBChatMessage qbChatMessage : unShownMessages) {
            if (!chatMessagesList.contains(qbChatMessage)) {
                adapter.add(qbChatMessage);
            }
        }
    }


    /**
     * Logs in again and binds the dialog when the screen comes back. When the user came back from
     * the contacts insert screen on an older API, the header name is refreshed.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e(TAG, "onRestart: call");

        sessionManager.login(new com.tallevo.helpers.StatusListener() {
            @Override
            public void onSuccess(QBUser qbUser) {
                initChat(null);
            }
        });
        if (isAddToContactSelected && isContactPermissionGranted) {

            setFriendNameAndSave();
        }
    }

    /**
     * Reads the contact name for FRIEND_NUMBER. When the lookup gives back the number itself, the
     * number is treated as not in contacts. Otherwise the pair is saved to the phonebook table off
     * the main thread, cached in ContactHolder and the contact upload refreshed.
     */
    private void setFriendNameAndSave() {
        if (AppUtils.checkContactsPermission(this)) {
            FRIEND_NAME = getContactNameByNumber(FRIEND_NUMBER);

            if (FRIEND_NAME.equals(FRIEND_NUMBER)) {
                isNumberAvailableInContact = false;
            } else {
                Executors.newSingleThreadExecutor().execute(() -> {
                    TallevoDatabase.getInstance(this)
                            .phonebookDao()
                            .save(new Phonebook(FRIEND_NAME, FRIEND_NUMBER));
                });
                ContactHolder.getInstance()
                        .getPhonebook()
                        .put(FRIEND_NUMBER, FRIEND_NAME);

                UploadContactsToServer.refreshContacts(this, null);
                isNumberAvailableInContact = true;
            }
            tv_friend_name.setText(FRIEND_NAME);
        }
    }


    /**
     * A normal launch returns the dialog to the caller. A notification launch saves the dialog id
     * under "set_dialog_unread_count" and opens MainActivity. When the emoji or attachment panel
     * is open, the press only closes the panel and the activity stays.
     */
    @Override
    public void onBackPressed() {
        Utils.viewGone(rl_extra_layout);
        AppUtils.hideSoftKeyboard(this);
        rv_chat_list.requestLayout();
        if (!isIntentFromNotification) {
            sendDialogId();
        } else {
            SharedPrefsHelper.getInstance().save("set_dialog_unread_count", chatDialog.getDialogId());
            MainActivity.startActivity(this);
        }

        if (isBottomViewVisible) {
            hideBottomSheet();
        } else {
            super.onBackPressed();
        }

    }

    /**
     * The message id is the key for every map, set and row lookup here, so two message objects
     * with the same id count as the same message.
     */
    private String getKey(QBChatMessage message) {
        return message.getId();
    }

    /**
     * Copies the newest message's body, sender and time into the dialog so the caller can update
     * its list without a server call, then returns the dialog as the RESULT_OK payload. Errors
     * while copying are ignored and the dialog is returned as is.
     */
    private void sendDialogId() {
        try {
            if (chatMsgs.getSize() > 0) {
                QBChatMessage qbChatMessage = chatMsgs.getMsgByPosition(chatMsgs.getSize() - 1);
                chatDialog.setLastMessage(qbChatMessage.getBody());
                chatDialog.setLastMessageUserId(qbChatMessage.getSenderId());
                chatDialog.setLastMessageDateSent(qbChatMessage.getDateSent());
                chatDialog.setUpdatedAt(new Date(qbChatMessage.getDateSent()));
            }
        } catch (Exception e) {

        }


        Intent intent = new Intent();
        intent.putExtra("QB_CHAT_DIALOG", chatDialog);
        setResult(RESULT_OK, intent);
    }

    /**
     * Must run after the adapter is created, since the sticky header decoration and setAdapter use
     * it. stackFromEnd keeps the newest messages at the bottom. ReplyHelper provides the swipe
     * gesture for reply and closes the bottom sheet through its callback.
     */
    private void setChatAdapter() {
        replyViews = new SparseArray<>();
        replyViews.put(ReplyHelper.TEXT, ll_text_reply);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setStackFromEnd(true);
        rv_chat_list.setLayoutManager(layoutManager);
        rv_chat_list.addItemDecoration(new HeaderDecoration(this, rv_chat_list));
        rv_chat_list.addItemDecoration(new StickyRecyclerHeadersDecoration(adapter));
        rv_chat_list.getRecycledViewPool().clear();
        replyHelper = new ReplyHelper(this, "", "", true, et_msg, new StatusListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                hideBottomSheet();
            }
        });
        replyHelper.setMainReplyView(ll_reply_view);
        replyHelper.setReplYViews(replyViews);
        new ItemTouchHelper(replyHelper.getItemTouchHelper()).attachToRecyclerView(rv_chat_list);
        adapter.setFriendName(FRIEND_NAME);
        rv_chat_list.setAdapter(adapter);
    }

    /**
     * Handles incoming messages. A repeated id is ignored. Nothing happens while the screen is
     * paused. Otherwise this user is taken off the dialog's clear-chat list, a read receipt is
     * sent for markable messages, and only messages from other senders are shown, because own
     * messages were added when they were sent.
     */
    private class ChatMessageListener extends QbChatDialogMessageListenerImp {

        @Override
        public void processMessage(String dialogId, QBChatMessage qbChatMessage, Integer senderId) {
            if (preProcessMsg.equals(qbChatMessage.getId())) {
                return;
            }
            preProcessMsg = qbChatMessage.getId();
            Log.e(TAG, "processMessage() called with: dialogId = [" + dialogId + "], qbChatMessage = [" + qbChatMessage.getBody() + "], senderId = [" + senderId + "]");
            if (isActivityOpen) {
                setClearChatDialogFalse();
                if (qbChatMessage.isMarkable()) {
                    chatDialog.readMessage(qbChatMessage, null);
                }

                if (!MY_QB_USER_ID.equals(senderId)) {
                    showMessage(qbChatMessage);
                }

            }

        }

        @Override
        public void processError(String s, QBChatException e, QBChatMessage qbChatMessage, Integer integer) {

            android.util.Log.d(TAG, "processError() called with: s = [" + s + "]" + "\n" + "e = [" + e.getMessage() + "]" + "\n" + "qbChatMessage = [" + qbChatMessage + "]" + "\n" + "integer = [" + integer + "]");
        }

    }

    /**
     * Turns a dialog id into chatDialog. doInBackground reads it from Room. onPostExecute runs on
     * the main thread: if it is found, it loads the screen. If not, it fetches the dialog from the
     * server when online, or shows a no-internet toast otherwise.
     */
    private class LoadMsg extends AsyncTask<Void, Void, Void> {

        String chatDialogId;

        public LoadMsg(String id) {
            this.chatDialogId = id;

        }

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
                if (AppUtils.isNetworkConnected(GroupChatActivity.this)) {
                    ChatHelper.getInstance()
                            .getDialogById(chatDialogId, new QBEntityCallback<QBChatDialog>() {
                                @Override
                                public void onSuccess(QBChatDialog qbDialog, Bundle bundle) {
                                    chatDialog = qbDialog;
                                    occupantsList = new ArrayList<>(chatDialog.getOccupants());
                                    findDialogChatAndLoadFromLocalDB(chatDialog.getDialogId());
                                }

                                @Override
                                public void onError(QBResponseException e) {
                                    Log.e(TAG, "LoadMsg-> onError: " + e.getErrors() + " -- " + e.getHttpStatusCode());

                                    Toaster.shortToast(getString(R.string.err_something_went_wrong));
                                }
                            });
                } else {
                    Toaster.shortToast(R.string.no_internet_connection);
                }
            }
        }

    }

    @Override
    public void onQBMultiSelectForwardMessage(RecyclerView.ViewHolder viewHolder) {
        addForwardMessage(viewHolder);
    }

    /**
     * The selected-count label updates 100 ms later, after ForwardMessage has recorded the new
     * selection.
     */
    private void addForwardMessage(RecyclerView.ViewHolder viewHolder) {
        ForwardMessage.get().addMessageForForward(viewHolder);
        tv_selected_msg_count.postDelayed(() -> {
            tv_selected_msg_count.setText(String.format("%s Selected", ForwardMessage.get().getSelection().size()));
        }, 100);

    }

    /**
     * Cancels forward mode first. Positions past the list or rows not currently laid out are
     * ignored. Call notification rows only offer deletion, while other rows are greyed and get the
     * full options dialog.
     */
    @Override
    public void onQBMessageLongClick(int position) {
        disableForward();
        if (position >= this.adapter.getItemCount()) {
            return;
        }
        RecyclerView.ViewHolder viewHolder = rv_chat_list.findViewHolderForAdapterPosition(position);
        if (viewHolder == null) {
            return;
        }
        if (viewHolder instanceof RightSideCallNotification || viewHolder instanceof LeftSideCallNotification) {
            showMessegeDeleteDialog(position);

        } else {
            viewHolder.itemView.setBackgroundColor(ResourceUtils.getColor(R.color.transparent_grey_200));
            new ChatMoreOptionDialog(this, this.chatDialog, position, viewHolder, this.onMoreOptionListener).show();
        }

    }

    /**
     * Forwarding needs a connection; offline it leaves forward mode, redraws the rows to clear
     * selections and shows a toast.
     */
    @OnClick(R.id.iv_forward)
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

    @OnClick(R.id.iv_cancel_forward)
    public void cancelForwadMessage() {
        onRefreshList();
        hideForwardMessageWindow();
    }

    /**
     * Leaves forward mode and, 250 ms later, redraws all rows and scrolls to the bottom.
     */
    @Override
    public void onRefreshList() {
        disableForward();
        mainHandler.postDelayed(() -> {
            adapter.notifyDataSetChanged();
            scrollMessageListDown();
        }, 250);
    }

    private void disableForward() {
        ForwardMessage.get().setEnable(false);
    }

    /**
     * After confirmation and only when online, the message is removed locally first and then
     * deleted on the server. The range change rebinds the rows after it whose positions moved.
     * Removing the last message shows the empty-conversation banner again.
     */
    private void showMessegeDeleteDialog(int position) {
        Log.e(TAG, "DeleteMsg->  " + position + "  --  " + chatMsgs.getMsgBody(position));

        new AlertDialog.Builder(this).setTitle(R.string.confirmation).setMessage(R.string.msg_confirmation_delete_msg)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        if (AppUtils.isNetworkConnected(GroupChatActivity.this)) {
                            final String msgId = chatMsgs.getMsgId(position);
                            Log.e(TAG, "onClick:DeleteMsg->  " + msgId + " -- " + position + "  --  " + chatMsgs.getMsgBody(position) + " -- " + chatMsgs.getSize());

                            chatMsgs.removeMsgByPosition(position);

                            adapter.notifyItemRemoved(position);
                            adapter.notifyItemRangeChanged(position, chatMsgs.getSize());

                            if (chatMsgs.getSize() == 0) {
                                showEncrpytedMessage();
                            }
                            ChatHelper.getInstance().deleteMessege(msgId, new GroupMessageDeleted(GroupChatActivity.this, msgId, position));

                        } else {
                            Toaster.shortToast(R.string.no_internet_connection);
                        }


                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, whichButton) -> dialog.dismiss())
                .show();
    }

    /**
     * Measures the tapped bubble in root coordinates and hands the zoom animation, using the
     * platform's short animation time, to ImageZoomInOut.
     */
    @Override
    public void onQBMessageImageClick(Bitmap resizedImage, LinearLayout ll_chat_item, QBAttachment qbAttachment) {
        Rect startBounds = new Rect();

        ll_chat_item.getDrawingRect(startBounds);
        rl_root.offsetDescendantRectToMyCoords(ll_chat_item, startBounds);
        int top = startBounds.bottom;
        Utils.viewVisible(fl_expand_image);
        int right = startBounds.right;
        new ImageZoomInOut(this, expanded_image, resizedImage, (int) getResources().getInteger(android.R.integer.config_shortAnimTime), fl_expand_image, qbAttachment);
    }

    /**
     * Ignores positions the adapter does not have and calls made while the activity is finishing.
     */
    @Override
    public void scrollToPosition(int position) {
        if (this.isFinishing()) {
            return;
        }
        if (adapter != null && adapter.getItemCount() > position) {
            this.rv_chat_list.smoothScrollToPosition(position);
        }

    }

    /**
     * A keyboard that opens closes the emoji or attachment panel, posted through mainHandler so
     * the views change on the main thread.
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


    @Override
    public void onStickerClick(String sticker_name, int android_resource_id) {
        sendStickerMessage(sticker_name, android_resource_id);

    }

    /**
     * Returns false for every item; only the three items added in loadPopUpMenu can appear.
     */
    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {

            case TALLEVO_CALL:
                makeCall(true);
                return false;
            case CREATE_GROUP:
                goToPhoneContactActivityForSelectingMembers();
                return false;
            case ADD_PARTICIPANTS:
                ChatHelper.getInstance().setSelectedGroupDialog(chatDialog);
                goToPhoneContactActivityForAddingParticpents();
                return false;

            case GROUP_INFO:
                goToChatInfo();
                return false;

            default:
                break;

        }
        return false;
    }

    private void goToChatInfo() {
        Fragment frag = GroupChatInfoFragment.getInstance(chatDialog.getDialogId());
        new FragmentHelper(this, frag);
    }

    /**
     * Clears the conversation on the server first and, only after success, the local rows and
     * list.
     */
    private void deleteConversation() {
        if (!isConnected) {
            Toaster.shortToast(R.string.no_internet_connection);
            return;
        }
        LoadingBar.showLoader(this, getString(R.string.deleting_conversation));
        ChatHelper.getInstance()
                .clearChat(chatDialog, new TwoTypeListener<Boolean, QBResponseException>() {
                    @Override
                    public void onSuccess(Boolean aVoid) {
                        showEncrpytedMessage();
                        LoadingBar.dismissDialog();
                        clearLocalChatAndAdapter();
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        super.onError(e);
                        LoadingBar.dismissDialog();
                        Toaster.shortToast(e.getMessage());
                    }
                });
    }

    /**
     * The DB delete runs on a background executor, and the shared list is cleared and redrawn
     * afterwards on the main thread.
     */
    private void clearLocalChatAndAdapter() {
        Executors.newSingleThreadExecutor()
                .execute(() -> {
                    chatMessageDao.clearAllMsgByDialogId(chatDialog.getDialogId());
                    mainHandler.post(() -> {
                        chatMsgs.clear();
                        adapter.notifyDataSetChanged();
                    });
                });
    }


    /**
     * Opens the contact picker with the current occupants already selected; the action string
     * tells it to add people to this group.
     */
    private void goToPhoneContactActivityForAddingParticpents() {
        Intent intent = new Intent(this, PhoneContactList.class);
        intent.setAction("add_particpants_in_group");
        intent.putExtra("IS_PRIVATE_CHAT", false);
        intent.putExtra("create_group_chat", true);
        intent.putExtra("already_selected_members_list", new ArrayList<>(chatDialog.getOccupants()));
        startActivity(intent);
    }

    /**
     * Same picker as for adding members, but with the action for creating a new group, starting
     * from the current occupants.
     */
    private void goToPhoneContactActivityForSelectingMembers() {
        Intent intent = new Intent(this, PhoneContactList.class);
        intent.setAction("CREATE_GROUP_CHAT");
        intent.putExtra("IS_PRIVATE_CHAT", false);
        intent.putExtra("create_group_chat", true);
        intent.putExtra("already_selected_members_list", new ArrayList<>(chatDialog.getOccupants()));
        startActivity(intent);

    }

    private String FRIEND_NUMBER;
    private String FRIEND_NAME;

    private void setFriendQBUserId() {

    }

    boolean isContactPermissionGranted = false;

    private void addToContact() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            isContactPermissionGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED;
            if (!isContactPermissionGranted) {
                isContactPermissionGranted = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS);
                if (!isContactPermissionGranted)
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 878);
                else {
                    saveContactInPhone("+" + FRIEND_NUMBER);
                }
            } else {
                saveContactInPhone("+" + FRIEND_NUMBER);
            }
        } else {
            isContactPermissionGranted = true;
            saveContactInPhone("+" + FRIEND_NUMBER);
        }


    }

    /**
     * Above Lollipop MR1 the contacts insert screen is started for result code 8 with an extra
     * that returns here after saving, and onActivityResult then refreshes the name. Older versions
     * use startActivity, and onRestart does the refresh through isAddToContactSelected.
     */
    public void saveContactInPhone(String phone) {

        isAddToContactSelected = true;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
            contactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
            contactIntent.putExtra("finishActivityOnSaveCompleted", true);
            startActivityForResult(contactIntent, 8);
        } else {
            Intent contactIntent = new Intent(ContactsContract.Intents.Insert.ACTION);
            contactIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            contactIntent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
            startActivity(contactIntent);
        }

    }


    /**
     * Compares the sender with the dialog's recipient id and shows or hides the indicator
     * accordingly.
     */
    @Override
    public void processUserIsTyping(String dialogId, Integer senderId) {
        Log.e(TAG, "processUserIsTyping: " + dialogId);
        if (this.chatDialog != null && this.chatDialog.getRecipientId() != null && this.chatDialog.getRecipientId().equals(senderId)) {
            Utils.viewVisible(tv_typing_indicator);
        } else {
            Utils.viewGone(tv_typing_indicator);
        }

    }

    @Override
    public void processUserStopTyping(String dialogId, Integer senderId) {
        Log.e(TAG, "processUserStopTyping: " + dialogId);
        Utils.viewGone(tv_typing_indicator);
    }

    /**
     * Writes the status into the message before the lookup, so a row that gets replaced shows the
     * new status.
     */
    private void notifyMsgInAdater(QBChatMessage chatMessage, String msgStatus) {
        chatMessage.setProperty("msg_status", msgStatus);
        Log.e(TAG, "notifyMsgInAdapter: time: " + chatMessage.getDateSent());
        checkIfExist(chatMessage, new StatusListener<Boolean>() {
            @Override
            public void onSuccess(Boolean isFound) {
                if (!isFound) {
                    Log.e(TAG, "notifyMsgInAdapter: msg not found " + msgStatus + " -- " + chatMessage.getBody() + " -- " + chatMessage.getDateSent());
                    chatMsgs.getMsgs().add(chatMessage);
                    adapter.notifyItemInserted(chatMsgs.getSize() - 1);
                }
            }
        });


    }

    /**
     * Scan position for checkIfExist, kept in a field and written under the method's lock.
     */
    private int scanIndex;

    /**
     * Scans from the newest row back, since confirmations are usually for recent messages. For ids
     * [a, b, c] and message c, the match is at index 2 on the first step. A match that already has
     * read or delivered ids is left as it is; otherwise the row is replaced and redrawn. Reaching
     * index 0 without a match reports false. With an empty list the loop does not run and the
     * listener is not called.
     */
    private synchronized void checkIfExist(QBChatMessage chatMessage, StatusListener<Boolean> listener) {

        scanIndex = chatMsgs.getMsgs().size() - 1;
        while (scanIndex >= 0) {
            if (!Objects.equals(getKey(chatMsgs.getMsgs().get(scanIndex)), getKey(chatMessage))) {
                if (scanIndex == 0) {
                    listener.onSuccess(false);
                }
            } else {

                if (checkIfAlreadyReadOrDelivered(chatMessage)) {
                    listener.onSuccess(true);
                } else {
                    chatMsgs.getMsgs().set(scanIndex, chatMessage);
                    adapter.notifyItemChanged(scanIndex);

                    listener.onSuccess(true);
                }
                break;
            }
            scanIndex--;
        }
    }

    /**
     * True when any read or delivered ids are present, so a fresh SENT update does not overwrite a
     * row that has already reached a later state.
     */
    private boolean checkIfAlreadyReadOrDelivered(QBChatMessage chatMessage) {
        if (chatMessage.getReadIds() != null && chatMessage.getReadIds().size() > 0) {
            return true;
        }
        return chatMessage.getDeliveredIds() != null && chatMessage.getDeliveredIds().size() > 0;
    }

    /**
     * Delivery and read events only hide the empty-conversation banner and record the message id.
     */
    private QBMessageStatusListener messageStatusListener = new QBMessageStatusListener() {
        @Override
        public void processMessageDelivered(String messageId, String dialogId, Integer userId) {
            hideEncryptedMessage();
            preDeliveredId = messageId;
        }

        @Override
        public void processMessageRead(String messageId, String dialogId, Integer userId) {
            hideEncryptedMessage();
            preReadId = messageId;
        }
    };
    private int ii = 0;


    /**
     * Network callback. The first callback acts only on a change from offline to online and
     * reloads the dialog; a first callback that just confirms an existing connection changes
     * nothing. Later callbacks store the state and reload on every online report. Both paths reset
     * paging and set isReconnecting, and clear the no-internet notification when online.
     */
    @Override
    public void onConnectionChange(boolean isConnected) {
        if (isConnected) {
            NotificationManagerHelper.clearNoInternetNotification(this);
        }
        if (NETWORK_CHANGE_COUNT == 0) {
            if (!this.isConnected && isConnected) {
                this.isConnected = true;
                skipPagination = 0;
                isReconnecting = true;

                processAfterFindDialog();
            }
            NETWORK_CHANGE_COUNT++;

        } else if (NETWORK_CHANGE_COUNT >= 1) {
            this.isConnected = isConnected;
            if (this.isConnected) {
                skipPagination = 0;

                isReconnecting = true;
                processAfterFindDialog();
                NETWORK_CHANGE_COUNT++;
            }
        }
    }

    /**
     * Online with more server history: requests the page older than the oldest row's dateSent.
     * Offline with a full last local page: reads older rows from Room instead.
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
     * Reads stored rows older than the first row's dateSent on a background thread. A page of
     * exactly 30 leaves more possible, and the mainHandler is passed to the adapter with the rows.
     */
    private void offlineLoadMore() {
        String dialogId = chatDialog.getDialogId();
        long dateSent = chatMsgs.getMsgByPosition(0).getDateSent();
        Executors.newSingleThreadExecutor()
                .execute(() -> {
                    ArrayList<QBChatMessage> listLocalChatMessage = new ArrayList<>();
                    List<ChatMessages> messages = chatMessageDao.getAllMsgWithDialogId(dialogId, dateSent);
                    listLocalChatMessage.addAll(ChatMessages.convertListLocalToQBChatMessage(messages));
                    Collections.reverse(listLocalChatMessage);
                    moreOfflineDataAvailable = listLocalChatMessage.size() == 30;
                    adapter.addToList(listLocalChatMessage, mainHandler, false);

                });
    }

    /**
     * Called after the info screen clears the chat; it records that and empties the local rows and
     * the list.
     */
    @Override
    public void clearLocalMsgAndAdapter(QBChatDialog clearedDialog) {
        isClearChatFromChatInfo = true;
        clearLocalChatAndAdapter();
    }

    @Override
    public void addOnSuccessClearChat(IChatMoreInfo chatMore) {
        this.chatMoreInfo = chatMore;
    }

    @Override
    public void removeOnSuccessClearChat(IChatMoreInfo chatMore) {
        this.chatMoreInfo = null;
    }

    /**
     * Applies only to the dialog shown on screen. The new dialog replaces the current one and gets
     * a fresh adapter with a cleared view pool.
     */
    @Override
    public void onDialogUpdate(QBChatDialog qbChatDialog) {
        if (qbChatDialog != null && !TextUtils.isEmpty(qbChatDialog.getDialogId()) && this.chatDialog != null && !TextUtils.isEmpty(this.chatDialog.getDialogId()) && qbChatDialog.getDialogId()
                .equals(this.chatDialog.getDialogId())) {
            this.chatDialog = qbChatDialog;

            this.adapter = new QBMessageAdapter(this, rv_chat_list, this.chatDialog);
            adapter.setPaginationHistoryListener(this);
            rv_chat_list.getRecycledViewPool()
                    .clear();

            rv_chat_list.setAdapter(adapter);
        }

    }

    /**
     * Sends a system message with update code "3" whose text includes the current user's number.
     */
    @Override
    public void sendGroupLeaveMessage() {
        sendGroupUpdateMessage("3", String.format(ResourceUtils.getString(R.string.has_left_the_group), SharedPrefsHelper.getInstance()
                .getNumber()));
    }

    /**
     * Parses a dialog update. For this dialog it posts a "name updated" message (code "2") when
     * the name differs, and a "picture updated" message (code "1") when a photo appears or
     * changes, then reloads the dialog through LoadMsg. If parsing fails, the raw string itself is
     * used as a dialog id.
     */
    @Override
    public void onGroupDialogUpdate(String rawJson) {
        try {
            JSONObject jsonObject = new JSONObject(rawJson);
            final String qbDialogId = jsonObject.getString("qb_dialog_id");
            if (chatDialog != null && TextUtils.equals(chatDialog.getDialogId(), qbDialogId)) {
                if (!TextUtils.equals(chatDialog.getName(), jsonObject.optString("qb_group_name"))) {
                    sendGroupUpdateMessage("2", "Group name updated.");
                }

                if (TextUtils.isEmpty(chatDialog.getPhoto()) && !TextUtils.isEmpty(jsonObject.optString("qb_group_image"))) {
                    sendGroupUpdateMessage("1", "Group picture updated");
                } else if (!TextUtils.isEmpty(chatDialog.getPhoto()) && !TextUtils.equals(chatDialog.getPhoto(), jsonObject.optString("qb_group_image"))) {
                    sendGroupUpdateMessage("1", "Group picture updated");
                }
                new LoadMsg(qbDialogId).execute();

            }
        } catch (Exception e) {
            if (!TextUtils.isEmpty(rawJson)) {
                new LoadMsg(rawJson).execute();
            }

        }

    }

    /**
     * System messages are not markable and carry the update code in "dialog_update_info". Like
     * other outgoing messages, they are queued in unsendMsgMap before sending.
     */
    private void sendGroupUpdateMessage(String value, String message) {
        QBChatMessage chatMessage = new QBChatMessage();
        chatMessage.setBody(message);
        chatMessage.setSaveToHistory(true);
        long time = System.currentTimeMillis() / 1000;
        chatMessage.setDateSent(time);
        chatMessage.setMarkable(false);
        chatMessage.setSenderId(currentQbUser.getId());
        chatMessage.setProperty("msg_status", isConnected ? SENDING : NOT_SENT);
        chatMessage.setProperty("dialog_update_info", value);


        try {
            unsendMsgMap.put(getKey(chatMessage), chatMessage);
            showMessage(chatMessage);
            sendChatMessage(chatMessage);
            if (!QBDialogType.PRIVATE.equals(chatDialog.getType())) {
                chatDialog.isJoined();
            }
        } catch (Exception e) {
            showMessage(chatMessage);

            joinGroupChat(false);
            Log.e(TAG, "sendChatMessage:Exception-> " + e.getMessage() + " -- " + adapter.getItemCount());
        }

    }

    /**
     * Map of file path to caption from the custom gallery; each entry is uploaded on its own.
     */
    @Override
    public void onMediaItemSelected(Map<String, String> selectedMedia) {
        if (selectedMedia == null || selectedMedia.size() == 0) {
            return;
        }
        for (Map.Entry<String, String> entry : selectedMedia.entrySet()) {
            upload(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Images upload directly with their caption or "Image attachment". Any other file must exist
     * and goes through video compression first. Errors show a generic toast.
     */
    private void upload(String file, String caption) {
        try {


            if (file.endsWith("jpeg") || file.endsWith("jpg") || file.endsWith("png")) {
                checkLoginAndUploadFile(file, 0, "image", TextUtils.isEmpty(caption) ? "Image attachment" : caption);

            } else {
                if (!new File(file).exists()) {
                    Toaster.shortToast("File not found...");
                    return;
                }
                compressVideo(file, caption);
            }

        } catch (Exception e) {
            Toaster.shortToast(R.string.err_something_went_wrong);
        }
    }

    /**
     * Uploads the generated vCard file as a "Contact" attachment.
     */
    @Override
    public void onVCF_FileCreated(String vCardData) {
        checkLoginAndUploadFile(vCardData, 0, "Contact", "Contact attachment");
    }
}
