/*
 * Binds a list of story entries to avatar rows in a RecyclerView, treating position 0 as the
 * signed-in user's own entry and every other position as another user's story. Each bind sets the
 * name, the avatar and a ring background picked from the entry's read flag, then installs a click
 * handler. Clicking another user's entry goes straight to the Listener. Clicking the own entry
 * first passes a gallery/camera permission check, then either opens the media chooser to add a
 * story or hands off to the Listener. The last own-entry click is kept in public fields so a later
 * permission result can replay it.
 */
package com.tallevo.Messages.Channels.StoriesBoard;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.tallevo.MediaChooser.MediaChooserActivity;
import com.tallevo.Messages.Channels.StoriesBoard.GetStoriesResponse.StoryDetail;
import com.tallevo.Messages.Channels.chatList.ChatsListFragment;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.Utility.AppUtils;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.helpers.Username;
import com.tallevo.helpers.picassso.PicassoUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class StoriesListAdapter extends RecyclerView.Adapter<StoriesListAdapter.ViewHolder> implements ActivityCompat.OnRequestPermissionsResultCallback {


    private static final java.lang.String TAG = "StoriesListAdapter";
    Context context;
    ChatsListFragment chatsListFragment;
    List<StoryDetail> storyDetails;
    /**
     * Decides how position 0 is drawn and what clicking it does: true shows the own story and
     * opens it, false shows the add-story badge and opens the media chooser.
     */
    boolean myStoryAvailable;
    private com.tallevo.helpers.picassso.PicassoUtil picassoUtil;
    /**
     * Entry and holder from the last click on position 0, stored before the permission check so
     * onRequestPermissionsResult can replay that click with them.
     */
    public StoryDetail model1;
    public ViewHolder holder1;
    private Listener listener;

    public StoriesListAdapter(Context mActivity, ChatsListFragment chatsListFragment1, boolean isMyStoryAvailable, List<StoryDetail> stories, Listener listener) {
        this.context = mActivity;
        this.chatsListFragment = chatsListFragment1;
        this.myStoryAvailable = isMyStoryAvailable;
        this.storyDetails = stories;
        this.picassoUtil = new PicassoUtil(this.context);
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View mainView = LayoutInflater.from(context).inflate(R.layout.custom_stories_list, parent, false);
        return new ViewHolder(mainView);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        try {
            int sdkInt = Build.VERSION.SDK_INT;
            // The entry is read by position with no bounds check; the surrounding catch swallows
            // any exception, so a failing bind leaves the row partly set.
            StoryDetail model = storyDetails.get(position);

            if (position == 0) { //My Story

                if (myStoryAvailable) { //If Story Available
                    holder.iv_add_story.setVisibility(View.GONE);
                    Drawable drawable = ResourceUtils.getDrawable(R.drawable.bg_stories_gradient_round);
                    holder.rl_chat_pic.setBackground(drawable);
                } else {
                    holder.rl_chat_pic.setBackground(null);
                    holder.iv_add_story.setVisibility(View.VISIBLE);
                }
                holder.tv_story_user_name.setText(ResourceUtils.getString(R.string.you));
                // The own avatar URL is built from the entry's phone number plus a .jpeg suffix,
                // and the default avatar shows while loading and on error.
                String postImageUrl = String.format("%s%s.jpeg", "http://app.example/uploads/", model.getPhoneNumber());

                Picasso.get().load(postImageUrl).placeholder(R.drawable.ic_user_avatar).error(R.drawable.ic_user_avatar).into(holder.iv_available_story_user_pic);
            } else { //others
                // The display name comes from a phone-number lookup through a callback; posting to
                // the TextView runs the setText on the view's UI thread.
                Username.setUsername(model.getPhoneNumber(), new StatusListener<String>() {
                    @Override
                    public void onSuccess(String um) {
                        holder.tv_story_user_name.post(()->holder.tv_story_user_name.setText(um));
                    }
                });
                holder.iv_add_story.setVisibility(View.GONE);
                this.picassoUtil.setContactImage(holder.iv_available_story_user_pic, model.getPhoneNumber());
            }


            // Runs after the position-0 branch, so this ring sets the final background of every
            // row: "1" gives the read ring; position 0 with "0" and no own story also gets the
            // read ring; anything else, null included, gets the unread gradient.
            if (TextUtils.equals(model.getIsLastStoryRead(), "1")) {
                holder.rl_chat_pic.setBackground(ResourceUtils.getDrawable(R.drawable.bg_read_stories_gradient_round));
            } else if (position == 0 && TextUtils.equals(model.getIsLastStoryRead(), "0") && !myStoryAvailable) {
                holder.rl_chat_pic.setBackground(ResourceUtils.getDrawable(R.drawable.bg_read_stories_gradient_round));
            } else {
                holder.rl_chat_pic.setBackground(ResourceUtils.getDrawable(R.drawable.bg_stories_gradient_round));
            }

            // The lambda captures the position, model and holder of this bind, so a click acts on
            // the entry the row showed when it was bound.
            holder.rl_chat_pic.setOnClickListener(v -> {

                if (TextUtils.equals(model.getIsLastStoryRead(), "0")) {
                    //last story not read yet, refresh stories afterwards
                    ChatsListFragment.refreshStories = true;
                }
                // Static flags on ChatsListFragment tell the fragment that a story screen was
                // opened; they are set before either branch below runs.
                ChatsListFragment.comingFromStoryScreen = true;
                if (position == 0) {
                    holder1 = holder;
                    model1 = model;
                    // When the check fails nothing opens here; only a granted result for request
                    // code 444 in onRequestPermissionsResult replays the click with holder1 and
                    // model1.
                    if (AppUtils.checkGalleryCameraPermission(context)) {
                        WhenIClickOnMyStory(model, holder);
                    }
                    return;
                }
                // The name passed is whatever the row shows now, which for other users comes from
                // the asynchronous lookup.
                listener.onItemClick(model.getUserId(), model.getPhoneNumber(), holder.tv_story_user_name.getText().toString());
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With no own story, starts MediaChooserActivity with intent_from set to story_board so the
     * user can post one; with one, opens it through the Listener like any other entry.
     */
    private void WhenIClickOnMyStory(StoryDetail detail, ViewHolder holder) {

        Log.e(TAG, "WhenIClickOnMyStory: " + getItemCount());
        //None Stories available
        if (!myStoryAvailable) {
            Intent intent = new Intent(context, MediaChooserActivity.class);
            intent.putExtra("intent_from", "story_board");
            context.startActivity(intent);
            return;
        }

        //If Stories available
        listener.onItemClick(detail.getUserId(), detail.getPhoneNumber(), holder.tv_story_user_name.getText().toString());

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return storyDetails != null ? storyDetails.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as item ids, so an id follows the row slot rather than the story.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so RecyclerView reuses a holder only for the same
        // position; every type inflates the same layout.
        return position;
    }


    /**
     * ButterKnife.bind fills these fields from the inflated row, which is why they cannot be
     * private.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rl_chat_pic)
        RelativeLayout rl_chat_pic;

        @BindView(R.id.iv_add_story)
        ImageView iv_add_story;

        @BindView(R.id.tv_story_user_name)
        TextView tv_story_user_name;

        @BindView(R.id.iv_available_story_user_pic)
        CircleImageView iv_available_story_user_pic;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 444 with a first result of granted replays the stored own-story click;
        // other codes and denials do nothing.
        if (requestCode == 444) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                WhenIClickOnMyStory(model1, holder1);
                return;
            }
        }
    }

    /**
     * Refills the current list in place instead of swapping it. Passing the adapter's own list
     * clears it before addAll, which leaves it empty.
     */
    public void notifyDataSetChanged(List<StoryDetail> storyDetails, boolean myStoryAvailable) {
        if (this.storyDetails == null) {
            this.storyDetails = new ArrayList<>();
        } else {
            this.storyDetails.clear();
        }
        this.storyDetails.addAll(storyDetails);
        this.myStoryAvailable = myStoryAvailable;
        notifyDataSetChanged();
    }

    /**
     * Receives an opened entry as its user id, its phone number and the name shown in the row.
     */
    public interface Listener {
        void onItemClick(String id, String userMobileNumber, String UserName);
    }
}
