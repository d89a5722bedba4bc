/*
 * Binds PostCaptionActivity's views into its fields with Butterknife and routes clicks on four of
 * them to activity methods through debounced listeners. The constructor looks up each required
 * view by id, casts it to the field's type and keeps the clicked views in fields. unbind reverses
 * this exactly once: it clears the activity's view fields and detaches every listener it attached.
 */
package com.tallevo.Explore.NewsFeeds.Caption;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.suke.widget.SwitchButton;
import com.tallevo.R;

public class PostCaptionActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks this binding as cleared.
   */
  private PostCaptionActivity target;

  /**
   * The clicked views are kept only so unbind can remove their listeners.
   */
  private View postView;

  private View backCaptionView;

  private View postingImageView;

  private View shareToggleView;

  public PostCaptionActivity_ViewBinding(PostCaptionActivity target) {
    // Uses the window's decor view as the root, so ids resolve anywhere in the activity's layout.
    this(target, target.getWindow().getDecorView());
  }

  public PostCaptionActivity_ViewBinding(final PostCaptionActivity target, View source) {
    this.target = target;

    View view;
    // Fails with this description if the id is absent from the layout.
    view = Utils.findRequiredView(source, R.id.tv_post, "field 'tv_post' and method 'post_media'");
    target.tv_post = Utils.castView(view, R.id.tv_post, "field 'tv_post'", TextView.class);
    postView = view;
    // The debouncing listener drops a rapid second tap, so post_media is not triggered twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.post_media();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_post_caption_back, "field 'tv_post_caption_back' and method 'backClick'");
    target.tv_post_caption_back = Utils.castView(view, R.id.tv_post_caption_back, "field 'tv_post_caption_back'", TextView.class);
    backCaptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.backClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_posting_image, "field 'iv_posting_image' and method 'onImageClick'");
    target.iv_posting_image = Utils.castView(view, R.id.iv_posting_image, "field 'iv_posting_image'", ImageView.class);
    postingImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClick();
      }
    });
    // No listener is attached here, so this view is not kept for unbinding.
    target.iv_posting_video = Utils.findRequiredViewAsType(source, R.id.iv_posting_video, "field 'iv_posting_video'", VideoView.class);
    view = Utils.findRequiredView(source, R.id.toggleButton_share_on_fb, "field 'toggleButton_share_on_fb' and method 'onToggleButtonSwitched'");
    target.toggleButton_share_on_fb = Utils.castView(view, R.id.toggleButton_share_on_fb, "field 'toggleButton_share_on_fb'", SwitchButton.class);
    shareToggleView = view;
    // A plain click listener, so onToggleButtonSwitched runs on taps rather than on checked-state
    // changes.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToggleButtonSwitched();
      }
    });
  }

  @Override
  public void unbind() {
    PostCaptionActivity target = this.target;
    // A second unbind fails here because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_post = null;
    target.tv_post_caption_back = null;
    target.iv_posting_image = null;
    target.iv_posting_video = null;
    target.toggleButton_share_on_fb = null;

    // Removing the listeners drops their captured reference to the activity.
    postView.setOnClickListener(null);
    postView = null;
    backCaptionView.setOnClickListener(null);
    backCaptionView = null;
    postingImageView.setOnClickListener(null);
    postingImageView = null;
    shareToggleView.setOnClickListener(null);
    shareToggleView = null;
  }
}
