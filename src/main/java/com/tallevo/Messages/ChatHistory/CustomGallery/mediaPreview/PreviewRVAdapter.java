/*
 * Draws the fragment's shared models list as a thumbnail strip, loading each path through
 * PicassoUtil and giving the selected item a red background. Tapping a thumbnail reports its
 * bind-time index to IMediaPreview, which moves the pager and calls setSelectedPosition; that
 * method rebinds every item so the old highlight clears and the new one appears.
 */
package com.tallevo.Messages.ChatHistory.CustomGallery.mediaPreview;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.R;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.helpers.picassso.PicassoUtil;

import java.util.List;

class PreviewRVAdapter extends RecyclerView.Adapter<PreviewRVAdapter.Holder> {
    private static final String TAG = "PreviewRVAdapter";
    Context context;
    List<ChatMediaPreviewFragment.PCM> mediaList;
    IMediaPreview iMediaPreview;
    PicassoUtil picassoUtil;

    int selectedPosition = 0;

    public PreviewRVAdapter(Context context, List<ChatMediaPreviewFragment.PCM> mediaList, IMediaPreview iMediaPreview) {
        this.context = context;
        this.mediaList = mediaList;
        picassoUtil = new PicassoUtil(context);
        this.iMediaPreview = iMediaPreview;
    }

    /**
     * The id is just the index, so after a removal an id moves to whichever item slides into that
     * slot.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position as the view type gives each index its own type, so a holder is reused
     * only for the same index.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_preview_media, parent, false);
        return new Holder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        picassoUtil.setImage(holder.imageView, mediaList.get(position).getUrl());
        Log.e(TAG, "onBindViewHolder: " + position + " -- " + holder.getAdapterPosition());

        // Compares against the holder's adapter position; any index not selected is set
        // transparent, which clears a highlight left from an earlier bind.
        if (selectedPosition == holder.getAdapterPosition())
            holder.imageView.setBackgroundColor(ResourceUtils.getColor(R.color.red_500));
        else holder.imageView.setBackgroundColor(ResourceUtils.getColor(R.color.transparent));

        // The listener captures the index at bind time; every list or selection change calls
        // notifyDataSetChanged, which rebinds and refreshes it.
        holder.itemView.setOnClickListener(setOnClick(position));
    }

    private View.OnClickListener setOnClick(int position) {
        return v -> {
            if (iMediaPreview != null) iMediaPreview.onSelectRV_Adapter(position);
        };
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty rather than throwing.
        return mediaList != null ? mediaList.size() : 0;
    }

    public class Holder extends RecyclerView.ViewHolder {
        private final ImageView imageView;

        public Holder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivPreviewImage);
        }
    }

    /**
     * A full rebind is needed because both the old and new items change colour, e.g. moving from 0
     * to 2 must redraw both.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }
}
