/*
 * Shows a video message as a RecyclerView view holder with a thumbnail, a play button and a
 * progress ring. bindData clears the previous state and sets up the handlers. For messages whose
 * sender id equals the stored user id, it prefers the local file path in the message properties.
 * It then falls back to a cached file named after the message id, and otherwise downloads the
 * first attachment there. setVideoThumbnail extracts a frame on a background executor and posts it
 * back, tagging the view with the file path so stale frames are dropped. boundMsgId,
 * downloadingMsgId and isFileDownloading are shared between bindData and the download callbacks,
 * to avoid duplicate downloads and updates to a reused holder.
 */
package com.tallevo.Messages.chatViews;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatMessage;
import com.tallevo.Messages.qb_msgs.chatInfo.chatMedia.previewMedia.VideoPlayActivity;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.Messages.qb_msgs.threads.DefaultExecutorSupplier;
import com.tallevo.R;
import com.tallevo.helpers.DownloadTask;
import com.tallevo.helpers.Utils;
import com.tallevo.helpers.custom.CircularProgressBar;
import com.tallevo.quickBlox.QbMessageAdapterHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.qbInterfaces.OnQbMessageClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class RightSideVideo extends RecyclerView.ViewHolder {
    private static final String TAG = "RightSideVideo";
    private ImageView iv_video_thumbnail, iv_video_play_pause;
    private TextView tvCaptionVideo;
    private CircularProgressBar circularProgressbar;
    /**
     * Paired with downloadingMsgId, this stops the holder from starting a second download for the
     * same message.
     */
    private boolean isFileDownloading;
    private LinearLayout ll_chat_video;
    /**
     * Set to true whenever a local video file is found for the bound message.
     */
    private boolean isAvailable;
    /**
     * boundMsgId is the message shown now; downloadingMsgId is the message whose download this
     * holder last started, and the two can differ after a rebind.
     */
    private String boundMsgId, downloadingMsgId;

    public ImageView getThubmail() {
        return iv_video_thumbnail;
    }

    public RightSideVideo(@NonNull View itemView) {
        super(itemView);
        ll_chat_video = itemView.findViewById(R.id.ll_chat_video);
        iv_video_thumbnail = itemView.findViewById(R.id.iv_video_thumbnail);
        iv_video_play_pause = itemView.findViewById(R.id.iv_video_play_pause);
        circularProgressbar = itemView.findViewById(R.id.circularProgressbarVideo);
        tvCaptionVideo = itemView.findViewById(R.id.tv_video_time);
    }

    public void bindData(int pos, QBChatMessage chatMessage, QbMessageAdapterHelper qbMessageAdapterHelper,
                         OnQbMessageClickListener listener, String chatId, boolean isScrollingHighlight) {
        boundMsgId = chatMessage.getId();
        // Returning false leaves the long press unconsumed, so other long-click handling on the
        // view can still run.
        itemView.setOnLongClickListener(view -> {
            if (listener != null) {
                listener.onQBMessageLongClick(pos);
            }
            return false;
        });

        qbMessageAdapterHelper.inflateGroupUserName(chatMessage.getSenderId(), ll_chat_video, new StatusListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                qbMessageAdapterHelper.infalteMsgTimeStatusView(ll_chat_video, chatMessage, pos);
            }
        });

        // Resets the ring, play button and caption for a recycled holder; the later steps show
        // them again where needed.
        Utils.viewGone(circularProgressbar, iv_video_play_pause, tvCaptionVideo);
        Map<String, String> customFields = chatMessage.getProperties();

        if (SharedPrefsHelper.getInstance().getQBUserId() == chatMessage.getSenderId()) {
            if (customFields != null && customFields.containsKey("qb_attachment_local_file_path")) {
                String path = customFields.get("qb_attachment_local_file_path");
                File file = new File(path);
                if (file.exists()) {
                    isAvailable = true;
                    // A local file that is still uploading ("true", in any case) gets an
                    // indeterminate ring and a thumbnail without a play button; otherwise the play
                    // button shows and the ring hides.
                    if (customFields.get("is_in_progress").equalsIgnoreCase("true")) {
                        Utils.viewVisible(circularProgressbar);
                        circularProgressbar.enableIndeterminateMode(true);
                        setVideoThumbnail(file, false);
                    } else {
                        setVideoThumbnail(file, true);
                        Utils.viewGone(circularProgressbar);
                    }
                    setUpViewsForVideoMsg(qbMessageAdapterHelper, chatMessage, pos);
                } else {
                    // The recorded path no longer exists, so the cache is checked and the video
                    // downloaded if needed.
                    checkVideoFileOrDownload((QBAttachment) new ArrayList<>(chatMessage.getAttachments()).get(0), qbMessageAdapterHelper, chatMessage, pos);
                }
            } else {
                checkVideoFileOrDownload((QBAttachment) new ArrayList<>(chatMessage.getAttachments()).get(0), qbMessageAdapterHelper, chatMessage, pos);
            }
        }

        qbMessageAdapterHelper.setCaption(chatMessage.getBody(), "Video attachment", tvCaptionVideo);
        ChatItemReplyView.setupReplyView(itemView.getContext(), chatMessage, listener, ll_chat_video, itemView, chatId, isScrollingHighlight);
    }

    private String getCaption(QBChatMessage chatMessage) {
        return TextUtils.equals(chatMessage.getBody(), "Video attachment") ? "" : chatMessage.getBody();
    }

    /**
     * Cache path example: message id "m1" gives <external storage>/Tallevo/Video/m1.mp4. If the
     * file exists, the thumbnail and play button are shown at once.
     */
    private void checkVideoFileOrDownload(QBAttachment qbAttachment, QbMessageAdapterHelper qbMessageAdapterHelper, QBChatMessage chatMessage, int pos) {
        String fileName = Environment.getExternalStorageDirectory() + File.separator + "Tallevo/Video/" + chatMessage.getId() + ".mp4";
        File videoFile = new File(fileName);

        if (videoFile.exists()) {
            isAvailable = true;
            setVideoThumbnail(videoFile, true);
        } else {
            // The download URL comes from the helper by attachment id.
            String attachmentUrl = qbMessageAdapterHelper.getAttachmentUrl(qbAttachment.getId());
            Log.e(TAG, "checkVideoFileOrDownload: " + isFileDownloading + " --Url " + attachmentUrl + " --Pos-> " + pos);
            // Rebinding the same message while its download is running returns here instead of
            // starting another download.
            if (isFileDownloading && TextUtils.equals(downloadingMsgId, chatMessage.getId())) return;
            isFileDownloading = true;
            downloadingMsgId = chatMessage.getId();
            Utils.viewVisible(circularProgressbar);
            circularProgressbar.setProgressMax(100);
            // The ring stays indeterminate until the first progress callback arrives; the maximum
            // is 100, so progress is read as a percentage.
            circularProgressbar.enableIndeterminateMode(true);

            final DownloadTask downloadTask = new DownloadTask(attachmentUrl, fileName,
                    new DownloadTask.Listener() {
                        @Override
                        public void onSuccess(File file) {
                            // The flag is cleared only when the finishing download is the one last
                            // recorded, so a newer download by this holder stays guarded.
                            if (TextUtils.equals(downloadingMsgId, chatMessage.getId())) isFileDownloading = false;
                            // The flag is updated before this check, so a rebound holder still
                            // records that its download has finished.
                            if (!TextUtils.equals(boundMsgId, chatMessage.getId())) return;

                            if (file.exists()) {
                                Utils.viewGone(circularProgressbar);
                                setVideoThumbnail(file, true);
                                setUpViewsForVideoMsg(qbMessageAdapterHelper, chatMessage, pos);
                            }
                        }

                        @Override
                        public void onProgress(int progress) {
                            // Progress for a message this holder no longer shows is ignored.
                            // Otherwise the ring switches to determinate mode and animates to the
                            // new value over 1500 ms.
                            if (!TextUtils.equals(boundMsgId, chatMessage.getId())) return;
                            isFileDownloading = true;
                            circularProgressbar.enableIndeterminateMode(false);
                            Log.e(TAG, "checkVideoFileOrDownload->onProgress:-> " + progress);
                            circularProgressbar.setProgressWithAnimation((float) progress, 1500);
                        }
                    });
            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
    }

    /**
     * Inflates the sender name and then, in the callback, the time/status view, the same way
     * bindData does.
     */
    private void setUpViewsForVideoMsg(QbMessageAdapterHelper qbMessageAdapterHelper, QBChatMessage chatMessage, int pos) {
        qbMessageAdapterHelper.inflateGroupUserName(chatMessage.getSenderId(), ll_chat_video, new StatusListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                qbMessageAdapterHelper.infalteMsgTimeStatusView(ll_chat_video, chatMessage, pos);
            }
        });
    }

    private void setVideoThumbnail(File videoFile, boolean isPlayBtnVisible) {
        Utils.viewVisible(iv_video_thumbnail);
        // The play button is only ever shown here, never hidden; bindData hides it beforehand.
        if (isPlayBtnVisible) Utils.viewVisible(iv_video_play_pause);

        // The click opens VideoPlayActivity with this file's path.
        iv_video_play_pause.setOnClickListener(view -> VideoPlayActivity.startActivity(itemView.getContext(), videoFile.getPath(), false));

        if (videoFile != null && videoFile.exists()) {
            try {
                // Skips extraction when the view already has a drawable for the same path, which
                // is recorded in the tag under R.id.iv_video_thumbnail.
                if (iv_video_thumbnail.getDrawable() == null || !videoFile.getPath().equals(iv_video_thumbnail.getTag(R.id.iv_video_thumbnail))) {
                    iv_video_thumbnail.setTag(R.id.iv_video_thumbnail, videoFile.getPath());
                    // Frame extraction is slow, so it runs on the lightweight background executor,
                    // and the bitmap is posted back to the UI thread.
                    DefaultExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(() -> {
                        Bitmap thumbnail = ThumbnailUtils.createVideoThumbnail(videoFile.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
                        iv_video_thumbnail.post(() -> {
                            // If the view was tagged with another path in the meantime, the
                            // extracted frame is dropped.
                            if (videoFile.getPath().equals(iv_video_thumbnail.getTag(R.id.iv_video_thumbnail))) iv_video_thumbnail.setImageBitmap(thumbnail);
                        });
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
