/*
 * Shows a fixed grid of "famous" and "saying" sticker images, five per row, and reports the tapped
 * sticker to the host activity. onAttach takes the host as the click listener and fetches the
 * shared AssetsUtil. onCreateView then fills the name list and attaches an adapter that reads that
 * list for both count and binding. onDetach clears the listener, so taps after detaching are
 * ignored, and onDestroyView detaches the adapter and drops the RecyclerView reference.
 */
package com.tallevo.Messages.ChatHistory.Emoji;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.R;
import com.tallevo.helpers.AssetsUtil;
import com.tallevo.quickBlox.qbInterfaces.OnStickerClickListener;

import java.util.ArrayList;

public class SayingEmojiFragment extends Fragment {
    private static final String TAG = SayingEmojiFragment.class.getSimpleName();
    /**
     * Static slot that getInstance fills on first use and returns on every later call.
     */
    private static SayingEmojiFragment instance;
    RecyclerView rv_emoji;
    /**
     * Sticker names in display order, rebuilt by setStickers on each onCreateView; the adapter
     * indexes it by position.
     */
    private ArrayList<String> saying_list;
    private OnStickerClickListener onStickerClickListener;
    private AssetsUtil assetsUtil;

    /**
     * Lazily creates the single fragment; every later call returns that same object rather than a
     * new one.
     */
    public static Fragment getInstance() {
        if (instance == null)
            instance = new SayingEmojiFragment();

        return instance;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnStickerClickListener, otherwise this cast throws
        // ClassCastException during attach.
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
        // Detaching the adapter lets the RecyclerView release the anonymous adapter, which holds a
        // reference to this fragment.
        if (rv_emoji != null) {
            rv_emoji.setAdapter(null);
        }
        rv_emoji = null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_saying_emoji, container, false);
        rv_emoji = view.findViewById(R.id.rv_emoji);
        // The list must exist before the adapter is attached, since getItemCount reads its size.
        setStickers();
        // Five columns: the 63 names give 12 full rows plus a last row of 3.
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
                // getIdentifier returns 0 when no mipmap of that name exists in the app package.
                // The drawable actually shown comes from AssetsUtil, and the id is only passed on
                // to the listener.
                int resourceId = getResources().getIdentifier(saying_list.get(position), "mipmap", getActivity().getPackageName());
                final String stickerName = saying_list.get(position);
                holder.iv_emoji.setImageDrawable(assetsUtil.getSticker(stickerName));
                // Each bind replaces the listener on a recycled holder, so the captured name and
                // id always match the current position.
                holder.rl_emoji.setOnClickListener(v -> {
                    // The listener is null after onDetach, and this check turns such taps into
                    // no-ops.
                    if (onStickerClickListener != null) {
                        onStickerClickListener.onStickerClick(stickerName, resourceId);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return saying_list.size();
            }
        });
        return view;
    }

    /**
     * Insertion order is the grid order and is not numeric, for example saying_54 comes right
     * after saying_6.
     */
    private void setStickers() {
        saying_list = new ArrayList<>();
        saying_list = new ArrayList<>();
        saying_list.add("famous_1");
        saying_list.add("famous_2");
        saying_list.add("famous_3");
        saying_list.add("famous_5");
        saying_list.add("famous_6");
        saying_list.add("famous_7");
        saying_list.add("famous_8");
        saying_list.add("famous_9");
        saying_list.add("famous_10");
        saying_list.add("saying_1");
        saying_list.add("saying_2");
        saying_list.add("saying_3");
        saying_list.add("saying_4");
        saying_list.add("saying_5");
        saying_list.add("saying_6");
        saying_list.add("saying_54");
        saying_list.add("saying_7");
        saying_list.add("saying_8");
        saying_list.add("saying_9");
        saying_list.add("saying_10");
        saying_list.add("saying_33");
        saying_list.add("saying_34");
        saying_list.add("saying_35");
        saying_list.add("saying_39");
        saying_list.add("saying_40");
        saying_list.add("saying_41");
        saying_list.add("saying_42");
        saying_list.add("saying_43");
        saying_list.add("saying_44");
        saying_list.add("saying_45");
        saying_list.add("saying_46");
        saying_list.add("saying_47");
        saying_list.add("saying_48");
        saying_list.add("saying_49");
        saying_list.add("saying_50");
        saying_list.add("saying_51");
        saying_list.add("saying_52");
        saying_list.add("saying_53");
        saying_list.add("saying_11");
        saying_list.add("saying_12");
        saying_list.add("saying_13");
        saying_list.add("saying_14");
        saying_list.add("saying_15");
        saying_list.add("saying_16");
        saying_list.add("saying_17");
        saying_list.add("saying_18");
        saying_list.add("saying_19");
        saying_list.add("saying_20");
        saying_list.add("saying_21");
        saying_list.add("saying_22");
        saying_list.add("saying_23");
        saying_list.add("saying_24");
        saying_list.add("saying_25");
        saying_list.add("saying_26");
        saying_list.add("saying_27");
        saying_list.add("saying_28");
        saying_list.add("saying_29");
        saying_list.add("saying_30");
        saying_list.add("saying_31");
        saying_list.add("saying_32");
        saying_list.add("saying_36");
        saying_list.add("saying_37");
        saying_list.add("saying_38");
    }


    /**
     * Caches the image view and the tappable container from custom_emoji_view so binding does not
     * look them up again.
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
