/*
 * ButterKnife binding for PatientInfoFragment. The constructor finds each required view, fills
 * ivFemale, ivMale and tvDOB, and wires back, gender, next and calendar clicks to onViewClicked
 * through debouncing listeners. It keeps those views so unbind can detach them later. unbind may
 * run only once, and it clears the fields and then the listeners.
 */
package com.tallevo.health.patientInfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallevo.R;

public class PatientInfoFragment_ViewBinding implements Unbinder {
  private PatientInfoFragment target;

  private View ivFemaleView;
  private View ivMaleView;
  private View ivBackView;
  private View tvNextView;
  private View ivCalenderView;

  public PatientInfoFragment_ViewBinding(final PatientInfoFragment target, View source) {
    this.target = target;

    View view;
    // Fails with a message naming the field and method if ivFemale is absent from the layout.
    view = Utils.findRequiredView(source, R.id.ivFemale, "field 'ivFemale' and method 'onViewClicked'");
    target.ivFemale = Utils.castView(view, R.id.ivFemale, "field 'ivFemale'", ImageView.class);
    ivFemaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivMale, "field 'ivMale' and method 'onViewClicked'");
    target.ivMale = Utils.castView(view, R.id.ivMale, "field 'ivMale'", ImageView.class);
    ivMaleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // tvDOB takes no clicks, so it is found and cast in one step and no view reference is kept.
    target.tvDOB = Utils.findRequiredViewAsType(source, R.id.tvDob, "field 'tvDOB'", TextView.class);
    // Click-only views get no fragment field, only a kept reference for unbind.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvNext, "method 'onViewClicked'");
    tvNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivCalender, "method 'onViewClicked'");
    ivCalenderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    PatientInfoFragment target = this.target;
    // Nulling target first makes any later unbind call throw instead of touching cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFemale = null;
    target.ivMale = null;
    target.tvDOB = null;

    // Removing listeners keeps clicks from calling onViewClicked after the fragment's view fields
    // are null.
    ivFemaleView.setOnClickListener(null);
    ivFemaleView = null;
    ivMaleView.setOnClickListener(null);
    ivMaleView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvNextView.setOnClickListener(null);
    tvNextView = null;
    ivCalenderView.setOnClickListener(null);
    ivCalenderView = null;
  }
}
