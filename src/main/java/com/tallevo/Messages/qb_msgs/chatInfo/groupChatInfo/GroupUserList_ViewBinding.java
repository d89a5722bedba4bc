/*
 * Connects a GroupUserList screen to its layout views. The constructor looks up the recycler,
 * progress bar and back label by id and assigns them to the target's fields, and unbind drops
 * those references again.
 */
package com.tallevo.Messages.qb_msgs.chatInfo.groupChatInfo;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallevo.R;

public class GroupUserList_ViewBinding implements Unbinder {
    private GroupUserList target;

    public GroupUserList_ViewBinding(GroupUserList target, View source) {
        this.target = target;

        // Each lookup throws when the id is not found under source; the quoted field name goes
        // into that error.
        target.rvUsersList = Utils.findRequiredViewAsType(source, R.id.rv_users_list, "field 'rvUsersList'", RecyclerView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'tvBack'", TextView.class);
    }

    @Override
    public void unbind() {
        GroupUserList target = this.target;
        // A second unbind throws instead of passing silently, because the first call already
        // nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvUsersList = null;
        target.progressBar = null;
        target.tvBack = null;
    }
}
