/*
 * Shows a five-column grid of famous-people stickers under a lock bar and reports a tapped sticker
 * to the host activity. onAttach takes the host as the OnStickerClickListener and fetches
 * AssetsUtil. onCreateView builds the name list and sets the lock bar's visibility from the stored
 * famous_sticker_unlocked flag. It then installs an inline adapter that reads the list at bind
 * time. A tap on a cell passes the sticker name and a same-named mipmap id to the listener. A tap
 * on the lock bar hands the activity and the tag "famous" to ShareApp.
 */
package com.tallevo.Messages.ChatHistory.Emoji;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.R;
import com.tallevo.Utility.AppUtils;
import com.tallevo.helpers.AssetsUtil;
import com.tallevo.helpers.Utils;
import com.tallevo.quickBlox.qbInterfaces.OnStickerClickListener;

import java.util.ArrayList;

public class FamousPeopleEmojiFragment extends Fragment {
    /**
     * Static cache that getInstance creates once and then reuses; nothing here resets it.
     */
    private static FamousPeopleEmojiFragment instance;
    RecyclerView rv_emoji;
    private static final String TAG = "FamousPeopleEmojiFragme";
    private OnStickerClickListener onStickerClickListener;
    private AssetsUtil assetsUtil;
    public ArrayList<String> famous_people_list;
    LinearLayout ll_lock_stickers;

    /**
     * Returns the shared instance typed as Fragment, so a caller that needs this class's members
     * has to cast.
     */
    public static Fragment getInstance() {
        if (instance == null) {
            instance = new FamousPeopleEmojiFragment();
        }
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement OnStickerClickListener.
        onStickerClickListener = (OnStickerClickListener) context;

        assetsUtil = AssetsUtil.getInstance();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, the null check in the cell click handler makes taps do nothing.
        onStickerClickListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rv_emoji = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_famous_people_emoji, container, false);
        rv_emoji = view.findViewById(R.id.rv_emoji);

        // Runs before the adapter is attached, because the item count and binding both read
        // famous_people_list.
        setstickers();
        ll_lock_stickers = view.findViewById(R.id.ll_lock_stickers);
        // The flag defaults to false, so a user with no stored value gets VISIBLE; only a stored
        // true gives GONE.
        if (AppUtils.getUserPrefereneces(getActivity()).getBoolean("famous_sticker_unlocked",false)){
            ll_lock_stickers.setVisibility(View.GONE);
        }else {
            ll_lock_stickers.setVisibility(View.VISIBLE);
        }
        // Tapping the lock bar starts sharing with the tag "famous" instead of sending a sticker.
        ll_lock_stickers.setOnClickListener(view12 -> shareLinkNow("famous"));
        Utils.viewGone(ll_lock_stickers);
        // The 39 names, famous_11 through famous_49, fill seven full rows of five plus four cells
        // of an eighth.
        rv_emoji.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        rv_emoji.setAdapter(new RecyclerView.Adapter<StickerHolder>() {
            @Override
            public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_emoji_view, parent, false);
                return new StickerHolder(view);
            }

            @Override
            public void onBindViewHolder(StickerHolder holder, int position) {
                // Yields 0 when no mipmap of that name exists, while the displayed image comes
                // from AssetsUtil regardless.
                final int resourceId = getResources().getIdentifier(famous_people_list.get(position), "mipmap", getActivity().getPackageName());
                final String stickerName = famous_people_list.get(position);
                holder.iv_emoji.setImageDrawable(assetsUtil.getSticker(stickerName));
                // The listener is read at tap time, so a tap after detach reports nothing.
                holder.rl_emoji.setOnClickListener(view1 -> {
                    if (onStickerClickListener != null) {
                        onStickerClickListener.onStickerClick(stickerName, resourceId);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return famous_people_list.size();
            }
        });
        return view;
    }

    /**
     * Numbering starts at famous_11, so position n shows famous_(n+11).
     */
    private void setstickers() {
        famous_people_list = new ArrayList<>();
        famous_people_list.add("famous_11");
        famous_people_list.add("famous_12");
        famous_people_list.add("famous_13");
        famous_people_list.add("famous_14");
        famous_people_list.add("famous_15");
        famous_people_list.add("famous_16");
        famous_people_list.add("famous_17");
        famous_people_list.add("famous_18");
        famous_people_list.add("famous_19");
        famous_people_list.add("famous_20");
        famous_people_list.add("famous_21");
        famous_people_list.add("famous_22");
        famous_people_list.add("famous_23");
        famous_people_list.add("famous_24");
        famous_people_list.add("famous_25");
        famous_people_list.add("famous_26");
        famous_people_list.add("famous_27");
        famous_people_list.add("famous_28");
        famous_people_list.add("famous_29");
        famous_people_list.add("famous_30");
        famous_people_list.add("famous_31");
        famous_people_list.add("famous_32");
        famous_people_list.add("famous_33");
        famous_people_list.add("famous_34");
        famous_people_list.add("famous_35");
        famous_people_list.add("famous_36");
        famous_people_list.add("famous_37");
        famous_people_list.add("famous_38");
        famous_people_list.add("famous_39");
        famous_people_list.add("famous_40");
        famous_people_list.add("famous_41");
        famous_people_list.add("famous_42");
        famous_people_list.add("famous_43");
        famous_people_list.add("famous_44");
        famous_people_list.add("famous_45");
        famous_people_list.add("famous_46");
        famous_people_list.add("famous_47");
        famous_people_list.add("famous_48");
        famous_people_list.add("famous_49");
    }

    class StickerHolder extends RecyclerView.ViewHolder {
        ImageView iv_emoji;
        RelativeLayout rl_emoji;

        public StickerHolder(View itemView) {
            super(itemView);
            iv_emoji = itemView.findViewById(R.id.iv_emoji);
            rl_emoji = itemView.findViewById(R.id.rl_emoji);
        }
    }

    /**
     * Passes the current activity and the given tag to the ShareApp singleton; here it is called
     * only from the lock bar, with "famous".
     */
    private void shareLinkNow(String sticker) {
        ShareApp.getShareApp().shareApp(getActivity(), sticker);
    }
}
