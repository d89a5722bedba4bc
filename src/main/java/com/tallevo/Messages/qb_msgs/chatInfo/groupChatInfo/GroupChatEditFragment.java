/*
 * Lets the user rename a group chat and change its photo, then pushes the change to the chat
 * service. onCreateView reads the QBChatDialog from the arguments, fills in the name and image,
 * and wires up the icon, save and back views. Tapping the icon offers camera or gallery; each
 * result writes a scaled image to choosen_image and sets isImageUpdating. Save uploads that file
 * under fullImageName before calling updateDialog, or calls updateDialog directly when only the
 * name changed, or simply leaves. On success, updateDialog stores the dialog locally, broadcasts
 * the new name and photo, reports back to the target fragment and pops itself.
 */
package com.tallevo.Messages.qb_msgs.chatInfo.groupChatInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.tallevo.Messages.Channels.chatList.db.DialogTransformUtils;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.R;
import com.tallevo.Utility.AppUtils;
import com.tallevo.helpers.LoadingBar;
import com.tallevo.helpers.picassso.PicassoUtil;
import com.tallevo.helpers.retrofitHelper.RetrofitRequest;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.quickBlox.helpers.Toaster;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Objects;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public class GroupChatEditFragment extends Fragment implements View.OnClickListener {

    private static final int REQUEST_CAMERA = 1000;
    private static final int REQUEST_GALLERY = 1001;
    private Context context;
    private EditText etGroupName;
    private CircleImageView cvGroupIcon;
    private QBChatDialog chatDialog;
    private ImageView ivBack;
    private TextView tvSave;
    private PicassoUtil picassoUtil;
    /**
     * Set by the camera or gallery result and uploaded on save. It holds whichever image was
     * picked last.
     */
    private File choosen_image = null;
    private String image_file_name, fullImageName;
    /**
     * True once a camera or gallery result arrives. It is reset only when the gallery path cannot
     * be resolved.
     */
    private boolean isImageUpdating = false;

    public static GroupChatEditFragment getInstance(QBChatDialog chatDialog) {
        GroupChatEditFragment chatEditFragment = new GroupChatEditFragment();
        Bundle bundle = new Bundle();
        // The dialog is passed as a Serializable under the key onCreateView reads back.
        bundle.putSerializable("QB_CHAT_DIALOG", chatDialog);
        chatEditFragment.setArguments(bundle);
        return chatEditFragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_chat_edit, container, false);

        Bundle arguments = getArguments();
        if (arguments == null) onBackPressed();

        // Any exception while wiring the views is swallowed, so the fragment can show with
        // listeners missing.
        try {
            cvGroupIcon = view.findViewById(R.id.cv_group_icon);
            etGroupName = view.findViewById(R.id.et_group_name);
            etGroupName.requestFocus();
            tvSave = view.findViewById(R.id.tv_save);
            picassoUtil = new PicassoUtil(getActivity());
            view.findViewById(R.id.tv_back).setOnClickListener(this);

            chatDialog = (QBChatDialog) arguments.getSerializable("QB_CHAT_DIALOG");
            if (chatDialog == null) {
                onBackPressed();
            }

            if (!TextUtils.isEmpty(chatDialog.getPhoto())) {
                picassoUtil.setGroupChatImage(cvGroupIcon, chatDialog.getPhoto());
            }

            etGroupName.setText(!TextUtils.isEmpty(chatDialog.getName()) ? chatDialog.getName() : "");

            cvGroupIcon.setOnClickListener(selectImage);
            // Both names are fixed once per view creation from the current millis. The dialog
            // photo gets the bare name, while the upload target adds a fixed base and ".jpeg".
            image_file_name = String.format("groupChat%s", System.currentTimeMillis());
            fullImageName = String.format("%s%s.jpeg", "http://media.example/app/uploads/", image_file_name);
            tvSave.setOnClickListener(updateGroupDetails);
        } catch (Exception ignored) {
        }
        return view;
    }

    private void onBackPressed() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        } else if (getFragmentManager() != null) {
            getFragmentManager().popBackStack();
        }
    }

    private View.OnClickListener updateGroupDetails = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean isUpdatedData = false;
            // A blank or whitespace-only name is ignored rather than saved, and an unchanged name
            // does not count as an update.
            if (!TextUtils.isEmpty(etGroupName.getText().toString().trim())) {
                if (!Objects.equals(chatDialog.getName(), etGroupName.getText().toString().trim())) {
                    isUpdatedData = true;
                    chatDialog.setName(etGroupName.getText().toString().trim());
                }
            }

            if (isImageUpdating) {
                // The new photo name is set on the dialog before the upload, so a failed upload
                // still leaves it on the in-memory object.
                chatDialog.setPhoto(image_file_name);
                LoadingBar.showLoader(getActivity(), getString(R.string.updating));
                ChatHelper.uploadGroupImageToLocalServer(choosen_image, fullImageName, new RetrofitRequest.Listener() {
                    @Override
                    public void onRetrofitRequestSuccess(JsonObject response, String message) {
                        // The loader shown above stays up until updateDialog's callback dismisses
                        // it.
                        updateDialog();
                    }

                    @Override
                    public void onRetrofitRequestError(String message, String data) {
                        LoadingBar.dismissDialog();
                        Toaster.shortToastErrSomeThingWrong();
                    }

                    @Override
                    public void onRetrofitRequestServerError(String message, String data) {
                        LoadingBar.dismissDialog();
                        Toaster.shortToastErrSomeThingWrong();
                    }
                });
            } else {
                if (!isImageUpdating && isUpdatedData) {
                    LoadingBar.showLoader(getActivity(), getString(R.string.updating));
                    updateDialog();
                } else {
                    // Nothing changed, so the screen closes without calling the server.
                    onBackPressed();
                }
            }
        }
    };

    private void updateDialog() {
        ChatHelper.getInstance().updateDialog(chatDialog, new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog dialog, Bundle args) {
                LoadingBar.dismissDialog();
                try {
                    if (dialog != null) {
                        // Each save starts a new single-thread executor, so the database write
                        // runs off the calling thread.
                        Executors.newSingleThreadExecutor().execute(() -> TallevoDatabase.getInstance(getContext()).qbDialogDao().save(DialogTransformUtils.createLocalDialog(dialog)));

                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("qb_dialog_id", dialog.getDialogId());
                        // Missing photo or name is sent as an empty string, so receivers always
                        // find all three keys.
                        jsonObject.put("qb_group_image", TextUtils.isEmpty(dialog.getPhoto()) ? "" : dialog.getPhoto());
                        jsonObject.put("qb_group_name", !TextUtils.isEmpty(dialog.getName()) ? dialog.getName() : "");

                        // broadcast to update ui
                        Intent intent = new Intent("com.tallevo.broadcast_dialog_update.local");
                        intent.putExtra("QB_CHAT_DIALOG", jsonObject.toString());
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                        // The intent only carries the dialog id to the target fragment's
                        // onActivityResult. A target fragment must have been set; otherwise the
                        // catch below backs out instead.
                        Intent dialogIntent = new Intent(getContext(), GroupChatInfoFragment.class);
                        dialogIntent.putExtra("QB_CHAT_DIALOG", dialog.getDialogId());
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, dialogIntent);

                        getFragmentManager().popBackStack();
                    } else {
                        Toaster.shortToast(R.string.err_something_went_wrong);
                        onBackPressed();
                    }
                } catch (Exception ignored) {
                    onBackPressed();
                }
            }

            @Override
            public void onError(QBResponseException e) {
                LoadingBar.dismissDialog();
                Toaster.shortToast(R.string.err_something_went_wrong);
                onBackPressed();
            }
        });
    }

    private View.OnClickListener selectImage = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
            alertDialog.setTitle(R.string.capture);
            final ArrayAdapter<String> dialogItems = new ArrayAdapter<>(getContext(), android.R.layout.select_dialog_item);
            dialogItems.add(getString(R.string.camera));
            dialogItems.add(getString(R.string.gallery));
            alertDialog.setNegativeButton(getString(R.string.cancel), (dialog, id) -> dialog.dismiss());
            // Without the camera or gallery permission, picking an item does nothing beyond
            // closing the list.
            alertDialog.setAdapter(dialogItems, (dialog, x) -> {
                String item = dialogItems.getItem(x);
                boolean hasPermission = AppUtils.checkGalleryCameraPermission(getContext());
                if (item.equals(getString(R.string.camera))) {
                    if (hasPermission) cameraIntent();
                } else {
                    if (hasPermission) {
                        try {
                            galleryIntent();
                        } catch (Exception ignored) {
                        }
                    }
                }
            });
            alertDialog.show();
        }
    };

    private void cameraIntent() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void galleryIntent() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select File"), REQUEST_GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, and the previously picked image, if any, stays in place.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_GALLERY) {
                isImageUpdating = true;
                // The flag is set before decoding; decodeSelectedImage clears it if the path
                // cannot be resolved.
                onSelectFromGalleryResult(data);
            } else if (requestCode == REQUEST_CAMERA) {
                isImageUpdating = true;
                onCaptureImageResult(data);
            }
        }
    }

    private void onSelectFromGalleryResult(Intent data) {
        Uri selectedImage = data.getData();
        cvGroupIcon.setImageURI(selectedImage);
        decodeSelectedImage(selectedImage);
    }

    private void decodeSelectedImage(Uri selectedImage) {
        final String[] filePath = {MediaStore.Images.Media.DATA};
        // Asks MediaStore for the DATA column to turn the content URI into a file path for
        // BitmapFactory.
        Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePath, null, null, null);
        cursor.moveToFirst();
        String imagePath = cursor.getString(cursor.getColumnIndex(filePath[0]));
        if (imagePath == null) {
            cursor.close();
            isImageUpdating = false;
            Toaster.shortToastErrSomeThingWrong();
            return;
        }
        File destination = new File(imagePath);
        String name = destination.getName();
        cursor.close();
        // The gallery copy is named from the current millis, not from image_file_name.
        decodeFile(imagePath, String.format("%s.jpeg", System.currentTimeMillis()));
    }

    public void decodeFile(String path, String fileName) {

        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        // Halves both sides until each is under 1024, doubling the sample size each time. A
        // 3000x2000 image goes to 1500x1000 at scale 2, then 750x500 at scale 4.
        final int REQUIRED_SIZE = 1024;
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        while (true) {
            if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE) break;
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }

        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        // BitmapFactory uses this power of two to decode a smaller bitmap and save memory.
        o2.inSampleSize = scale;
        Bitmap bitmap = BitmapFactory.decodeFile(path, o2);

        // The result lands in the app cache directory, under the name given by the caller.
        choosen_image = new File(getActivity().getCacheDir(), fileName);
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] bitmapdata = byteArrayOutputStream.toByteArray();

            FileOutputStream fileOutputStream = new FileOutputStream(choosen_image);
            fileOutputStream.write(bitmapdata);
            fileOutputStream.flush();
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCaptureImageResult(Intent data) {
        // Without EXTRA_OUTPUT, ACTION_IMAGE_CAPTURE returns only a small thumbnail bitmap in the
        // "data" extra.
        Bitmap thumbnail = (Bitmap) data.getExtras().get("data");
        cvGroupIcon.setImageBitmap(thumbnail);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        thumbnail.compress(Bitmap.CompressFormat.PNG, 100, bytes);
        // Unlike gallery picks, the camera file goes to external storage under image_file_name.
        choosen_image = new File(Environment.getExternalStorageDirectory(), image_file_name + ".jpeg");
        try {
            choosen_image.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(choosen_image);
            fileOutputStream.write(bytes.toByteArray());
            fileOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The back view pops this fragment directly, skipping onBackPressed's activity fallback.
        if (v.getId() == R.id.tv_back)
            getFragmentManager().popBackStack();
    }
}
