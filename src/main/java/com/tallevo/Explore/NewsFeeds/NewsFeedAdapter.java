/*
 * Binds a list of feed posts into a RecyclerView, picking a video, image or polling row layout
 * from each post's type string and wiring each row's like, comment, share and overflow-menu
 * actions. Video rows implement the Toro player contract, so the surrounding container decides
 * when to initialize, play, pause and release them. An adapter-wide mute flag carries the chosen
 * volume across every video row. Binding the last row asks the fragment, which also acts as the
 * bottom-reached listener and the comment/reload listener, for another page; isLoading guards this
 * until notifyDataChanged resets it. Delete, block and like requests run asynchronously and then
 * update the list, the local post database or the fragment, and a successful like also sends push
 * notifications to the post's owner.
 */
package com.tallevo.Explore.NewsFeeds;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.JsonObject;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.messages.QBPushNotifications;
import com.quickblox.messages.model.QBEvent;
import com.tallevo.Dashboard.MainActivity;
import com.tallevo.Explore.NewsFeeds.Caption.NewsFeedFragmentListener;
import com.tallevo.Explore.NewsFeeds.GetNewsFeedsResponse.PostDetail;
import com.tallevo.Explore.NewsFeeds.NewsFeedsSqliteDatabase.NewsFeedDB;
import com.tallevo.Messages.Channels.StoriesBoard.GetStoriesResponse.GetStoriesResult;
import com.tallevo.Messages.privacy.Privacy;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.Messages.qb_msgs.threads.DefaultExecutorSupplier;
import com.tallevo.R;
import com.tallevo.TallevoApp;
import com.tallevo.Utility.AppUtils;
import com.tallevo.Utility.BitmapUtils;
import com.tallevo.Utility.DateLogic;
import com.tallevo.Utility.LoadingSpinner;
import com.tallevo.Utility.RetrofitClient;
import com.tallevo.helpers.LoadingBar;
import com.tallevo.helpers.ReportingDialog;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.helpers.Username;
import com.tallevo.helpers.Utils;
import com.tallevo.helpers.picassso.PicassoUtil;
import com.tallevo.helpers.retrofitHelper.RetrofitRequest;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.helpers.Toaster;
import com.tallevo.quickBlox.qbInterfaces.Cons;

import im.ene.toro.ToroPlayer;
import im.ene.toro.ToroUtil;
import im.ene.toro.exoplayer.ExoPlayerViewHelper;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.media.VolumeInfo;
import im.ene.toro.widget.Container;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Every row is rebuilt from newsFeeds on each bind, and holders capture the bound position for
 * their click handlers.
 */
public class NewsFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and switched on when creating and binding rows;
     * an unrecognised type string yields 0, which matches none of them.
     */
    private final int VIDEO_TYPE = 1;
    private final int IMAGE_TYPE = 2;
    private final int POLLING_TYPE = 3;
    private static final String TAG = "NewsFeedAdapter";
    /**
     * Overflow menu labels, rebuilt on each click. The dialog handlers rely on this order: block,
     * report, cancel for someone else's post, and delete, cancel for the user's own post.
     */
    private String[] more_features;
    /**
     * Shared by all video rows: it starts muted, any row's mute button toggles it, and it is
     * applied whenever a player is initialized or played.
     */
    private boolean isMute = true;
    ArrayList<String> selected_reason_to_report;
    /**
     * The caller's list object itself; the notify methods clear and refill this same list, so the
     * caller sees the changes.
     */
    List<PostDetail> newsFeeds;
    private Context context;
    private PicassoUtil picassoUtil;
    /**
     * The user's full name and login, read once in the constructor; the login is compared with a
     * post's phone number to decide whether the post is the user's own.
     */
    private String MY_NAME;
    private String MY_NUMBER;
    /**
     * The most recently created video holder; releasePlayer acts only on this one.
     */
    private SimplePlayerViewHolder viewHolder;
    /**
     * Set when a page request is fired from onBindViewHolder and cleared in notifyDataChanged, so
     * repeated binds of the last row send one request at a time.
     */
    private boolean isLoading = false;
    /**
     * The caller sets this to false through setMoreDataAvailable to stop further page requests.
     */
    private boolean isMoreDataAvailable = true;
    private OnBottomReachedListener onBottomReachedListener;
    private NewsFeedFragmentListener newsFeedsFragmentListner;
    /**
     * Shared helper that sets like icons and counts and toggles likes for both image and video
     * rows.
     */
    private PostItemHelper postHelper;
    private NewsFeedsFragment newsFeedsFragment;

    /**
     * The fragment fills three roles: owner, bottom-reached listener and, through a cast,
     * NewsFeedFragmentListener, so a fragment lacking that interface fails here with
     * ClassCastException. A stored QuickBlox user must exist, because its name and login are read
     * at once.
     */
    public NewsFeedAdapter(Context context, List<PostDetail> newsFeeds, NewsFeedsFragment newsFeedsFragment) {
        this.context = context;
        this.newsFeeds = newsFeeds;
        this.newsFeedsFragment = newsFeedsFragment;
        onBottomReachedListener = this.newsFeedsFragment;
        newsFeedsFragmentListner = (NewsFeedFragmentListener) this.onBottomReachedListener;
        MY_NAME = SharedPrefsHelper.getInstance().getQbUser().getFullName();
        MY_NUMBER = SharedPrefsHelper.getInstance().getQbUser().getLogin();
        picassoUtil = new PicassoUtil(this.context);
        postHelper = PostItemHelper.newInstance();
    }

    /**
     * Replaces the contents with the given list but announces only the given range as inserted.
     * For example, going from 10 to 20 posts means positionStart 10 and itemCount 10. It also
     * clears isLoading so the next bottom reach can request again.
     */
    public void notifyDataChanged(int itemCount, int positionStart, List<PostDetail> feedApiResponseList) {
        newsFeeds.clear();
        newsFeeds.addAll(feedApiResponseList);
        isLoading = false;
        notifyItemRangeInserted(positionStart, itemCount);
    }

    public void setMoreDataAvailable(boolean isMoreDataAvailable) {
        this.isMoreDataAvailable = isMoreDataAvailable;
    }

    /**
     * Replaces the feed with the given list, dropping a leading polling post that has no polling data.
     */
    public void notifyDataSetChanged(List<PostDetail> feedApiResponseList) {
        // An empty list throws at get(0); the catch below swallows it and the feed stays
        // unchanged. Only the first post is checked.
        try {
            PostDetail newsFeedApiData = feedApiResponseList.get(0);
            // A leading polling post is dropped when Utils.isNullString reports its pollingData as
            // empty. The removal also changes the caller's list.
            if (TextUtils.equals(newsFeedApiData.getType(), "polling") && Utils.isNullString(newsFeedApiData.pollingData)) {
                feedApiResponseList.remove(0);
            }
            newsFeeds.clear();
            newsFeeds.addAll(feedApiResponseList);
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0, which comes from an unrecognised post type, matches no case and leaves this
        // null.
        RecyclerView.ViewHolder viewHolder = null;
        View view;
        switch (viewType) {
            case POLLING_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_polling, parent, false);
                viewHolder = new PollingViewHolder(view);
                break;
            case IMAGE_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_image, parent, false);
                viewHolder = new ViewHolderImage(view);
                break;
            case VIDEO_TYPE:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_holder_exoplayer_basic, parent, false);
                viewHolder = new SimplePlayerViewHolder(view);
                // Only the newest video holder is remembered, so releasePlayer cannot reach
                // earlier ones.
                this.viewHolder = (SimplePlayerViewHolder) viewHolder;
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder vh, int position) {
        // Fires when the last row is bound, more data is available and no request is pending. With
        // 20 posts, binding position 19 calls onBottomReached(19) once, until notifyDataChanged
        // clears isLoading.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && onBottomReachedListener != null) {
            isLoading = true;
            onBottomReachedListener.onBottomReached(position);
        }

        PostDetail item = newsFeeds.get(position);
        String feeds_Video_uri = newsFeeds.get(position).getFile();
        Date startDate = null;
        Date endDate = null;
        // Compares only calendar days. The local timestamp is split on a space and its date part
        // is parsed as yyyy-MM-dd, and today is formatted and reparsed, so both dates sit at
        // midnight and compareTo returns 0 on the same day. Any failure leaves startDate null,
        // which blanks the time label.
        try {
            String s = AppUtils.convertUTCtoLocalTimeZone(item.getCreated());
            String[] dts = s.split(" ");
            String date = dts[0];
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            startDate = sdf.parse(date);
            String currenttime = sdf.format(new Date());
            endDate = sdf.parse(currenttime);
        } catch (Exception ignored) {
        }
        // Full timestamp format used only for same-day posts; kk is the 1–24 hour field. The
        // current time is formatted and reparsed so both sides have whole-second precision.
        SimpleDateFormat formatter = new SimpleDateFormat("yyy-MM-dd kk:mm:ss", Locale.getDefault());
        switch (vh.getItemViewType()) {
            case IMAGE_TYPE:
                ViewHolderImage viewHolderImage = (ViewHolderImage) vh;
                // Loads the image for the post at the holder's adapter position, with the
                // placeholder spinner shown while it loads.
                picassoUtil.setNewsFeedPostImage(viewHolderImage.ivImage, newsFeeds.get(vh.getAdapterPosition()), viewHolderImage.loadingSpinner);
                try {
                    // A null startDate blanks the label. Same-day posts get a finer relative time
                    // from both full timestamps, and older posts go through simplifyDate with the
                    // local timestamp. A ParseException leaves the recycled label's previous text
                    // in place.
                    if (startDate == null) {
                        ((ViewHolderImage) vh).tv_time.setText("");
                    } else if (startDate.compareTo(endDate) == 0) {
                        Date initialtime = formatter.parse(AppUtils.convertUTCtoLocalTimeZone(item.getCreated()));
                        String currenttime = formatter.format(new Date());
                        Date finaltime = formatter.parse(currenttime);
                        DateLogic.MoresimplifyDate(context, initialtime, finaltime, ((ViewHolderImage) vh).tv_time);

                    } else {
                        DateLogic.simplifyDate(context, AppUtils.convertUTCtoLocalTimeZone(item.getCreated()), ((ViewHolderImage) vh).tv_time);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                ((ViewHolderImage) vh).bindImage(item, vh.getAdapterPosition());
                break;
            case POLLING_TYPE:
                PollingViewHolder pollingViewHolder = (PollingViewHolder) vh;
                pollingViewHolder.bindData(newsFeedsFragment, item, position);
                break;
            case VIDEO_TYPE:
                SimplePlayerViewHolder simplePlayerViewHolder = (SimplePlayerViewHolder) vh;
                String uri = ("http://media.example/app/uploads/" + feeds_Video_uri);
                Log.d("feeds_Video_url", uri);
                // Thumbnail and player are made visible on every bind, because a recycled holder
                // may have had its thumbnail hidden by onFirstFrameRendered or onCompleted.
                simplePlayerViewHolder.iv_video_thumbnail.setVisibility(View.VISIBLE);
                simplePlayerViewHolder.playerView.setVisibility(View.VISIBLE);
                Log.d("video_thumbnail", "http://media.example/app/uploads/" + item.getThumbnail());
                picassoUtil.setNewsFeedPostVideoThumbnail(simplePlayerViewHolder.iv_video_thumbnail, item.getThumbnail());
                try {
                    if (startDate == null) {
                        ((SimplePlayerViewHolder) vh).tv_time.setText("");
                    } else if (startDate.compareTo(endDate) == 0) {
                        Date initialtime = formatter.parse(AppUtils.convertUTCtoLocalTimeZone(item.getCreated()));
                        String currenttime = formatter.format(new Date());
                        Date finaltime = formatter.parse(currenttime);
                        DateLogic.MoresimplifyDate(context, initialtime, finaltime, ((SimplePlayerViewHolder) vh).tv_time);

                    } else {
                        DateLogic.simplifyDate(context, AppUtils.convertUTCtoLocalTimeZone(item.getCreated()), ((SimplePlayerViewHolder) vh).tv_time);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String url = "http://media.example/app/uploads/" + feeds_Video_uri;
                Log.d("feeds video url", url);

                // Only stores the uri and fills in the row; the player is created later, when Toro
                // calls initialize on this holder.
                simplePlayerViewHolder.bindVideo(Uri.parse(url), vh.getAdapterPosition(), item);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return newsFeeds != null ? newsFeeds.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The switch on String needs a non-null type. The values video, polling and image map to
        // the three row kinds, and anything else maps to 0.
        String type = newsFeeds.get(position).getType();
        switch (type) {
            case "video":
                return VIDEO_TYPE;
            case "polling":
                return POLLING_TYPE;
            case "image":
                return IMAGE_TYPE;
            default:
                return 0;
        }
    }

    public boolean isMute() {
        return isMute;
    }

    /**
     * Row for image posts: a header, the image with a loading spinner, counters and action
     * buttons, whose listeners are reset on every bind.
     */
    public class ViewHolderImage extends RecyclerView.ViewHolder {

        private LoadingSpinner loadingSpinner;
        ImageView ivImage, iv_post_user, iv_share;
        TextView tv_name;
        TextView tv_time;
        ImageView iv_heart;
        TextView tv_number_of_comments, tv_number_of_likes;
        LinearLayout ll_comments;
        TextView tv_caption;
        ImageView iv_posts_more;
        LinearLayout ll_likes;

        public ViewHolderImage(View view) {
            super(view);
            loadingSpinner = view.findViewById(R.id.iv_image_placeholder);
            ivImage = view.findViewById(R.id.ivImage);
            iv_post_user = view.findViewById(R.id.iv_post_user);
            iv_share = view.findViewById(R.id.iv_share);
            tv_name = view.findViewById(R.id.tv_name);
            tv_time = view.findViewById(R.id.tv_time);
            iv_heart = view.findViewById(R.id.iv_heart);
            tv_number_of_comments = view.findViewById(R.id.tv_number_of_comments);
            tv_number_of_likes = view.findViewById(R.id.tv_number_of_likes);
            ll_comments = view.findViewById(R.id.ll_comments);
            tv_caption = view.findViewById(R.id.tv_caption);
            iv_posts_more = view.findViewById(R.id.iv_posts_more);
            ll_likes = view.findViewById(R.id.ll_likes);
        }

        /**
         * Re-sets every listener on each bind, so a recycled row acts on the newly bound model.
         * The comment, report and delete handlers use adapterPosition as captured at bind time.
         */
        public void bindImage(final PostDetail model, final int adapterPosition) {

            setUserNameAndProfilePic(model, tv_name, iv_post_user);
            // Empty captions and the literal text "null" are hidden. Other captions are
            // CSV-unescaped, so the stored text "say ""hi"", ok" wrapped in quotes displays as say
            // "hi", ok.
            if (TextUtils.isEmpty(model.getCaption()) || model.getCaption().equals("null")) {
                Utils.viewGone(tv_caption);
            } else {
                Utils.viewVisible(tv_caption);
                tv_caption.setText(StringEscapeUtils.unescapeCsv(model.getCaption()));
            }
            setCounts(tv_number_of_comments, model.getCommentsCount());
            setCounts(tv_number_of_likes, model.getLikesCount());
            postHelper.setIcon(model, iv_heart);
            iv_share.setOnClickListener(v -> {
                String feeds_Video_uri = model.getFile();
                // The choice is made by a case-sensitive extension check. Files ending .jpeg, .jpg
                // or .png share the image from this row's ImageView, and anything else, including
                // ".JPG", is shared as a text link built from the upload base plus the file name.
                if (feeds_Video_uri.endsWith(".jpeg") || feeds_Video_uri.endsWith(".jpg") || feeds_Video_uri.endsWith(".png")) {
                    shareImageIntent(model, ivImage);

                } else {
                    shareTextUrl("http://media.example/app/uploads/" + model.getFile());
                }
            });
            ll_likes.setOnClickListener(v -> {
                // postHelper does the like toggle; the listener receives this adapter, this
                // holder, the post and its bound position.
                postHelper.likeUnlikePost(model, iv_heart, new ImageViewHolderLikeListener(NewsFeedAdapter.this, this, model, adapterPosition));
            });
            ll_comments.setOnClickListener(v -> {
                if (newsFeedsFragmentListner != null) {
                    newsFeedsFragmentListner.onCommnetClick(adapterPosition);
                }
            });
            // One builder per bind, reused by every tap on the overflow icon; setItems replaces
            // its items on each tap.
            final AlertDialog.Builder builder = new AlertDialog.Builder(context,
                    R.style.SetFontForDialog);
            iv_posts_more.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View v) {
                    // The menu opens only with a network connection. Ownership is decided by
                    // comparing the post's user id with the stored user_id preference, which is an
                    // empty string when absent.
                    if (AppUtils.isNetworkConnected(context)) {
                        if (!model.getUserId().equals(AppUtils.getUserPrefereneces(context).getString("user_id", ""))) {
                            // Index order matters: the handler below treats 0 as block, 1 as
                            // report and 2 as cancel.
                            more_features = new String[]{get(R.string.block), get(R.string.report), get(R.string.cancel)};
                        } else {
                            more_features = new String[]{get(R.string.delete), get(R.string.cancel)};
                        }
                        // Repeats the ownership test so the handler matching the label order
                        // chosen above is attached.
                        if (!model.getUserId().equals(AppUtils.getUserPrefereneces(context).getString("user_id", ""))) {
                            builder.setItems(more_features, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == 0) {
                                        dialog.dismiss();
                                        // Blocks the post's author through their QuickBlox id.
                                        CallBlockUnblockWebService(model.getQuickbloxID(), model.getId());
                                    }
                                    if (which == 1) {
                                        // Opens the report dialog for the post at the captured
                                        // position. Simple list dialogs close themselves when an
                                        // item is picked, so this branch needs no dismiss.
                                        showBlockView(newsFeeds.get(adapterPosition).getId());
                                    }
                                    if (which == 2) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                            builder.show();
                        } else {

                            builder.setItems(more_features, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Delete asks for confirmation first; index 1 is cancel.
                                    if (which == 0)
                                        showConfirmationDialogForPostDelete(get(R.string.delete_post),
                                                get(R.string.msg_delete_post), model.getId(), adapterPosition);
                                    if (which == 1) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                            builder.show();
                        }
                    } else {
                        // Offline, a toast is the only effect.
                        Toaster.shortToast(context.getResources()
                                .getString(R.string.no_internet_connection));
                    }
                }
            });
        }

        /**
         * Synchronous naming variant. It shows a contact name resolved from the post's phone
         * number, or the user's own name when the number is empty or equals the login. bindImage
         * uses setUserNameAndProfilePic instead.
         */
        private void setUserNameAndImage(PostDetail model) {
            if (!TextUtils.isEmpty(model.getPhoneNumber()) && !TextUtils.equals(MY_NUMBER, model.getPhoneNumber())) {
                tv_name.setText(AppUtils.getContactNamefromNumber(model.getPhoneNumber()));
            } else {
                tv_name.setText(MY_NAME);
            }
            picassoUtil.setNewsFeedUserImage(iv_post_user, model.getPhoneNumber());
        }
    }

    /**
     * Releases the tracked holder only while it is playing; a paused holder keeps its helper.
     */
    public void releasePlayer() {
        if (viewHolder != null && viewHolder.isPlaying()) {
            viewHolder.release();
        }
    }

    /**
     * Video row acting as a Toro player. The container calls wantsToPlay, initialize, play, pause
     * and release; ExoPlayerViewHelper does the playback and reports back through the
     * EventListener methods here, which toggle the progress bar and thumbnail.
     */
    public class SimplePlayerViewHolder extends RecyclerView.ViewHolder implements ToroPlayer, ToroPlayer.EventListener {
        PlayerView playerView;
        ImageView ivPlayPause, iv_post_user, iv_share;
        ExoPlayerViewHelper helper;
        Uri mediaUri;
        FrameLayout rl_root;
        ProgressBar progress;
        ImageView iv_video_mute_unmute;
        ImageView iv_video_thumbnail;
        FrameLayout frame_video;
        TextView tv_name, tv_time;
        TextView tv_number_of_comments, tv_number_of_likes;
        ImageView iv_heart;
        LinearLayout ll_comments;
        TextView tv_caption;
        ImageView iv_posts_more;
        LinearLayout ll_likes;

        public SimplePlayerViewHolder(View rootV) {
            super(rootV);
            playerView = rootV.findViewById(R.id.player);
            // Fit mode keeps the whole video frame visible inside the view, letterboxing as
            // needed.
            playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
            if (playerView != null) {
                getHtWdtofView(playerView, "playerView 1");
            }
            rl_root = rootV.findViewById(R.id.fl_video_view);

            getHtWdtofView(rl_root, "rl_root 1");
            progress = rootV.findViewById(R.id.progress);
            iv_video_mute_unmute = rootV.findViewById(R.id.iv_video_mute_unmute);

            iv_video_thumbnail = rootV.findViewById(R.id.iv_post_video_thumb);
            getHtWdtofView(iv_video_thumbnail, "iv_video_thumbnail 1");
            iv_post_user = rootV.findViewById(R.id.iv_post_user);
            iv_share = rootV.findViewById(R.id.iv_share);
            frame_video = rootV.findViewById(R.id.frame_video);
            tv_name = rootV.findViewById(R.id.tv_name);
            tv_time = rootV.findViewById(R.id.tv_time);
            tv_number_of_comments = rootV.findViewById(R.id.tv_number_of_comments);
            tv_number_of_likes = rootV.findViewById(R.id.tv_number_of_likes);
            iv_heart = rootV.findViewById(R.id.iv_heart);
            ll_comments = rootV.findViewById(R.id.ll_comments);
            tv_caption = rootV.findViewById(R.id.tv_caption);
            iv_posts_more = rootV.findViewById(R.id.iv_posts_more);
            ll_likes = rootV.findViewById(R.id.ll_likes);
            ivPlayPause = rootV.findViewById(R.id.ivPlayPause);

            // The icon is chosen before toggling: a playing video shows the play icon and pauses,
            // while a stopped one shows the pause icon and plays.
            ivPlayPause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivPlayPause.setImageResource(isPlaying() ? R.drawable.ic_play_post : R.drawable.ic_pause_post);
                    if (isPlaying()) pause();
                    else play();
                }
            });

            // The initial icon follows the shared flag at creation; play() refreshes it, because
            // another row may have toggled the flag since.
            iv_video_mute_unmute.setImageResource(isMute ? R.drawable.mute : R.drawable.speaker);

            // Applies the inverted mute state at full volume (1) to this player, then flips the
            // shared flag. If helper is null, setVolumeInfo throws, and the catch skips the flip,
            // so isMute changes only when a player received the new volume.
            iv_video_mute_unmute.setOnClickListener(view -> {
                try {
                    VolumeInfo volumeInfo = new VolumeInfo(!isMute, 1);
                    iv_video_mute_unmute.setImageResource(isMute ? R.drawable.speaker : R.drawable.mute);
                    helper.setVolumeInfo(volumeInfo);
                    isMute = !isMute;
                } catch (Exception ignored) {
                }
            });
        }

        @NonNull
        @Override
        public View getPlayerView() {
            return this.playerView;
        }

        @NonNull
        @Override
        public PlaybackInfo getCurrentPlaybackInfo() {
            // Before a helper exists, a default PlaybackInfo is reported.
            return helper != null ? helper.getLatestPlaybackInfo() : new PlaybackInfo();
        }

        @Override
        public void initialize(@NonNull Container container, @Nullable PlaybackInfo playbackInfo) {
            try {
                Log.e(TAG, "initialize:URI-> " + mediaUri);
                // The helper is created once, with the uri stored by bindVideo, so bindVideo must
                // run before initialize. Because release sets helper to null, the next initialize
                // builds a new helper.
                if (helper == null) {
                    helper = new ExoPlayerViewHelper(this, mediaUri, null, TallevoApp.get().getConfig());
                }
                initializePlayer(container, playbackInfo);
            } catch (Exception e) {
                Log.e(TAG, "initialize:Exception " + e.getMessage());
            }
        }

        /**
         * Attaches to the container and restores playbackInfo, registers this holder for buffering
         * and frame events, and applies the shared mute state.
         */
        private void initializePlayer(@NonNull Container container, @Nullable PlaybackInfo playbackInfo) {
            if (helper != null) {
                helper.initialize(container, playbackInfo);
                helper.addPlayerEventListener(this);
                VolumeInfo volumeInfo = new VolumeInfo(isMute, 1);
                helper.setVolumeInfo(volumeInfo);
                Log.e(TAG, "initializePlayer: volume set ");
            }
        }

        @Override
        public void play() {
            // Refreshes the icon from the shared flag and re-applies the volume only when already
            // playing, then starts playback.
            iv_video_mute_unmute.setImageResource(isMute ? R.drawable.mute : R.drawable.speaker);

            if (helper != null && isPlaying()) {
                VolumeInfo volumeInfo = new VolumeInfo(isMute, 1);
                helper.setVolumeInfo(volumeInfo);
            }
            if (helper != null) helper.play();
        }

        @Override
        public void pause() {
            if (helper != null) helper.pause();
        }

        @Override
        public boolean isPlaying() {
            // False whenever no helper exists, for example before initialize or after release.
            return helper != null && helper.isPlaying();
        }

        @Override
        public void release() {
            // Setting helper to null lets the next initialize create a fresh one and makes
            // isPlaying return false in the meantime.
            if (helper != null) {
                helper.release();
                helper = null;
            }
        }

        @Override
        public boolean wantsToPlay() {
            // Plays only when at least 85% of the player view is visible in its parent; a view
            // showing three quarters (0.75) is passed over.
            return ToroUtil.visibleAreaOffset(this, itemView.getParent()) >= 0.85;
        }

        @Override
        public int getPlayerOrder() {
            // Toro orders eligible players by this value, here the adapter position.
            return getAdapterPosition();
        }

        @Override
        public void onFirstFrameRendered() {
            // Once real frames show, the spinner and the static thumbnail are no longer needed.
            hideProgess();
            hideThumbnail();
        }

        @Override
        public void onBuffering() {
            Utils.viewVisible(progress);
        }

        @Override
        public void onPlaying() {
            // The spinner is hidden only if the helper confirms playback.
            if (isPlaying()) {
                Utils.viewGone(progress);
            }
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onCompleted() {
            try {
                // The first two posts loop their video
                if (getAdapterPosition() == 0 || getAdapterPosition() == 1) {
                    // Seeking the current player to 0 and playing again restarts the same video.
                    // Any exception, for example with a released helper, is ignored, and the row
                    // still hides the progress bar and thumbnail.
                    Player player = playerView.getPlayer();
                    if (player != null) {
                        player.seekTo(0);
                        playerView.setPlayer(player);
                        helper.play();
                    }
                }
            } catch (Exception ignored) {
            }

            hideProgess();
            hideThumbnail();
        }

        void hideThumbnail() {
            Utils.viewGone(iv_video_thumbnail);
        }

        void hideProgess() {
            Utils.viewGone(progress);
        }

        /**
         * Stores mediaUri for the next initialize and fills in the header, caption, counters and
         * listeners. Handlers use the position captured here.
         */
        public void bindVideo(Uri mediaUri, final int position, final PostDetail model) {
            this.mediaUri = mediaUri;

            setUserNameAndProfilePic(model, tv_name, iv_post_user);

            if (TextUtils.isEmpty(model.getCaption()) || model.getCaption().equals("null")) {
                Utils.viewGone(tv_caption);
            } else {
                Utils.viewVisible(tv_caption);
                tv_caption.setText(StringEscapeUtils.unescapeCsv(model.getCaption()));
            }
            setCounts(tv_number_of_comments, model.getCommentsCount());
            setCounts(tv_number_of_likes, model.getLikesCount());
            postHelper.setIcon(model, iv_heart);
            iv_share.setOnClickListener(v -> {
                String feeds_Video_uri = model.getFile();
                // An image-extension file is shared by downloading it, since no ImageView is
                // passed; other files are shared as a link.
                if (feeds_Video_uri.endsWith(".jpeg") || feeds_Video_uri.endsWith(".jpg") || feeds_Video_uri.endsWith(".png")) {
                    shareImageIntent(model, null);
                } else {
                    shareTextUrl("http://media.example/app/uploads/" + model.getFile());
                }
            });
            ll_likes.setOnClickListener(v -> {
                postHelper.likeUnlikePost(model, iv_heart, new SimplePlayerLikeListener(NewsFeedAdapter.this, this, model, position));
            });

            ll_comments.setOnClickListener(v -> {
                if (newsFeedsFragmentListner != null) {
                    newsFeedsFragmentListner.onCommnetClick(position);
                }
            });

            // One builder per bind, reused by every overflow tap; setItems replaces its items each
            // time.
            final AlertDialog.Builder builder = new AlertDialog.Builder(context,
                    R.style.SetFontForDialog);
            iv_posts_more.setOnClickListener(v -> {
                if (AppUtils.isNetworkConnected(context)) {
                    if (!model.getUserId().equals(AppUtils.getUserPrefereneces(context).getString("user_id", ""))) {
                        // Label order must match the handler: 0 blocks, 1 reports, 2 cancels.
                        more_features = new String[]{get(R.string.block), get(R.string.report), get(R.string.cancel)};
                        builder.setItems(more_features, (dialog, which) -> {
                            if (which == 0) {
                                CallBlockUnblockWebService(model.getQuickbloxID(), model.getId());
                            }

                            if (which == 1) {
                                showBlockView(newsFeeds.get(position).getId());
                            }
                            if (which == 2) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        // For the user's own post: 0 asks to delete, 1 cancels.
                        more_features = new String[]{get(R.string.delete), get(R.string.cancel)};
                        builder.setItems(more_features, (dialog, which) -> {
                            if (which == 0)
                                showConfirmationDialogForPostDelete(get(R.string.delete_post),
                                        get(R.string.msg_delete_post), model.getId(), position);
                            if (which == 1) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }
                } else {
                    Toaster.shortToast(ResourceUtils.getString(R.string.no_internet_connection));
                }
            });
        }
    }

    /**
     * Resolves string resources through ResourceUtils rather than the adapter's context.
     */
    final String get(@StringRes int resId) {
        return ResourceUtils.getString(resId);
    }

    /**
     * Returns early when the recipient is the user. Otherwise it posts form parameters to the push
     * notification script, with flag always "like" and an empty comment; the result is only
     * logged.
     */
    private void sendLikePostDetailToServer(String content, String msgFlag, String msgType, String toNumber, String id, String file, Integer occupants) {
        if (TextUtils.equals(toNumber, MY_NUMBER)) {
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("identity", "test" + toNumber);
        params.put("title", msgType);
        params.put("message", content);
        params.put("FromNumber", SharedPrefsHelper.getInstance().getQbUser().getLogin());
        params.put("ToNumber", toNumber);
        params.put("flag", "like");
        params.put("post_id", id);
        params.put("postImageUrl", file);
        params.put("comment", "");
        params.put("pushsid", "yyy");

        // The callbacks' own TAG parameter shadows the field, hence the explicit
        // NewsFeedAdapter.TAG in the logs.
        new RetrofitRequest(new RetrofitRequest.Listener() {
            @Override
            public void onRetrofitRequestSuccess(JsonObject response, String TAG) {
                Log.e(NewsFeedAdapter.TAG, "sendLikePostDetailToServeron->Success: " + response.toString());
            }

            @Override
            public void onRetrofitRequestError(String error, String TAG) {
                Log.e(NewsFeedAdapter.TAG, "sendLikePostDetailToServer->Error: " + error);

            }

            @Override
            public void onRetrofitRequestServerError(String error, String TAG) {
                Log.e(NewsFeedAdapter.TAG, "sendLikePostDetailToServer->ServerError: " + error);

            }
        }, "PostLikeNotifcations").postData("http://media.example/app/twiliovideo/CommonPushNotifications.php", params);
    }

    /**
     * Sends the link as plain text through a chooser; FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET removes
     * the launched activity from the task when the task is reset.
     */
    protected void shareTextUrl(String URL) {
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // Add data to the intent, the receiving app will decide
        // what to do with it.
        share.putExtra(Intent.EXTRA_SUBJECT, "Video");
        share.putExtra(Intent.EXTRA_TEXT, URL);

        context.startActivity(Intent.createChooser(share, "Share link!"));
    }

    /**
     * Other users' names arrive asynchronously from Username.setUsername and are posted to the
     * TextView, so a recycled label keeps its old text until then. Own posts, meaning an empty
     * number or one equal to the login, show MY_NAME at once.
     */
    private void setUserNameAndProfilePic(PostDetail model, TextView tv_name, ImageView iv_post_user) {
        if (!TextUtils.isEmpty(model.getPhoneNumber()) && !TextUtils.equals(MY_NUMBER, model.getPhoneNumber())) {
            Username.setUsername(model.getPhoneNumber(), new StatusListener<String>() {
                @Override
                public void onSuccess(String s) {
                    tv_name.post(() -> tv_name.setText(s));
                }
            });
        } else {
            tv_name.setText(MY_NAME);
        }
        picassoUtil.setNewsFeedUserImage(iv_post_user, model.getPhoneNumber());
    }

    /**
     * Yes starts the server delete and dismisses; No or a tap outside only dismisses.
     */
    final void showConfirmationDialogForPostDelete(String title, String message, final String id, final int position) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(ResourceUtils.getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CallDeletePostWebService(id, position);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(ResourceUtils.getString(R.string.no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(true)
                .create().show();
    }

    /**
     * Any HTTP response, whatever its status, removes the post locally and reloads the feed; its
     * body is not inspected. A network failure changes nothing.
     */
    private void CallDeletePostWebService(String id, final int position) {
        RetrofitClient.getRetrofit().create(PostsDataService.class)
                .removePost("RemoveData", AppUtils.getUserPrefereneces(context).getString("user_id", ""),
                        "posts", id).enqueue(new Callback<GetStoriesResult>() {
            @Override
            public void onResponse(Call<GetStoriesResult> call, Response<GetStoriesResult> response) {
                // The size check skips a position that no longer exists. The post is deleted from
                // the local database first, while the object is still in the list, then removed
                // from the list, and the whole list is redrawn.
                if (newsFeeds.size() > position) {
                    NewsFeedDB.getInstance(context).deletePost(newsFeeds.get(position));
                    newsFeeds.remove(position);
                    notifyDataSetChanged();
                }

                if (null != newsFeedsFragmentListner) {
                    newsFeedsFragmentListner.loadNewsFeedAgain();
                }
            }

            @Override
            public void onFailure(Call<GetStoriesResult> call, Throwable t) {
            }
        });
    }

    @SuppressLint("CheckResult")
    @SuppressWarnings("ResultOfMethodCallIgnored")
    protected void shareImageIntent(final PostDetail model, final ImageView imageView) {
        // Does nothing without storage permission. The URL is built here; the download and sharing
        // run on a new thread, because opening a network stream on the main thread is not allowed
        // on Android.
        if (AppUtils.checkStoragePermission(context)) {
            try {
                URL url = new URL("http://media.example/app/uploads/" + model.getFile());
                Thread t = new Thread(() -> {
                    try {
                        if (imageView == null) {
                            try {
                                // Downloads and decodes the image; an IOException is ignored, so
                                // nothing is shared if the download fails.
                                Bitmap bitmap = BitmapFactory.decodeStream(url.openStream());
                                BitmapUtils.shareImage(context, bitmap, context.getString(R.string.share_image));
                            } catch (IOException e) {
                            }
                        } else
                            BitmapUtils.shareImage(context, imageView, context.getString(R.string.share_image));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });

                t.start();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Delegates count formatting to the shared PostItemHelper, so image and video rows display
     * counts the same way.
     */
    private void setCounts(TextView tv_number_of_comments, String commentsCount) {
        postHelper.setCounts(tv_number_of_comments, commentsCount);
    }

    /**
     * Retrofit calls to api.php with query parameters, where action selects the operation;
     * removePost is called with RemoveData and type posts.
     */
    public interface PostsDataService {
        @POST("api.php")
        Call<GetStoriesResult> removePost(@Query("action") String action,
                                          @Query("login_id") String login_id,
                                          @Query("type") String type, @Query("id") String id);

        @POST("api.php")
        Call<ResponseBody> blockUnblockUser(@Query("action") String action,
                                            @Query("login_users_id") String login_users_idd,
                                            @Query("other_users_id") String other_users_id,
                                            @Query("status") String status);
    }

    final void showBlockView(final String id) {
        // Opens the reporting dialog for the given post id.
        new ReportingDialog(context, id, 2).show();
    }

    /**
     * The context must be a MainActivity, because of the loader cast. A successful block switches
     * to the main thread to dismiss the loader, show a toast, reload the feed and send a local
     * refresh broadcast. On error only the loader is dismissed, on whatever thread the callback
     * arrives.
     */
    final void CallBlockUnblockWebService(String occupantId, final String id) {
        LoadingBar.showLoader((MainActivity) context, ResourceUtils.getString(R.string.blocking_user));

        Privacy.getInstance().blockUser(occupantId, new StatusListener<Boolean>() {
            @Override
            public void onSuccess(Boolean isPrivate) {
                DefaultExecutorSupplier.getInstance().forMainThreadTasks().execute(() -> {
                    LoadingBar.dismissDialog();
                    Toaster.shortToast(ResourceUtils.getString(R.string.user_block));
                    if (null != newsFeedsFragmentListner) {
                        newsFeedsFragmentListner.loadNewsFeedAgain();
                    }
                    LocalBroadcastManager.getInstance(TallevoApp.get()).sendBroadcast(new Intent("com.tallevo.explore.newsfeed.refresh"));
                });

            }

            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
                LoadingBar.dismissDialog();
            }
        });
    }

    /**
     * Ignores positions past the list end. It redraws the row before the server replies, then
     * sends PostLike. A "success" msg with flag "1" and a numeric QuickBlox id, say "12345",
     * triggers both notifications to user 12345; flag "0", or an id such as "" or "abc", sends
     * none.
     */
    final void LikeUnLikePostWebService(final String message,
                                        final String flag, final String post_id, final TextView
                                                tv_number_of_likes, final String phoneNumber, final String
                                                file,
                                        final String quickbloxID, final int
                                                position) {

        if (position >= newsFeeds.size()) return;

        notifyItemChanged(position);
        RetrofitClient.getRetrofit().create(NewsFeedsContract.Service.class)
                .likeUnlikePost("PostLike",
                        AppUtils.getUserPrefereneces(context).getString("user_id", ""), post_id,
                        flag)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                        try {
                            if (Utils.isNotNull(response.body())) {
                                // The body can be read only once; a non-JSON reply throws, and the
                                // catch below logs it.
                                JSONObject obj = new JSONObject(response.body().string());
                                if (obj.optString("msg").equals("success")) {
                                    if (!flag.equals("0")) {
                                        if (flag.equals("1")) {
                                            // The digit check keeps Integer.valueOf from failing
                                            // on text such as "abc". A digit string beyond the int
                                            // range still throws NumberFormatException, which the
                                            // catch below handles.
                                            if (!TextUtils.isEmpty(quickbloxID) && TextUtils.isDigitsOnly(quickbloxID)) {
                                                sendLikePostDetailToServer("Post Like", "like", "Post Like", phoneNumber, post_id, file, Integer.valueOf(quickbloxID));
                                                HitPushNotificationWebservice("Post Like", "like", "Post Like", phoneNumber, post_id, file, Integer.valueOf(quickbloxID));
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                        // Logs only when the failure carries a message.
                        String e = t.getMessage();
                        if (!TextUtils.isEmpty(e)) {
                            Log.e(TAG, "LikeUnLikePostWebService-> onFailure: " + t.getMessage());
                        }
                    }
                });
    }


    /**
     * Returns early for the user's own number. Otherwise it builds a JSON payload with the post
     * details and iOS badge, sound and mutable-content keys, sets it as the message of a QuickBlox
     * push event aimed at the given ids, and sends it asynchronously, only logging the result.
     */
    private void HitPushNotificationWebservice(String content, String msgFlag, String msgType, String toNumber, String id, String file, Integer... occupants) {

        if (TextUtils.equals(toNumber, MY_NUMBER)) {
            return;
        }

        String currentUserId = SharedPrefsHelper.getInstance().getQbUser().getLogin();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("post_id", id);
            jsonObject.put("postImageUrl", file);
            jsonObject.put("comment", "");
            jsonObject.put("title", msgType);
            jsonObject.put("message", content);
            jsonObject.put("identity", toNumber);
            jsonObject.put("FromNumber", currentUserId);
            jsonObject.put("ToNumber", toNumber);
            jsonObject.put("flag", "like");
            jsonObject.put("ios_badge", "1");
            jsonObject.put("ios_sound", "default");
            jsonObject.put("ios_mutable_content", "1");
            StringifyArrayList<Integer> userIds = new StringifyArrayList<>();
            // Copies every varargs id into the StringifyArrayList that QBEvent takes as its
            // recipients.
            userIds.addAll(Arrays.asList(occupants));

            QBEvent qbEvent = new QBEvent();
            qbEvent.setUserIds(userIds);
            // Environment and notification type come from the shared Cons constants.
            qbEvent.setEnvironment(Cons.QB_NOTIFICATION_ENVIRONMENT);
            qbEvent.setNotificationType(Cons.QB_NOTIFICATION_TYPE);
            qbEvent.setMessage(jsonObject.toString());

            QBPushNotifications.createEvent(qbEvent).performAsync(new QBEntityCallback<QBEvent>() {
                @Override
                public void onSuccess(QBEvent qbEvent, Bundle args) {
                    Log.e(TAG, "onSuccess() called with: qbEvent = [" + qbEvent + "], bundle = [" + args + "]");
                }

                @Override
                public void onError(QBResponseException error) {
                    Log.e(TAG, "onError() called with: e = [" + error + "]");
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getHtWdtofView(View uiElement, String name) {
    }
}
