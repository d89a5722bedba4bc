/*
 * Binds the gallery view holder's imageView field to the required ImageView with id
 * iv_gallery_image, found inside the given source view. unbind clears that field again.
 */
package com.tallevo.MediaChooser;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallevo.R;

public class MediaChooserAdapter$GalleryViewHolder_ViewBinding implements Unbinder {
  private MediaChooserAdapter.GalleryViewHolder target;

  public MediaChooserAdapter$GalleryViewHolder_ViewBinding(MediaChooserAdapter.GalleryViewHolder target, View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.iv_gallery_image, "field 'imageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    MediaChooserAdapter.GalleryViewHolder target = this.target;
    // A second unbind call fails here, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
