/*
 * Attaches one media cell's views to the fields of a ChatInfoMediaAdapter.MyHolder, which
 * ButterKnife.bind in the holder's constructor reaches through this class. The four lookups fill
 * the preview image, progress bar, play icon and show-more label, and unbind later clears them.
 */
package com.tallevo.Messages.qb_msgs.chatInfo.privateChatInfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallevo.R;

public class ChatInfoMediaAdapter$MyHolder_ViewBinding implements Unbinder {
    private ChatInfoMediaAdapter.MyHolder target;

    public ChatInfoMediaAdapter$MyHolder_ViewBinding(ChatInfoMediaAdapter.MyHolder target, View source) {
        this.target = target;

        // Each lookup requires its id in the holder's item view; the holder's fields are
        // package-private so this class can assign them.
        target.ivMediaPreview = Utils.findRequiredViewAsType(source, R.id.iv_media_preview, "field 'ivMediaPreview'", ImageView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
        target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
        target.tv_show_more = Utils.findRequiredViewAsType(source, R.id.tv_show_more, "field 'tv_show_more'", TextView.class);
    }

    @Override
    public void unbind() {
        ChatInfoMediaAdapter.MyHolder target = this.target;
        // Guards against unbinding twice; this.target is nulled before the fields, so a repeat
        // call reaches the throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivMediaPreview = null;
        target.progressBar = null;
        target.ivPlay = null;
        target.tv_show_more = null;
    }
}
