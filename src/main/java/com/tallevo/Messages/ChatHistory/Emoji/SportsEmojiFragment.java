/*
 * Shows a fixed five-column grid of sport stickers and forwards the tapped sticker's name and
 * mipmap id to the host activity. It uses the same pattern of a cached instance, a listener taken
 * in onAttach and cleared in onDetach, and a list built before the adapter. A lock overlay is
 * added whose visibility follows the "sports_sticker_unlocked" user preference. Tapping the
 * overlay starts the ShareApp flow for the "sports" section.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.R;
import com.tallevo.Utility.AppUtils;
import com.tallevo.helpers.AssetsUtil;
import com.tallevo.helpers.Utils;
import com.tallevo.quickBlox.qbInterfaces.OnStickerClickListener;

import java.util.ArrayList;

public class SportsEmojiFragment extends Fragment {
    private static final String TAG = SportsEmojiFragment.class.getSimpleName();
    private static SportsEmojiFragment instance;
    /**
     * Sticker names in grid order, rebuilt on every onCreateView and read by the adapter.
     */
    public ArrayList<String> sports_list;
    /**
     * Overlay over the grid; a tap on it starts sharing for the "sports" section.
     */
    LinearLayout ll_lock_stickers;
    RecyclerView rv_emoji;
    private OnStickerClickListener onStickerClickListener;
    private AssetsUtil assetsUtil;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public SportsEmojiFragment() {

    }

    /**
     * Returns one cached fragment, created on the first call.
     */
    public static Fragment getInstance() {
        if (instance == null)
            instance = new SportsEmojiFragment();

        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity does not implement
        // OnStickerClickListener.
        onStickerClickListener = (OnStickerClickListener) context;
        assetsUtil = AssetsUtil.getInstance();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onStickerClickListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference keeps the fragment from holding the destroyed view's
        // RecyclerView.
        rv_emoji = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sports_emoji, container, false);
        rv_emoji = view.findViewById(R.id.rv_emoji);
        setstickers();
        ll_lock_stickers = view.findViewById(R.id.ll_lock_stickers);
        // The preference defaults to false, so the overlay is shown when the key has never been
        // written.
        if (AppUtils.getUserPrefereneces(getActivity()).getBoolean("sports_sticker_unlocked", false))
            ll_lock_stickers.setVisibility(View.GONE);
        else
            ll_lock_stickers.setVisibility(View.VISIBLE);
        ll_lock_stickers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareLinkNow("sports");
            }
        });
        // This runs after the preference branch, so whatever it does to the overlay's visibility
        // is applied last.
        Utils.viewGone(ll_lock_stickers);
        // With five columns, the 18 sport names give three full rows and a fourth row of 3.
        rv_emoji.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        rv_emoji.setAdapter(new RecyclerView.Adapter<StickerHolder>() {
            @NonNull
            @Override
            public StickerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_emoji_view, parent, false);
                return new StickerHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull StickerHolder holder, final int position) {
                // The id is 0 when no mipmap with this name exists; the image itself comes from
                // AssetsUtil.getSticker.
                int resourceId = getResources().getIdentifier(sports_list.get(position), "mipmap", getActivity().getPackageName());
                final String stickerName = sports_list.get(position);
                holder.iv_emoji.setImageDrawable(assetsUtil.getSticker(stickerName));
                holder.rl_emoji.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener is cleared in onDetach, so a late tap does nothing instead
                        // of throwing.
                        if (onStickerClickListener != null) {
                            onStickerClickListener.onStickerClick(stickerName, resourceId);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return sports_list.size();
            }
        });
        return view;
    }

    /**
     * The order of the adds is the grid order, for example sport_12 through sport_17 come before
     * sport_1.
     */
    private void setstickers() {
        sports_list = new ArrayList<>();
        sports_list.add("sport_12");
        sports_list.add("sport_13");
        sports_list.add("sport_14");
        sports_list.add("sport_15");
        sports_list.add("sport_16");
        sports_list.add("sport_17");
        sports_list.add("sport_1");
        sports_list.add("sport_2");
        sports_list.add("sport_18");
        sports_list.add("sport_3");
        sports_list.add("sport_4");
        sports_list.add("sport_5");
        sports_list.add("sport_6");
        sports_list.add("sport_7");
        sports_list.add("sport_8");
        sports_list.add("sport_9");
        sports_list.add("sport_10");
        sports_list.add("sport_11");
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
     * Passes the current activity and a section label to the shared ShareApp instance.
     */
    private void shareLinkNow(String section) {
        ShareApp.getShareApp().shareApp(getActivity(), section);
    }
}
