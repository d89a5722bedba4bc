/*
 * Declares the Retrofit endpoints used by the helpers and returns Gson trees for most calls. Most
 * methods take their URL per call through @Url, while two target fixed relative paths resolved
 * against the client's base URL. Form posts send a map as url-encoded fields, and multipart posts
 * take a body that the caller has already built.
 */
package com.tallevo.helpers.retrofitHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface RetrofitApi {

    @GET
    Call<JsonObject> getJsonData(@Url String url);

    @GET
    Call<JsonArray> getJsonArrayData(@Url String url);

    @FormUrlEncoded
    @POST
    Call<JsonObject> postData(@Url String url, @FieldMap HashMap<String,Object> map);

    @POST
    Call<JsonObject> postData(@Url String url);

    @FormUrlEncoded
    @POST
    Call<JsonPrimitive> postData2(@Url String url, @FieldMap HashMap<String,Object> map);

    @POST
    Call<JSONObject> postJSON(@Url String url, @Body JSONObject jsonObject);

    /**
     * The relative path resolves against the base URL configured in RetrofitClient.
     */
    @POST("api.php")
    Call<JsonObject> postMultiPartData(@Body RequestBody file);

    @POST
    Call<JsonObject> postMultiPartData(@Url String url, @Body RequestBody file);

    @GET("Message.json")
    Call<JsonObject> getUser(@QueryMap Map<String, String> parameters);

}
