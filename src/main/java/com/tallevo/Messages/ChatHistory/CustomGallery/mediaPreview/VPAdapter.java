/*
 * Builds one full-size page per model by inflating a layout, loading the path into it and showing
 * a play icon when the path ends with a suffix in Cons.VIDEO_URI_SUFFIX. Tapping that icon opens
 * VideoPlayActivity with the path. It reads the same list the fragment edits, and returns
 * POSITION_NONE for every page so notifyDataSetChanged rebuilds all pages and a removal shows at
 * once.
 */
package com.tallevo.Messages.ChatHistory.CustomGallery.mediaPreview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.tallevo.Messages.qb_msgs.chatInfo.chatMedia.previewMedia.VideoPlayActivity;
import com.tallevo.R;
import com.tallevo.helpers.Utils;
import com.tallevo.helpers.picassso.PicassoUtil;
import com.tallevo.quickBlox.qbInterfaces.Cons;

import java.util.List;

class VPAdapter extends PagerAdapter {

    private Context mContext;
    private FragmentManager fragmentManager;
    private List<ChatMediaPreviewFragment.PCM> images;
    private PicassoUtil picassoUtil;

    VPAdapter(FragmentManager fragmentManager, Context mContext, List<ChatMediaPreviewFragment.PCM> images) {
        this.fragmentManager = fragmentManager;
        this.mContext = mContext;
        this.images = images;
        picassoUtil = new PicassoUtil(mContext);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the inflated view itself as the page key, so this is an identity
        // check; the cast requires the layout's root to be a RelativeLayout.
        return view == ((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View v = LayoutInflater.from(container.getContext()).inflate(R.layout.chat_media_preview, container, false);
        ImageView ivPreview = v.findViewById(R.id.ivPreview);
        ImageView ivPlayIcon = v.findViewById(R.id.ivPlayIcon);
        // The icon is hidden before the video check so pages that are not videos never show it.
        Utils.viewGone(ivPlayIcon);
        picassoUtil.setImage(ivPreview, images.get(position).getUrl());
        if (isVideoUri(position)) {
            Utils.viewVisible(ivPlayIcon);
            ivPlayIcon.setOnClickListener(playPosition(position));
        }
        container.addView(v);
        return v;
    }

    private View.OnClickListener playPosition(int position) {
        // The path is read from the list at click time using the index captured when the page was
        // built.
        return v -> VideoPlayActivity.startActivity(mContext, images.get(position).getUrl(), false);
    }

    private boolean isVideoUri(int position) {
        String url = images.get(position).getUrl();
        // Uses a case-sensitive endsWith against each suffix and stops at the first match.
        for (String uri_suffix : Cons.VIDEO_URI_SUFFIX) if (url.endsWith(uri_suffix)) return true;
        return false;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((RelativeLayout) object);
    }

    /**
     * POSITION_NONE makes ViewPager destroy and recreate every page on each notifyDataSetChanged
     * instead of keeping pages it already built.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
