/*
 * Binds a chat row that shows an audio message, using white text and icons: it shows the photo,
 * duration, date/status line, seek bar and play button. It finds a playable file in one of three
 * ways: from the local path stored in the message properties, from a cached file
 * Tallevo/Audio/<message id>.aac, or by downloading the first attachment with a progress ring.
 * Play taps and user-made seek changes go to the OnPlayAudioMsg callback together with the holder,
 * position and resolved file path. bindData stores the adapter helper, message, sender and
 * position in fields because the private helpers read them. For that reason, these fields must be
 * set before checkAudioFileOrDownload or setAudioMsgTimeStatus runs.
 */
package com.tallevo.Messages.chatViews;

import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatMessage;
import com.tallevo.Messages.qb_msgs.DownloadTaskMap;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.helpers.DateUtils;
import com.tallevo.helpers.DownloadTask;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.helpers.Utils;
import com.tallevo.helpers.custom.CircularProgressBar;
import com.tallevo.helpers.picassso.PicassoUtil;
import com.tallevo.quickBlox.QbMessageAdapterHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.qbInterfaces.OnQbMessageClickListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class RightSideAudio extends RecyclerView.ViewHolder {
    private static final String TAG = RightSideAudio.class.getSimpleName();
    private LinearLayout ll_chat_audio;
    private CircleImageView iv_audio_photo;
    private TextView tv_audio_duration;
    private TextView tv_audio_date_status;
    private ProgressBar pb_audio;
    private CircularProgressBar circularProgressbar;
    public ImageView ivAudioPlayPause;
    public SeekBar sbAudio;
    private PicassoUtil picassoUtil;
    private ImageView ic_audio_chat_mic;
    private Integer msgSenderId;
    private QbMessageAdapterHelper adapterHelper;
    private QBChatMessage audioMsg;
    private int position, audioPlaying;
    private RecyclerView.ViewHolder currentHolder, audioHolder;
    private String filePath;
    private OnPlayAudioMsg onPlayAudio;
    /**
     * Shared map that keeps running download tasks, keyed by dialog id.
     */
    private DownloadTaskMap task = DownloadTaskMap.getInstance();
    /**
     * Read once when the holder is created, and compared with the sender id to decide whether
     * delivery status is shown.
     */
    private Integer userId = SharedPrefsHelper.getInstance().getQBUserId();

    public RightSideAudio(View itemView, OnPlayAudioMsg onPlayAudio) {
        super(itemView);
        // Removes row-level touch and click handlers, so in this class playback starts only from
        // the play button.
        itemView.setOnTouchListener(null);
        itemView.setOnClickListener(null);
        this.onPlayAudio = onPlayAudio;
        picassoUtil = new PicassoUtil(itemView.getContext());
        ll_chat_audio = itemView.findViewById(R.id.ll_chat_audio);
        ll_chat_audio.setOnTouchListener(null);
        ll_chat_audio.setOnClickListener(null);
        iv_audio_photo = itemView.findViewById(R.id.iv_audio_photo);
        ivAudioPlayPause = itemView.findViewById(R.id.iv_audio_play_pause);
        sbAudio = itemView.findViewById(R.id.sb_audio);
        tv_audio_duration = itemView.findViewById(R.id.tv_audio_time);
        tv_audio_date_status = itemView.findViewById(R.id.tv_audio_date);
        pb_audio = itemView.findViewById(R.id.pb_audio);
        circularProgressbar = itemView.findViewById(R.id.circularProgressbar);
        ic_audio_chat_mic = itemView.findViewById(R.id.ic_audio_chat_mic);
    }

    /**
     * Forwards only changes made by the user, so progress updates set by code during playback are
     * not reported back as seeks.
     */
    public class SeekBarListener extends SeekBarProgressListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            super.onProgressChanged(seekBar, progress, fromUser);
            if (fromUser) {
                if (onPlayAudio != null) {
                    onPlayAudio.onProgress(progress);
                }
            }
        }
    }

    public void bindData(final RecyclerView.ViewHolder holder, final QBChatMessage audioMsg,
                         final QbMessageAdapterHelper adapterHelper, final OnQbMessageClickListener onQbMessageClickListener, final String photoUrl,
                         String FRIEND_NAME, boolean isPrivateChat
    ) {
        sbAudio.setTag(audioMsg.getId());
        sbAudio.setEnabled(true);
        sbAudio.setOnSeekBarChangeListener(new RightSideAudio.SeekBarListener());

        // The lambda reads the position field and getFilePath() when tapped, so it uses the latest
        // bind; the path is null until a file has been resolved.
        ivAudioPlayPause.setOnClickListener(v -> {
            Log.e(TAG, "bindData: isEnabled -> " + sbAudio.isEnabled());
            if (onPlayAudio != null) {
                onPlayAudio.onPlay(holder, true, position, getFilePath());
            }
        });

        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) when the holder is not yet
        // attached to an adapter position.
        final int pos = holder.getAdapterPosition();
        Log.e(TAG, "bindData: pos-> " + pos);

        itemView.setOnLongClickListener(view -> {
            if (onQbMessageClickListener != null) {
                onQbMessageClickListener.onQBMessageLongClick(pos);
            }
            return false;
        });

        // These fields must be set before the calls below, because checkAudioFileOrDownload and
        // setAudioMsgTimeStatus read them rather than parameters.
        this.adapterHelper = adapterHelper;
        this.msgSenderId = audioMsg.getSenderId();
        this.position = pos;
        this.audioMsg = audioMsg;

        adapterHelper.inflateGroupUserName(audioMsg.getSenderId(), ll_chat_audio, null);
        // Both controls start hidden and each branch below reveals one; with no attachment, the
        // early return leaves both hidden.
        Utils.viewGone(circularProgressbar, ivAudioPlayPause);
        Map<String, String> properties = audioMsg.getProperties();

        picassoUtil.setImageForAudio(iv_audio_photo, photoUrl);
        ic_audio_chat_mic.setImageResource(R.drawable.ic_mic_white_24dp);
        sbAudio.setThumb(ResourceUtils.getDrawable(R.drawable.seek_bar_thumb_white));

        ArrayList<QBAttachment> attachments = new ArrayList<>(audioMsg.getAttachments());
        if (attachments.size() == 0)
            return;

        QBAttachment attachment = attachments.get(0);
        // Reset so a recycled holder does not play the previous message's file.
        filePath = null;
        // A local path property points to a file already on the device, for example one being
        // uploaded.
        if (properties != null && properties.containsKey("qb_attachment_local_file_path")) {
            String localPath = properties.get("qb_attachment_local_file_path");
            File file = new File(localPath);
            if (file.exists()) {
                filePath = file.getPath();
                // While the "is_in_progress" property is "true", the spinner replaces the play
                // button.
                if (TextUtils.equals(properties.get("is_in_progress"), "true")) {
                    Utils.viewGone(ivAudioPlayPause);
                    Utils.viewVisible(circularProgressbar);
                } else {
                    Utils.viewGone(circularProgressbar);
                    Utils.viewVisible(ivAudioPlayPause);
                }

                // The attachment stores whole seconds, so 12 becomes 12000 ms for the duration
                // label.
                long millis = attachment.getDuration() * 1000;
                setDurationAndColor(millis);
                setAudioMsgTimeStatus();
            } else {
                checkAudioFileOrDownload(attachment);
            }
        } else {
            checkAudioFileOrDownload(attachment);
        }

        ChatItemReplyView.setupReplyView(itemView.getContext(), audioMsg, onQbMessageClickListener, ll_chat_audio, itemView, FRIEND_NAME, isPrivateChat);

    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Shows the time/status first, then uses the cached file if present or else starts a download
     * into that path.
     */
    private void checkAudioFileOrDownload(final QBAttachment attachment) {
        setAudioMsgTimeStatus();
        // This local shadows the field; the field is set only once setAudioTimeDateFromFile runs
        // on an existing file.
        final String filePath = Environment.getExternalStorageDirectory() + File.separator + "Tallevo/Audio/" + audioMsg.getId() + ".aac";
        File audioFile = new File(filePath);
        if (audioFile.exists()) {
            Utils.viewVisible(ivAudioPlayPause);
            Utils.viewGone(circularProgressbar);

            setAudioTimeDateFromFile(filePath);
        } else {
            // Captures the id at start so the callbacks can tell whether the holder's audioMsg
            // field has since been replaced by a rebind.
            final String msgId = audioMsg.getId();
            DownloadTask task = new DownloadTask(adapterHelper.getAttachmentUrl(attachment.getId()), filePath, new DownloadTask.Listener() {
                @Override
                public void onSuccess(File file) {
                    // If the holder now shows another message, the result is ignored and the views
                    // are left for that message.
                    if (file.exists() && TextUtils.equals(msgId, audioMsg.getId())) {
                        Utils.viewVisible(ivAudioPlayPause);
                        Utils.viewGone(circularProgressbar);
                        setAudioTimeDateFromFile(file.getPath());
                    }
                }

                @Override
                public void onProgress(int progress) {
                    if (!TextUtils.equals(msgId, audioMsg.getId())) {
                        return;
                    }
                    circularProgressbar.enableIndeterminateMode(false);
                    circularProgressbar.setProgressWithAnimation(progress, 1500);
                }
            });

            // Registers the task in the shared map under the message's dialog id.
            this.task.put(audioMsg.getDialogId(), task);
            Utils.viewVisible(circularProgressbar);
            circularProgressbar.setProgressMax(100);
            // Indeterminate until the first onProgress call switches the ring to a value out of
            // 100.
            circularProgressbar.enableIndeterminateMode(true);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
    }

    /**
     * Also records the path for getFilePath, so play taps after this point pass a real file.
     */
    private void setAudioTimeDateFromFile(String filePath) {
        this.filePath = filePath;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(filePath);
            String durationStr = "0";
            durationStr = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The retriever is released as soon as the duration is read, before any parsing.
            mediaMetadataRetriever.release();
            // Missing or non-numeric metadata becomes "00", which parses to 0, so the label shows
            // a zero duration rather than failing.
            durationStr = TextUtils.isEmpty(durationStr) || !TextUtils.isDigitsOnly(durationStr) ? "00" : durationStr;
            long millis = Long.parseLong(durationStr);
            setDurationAndColor(millis);
        } catch (IllegalArgumentException e) {
            // Release is retried on failure, and any error from it is ignored, so the original
            // exception is the one logged.
            try { mediaMetadataRetriever.release(); } catch (Exception ignored) { }
            Log.e(TAG, "setAudioTimeDateFromFile: IllegalArgumentException-> " + e.getMessage());
        } catch (Exception e) {
            try { mediaMetadataRetriever.release(); } catch (Exception ignored) { }
            Log.e(TAG, "setAudioTimeDateFromFile: Exception-> " + e.getMessage());
        }
    }

    private void setDurationAndColor(long millis) {
        tv_audio_duration.setText(DateUtils.msToString(millis));
        tv_audio_duration.setTextColor(Color.parseColor("#FFFFFF"));
    }

    private void setAudioMsgTimeStatus() {
        // Sent/delivered/read status text is fetched only for the current user's own messages.
        if (msgSenderId.equals(userId)) {
            adapterHelper.setMsgSentDeliveredReadStatus(audioMsg, position, ll_chat_audio, new StatusListener<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    String statusTime = "";
                    // Joins the status string for the returned resource id and the formatted send
                    // time with a single space.
                    statusTime = String.format("%s %s", ResourceUtils.getString(integer), DateUtils.formatMsgTime(audioMsg.getDateSent()));
                    tv_audio_date_status.setText(statusTime);
                }
            });
        }
        // The white text color is applied for every message, including those whose status text was
        // not set here.
        tv_audio_date_status.setTextColor(Color.parseColor("#FFFFFF"));
    }

}
