/*
 * Binds a DialogMediaFragment's list, back label and progress bar fields to views found in a
 * source view by resource id, using ButterKnife. The finder is given the field name to report when
 * a view is missing. unbind sets those fields to null and drops the held fragment.
 */
package com.tallevo.Messages.qb_msgs.chatInfo.chatMedia;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallevo.R;

public class DialogMediaFragment_ViewBinding implements Unbinder {
  private DialogMediaFragment target;

  public DialogMediaFragment_ViewBinding(DialogMediaFragment target, View source) {
    this.target = target;

    target.rvMediaList = Utils.findRequiredViewAsType(source, R.id.rv_media_list, "field 'rvMediaList'", RecyclerView.class);
    target.tvBack = Utils.findRequiredViewAsType(source, R.id.tv_backk, "field 'tvBack'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    DialogMediaFragment target = this.target;
    // A second unbind call finds the target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvMediaList = null;
    target.tvBack = null;
    target.progressBar = null;
  }
}
