/*
 * Shows the details screen for a one-to-one chat: the friend's photo, name and number, a mute
 * switch, a block toggle, a strip of recent image and video attachments, and actions to call,
 * clear, delete or save the contact. onCreateView reads the dialog id from the arguments and loads
 * the local dialog row and its attachment messages on a background thread. It then switches to the
 * main thread to build chatDialog and derive friendId, and from there starts the friend header,
 * the block and mute lookups, and the media list. Most action handlers read chatDialog and
 * friendId, so they depend on that load having finished first. The host activity must implement
 * IQBChatListener, which also calls back into this fragment when a chat is cleared.
 */
package com.tallevo.Messages.qb_msgs.chatInfo.privateChatInfo;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogCustomData;
import com.quickblox.chat.request.QBMessageGetBuilder;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.server.Performer;
import com.suke.widget.SwitchButton;
import com.tallevo.Dashboard.MainActivity;
import com.tallevo.Messages.Channels.chatList.db.DialogTransformUtils;
import com.tallevo.Messages.Channels.chatList.db.QBDialog;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.clearChat.ClearChatHelper;
import com.tallevo.Messages.privacy.Privacy;
import com.tallevo.Messages.qb_msgs.FragmentHelper;
import com.tallevo.Messages.qb_msgs.IQBChatListener;
import com.tallevo.Messages.qb_msgs.chatInfo.IChatMoreInfo;
import com.tallevo.Messages.qb_msgs.chatInfo.chatMedia.DialogMediaFragment;
import com.tallevo.Messages.qb_msgs.chatInfo.chatMedia.previewMedia.ImagePreviewFragment;
import com.tallevo.Messages.qb_msgs.chatInfo.chatMedia.previewMedia.VideoPlayActivity;
import com.tallevo.Messages.qb_msgs.db_msg.ChatMessages;
import com.tallevo.Messages.qb_msgs.listeners.OnDialogListener;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.Messages.qb_msgs.listeners.TwoTypeListener;
import com.tallevo.R;
import com.tallevo.Utility.AppUtils;
import com.tallevo.helpers.AlertUtils;
import com.tallevo.helpers.LoadingBar;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.helpers.Username;
import com.tallevo.helpers.Utils;
import com.tallevo.helpers.picassso.PicassoUtil;
import com.tallevo.qbCalling.utils.QBCall;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.helpers.Toaster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Implements IChatMoreInfo so the media adapter, which receives this fragment in setupMediaList,
 * can report "show more", image and video taps back here.
 */
public class ChatInfoFragment extends Fragment implements IChatMoreInfo, View.OnClickListener {
    private static final String TAG = "ChatInfoFragment";
    private static final String MEDIA_MSG_LIST = "media_msg_list";

    /**
     * Bound to the main looper in onCreateView, so every runnable posted to it runs on the UI
     * thread.
     */
    private Handler handler;
    /**
     * Overwritten by each getInstance call, so it only ever refers to the most recently created
     * fragment.
     */
    private static ChatInfoFragment instance;
    private QBChatDialog chatDialog;
    private ImageView ivUserImage;
    private TextView tvUserName, tvUserNumber;
    private RecyclerView rvMediaList;
    private ChatInfoMediaAdapter mediaAdapter;
    private ProgressBar progressBar;
    private TextView tvNoMedia, tvEdit, tvBack, tv_media;
    private List<QBChatMessage> messageList;
    private IQBChatListener iqbChatListener;

    private String name;
    private String number;

    private SwitchButton sbMute;
    private NestedScrollView nsv_scroll;
    private ImageView iv_voice_call, iv_video_call;
    private LinearLayout ll_root;
    private TextView tvBlockContact, tv_chat_search, tv_delete_chat, tv_report_contact, tv_clear_chat;
    /**
     * Used twice: as the per-request limit for each server media query, and as the minimum count
     * showAllDialogMedia needs before it opens the full media screen.
     */
    private final int MSG_BATCH = 6;
    private String chatDialogId;
    /**
     * Kept so onDestroyView can cancel a server media request that is still running.
     */
    private Performer<ArrayList<QBChatMessage>> medaiaMessagePerformer;

    /**
     * Set by setUpFriendDetails when the resolved display name differs from the number;
     * saveOrEditContact reads it to decide whether to pass a name.
     */
    private boolean isNameFound = false;
    private boolean isSendingUnable = false;
    /**
     * Block state of the friend as last reported by Privacy; it also decides whether isDialogMuted
     * queries the mute state at all.
     */
    private boolean isUserBlock = false;
    private QBDialogCustomData previousData;
    private boolean isServerSuccess = false;
    private boolean isDialogSuccess = false;
    /**
     * Evaluated once when the fragment is constructed, from the stored chat user id.
     */
    private String myId = String.valueOf(SharedPrefsHelper.getInstance().getQBUserId());
    /**
     * Empty until the background load in onCreateView takes the first occupant left after removing
     * myId.
     */
    private String friendId = "";
    /**
     * Copy of the dialog's occupants with the current user removed, so the list can be changed
     * without touching chatDialog.
     */
    private List<Integer> dialogOccupants = null;

    public ChatInfoFragment() {
        super();
    }

    /**
     * The cast throws ClassCastException if the host does not implement IQBChatListener.
     * Registering here lets the host deliver onClearChatSuccess, and messageList is recreated on
     * every attach.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.iqbChatListener = (IQBChatListener) context;
        this.iqbChatListener.addOnSuccessClearChat(this);
        messageList = new ArrayList<>();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "onStart: ");
    }

    /**
     * Passes the dialog id under the "qb_dialog_id" key, which onCreateView reads back; the new
     * fragment is also stored in the static field before it is returned.
     */
    public static Fragment getInstance(String chatDialogId) {
        instance = new ChatInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("qb_dialog_id", chatDialogId);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Without arguments the fragment leaves at once and returns the bare layout, skipping
     * initViews. Otherwise it shows the spinner, then looks up the dialog and its attachments
     * through Room on a single-thread executor. It posts the results to the main handler, because
     * views may only be touched there. If no local dialog row exists, the fragment pops itself off
     * the back stack.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private_chat_info, container, false);
        handler = new Handler(Looper.getMainLooper());
        Bundle bundle = getArguments();
        if (bundle == null) {
            onBackPressed();
        } else {
            initViews(view);
            AppUtils.hideSoftKeyboard(getActivity());
            chatDialogId = bundle.getString("qb_dialog_id");
            Utils.viewVisible(progressBar);
            Utils.viewGone(tvNoMedia);
            setupMediaList();
            // Read on the main thread before the executor starts, because getString needs the
            // fragment to be attached; the dialog id is then formatted into this query template.
            final String attachmentsQuery = getString(R.string.query_get_attachment_msgs);
            Executors.newSingleThreadExecutor().execute(() -> {
                QBDialog qbDialog = TallevoDatabase.getInstance(getContext())
                        .qbDialogDao().findDialogById(chatDialogId);
                if (qbDialog != null) {
                    SimpleSQLiteQuery query = new SimpleSQLiteQuery(String
                            .format(attachmentsQuery, qbDialog.getDialogId()));
                    List<ChatMessages> chatMessages = TallevoDatabase.getInstance(getContext()).getChatMsgDao().getAllAttachmentsMsg(query);
                    handler.post(() -> {
                        // filterMessgaes sorts newest first itself, so the reverse does not change
                        // the final order.
                        Collections.reverse(chatMessages);
                        filterMessgaes(chatMessages);
                        chatDialog = DialogTransformUtils.createQBChatDialogFromLocalDialog(qbDialog);
                        dialogOccupants = new ArrayList<>(chatDialog.getOccupants());
                        // Integer.valueOf selects remove(Object) rather than remove(int index).
                        // For example, occupants [101, 205] with myId "101" become [205], and
                        // friendId becomes "205".
                        dialogOccupants.remove(Integer.valueOf(myId));
                        // Requires at least one occupant besides the current user; a list holding
                        // only myId leaves nothing at index 0, and get(0) throws.
                        friendId = String.valueOf(dialogOccupants.get(0));
                        setUpFriendDetails();
                        isUserBlock();
                        // filterMessgaes gives its list to the adapter without adding to
                        // messageList, so this branch looks only at what messageList already
                        // holds. An empty list falls back to the server fetch.
                        if (messageList != null && messageList.size() > 0)
                            populateMediaList();
                        else
                            getMediaMessagesFromQB();


                    });
                } else {
                    handler.post(() -> {
                        if (getFragmentManager() != null) {
                            getFragmentManager().popBackStack();
                        }
                    });
                }
            });
        }
        return view;
    }

    /**
     * Looks up every view from the inflated layout and routes their clicks to onClick. ll_root is
     * registered too, but onClick has no case for it, so root taps are consumed with no effect.
     */
    private void initViews(View view) {
        ivUserImage = view.findViewById(R.id.iv_user_image);
        tvUserName = view.findViewById(R.id.tv_user_name);
        tvUserNumber = view.findViewById(R.id.tv_user_number);
        rvMediaList = view.findViewById(R.id.rv_media_list);
        progressBar = view.findViewById(R.id.progress_bar);
        tvNoMedia = view.findViewById(R.id.tv_no_media);
        sbMute = view.findViewById(R.id.sb_mute);
        nsv_scroll = view.findViewById(R.id.nsv_scroll);
        tvEdit = view.findViewById(R.id.tv_edit);
        tvBack = view.findViewById(R.id.tv_back);
        tvBlockContact = view.findViewById(R.id.tv_block_contact);
        tv_chat_search = view.findViewById(R.id.tv_chat_search);
        tv_delete_chat = view.findViewById(R.id.tv_delete_chat);
        tv_report_contact = view.findViewById(R.id.tv_report_contact);
        tv_clear_chat = view.findViewById(R.id.tv_clear_chat);
        tv_media = view.findViewById(R.id.tv_media);
        iv_voice_call = view.findViewById(R.id.iv_voice_call);
        iv_video_call = view.findViewById(R.id.iv_video_call);
        ll_root = view.findViewById(R.id.ll_root);

        addListener(tvEdit, tvBack, tvBlockContact, tv_chat_search, tv_delete_chat, tv_report_contact, tv_clear_chat
                , tv_media, iv_voice_call, iv_video_call, ll_root, tv_media);
    }

    private void addListener(View... view) {
        for (View view2 : view) {
            view2.setOnClickListener(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Keeps only messages whose first attachment, in the collection's iteration order, has type
     * "image" or "video". A message whose attachments are [file, image] in that order is therefore
     * dropped. With no match, only the list is hidden and the spinner stays up while the server
     * fetch follows. Matches are sorted newest first and handed to the adapter as a separate list.
     */
    private void filterMessgaes(List<ChatMessages> chatMessagesList) {
        List<QBChatMessage> messages = new ArrayList<>();
        List<QBChatMessage> qbChatMessageList = ChatMessages.convertListLocalToQBChatMessage(chatMessagesList);
        for (QBChatMessage qbChatMessage : qbChatMessageList) {
            if (qbChatMessage.getAttachments() != null) {
                List<QBAttachment> qbAttachmentList = new ArrayList(qbChatMessage.getAttachments());
                if (qbAttachmentList.size() > 0) {
                    String type = qbAttachmentList.get(0).getType();
                    if (TextUtils.equals(type, "image")
                            || TextUtils.equals(type, "video")) {
                        messages.add(qbChatMessage);
                    }
                }

            }
        }
        if (messages.size() <= 0) {
            Utils.viewGone(rvMediaList);
        } else {
            Utils.viewVisible(rvMediaList);
            Utils.viewGone(progressBar);
            Utils.viewGone(tvNoMedia);
            // Comparing message 2 with message 1 gives descending order: dateSent values 100 and
            // 200 end up as 200 then 100.
            Collections.sort(messages, (qBChatMessage1, qBChatMessage2) -> Long.compare(qBChatMessage2.getDateSent(), qBChatMessage1.getDateSent()));
            handler.post(() -> {
                mediaAdapter.notifyDataSetChanged(messages);
            });
        }
    }

    /**
     * Asks Privacy whether friendId is blocked. The answer drives the mute lookup, which is
     * skipped when the friend is blocked, and the block button label.
     */
    private void isUserBlock() {
        Privacy.getInstance().isUserBlock(friendId, new StatusListener<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                isUserBlock = success;
                isDialogMuted(null);
                setBlockContactText();
            }
        });
    }


    /**
     * View.post runs the label change on the UI thread whichever thread delivers the callback; the
     * null check covers calls made before initViews.
     */
    private void setBlockContactText() {
        if (tvBlockContact != null)
            tvBlockContact.post(() -> {
                tvBlockContact.setText(isUserBlock ? R.string.unblock_contact : R.string.block_contact);
            });
    }


    /**
     * Offline, the spinner is replaced by a "No Internet" message and no request is sent; online,
     * the two-step image-then-video fetch starts.
     */
    private void getMediaMessagesFromQB() {
        handler.post(() -> {
            if (!AppUtils.isNetworkConnected(getContext())) {
                Utils.viewGone(progressBar);
                Utils.viewVisible(tvNoMedia);
                tvNoMedia.setText("No Internet");
            } else {
                getDialogMediaList(false);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        iqbChatListener.removeOnSuccessClearChat(null);
    }

    /**
     * Horizontal strip whose adapter is built over messageList and given this fragment for its
     * click callbacks.
     */
    private void setupMediaList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvMediaList.setLayoutManager(layoutManager);
        mediaAdapter = new ChatInfoMediaAdapter(getContext(), messageList, this, true);
        rvMediaList.setAdapter(mediaAdapter);
    }

    // Loads images first, then videos, and shows the list after the second batch
    private void getDialogMediaList(boolean isVideo) {
        QBMessageGetBuilder messageGetBuilder = new QBMessageGetBuilder();
        // The server filters by attachment type and returns the newest MSG_BATCH messages, so the
        // two calls bring at most 12 messages in total.
        messageGetBuilder.addRule("attachments.type", "eq", isVideo ? "video" : "image");
        messageGetBuilder.sortDesc("date_sent");
        messageGetBuilder.setLimit(MSG_BATCH);
        // Marks the fetched messages as read on the server as part of this request.
        messageGetBuilder.markAsRead(true);
        // The performer is kept in a field so onDestroyView can cancel the request if the view
        // goes away first.
        medaiaMessagePerformer = QBRestChatService.getDialogMessages(chatDialog, messageGetBuilder);
        medaiaMessagePerformer.performAsync(new QBEntityCallback<ArrayList<QBChatMessage>>() {
            @Override
            public void onSuccess(ArrayList<QBChatMessage> ts, Bundle bundle) {
                Log.e(TAG, "onSuccess: " + ts);
                // Both batches are appended to the same messageList, and populateMediaList later
                // sorts them together by date.
                messageList.addAll(ts);
                if (isVideo) {
                    populateMediaList();
                } else {
                    getDialogMediaList(true);
                }
            }

            // A failure at either step shows whatever has collected so far. If the image request
            // fails, the video request is never sent, and an empty list ends in the no-media
            // state.
            @Override
            public void onError(QBResponseException e) {
                populateMediaList();
                Log.e(TAG, "onError: " + e);
            }
        });
    }


    /**
     * Shows the no-media text only when both messageList and the adapter are empty. If messageList
     * is empty but the adapter still reports items, the code falls through and passes the empty
     * list to the adapter. Otherwise messageList is sorted newest first before it is handed over.
     */
    private void populateMediaList() {
        if (messageList.size() <= 0) {
            if (mediaAdapter != null && mediaAdapter.getItemCount() <= 0) {
                Utils.viewVisible(tvNoMedia);
                Utils.viewGone(progressBar);
                Utils.viewGone(rvMediaList);
                return;
            }
        }
        if (mediaAdapter != null) {
            Utils.viewVisible(rvMediaList);
            Utils.viewGone(progressBar);
            Utils.viewGone(tvNoMedia);
            Collections.sort(messageList, (qBChatMessage1, qBChatMessage2) -> Long.compare(qBChatMessage2.getDateSent(), qBChatMessage1.getDateSent()));
            mediaAdapter.notifyDataSetChanged(messageList);
        }
    }


    /**
     * Reads the friend's number from chatDialog, loads the contact photo, and asks Username for a
     * display name. Any exception thrown by the calls inside this try block is caught and ignored.
     */
    private void setUpFriendDetails() {
        try {
            number = Username.getFriendNumberFromDialog(chatDialog);
            new PicassoUtil(getContext()).setContactImage(ivUserImage, number);
            Username.setUsername(number, new StatusListener<String>() {
                @Override
                public void onSuccess(String data) {
                    // The first character of the returned text is dropped before comparing with
                    // the number. For example, "+123" against number "123" counts as no saved
                    // name, so the number is shown alone and the button offers to save.
                    if (!data.substring(1).equals(number)) {
                        isNameFound = true;
                        tvUserName.setText(data);
                        tvUserNumber.setText(number);
                        tvEdit.setText(R.string.edit);
                        name = data;
                    } else {
                        name = "";
                        tvUserName.setText(number);
                        Utils.viewGone(tvUserNumber);
                        isNameFound = false;
                        tvEdit.setText(R.string.save);
                    }
                }
            });
        } catch (Exception e) {

        }


    }

    /**
     * The boolean selects a voice call (true) or a video call (false) for this dialog.
     */
    private void makeCall(boolean isVoiceCall) {
        QBCall.get().generate(getContext(), chatDialog, isVoiceCall);
    }

    @Override
    public void onDestroyView() {
        // Cancels an unfinished media request so its callbacks do not run against the destroyed
        // view.
        super.onDestroyView();
        if (medaiaMessagePerformer != null && !medaiaMessagePerformer.isCanceled())
            medaiaMessagePerformer.cancel();
    }
    // ============================ Block user ==================================

    private void setUserBlockUnblock() {
        // After the user confirms, calls unblock or block according to the current flag. The flag
        // and the label flip only when the server reports success. A false result shows an error
        // toast, and onError only removes the loader.
        Log.e(TAG, "setUserBlockUnblock() called");
        AlertUtils.blockUnblockContact(getContext(), isUserBlock, new OnDialogListener() {
            @Override
            public void onPositiveClick() {
                LoadingBar.showLoader(getActivity(), ResourceUtils.getString(isUserBlock ? R.string.unblocking_user : R.string.blocking_user));
                if (isUserBlock) {
                    Privacy.getInstance().unblockUser(friendId, new StatusListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean success) {
                            if (success) {
                                isUserBlock = false;
                                LoadingBar.dismissDialog();
                                Toaster.shortToast(ResourceUtils.getString(R.string.user_unblock));
                                setBlockContactText();
                            } else {
                                LoadingBar.dismissDialog();
                                Toaster.shortToast(R.string.err_something_went_wrong);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            super.onError(error);
                            LoadingBar.dismissDialog();
                        }
                    });
                } else {
                    Privacy.getInstance().blockUser(friendId, new StatusListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean success) {
                            if (success) {
                                isUserBlock = true;
                                LoadingBar.dismissDialog();
                                Toaster.shortToast(ResourceUtils.getString(R.string.user_block));
                                setBlockContactText();
                            } else {
                                LoadingBar.dismissDialog();
                                Toaster.shortToast(R.string.err_something_went_wrong);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            super.onError(error);
                            LoadingBar.dismissDialog();
                        }
                    });
                }
            }

            @Override
            public void onNegativeClick() {
            }
        });
    }

    /**
     * Builds fresh "PrivateDialog" custom data holding the JSON text under "number", saves it to
     * the server dialog, and passes the updated dialog to the host. isBlock only selects which
     * toast appears.
     */
    private void setDataAndUpdateDialog(boolean isBlock, JSONObject jsonObject) {
        QBDialogCustomData data = new QBDialogCustomData("PrivateDialog");
        data.put("number", jsonObject.toString());
        chatDialog.setCustomData(data);
        ChatHelper.getInstance().updateDialog(chatDialog, new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog result, Bundle params) {
                if (iqbChatListener != null)
                    iqbChatListener.onDialogUpdate(result);
                Toaster.shortToast(isBlock ? R.string.block : R.string.unblock);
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
     * Turns a set such as {"3", "7"} into "3, 7" by stripping the brackets from Set.toString; a
     * null or empty set gives "". Brackets inside an element are stripped as well.
     */
    public static String getSetIdsInString(Set<String> set) {
        if (set != null && set.size() > 0) {
            return set.toString().replace("[", "").replace("]", "");
        }
        return "";
    }

    /**
     * Returns without a lookup when the friend is blocked. Otherwise the switch listener is
     * removed before setChecked, so setting the switch in code sends no mute or unmute request,
     * and is attached again afterwards.
     */
    private void isDialogMuted(StatusListener<Boolean> listener) {
        if (isUserBlock)
            return;

        Privacy.getInstance().isUserMuted(Integer.valueOf(friendId), new StatusListener<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                if (sbMute == null)
                    return;
                sbMute.setOnCheckedChangeListener(null);
                sbMute.setChecked(success);
                // This is the only place the mute listener is attached, so the switch sends no
                // mute changes until this callback has run at least once.
                sbMute.setOnCheckedChangeListener(onSbMuteChanged);
            }
        });
    }

    // Mute or unmute the friend when the switch changes
    private SwitchButton.OnCheckedChangeListener onSbMuteChanged = (buttonView, isChecked) -> {
        // Mutes on check and unmutes on uncheck. Both results are ignored, so the switch position
        // is not rolled back if the server call fails.
        if (isChecked) {
            Privacy.getInstance().muteWithId(friendId, new StatusListener<Boolean>() {
                @Override
                public void onSuccess(Boolean success) {
                }
            });
        } else {
            Privacy.getInstance().unmuteWithId(friendId, new StatusListener<Boolean>() {
                @Override
                public void onSuccess(Boolean success) {

                }
            });

        }
    };

    /**
     * After the user confirms, the network is checked first. The server-side clear then runs, and
     * on success the dialog's custom data is reset. The loader stays visible until
     * onClearChatSuccess or an error removes it.
     */
    private void clearChat() {
        AlertUtils.clearChat(getContext(), new OnDialogListener() {
            @Override
            public void onPositiveClick() {
                if (!AppUtils.isNetworkConnected(getContext())) {
                    Toaster.shortToast(R.string.no_internet_connection);
                    return;
                }
                LoadingBar.showLoader(getActivity(), getString(R.string.deleting_conversation));
                ChatHelper.getInstance().clearChat(chatDialog, new TwoTypeListener<Boolean, QBResponseException>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        updateCustomDataofDialogForClearChat();
                    }

                    @Override
                    public void onError(QBResponseException error) {
                        super.onError(error);
                        LoadingBar.dismissDialog();
                        Toaster.shortToast(R.string.err_something_went_wrong);
                    }
                });
            }

            @Override
            public void onNegativeClick() {

            }
        });
    }


    /**
     * Resets the dialog's custom data through ClearChatHelper and keeps the dialog the server
     * returns. The local row is updated on a background thread, and onClearChatSuccess runs at
     * once without waiting for that write.
     */
    private void updateCustomDataofDialogForClearChat() {
        ClearChatHelper.clear(new QBDialogCustomData("PrivateDialog"), chatDialog,
                new StatusListener<QBChatDialog>() {
                    @Override
                    public void onSuccess(QBChatDialog data) {
                        chatDialog = data;
                        Executors.newSingleThreadExecutor().execute(() -> {
                            TallevoDatabase.getInstance(getContext()).qbDialogDao().update(DialogTransformUtils.createLocalDialog(chatDialog));
                        });
                        onClearChatSuccess();
                    }

                    @Override
                    public void onError(String error) {
                        super.onError(error);
                        Toaster.shortToast(error);
                        LoadingBar.dismissDialog();
                    }
                });
    }

    // ============================== end =======================================
    private void saveOrEditContact() {
        // Opens the contacts app's insert screen with the number always filled in, and the name
        // only when one was resolved.
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        if (isNameFound)
            intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, number);

        // On API 23 and later the extra asks the contacts app to close after saving. Because the
        // activity, not this fragment, starts it with request code 8, the result reaches the
        // activity's onActivityResult.
        if (Build.VERSION.SDK_INT > 22) {
            intent.putExtra("finishActivityOnSaveCompleted", true);
            getActivity().startActivityForResult(intent, 8);
        } else {
            getActivity().startActivity(intent);
        }
    }

    /**
     * Re-reads the friend details 500 ms after each resume, so a contact saved in the contacts app
     * can show its name on return, then scrolls the page by a fixed dimension.
     */
    @Override
    public void onResume() {
        super.onResume();
        handler.postDelayed(() -> setUpFriendDetails(), 500);
        nsv_scroll.scrollTo(0, ResourceUtils.getDimen(R.dimen._48sdp));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Pops this fragment when a fragment manager is available, falls back to the activity's back
     * handling, and only logs when neither exists.
     */
    private void onBackPressed() {
        if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        } else {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            } else {
                Log.e(TAG, "onBackPressed: null");
            }
        }
    }

    /**
     * Opens the full media screen only when at least MSG_BATCH messages were collected. For
     * example, 4 images and 0 videos give 4, which is below 6, so only a toast appears.
     */
    private void showAllDialogMedia() {
        if (messageList.size() >= MSG_BATCH) {
            DialogMediaFragment fragment = (DialogMediaFragment) DialogMediaFragment.getInstance(chatDialogId);
            FragmentHelper fragmentHelper = new FragmentHelper(getContext(), fragment);
        } else {
            Toaster.shortToast(getString(R.string.no_more_media_available));
        }
    }

    /**
     * Shows the delete confirmation; only the positive button continues to
     * actionAfterOnPositiveClick.
     */
    private void deleteConversation() {
        AlertUtils.deletePrivateDialog(getContext(), new OnDialogListener() {
            @Override
            public void onPositiveClick() {
                actionAfterOnPositiveClick();
            }

            @Override
            public void onNegativeClick() {

            }
        });

    }

    /**
     * Deletes the dialog on the server first. Only on success are the local messages and the
     * dialog row removed on a background thread, without waiting for them, before the dashboard is
     * restarted and the current activity finished.
     */
    private void actionAfterOnPositiveClick() {
        // Delete dialog
        LoadingBar.showLoader(getActivity(), getString(R.string.deleting_conversation));
        ChatHelper.getInstance().deleteDialog(chatDialog, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void result, Bundle bundle) {
                Executors.newSingleThreadExecutor().execute(() -> {
                    TallevoDatabase.getInstance(getContext()).getChatMsgDao().clearAllMsgByDialogId(chatDialogId);
                    TallevoDatabase.getInstance(getContext()).qbDialogDao().deleteById(chatDialogId);
                });
                LoadingBar.dismissDialog();
                MainActivity.start(getContext(), false);
                if (getActivity() != null)
                    getActivity().finish();

            }

            @Override
            public void onError(QBResponseException e) {
                Toaster.shortToast(R.string.err_something_went_wrong);
                LoadingBar.dismissDialog();
            }
        });
    }

    /**
     * Adapter callback for the "show more" item; it applies the same MSG_BATCH threshold as the
     * media label.
     */
    @Override
    public void onShowMoreClick() {
        showAllDialogMedia();
    }

    /**
     * Adapter callback that opens a full-screen preview of the tapped image URL.
     */
    @Override
    public void onMediaImageClick(String url) {
        ImagePreviewFragment imagePreviewFragment = (ImagePreviewFragment) ImagePreviewFragment.getInstance(url);
        FragmentHelper fragmentHelper = new FragmentHelper(getContext(), imagePreviewFragment);
    }

    /**
     * Adapter callback that starts the video player activity for the tapped URL.
     */
    @Override
    public void onMediaVideoClick(String url) {
        VideoPlayActivity.startActivity(getContext(), url, true);
    }

    /**
     * Runs after a clear started here and whenever the host reports a cleared chat. It clears the
     * media list, tells the host to drop its local messages, and after 500 ms detaches and
     * reattaches this fragment so onCreateView reloads everything. Any exception here sends the
     * user back.
     */
    @Override
    public void onClearChatSuccess() {
        try {
            LoadingBar.dismissDialog();
            messageList.clear();
            mediaAdapter.notifyDataSetChanged();
            if (iqbChatListener != null)
                iqbChatListener.clearLocalMsgAndAdapter(chatDialog);
            handler.postDelayed(() -> {
                // detach and re-attach the fragment to reload it
                if (getActivity() != null) {
                    getActivity().getSupportFragmentManager().beginTransaction().detach(this).attach(this).commit();
                } else {
                    if (getFragmentManager() != null) {
                        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
                    }
                }
            }, 500);
        } catch (Exception e) {
            onBackPressed();
        }
    }

    /**
     * Dispatches clicks by view id; ids without a case, such as ll_root, do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.tv_media:
                showAllDialogMedia();
                break;
            case R.id.tv_edit:
                saveOrEditContact();
                break;
            case R.id.tv_clear_chat:
                clearChat();
                break;
            case R.id.iv_voice_call:
                makeCall(true);
                break;
            case R.id.iv_video_call:
                makeCall(false);
                break;
            case R.id.tv_block_contact:
                setUserBlockUnblock();
                break;
            case R.id.tv_delete_chat:
                deleteConversation();
                break;
        }
    }
}
