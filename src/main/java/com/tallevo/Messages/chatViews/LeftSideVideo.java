/*
 * Binds a chat row that shows a video message: it wires long presses to the click listener, adds
 * the group sender name and then the time/status view, and sets the caption and reply view. For
 * messages from another user, it looks for the first attachment on external storage under
 * Tallevo/Video/<message id>.mp4. If the file is missing, it downloads it while showing a progress
 * ring. Once a local file exists, a thumbnail is extracted on a background executor and a play
 * button opens VideoPlayActivity on that file. The item view is tagged with the message id so that
 * download callbacks arriving after the holder is rebound to another message are ignored.
 */
package com.tallevo.Messages.chatViews;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class LeftSideVideo extends RecyclerView.ViewHolder {
    private static final String TAG = LeftSideVideo.class.getSimpleName();
    private LinearLayout ll_chat_video;
    private ImageView iv_video_thumbnail, iv_video_play_pause;
    private CircularProgressBar circularProgressbar;
    private TextView tv_video_time;


    public ImageView getThubmail() {
        return iv_video_thumbnail;
    }

    public LeftSideVideo(View itemView) {
        super(itemView);
        ll_chat_video = itemView.findViewById(R.id.ll_chat_video);

        iv_video_thumbnail = itemView.findViewById(R.id.iv_video_thumbnail);
        iv_video_play_pause = itemView.findViewById(R.id.iv_video_play_pause);
        circularProgressbar = itemView.findViewById(R.id.circularProgressbarVideo);
        tv_video_time = itemView.findViewById(R.id.tv_video_time);
      }

    /**
     * Called on every bind; the given position is captured by the long-click lambdas and the
     * time/status inflation.
     */
    public void bindData(final int position, final QBChatMessage videoMsg,
                         final QbMessageAdapterHelper adapterHelper, final OnQbMessageClickListener onQbMessageClickListener,
                         String FRIEND_NAME, boolean isPrivateChat) {

        // Returning false leaves the long press unconsumed.
        itemView.setOnLongClickListener(view -> {
            if (onQbMessageClickListener != null) {
                onQbMessageClickListener.onQBMessageLongClick(position);
            }
            return false;
        });

        // The time/status view is inflated only from the success callback of the sender-name
        // inflation, so it is added after the name.
        adapterHelper.inflateGroupUserName(videoMsg.getSenderId(), ll_chat_video, new StatusListener<Void>() {
            @Override
            public void onSuccess(Void integer) {
                adapterHelper.infalteMsgTimeStatusView(ll_chat_video, videoMsg, position);
            }
        });

              // Resets the spinner, play button and caption view left over from a recycled bind
              // before deciding what this message needs.
              Utils.viewGone(circularProgressbar, iv_video_play_pause, tv_video_time);
        // The download callbacks compare this tag with the message id to detect that the holder
        // now shows a different message.
        itemView.setTag(R.id.ll_chat_video, videoMsg.getId());
        videoMsg.getProperties();
        // True when the sender is not the current user; only then is the attachment looked up or
        // downloaded here.
        boolean isFromQB = SharedPrefsHelper.getInstance().getQBUserId() != videoMsg.getSenderId().intValue();

        if (isFromQB) {
            // Copies the attachment collection into a list so the first one can be taken by index;
            // any further attachments are ignored.
            ArrayList<QBAttachment> attachments = new ArrayList<>(videoMsg.getAttachments());
            if (!attachments.isEmpty()) {
                QBAttachment attachment = attachments.get(0);

                checkVideoFileOrDownload(attachment, adapterHelper, videoMsg, position);
            }
        }

        // The bubble container gets the same handler, so a long press on it reports the same
        // position.
        ll_chat_video.setOnLongClickListener(view -> {
            if (onQbMessageClickListener != null) {
                onQbMessageClickListener.onQBMessageLongClick(position);
            }
            return false;
        });
        adapterHelper.setCaption(videoMsg.getBody(), "Video attachment",  tv_video_time);
        ChatItemReplyView.setupReplyView(itemView.getContext(), videoMsg, onQbMessageClickListener, ll_chat_video, itemView, FRIEND_NAME, isPrivateChat);

    }


    /**
     * Builds the local path from the message id, for example message id abc gives <external
     * storage>/Tallevo/Video/abc.mp4, and returns that path whether or not the download has
     * finished.
     */
    private String checkVideoFileOrDownload(final QBAttachment attachment, final QbMessageAdapterHelper adapterHelper,
                                            final QBChatMessage videoMsg, final int position) {
        String filePath = null;
        filePath = Environment.getExternalStorageDirectory()  + File.separator+ "Tallevo/Video/"+videoMsg.getId()+ ".mp4";
        File videoFile = new File(filePath);
        if (videoFile.exists()) {
            setVideoThumbnail(videoFile, true);
         } else {
            Utils.viewVisible(circularProgressbar);
            // Clearing the tag makes the later setVideoThumbnail call see a new path and extract a
            // thumbnail instead of skipping.
            iv_video_thumbnail.setTag(R.id.iv_video_thumbnail, null);
            iv_video_thumbnail.setImageDrawable(null);
            circularProgressbar.setProgressMax(100);
            // The ring spins indeterminately until the first progress callback switches it to a
            // 0–100 value.
            circularProgressbar.enableIndeterminateMode(true);
            DownloadTask task = new DownloadTask(adapterHelper.getAttachmentUrl(attachment.getId()), filePath, new DownloadTask.Listener() {
                @Override
                public void onSuccess(File file) {
                    // Only updates the views if the file arrived and the holder still shows this
                    // message; otherwise the file stays on disk for the next bind.
                    if (file.exists() && videoMsg.getId() != null && videoMsg.getId().equals(itemView.getTag(R.id.ll_chat_video))) {
                        Utils.viewGone(circularProgressbar);
                         setVideoThumbnail(file, true);
                        // Re-inflates the sender name and time/status views for this message after
                        // the download completes.
                        setUpViewsForVideoMsg(adapterHelper, videoMsg, position);
                    }
                }

                @Override
                public void onProgress(int progress) {
                    if (!videoMsg.getId().equals(itemView.getTag(R.id.ll_chat_video))) return;
                    circularProgressbar.enableIndeterminateMode(false);
                    Log.e(TAG, "checkVideoFileOrDownload->onProgress:-> " + progress);
                    // With the maximum set to 100, a progress of 40 animates the ring to 40% over
                    // 1500 ms.
                    circularProgressbar.setProgressWithAnimation(progress, 1500);
                }
            });
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        }
        return filePath;
    }


    private void setUpViewsForVideoMsg(QbMessageAdapterHelper adapterHelper, QBChatMessage videoMsg, int position) {
        adapterHelper.inflateGroupUserName(videoMsg.getSenderId(), ll_chat_video, new StatusListener<Void>() {
            @Override
            public void onSuccess(Void integer) {
                adapterHelper.infalteMsgTimeStatusView(ll_chat_video, videoMsg, position);
            }
        });
      }


    /**
     * Shows the thumbnail view, optionally the play button, and points the play button at this
     * file.
     */
    private void setVideoThumbnail(final File videoFile, boolean showPlayBtn) {
        Utils.viewVisible(iv_video_thumbnail);
        if (showPlayBtn) {
            Utils.viewVisible(iv_video_play_pause);
        }
        iv_video_play_pause.setOnClickListener(v -> {
             VideoPlayActivity.startActivity(itemView.getContext(), videoFile.getPath(), false);

        });

        // Skips extraction when the view is already tagged with this path, so rebinding the same
        // message does not decode the video again.
        if (videoFile != null && videoFile.exists() && !videoFile.getPath().equals(iv_video_thumbnail.getTag(R.id.iv_video_thumbnail))) {
            iv_video_thumbnail.setTag(R.id.iv_video_thumbnail, videoFile.getPath());
            iv_video_thumbnail.setImageDrawable(null);
            // Thumbnail is extracted off the main thread and posted back to the view
            DefaultExecutorSupplier.getInstance().forLightWeightBackgroundTasks().execute(() -> {
                final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoFile.getPath(), MediaStore.Video.Thumbnails.MINI_KIND);
                iv_video_thumbnail.post(() -> {
                    // Drops the bitmap if the view was retagged with another file while the
                    // thumbnail was being extracted.
                    if (videoFile.getPath().equals(iv_video_thumbnail.getTag(R.id.iv_video_thumbnail))) {
                        iv_video_thumbnail.setImageBitmap(bitmap);
                    }
                });
            });
        }

    }
}
