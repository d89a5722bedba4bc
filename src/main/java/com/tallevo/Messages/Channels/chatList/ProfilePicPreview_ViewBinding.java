/*
 * Connects a ProfilePicPreview's views to its fields and click handler, then removes those
 * connections on unbind. The constructor finds four views by id in the source view and stores
 * expandedImage and flExpandImage on the target. Clicks on the expanded image, close and share
 * views all go to the target's single onViewClicked. Those three views are kept in fields so
 * unbind can detach their listeners.
 */
package com.tallevo.Messages.Channels.chatList;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallevo.R;

public class ProfilePicPreview_ViewBinding implements Unbinder {
  private ProfilePicPreview target;

  private View view7f0a0161;

  private View view7f0a01fe;

  private View view7f0a0235;

  public ProfilePicPreview_ViewBinding(final ProfilePicPreview target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from source, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.expanded_image, "field 'expandedImage' and method 'onViewClicked'");
    target.expandedImage = Utils.castView(view, R.id.expanded_image, "field 'expandedImage'", ImageView.class);
    view7f0a0161 = view;
    // The debouncing listener ignores a repeat click that arrives before the first one is handled,
    // and passes the clicked view on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.flExpandImage = Utils.findRequiredViewAsType(source, R.id.fl_expand_image, "field 'flExpandImage'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onViewClicked'");
    view7f0a01fe = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_share, "method 'onViewClicked'");
    view7f0a0235 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    ProfilePicPreview target = this.target;
    // Clearing target first means a second unbind call throws instead of touching null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expandedImage = null;
    target.flExpandImage = null;

    // Removing the listeners stops these views from holding the anonymous listeners, which keep a
    // reference to the target.
    view7f0a0161.setOnClickListener(null);
    view7f0a0161 = null;
    view7f0a01fe.setOnClickListener(null);
    view7f0a01fe = null;
    view7f0a0235.setOnClickListener(null);
    view7f0a0235 = null;
  }
}
