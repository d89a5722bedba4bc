/*
 * Shows a five-column grid of food stickers and reports a tapped sticker to the host activity.
 * getInstance hands out a fresh fragment whenever the cached one is already added. onDestroy
 * clears the cache only while it still points at the fragment being destroyed. onAttach takes the
 * host as the listener and fetches AssetsUtil. onCreateView builds the list and an inline adapter
 * that draws each image from AssetsUtil and passes the name plus a mipmap id on tap.
 */
package com.tallevo.Messages.ChatHistory.Emoji;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.R;
import com.tallevo.helpers.AssetsUtil;
import com.tallevo.quickBlox.qbInterfaces.OnStickerClickListener;

import java.util.ArrayList;

public class FoodEmojiFragment extends Fragment {
    /**
     * Cache for getInstance; the fragment it refers to clears it in onDestroy.
     */
    private static FoodEmojiFragment instance;
    RecyclerView rv_emoji;
    private OnStickerClickListener onStickerClickListener;
    private AssetsUtil assetsUtil;
    public ArrayList<String> food_list;

    public static Fragment getInstance() {

        // A cached instance that is already added is replaced. For example, a caller asking while
        // the first one is on screen gets a new fragment rather than one that already sits in a
        // container. A cached instance that is not added is reused.
        if (instance == null || instance.isAdded()) {
            instance = new FoodEmojiFragment();
        }
        return instance;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rv_emoji = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onStickerClickListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check stops an older fragment that is being destroyed from erasing a newer
        // instance that getInstance has since cached.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host does not implement OnStickerClickListener.
        onStickerClickListener = (OnStickerClickListener) context;
        assetsUtil = AssetsUtil.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_food_emoji, container, false);
        rv_emoji = view.findViewById(R.id.rv_emoji);

        // Must precede the adapter, since getItemCount and onBindViewHolder read food_list.
        setstickers();
        // The 23 names fill four full rows of five and three cells of a fifth.
        rv_emoji.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        rv_emoji.setAdapter(new RecyclerView.Adapter<StickerHolder>() {
            @Override
            public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_emoji_view, parent, false);
                return new StickerHolder(view);
            }

            @Override
            public void onBindViewHolder(StickerHolder holder, int position) {

                // getIdentifier returns 0 if no such mipmap exists; the image still comes from
                // AssetsUtil.
                final int resourceId = getResources().getIdentifier(food_list.get(position), "mipmap", getActivity().getPackageName());
                final String stickerName = food_list.get(position);
                holder.iv_emoji.setImageDrawable(assetsUtil.getSticker(stickerName));
                // The listener field is read at tap time, so taps after onDetach are ignored.
                holder.rl_emoji.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onStickerClickListener != null) {
                            onStickerClickListener.onStickerClick(stickerName, resourceId);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return food_list.size();
            }
        });
        return view;
    }

    /**
     * food_23 is added between food_16 and food_17, so position 16 shows food_23, and food_17
     * through food_22 sit at positions 17 to 22.
     */
    private void setstickers() {
        food_list = new ArrayList<>();
        food_list.add("food_1");
        food_list.add("food_2");
        food_list.add("food_3");
        food_list.add("food_4");
        food_list.add("food_5");
        food_list.add("food_6");
        food_list.add("food_7");
        food_list.add("food_8");
        food_list.add("food_9");
        food_list.add("food_10");
        food_list.add("food_11");
        food_list.add("food_12");
        food_list.add("food_13");
        food_list.add("food_14");
        food_list.add("food_15");
        food_list.add("food_16");
        food_list.add("food_23");
        food_list.add("food_17");
        food_list.add("food_18");
        food_list.add("food_19");
        food_list.add("food_20");
        food_list.add("food_21");
        food_list.add("food_22");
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
}
