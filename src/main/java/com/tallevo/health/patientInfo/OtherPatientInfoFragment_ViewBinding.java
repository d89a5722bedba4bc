/*
 * ButterKnife binding for OtherPatientInfoFragment. The constructor finds each required view in
 * the inflated layout and assigns the five annotated fields. It routes clicks on the back, gender,
 * calendar and continue views to onViewClicked through debouncing listeners. unbind reverses this
 * by nulling the fields, detaching the listeners and dropping the held views.
 */
package com.tallevo.health.patientInfo;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallevo.R;

public class OtherPatientInfoFragment_ViewBinding implements Unbinder {
  private OtherPatientInfoFragment target;

  /**
   * Kept only so unbind can remove the click listeners attached below.
   */
  private View ivFemaleView;
  private View ivMaleView;
  private View ivBackView;
  private View ivCalenderView;
  private View tvContinueView;

  public OtherPatientInfoFragment_ViewBinding(final OtherPatientInfoFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is missing from the layout, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.ivFemale, "field 'ivFemale' and method 'onViewClicked'");
    target.ivFemale = Utils.castView(view, R.id.ivFemale, "field 'ivFemale'", ImageView.class);
    ivFemaleView = view;
    // DebouncingOnClickListener ignores clicks that arrive too soon after another, so a rapid
    // double tap reaches onViewClicked once.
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
    target.tvDOB = Utils.findRequiredViewAsType(source, R.id.tvDob, "field 'tvDOB'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", EditText.class);
    target.cbConditions = Utils.findRequiredViewAsType(source, R.id.cbConditions, "field 'cbConditions'", CheckBox.class);
    // ivBack, ivCalender and tvContinue are click targets only, so no fragment field is assigned;
    // only the view is kept for unbind.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onViewClicked'");
    ivBackView = view;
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
    view = Utils.findRequiredView(source, R.id.tvContinue, "method 'onViewClicked'");
    tvContinueView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    OtherPatientInfoFragment target = this.target;
    // A second unbind fails here because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFemale = null;
    target.ivMale = null;
    target.tvDOB = null;
    target.etName = null;
    target.cbConditions = null;

    // Detaching listeners stops later clicks from reaching a fragment whose view fields are now
    // null.
    ivFemaleView.setOnClickListener(null);
    ivFemaleView = null;
    ivMaleView.setOnClickListener(null);
    ivMaleView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    ivCalenderView.setOnClickListener(null);
    ivCalenderView = null;
    tvContinueView.setOnClickListener(null);
    tvContinueView = null;
  }
}
