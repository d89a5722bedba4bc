package com.tallevo.Messages.ChatHistory.CustomGallery;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.Messages.ChatHistory.CustomGallery.mediaPreview.ChatMediaPreviewFragment;
import com.tallevo.Messages.qb_msgs.FragmentHelper;
import com.tallevo.R;
import com.tallevo.helpers.Utils;
import com.tallevo.helpers.picassso.PicassoUtil;
import com.tallevo.quickBlox.qbInterfaces.Cons;

import java.util.ArrayList;
import java.util.List;

// the chat's gallery: the device's photos and videos in a grid; the picked ones go on to ChatMediaPreviewFragment for captions
public class CustomGalleryFragment extends Fragment {

    private static final String TAG = "CustomGalleryFragment";
    private Context context;
    private TextView tvNext, tvEmpty;
    private GalleryAdapter adapter;
    private final List<String> mediaList = new ArrayList<>();
    private final List<String> selectedMedia = new ArrayList<>();

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_gallery, container, false);
        initViews(view);
        loadMedia();
        return view;
    }

    private void initViews(View view) {
        // Prevents touch events passing to the chat behind it
        view.findViewById(R.id.ll_custom_gallery).setOnClickListener(null);

        tvNext = view.findViewById(R.id.tv_gallery_next);
        tvEmpty = view.findViewById(R.id.tv_gallery_empty);
        view.findViewById(R.id.tv_gallery_back).setOnClickListener(v -> {
            if (getFragmentManager() != null) getFragmentManager().popBackStack();
        });
        tvNext.setOnClickListener(v -> {
            if (selectedMedia.size() > 0)
                new FragmentHelper(context, ChatMediaPreviewFragment.newInstance(selectedMedia));
        });

        RecyclerView rvGallery = view.findViewById(R.id.rv_gallery);
        rvGallery.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new GalleryAdapter();
        rvGallery.setAdapter(adapter);
    }

    private void loadMedia() {
        mediaList.clear();
        String[] projection = {MediaStore.Files.FileColumns.DATA};
        String selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=? OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?";
        String[] args = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE), String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"), projection,
                selection, args, MediaStore.Files.FileColumns.DATE_ADDED + " DESC")) {
            if (cursor != null) {
                int dataColumnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataColumnIndex);
                    if (path != null) mediaList.add(path);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "loadMedia: " + e.getMessage());
        }
        adapter.notifyDataSetChanged();
        if (mediaList.isEmpty()) Utils.viewVisible(tvEmpty);
        else Utils.viewGone(tvEmpty);
    }

    private void onMediaClick(int position) {
        String path = mediaList.get(position);
        if (selectedMedia.contains(path)) selectedMedia.remove(path);
        else selectedMedia.add(path);
        adapter.notifyItemChanged(position);
        if (selectedMedia.size() > 0) {
            tvNext.setText(getString(R.string.gallery_next, selectedMedia.size()));
            Utils.viewVisible(tvNext);
        } else Utils.viewGone(tvNext);
    }

    private boolean isVideo(String path) {
        for (String uri_suffix : Cons.VIDEO_URI_SUFFIX) if (path.endsWith(uri_suffix)) return true;
        return false;
    }

    private class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.Holder> {
        private final PicassoUtil picassoUtil = new PicassoUtil(context);

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_custom_gallery, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            String path = mediaList.get(position);
            picassoUtil.setImage(holder.ivMedia, path);
            holder.ivVideo.setVisibility(isVideo(path) ? View.VISIBLE : View.GONE);
            holder.vSelected.setVisibility(selectedMedia.contains(path) ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(v -> onMediaClick(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return mediaList.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            private final ImageView ivMedia, ivVideo;
            private final View vSelected;

            Holder(@NonNull View itemView) {
                super(itemView);
                ivMedia = itemView.findViewById(R.id.iv_gallery_media);
                ivVideo = itemView.findViewById(R.id.iv_gallery_video);
                vSelected = itemView.findViewById(R.id.v_gallery_selected);
            }
        }
    }
}
