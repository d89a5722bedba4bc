package com.tallevo.Explore.NewsFeeds;

import com.google.gson.JsonObject;
import com.tallevo.Explore.NewsFeeds.GetNewsFeedsResponse.Getnewsfeeds;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public class NewsFeedsContract {
    public interface Service {
        @FormUrlEncoded
        @POST
        Call<JsonObject> likeCommentProfileUpdate_PushNotification(@Url String url, @FieldMap HashMap<String, Object> fields);

        @POST("api.php")
        Call<ResponseBody> likeUnlikePost(@Query("action") String action,
                                          @Query("user_id") String login_userId,
                                          @Query("post_id") String profile_post_id,
                                          @Query("isLike") String isLike);

        @POST("api.php")
        Call<ResponseBody> addChannel(
                @Query("action") String action,
                @Query("channel_name") String login_userId,
                @Query("channel_unique_name") String profile_post_id,
                @Query("last_message") String isLike);

        @POST("api.php")

        Call<ResponseBody> reportNewsFeed(
                @Query("action") String action,
                @Query("user_id") String user_id,
                @Query("post_id") String post_id,
                @Query("type") String report_type);

        @POST("api.php")
        Call<Getnewsfeeds> postFeed(
                @Query("action") String action,
                @Query("user_id") String login_userId,
                @Query("PageNo") String PageNo,
                @Query("limit") String limit,
                @Query("countrycode") String country_code,
                @Query("language") String languege);
    }

    public interface View {
        void showLoader();

    }

}
