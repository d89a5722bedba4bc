/*
 * Binds the views of a three-option poll result layout into a PollingMultiPercentage instance and
 * later releases them. The constructor looks up each id in the given root view and stores it in
 * the target's package-visible fields. unbind may run only once, after which the target holds no
 * view references.
 */
package com.tallevo.Explore.NewsFeeds.polling;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallevo.R;

public class PollingMultiPercentage_ViewBinding implements Unbinder {
  /**
   * Held only between construction and unbind; null marks the binding as cleared, which is what
   * makes a second unbind throw.
   */
  private PollingMultiPercentage target;

  public PollingMultiPercentage_ViewBinding(PollingMultiPercentage target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent from source or its view is not of the given class;
    // the quoted string names the field in that error, so the layout must contain all eleven ids.
    target.tvQus = Utils.findRequiredViewAsType(source, R.id.tv_qus, "field 'tvQus'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvOption1 = Utils.findRequiredViewAsType(source, R.id.tv_option1, "field 'tvOption1'", TextView.class);
    target.tvPercentOption1 = Utils.findRequiredViewAsType(source, R.id.tv_percent_option1, "field 'tvPercentOption1'", TextView.class);
    target.rlOption1 = Utils.findRequiredViewAsType(source, R.id.rl_option1, "field 'rlOption1'", RelativeLayout.class);
    target.tvOption2 = Utils.findRequiredViewAsType(source, R.id.tv_option2, "field 'tvOption2'", TextView.class);
    target.tvPercentOption2 = Utils.findRequiredViewAsType(source, R.id.tv_percent_option2, "field 'tvPercentOption2'", TextView.class);
    target.rlOption2 = Utils.findRequiredViewAsType(source, R.id.rl_option2, "field 'rlOption2'", RelativeLayout.class);
    target.tvOption3 = Utils.findRequiredViewAsType(source, R.id.tv_option3, "field 'tvOption3'", TextView.class);
    target.tvPercentOption3 = Utils.findRequiredViewAsType(source, R.id.tv_percent_option3, "field 'tvPercentOption3'", TextView.class);
    target.rlOption3 = Utils.findRequiredViewAsType(source, R.id.rl_option3, "field 'rlOption3'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    PollingMultiPercentage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the state check above fails on any later call.
    this.target = null;

    // Dropping every view reference lets the layout be collected while the fragment object lives
    // on.
    target.tvQus = null;
    target.tvTime = null;
    target.tvOption1 = null;
    target.tvPercentOption1 = null;
    target.rlOption1 = null;
    target.tvOption2 = null;
    target.tvPercentOption2 = null;
    target.rlOption2 = null;
    target.tvOption3 = null;
    target.tvPercentOption3 = null;
    target.rlOption3 = null;
  }
}
