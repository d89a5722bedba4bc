/*
 * Connects PossibleDiaganosisFragment's annotated fields and click handler to views in a given
 * layout. The constructor fills swlRefresh and rvList and routes ivBack clicks to onBack, and
 * unbind undoes each of those steps. The constructor must run before unbind, and unbind may run
 * only once.
 */
package com.tallevo.health.possibleDiagnosis;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallevo.R;

public class PossibleDiaganosisFragment_ViewBinding implements Unbinder {
  private PossibleDiaganosisFragment target;

  /**
   * Kept so that unbind can detach the click listener from the back icon.
   */
  private View view7f0a01c9;

  @UiThread
  public PossibleDiaganosisFragment_ViewBinding(final PossibleDiaganosisFragment target,
      View source) {
    this.target = target;

    View view;
    target.swlRefresh = Utils.findRequiredViewAsType(source, R.id.swlRefresh, "field 'swlRefresh'", SwipeRefreshLayout.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rvList, "field 'rvList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onBack'");
    view7f0a01c9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PossibleDiaganosisFragment target = this.target;
    // A second call finds target already null and throws, so unbind works only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swlRefresh = null;
    target.rvList = null;

    view7f0a01c9.setOnClickListener(null);
    view7f0a01c9 = null;
  }
}
