/*
 * Binds the views of a two-answer poll result layout into a PollingPercentFragment and releases
 * them on unbind. Lookups run once in the constructor; unbind may run only once and nulls every
 * bound field.
 */
package com.tallevo.Explore.NewsFeeds.polling;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallevo.R;

public class PollingPercentFragment_ViewBinding implements Unbinder {
  private PollingPercentFragment target;

  public PollingPercentFragment_ViewBinding(PollingPercentFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from source or has another view class,
    // naming the field from the quoted string, so the layout must contain all eight ids.
    target.tvQus = Utils.findRequiredViewAsType(source, R.id.tv_qus, "field 'tvQus'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvPercentYes = Utils.findRequiredViewAsType(source, R.id.tv_percent_yes, "field 'tvPercentYes'", TextView.class);
    target.rlYes = Utils.findRequiredViewAsType(source, R.id.rl_yes, "field 'rlYes'", RelativeLayout.class);
    target.tv_no_title = Utils.findRequiredViewAsType(source, R.id.tv_no_title, "field 'tv_no_title'", TextView.class);
    target.tv_yes_title = Utils.findRequiredViewAsType(source, R.id.tv_yes_title, "field 'tv_yes_title'", TextView.class);
    target.rlNo = Utils.findRequiredViewAsType(source, R.id.rl_no, "field 'rlNo'", RelativeLayout.class);
    target.tvPercentNo = Utils.findRequiredViewAsType(source, R.id.tv_percent_no, "field 'tvPercentNo'", TextView.class);
  }

  @Override
  public void unbind() {
    PollingPercentFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind fail the check above.
    this.target = null;

    target.tvQus = null;
    target.tvTime = null;
    target.tvPercentYes = null;
    target.rlYes = null;
    target.tv_no_title = null;
    target.tv_yes_title = null;
    target.rlNo = null;
    target.tvPercentNo = null;
  }
}
