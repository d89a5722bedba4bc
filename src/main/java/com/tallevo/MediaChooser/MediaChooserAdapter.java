/*
 * Shows local media file paths as thumbnails in a RecyclerView, loading each with Glide and
 * dropping any entry whose file fails to load. A static chosen path is shared by every instance:
 * the constructor clears it, binding falls back to the first entry when it is unset or no longer
 * listed, and a tap on an existing file replaces it. Taps are passed to the listener with an
 * isVideo flag taken from the type string.
 */
package com.tallevo.MediaChooser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.tallevo.R;
import com.tallevo.helpers.Utils;
import com.tallevo.quickBlox.helpers.Toaster;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaChooserAdapter extends RecyclerView.Adapter<MediaChooserAdapter.GalleryViewHolder> {

    private List<String> imagesList = new ArrayList<>();
    private MediaChooserAdapter.Listener listener;
    /**
     * Static, so one value is shared across all adapter instances and read without a reference to
     * the adapter.
     */
    public static String choosen_file;
    private Context context ;
    String type ;

    /**
     * The list is kept by reference, so load failures remove entries from the caller's list too.
     */
    public MediaChooserAdapter(String type ,List<String> imagesList, Context context, MediaChooserAdapter.Listener listener) {
        this.imagesList = imagesList;
        this.listener = listener;
        this.context = context;
        this.type = type ;
        choosen_file = null;


    }

    @NonNull
    @Override
    public GalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int position) {
        return new GalleryViewHolder(
                LayoutInflater.from(parent.getContext()).inflate(R.layout.list_gallery_images_items, parent,
                        false));
    }

    @Override
    public void onBindViewHolder(@NonNull GalleryViewHolder holder, int position) {
        // Captured so the failure callback removes this exact path even if positions have shifted
        // by then.
        final String path = imagesList.get(position);
        Utils.viewVisible(holder.imageView);

        // The file scheme prefix makes Glide treat the path as a local file.
        Glide.with(context)
                .load("file://" + path)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                        // drop entries whose file could not be loaded
                        if (imagesList.remove(path)) {
                            notifyDataSetChanged();
                        }
                        // Returning false lets Glide go on with its usual failure handling for the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(holder.imageView);

         // Falls back to the first entry when nothing is chosen or the chosen path was removed,
         // e.g. list [a, b] with chosen b dropped gives a.
         if (choosen_file == null || !imagesList.contains(choosen_file)) choosen_file = imagesList.get(0);

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String selected_file_path = imagesList.get(position);
                File selected_file = new File(selected_file_path);
                // The file may be gone since the list was built; the toast shows and the choice
                // stays unchanged.
                if (!selected_file.exists()) {
                    Toaster.shortToast(R.string.file_not_exists);
                    return;
                }

                Log.i("selected_file_path",selected_file_path);
                choosen_file = selected_file_path ;
                if (listener != null) {
                    // Only the type "images" gives isVideo false; any other type, such as
                    // "videos", gives true.
                    listener.onMediaChooserItemSelected(position, type.equals("images") ? false : true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return imagesList.size();
    }


    class GalleryViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_gallery_image)
        ImageView imageView;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated imageView field from the inflated item view.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Replaces the constructor's listener; null makes taps update only the chosen path.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onMediaChooserItemSelected(int position, boolean isVideo);
    }
}
