/*
 * Wraps RetrofitApi calls so callers get results through one Listener, tagged with the request
 * name given at construction. The public methods build a call, enqueue it asynchronously and route
 * the outcome. A successful HTTP status goes to a success or error callback, and a failing status
 * with a body goes to the server-error callback with the body text. A transport failure goes to
 * the error callback with the exception message. Multipart methods first turn a map into form
 * fields, writing "null" for absent values, then add files that exist as file parts.
 */
package com.tallevo.helpers.retrofitHelper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitRequest {

    private static final String TAG = "RetrofitRequest";
    /**
     * May be null; every callback checks it before calling.
     */
    private Listener listener;
    /**
     * Passed back in every callback so one listener can tell several requests apart.
     */
    private String REQUEST_NAME;
    private Context context;

    /**
     * Retrofit runs these callbacks on its callback executor, which on Android is the main thread
     * by default.
     */
    public interface Listener{
        void onRetrofitRequestSuccess(JsonObject responseObject, String REQUEST_NAME);
        void onRetrofitRequestError(String error, String REQUEST_NAME);
        void onRetrofitRequestServerError(String serverError, String REQUEST_NAME);
    }

    public RetrofitRequest(Listener listener, String REQUEST_NAME) {
        this.listener = listener;
        this.REQUEST_NAME = REQUEST_NAME;
    }

    public synchronized void postData(String url, Map<String,?> map){
        RetrofitApi retrofitApi=RetrofitClient.getRetrofit().create(RetrofitApi.class);
        retrofitApi.postData(url,new HashMap<>(map)).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    if (listener!=null)
                        listener.onRetrofitRequestSuccess(response.body(), REQUEST_NAME);
                }else {
                    // A non-2xx response without an error body triggers no callback.
                    if (response.errorBody()!=null)
                        if (listener!=null)
                            listener.onRetrofitRequestServerError(errorBodyText(response), REQUEST_NAME);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (listener!=null)
                    listener.onRetrofitRequestError(t.getMessage(),REQUEST_NAME);
            }
        });
    }

    /**
     * Expects a bare JSON primitive. A successful body is delivered as text through
     * onRetrofitRequestError, so callers read the result from that callback.
     */
    public synchronized void postData2(String url, HashMap<String,Object> map){
        RetrofitApi retrofitApi=RetrofitClient.getRetrofit().create(RetrofitApi.class);
        retrofitApi.postData2(url,map).enqueue(new Callback<JsonPrimitive>() {
            @Override
            public void onResponse(Call<JsonPrimitive> call, Response<JsonPrimitive> response) {
                if (response.isSuccessful()){
                    if (listener!=null)
                        listener.onRetrofitRequestError(response.body().toString(), REQUEST_NAME);
                }else {
                    if (response.errorBody()!=null)
                        if (listener!=null)
                            listener.onRetrofitRequestServerError(errorBodyText(response), REQUEST_NAME);
                }
            }

            @Override
            public void onFailure(Call<JsonPrimitive> call, Throwable t) {
                if (listener!=null)
                    listener.onRetrofitRequestError(t.getMessage(),REQUEST_NAME);
            }
        });
    }

    /**
     * GET counterpart of postData, with the same routing of callbacks.
     */
    public synchronized void getData(String url){
        RetrofitApi retrofitApi=RetrofitClient.getRetrofit().create(RetrofitApi.class);
        retrofitApi.getJsonData(url).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    if (listener!=null)
                        listener.onRetrofitRequestSuccess(response.body(), REQUEST_NAME);
                }else {
                    if (response.errorBody()!=null)
                        if (listener!=null)
                            listener.onRetrofitRequestServerError(errorBodyText(response), REQUEST_NAME);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (listener!=null)
                    listener.onRetrofitRequestError(t.getMessage(),REQUEST_NAME);
            }
        });
    }


    /**
     * Wraps the varargs files in a list and forwards them with the chosen field name.
     */
    public synchronized void post_MAP_MultiPartData(String url, HashMap<String,Object> jsonMap, String fieldName, File... image){
        ArrayList<File> images = new ArrayList<File>(Arrays.asList(image));
        post_MAP_MultiPartData(url, jsonMap, images, fieldName);
    }

    /**
     * Passing an empty field name makes the main overload fall back to "images[]".
     */
    public synchronized void post_MAP_MultiPartData(String url, HashMap<String,Object> jsonMap, File... image){
        ArrayList<File> images = new ArrayList<File>(Arrays.asList(image));
        post_MAP_MultiPartData(url, jsonMap, images, "");
    }


    public synchronized void post_MAP_MultiPartData(String url, HashMap<String,Object> jsonMap, ArrayList<File> images) {
        post_MAP_MultiPartData(url, jsonMap, images, "");
    }


    /**
     * Turns every map entry into a text part, with null or empty values sent as the literal
     * "null". It then attaches each existing file under fieldName, which defaults to "images[]",
     * and skips missing files without notice. For example, {name=A, bio=""} with two files gives
     * the parts name=A and bio=null plus two images[] parts.
     */
    public synchronized void post_MAP_MultiPartData(String url, HashMap<String,Object> jsonMap, ArrayList<File> images, String fieldName){
        Log.d(TAG, "post_MAP_MultiPartData() called with: url = json = [" + jsonMap + "]");

        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (Map.Entry<String,Object> entry : jsonMap.entrySet()){
            String first = null;
            String second = null;
            if(entry.getValue() != null && !TextUtils.isEmpty(entry.getValue().toString())){
                first = entry.getKey();
                second = entry.getValue().toString();
            } else {
                first = entry.getKey();
                second = "null";
            }
            builder.addFormDataPart(first,second);
        }

        // An exception while adding files is only logged, and the request is still sent with the
        // parts added so far.
        try {
            for (File image : images){
                if(image.exists()){
                    fieldName = TextUtils.isEmpty(fieldName) ? "images[]" : fieldName;
                    // Each part keeps the file's own name and is typed multipart/form-data
                    // whatever its content.
                    builder.addFormDataPart(fieldName, image.getName(),
                            okhttp3.RequestBody.create(MediaType.parse("multipart/form-data"), image));
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        MultipartBody requestBody = builder.build();

        RetrofitApi retrofitApi = RetrofitClient.getRetrofit().create(RetrofitApi.class);
        retrofitApi.postMultiPartData(url, requestBody).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    if (listener!=null)
                        listener.onRetrofitRequestSuccess(response.body(), REQUEST_NAME);
                }else {
                    if (response.errorBody()!=null)
                        if (listener!=null)
                            listener.onRetrofitRequestServerError(errorBodyText(response), REQUEST_NAME);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (listener!=null)
                    listener.onRetrofitRequestError(t.getMessage(),REQUEST_NAME);
            }
        });
    }


    /**
     * Single-file variant that posts to the fixed api.php path, with name as the upload filename
     * and key as the form field. Unlike the main overload, an empty string value is sent as it is
     * and only null becomes "null". A missing file reports an error and sends nothing.
     */
    public void post_MAP_MultiPartData(HashMap<String,Object> jsonMap,String name, String key, File image){
        Log.e(TAG, "post_MAP_MultiPartData() called with: url = json = [" + jsonMap + "]");

        MultipartBody.Builder builder=new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        for (Map.Entry<String,Object> entry : jsonMap.entrySet()){
            String first=null;
            String second=null;
            if(isNotNull(entry.getValue()))
            {
                first=entry.getKey();
                second=entry.getValue().toString();
            }else
            {
                first=entry.getKey();
                second="null" ;
            }
            builder.addFormDataPart(first,second);
        }

        // A null image throws inside this try and is only logged, so the form is still sent
        // without a file.
        try {
            if(image.exists())
            {
                builder.addFormDataPart(key,name,
                        okhttp3.RequestBody.create(MediaType.parse("multipart/form-data"),image));
            }else {
                if (listener!=null)
                    listener.onRetrofitRequestError("File not exsists",REQUEST_NAME);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        MultipartBody requestBody=builder.build();

        RetrofitApi retrofitApi=RetrofitClient.getRetrofit().create(RetrofitApi.class);
        retrofitApi.postMultiPartData(requestBody).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()){
                    if (listener!=null)
                        listener.onRetrofitRequestSuccess(response.body(), REQUEST_NAME);
                }else {
                    if (response.errorBody()!=null)
                        if (listener!=null)
                            listener.onRetrofitRequestServerError(errorBodyText(response), REQUEST_NAME);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (listener!=null)
                    listener.onRetrofitRequestError(t.getMessage(),REQUEST_NAME);
            }
        });

    }

    /**
     * Reads the error body as a string, which consumes it; if that fails, the IOException's
     * message is returned instead.
     */
    private String errorBodyText(Response<?> response){
        try {
            return response.errorBody().string();
        } catch (IOException e) {
            return e.getMessage();
        }
    }

    /**
     * Used by the single-file overload to choose between the value's text and "null".
     */
    private boolean isNotNull(Object obj){
        if (obj==null)
            return false;
        else
            return true;
    }

}
