/*
 * Shows one profile picture full screen in a dialog, with close and share buttons. newInstance
 * puts the image path in the arguments. onCreateView reads it back and dismisses if it is missing
 * or empty; otherwise it builds a full upload URL and loads it through PicassoUtil. Views are
 * bound with ButterKnife in onCreateView and unbound in onDestroyView.
 */
package com.tallevo.Messages.Channels.chatList;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.tallevo.R;
import com.tallevo.Utility.BitmapUtils;
import com.tallevo.helpers.Utils;
import com.tallevo.helpers.picassso.PicassoUtil;

public class ProfilePicPreview extends DialogFragment {

    private static final String IMAGE_PATH = "image_path";
    private static final String MEDIA_FILE_PATH = "http://media.example/app/uploads/";
    private static final String EXTENSION_TYPE_JPEG = ".jpeg";
    /**
     * Holds a single shared fragment: newInstance creates it once, then reuses it and replaces its
     * arguments, so every call returns the same object.
     */
    private static ProfilePicPreview instance;

    @BindView(R.id.expanded_image)
    ImageView expandedImage;
    @BindView(R.id.fl_expand_image)
    RelativeLayout flExpandImage;

    private String filePath;
    Unbinder unbinder;


    public static ProfilePicPreview newInstance(String filePath) {
        if (instance == null) {
            instance = new ProfilePicPreview();
        }

        Bundle args = new Bundle();
        args.putString(IMAGE_PATH, filePath);
        instance.setArguments(args);
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.MY_DIALOG);
    }

    /**
     * Stretches the dialog window to fill the screen in both directions, after checking that the
     * dialog and its window are not null.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_zoom_in_out_image, container, false);
        unbinder = ButterKnife.bind(this, root);
        Utils.viewVisible(flExpandImage);
        Bundle arguments = getArguments();
        // With no arguments, or an empty path, the fragment dismisses itself but still returns
        // root, because onCreateView must return a view.
        if (arguments == null) {
            dismiss();
            return root;
        }

        filePath = arguments.getString(IMAGE_PATH);
        if (TextUtils.isEmpty(filePath)) {
            dismiss();
            return root;
        }

        // Normalise to a full upload URL ending in .jpeg
        String fullImageUrl =
                filePath.startsWith(MEDIA_FILE_PATH)
                        && filePath.endsWith(EXTENSION_TYPE_JPEG) ? filePath :

                        filePath.startsWith(MEDIA_FILE_PATH)
                                && !filePath.endsWith(EXTENSION_TYPE_JPEG) ? String.format("%s" + EXTENSION_TYPE_JPEG, filePath) :

                                !filePath.startsWith(MEDIA_FILE_PATH)
                                        && filePath.endsWith(EXTENSION_TYPE_JPEG) ? String.format("%s%s", MEDIA_FILE_PATH, filePath) :

                                        String.format("%s%s" + EXTENSION_TYPE_JPEG, MEDIA_FILE_PATH, filePath);

        // The media prefix and the .jpeg suffix are added only where missing: a bare "abc" gets
        // both, "abc.jpeg" gets only the prefix, and a value that already has both is used
        // unchanged.
        new PicassoUtil(getContext()).setImage(expandedImage, fullImageUrl);
        return root;
    }

    /**
     * Tapping the image or the close icon dismisses the dialog. Share passes the displayed image
     * view to BitmapUtils with the share_image title.
     */
    @OnClick({R.id.expanded_image, R.id.iv_close, R.id.iv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.expanded_image:
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.iv_share:
                BitmapUtils.shareImage(getActivity(), expandedImage, getString(R.string.share_image));
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is assigned in onCreateView, which runs before onDestroyView in the fragment
        // lifecycle.
        unbinder.unbind();
    }
}
