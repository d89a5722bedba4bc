/*
 * Shows a fixed set of sticker images in a five-column grid. setStickers fills a list of drawable
 * names before the adapter is attached, and onBindViewHolder turns each name into a resource id at
 * bind time, so every name must match a drawable in the app package. Each grid cell is inflated
 * once and its views are cached in a holder for reuse.
 */
package com.tallevo.Messages.ChatHistory.Emoji;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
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

import java.util.ArrayList;

public class OtherEmojiFragment extends Fragment {
    RecyclerView rv_emoji;
    private AssetsUtil assetsUtil;
    private ArrayList<String> food_list;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        assetsUtil = AssetsUtil.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saying_emoji, container, false);
        rv_emoji = (RecyclerView) view.findViewById(R.id.rv_emoji);

        getArguments();

        // Must run before the adapter is set, because getItemCount and onBindViewHolder read
        // food_list and would fail while it is still null.
        setStickers();
        // With five columns, the six names fill one row of five and put one cell on a second row.
        rv_emoji.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        rv_emoji.setAdapter(new RecyclerView.Adapter<StickerHolder>() {
            @Override
            public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View emojiView = LayoutInflater.from(getContext()).inflate(R.layout.custom_emoji_view, parent, false);
                return new StickerHolder(emojiView);
            }

            @Override
            public void onBindViewHolder(StickerHolder holder, int position) {
                Resources res = getResources();
                // getIdentifier returns 0 when no drawable has that name, and getDrawable then
                // throws, so each list entry must be an exact drawable name.
                int id = res.getIdentifier(food_list.get(position), "drawable", getActivity().getPackageName());
                holder.iv_emoji.setImageDrawable(res.getDrawable(id));
                holder.rl_emoji.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

            @Override
            public int getItemCount() {
                Log.e("hhh", "getItemCount: " + food_list.size());
                // The cell count follows the list, so adding a name in setStickers adds a cell
                // without other changes.
                return food_list.size();
            }
        });
        return view;
    }

    /**
     * Builds a new list on each view creation, so the grid order is the insertion order below.
     */
    private void setStickers() {
        food_list = new ArrayList<>();
        food_list.add("drink_juice");
        food_list.add("drink_tea");
        food_list.add("food_chicken");
        food_list.add("food_pizza");
        food_list.add("food_pizzza");
        food_list.add("food_sandwich");
    }

    /**
     * Looks up the image and its clickable container once per inflated cell, so binding only swaps
     * the drawable.
     */
    class StickerHolder extends RecyclerView.ViewHolder {
        ImageView iv_emoji;
        RelativeLayout rl_emoji;

        public StickerHolder(View itemView) {
            super(itemView);
            iv_emoji = (ImageView) itemView.findViewById(R.id.iv_emoji);
            rl_emoji = itemView.findViewById(R.id.rl_emoji);
        }
    }
}
