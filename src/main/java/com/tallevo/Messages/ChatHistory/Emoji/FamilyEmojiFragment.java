/*
 * Shows a five-column grid of family stickers and reports a tapped sticker to the host activity.
 * onAttach takes the host as the OnStickerClickListener and fetches the AssetsUtil singleton.
 * onCreateView then builds the name list with setstickers and installs an inline adapter that
 * reads that list at bind time. Each cell draws its image from AssetsUtil by name and, on tap,
 * passes that name with a mipmap resource id looked up by the same name. onDetach drops the
 * listener and onDestroyView drops the grid reference.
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

public class FamilyEmojiFragment extends Fragment {
    /**
     * Shared by every getInstance call; it is created on the first request and reused afterwards,
     * since nothing here resets it.
     */
    private static FamilyEmojiFragment instance;
    RecyclerView rv_emoji;
    private static final String TAG = "FamilyEmojiFragment";
    private OnStickerClickListener onStickerClickListener;
    private AssetsUtil assetsUtil;
    public ArrayList<String> family_list;

    /**
     * Returns the same fragment object on every call once it exists.
     */
    public static FamilyEmojiFragment getInstance() {
        if (instance == null) {
            instance = new FamilyEmojiFragment();
        }
        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OnStickerClickListener, or this cast throws ClassCastException
        // when the fragment attaches.
        onStickerClickListener = (OnStickerClickListener) context;
        assetsUtil = AssetsUtil.getInstance();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Once cleared, the null check in the cell click handler turns taps into no-ops instead of
        // calling the detached host.
        onStickerClickListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rv_emoji = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_family_emoji, container, false);
        // Must run before the adapter is set, because getItemCount and onBindViewHolder read
        // family_list; it also rebuilds the list each time the view is recreated.
        setstickers();
        rv_emoji = view.findViewById(R.id.rv_emoji);
        // With five columns, the 32 names fill six full rows plus two cells of a seventh.
        rv_emoji.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        rv_emoji.setAdapter(new RecyclerView.Adapter<StickerHolder>() {
            @Override
            public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_emoji_view, parent, false);
                return new StickerHolder(view);
            }

            @Override
            public void onBindViewHolder(StickerHolder holder, int position) {

                // getIdentifier returns 0 when no mipmap has this name, so the listener can
                // receive 0 while the image still comes from AssetsUtil.
                final int resourceId = getResources().getIdentifier(family_list.get(position), "mipmap", getActivity().getPackageName());
                final String stickerName = family_list.get(position);
                holder.iv_emoji.setImageDrawable(assetsUtil.getSticker(stickerName));
                // The listener field is read when the tap happens rather than at bind time, so a
                // recycled cell reports to whichever listener is set at that moment.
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
                return family_list.size();
            }
        });
        return view;
    }

    /**
     * The order of the add calls is the display order, so position n shows family_(n+1).
     */
    private void setstickers() {
        family_list = new ArrayList<>();
        family_list.add("family_1");
        family_list.add("family_2");
        family_list.add("family_3");
        family_list.add("family_4");
        family_list.add("family_5");
        family_list.add("family_6");
        family_list.add("family_7");
        family_list.add("family_8");
        family_list.add("family_9");
        family_list.add("family_10");

        family_list.add("family_11");
        family_list.add("family_12");
        family_list.add("family_13");
        family_list.add("family_14");
        family_list.add("family_15");
        family_list.add("family_16");
        family_list.add("family_17");
        family_list.add("family_18");
        family_list.add("family_19");
        family_list.add("family_20");

        family_list.add("family_21");
        family_list.add("family_22");
        family_list.add("family_23");
        family_list.add("family_24");
        family_list.add("family_25");
        family_list.add("family_26");
        family_list.add("family_27");
        family_list.add("family_28");
        family_list.add("family_29");
        family_list.add("family_30");

        family_list.add("family_31");
        family_list.add("family_32");
    }

    /**
     * Keeps the image and the tappable container of one custom_emoji_view cell, so binding does
     * not search the view again.
     */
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
