/*
 * Shows the media paths passed in as arguments in a swipeable pager with a horizontal thumbnail
 * strip, and lets the user caption, remove and send them. Both adapters are given the same models
 * list, so a change to it shows in both once they are notified. The EditText holds only the
 * current page's caption, so addCaption must run before currentPosition changes, or before
 * sending, to write the typed text back to the page being left. On send, the host activity, which
 * must implement CustomGalleryListener, receives an ordered map from path to caption.
 */
package com.tallevo.Messages.ChatHistory.CustomGallery.mediaPreview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.tallevo.Messages.qb_msgs.listeners.CustomGalleryListener;
import com.tallevo.R;
import com.tallevo.helpers.Utils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatMediaPreviewFragment extends Fragment implements IMediaPreview, View.OnClickListener {

    private static final String MEDIA = "media";
    private ViewPager viewPager;
    private VPAdapter vpAdapter;
    private RecyclerView rvMediaList;
    private PreviewRVAdapter rvAdapter;
    private List<PCM> models;
    private EditText etCaption;
    private int currentPosition = 0;
    private Context ctx;
    private List<String> media;
    /**
     * Copied from media in onCreate; every other step in this class reads models instead.
     */
    private List<String> mediaList;
    private CustomGalleryListener listener;
    /**
     * LinkedHashMap keeps the order in which sendMedia puts entries, so the listener sees paths in
     * pager order; a repeated path collapses to one entry holding the later caption.
     */
    private Map<String, String> mapCaption;

    /**
     * The list is copied into an ArrayList because Bundle.putSerializable needs a Serializable
     * value.
     */
    public static ChatMediaPreviewFragment newInstance(List<String> mediaList) {
        Bundle args = new Bundle();
        args.putSerializable(MEDIA, new ArrayList<>(mediaList));
        ChatMediaPreviewFragment fragment = new ChatMediaPreviewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ctx = context;
        // The cast throws ClassCastException if the host context does not implement
        // CustomGalleryListener.
        listener = (CustomGalleryListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // models is built only when the media argument is present, so the fragment has to be
        // created through newInstance before its views are set up.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey(MEDIA)) {
                media = (List<String>) bundle.getSerializable(MEDIA);
                mediaList = new ArrayList<>(media);
                mapCaption = new LinkedHashMap<>();
                setupCaptionMetaData();
            }
        }
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_preview_selected_images, container, false);
        // initViews runs first because both setup methods use the views it finds, and both
        // adapters get the same models instance.
        initViews(v);
        setUpMediaList();
        setUpViewPager();
        Utils.hideSoftKeyboard((Activity) ctx);
        return v;
    }

    private void setupCaptionMetaData() {
        models = new ArrayList<>();
        // Each item starts with an empty caption, so an item never captioned is sent with "".
        for (int i = 0; i < media.size(); i++) models.add(i, new PCM(media.get(i), ""));
    }

    private void setUpViewPager() {
        vpAdapter = new VPAdapter(getChildFragmentManager(), ctx, models);
        viewPager.setAdapter(vpAdapter);
        viewPager.setOnPageChangeListener(new SwipeListener());
    }

    private void setUpMediaList() {
        rvMediaList.setLayoutManager(new LinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false));
        rvAdapter = new PreviewRVAdapter(ctx, models, this);
        rvMediaList.setAdapter(rvAdapter);
    }

    private void initViews(View v) {
        FrameLayout llRoot = v.findViewById(R.id.llRoot);
        // Setting a click listener, even a null one, marks the root clickable, so taps on empty
        // areas are consumed instead of reaching views behind this fragment.
        llRoot.setOnTouchListener(null);
        llRoot.setOnClickListener(null);
        viewPager = v.findViewById(R.id.vpMediaPreview);
        rvMediaList = v.findViewById(R.id.rvMediaList);
        etCaption = v.findViewById(R.id.etCaption);
        etCaption.addTextChangedListener(textWatcher);
        v.findViewById(R.id.tvBack).setOnClickListener(this);
        v.findViewById(R.id.tvSend).setOnClickListener(this);
        v.findViewById(R.id.ivMediaPreviewRemove).setOnClickListener(this);
        v.findViewById(R.id.ivAddMessage).setOnClickListener(this);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * Order matters: the text is saved to the old index before currentPosition moves. Example: on
     * page 0 the user types "hi" and swipes to 1, so models[0] gets "hi", the strip highlights 1
     * and the EditText shows models[1]'s caption.
     */
    @Override
    public void onSwipeViewPager(int position) {
        addCaption();
        currentPosition = position;
        rvMediaList.scrollToPosition(currentPosition);
        setHolder(currentPosition);
        setCaptionToEditText();
    }

    private void setCaptionToEditText() {
        // After a removal currentPosition can equal models.size(), so this guard avoids an
        // IndexOutOfBoundsException.
        if (currentPosition >= models.size()) return;
        String caption = models.get(currentPosition).getCaption();
        etCaption.setText(caption);
    }

    /**
     * When the page actually changes, setCurrentItem fires onPageSelected, which saves the caption
     * through onSwipeViewPager; the highlight is also set here directly.
     */
    @Override
    public void onSelectRV_Adapter(int position) {
        viewPager.setCurrentItem(position);
        setHolder(position);
    }

    private void setHolder(int position) {
        rvAdapter.setSelectedPosition(position);
    }

    /**
     * Back pops one back-stack entry, while send pops them all.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvBack:
                goBack(false);
                break;
            case R.id.tvSend:
                sendMedia();
                break;
            case R.id.ivMediaPreviewRemove:
                removeCurrentPositionMedia();
                break;
        }
    }

    private void sendMedia() {
        // Saves the caption still in the EditText before the map is built, so the current page's
        // latest text is included.
        addCaption();
        Utils.hideSoftKeyboard(getActivity());
        for (PCM model : models) mapCaption.put(model.getUrl(), model.getCaption());
        if (listener != null) listener.onMediaItemSelected(this.mapCaption);
        goBack(true);
    }

    private void addCaption() {
        if (currentPosition >= models.size())
            return;
        String caption = etCaption.getText().toString().trim();
        String url = models.get(currentPosition).getUrl();
        // The entry is replaced with a new PCM rather than mutated, and the text is trimmed, so "
        // hi " is stored as "hi".
        models.set(currentPosition, new PCM(url, caption));
    }

    private void goBack(boolean isSend) {
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the back stack.
        if (isSend) getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        else getFragmentManager().popBackStack();
    }

    /**
     * Removes the item at currentPosition from the shared list and rebuilds both views; the
     * caption of whatever item now sits at that index is loaded, and an empty list closes the
     * preview. Example: with 3 items on index 2, removal leaves size 2, so the guard in
     * setCaptionToEditText skips loading.
     */
    private void removeCurrentPositionMedia() {
        boolean isLastPosition = (models.size() == currentPosition - 1);
        models.remove(currentPosition);
        vpAdapter.notifyDataSetChanged();
        rvAdapter.notifyDataSetChanged();
        if (!isLastPosition) setCaptionToEditText();
        if (models.size() <= 0) goBack(false);
    }

    /**
     * Pairs a media path with its caption; both adapters read these through the shared list.
     */
    class PCM {
        String url;
        String caption;

        public PCM(String url, String caption) {
            this.url = url;
            this.caption = caption;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getCaption() {
            return caption;
        }

        public void setCaption(String caption) {
            this.caption = caption;
        }
    }

    /**
     * Overrides onPageSelected without calling super, so page selections are not logged, but
     * scroll and state events still are.
     */
    private class SwipeListener extends ViewPagerSwipeListener {
        @Override
        public void onPageSelected(int position) {
            onSwipeViewPager(position);
        }
    }
}
