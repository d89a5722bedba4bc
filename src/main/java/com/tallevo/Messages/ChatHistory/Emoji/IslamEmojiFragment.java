/*
 * Shows a five-column grid of Islam stickers and reports a tapped sticker to the host activity.
 * onAttach takes the host as the OnStickerClickListener and fetches AssetsUtil. onCreateView
 * builds the list and installs an inline adapter that reads it at bind time. Each cell shows an
 * AssetsUtil image and, on tap, passes the name and a same-named mipmap id. onDestroyView unhooks
 * the adapter from the grid before dropping the grid reference, and onDetach drops the listener.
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

public class IslamEmojiFragment extends Fragment {
    /**
     * Static cache that getInstance creates once and reuses afterwards.
     */
    private static IslamEmojiFragment instance;
    RecyclerView rv_emoji;
    private OnStickerClickListener onStickerClickListener;
    private AssetsUtil assetsUtil;
    public ArrayList<String> islam_list;

    public static Fragment getInstance() {
        if (instance == null) {
            instance = new IslamEmojiFragment();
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
    public void onDestroyView() {
        super.onDestroyView();
        // Unhooks the adapter, which refers back to this fragment, before the grid reference is
        // dropped; the null check covers a view that was never created.
        if (rv_emoji != null) {
            rv_emoji.setAdapter(null);
        }
        rv_emoji = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onStickerClickListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_islam_emoji, container, false);
        rv_emoji = view.findViewById(R.id.rv_emoji);

        // Runs before the adapter is set, because getItemCount and binding read islam_list.
        setstickers();
        // The 27 names fill five full rows of five plus two cells of a sixth.
        rv_emoji.setLayoutManager(new GridLayoutManager(getActivity(), 5));
        rv_emoji.setAdapter(new RecyclerView.Adapter<StickerHolder>() {
            @Override
            public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_emoji_view, parent, false);
                return new StickerHolder(view);
            }

            @Override
            public void onBindViewHolder(StickerHolder holder, int position) {
                // Resolves to 0 when no mipmap of that name exists; the image is loaded through
                // AssetsUtil either way.
                final int resourceId = getResources().getIdentifier(islam_list.get(position), "mipmap", getActivity().getPackageName());
                final String stickerName = islam_list.get(position);
                holder.iv_emoji.setImageDrawable(assetsUtil.getSticker(stickerName));
                // The listener is read when tapped, so after onDetach the tap does nothing.
                holder.rl_emoji.setOnClickListener(view1 -> {
                    if (onStickerClickListener != null) {
                        onStickerClickListener.onStickerClick(stickerName, resourceId);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return islam_list.size();
            }
        });
        return view;
    }

    /**
     * Display order is islam_13 to islam_30 at positions 0 to 17, then islam_1 at 18, islam_4 to
     * islam_7 at 19 to 22, and islam_9 to islam_12 at 23 to 26. islam_2, islam_3 and islam_8 are
     * not in the list.
     */
    private void setstickers() {
        islam_list = new ArrayList<>();
        islam_list.add("islam_13");
        islam_list.add("islam_14");
        islam_list.add("islam_15");
        islam_list.add("islam_16");
        islam_list.add("islam_17");
        islam_list.add("islam_18");
        islam_list.add("islam_19");
        islam_list.add("islam_20");
        islam_list.add("islam_21");
        islam_list.add("islam_22");
        islam_list.add("islam_23");
        islam_list.add("islam_24");
        islam_list.add("islam_25");
        islam_list.add("islam_26");
        islam_list.add("islam_27");
        islam_list.add("islam_28");
        islam_list.add("islam_29");
        islam_list.add("islam_30");


        islam_list.add("islam_1");

        islam_list.add("islam_4");
        islam_list.add("islam_5");
        islam_list.add("islam_6");
        islam_list.add("islam_7");
        islam_list.add("islam_9");
        islam_list.add("islam_10");
        islam_list.add("islam_11");
        islam_list.add("islam_12");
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
