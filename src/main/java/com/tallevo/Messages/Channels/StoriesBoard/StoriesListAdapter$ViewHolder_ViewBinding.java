/*
 * Binds one story row's four views into a StoriesListAdapter.ViewHolder and clears them again. The
 * constructor does the lookups on the UI thread, and unbind later releases the references.
 */
package com.tallevo.Messages.Channels.StoriesBoard;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallevo.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class StoriesListAdapter$ViewHolder_ViewBinding implements Unbinder {
    private StoriesListAdapter.ViewHolder target;

    @UiThread
    public StoriesListAdapter$ViewHolder_ViewBinding(StoriesListAdapter.ViewHolder target, View source) {
        this.target = target;

        // Each lookup fails with an exception if the id is missing from the row layout or has
        // another view type. The quoted text names the field in that error.
        target.rl_chat_pic = Utils.findRequiredViewAsType(source, R.id.rl_chat_pic, "field 'rl_chat_pic'", RelativeLayout.class);
        target.iv_add_story = Utils.findRequiredViewAsType(source, R.id.iv_add_story, "field 'iv_add_story'", ImageView.class);
        target.tv_story_user_name = Utils.findRequiredViewAsType(source, R.id.tv_story_user_name, "field 'tv_story_user_name'", TextView.class);
        target.iv_available_story_user_pic = Utils.findRequiredViewAsType(source, R.id.iv_available_story_user_pic, "field 'iv_available_story_user_pic'", CircleImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        StoriesListAdapter.ViewHolder target = this.target;
        // A second unbind call fails here, because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the holder's view references, so it no longer keeps the row's
        // views reachable after unbind.
        target.rl_chat_pic = null;
        target.iv_add_story = null;
        target.tv_story_user_name = null;
        target.iv_available_story_user_pic = null;
    }
}
