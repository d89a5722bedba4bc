/*
 * Binds the question and time views of the yes/no poll layout into a PollingYesNoFragment and
 * routes taps on the yes and no views to its onViewClicked. unbind clears both fields and detaches
 * the click listeners.
 */
package com.tallevo.Explore.NewsFeeds.polling;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallevo.R;

public class PollingYesNoFragment_ViewBinding implements Unbinder {
  private PollingYesNoFragment target;

  /**
   * Kept so unbind can remove the listeners it installed.
   */
  private View viewYes;

  private View viewNo;

  public PollingYesNoFragment_ViewBinding(final PollingYesNoFragment target, View source) {
    this.target = target;

    View view;
    target.tvQus = Utils.findRequiredViewAsType(source, R.id.tv_qus, "field 'tvQus'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_yes, "method 'onViewClicked'");
    viewYes = view;
    // The debouncing listener filters repeated clicks in quick succession, keeping a rapid double
    // tap from reaching onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_no, "method 'onViewClicked'");
    viewNo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    PollingYesNoFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvQus = null;
    target.tvTime = null;

    // Removing the listeners stops the anonymous classes from keeping the cleared target reachable
    // through the views.
    viewYes.setOnClickListener(null);
    viewYes = null;
    viewNo.setOnClickListener(null);
    viewNo = null;
  }
}
