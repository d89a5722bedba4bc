package com.tallevo.Explore;

import android.graphics.Bitmap;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quickblox.users.model.QBUser;
import com.squareup.picasso.Picasso;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.standin.BackendServer;
import com.tallevo.standin.BackendStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

// What the Explore tests share: the backend stand-in, the user signed in on this phone, and what other users'
// phones send to the backend (a post, a like with its notification), as plain HTTP through the stand-in's proxy
public final class ExploreBackend {

    private static final OkHttpClient HTTP = new OkHttpClient();

    private ExploreBackend() {
    }

    public static BackendStore start() throws IOException {
        try {
            // on a device the merged manifest's PicassoProvider gives Picasso.get() its context
            Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication()).build());
        } catch (IllegalStateException alreadySet) {
            // set by an earlier test in this sandbox
        }
        BackendServer.start();
        return BackendServer.store();
    }

    public static void signIn(String userId, String number, String name, int quickbloxId) {
        QBUser me = new QBUser(quickbloxId);
        me.setLogin(number);
        me.setFullName(name);
        SharedPrefsHelper.getInstance().saveQbUser(me);
        SharedPrefsHelper.getInstance().save("otp_verified_number", number);
        SharedPrefsHelper.getInstance().save("user_id", userId);
    }

    /** Another user's image post, as their app uploads it; returns the post's id. */
    public static String postImage(String userId, String caption) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("action", "AddPost")
                .addFormDataPart("user_id", userId)
                .addFormDataPart("type", "image")
                .addFormDataPart("caption", caption)
                .addFormDataPart("height", "30")
                .addFormDataPart("width", "40")
                .addFormDataPart("file", "photo.jpeg", RequestBody.create(MediaType.parse("image/jpeg"), jpeg.toByteArray()))
                .build();
        post("http://app.example/api/api.php", body);
        return api("action=GetPosts&user_id=" + userId + "&PageNo=1&limit=1")
                .getAsJsonArray("post_details").get(0).getAsJsonObject().get("id").getAsString();
    }

    /** One api.php call with its query, answered as JSON. */
    public static JsonObject api(String query) throws IOException {
        return post("http://backend.example/service-app/api.php?" + query, new FormBody.Builder().build());
    }

    /** A form post, as RetrofitRequest.postData sends one. */
    public static JsonObject form(String url, String... namesAndValues) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < namesAndValues.length; i += 2) form.add(namesAndValues[i], namesAndValues[i + 1]);
        return post(url, form.build());
    }

    private static JsonObject post(String url, RequestBody body) throws IOException {
        try (Response response = HTTP.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    /** Runs the main looper until the condition holds (the app's network answers come on other threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
