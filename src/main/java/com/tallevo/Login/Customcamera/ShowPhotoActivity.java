/*
 * Shows a captured or picked image in a square crop view, or hands the file to a video preview
 * fragment when its path ends in a known video suffix. Confirming the crop writes the cropped
 * bitmap to a cache file, and the "intent_from" extra then picks the next step. Sign-up gets the
 * file and URI through static fields on SignUpDetailsActivity, the profile screen gets a Retrofit
 * multipart upload, and the chat list gets a story upload. State is shared with other screens
 * through static fields on SignUpDetailsActivity, ProfileFragment and CameraMainActivity, which
 * clearItems resets on cancel or back.
 */
package com.tallevo.Login.Customcamera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.tallevo.Dashboard.MainActivity;
import com.tallevo.Login.SignUpDetailsActivity;
import com.tallevo.Messages.Channels.PhoneContacts.SelectUser;
import com.tallevo.Messages.qb_msgs.chatInfo.chatMedia.previewMedia.VideoPreviewFragment;
import com.tallevo.Profile.ProfileFragment;
import com.tallevo.R;
import com.tallevo.Utility.AppUtils;
import com.tallevo.camerapp.CameraMainActivity;
import com.tallevo.camerapp.ResultHolder;
import com.tallevo.cropper.CropImageView;
import com.tallevo.helpers.LoadingBar;
import com.tallevo.helpers.Utils;
import com.tallevo.helpers.retrofitHelper.RetrofitRequest;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.helpers.Toaster;
import com.tallevo.quickBlox.qbInterfaces.Cons;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public class ShowPhotoActivity extends AppCompatActivity
{
    private static final String TAG = "ShowPhotoActivity";
    private ImageView ivImage, iv_cancel_captured_image, iv_done_captured_image;
    private File choosen_image;
    Intent intent;
    String image_file_name;
    ProgressBar progressBar;
    Uri selectedImageUri;
    private CropImageView cropImageView;
    private String imagePath;
    private boolean fromEdit = false;

    /**
     * Empty path or origin strings are left out of the intent, but "camera_or_gallery" is set to
     * "camera" on every launch through this method.
     */
    public static void start(Context context, String intentFrom, String filePath)
    {
        Intent i = new Intent(context, ShowPhotoActivity.class);
        if (!TextUtils.isEmpty(filePath))
            i.putExtra("file_path", filePath);
        if (!TextUtils.isEmpty(intentFrom))
            i.putExtra("intent_from", intentFrom);
        i.putExtra("camera_or_gallery", "camera");
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_photo);
        selectedImageUri = null;
        intent = getIntent();
        // The flag only records that a path was passed; whether it is a video is decided
        // separately by the path suffix in isVideoUri.
        boolean isVideoPreview = false;

        if (intent.hasExtra("file_path"))
        {
            isVideoPreview = true;
            imagePath = intent.getStringExtra("file_path");
            choosen_image = new File(imagePath);
            selectedImageUri = Uri.fromFile(choosen_image);
        }

        if (isVideoPreview && isVideoUri())
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.flRootView,
                            VideoPreviewFragment.newInstance(imagePath, false),
                            VideoPreviewFragment.class.getName())
                    .commitAllowingStateLoss();
        else
        {
            initImageView();
            image_file_name = SharedPrefsHelper.getInstance().get("otp_verified_number") + ".jpeg";
            InitControls();
            try
            {
                // When the "camera_or_gallery" extra is absent, getStringExtra returns null and
                // equals throws, which the catch absorbs, so the static URI is left unchanged.
                if (intent.getStringExtra("camera_or_gallery").equals("gallery") || intent.getStringExtra("camera_or_gallery").equals("camera"))
                    SignUpDetailsActivity.selected_image_uri_from_gallery = selectedImageUri;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    private void initImageView()
    {
        cropImageView = findViewById(R.id.cropImageView);
        // A file URI from the intent takes priority; otherwise the JPEG/PNG bytes held by
        // ResultHolder are decoded, and if neither exists the view stays empty.
        if (selectedImageUri != null)
        {
            cropImageView.setImageUriAsync(selectedImageUri);
        } else if (ResultHolder.getImage() != null)
        {
            cropImageView.setImageBitmap(BitmapFactory.decodeByteArray(
                    ResultHolder.getImage(),
                    0,
                    ResultHolder.getImage().length)
            );
        }
        // Locks the crop window to 1:1, so every cropped result is square.
        cropImageView.setAspectRatio(1, 1);
        cropImageView.setFixedAspectRatio(true);
    }


    private boolean isVideoUri()
    {
        // The match uses endsWith, so it is case-sensitive and needs the exact suffix spelling in
        // Cons.VIDEO_URI_SUFFIX.
        if (TextUtils.isEmpty(imagePath)) return false;
        for (String suffix : Cons.VIDEO_URI_SUFFIX)
        {
            if (imagePath.endsWith(suffix))
                return true;
        }
        return false;
    }

    void InitControls()
    {
        iv_cancel_captured_image = findViewById(R.id.iv_cancel_captured_image);
        iv_done_captured_image = findViewById(R.id.iv_done_captured_image);
        progressBar = findViewById(R.id.progress_bar);
        iv_cancel_captured_image.setOnClickListener(view ->
        {
            clearItems();
            finish();


        });
        iv_done_captured_image.setOnClickListener(view ->
        {
            // Disabling the button stops a second tap from registering another listener and
            // starting another crop while this one is pending.
            iv_done_captured_image.setEnabled(false);
            LoadingBar.showLoader(this, "Processing image...");
            // The listener is registered before getCroppedImageAsync is called below, so the crop
            // result is delivered to this handler.
            cropImageView.setOnCropImageCompleteListener((view1, result) ->
            {
                if (result.isSuccessful())
                {
                    Bitmap bitmap = result.getBitmap();
                    File file = null;
                    try
                    {
                        file = getFileFromBitmap(bitmap);
                    } catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                    // If saving the crop fails, choosen_image and selectedImageUri keep their
                    // earlier values: the original file from "file_path", or null when the image
                    // came from ResultHolder.
                    if (file != null && file.exists())
                    {
                        choosen_image = file;
                        selectedImageUri = Uri.fromFile(choosen_image);
                    }

                    if (intent.getStringExtra("intent_from").equals("signupActivity"))
                    {
                        if (intent.getStringExtra("camera_or_gallery").equals("gallery") || intent.getStringExtra("camera_or_gallery").equals("camera"))
                            SignUpDetailsActivity.selected_image_uri_from_gallery = selectedImageUri;

                        LoadingBar.dismissDialog();
                        SignUpDetailsActivity.choosen_image = null;
                        SignUpDetailsActivity.choosen_image = choosen_image;
                        // Also closes the camera screen, if one is still open, so the user goes
                        // back past it to sign-up.
                        if (Utils.isNotNull(CameraMainActivity.activity))
                            CameraMainActivity.activity.finish();
                        finish();
                    } else if (intent.getStringExtra("intent_from").equals("profile_fragment"))
                    {
                        // The file is renamed within its own directory to the stored number plus
                        // ".jpeg". The uppercase %S conversion upper-cases that argument, which
                        // leaves digits unchanged.
                        String newPath = choosen_image.getParent();
                        File file1 = new File(String.format("%s/%S.jpeg", newPath, SharedPrefsHelper.getInstance().get("otp_verified_number")));
                        if (choosen_image.renameTo(file1))
                            updateProfilePictureWebService(file1);
                        else
                        {
                            Toaster.shortToast(R.string.image_no_available);
                            finish();
                        }


                        // This URI is published as soon as the upload is queued, before the server
                        // has answered. If no URI was set, it falls back to the original
                        // "file_path" file.
                        if (selectedImageUri != null)
                            ProfileFragment.selected_image_uri = selectedImageUri;
                        else
                            ProfileFragment.selected_image_uri = Uri.fromFile(new File(imagePath));
                    } else if (intent.getStringExtra("intent_from").equals("chat_list_fragment"))
                    {
                        try
                        {

                            String newPath = choosen_image.getParent();
                            // A millisecond timestamp gives each story file a distinct name in the
                            // same directory before the upload.
                            File file1 = new File(String.format("%s/%s.jpeg", newPath, System.currentTimeMillis()));
                            if (choosen_image.renameTo(file1))
                                uploadImageToStories(file1);
                            else
                            {
                                Toaster.shortToast(R.string.image_no_available);
                                finish();
                            }
                        } catch (Exception e)
                        {
                            Toaster.shortToast(R.string.err_something_went_wrong);
                            finish();
                        }
                    }

                } else
                {
                    // On a failed crop the loader is dismissed and the screen closes without
                    // touching any shared static field.
                    LoadingBar.dismissDialog();
                    finish();
                }
            });
            cropImageView.getCroppedImageAsync();
        });
    }

    @Override
    public void onBackPressed()
    {
        // The shared static fields are cleared after the default back handling so a half-finished
        // selection is not picked up by the calling screen.
        super.onBackPressed();
        clearItems();
    }

    /**
     * Resets every static image handoff used by this screen, so sign-up and profile see no stale
     * file or URI.
     */
    private void clearItems()
    {
        SignUpDetailsActivity.choosen_image = null;
        ProfileFragment.selected_image_uri = null;
        SignUpDetailsActivity.selected_image_uri_from_gallery = null;
    }


    /**
     * Returns null when createNewFile reports that the timestamp-named file already exists. The
     * bitmap is encoded as PNG, for which the quality value of 100 has no effect, and the bytes
     * are then written out in one block despite the ".jpeg" name.
     */
    private File getFileFromBitmap(Bitmap bitmap) throws IOException
    {
        File newFile = new File(getCacheDir(), System.currentTimeMillis() + ".jpeg");
        if (!newFile.createNewFile()) return null;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        byte[] bitmapdata = bos.toByteArray();
        //write the bytes in file
        FileOutputStream fos = new FileOutputStream(newFile);
        fos.write(bitmapdata);
        fos.flush();
        fos.close();

        return newFile;
    }

    /**
     * Posts the file as an image story through RetrofitRequest as a multipart form: the action,
     * type, user id, an empty caption and a fixed duration of "6" go as map fields, and the file
     * goes as the "file" part. A missing file closes the screen before any request is made.
     */
    private void uploadImageToStories(File file)
    {
        if (!file.exists())
        {
            Toaster.shortToast(R.string.image_no_available);
            finish();
            return;
        }

        LoadingBar.showLoader(this, getString(R.string.uploading_story));

        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put(AppUtils.action, "AddStory");
        dataMap.put("type", "image");
        dataMap.put("user_id", AppUtils.getUserPrefereneces(this).getString("user_id", ""));
        dataMap.put("caption", "");
        dataMap.put("time_duration", "6");

        new RetrofitRequest(new RetrofitRequest.Listener()
        {
            @Override
            public void onRetrofitRequestSuccess(JsonObject object, String requestIdentifier)
            {
                LoadingBar.dismissDialog();
                // Marks locally that the user has a story, then restarts MainActivity with a
                // cleared task so it becomes the only activity on the back stack.
                AppUtils.getUserPrefereneces(ShowPhotoActivity.this).edit().putBoolean("my_story_available", true).apply();
                Toaster.shortToast(R.string.story_successfully_uploaded);
                Intent intent = new Intent(ShowPhotoActivity.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();

            }

            @Override
            public void onRetrofitRequestError(String errorResponse, String requestIdentifier)
            {
                LoadingBar.dismissDialog();
                Toaster.shortToast(errorResponse);
                finish();

            }

            @Override
            public void onRetrofitRequestServerError(String errorResponse, String requestIdentifier)
            {
                LoadingBar.dismissDialog();
                Toaster.shortToast(errorResponse);
                finish();
            }
        }, "UploadImage").post_MAP_MultiPartData(dataMap, file.getName(), "file", file);
    }



    ArrayList<SelectUser> selectUsers=new ArrayList<>();
    /**
     * Builds a dedicated Retrofit client with lenient Gson and sends the file as the "photoURL"
     * multipart part typed image/jpeg. The action and the stored phone number go as query
     * parameters. A null file shows an error toast without a request or loader.
     */
    private void updateProfilePictureWebService(File file)
    {
        LoadingBar.showLoader(this, "Uploading image...");
        Gson gson = new GsonBuilder().setLenient().create();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example/story-app/")
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
        ProfileInterface profileInterface = retrofit.create(ProfileInterface.class);
        if (file != null)
        {
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), file);
            MultipartBody.Part fileToUpload = MultipartBody.Part.createFormData("photoURL", file.getName(), requestFile);
            Call<ResponseBody> userCall = profileInterface.updateProfile("updatePhotoUrl", fileToUpload, SharedPrefsHelper.getInstance().getNumber());
            userCall.enqueue(new Callback<ResponseBody>()
            {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                {
                    LoadingBar.dismissDialog();
                    // Runs for any HTTP response, successful or not: drops Picasso's cached copy
                    // of the user's picture URL and prefetches it bypassing the cache, so later
                    // loads fetch the stored picture again.
                    Picasso.get().invalidate(Cons.myPicUrl());
                    Picasso.get().load(Cons.myPicUrl()).networkPolicy(NetworkPolicy.NO_CACHE).fetch();

                    progressBar.setVisibility(View.GONE);
                    if (response.isSuccessful())
                    {
                        try
                        {
                            // string() consumes the response body, so it can be read only once; a
                            // read error lands in the catch and closes the screen.
                            Log.e("update_result", response.body().string());
                            setResult(RESULT_OK, new Intent(ShowPhotoActivity.this, CameraMainActivity.class));
                            if (Utils.isNotNull(CameraMainActivity.activity))
                                CameraMainActivity.activity.finish();
                            finish();
                        } catch (Exception e)
                        {
                            Toaster.shortToastErrSomeThingWrong();
                            finish();
                            e.printStackTrace();
                        }
                    } else
                    {
                        Toaster.shortToastErrSomeThingWrong();
                        finish();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t)
                {
                    progressBar.setVisibility(View.GONE);
                    LoadingBar.dismissDialog();
                    Toaster.shortToastErrSomeThingWrong();
                    finish();
                }
            });
        } else
        {
            Toaster.shortToastErrSomeThingWrong();
        }
    }

    /**
     * Multipart POST to "api.php" with the action and phone number sent as query parameters and
     * the photo as the only body part.
     */
    interface ProfileInterface
    {
        @Multipart
        @POST("api.php")
        Call<ResponseBody> updateProfile(@Query("action") String getBlockedList, @Part MultipartBody.Part photo, @Query("phoneNumber") String number);
    }

}
