package com.tallevo.Explore;

import android.graphics.Bitmap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quickblox.users.model.QBUser;
import com.tallevo.TestSupport;
import com.tallevo.quickBlox.SharedPrefsHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

// What the Explore tests share besides TestSupport: the user signed in on this phone, and what other users' phones
// send to the backend (a post, a like with its notification), as plain HTTP through the stand-in's proxy
public final class ExploreBackend extends TestSupport {

    private static final OkHttpClient HTTP = new OkHttpClient();

    private ExploreBackend() {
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
    public static String postImage(String userId, String caption) {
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
        return firstPostSeenBy(userId).get("id").getAsString();
    }

    /** The newest post of the feed the user sees. */
    public static JsonObject firstPostSeenBy(String userId) {
        return api("action=GetPosts&user_id=" + userId + "&PageNo=1&limit=10").getAsJsonArray("post_details").get(0).getAsJsonObject();
    }

    /** One api.php call with its query, answered as JSON. */
    public static JsonObject api(String query) {
        return post("http://backend.example/service-app/api.php?" + query, new FormBody.Builder().build());
    }

    /** A form post, as RetrofitRequest.postData sends one. */
    public static JsonObject form(String url, String... namesAndValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < namesAndValues.length; i += 2) form.add(namesAndValues[i], namesAndValues[i + 1]);
        return post(url, form.build());
    }

    private static JsonObject post(String url, RequestBody body) {
        try (Response response = HTTP.newCall(new Request.Builder().url(url).post(body).build()).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
