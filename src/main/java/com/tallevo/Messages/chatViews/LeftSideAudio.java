/*
 * Binds an incoming voice message to a chat row, showing the sender photo, the sent time, and
 * either the audio duration read from a local .aac file or a download progress ring. bindData
 * wires the play and long-press listeners, stores the message, then calls
 * checkAudioFileOrDownload, which derives a file path from the message id and either reads the
 * duration at once or starts a DownloadTask. Download callbacks compare the holder's current
 * message id with the one they captured, so a recycled row ignores results for a message it no
 * longer shows. getFilePath supplies the path that the play click hands to OnPlayAudioMsg.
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

public class LeftSideAudio extends RecyclerView.ViewHolder {

    private static final String TAG = "LeftSideAudio";

    private PicassoUtil picassoUtil;
    public LinearLayout ll_chat_audio;
    public ImageView ic_audio_chat_mic;
    public CircleImageView iv_audio_photo;
    public ImageView iv_audio_play_pause;
    public SeekBar sb_audio;
    public TextView tv_audio_duration, tv_audio_date_status;
    public ProgressBar pb_audio;
    public CircularProgressBar circularProgressbar;
    private Integer userId = SharedPrefsHelper.getInstance().getQBUserId();
    private OnPlayAudioMsg onPlayAudio;
    private RecyclerView.ViewHolder currentHolder;
    private Integer msgSenderId;
    /**
     * Message most recently bound to this holder; download callbacks read it to detect that the
     * row has been rebound to another message.
     */
    private QBChatMessage audioMsg;
    /**
     * Set as soon as the path is derived, before any download finishes; the play button stays
     * hidden until the file exists, so a click only sends a path that is present.
     */
    private String filePath;
    private QbMessageAdapterHelper adapterHelper;
    private RecyclerView.ViewHolder audioHolder;
    private int position;
    /**
     * Shared registry that each started download is put into under its dialog id.
     */
    private DownloadTaskMap task = DownloadTaskMap.getInstance();
private int audioPlaying;
    /**
     * Views are looked up once here and reused across binds; onPlayAudio may be null and is
     * checked on every click.
     */
    public LeftSideAudio(View itemView, final OnPlayAudioMsg onPlayAudio) {
        super(itemView);
        picassoUtil = new PicassoUtil(itemView.getContext());
        this.onPlayAudio = onPlayAudio;
        ll_chat_audio = (LinearLayout) itemView.findViewById(R.id.ll_chat_audio);
        iv_audio_photo = (CircleImageView) itemView.findViewById(R.id.iv_audio_photo);
        iv_audio_play_pause = (ImageView) itemView.findViewById(R.id.iv_audio_play_pause);
        sb_audio = (SeekBar) itemView.findViewById(R.id.sb_audio);
        tv_audio_duration= (TextView) itemView.findViewById(R.id.tv_audio_time);
        tv_audio_date_status = (TextView) itemView.findViewById(R.id.tv_audio_date);
        pb_audio = (ProgressBar) itemView.findViewById(R.id.pb_audio);
        circularProgressbar = (CircularProgressBar) itemView.findViewById(R.id.circularProgressbar);
        ic_audio_chat_mic = (ImageView) itemView.findViewById(R.id.ic_audio_chat_mic);
    }



    public void bindData(final RecyclerView.ViewHolder holder, final QBChatMessage audioMsg,
                         QbMessageAdapterHelper adapterHelper, final OnQbMessageClickListener onQbMessageClickListener, String imageUrl, String userName, boolean isTextMsg) {
        // Position is captured at bind time, so both listeners report this value rather than the
        // position at click time; RecyclerView returns NO_POSITION (-1) for a holder it has not
        // yet placed.
        int layoutPosition = holder.getAdapterPosition();
        iv_audio_play_pause.setOnClickListener(v->{
            // The seek bar is reset to 0 before playback is requested, so a replay starts from an
            // empty bar.
            sb_audio.setProgress(0);
            if (onPlayAudio != null){
                onPlayAudio.onPlay(holder, false, layoutPosition, getFilePath());
            }
        });
        itemView.setOnLongClickListener(v -> {
            if (onQbMessageClickListener != null) onQbMessageClickListener.onQBMessageLongClick(layoutPosition);
            // Returning false leaves the long click unconsumed.
            return false;
        });

        this.adapterHelper = adapterHelper;
        msgSenderId = audioMsg.getSenderId();
        this.position = layoutPosition;
        this.audioMsg = audioMsg;
        adapterHelper.inflateGroupUserName(msgSenderId, ll_chat_audio, null);
        // The ring and play button are hidden before the file check, so a recycled row never keeps
        // the previous message's state; the check then shows exactly one of them.
        Utils.viewGone(circularProgressbar, iv_audio_play_pause);
        audioMsg.getProperties();
        picassoUtil.setImageForAudio(iv_audio_photo, imageUrl);
        ic_audio_chat_mic.setImageResource(R.drawable.ic_mic_none);
        sb_audio.setThumb(ResourceUtils.getDrawable(R.drawable.seek_bar_thumb_blue));
        // Only the first attachment is used; an empty attachment collection makes get(0) throw
        // IndexOutOfBoundsException.
        checkAudioFileOrDownload(new ArrayList<>(audioMsg.getAttachments()).get(0), audioMsg);
        ChatItemReplyView.setupReplyView(itemView.getContext(), audioMsg, onQbMessageClickListener, ll_chat_audio, itemView, userName, isTextMsg);
    }


    private void checkAudioFileOrDownload(QBAttachment attachment, final QBChatMessage audioMsg) {
        // Reads the audioMsg field, which must already hold this message, so it relies on bindData
        // storing audioMsg before this call.
        setAudioMsgTimeStatus();
        // For message id "abc" this yields <external storage>/Tallevo/Audio/abc.aac, so each
        // message maps to one cache file that later binds find without downloading again.
        String path = Environment.getExternalStorageDirectory() + File.separator + "Tallevo/Audio/" + audioMsg.getId()+".aac";
        File audioFile = new File(path);
        filePath = path;
        if (audioFile.exists()) {
            Utils.viewVisible(iv_audio_play_pause);
            Utils.viewGone(circularProgressbar);
            setAudioTimeDateFromFile(path);
        } else {
            DownloadTask downloadTask = new DownloadTask(adapterHelper.getAttachmentUrl(attachment.getId()), path, new DownloadTask.Listener() {
                @Override
                public void onSuccess(File file) {
                    // Returns when the holder now shows another message, so a finished download
                    // cannot reveal the play button or duration on the wrong row.
                    if (!TextUtils.equals(LeftSideAudio.this.audioMsg.getId(), audioMsg.getId())) {
                        return;
                    }
                    if (file.exists()) {
                        Utils.viewVisible(iv_audio_play_pause);
                        Utils.viewGone(circularProgressbar);
                        setAudioTimeDateFromFile(file.getPath());
                    }
                }

                @Override
                public void onProgress(final int progress) {
                    if (!TextUtils.equals(LeftSideAudio.this.audioMsg.getId(), audioMsg.getId())) {
                        return;
                    }
                    // The first progress callback switches the ring from spinning to determinate;
                    // values are drawn against the max of 100 set before the start, each animated
                    // over 1500 ms.
                    circularProgressbar.enableIndeterminateMode(false);
                    circularProgressbar.setProgressWithAnimation(progress, 1500);
                }
            });
            task.put(audioMsg.getDialogId(), downloadTask);
            Utils.viewVisible(circularProgressbar);
            circularProgressbar.setProgressMax(100);
            circularProgressbar.enableIndeterminateMode(true);
            // The thread pool executor lets several rows download at once instead of queuing
            // behind AsyncTask's default serial executor.
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{ "" });
        }
    }

    /**
     * Reads the duration metadata, a millisecond count as text; an empty or non-numeric value
     * becomes "00", so "183000" shows as about three minutes and a missing value as zero.
     */
    private void setAudioTimeDateFromFile(String filePath){
        this.filePath = filePath;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String duration =
                    retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            long timeInMillisec = 0;
            // Released before parsing, so the retriever is freed even when parsing fails; a digit
            // string too long for a long throws NumberFormatException, which the generic catch
            // only logs.
            retriever.release();
            if (TextUtils.isEmpty(duration) || !TextUtils.isDigitsOnly(duration)) {
                duration = "00";
            }
            timeInMillisec = Long.parseLong(duration);
            tv_audio_duration.setText(DateUtils.msToString(timeInMillisec));
            tv_audio_duration.setTextColor(Color.parseColor("#000000"));
        } catch (IllegalArgumentException exception) {
            try {
                retriever.release();
            } catch (Exception releaseException) {
                throw sneakyThrow(releaseException);
            }
            Log.e(TAG, "setAudioTimeDateFromFile: IllegalArgumentException-> "+exception.getMessage() );
        } catch (Exception exception) {
            Log.e(TAG, "setAudioTimeDateFromFile: Exception-> "+exception.getMessage() );
        }
    }


    private void setAudioMsgTimeStatus() {
        tv_audio_date_status .setText(DateUtils.formatMsgTime(audioMsg.getDateSent()));
        tv_audio_date_status.setTextColor(Color.parseColor("#000000"));
    }

    /**
     * Null until the first bind derives a path.
     */
    public String getFilePath() {
        return filePath;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns normally; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...) so the compiler treats that branch as ending.
        throw (T) thrown;
    }


}
