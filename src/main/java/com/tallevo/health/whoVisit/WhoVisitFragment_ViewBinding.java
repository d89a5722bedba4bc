/*
 * Connects a WhoVisitFragment to its inflated view tree through Butterknife. The constructor finds
 * three views by id and stores them in the fragment's fields. It then finds six clickable views
 * and sends each one's clicks to the fragment's single onViewClicked handler, keeping a reference
 * to each view. unbind reverses all of this: it clears the fragment's fields, detaches every
 * listener and drops the held views. It can run only once per instance.
 */
package com.tallevo.health.whoVisit;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallevo.R;

public class WhoVisitFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value marks the binding as already released.
   */
  private WhoVisitFragment target;

  /**
   * These six references exist only so that unbind can remove the listeners the constructor
   * attached.
   */
  private View ivBackView;
  private View cvUserView;
  private View vMyChildView;
  private View vParentsView;
  private View tvSomeoneElseView;
  private View tvSomeoneElse2View;

  public WhoVisitFragment_ViewBinding(WhoVisitFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // string names the field in that error.
    target.tvUserName = Utils.findRequiredViewAsType(source, R.id.tvUsername, "field 'tvUserName'", AppCompatTextView.class);
    target.ivUserImage = Utils.findRequiredViewAsType(source, R.id.ivUserImage, "field 'ivUserImage'", ImageView.class);
    target.swlRefresh = Utils.findRequiredViewAsType(source, R.id.swlRefresh, "field 'swlRefresh'", SwipeRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    ivBackView = view;
    // Butterknife's debouncing listener drops a click that arrives before the previous click has
    // been processed, so a fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All six views pass the clicked view itself, so onViewClicked has to tell them apart by
        // id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cvUser, "method 'onViewClicked'");
    cvUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vMyChild, "method 'onViewClicked'");
    vMyChildView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vParents, "method 'onViewClicked'");
    vParentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSomeoneElse, "method 'onViewClicked'");
    tvSomeoneElseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvSomeoneElse2, "method 'onViewClicked'");
    tvSomeoneElse2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    WhoVisitFragment target = this.target;
    // Calling unbind a second time throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUserName = null;
    target.ivUserImage = null;
    target.swlRefresh = null;

    // Removing the listeners drops the anonymous classes that capture target, so the views no
    // longer reference the fragment.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    cvUserView.setOnClickListener(null);
    cvUserView = null;
    vMyChildView.setOnClickListener(null);
    vMyChildView = null;
    vParentsView.setOnClickListener(null);
    vParentsView = null;
    tvSomeoneElseView.setOnClickListener(null);
    tvSomeoneElseView = null;
    tvSomeoneElse2View.setOnClickListener(null);
    tvSomeoneElse2View = null;
  }
}
