package com.tallevo.health.reasonToVisit;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallevo.R;

public class ReasonToVisitFragment_ViewBinding implements Unbinder {
  private ReasonToVisitFragment target;

  private View ivHeadWhiteView;
  private View ivChestWhiteView;
  private View ivLegsWhiteView;
  private View ivLowerWhiteView;
  private View ivLeftHandWhiteView;
  private View ivRightHandWhiteView;
  private View llSkinJoinView;
  private View ivBackView;

  @UiThread
  public ReasonToVisitFragment_ViewBinding(final ReasonToVisitFragment target, View source) {
    this.target = target;

    View view;
    target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", ImageView.class);
    target.ivChest = Utils.findRequiredViewAsType(source, R.id.ivChest, "field 'ivChest'", ImageView.class);
    target.ivLegs = Utils.findRequiredViewAsType(source, R.id.ivLegs, "field 'ivLegs'", ImageView.class);
    target.ivLower = Utils.findRequiredViewAsType(source, R.id.ivLower, "field 'ivLower'", ImageView.class);
    target.ivLeftHand = Utils.findRequiredViewAsType(source, R.id.ivLeftHand, "field 'ivLeftHand'", ImageView.class);
    target.ivRightHand = Utils.findRequiredViewAsType(source, R.id.ivRightHand, "field 'ivRightHand'", ImageView.class);
    target.rlBodyAvatar = Utils.findRequiredViewAsType(source, R.id.rlBodyAvatar, "field 'rlBodyAvatar'", RelativeLayout.class);
    target.svSymptoms = Utils.findRequiredViewAsType(source, R.id.svSymptoms, "field 'svSymptoms'", SearchView.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.seachViewList, "field 'listView'", ListView.class);
    view = Utils.findRequiredView(source, R.id.ivHeadWhite, "method 'onViewClicked'");
    ivHeadWhiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivChestWhite, "method 'onViewClicked'");
    ivChestWhiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivLegsWhite, "method 'onViewClicked'");
    ivLegsWhiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivLowerWhite, "method 'onViewClicked'");
    ivLowerWhiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivLeftHandWhite, "method 'onViewClicked'");
    ivLeftHandWhiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivRightHandWhite, "method 'onViewClicked'");
    ivRightHandWhiteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSkinJoin, "method 'onViewClicked'");
    llSkinJoinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'onBack'");
    ivBackView = view;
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
    ReasonToVisitFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHead = null;
    target.ivChest = null;
    target.ivLegs = null;
    target.ivLower = null;
    target.ivLeftHand = null;
    target.ivRightHand = null;
    target.rlBodyAvatar = null;
    target.svSymptoms = null;
    target.listView = null;

    ivHeadWhiteView.setOnClickListener(null);
    ivHeadWhiteView = null;
    ivChestWhiteView.setOnClickListener(null);
    ivChestWhiteView = null;
    ivLegsWhiteView.setOnClickListener(null);
    ivLegsWhiteView = null;
    ivLowerWhiteView.setOnClickListener(null);
    ivLowerWhiteView = null;
    ivLeftHandWhiteView.setOnClickListener(null);
    ivLeftHandWhiteView = null;
    ivRightHandWhiteView.setOnClickListener(null);
    ivRightHandWhiteView = null;
    llSkinJoinView.setOnClickListener(null);
    llSkinJoinView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
