package com.tallevo.Messages.qb_msgs.chatInfo.chatMedia.previewMedia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tallevo.R;
import com.tallevo.Utility.BitmapUtils;
import com.tallevo.helpers.picassso.PicassoUtil;

// a photo of the chat's shared media, full screen and zoomable, with share
public class ImagePreviewFragment extends Fragment {

    private static final String IMAGE_URL = "image_url";

    public static ImagePreviewFragment getInstance(String url) {
        Bundle args = new Bundle();
        args.putString(IMAGE_URL, url);
        ImagePreviewFragment fragment = new ImagePreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_preview, container, false);

        // Prevents touch events passing to the screen behind it
        view.findViewById(R.id.rl_image_preview).setOnClickListener(null);

        ImageView ivImage = view.findViewById(R.id.iv_image_preview);
        view.findViewById(R.id.tv_image_preview_back).setOnClickListener(v -> {
            if (getFragmentManager() != null) getFragmentManager().popBackStack();
        });
        view.findViewById(R.id.tv_image_preview_share).setOnClickListener(v ->
                BitmapUtils.shareImage(getActivity(), ivImage, getString(R.string.share_image)));

        if (getArguments() != null)
            new PicassoUtil(getContext()).setImage(ivImage, getArguments().getString(IMAGE_URL));
        return view;
    }
}
