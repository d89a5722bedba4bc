/*
 * Looks up eight views by resource id and stores them in the activity's fields, then nulls those
 * fields on unbind. The one-argument constructor searches the window's decor view, while the
 * two-argument one searches any given root. Unbind works once: a second call finds no target and
 * throws.
 */
package com.tallevo.MediaChooser;

import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.naver.android.helloyako.imagecrop.view.ImageCropView;
import com.tallevo.R;

public class MediaChooserActivity_ViewBinding implements Unbinder {
    /**
     * Kept so unbind can reach the fields; nulled on unbind to mark the binding as spent.
     */
    private MediaChooserActivity target;

    public MediaChooserActivity_ViewBinding(MediaChooserActivity target) {
        // The decor view is only searched here, so the activity's content must already be set or
        // every lookup fails.
        this(target, target.getWindow().getDecorView());
    }

    public MediaChooserActivity_ViewBinding(MediaChooserActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has another class; the quoted text
        // names the field in that error.
        target.rvGalleryImages = Utils.findRequiredViewAsType(source, R.id.rv_gallery_images, "field 'rvGalleryImages'", RecyclerView.class);
        target.iv_full_image = Utils.findRequiredViewAsType(source, R.id.iv_full_image, "field 'iv_full_image'", ImageCropView.class);
        target.iv_full_video=Utils.findRequiredViewAsType(source,R.id.iv_full_video,"field 'iv_full_video'",VideoView.class);
        target.tv_media_chooser_next = Utils.findRequiredViewAsType(source, R.id.tv_media_chooser_next, "field 'tv_media_chooser_next'", TextView.class);
        target.tv_cancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
        target.tv_library = Utils.findRequiredViewAsType(source, R.id.tv_library, "field 'tv_library'", TextView.class);
        target.tv_photo = Utils.findRequiredViewAsType(source, R.id.tv_photo, "field 'tv_photo'", TextView.class);
        target.tv_video = Utils.findRequiredViewAsType(source, R.id.tv_video, "field 'tv_video'", TextView.class);
    }

    @Override
    public void unbind() {
        MediaChooserActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so any later unbind hits the check above.
        this.target = null;

        target.rvGalleryImages = null;
        target.iv_full_image = null;
        target.iv_full_video=null;
        target.tv_media_chooser_next = null;
        target.tv_cancel = null;
        target.tv_library = null;
        target.tv_photo = null;
        target.tv_video = null;
    }
}
