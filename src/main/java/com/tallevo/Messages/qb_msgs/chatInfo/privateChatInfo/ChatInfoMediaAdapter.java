/*
 * Backs the media grid of a chat's info screen. Each cell shows the first attachment of a
 * QBChatMessage, either a video thumbnail with a play icon or an image, and clicking it hands the
 * attachment's full address to IChatMoreInfo. Messages are kept in a LinkedHashMap keyed by
 * message id and mirrored into messageList, which binding reads by position. With isSetShowMore
 * set, at most six cells are shown, and the sixth turns into a show-more tile that calls
 * onShowMoreClick.
 */
package com.tallevo.Messages.qb_msgs.chatInfo.privateChatInfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatMessage;
import com.tallevo.Messages.qb_msgs.chatInfo.IChatMoreInfo;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.helpers.DownloadVideoThumbnail;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.helpers.Utils;
import com.tallevo.helpers.picassso.PicassoUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatInfoMediaAdapter extends RecyclerView.Adapter<ChatInfoMediaAdapter.MyHolder> {

    private Context context;
    /**
     * Keyed by message id in insertion order; entries are only added or replaced, never removed.
     */
    private Map<String, QBChatMessage> messages;
    /**
     * Snapshot of the map's values that adapter positions index into; rebuilt on every addList.
     */
    private List<QBChatMessage> messageList;
    private LayoutInflater inflater;
    private PicassoUtil picassoUtil;

    private IChatMoreInfo iChatMoreInfo;
    private boolean isSetShowMore;

    public ChatInfoMediaAdapter(Context context, List<QBChatMessage> messageList, IChatMoreInfo iChatMoreInfo, boolean isSetShowMore) {
        this.context = context;
        this.messages = new LinkedHashMap<>();
        addList(messageList);
        this.inflater = LayoutInflater.from(context);
        this.picassoUtil = new PicassoUtil(context);
        this.iChatMoreInfo = iChatMoreInfo;
        this.isSetShowMore = isSetShowMore;
    }

    /**
     * Merges rather than replaces: a message whose id is already present overwrites the old entry
     * but keeps its place, and a null or empty list leaves the contents as they are. For example,
     * holding A,B and then adding B',C gives A,B',C.
     */
    private void addList(List<QBChatMessage> messageList) {
        if (messageList != null && messageList.size() > 0) {
            for (QBChatMessage message : messageList) {
                this.messages.put(message.getId(), message);
            }
        }

        // Needed because the constructor calls addList before any list exists.
        if (this.messageList == null)
            this.messageList = new ArrayList<>();

        this.messageList.clear();

        this.messageList.addAll(new ArrayList<>(this.messages.values()));
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_chat_info_media, viewGroup, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, int i) {
        QBChatMessage message = messageList.get(i);
        myHolder.bindData(i, message);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView hands a holder back only to the
        // position it was created for.
        return position;
    }

    @Override
    public int getItemCount() {
        // With show-more on, the count is capped at six: 3 messages give 3 cells, and 9 messages
        // give 6, the last being the show-more tile.
        if (!isSetShowMore)
            return messageList != null ? messageList.size() : 0;
        else if (messageList == null)
            return 0;
        else if (messageList.size() <= 5)
            return messageList.size();
        else
            return 6;
    }

    /**
     * Adds the new messages to those already held, then redraws the whole list.
     */
    public void notifyDataSetChanged(List<QBChatMessage> messageList) {
        addList(messageList);
        notifyDataSetChanged();
    }

    public String getAttachmentUrl(String attachmentId) {
        // Builds the attachment's address by appending its id to a fixed blob base.
        return String.format("%s%s", "https://api.media.example/blobs/", attachmentId);
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_media_preview)
        ImageView ivMediaPreview;
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;
        @BindView(R.id.iv_play)
        ImageView ivPlay;
        @BindView(R.id.tv_show_more)
        TextView tv_show_more;

        MyHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindData(int i, QBChatMessage qbChatMessage) {
            // Index 5 is the sixth and last cell under the cap in getItemCount, so it is drawn as
            // the show-more tile instead of media.
            if (isSetShowMore && i == 5) {
                itemView.setBackground(ResourceUtils.getDrawable(R.drawable.bg_round_off_white));
                Utils.viewGone(ivPlay, ivMediaPreview, progressBar);
                Utils.viewVisible(tv_show_more);
                itemView.setOnClickListener(view -> {
                    if (iChatMoreInfo != null)
                        iChatMoreInfo.onShowMoreClick();
                });
            } else {
                ArrayList<QBAttachment> attachments = new ArrayList<>(qbChatMessage.getAttachments());
                // Only the first attachment is shown; types other than video and image get no
                // preview and no new click handler.
                if (attachments.size() > 0) {
                    Utils.viewGone(tv_show_more);
                    QBAttachment attachment = attachments.get(0);
                    if (attachment.getType().equals("video")) {
                        generateVideoThumbnail(attachment);
                        itemView.setOnClickListener(v -> {
                            if (iChatMoreInfo != null)
                                iChatMoreInfo.onMediaVideoClick(getAttachmentUrl(attachment.getId()));
                        });
                    } else if (attachment.getType().equals("image")) {
                        Utils.viewGone(progressBar, ivPlay);
                        picassoUtil.setImageMsg(attachment, ivMediaPreview);
                        itemView.setOnClickListener(v -> {
                            if (iChatMoreInfo != null)
                                iChatMoreInfo.onMediaImageClick(getAttachmentUrl(attachment.getId()));
                        });
                    }
                } else {
                    // A message without attachments hides the whole cell.
                    Utils.viewGone(itemView);
                }
            }
        }

        private void generateVideoThumbnail(QBAttachment attachment) {
            // The play icon stays hidden until a thumbnail has been produced.
            Utils.viewGone(ivPlay);
            DownloadVideoThumbnail.get().getThumbnail(context, getAttachmentUrl(attachment.getId()), ivMediaPreview, new StatusListener<Void>() {
                @Override
                public void onSuccess(Void data) {
                    Utils.viewGone(progressBar);
                    Utils.viewVisible(ivPlay);
                }

                @Override
                public void onError(String message) {
                    // On failure, both the spinner and the play icon are hidden before the
                    // listener's own onError runs.
                    Utils.viewGone(progressBar, ivPlay);
                    super.onError(message);
                }
            });
        }
    }

}
