package com.tallevo.Explore.NewsFeeds.Comments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.core.helper.StringifyArrayList;
import com.quickblox.messages.QBPushNotifications;
import com.quickblox.messages.model.QBEvent;
import com.tallevo.Explore.NewsFeeds.Comments.GetComments.CommentsDetail;
import com.tallevo.Explore.NewsFeeds.Comments.GetComments.CommentsDetailDoa;
import com.tallevo.Explore.NewsFeeds.Comments.GetComments.GetCommentsResult;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.threads.DefaultExecutorSupplier;
import com.tallevo.R;
import com.tallevo.Utility.AppUtils;
import com.tallevo.helpers.retrofitHelper.RetrofitClient;
import com.tallevo.helpers.retrofitHelper.RetrofitRequest;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.helpers.Toaster;
import com.tallevo.quickBlox.qbInterfaces.Cons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.POST;
import retrofit2.http.Query;

// A post's comments, opened from the feed (for a result: the new count) and from a notified post:
// lists them (Room first, then the backend), adds one and tells the post's owner; CommentsAdapter deletes
public class CommentsActivity extends AppCompatActivity {

    private static final String TAG = "CommentsActivity";
    private ImageView iv_back_comments, iv_send_comment;
    private RecyclerView rv_comments;
    private EditText et_comment;
    private CommentsAdapter mAdapter;
    private List<CommentsDetail> comments;
    private CommentsDetailDoa commentsDoa;
    private String postId, postNumber, postFile, postQuickbloxId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);

        postId = getIntent().getStringExtra("clicked_post_id");
        postNumber = getIntent().getStringExtra(AppUtils.CLICKED_POST_NUMBER);
        postFile = getIntent().getStringExtra("clicked_post_file");
        postQuickbloxId = getIntent().getStringExtra("qb_id");

        iv_back_comments = findViewById(R.id.iv_back_comments);
        rv_comments = findViewById(R.id.rv_comments);
        et_comment = findViewById(R.id.et_comment);
        iv_send_comment = findViewById(R.id.iv_send_comment);

        comments = new ArrayList<>();
        mAdapter = new CommentsAdapter(this, comments, getIntent().getStringExtra("post_onwer_id"));
        rv_comments.setLayoutManager(new LinearLayoutManager(this));
        rv_comments.setAdapter(mAdapter);

        commentsDoa = TallevoDatabase.getInstance(this).commentsDetailDoa();
        getCommentsFromDatabase();

        iv_back_comments.setOnClickListener(view -> onBackPressed());
        iv_send_comment.setOnClickListener(view -> addComment());
    }

    // the comments kept from the last visit, then the backend's
    private void getCommentsFromDatabase() {
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            List<CommentsDetail> saved = commentsDoa.findAll(postId);
            runOnUiThread(() -> {
                comments.addAll(saved);
                mAdapter.notifyDataSetChanged();
                if (AppUtils.isNetworkConnected(this)) {
                    webServiceGetComments();
                } else {
                    Toaster.shortToast(R.string.no_internet_connection);
                }
            });
        });
    }

    private void webServiceGetComments() {
        RetrofitClient.getRetrofit().create(CommentsService.class).getComments("GetComments", postId)
                .enqueue(new Callback<GetCommentsResult>() {
                    @Override
                    public void onResponse(Call<GetCommentsResult> call, Response<GetCommentsResult> response) {
                        if (response.isSuccessful() && response.body() != null
                                && TextUtils.equals(response.body().getMsg(), "success")) {
                            List<CommentsDetail> fresh = response.body().getData() == null
                                    ? new ArrayList<>() : response.body().getData();
                            comments.clear();
                            comments.addAll(fresh);
                            mAdapter.notifyDataSetChanged();
                            saveCommentsInDatabase(fresh);
                        }
                    }

                    @Override
                    public void onFailure(Call<GetCommentsResult> call, Throwable t) {
                        Log.e(TAG, "webServiceGetComments-> onFailure: " + t.getMessage());
                    }
                });
    }

    private void saveCommentsInDatabase(List<CommentsDetail> fresh) {
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            for (CommentsDetail old : commentsDoa.findAll(postId)) {
                commentsDoa.delete(old);
            }
            commentsDoa.saveAll(fresh);
        });
    }

    private void addComment() {
        String comment = et_comment.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) return;
        if (!AppUtils.isNetworkConnected(this)) {
            Toaster.shortToast(R.string.no_internet_connection);
            return;
        }
        iv_send_comment.setEnabled(false);
        RetrofitClient.getRetrofit().create(CommentsService.class).addComment("AddComment",
                        AppUtils.getUserPrefereneces(this).getString("user_id", ""), postId,
                        StringEscapeUtils.escapeJava(comment))
                .enqueue(new Callback<GetCommentsResult>() {
                    @Override
                    public void onResponse(Call<GetCommentsResult> call, Response<GetCommentsResult> response) {
                        iv_send_comment.setEnabled(true);
                        if (response.isSuccessful() && response.body() != null
                                && TextUtils.equals(response.body().getMsg(), "success")
                                && response.body().getData() != null) {
                            List<CommentsDetail> added = response.body().getData();
                            et_comment.setText("");
                            AppUtils.hideSoftKeyboard(CommentsActivity.this);
                            comments.addAll(added);
                            mAdapter.notifyItemRangeInserted(comments.size() - added.size(), added.size());
                            rv_comments.scrollToPosition(comments.size() - 1);
                            DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> commentsDoa.saveAll(added));
                            sendCommentDetailToServer(comment);
                            sendCommentPushNotification(comment);
                        } else {
                            Toaster.shortToast(R.string.err_something_went_wrong);
                        }
                    }

                    @Override
                    public void onFailure(Call<GetCommentsResult> call, Throwable t) {
                        iv_send_comment.setEnabled(true);
                        Toaster.shortToast(R.string.err_something_went_wrong);
                    }
                });
    }

    private boolean isMyPost() {
        return TextUtils.equals(postNumber, SharedPrefsHelper.getInstance().getQbUser().getLogin());
    }

    // the post's owner finds the comment among the notifications (getAllNotifications)
    private void sendCommentDetailToServer(String comment) {
        if (isMyPost()) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("identity", "test" + postNumber);
        params.put("title", "Post Comment");
        params.put("message", "Post Comment");
        params.put("FromNumber", SharedPrefsHelper.getInstance().getQbUser().getLogin());
        params.put("ToNumber", postNumber);
        params.put("flag", "comment");
        params.put("post_id", postId);
        params.put("postImageUrl", postFile);
        params.put("comment", comment);
        params.put("pushsid", "yyy");

        new RetrofitRequest(new RetrofitRequest.Listener() {
            @Override
            public void onRetrofitRequestSuccess(JsonObject response, String REQUEST_NAME) {
                Log.e(TAG, "sendCommentDetailToServer->Success: " + response);
            }

            @Override
            public void onRetrofitRequestError(String error, String REQUEST_NAME) {
                Log.e(TAG, "sendCommentDetailToServer->Error: " + error);
            }

            @Override
            public void onRetrofitRequestServerError(String error, String REQUEST_NAME) {
                Log.e(TAG, "sendCommentDetailToServer->ServerError: " + error);
            }
        }, "PostCommentNotifcations").postData("http://media.example/app/twiliovideo/CommonPushNotifications.php", params);
    }

    // and a push on the owner's device, when the post came with its owner's QuickBlox id
    private void sendCommentPushNotification(String comment) {
        if (isMyPost() || TextUtils.isEmpty(postQuickbloxId) || !TextUtils.isDigitsOnly(postQuickbloxId)) return;
        String myNumber = SharedPrefsHelper.getInstance().getQbUser().getLogin();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("post_id", postId);
            jsonObject.put("postImageUrl", postFile);
            jsonObject.put("comment", comment);
            jsonObject.put("title", "Post Comment");
            jsonObject.put("message", "Post Comment");
            jsonObject.put("identity", postNumber);
            jsonObject.put("FromNumber", myNumber);
            jsonObject.put("ToNumber", postNumber);
            jsonObject.put("flag", "comment");
            jsonObject.put("ios_badge", "1");
            jsonObject.put("ios_sound", "default");
            jsonObject.put("ios_mutable_content", "1");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        StringifyArrayList<Integer> userIds = new StringifyArrayList<>();
        userIds.add(Integer.valueOf(postQuickbloxId));

        QBEvent qbEvent = new QBEvent();
        qbEvent.setUserIds(userIds);
        qbEvent.setEnvironment(Cons.QB_NOTIFICATION_ENVIRONMENT);
        qbEvent.setNotificationType(Cons.QB_NOTIFICATION_TYPE);
        qbEvent.setMessage(jsonObject.toString());

        QBPushNotifications.createEvent(qbEvent).performAsync(new QBEntityCallback<QBEvent>() {
            @Override
            public void onSuccess(QBEvent event, Bundle args) {
                Log.e(TAG, "sendCommentPushNotification-> onSuccess: " + event);
            }

            @Override
            public void onError(QBResponseException error) {
                Log.e(TAG, "sendCommentPushNotification-> onError: " + error);
            }
        });
    }

    // the feed reads the count from the result (NewsFeedsFragment.onActivityResult) and from the prefs (onResume)
    @Override
    public void onBackPressed() {
        SharedPrefsHelper.getInstance().save("newsfeed_comments_count", comments.size());
        setResult(RESULT_OK, new Intent().putExtra("newsfeed_comment_count", comments.size()));
        super.onBackPressed();
    }

    public interface CommentsService {

        @POST("api.php")
        Call<GetCommentsResult> getComments(
                @Query("action") String action,
                @Query("post_id") String postId);

        @POST("api.php")
        Call<GetCommentsResult> addComment(
                @Query("action") String action,
                @Query("user_id") String userId,
                @Query("post_id") String postId,
                @Query("comment") String comment);
    }
}
