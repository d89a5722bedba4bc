/*
 * Feeds one chat conversation into a RecyclerView, picking a bubble layout for each message from
 * its first attachment type, a sticker body prefix or its properties, and from whether the current
 * user sent it. The messages live in the shared QBMsgs singleton, which view typing, binding, date
 * headers and receipt updates all index by adapter position. A single MediaPlayer serves every
 * audio row: onPlay pauses, resumes or switches tracks, and the Handler callback reposts itself
 * every 100 ms to move the playing row's seek bar. Callers push upload progress, new pages and
 * delivery or read receipts through the public methods.
 */
package com.tallevo.Messages.qb_msgs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cossacklabs.themis.SecureMessage;
import com.quickblox.chat.model.QBAttachment;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.chat.model.QBChatMessage;
import com.quickblox.chat.model.QBDialogCustomData;
import com.quickblox.chat.model.QBDialogType;
import com.tallevo.Messages.chatViews.AudioHelper;
import com.tallevo.Messages.chatViews.GroupUpdateView;
import com.tallevo.Messages.chatViews.LeftSideAudio;
import com.tallevo.Messages.chatViews.LeftSideCallNotification;
import com.tallevo.Messages.chatViews.LeftSideContact;
import com.tallevo.Messages.chatViews.LeftSideImage;
import com.tallevo.Messages.chatViews.LeftSideText;
import com.tallevo.Messages.chatViews.LeftSideVideo;
import com.tallevo.Messages.chatViews.LeftSticker;
import com.tallevo.Messages.chatViews.OnPlayAudioMsg;
import com.tallevo.Messages.chatViews.RightSideAudio;
import com.tallevo.Messages.chatViews.RightSideCallNotification;
import com.tallevo.Messages.chatViews.RightSideContact;
import com.tallevo.Messages.chatViews.RightSideImage;
import com.tallevo.Messages.chatViews.RightSideText;
import com.tallevo.Messages.chatViews.RightSideVideo;
import com.tallevo.Messages.chatViews.RightSticker;
import com.tallevo.Messages.qb_msgs.forwardMessage.ForwardMessage;
import com.tallevo.Messages.qb_msgs.listeners.PaginationHistoryListener;
import com.tallevo.R;
import com.tallevo.helpers.DateUtils;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.helpers.Username;
import com.tallevo.helpers.custom.CircularProgressBar;
import com.tallevo.helpers.picassso.PicassoUtil;
import com.tallevo.quickBlox.QbMessageAdapterHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.helpers.Toaster;
import com.tallevo.quickBlox.qbInterfaces.OnQbMessageClickListener;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Serves as the list adapter, the sticky date header source, the play callback handed to audio
 * rows, and the callback for its own Handler.
 */
public class QBMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder>, OnPlayAudioMsg, Handler.Callback {

  private static final String TAG = "QBMessageAdapter";

  /**
   * View type codes are distinct, so each maps to exactly one holder class in onCreateViewHolder.
   * HOLDER and the 0 returned for property-less messages both fall to that switch's default, which
   * is an empty View.
   */
  private static final int RIGHT_TEXT = 1;
  private static final int LEFT_TEXT = 2;
  private static final int LEFT_STICKER = 4;
  private static final int RIGHT_STICKER = 3;
  private static final int RIGHT_IMAGE = 6;
  private static final int LEFT_IMAGE = 7;
  private static final int RIGHT_VIDEO = 8;
  private static final int LEFT_VIDEO = 9;
  private static final int RIGHT_CALL_NOTI = 10;
  private static final int LEFT_CALL_NOTI = 12;
  private static final int RIGHT_CONTACTS = 13;
  private static final int LEFT_CONTACTS = 14;
  private static final int RIGHT_AUDIO = 15;
  private static final int LEFT_AUDIO = 16;
  private static final int GROUP_UPDATION = 17;
  private static final int HOLDER = 5;

  private final int NO_VIEW = -1;
  /**
   * The -2 sentinel for audioPlaying can never equal a real adapter position, nor RecyclerView's
   * -1 for a missing position.
   */
  private final int NO_AUDIO_PLAYING = -2;


  private final int vMyQbId;
  private int audioPlaying = -2;
  private String preFileType;
  /**
   * Position whose upload progress bar is cached in progressBar, so repeated updates for the same
   * row skip the view lookup.
   */
  private int previousProgressPosition;
  /**
   * Side of the previously started track, used to restore the old row's controls when another row
   * starts playing.
   */
  private boolean previousPlayFromUser;
  public Handler handler = null;
  public MediaPlayer mediaPlayer;
  private QBDialogCustomData customData;


  private LayoutInflater inflater;
  private QBMsgs chatMsgs;
  private int SCREEN_WIDTH;
  /**
   * Values written into a message's "msg_status" property.
   */
  private static final String SENT = "1";
  private static final String DELIVERED = "2";
  private static final String READ = "3";
  private static final String NOT_SENT = "-1";
  private final Drawable circularDrawable;
  private int lastMsgReadPosition = -1, lastMsgDeliverPosition = -1, lastSentPosition = -1;
  private final int MSG_SENT = R.string.sent, MSG_DELIVERED = R.string.delivered, MSG_SEEN = R.string.seen;
  /**
   * What codes for messages sent to this adapter's own Handler. The two seek bar codes are kept
   * apart so each side's tick can be cancelled on its own.
   */
  private static final int MSG_NOTIFY_DATA_SET_CHANGED = 14551;
  private static final int MSG_UPDATE_SEEK_BAR_RIGHT = 14552;
  private static final int MSG_UPDATE_SEEK_BAR_LEFT = 14553;

  private Context context;
  public RecyclerView rv_chat_list;
  /**
   * MY_NUMBER comes from preferences. FRIEND_NUMBER is set only for private chats. In group chats,
   * FRIEND_NAME is rewritten during binding.
   */
  private String MY_NUMBER = "", FRIEND_NUMBER = "", FRIEND_NAME = "";
  private boolean isPrivateChat;
  private PaginationHistoryListener listener;
  /**
   * Item count at which older history was last requested, so each count triggers at most one
   * request.
   */
  private int previousGetCount = 0;
  private CircularProgressBar progressBar = null;
  private SecureMessage sm;
  private PicassoUtil picassoUtil;
  /**
   * audioHolder is the row whose controls mirror the shared player and whose seek bar the ticks
   * update. It is replaced on each new play and cleared when that row is recycled.
   */
  private RecyclerView.ViewHolder audioHolder, currentHolder;
  private AudioHelper cAudioHelper;

  private OnQbMessageClickListener onQbMessageClickListener;

  private OnPlayAudioMsg onPlayAudio;
  private HashMap<Integer, String> groupUsers;
  private QBChatDialog chatDialog;
  private QbMessageAdapterHelper adapterHelper;

  /**
   * The context must implement OnQbMessageClickListener, or the cast below throws
   * ClassCastException. Stable ids are turned on here, and getItemId backs them with the position.
   */
  public QBMessageAdapter(Context context, RecyclerView rv_chat_list, QBChatDialog chatDialog) {
    this.context = context;
    this.chatMsgs = QBMsgs.getInstance();
    this.isPrivateChat = chatDialog.getType().equals(QBDialogType.PRIVATE);
    this.onQbMessageClickListener = (OnQbMessageClickListener) context;
    this.rv_chat_list = rv_chat_list;
    setHasStableIds(true);
    this.customData = chatDialog.getCustomData();
    // When the key is missing, the default 0 leaves MY_NUMBER as "0".
    MY_NUMBER = String.valueOf(SharedPrefsHelper.getInstance().get("qb_user_mobile", 0));
    if (isPrivateChat)
      FRIEND_NUMBER = Username.getFriendNumberFromDialog(chatDialog);
    this.onPlayAudio = this;
    this.chatDialog = chatDialog;
    this.mediaPlayer = new MediaPlayer();
    // Handler(Callback) binds to the looper of the constructing thread, so the adapter must be
    // built on a thread that has one, normally the main thread. All seek bar ticks then run on
    // that thread.
    this.handler = new Handler(this);
    this.picassoUtil = new PicassoUtil(this.context);
    this.vMyQbId = SharedPrefsHelper.getInstance().getQbUser().getId();
    this.circularDrawable = ResourceUtils.getDrawable(R.drawable.circular);
    this.adapterHelper = QbMessageAdapterHelper.getInstance(context, rv_chat_list, this.chatDialog);
    // The shared download task registry is emptied each time an adapter is built.
    DownloadTaskMap.getInstance().clear();
    this.cAudioHelper = AudioHelper.newInstance();

    if (isPrivateChat) {
      Set<Integer> uniqueFriendIds = new HashSet<>(this.chatDialog.getOccupants());
      uniqueFriendIds.remove(vMyQbId);
      Integer friendId = new ArrayList<>(uniqueFriendIds).get(0);
    }

    previousGetCount = 0;

  }

  @NonNull @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
    View view;
    // The inflater is refreshed on every call from the parent's context. getInflate depends on
    // this having run first.
    inflater = LayoutInflater.from(parent.getContext());
    switch (viewType) {
      case RIGHT_TEXT:
        view = getInflate(R.layout.layout_right_text, parent);
        return new RightSideText(view);

      case LEFT_TEXT:
        view = getInflate(R.layout.layout_left_text, parent);
        return new LeftSideText(view);

      case RIGHT_STICKER:
        view = getInflate(R.layout.layout_right_sticker, parent);
        return new RightSticker(view);

      case LEFT_STICKER:
        view = getInflate(R.layout.layout_left_sticker, parent);
        return new LeftSticker(view);

      case RIGHT_IMAGE:
        view = getInflate(R.layout.layout_right_image, parent);
        return new RightSideImage(view);

      case LEFT_IMAGE:
        view = getInflate(R.layout.layout_left_image, parent);
        return new LeftSideImage(view);

      case RIGHT_VIDEO:
        view = getInflate(R.layout.layout_right_video, parent);
        return new RightSideVideo(view);

      case LEFT_VIDEO:
        view = getInflate(R.layout.layout_left_video, parent);
        return new LeftSideVideo(view);

      case RIGHT_CALL_NOTI:
        view = getInflate(R.layout.layout_right_call_notification, parent);
        return new RightSideCallNotification(view);

      case LEFT_CALL_NOTI:
        view = getInflate(R.layout.layout_left_call_notification, parent);
        return new LeftSideCallNotification(view);

      case RIGHT_CONTACTS:
        view = getInflate(R.layout.layout_right_contacts, parent);
        return new RightSideContact(view);

      case LEFT_CONTACTS:
        view = getInflate(R.layout.layout_left_contacts, parent);
        return new LeftSideContact(view);

      case RIGHT_AUDIO:
        view = getInflate(R.layout.layout_right_audio, parent);
        // Audio rows get this adapter as their OnPlayAudioMsg, so their play taps and seek drags
        // arrive at onPlay and onProgress.
        return new RightSideAudio(view, onPlayAudio);

      case LEFT_AUDIO:
        view = getInflate(R.layout.layout_left_audio, parent);
        return new LeftSideAudio(view, onPlayAudio);

      case GROUP_UPDATION:
        view = getInflate(R.layout.layout_group_update, parent);
        return new GroupUpdateView(view);

      default:
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {
        };
    }
  }

  /**
   * There are three cases. If the same row is playing, its offset is saved in playingProgress and
   * the player pauses. If it is the same row but paused, the player is rebuilt and resumes at the
   * saved offset. If it is a different row, the offset is zeroed, the old row is reset and the new
   * file starts. For example, tapping row 7 at 3 s stores 3000. Tapping row 7 again seeks a fresh
   * player to 3000, while tapping row 9 instead starts at 0. An IllegalStateException from the
   * player is swallowed, leaving state as it was when the call threw.
   */
  @Override public void onPlay(RecyclerView.ViewHolder holder, boolean fromMe, int position, String filePath) {
    try {

      if (audioPlaying == position) {

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
          cAudioHelper.playingProgress = mediaPlayer.getCurrentPosition();
          mediaPlayer.pause();
          updateNonPlayingView(audioHolder, fromMe);

        } else {
          if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
          }
          audioHolder = holder;
          startMediaPlayer(filePath, fromMe);
        }
      } else {
        audioPlaying = position;
        cAudioHelper.playingProgress = 0;
        // audioHolder still refers to the previous row here, so this clears the old seek bar
        // before the field is replaced.
        setProgressTo0(audioHolder);

        if (mediaPlayer != null) {

          if (audioHolder != null) {
            updateNonPlayingView(audioHolder, previousPlayFromUser);
          }

          // The old player is released only after its row is reset with the previous side's
          // layout.
          mediaPlayer.release();
          mediaPlayer = null;
        }

        audioHolder = holder;
        startMediaPlayer(filePath, fromMe);
      }

      // Recorded after starting, so the next switch knows which layout the row being replaced
      // uses.
      previousPlayFromUser = fromMe;

    } catch (IllegalStateException e) {
    }
  }

  /**
   * Seeks the live player to a position dragged on a seek bar, in the same milliseconds as the
   * bar's max. This does nothing when no player exists.
   */
  @Override public void onProgress(int length) {
    if (mediaPlayer != null) {
      mediaPlayer.seekTo(length);
    }
  }

  /**
   * Plays only local files. A missing or empty path shows a toast and returns with mediaPlayer
   * still null, because callers have already released the old player. MediaPlayer.create returns
   * null when it cannot prepare the source, which gets a separate toast.
   */
  private void startMediaPlayer(String filePath, boolean fromMe) {
    if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
      Toaster.shortToast(ResourceUtils.getString(R.string.audio_msg_not_found));
      return;
    }

    try {
      mediaPlayer = MediaPlayer.create(context, Uri.parse(filePath));
      if (mediaPlayer != null) {
        // The completion listener captures this start's side, so finishing resets the correct
        // layout.
        mediaPlayer.setOnCompletionListener(mp -> {
          releaseMediaPlayer(fromMe);
        });
        mediaPlayer.start();
        // The seek runs right after start. It is 0 for a new track and the saved offset when
        // resuming a paused one.
        int playingProgress = (int) cAudioHelper.playingProgress;
        mediaPlayer.seekTo(playingProgress);
        updatePlayingView(fromMe);
      } else {
        Toaster.shortToast(R.string.err_in_playing_audio);
      }
    } catch (Exception e) {
    }
  }

  /**
   * Sets audioPlaying to the sentinel, so the next tap on the same row takes the
   * different-position branch of onPlay and starts from 0.
   */
  private void releaseMediaPlayer(boolean fromMe) {
    if (audioHolder != null) {
      updateNonPlayingView(audioHolder, fromMe);
    }
    setProgressTo0(audioHolder);
    cAudioHelper.playingProgress = 0;
    mediaPlayer.release();
    mediaPlayer = null;
    audioPlaying = NO_AUDIO_PLAYING;
  }

  /**
   * A null holder or a non-audio holder fails both instanceof tests and is left untouched.
   */
  private void setProgressTo0(RecyclerView.ViewHolder holder) {
    if (holder instanceof RightSideAudio)
      ((RightSideAudio) holder).sbAudio.setProgress(0);
    else if (holder instanceof LeftSideAudio)
      ((LeftSideAudio) holder).sb_audio.setProgress(0);
  }

  /**
   * The seek bar max is set to the duration in milliseconds, so getCurrentPosition values fed in
   * by the ticks fill the bar directly. The left bar is enabled here and disabled again in
   * updateNonPlayingView.
   */
  private void updatePlayingView(boolean fromMe) {
    if (mediaPlayer == null) return;
    if (fromMe && audioHolder instanceof RightSideAudio) {
      ((RightSideAudio) audioHolder).sbAudio.setMax(mediaPlayer.getDuration());
    } else if (!fromMe && audioHolder instanceof LeftSideAudio) {
      ((LeftSideAudio) audioHolder).sb_audio.setMax(mediaPlayer.getDuration());
      ((LeftSideAudio) audioHolder).sb_audio.setEnabled(true);
    }

    if (mediaPlayer.isPlaying()) {
      // Schedules the first tick. handleMessage then reposts each tick until the messages are
      // removed or the player becomes null.
      handler.sendEmptyMessageDelayed(
          (fromMe ? MSG_UPDATE_SEEK_BAR_RIGHT : MSG_UPDATE_SEEK_BAR_LEFT), 100);
      updateAudioButtonToPause(audioHolder, fromMe);
    } else {
      handler.removeMessages((fromMe ? MSG_UPDATE_SEEK_BAR_RIGHT : MSG_UPDATE_SEEK_BAR_LEFT));
      updateAudioButtonToPlay(audioHolder, fromMe);
    }
  }

  /**
   * A right row playing the user's own track gets the plain pause icon. Every other holder is cast
   * to LeftSideAudio and gets the blue one.
   */
  private void updateAudioButtonToPause(RecyclerView.ViewHolder holder, boolean fromMe) {
    if (fromMe && holder instanceof RightSideAudio) {

      ((RightSideAudio) holder).ivAudioPlayPause.setImageResource(R.drawable.ic_pause_circle);
    } else {
      ((LeftSideAudio) holder).iv_audio_play_pause.setImageResource(R.drawable.ic_pause_circle_blue);
    }
  }

  /**
   * Stops the tick for the given side, disables the left seek bar, and swaps the icon back to
   * play. The side checks test the audioHolder field, not the holder argument. Any exception from
   * the casts is swallowed.
   */
  private void updateNonPlayingView(RecyclerView.ViewHolder holder, boolean fromMe) {
    try {
      if (fromMe) {
        if (audioHolder instanceof RightSideAudio)
          handler.removeMessages(MSG_UPDATE_SEEK_BAR_RIGHT);
        updateAudioButtonToPlay(holder, true);
      } else {
        if (audioHolder instanceof LeftSideAudio)
          handler.removeMessages(MSG_UPDATE_SEEK_BAR_LEFT);
        ((LeftSideAudio) holder).sb_audio.setEnabled(false);
        updateAudioButtonToPlay(holder, false);
      }
    } catch (Exception e) {
    }
  }

  /**
   * The branch depends on fromMe and on the type of the audioHolder field, while the icon is set
   * on the holder argument.
   */
  private void updateAudioButtonToPlay(RecyclerView.ViewHolder holder, boolean fromMe) {
    if (fromMe && audioHolder instanceof RightSideAudio) {
      ((RightSideAudio) holder).ivAudioPlayPause.setImageResource(R.drawable.ic_play_circle_filled);
    } else {
      ((LeftSideAudio) holder).iv_audio_play_pause.setImageResource(R.drawable.ic_play_circle_blue);
    }
  }

  private View getInflate(int layou, ViewGroup parent) {
    // attachToRoot is false because RecyclerView attaches row views itself.
    return inflater.inflate(layou, parent, false);
  }

  /**
   * Attachments are checked first, and only the first attachment's type counts. The sticker prefix
   * comes next, then message properties. For example, an image sent by the current user gives
   * RIGHT_IMAGE (6), and a body starting "TAMSTICKER" from someone else gives LEFT_STICKER (4). An
   * unknown attachment type gives HOLDER. A message with neither attachments nor properties gives
   * 0, and both render as an empty view.
   */
  @Override public int getItemViewType(int position) {
    QBChatMessage message = chatMsgs.getMsgByPosition(position);
    boolean selfSent = message.getSenderId() == vMyQbId;

    if (message.getAttachments() != null && message.getAttachments().size() > 0) {
      // The attachment collection is copied into a list so its first element can be read by index.
      ArrayList<QBAttachment> attachments = new ArrayList<>(message.getAttachments());
      switch (attachments.get(0).getType()) {
        case "Contact":
          return selfSent ? RIGHT_CONTACTS : LEFT_CONTACTS;

        case "image":
          return selfSent ? RIGHT_IMAGE : LEFT_IMAGE;

        case "video":
          return selfSent ? RIGHT_VIDEO : LEFT_VIDEO;

        case "audio":
          return selfSent ? RIGHT_AUDIO : LEFT_AUDIO;

        default:
          return HOLDER;
      }
    } else if (message.getBody().startsWith("TAMSTICKER")) {
      return selfSent ? RIGHT_STICKER : LEFT_STICKER;

    } else {

      // The callNotificationType key wins over dialog_update_info when both are present.
      if (message.getProperties() != null) {
        if (message.getProperties().containsKey("callNotificationType")) {
          return selfSent ? RIGHT_CALL_NOTI : LEFT_CALL_NOTI;
        } else if (message.getProperties().containsKey("dialog_update_info")) {
          return GROUP_UPDATION;
        } else {
          return selfSent ? RIGHT_TEXT : LEFT_TEXT;
        }
      }
      return 0;
    }
  }

  /**
   * Pagination is checked before binding. The message is read by getAdapterPosition rather than
   * the position argument.
   */
  @Override public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

    downloadMore(position);
    currentHolder = holder;
    QBChatMessage message = chatMsgs.getMsgByPosition(holder.getAdapterPosition());

    // In group chats, FRIEND_NAME is taken from the reply's senderID. It uses the group member's
    // name, else their number, and falls back to the raw id when the member is unknown. A parse
    // failure gives "Unknown". Rows without reply details keep whatever FRIEND_NAME held before.
    if (!isPrivateChat) {

      try {
        Object replyMsgDetail = message.getProperty("replyMsgDetail");
        if (replyMsgDetail != null) {
          String senderID = new JSONObject(String.valueOf(replyMsgDetail)).optString("senderID");
          GroupUserModel byId = Group.get().getUserById(Integer.valueOf(senderID));
          if (byId == null) FRIEND_NAME = String.valueOf(senderID);
          else FRIEND_NAME = !TextUtils.isEmpty(byId.getName()) ? byId.getName() : byId.getNumber();
        }
      } catch (Exception e) {
        FRIEND_NAME = "Unknown";
      }
    }

    switch (holder.getItemViewType()) {
      case RIGHT_TEXT:
      case LEFT_TEXT:
      case RIGHT_IMAGE:
      case LEFT_IMAGE:
      case RIGHT_VIDEO:
      case LEFT_VIDEO:
      case RIGHT_STICKER:
      case LEFT_STICKER:
      case LEFT_CONTACTS:
      case RIGHT_CONTACTS:
      case LEFT_AUDIO:
      case RIGHT_AUDIO:
        // Taps act only in forward multi-select mode. Call notifications and group updates get no
        // listener here.
        holder.itemView.setOnClickListener(v -> {
          if (ForwardMessage.get().isEnable()) {
            if (onQbMessageClickListener != null) {
              onQbMessageClickListener.onQBMultiSelectForwardMessage(holder);
            }
          }
        });

        break;
    }

    // The forward selection holds adapter positions, so highlighting follows the position, not the
    // message.
    if (ForwardMessage.get().getSelection().contains(position)) {
      holder.itemView.setBackgroundColor(ResourceUtils.getColor(R.color.transparent_grey_200));
    } else {
      holder.itemView.setBackgroundColor(Color.TRANSPARENT);
    }

    // Right contact and audio rows receive MY_NUMBER, and their left counterparts receive
    // FRIEND_NUMBER. Only the text rows also get the SecureMessage field.
    switch (holder.getItemViewType()) {

      case RIGHT_TEXT:
        ((RightSideText) holder).bindData(holder, message, adapterHelper, onQbMessageClickListener,
            FRIEND_NAME, isPrivateChat, sm);
        break;

      case LEFT_TEXT:
        ((LeftSideText) holder).bindData(holder, message, adapterHelper, onQbMessageClickListener,
            FRIEND_NAME, isPrivateChat, sm);
        break;

      case RIGHT_STICKER: {
        ((RightSticker) holder).bindData(holder.getAdapterPosition(), message, adapterHelper,
            onQbMessageClickListener, FRIEND_NAME, isPrivateChat);
        break;
      }

      case LEFT_STICKER: {

        ((LeftSticker) holder).bindData(holder.getAdapterPosition(), message, adapterHelper,
            onQbMessageClickListener, FRIEND_NAME, isPrivateChat);

        break;
      }

      case RIGHT_IMAGE:
        ((RightSideImage) holder).bindData(holder.getAdapterPosition(), message, adapterHelper,
            onQbMessageClickListener, FRIEND_NAME, isPrivateChat);
        break;

      case LEFT_IMAGE:
        ((LeftSideImage) holder).bindData(holder.getAdapterPosition(), message, adapterHelper,
            onQbMessageClickListener, FRIEND_NAME, isPrivateChat);
        break;

      case RIGHT_VIDEO:
        ((RightSideVideo) holder).bindData(holder.getAdapterPosition(), message, adapterHelper,
            onQbMessageClickListener, FRIEND_NAME, isPrivateChat);
        break;

      case LEFT_VIDEO:
        ((LeftSideVideo) holder).bindData(holder.getAdapterPosition(), message, adapterHelper,
            onQbMessageClickListener, FRIEND_NAME, isPrivateChat);
        break;

      case RIGHT_CALL_NOTI:
        ((RightSideCallNotification) holder).bindData(holder.getAdapterPosition(), message,
            onQbMessageClickListener);
        break;

      case LEFT_CALL_NOTI:
        ((LeftSideCallNotification) holder).bindData(holder.getAdapterPosition(), message,
            onQbMessageClickListener);

        break;

      case GROUP_UPDATION:
        ((GroupUpdateView) holder).bindData(holder.getAdapterPosition(), message,
            onQbMessageClickListener);
        break;

      case RIGHT_CONTACTS:
        ((RightSideContact) holder).bindData(holder.getAdapterPosition(), message, adapterHelper,
            onQbMessageClickListener, MY_NUMBER, FRIEND_NAME, isPrivateChat);
        break;

      case LEFT_CONTACTS:
        ((LeftSideContact) holder).bindData(holder.getAdapterPosition(), message, adapterHelper,
            onQbMessageClickListener, FRIEND_NUMBER, FRIEND_NAME, isPrivateChat);
        break;

      case RIGHT_AUDIO:
        ((RightSideAudio) holder).bindData(holder, message, adapterHelper, onQbMessageClickListener,
            MY_NUMBER, FRIEND_NAME, isPrivateChat);
        break;

      case LEFT_AUDIO:
        ((LeftSideAudio) holder).bindData(holder, message, adapterHelper, onQbMessageClickListener,
            FRIEND_NUMBER, FRIEND_NAME, isPrivateChat);
        break;
    }
  }

  // Asks the listener for older history once the list is scrolled near its top.
  private synchronized void downloadMore(int position) {
    // A request fires only while binding position 5, with at least 30 items, and only after the
    // count has grown since the last request. For example, with 30 items, binding row 5 calls the
    // listener and stores 30. Later binds of row 5 do nothing until more items arrive. Without a
    // listener the count is not stored, so a later bind can still trigger.
    final int getCount = getItemCount();
    if (position == HOLDER && getCount >= 30 && getCount > previousGetCount) {
      if (listener != null) {
        listener.downloadMore();
        previousGetCount = getCount;
      }

    }
  }

  /**
   * Held in seconds and starting at construction time. A message without a send date reuses the
   * last value seen.
   */
  private long previousDate = System.currentTimeMillis() / 1000;

  /**
   * Converts seconds to milliseconds before deriving the id. Because previousDate is shared state,
   * the header id of an undated row depends on which row was asked about before it.
   */
  @Override public long getHeaderId(int position) {
    QBChatMessage element = getItem(position);
    boolean isDateAsHeaderIdNotNull = element != null && element.getDateSent() != 0;
    previousDate = isDateAsHeaderIdNotNull ? element.getDateSent() : previousDate;
    return DateUtils.getDateAsHeaderId(previousDate * 1000);
  }

  @Override public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
    View view = LayoutInflater.from(context)
        .inflate(R.layout.qb_view_chat_message_header, parent, false);

    return new RecyclerView.ViewHolder(view) {
    };
  }

  @Override public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    TextView textView = (TextView) holder.itemView.findViewById(R.id.header_date_textview);
    // Multiplying by 1000L keeps the millisecond value a long. This reads the date directly, with
    // no fallback for 0.
    textView.setText(DateUtils.getMsgHeaderViewDate(getItem(position).getDateSent() * 1000L));
    // The cast requires the header text's parent in that layout to be a LinearLayout.
    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
    layoutParams.topMargin = ResourceUtils.getDimen(R.dimen._4sdp);
    textView.setLayoutParams(layoutParams);
  }

  private QBChatMessage getItem(int position) {
    return chatMsgs.getMsgByPosition(position);
  }

  /**
   * When the playing row scrolls away, its ticks stop and audioHolder is cleared. The player
   * itself keeps running. The side is taken from the sender of the message at that position.
   */
  @Override public void onViewRecycled(RecyclerView.ViewHolder holder) {
    super.onViewRecycled(holder);
    if (audioPlaying == holder.getAdapterPosition()) {
      boolean b = chatMsgs.getSenderId(holder.getAdapterPosition()).intValue() == vMyQbId;
      updateNonPlayingView(audioHolder, b);
      audioHolder = null;
    }
  }

  /**
   * Reports 0 while the shared list is null.
   */
  @Override public int getItemCount() {
    return chatMsgs.getMsgs() != null ? chatMsgs.getSize() : 0;
  }

  /**
   * With isOldestMsg, the whole list is replaced and the helper's status positions are reset.
   * Otherwise, the page of older messages is prepended at index 0. The view refresh runs through
   * the given handler when one is supplied, else on the calling thread.
   */
  public void addToList(List<QBChatMessage> items, final Handler handler, boolean isOldestMsg) {
    Log.e(TAG, "addToList: items-> " + items.size());

    if (isOldestMsg) {
      adapterHelper.initMsgStatusPositions();
      chatMsgs.setMsgs(items);
    } else {
      chatMsgs.addMsgsByPosition(0, items);
    }

    if (handler != null) {
      handler.post(() -> {
        loadChat(items, isOldestMsg);
      });
    } else {
      loadChat(items, isOldestMsg);
    }
  }

  /**
   * The recycled view pool is cleared because prepending shifts every position, and positions
   * double as item ids. After a prepend, the list scrolls to just past the new block. For example,
   * 20 older messages put the list at position 22.
   */
  private void loadChat(List<QBChatMessage> items, boolean isOldestMsg) {
    rv_chat_list.getRecycledViewPool().clear();
    notifyDataSetChanged();

    if (!isOldestMsg) {
      rv_chat_list.scrollToPosition(items.size() + 2);
    }
  }

  /**
   * Defaults to replacing the whole list.
   */
  public void addToList(List<QBChatMessage> items, final Handler handler) {
    addToList(items, handler, true);
  }

  public List<QBChatMessage> getList() {
    return chatMsgs.getMsgs();
  }

  public void add(QBChatMessage item) {
    // The insert notification uses the size read after the append.
    chatMsgs.addMsg(item);
    notifyItemInserted(chatMsgs.getSize());
  }

  /**
   * Progress is 0 to 100. For the cached row it only updates the bar, and at 100 it switches to
   * indeterminate mode. For any other row, the holder is looked up again. Only right-side video,
   * audio and image rows have bars. An off-screen row leaves progressBar null, so the next call
   * retries the lookup.
   */
  public void refreshUpdate(final int progress, int position, String messageTime) {
    boolean progressPositionIsSame = position == previousProgressPosition;
    if (progressPositionIsSame && progressBar != null) {
      progressBar.setProgress(progress);
      if (progress == 100) progressBar.enableIndeterminateMode(true);
      return;
    }
    progressBar = null;
    RecyclerView.ViewHolder viewHolder = rv_chat_list.findViewHolderForAdapterPosition(position);
    if (viewHolder == null) return;
    if (viewHolder instanceof RightSideVideo) {
      previousProgressPosition = position;
      progressBar =
          ((RightSideVideo) viewHolder).itemView.findViewById(R.id.circularProgressbarVideo);
    } else if (viewHolder instanceof RightSideAudio) {
      previousProgressPosition = position;
      progressBar = ((RightSideAudio) viewHolder).itemView.findViewById(R.id.circularProgressbar);
    } else if (viewHolder instanceof RightSideImage) {
      previousProgressPosition = position;
      progressBar =
          ((RightSideImage) viewHolder).itemView.findViewById(R.id.circularProgressbarImage);
    }
    if (progressBar != null) {
      progressBar.setProgressMax(100f);
      progressBar.enableIndeterminateMode(progress == 100);
    }
  }

  @Override public boolean handleMessage(Message msg) {

    // Each seek bar tick redraws the bar and reposts itself after 100 ms while the player exists,
    // then returns true. MSG_NOTIFY_DATA_SET_CHANGED breaks out and reaches the final return
    // false.
    switch (msg.what) {

      case MSG_NOTIFY_DATA_SET_CHANGED:
        notifyDataSetChanged();
        break;

      case MSG_UPDATE_SEEK_BAR_RIGHT: {
        if (mediaPlayer != null) {
          Log.e(TAG, "handleMessage: "
              + mediaPlayer.getCurrentPosition()
              + " -- "
              + cAudioHelper.playingProgress);
          ((RightSideAudio) audioHolder).sbAudio.setProgress(mediaPlayer.getCurrentPosition());
          handler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR_RIGHT, 100);
        }

        return true;
      }

      case MSG_UPDATE_SEEK_BAR_LEFT: {
        if (mediaPlayer != null) {
          ((LeftSideAudio) audioHolder).sb_audio.setProgress(mediaPlayer.getCurrentPosition());
          handler.sendEmptyMessageDelayed(MSG_UPDATE_SEEK_BAR_LEFT, 100);
        }

        return true;
      }
      default:
        return false;
    }
    return false;
  }

  /**
   * The message id serves as the key into the caller's loadedMsgTimes map.
   */
  private String getMessageSentTime(QBChatMessage chatMessage) {
    return chatMessage.getId();
  }

  /**
   * Scans from the newest message down, matching only the current user's own messages, and stops
   * at the first id match. When nothing matches, nothing changes. The user id is appended to the
   * read or delivered list without a duplicate check, and msg_status is set to SENT ("1") in
   * either case.
   */
  public void notifyMsgDeliveredRead(String messageId, Integer userId, boolean read,
      Map<String, QBChatMessage> loadedMsgTimes) {
    for (int i = chatMsgs.getSize() - 1; i >= 0; i--) {
      if (chatMsgs.getMsgByPosition(i) != null
          && chatMsgs.getSenderId(i).equals(vMyQbId)
          && chatMsgs.getMsgByPosition(i).getId().equals(messageId)) {
        QBChatMessage chatMessage = chatMsgs.getMsgByPosition(i);
        loadedMsgTimes.remove(getMessageSentTime(chatMessage));
        ArrayList<Integer> readIds;
        if (read) {
          // The cast assumes the library's id list is an ArrayList.
          readIds = (ArrayList<Integer>) chatMessage.getReadIds();
        } else {
          readIds = (ArrayList<Integer>) chatMessage.getDeliveredIds();
        }
        if (readIds != null) {
          readIds.add(userId);
          if (read) {
            chatMessage.setReadIds(readIds);
          } else {
            chatMessage.setDeliveredIds(readIds);
          }
        } else {
          ArrayList<Integer> ids = new ArrayList<>();
          ids.add(userId);
          if (read) {
            chatMessage.setReadIds(ids);
          } else {
            chatMessage.setDeliveredIds(ids);
          }
        }
        chatMessage.setProperty("msg_status", SENT);
        chatMsgs.setMsg(i, chatMessage);
        // Passing the message as payload lets the row be refreshed in place instead of fully
        // rebound.
        notifyItemChanged(i, chatMessage);
        break;
      }
    }
  }

  /**
   * Ids match positions, so every id shifts when a page is prepended. loadChat covers this with a
   * full refresh and a cleared pool.
   */
  @Override public long getItemId(int position) {
    return position;
  }

  public void setPaginationHistoryListener(PaginationHistoryListener paginationHistoryListener) {
    // downloadMore reads this listener when the pagination threshold is reached.
    listener = paginationHistoryListener;
  }

  /**
   * Cancels every pending tick and refresh, then pauses the player without releasing it. The side
   * is inferred from the holder's type. Resetting audioPlaying means the next tap on any row
   * releases this paused player and starts that file from 0.
   */
  public void removeHandlerCallbcak() {
    try {
      handler.removeMessages(MSG_UPDATE_SEEK_BAR_LEFT);
      handler.removeMessages(MSG_UPDATE_SEEK_BAR_RIGHT);
      handler.removeMessages(MSG_NOTIFY_DATA_SET_CHANGED);
      if (mediaPlayer != null && mediaPlayer.isPlaying()) {
        mediaPlayer.pause();
        if (audioHolder != null) {
          updateNonPlayingView(audioHolder, audioHolder instanceof RightSideAudio);
          audioPlaying = NO_AUDIO_PLAYING;
        }
      }
    } catch (Exception e) {
      Log.e(TAG, "removeHandlerCallbcak: " + e.getMessage());
    }
  }

  /**
   * In group chats, this value lasts only until a bound row with reply details overwrites it.
   */
  public void setFriendName(String friendName) {
    this.FRIEND_NAME = friendName;
  }
}
