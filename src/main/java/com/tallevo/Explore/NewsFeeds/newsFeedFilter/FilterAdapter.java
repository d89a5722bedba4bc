package com.tallevo.Explore.NewsFeeds.newsFeedFilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.R;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.utils.ThumbnailItem;

import java.util.List;

// The row of filter thumbnails under the picture in NewsFeedsFilterActivity: a tap hands the filter to the screen
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    private Context context;
    private List<ThumbnailItem> thumbnailItemList;
    private ThumbnailsAdapterListener listener;

    public interface ThumbnailsAdapterListener {
        void onFilterSelected(Filter filter);
    }

    public FilterAdapter(Context context, List<ThumbnailItem> thumbnailItemList, ThumbnailsAdapterListener listener) {
        this.context = context;
        this.thumbnailItemList = thumbnailItemList;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_filter_thumbnail, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ThumbnailItem thumbnailItem = thumbnailItemList.get(position);
        holder.iv_filter_thumbnail.setImageBitmap(thumbnailItem.image);
        holder.tv_filter_name.setText(thumbnailItem.filterName);
        holder.itemView.setOnClickListener(v -> listener.onFilterSelected(thumbnailItem.filter));
    }

    @Override
    public int getItemCount() {
        return thumbnailItemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_filter_thumbnail;
        TextView tv_filter_name;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_filter_thumbnail = itemView.findViewById(R.id.iv_filter_thumbnail);
            tv_filter_name = itemView.findViewById(R.id.tv_filter_name);
        }
    }
}
