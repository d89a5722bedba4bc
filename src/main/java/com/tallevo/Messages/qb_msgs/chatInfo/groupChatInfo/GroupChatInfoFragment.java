/*
 * Shows a group chat's details screen: name, photo, participant count, a horizontal strip of
 * recent image and video attachments, a mute switch, and actions to edit, mute, report, clear or
 * leave the group. onCreateView reads the dialog id from the arguments and loads the stored dialog
 * and its attachment rows from the local database on a worker thread. It then posts back to the
 * main thread to fill the views. When messageList is still empty, it fetches up to MSG_BATCH
 * images and then MSG_BATCH videos from QuickBlox. Changes to the dialog's custom data go through
 * the REST service, are saved to the local database and are reported to the host through
 * IQBChatListener. A matching dialog-update broadcast, an OK result from the edit screen and a
 * finished chat clear all rebuild the view by detaching and reattaching the fragment.
 */
package com.tallevo.Messages.qb_msgs.chatInfo.groupChatInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SimpleSQLiteQuery;

import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogCustomData;
import com.quickblox.chat.request.QBMessageGetBuilder;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.request.QBRequestUpdateBuilder;
import com.quickblox.core.server.Performer;
import com.suke.widget.SwitchButton;
import com.tallevo.Dashboard.MainActivity;
import com.tallevo.Messages.Channels.chatList.db.DialogTransformUtils;
import com.tallevo.Messages.Channels.chatList.db.QBDialog;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.privacy.Privacy;
import com.tallevo.Messages.qb_msgs.FragmentHelper;
import com.tallevo.Messages.qb_msgs.IQBChatListener;
import com.tallevo.Messages.qb_msgs.chatInfo.IChatMoreInfo;
import com.tallevo.Messages.qb_msgs.chatInfo.chatMedia.DialogMediaFragment;
import com.tallevo.Messages.qb_msgs.chatInfo.chatMedia.previewMedia.ImagePreviewFragment;
import com.tallevo.Messages.qb_msgs.chatInfo.chatMedia.previewMedia.VideoPlayActivity;
import com.tallevo.Messages.qb_msgs.chatInfo.privateChatInfo.ChatInfoMediaAdapter;
import com.tallevo.Messages.qb_msgs.db_msg.ChatMessages;
import com.tallevo.Messages.qb_msgs.listeners.OnDialogListener;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.Messages.qb_msgs.listeners.TwoTypeListener;
import com.tallevo.Messages.recievers.DialogUpdateReceiver;
import com.tallevo.R;
import com.tallevo.Utility.AppUtils;
import com.tallevo.helpers.AlertUtils;
import com.tallevo.helpers.LoadingBar;
import com.tallevo.helpers.ReportingDialog;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.helpers.Utils;
import com.tallevo.helpers.picassso.PicassoUtil;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.helpers.Toaster;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the media adapter's IChatMoreInfo callback, the update receiver's listener and the
 * click listener for every action view wired in initViews.
 */
public class GroupChatInfoFragment extends Fragment implements IChatMoreInfo, DialogUpdateReceiver.OnDialogUpdatedListener, View.OnClickListener {

    private static final String TAG = "GroupChatInfoFragment";
    /**
     * Page size for each QuickBlox media request, and the threshold used by showAllDialogMedia;
     * the image and video requests together can put up to 12 items into messageList.
     */
    private final int MSG_BATCH = 6;

    /**
     * Server-fetched media messages; within this class only getDialogMediaList adds to it and only
     * onClearChatSuccess empties it.
     */
    private List<QBChatMessage> messageList;
    /**
     * Built from the local database row in onCreateView and replaced by the server's copy after
     * each successful update; null until the worker-thread load has posted back.
     */
    private QBChatDialog chatDialog;
    private String chatDialogId;
    private IQBChatListener iqbChatListener;

    private QBDialogCustomData previousData;
    private RecyclerView rvMediaList;
    private ChatInfoMediaAdapter mediaAdapter;
    private boolean isNameFound=false;
    private ProgressBar progressBar;
    private TextView tvNoMedia, tvGroupName, tvParticipantsCount, tvMedia;
    private RelativeLayout rlGroupImage;
    private ImageView ivGroupImage,ivGroupIcon;
    private CircleImageView civ1,civ2;
    private SwitchButton sbMute;
    /**
     * Holds the fragment most recently created by getInstance.
     */
    private static GroupChatInfoFragment instance;


    private TextView tv_back,tv_edit,tv_mute,tv_report_group,tv_exit_group,tv_clear_chat;

    private LocalBroadcastManager localBroadcastManager;
    private DialogUpdateReceiver groupDialogUpdateReceiver;
    private RelativeLayout rl_mute,rl_participants;
    private LinearLayout ll_root;


    /**
     * Argument key for the dialog id; onGroupDialogUpdate reads the same key from the broadcast
     * JSON.
     */
    private static final String TAG_CHAT_DIALOG_ID = "qb_dialog_id";
    /**
     * Ties GroupChatEditFragment's result to onActivityResult.
     */
    private static final int REQUEST_CODE_FOR_UPDATE_GROUP = 115;
    private Handler handler;
    /**
     * Latest media request, kept so onDestroyView can cancel it.
     */
    private Performer<ArrayList<QBChatMessage>> medaiaMessagePerformer;

    /**
     * Current user's QuickBlox id as text, read once when the fragment object is constructed; it
     * is the entry added to and removed from the mute list.
     */
    private String myId = String.valueOf(SharedPrefsHelper.getInstance().getQBUserId());
    private String friendId = "";
    private boolean isSendingUnable = false;
    /**
     * Group occupants other than the current user, set once the local dialog has loaded.
     */
    private List<Integer> dialogOccupants = null;



    /**
     * Creates the fragment with the dialog id in its arguments; onCreateView leaves the screen if
     * those arguments are missing.
     */
    public static Fragment getInstance(String chatDialogId){
        instance = new GroupChatInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString(TAG_CHAT_DIALOG_ID,chatDialogId);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host implements IQBChatListener.
        iqbChatListener = (IQBChatListener) context;
        // Created here rather than in onCreateView, so a detach/attach reload keeps the fetched
        // media and onCreateView only refetches when this list is empty.
        messageList = new ArrayList<>();
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_group_chat,container,false);
        // Main-thread handler that brings worker-thread results back to the views.
        handler = new Handler(Looper.getMainLooper());

        Bundle bundle = getArguments();
        // Without arguments there is no dialog id, so the screen is left and the inflated view is
        // returned without any wiring.
        if(bundle==null) onBackPressed();

        else {
            // Registered on every view creation and unregistered in onDestroyView, so a reload
            // keeps the registrations paired.
            initReceivers();
            initViews(view);
            AppUtils.hideSoftKeyboard(getActivity());
            chatDialogId = bundle.getString(TAG_CHAT_DIALOG_ID);
            Utils.viewVisible(progressBar);
            Utils.viewGone(tvNoMedia);
            setupMediaList();

            final String attachmentsQuery = getString(R.string.query_get_attachment_msgs);
            // Room queries run on a new single-thread executor; all view work is posted back
            // through handler.
            Executors.newSingleThreadExecutor().execute(()->{
                QBDialog qbDialog = TallevoDatabase.getInstance(getContext()).qbDialogDao().findDialogById(chatDialogId);
                if(qbDialog!=null){
                    // The query text comes from a string resource, with the dialog id substituted
                    // by String.format.
                    SimpleSQLiteQuery simpleSQLiteQuery = new SimpleSQLiteQuery(String.format(attachmentsQuery,qbDialog.getDialogId()));

                    List<ChatMessages> list = TallevoDatabase.getInstance(getContext()).getChatMsgDao().getAllAttachmentsMsg(simpleSQLiteQuery);
                    handler.post(()->{
                        // Reverses the database order of the rows before they are converted and
                        // shown.
                        Collections.reverse(list);
                        filterMessgaes(list);
                        chatDialog = DialogTransformUtils.createQBChatDialogFromLocalDialog(qbDialog);
                        // A copy, so removing the current user leaves the dialog's own occupant
                        // list intact; Integer.valueOf makes remove match by value rather than by
                        // index.
                        dialogOccupants = new ArrayList<>(chatDialog.getOccupants());
                        dialogOccupants.remove(Integer.valueOf(myId));

                        // The count shown includes the current user, because it uses the full
                        // occupant list.
                        tvParticipantsCount.setText(String.valueOf(chatDialog.getOccupants().size()));
                        setUpGroupDetails();
                        isDialogMuted(null);

                        // Media fetched before a reload is shown directly; otherwise the server is
                        // queried.
                        if(this.messageList !=null && this.messageList.size()>0)
                            populateMediaList();
                        else
                            getMediaMessagesFromQB();

                    });
                }
                else{
                    // navigation has to happen on the main thread
                    handler.post(()->{
                        if(getActivity()!=null)
                            getActivity().onBackPressed();
                    });
                }
            });
        }



        return view;
    }

    private void initReceivers() {
        // Receives the group-update broadcast and calls back onGroupDialogUpdate.
        groupDialogUpdateReceiver = new DialogUpdateReceiver(this);
        localBroadcastManager.registerReceiver(groupDialogUpdateReceiver,new IntentFilter("com.tallevo.broadcast_dialog_update.local"));
    }

    private void initViews(View view) {
        tvMedia = view.findViewById(R.id.tv_media);
        rvMediaList = view.findViewById(R.id.rv_media_list);
        progressBar = view.findViewById(R.id.progress_bar);
        tvNoMedia = view.findViewById(R.id.tv_no_media);
        ivGroupImage = view.findViewById(R.id.iv_group_image);
        ivGroupIcon = view.findViewById(R.id.iv_group_icon);


        tvGroupName = view.findViewById(R.id.tv_group_name);
        tvParticipantsCount = view.findViewById(R.id.tv_partiicoants_count);

        civ1 = view.findViewById(R.id.civ_1);
        civ2 = view.findViewById(R.id.civ_2);

        rlGroupImage = view.findViewById(R.id.rl_group_image);
        sbMute = view.findViewById(R.id.sb_mute);


        tv_back = view.findViewById(R.id.tv_back);
        tv_edit = view.findViewById(R.id.tv_edit);
        tv_mute = view.findViewById(R.id.tv_mute);
        tv_exit_group = view.findViewById(R.id.tv_exit_group);
        tv_clear_chat = view.findViewById(R.id.tv_clear_chat);
        tv_report_group = view.findViewById(R.id.tv_report_group);


        rl_mute = view.findViewById(R.id.rl_mute);
        rl_participants = view.findViewById(R.id.rl_participants);
        ll_root = view.findViewById(R.id.ll_root);

        // ll_root is registered too, but onClick has no case for it, so its clicks do nothing.
        addListener(tv_back,tv_edit,tv_mute,tv_exit_group,tv_clear_chat,tv_report_group,rl_mute,rl_participants,ll_root);

    }

    private void addListener(View... views){
        for (View view:views) {
            view.setOnClickListener(this);
        }
    }

    /**
     * Converts local attachment rows to QBChatMessage and gives them to the adapter; with none,
     * only the list is hidden, and the progress bar stays until populateMediaList or the offline
     * branch changes it.
     */
    private void filterMessgaes(List<ChatMessages> list) {
        List<QBChatMessage> chatMessages = ChatMessages.convertListLocalToQBChatMessage(list);
        if (chatMessages.size() <= 0) {
            Utils.viewGone(rvMediaList);
        } else {
            Utils.viewVisible(rvMediaList);
            Utils.viewGone(progressBar, tvNoMedia);
            Collections.sort(list, (o1, o2) -> Long.compare(o1.getDateSent(), o2.getDateSent()));
            mediaAdapter.notifyDataSetChanged(chatMessages);
        }
    }


    /**
     * Posted to the main thread because it touches views; offline, it swaps the progress bar for a
     * "No Internet" message and makes no request.
     */
    private void getMediaMessagesFromQB(){
        handler.post(()->{
            if (!AppUtils.isNetworkConnected(getContext())) {
                Utils.viewGone(progressBar);
                Utils.viewVisible(tvNoMedia);
                tvNoMedia.setText("No Internet");
            } else {
                getDialogMediaList(false);
            }
        });
    }


    /**
     * Copies only number, block and clearChat from the stored object, with optString giving an
     * empty string for a missing key, so the caller must put mute back itself; on a JSONException
     * the caller receives an empty object.
     */
    private JSONObject getNewJson(JSONObject oldObject) {
        JSONObject object = new JSONObject();
        try {
            object.put("number",oldObject.optString("number"));
            object.put("block",oldObject.optString("block"));
            object.put("clearChat",oldObject.optString("clearChat"));
            return object;
        } catch (JSONException e) {
            return new JSONObject();
        }
    }


    /**
     * Sets the new custom data on chatDialog and pushes it to QuickBlox. On success, the server
     * copy replaces chatDialog, the host is told, the local row is updated off the main thread and
     * the mute switch is re-synced. On error, only the loader is dismissed and chatDialog keeps
     * the data set here.
     */
    private void updateDialog(QBDialogCustomData data){
        LoadingBar.showLoader(getActivity(),ResourceUtils.getString(R.string.processing));
        chatDialog.setCustomData(data);
        QBRestChatService.updateChatDialog(chatDialog,new QBRequestUpdateBuilder())
                .performAsync(new QBEntityCallback<QBChatDialog>() {
                    @Override
                    public void onSuccess(QBChatDialog qbChatDialog, Bundle bundle) {
                        Log.e(TAG, "onSuccess: "+qbChatDialog );
                        LoadingBar.dismissDialog();
                        chatDialog = qbChatDialog;
                        if(iqbChatListener!=null)
                            iqbChatListener.onDialogUpdate(chatDialog);

                        Executors.newSingleThreadExecutor().execute(()->TallevoDatabase.getInstance(getContext()).qbDialogDao().update(DialogTransformUtils.createLocalDialog(chatDialog)));
                        isDialogMuted(null);
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        LoadingBar.dismissDialog();
                        Log.e(TAG, "onError: "+e );
                    }
                });

    }

    /**
     * Joins ids through List.toString with the brackets removed, so the separator is a comma and a
     * space: ["12", "34"] becomes "12, 34". Null or empty input gives an empty string.
     */
    private static String getIdsInString(List<String> list){
        String listString = "";
        if(list!=null && list.size()>0){
            listString = list.toString();
            listString = listString.replace("[","");
            listString = listString.replace("]","");
        }

        return listString;
    }




    /**
     * Adds or removes the current user's id in the comma-separated mute field, which is kept
     * inside the JSON string stored under number in the custom data. Nothing is sent when the list
     * already matches the requested state.
     */
    private void setDialogMuteUnmuteStatus(boolean state){
        QBDialogCustomData data = new QBDialogCustomData("PrivateDialog");
        try {
            String customData = chatDialog.getCustomData().getString("number");
            JSONObject object = new JSONObject(customData);
            JSONObject newObject = getNewJson(object);

            String muteIds = object.optString("mute","");
            List<String> muteIdList = new ArrayList<>(com.tallevo.Utility.Utils.asList(muteIds.split(",")));
            if(state){
                if(!muteIdList.contains(myId)){
                    // The current id goes first, followed by the others; with myId 12 and a list
                    // of ["34", "56"], the value becomes "12,34, 56".
                    newObject.put("mute",String.format("%s,%s",myId,getIdsInString(muteIdList)));
                    data.put("number",newObject.toString());
                    updateDialog(data);
                }

            }
            else {
                if(muteIdList.contains(myId)) {
                    String updatedMuteIds = "";
                    try {
                        // remove(Object) drops only the first matching entry.
                        muteIdList.remove(myId);
                        updatedMuteIds = getIdsInString(muteIdList);
                    }catch (Exception e){}
                    newObject.put("mute",String.format("%s",updatedMuteIds));
                    data.put("number",newObject.toString());
                    updateDialog(data);
                }

            }
        } catch (Exception e) {
            JSONObject object = new JSONObject();
            try {
                object.put("number","");
                object.put("block","");
                object.put("mute",state?myId:"");
                data.put("number",object);
                updateDialog(data);
            } catch (Exception ex) {
                Toaster.shortToast(R.string.err_something_went_wrong);
            }
        }
    }



    /**
     * Sets the switch from a mute-status answer without firing onSbMuteChanged.
     */
    private StatusListener muteHandler(){
        return new StatusListener<Boolean>() {
            @Override
            public void onSuccess(Boolean status) {
                // sbMute is null until initViews has run.
                if(sbMute==null)return;
                sbMute.setOnCheckedChangeListener(null);
                sbMute.setChecked(status);
                // re-attach after the programmatic change so it doesn't trigger a mute request
                new Handler().postDelayed( ()-> sbMute.setOnCheckedChangeListener(onSbMuteChanged),250);
            }
        };
    }

    /**
     * Only reports failure; the switch stays where the user left it.
     */
    private StatusListener<Boolean> muteResultHandler(){
        return new StatusListener<Boolean>() {
            @Override
            public void onSuccess(Boolean status) {
                if(!status)
                    Toaster.shortToast(R.string.err_something_went_wrong);
            }
        };
    }

    /**
     * Applies user toggles through Privacy using the dialog id; programmatic changes are kept from
     * reaching it by muteHandler.
     */
    private SwitchButton.OnCheckedChangeListener onSbMuteChanged = (view, isChecked) -> {
        if(isChecked){
            Privacy.getInstance().muteGroup(chatDialogId,muteResultHandler() );
        }else {
            Privacy.getInstance().unmuteGroup(chatDialogId,muteResultHandler() );
        }
    };

    /**
     * Asks Privacy whether chatDialog is muted; the answer always goes to muteHandler.
     */
    private void isDialogMuted(StatusListener<Boolean> listener){
        Privacy.getInstance().isGroupMute(chatDialog, muteHandler());

    }


    private void setUpGroupDetails() {
        setGroupProfilePics();
        tvGroupName.setText(chatDialog.getName());
    }

    /**
     * TextUtils.isEmpty also treats a null photo as missing, in which case the bundled group icon
     * is shown instead of a remote image.
     */
    private void setGroupProfilePics(){
        if(TextUtils.isEmpty(chatDialog.getPhoto())) {
            Utils.viewGone(ivGroupImage);
            Utils.viewVisible(ivGroupIcon);
            ivGroupIcon.setImageResource(R.drawable.ic_group_info);
        }
        else {
            Utils.viewGone(ivGroupIcon);
            Utils.viewVisible(ivGroupImage);
            PicassoUtil picassoUtil = new PicassoUtil(getContext());
            picassoUtil.setGroupChatImageInfo(ivGroupImage, chatDialog.getPhoto());
        }
    }



    /**
     * The empty message needs both messageList and the adapter to hold nothing. Otherwise, with an
     * adapter present, messageList is sorted ascending by dateSent and handed to it. Before
     * setupMediaList has run, the adapter is null and nothing changes.
     */
    private void populateMediaList() {
        if (messageList.size() <= 0 && mediaAdapter!=null && mediaAdapter.getItemCount()<=0) {
            Utils.viewVisible(tvNoMedia);
            Utils.viewGone(progressBar, rvMediaList);
        } else if (mediaAdapter != null){
            Utils.viewVisible(rvMediaList);
            Utils.viewGone(progressBar, tvNoMedia);
            Collections.sort(messageList, (o1, o2) -> Long.compare(o1.getDateSent(), o2.getDateSent()));
           mediaAdapter.notifyDataSetChanged(messageList);
        }
    }


    /**
     * Adds the edit screen on top of this one in rl_root and puts it on the back stack, so back
     * returns here; the target fragment and request code route its result to onActivityResult.
     */
    private void editGroupFragment(){
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        GroupChatEditFragment fragment = GroupChatEditFragment.getInstance(chatDialog);
        fragment.setTargetFragment(this,REQUEST_CODE_FOR_UPDATE_GROUP);
        transaction.addToBackStack(fragment.getClass().getName());
        transaction.add(R.id.rl_root, fragment, fragment.getClass().getName());
        transaction.commit();
    }

    ArrayList<String> selected_reason_to_report;


    private void reportGroup(){
        showDialogForGroupReporting();
    }

    private void showDialogForGroupReporting(){
        ReportingDialog dialog = new ReportingDialog(getContext(),chatDialogId,1/*Group*/);
        dialog.show();
    }

    /**
     * Asks for confirmation, then clears the conversation on the server and updates the dialog. If
     * the first step fails, the error is shown and the flow stops. Once it succeeds, every later
     * path ends in onClearChatSuccess, including a failed dialog update.
     */
    private void clearChat() {
        AlertUtils.clearChat(getContext(), new OnDialogListener() {
            @Override
            public void onPositiveClick() {
                // When offline, nothing is started and no loader is shown.
                if(!AppUtils.isNetworkConnected(getContext())) {
                    Toaster.shortToast(R.string.no_internet_connection);
                    return;
                }
                LoadingBar.showLoader(getActivity(),getString(R.string.deleting_conversation));
                ChatHelper.getInstance().clearChat(chatDialog, new TwoTypeListener<Boolean, QBResponseException>() {
                    @Override
                    public void onSuccess(Boolean status) {
                        ChatHelper.getInstance().updateDialogAfterClearChat(chatDialog, new QBEntityCallback<QBChatDialog>() {
                            @Override
                            public void onSuccess(QBChatDialog qbChatDialog, Bundle bundle) {
                                chatDialog = qbChatDialog;
                                updateCustomDataofDialogForClearChat();
                            }

                            @Override
                            public void onError(QBResponseException e) {
                                onClearChatSuccess();
                            }
                        });
                    }


                    @Override
                    public void onError(QBResponseException e) {
                        super.onError(e);
                        Toaster.shortToast(e.getMessage());
                        LoadingBar.dismissDialog();
                    }
                });
            }

            @Override
            public void onNegativeClick() {

            }
        });

    }

    /**
     * Adds the current user's number to the clearChat list inside the stored JSON and sends the
     * dialog back to QuickBlox. Building a set first keeps a repeated clear from adding the same
     * number twice; the other stored keys are kept, but number is reset to an empty string.
     */
    private void updateCustomDataofDialogForClearChat(){
        QBDialogCustomData data = new QBDialogCustomData("PrivateDialog");

        JSONObject object = new JSONObject();
        if (chatDialog != null && chatDialog.getCustomData() != null) {
            QBDialogCustomData previousData = chatDialog.getCustomData();
            try {
                JSONObject oldObject = new JSONObject(previousData.getString("number"));
                String previousClearChatIds = oldObject.optString("clearChat");
                Set<String> clearedIdList = com.tallevo.Utility.Utils.asSet(previousClearChatIds.split(","));
                clearedIdList.add(SharedPrefsHelper.getInstance().getNumber());
                List<String> list = new ArrayList<>(clearedIdList);

                // Reuses the parsed object, so keys such as mute and block carry over.
                object = oldObject;
                object.put("number","");
                object.put("clearChat",com.tallevo.Utility.Utils.stringListToString(list));

                data.put("number", object.toString());
                chatDialog.setCustomData(data);
            } catch (Exception e) {
                try {
                    object.put("number","");
                    object.put("clearChat",SharedPrefsHelper.getInstance().getNumber());

                    data.put("number", object);
                    chatDialog.setCustomData(data);
                } catch (Exception ex) {
                    onClearChatSuccess();
                    return;
                }
            }
        }
        else {
            // When chatDialog itself is null, setCustomData throws, and the catch ends the flow
            // through onClearChatSuccess without a server call.
            try {

                object.put("number","");
                object.put("clearChat",SharedPrefsHelper.getInstance().getNumber());

                data.put("number", object);
                chatDialog.setCustomData(data);
            }
            catch (Exception ex){
                onClearChatSuccess();
                return;
            }

        }

        // On success or failure the screen is reset through onClearChatSuccess; only success saves
        // the new dialog locally.
        ChatHelper.getInstance().updateDialog(chatDialog, new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog qbChatDialog, Bundle bundle) {
                Executors.newSingleThreadExecutor().execute(()->TallevoDatabase.getInstance(getContext()).qbDialogDao().save(DialogTransformUtils.createLocalDialog(qbChatDialog)));
                chatDialog = qbChatDialog;
                onClearChatSuccess();
            }

            @Override
            public void onError(QBResponseException e) {
                Log.e(TAG, "onError:updateCustomDataofDialogForClearChat->  "+e );
                onClearChatSuccess();

            }
        });
    }


    /**
     * Requests the opposite of the switch's current state through the custom-data path; after a
     * successful update, the switch is refreshed by isDialogMuted.
     */
    private void checkStatusOfMuteDialog() {
        if (sbMute.isChecked()) setDialogMuteUnmuteStatus(false);
        else setDialogMuteUnmuteStatus(true);
    }

    /**
     * FragmentHelper is constructed for its effect and not kept; the same pattern opens the image
     * preview and the full media list.
     */
    private void goToGroupUserList() {
        Fragment fragment = GroupUserList.getInstance(chatDialog.getDialogId());
        new FragmentHelper(getContext(),fragment);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterReceivers();
        // Cancels the latest media request when the view goes away.
        if(medaiaMessagePerformer!=null)medaiaMessagePerformer.cancel();
    }

    private void unregisterReceivers(){
        localBroadcastManager.unregisterReceiver(groupDialogUpdateReceiver);
    }

    /**
     * After confirmation, the host's sendGroupLeaveMessage is called before the dialog is deleted
     * on the server. On success, the dialog's messages and row are removed from the local database
     * in the background, MainActivity is started and the current activity finishes. On error, only
     * a toast is shown.
     */
    private void exitGroup() {
        AlertUtils.deleteGroupDialog(getContext(), new OnDialogListener() {
            @Override
            public void onPositiveClick() {
                if (iqbChatListener != null) iqbChatListener.sendGroupLeaveMessage();
                LoadingBar.showLoader(getActivity(), getString(R.string.existing_group));
                ChatHelper.getInstance().deleteDialog(chatDialog, new QBEntityCallback<Void>() {
                    @Override
                    public void onSuccess(Void aVoid, Bundle bundle) {
                        Executors.newSingleThreadExecutor().execute(()->{
                            TallevoDatabase.getInstance(getContext()).getChatMsgDao().clearAllMsgByDialogId(chatDialogId);
                            TallevoDatabase.getInstance(getContext()).qbDialogDao().deleteById(chatDialogId);
                        });
                        LoadingBar.dismissDialog();
                        MainActivity.start(getContext(),false);
                        if(getActivity()!=null)
                            getActivity().finish();
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        Toaster.shortToast(R.string.err_something_went_wrong);
                        LoadingBar.dismissDialog();
                    }
                });

            }

            @Override
            public void onNegativeClick() {

            }
        });

    }

    /**
     * Horizontal list; the adapter receives messageList and this fragment as its callback.
     */
    private void setupMediaList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        rvMediaList.setLayoutManager(layoutManager);
        mediaAdapter = new ChatInfoMediaAdapter(getContext(), messageList, this, true);
        rvMediaList.setAdapter(mediaAdapter);
    }

    /**
     * Falls back to popping the back stack when no activity is attached.
     */
    private void onBackPressed() {
        if(getActivity()!=null)getActivity().onBackPressed();
        else if(getFragmentManager()!=null)getFragmentManager().popBackStack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the edit screen reloads; any other result is ignored.
        if(resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_FOR_UPDATE_GROUP)
            reloadFragment();

    }

    @Override
    public void onShowMoreClick() { showAllDialogMedia(); }

    @Override
    public void onMediaImageClick(String url) {
        Fragment fragment = ImagePreviewFragment.getInstance(url);
        new FragmentHelper(getContext(),fragment);
    }

    @Override
    public void onMediaVideoClick(String uri) {
        VideoPlayActivity.startActivity(getContext(),uri,true);
    }


    /**
     * Empties the fetched media so the reload queries the server again, tells the host to clear
     * its local messages and adapter, then rebuilds the view. If any step throws, the loader is
     * dismissed and the screen is left.
     */
    @Override
    public void onClearChatSuccess() {
        try {
            LoadingBar.dismissDialog();
            messageList.clear();
            mediaAdapter.notifyDataSetChanged();
            if(iqbChatListener!=null)
                iqbChatListener.clearLocalMsgAndAdapter(chatDialog);
            reloadFragment();
        }
        catch (Exception e){
            LoadingBar.dismissDialog();
            onBackPressed();
        }
    }

    /**
     * Detaching and reattaching destroys and recreates the view, running onDestroyView and
     * onCreateView again while fields such as messageList keep their values.
     */
    private void reloadFragment(){
        if(getActivity()!=null)
            getActivity().getSupportFragmentManager().beginTransaction().detach(this).attach(this).commit();
        else if(getFragmentManager()!=null)
            getFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }

    /**
     * Counts only messageList, so the full media screen opens when the server returned at least
     * MSG_BATCH items across images and videos; for example, 4 images and 1 video give 5 and show
     * the toast.
     */
    private void showAllDialogMedia() {
        if(messageList.size()>=MSG_BATCH) {
            Fragment fragment = DialogMediaFragment.getInstance(chatDialogId);
            new FragmentHelper(getContext(), fragment);
        } else Toaster.shortToast(getString(R.string.no_more_media_available));
    }



    /**
     * Fetches the newest MSG_BATCH attachments of one type, images first. The image callback calls
     * this again for videos, and only the video step fills the views. A failure at either step
     * shows what has been collected so far, so an image failure skips the video request.
     */
    private void getDialogMediaList(boolean getVideos) {
        QBMessageGetBuilder messageGetBuilder = new QBMessageGetBuilder();
        messageGetBuilder.addRule("attachments.type", "eq", getVideos ? "video" : "image");
        messageGetBuilder.sortDesc("date_sent");
        messageGetBuilder.setLimit(MSG_BATCH);
        // Asks the server to mark the fetched messages as read.
        messageGetBuilder.markAsRead(true);

        // Overwritten by the video request, so onDestroyView cancels whichever step is current.
        medaiaMessagePerformer = QBRestChatService.getDialogMessages(chatDialog, messageGetBuilder);

        medaiaMessagePerformer.performAsync(new QBEntityCallback<ArrayList<QBChatMessage>>() {
            @Override
            public void onSuccess(ArrayList<QBChatMessage> qbChatMessages, Bundle bundle) {
                Log.e(TAG, "onSuccess: " + qbChatMessages);
                messageList.addAll(qbChatMessages);
                if (getVideos)
                    populateMediaList();
                else
                    getDialogMediaList(true);
            }

            @Override
            public void onError(QBResponseException e) {
                populateMediaList();
                Log.e(TAG, "onError: " + e);
            }
        });
    }

    @Override
    public void onGroupDialogUpdate(String dialogId) {
        try {
            JSONObject jsonObject = new JSONObject(dialogId);
            String qbDialogId = jsonObject.getString(TAG_CHAT_DIALOG_ID);
            if(chatDialog==null || !TextUtils.equals(chatDialog.getDialogId(),qbDialogId))return;

            reloadFragment();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.tv_back:
                onBackPressed();
                break;
            case R.id.tv_edit:
                editGroupFragment();
                break;
            // Both the mute row and its label toggle mute.
            case R.id.rl_mute:
            case R.id.tv_mute:
                checkStatusOfMuteDialog();
                break;
            case R.id.tv_exit_group:
               exitGroup();
                break;
            case R.id.tv_clear_chat:
                clearChat();
                break;
            case R.id.tv_report_group:
                reportGroup();
                break;
            case R.id.rl_participants:
                goToGroupUserList();
                break;
        }
    }
}
