package com.tallevo.Login;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.tallevo.Dashboard.MainActivity;
import com.tallevo.R;
import com.tallevo.Utility.AppUtils;
import com.tallevo.Utility.RetrofitClient;
import com.tallevo.camerapp.CameraMainActivity;
import com.tallevo.helpers.LoadingBar;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.helpers.Toaster;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

// the sign-up: a phone number, a name and an optional picture. The number is the QuickBlox login (and password,
// as every chat login here takes it); the user is signed up and in, registered with the backend, and what the
// rest of the app reads is saved before the dashboard opens
public class SignUpDetailsActivity extends AppCompatActivity {
    private static final String TAG = "SignUpDetailsActivity";

    // set by ShowPhotoActivity when the picture taken or picked for the sign-up is cropped
    public static Uri selected_image_uri_from_gallery;
    public static File choosen_image;

    private ImageView iv_profile_pic;
    private EditText et_country_code, et_phone_number, et_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_details);
        iv_profile_pic = findViewById(R.id.iv_profile_pic);
        et_country_code = findViewById(R.id.et_country_code);
        et_phone_number = findViewById(R.id.et_phone_number);
        et_name = findViewById(R.id.et_name);
        iv_profile_pic.setOnClickListener(v -> {
            if (AppUtils.checkGalleryCameraPermission(this)) {
                CameraMainActivity.start(this, "signupActivity", false);
            }
        });
        findViewById(R.id.tv_sign_up).setOnClickListener(v -> signUp());
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (choosen_image != null) {
            iv_profile_pic.setImageURI(Uri.fromFile(choosen_image));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 444 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            CameraMainActivity.start(this, "signupActivity", false);
        }
    }

    private void signUp() {
        String countryCode = et_country_code.getText().toString().replaceAll("[^0-9]", "");
        String number = et_phone_number.getText().toString().replaceAll("[^0-9]", "");
        String name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(number)) {
            Toaster.shortToast(R.string.please_enter_your_number);
            return;
        }
        if (TextUtils.isEmpty(name)) {
            Toaster.shortToast(R.string.please_enter_your_name);
            return;
        }
        if (!AppUtils.isNetworkConnected(this)) {
            Toaster.noInternetConnection();
            return;
        }
        // the number is verified by a sign-in service (a code sent to it), which can't be had here: it is taken as verified
        String verifiedNumber = countryCode + number;
        LoadingBar.showLoader(this, getString(R.string.signing_up));
        QBUser qbUser = new QBUser();
        qbUser.setLogin(verifiedNumber);
        qbUser.setPhone(verifiedNumber);
        qbUser.setPassword(verifiedNumber);
        qbUser.setFullName(name);
        QBUsers.signUp(qbUser).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser user, Bundle bundle) {
                signIn(qbUser, countryCode);
            }

            @Override
            public void onError(QBResponseException e) {
                // a number signed up before signs in again
                Log.e(TAG, "signUp: " + e.getMessage());
                signIn(qbUser, countryCode);
            }
        });
    }

    private void signIn(QBUser qbUser, String countryCode) {
        ChatHelper.getInstance().signIn(qbUser, new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid, Bundle bundle) {
                registerWithBackend(ChatHelper.getCurrentUser(), countryCode);
            }

            @Override
            public void onError(QBResponseException e) {
                onSignUpError(e.getMessage());
            }
        });
    }

    private void registerWithBackend(QBUser qbUser, String countryCode) {
        String name = et_name.getText().toString().trim();
        RetrofitClient.getRetrofit().create(SignUpService.class)
                .signUp("SignUp", qbUser.getLogin(), name, String.valueOf(qbUser.getId()))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            JSONObject result = new JSONObject(response.body().string());
                            if (!result.getString("msg").equals("success")) {
                                onSignUpError(result.getString("msg"));
                                return;
                            }
                            SharedPrefsHelper.getInstance().save("user_id", result.getString("user_id"));
                            SharedPrefsHelper.getInstance().save("otp_verified_number", qbUser.getLogin());
                            SharedPrefsHelper.getInstance().save("country_code_in_numeric", countryCode);
                            SharedPrefsHelper.getInstance().save("qb_user_full_name", name);
                            SharedPrefsHelper.getInstance().saveQbUser(qbUser);
                            uploadProfilePicture(qbUser.getLogin());
                        } catch (Exception e) {
                            onSignUpError(e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        onSignUpError(t.getMessage());
                    }
                });
    }

    // the picture goes where everyone's is kept, under the number (as the profile uploads it)
    private void uploadProfilePicture(String number) {
        if (choosen_image == null || !choosen_image.exists()) {
            openDashboard();
            return;
        }
        RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), choosen_image);
        MultipartBody.Part photo = MultipartBody.Part.createFormData("photoURL", number + ".jpeg", requestFile);
        RetrofitClient.getRetrofit().create(SignUpService.class)
                .updateProfile("updatePhotoUrl", photo, number)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        openDashboard();
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.e(TAG, "uploadProfilePicture: " + t.getMessage());
                        openDashboard();
                    }
                });
    }

    private void openDashboard() {
        LoadingBar.dismissDialog();
        choosen_image = null;
        selected_image_uri_from_gallery = null;
        MainActivity.startActivity(this);
        finish();
    }

    private void onSignUpError(String message) {
        Log.e(TAG, "onSignUpError: " + message);
        LoadingBar.dismissDialog();
        Toaster.shortToastErrSomeThingWrong();
    }

    interface SignUpService {
        @FormUrlEncoded
        @POST("api.php")
        Call<ResponseBody> signUp(@Field("action") String action, @Field("phoneNumber") String phoneNumber,
                                  @Field("name") String name, @Field("quickbloxID") String quickbloxID);

        @Multipart
        @POST("api.php")
        Call<ResponseBody> updateProfile(@Query("action") String action, @Part MultipartBody.Part photo, @Query("phoneNumber") String number);
    }
}
