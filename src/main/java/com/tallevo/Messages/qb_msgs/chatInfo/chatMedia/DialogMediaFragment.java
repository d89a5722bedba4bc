/*
 * Shows a dialog's image and video attachments in a three-column grid. On view creation it reads
 * the dialog id from the arguments and looks up the stored dialog on a background thread. It then
 * shows locally stored attachment messages and fetches image and video messages from QuickBlox one
 * after the other into a shared list, which it deduplicates by id and orders newest first.
 * Background results return to the main thread through a Handler. Taps from the adapter come back
 * through IChatMoreInfo to open an image preview or a video player.
 */
package com.tallevo.Messages.qb_msgs.chatInfo.chatMedia;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SimpleSQLiteQuery;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.quickblox.chat.QBRestChatService;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.request.QBMessageGetBuilder;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.tallevo.Messages.Channels.chatList.db.DialogTransformUtils;
import com.tallevo.Messages.Channels.chatList.db.QBDialog;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.FragmentHelper;
import com.tallevo.Messages.qb_msgs.chatInfo.IChatMoreInfo;
import com.tallevo.Messages.qb_msgs.chatInfo.chatMedia.previewMedia.ImagePreviewFragment;
import com.tallevo.Messages.qb_msgs.chatInfo.chatMedia.previewMedia.VideoPlayActivity;
import com.tallevo.Messages.qb_msgs.chatInfo.privateChatInfo.ChatInfoMediaAdapter;
import com.tallevo.Messages.qb_msgs.db_msg.ChatMessages;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.helpers.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class DialogMediaFragment extends Fragment implements IChatMoreInfo {

    private static final String TAG = "DialogMediaFragment";

    /**
     * Single shared fragment returned by every getInstance call, so consecutive calls reuse one
     * object and only its arguments change.
     */
    private static DialogMediaFragment instance;

    Unbinder unbinder;
    @BindView(R.id.rv_media_list)
    RecyclerView rvMediaList;
    @BindView(R.id.tv_backk)
    TextView tvBack;
    @BindView(R.id.progress_bar)
    ProgressBar progressBar;

    /**
     * Selectors passed to getBuilder; any value other than IMAGE produces a video query.
     */
    private final int IMAGE = 1;
    private final int VIDEO = 2;

    /**
     * Expected page size for a server fetch, used only to decide whether more images or videos may
     * exist.
     */
    private final int MSG_BATCH = 10;
    private boolean isImageAvailable = true;
    private boolean isVideoAvailable = true;

    /**
     * Accumulates server results from both fetches; recreated empty on every attach and handed by
     * reference to the adapter in setupMediaList.
     */
    private ArrayList<QBChatMessage> messageList;
    private ChatInfoMediaAdapter mediaAdapter;

    private QBChatDialog qbDialog;
    private String dialogId;
    private Handler handler;

    public DialogMediaFragment() {
    }

    static public DialogMediaFragment getInstance(String dialogId) {
        if (instance == null) {
            instance = new DialogMediaFragment();
        }

        Bundle args = new Bundle();
        // The key must match the one read in onCreateView.
        args.putString("qb_dialog_id", dialogId);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created here so the list exists before onCreateView builds the adapter around it.
        messageList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dialog_media_fragment, container, false);
        unbinder = ButterKnife.bind(this, rootView);

        Bundle args = getArguments();
        if (args == null) {
            getActivity().onBackPressed();
        }
        // The id set in getInstance; getDialog uses it for the database lookup.
        dialogId = args.getString("qb_dialog_id");

        tvBack.setOnClickListener(view -> getActivity().onBackPressed());

        setupMediaList();

        // Must exist before getDialog, whose background task posts its results through this
        // handler.
        handler = new Handler(Looper.getMainLooper());
        getDialog();
        return rootView;
    }

    /**
     * fetch Local dialog from database
     */
    private void getDialog() {
        // Read on the main thread before the executor starts; the dialog id is inserted into this
        // template with String.format.
        final String attachmentsQuery = getString(R.string.query_get_attachment_msgs);
        Executors.newSingleThreadExecutor().execute(() -> {
            // Room lookup runs off the main thread; a null result means the dialog is not stored
            // locally.
            QBDialog dialog = TallevoDatabase.getInstance(getContext()).qbDialogDao().findDialogById(dialogId);

            if (dialog != null) {
                SimpleSQLiteQuery query =
                        new SimpleSQLiteQuery(String.format(attachmentsQuery, dialog.getDialogId()));

                List<ChatMessages> messages = TallevoDatabase.getInstance(getContext()).getChatMsgDao().getAllAttachmentsMsg(query);

                // UI updates and the server fetch must run on the main looper, so the work is
                // posted back here.
                handler.post(() -> {
                    filterMessgaes(messages);
                    qbDialog = DialogTransformUtils.createQBChatDialogFromLocalDialog(dialog);
                    getMediaMessages();
                });

            } else {
                // With no stored dialog there is nothing to show, so the screen is closed by back
                // press, or by popping the back stack when no activity is attached.
                handler.post(() -> {
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    } else if (getFragmentManager() != null) {
                        getFragmentManager().popBackStack();
                    }
                });
            }
        });
    }

    /**
     * Transform Local msgs to QBChatMessages
     *
     * @param messages List of Local msgs
     */
    private void filterMessgaes(List<ChatMessages> messages) {
        List<QBChatMessage> qbChatMessages = ChatMessages.convertListLocalToQBChatMessage(messages);
        // An empty local result hides only the list; the progress bar stays up while the server
        // fetch runs.
        if (qbChatMessages.size() <= 0) {
            Utils.viewGone(rvMediaList);
        } else {
            Utils.viewVisible(rvMediaList);
            Utils.viewGone(progressBar);
            // The comparator puts object2 first, so a larger dateSent sorts earlier, for example
            // 9, 7, 5.
            Collections.sort(messageList, (object1, object2) -> Long.compare(object2.getDateSent(), object1.getDateSent()));
            mediaAdapter.notifyDataSetChanged(qbChatMessages);
        }
    }

    /**
     * Fetch Chat attachment media
     */
    private void getMediaMessages() {
        // A non-empty list is displayed directly without another server request.
        if (messageList != null && messageList.size() > 0) {
            populateMediaList();
            Utils.viewGone(progressBar);
        } else {
            // Images are fetched first and videos only inside the image success callback, so both
            // batches are in messageList before populateMediaList runs.
            getImageMessages(new StatusListener<Boolean>() {
                @Override
                public void onSuccess(Boolean value) {
                    getVideoMessages(new StatusListener<Boolean>() {
                        @Override
                        public void onSuccess(Boolean value) {
                            populateMediaList();
                        }
                    });
                }
            });
        }
    }

    /**
     * To get Media :: video from Quick blox server
     *
     * @param listener notified once the videos have been fetched
     */
    private void getVideoMessages(StatusListener<Boolean> listener) {
        QBRestChatService.getDialogMessages(qbDialog, getBuilder(VIDEO))
                .performAsync(new QBEntityCallback<ArrayList<QBChatMessage>>() {
                    @Override
                    public void onSuccess(ArrayList<QBChatMessage> qbChatMessages, Bundle bundle) {
                        // True only when exactly MSG_BATCH items arrive; seven results, for
                        // example, set it to false.
                        isVideoAvailable = qbChatMessages.size() == MSG_BATCH;
                        messageList.addAll(qbChatMessages);
                        listener.onSuccess(true);
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        // On failure the list is drawn from whatever was already gathered, and no
                        // listener is called.
                        populateMediaList();
                        Log.e(TAG, "onError: " + e);
                    }
                });
    }

    /**
     * To get Media :: images from Quick blox server
     *
     * @param listener notified once the images have been fetched
     */
    private void getImageMessages(StatusListener<Boolean> listener) {
        QBRestChatService.getDialogMessages(qbDialog, getBuilder(IMAGE))
                .performAsync(new QBEntityCallback<ArrayList<QBChatMessage>>() {
                    @Override
                    public void onSuccess(ArrayList<QBChatMessage> qbChatMessages, Bundle bundle) {
                        // Same rule as for videos: a full batch of 10 sets the flag, while a
                        // shorter one clears it.
                        isImageAvailable = qbChatMessages.size() == MSG_BATCH;
                        messageList.addAll(qbChatMessages);
                        listener.onSuccess(true);
                    }

                    @Override
                    public void onError(QBResponseException e) {
                        // An image failure also skips the video request, because that request is
                        // only made from the success path.
                        populateMediaList();
                        Log.e(TAG, "onError: " + e);
                    }
                });
    }

    /**
     * @param IMAGE_TYPE used to mention basically file type is IMAGE || VIDEO
     * @return message get query
     */
    private QBMessageGetBuilder getBuilder(int IMAGE_TYPE) {
        QBMessageGetBuilder builder = new QBMessageGetBuilder();
        // Filters on the attachment type field of each message.
        builder.addRule("attachments.type", "eq", IMAGE_TYPE == IMAGE ? "image" : "video");
        // Asks the server for the most recently sent messages first.
        builder.sortDesc("date_sent");
        return builder;
    }

    /**
     * Set adapter on messages fetched from server
     */
    private void populateMediaList() {
        // With no results, both the spinner and the empty grid are hidden.
        if (messageList.size() <= 0) {
            Utils.viewGone(progressBar, rvMediaList);
        } else {
            Utils.viewVisible(rvMediaList);
            Utils.viewGone(progressBar);

            // Images and videos come from separate queries, so a message holding both kinds may
            // arrive twice.
            messageList = removeDuplicity(messageList);
            // Ascending sort followed by reverse gives newest first; dates 5, 9, 7 become 5, 7, 9
            // and then 9, 7, 5.
            Collections.sort(messageList, (object1, object2) -> Long.compare(object1.getDateSent(), object2.getDateSent()));
            Collections.reverse(messageList);

            mediaAdapter.notifyDataSetChanged();
        }
    }

    /**
     * remove duplication of msges from received list
     *
     * @param messageList : list of msgs received to remove duplications
     * @return a msg list withouth any duplication
     */
    private ArrayList<QBChatMessage> removeDuplicity(ArrayList<QBChatMessage> messageList) {
        // Keyed by message id. A later duplicate replaces the stored value but keeps the first
        // one's position, so ids A, B, A' become A', B. Messages with a null id collapse into one
        // entry.
        Map<String, QBChatMessage> map = new LinkedHashMap<>();
        for (QBChatMessage msg : messageList) {
            map.put(msg.getId(), msg);
        }
        return new ArrayList<>(map.values());
    }

    private void setupMediaList() {
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        rvMediaList.setLayoutManager(layoutManager);
        // The adapter holds the messageList reference and reports clicks back to this fragment
        // through IChatMoreInfo.
        mediaAdapter = new ChatInfoMediaAdapter(getContext(), messageList, this, false);
        rvMediaList.setAdapter(mediaAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife view references bound in onCreateView.
        unbinder.unbind();
    }

    @Override
    public void onClearChatSuccess() {

    }

    @Override
    public void onMediaImageClick(String photoUrl) {
        // The preview fragment is created for the tapped URL and passed to FragmentHelper together
        // with the current context.
        ImagePreviewFragment instance = ImagePreviewFragment.getInstance(photoUrl);
        new FragmentHelper(getContext(), instance);
    }

    @Override
    public void onShowMoreClick() {
    }

    @Override
    public void onMediaVideoClick(String videoPath) {
        // Opens the player activity from this fragment's context with the tapped video path.
        VideoPlayActivity.startActivity(getContext(), videoPath, true);
    }
}
