/*
 * Shows a post's comments in a RecyclerView and lets the commenter or the post owner delete one
 * through the server. Each row shows a bold author name before the unescaped comment text, a
 * relative timestamp and the author's contact picture. The signed-in QuickBlox user's own full
 * name is used directly, while other users' names are looked up asynchronously. Tapping a row
 * opens a one-item dialog whose Delete choice calls the removal endpoint. On a success reply, the
 * adapter drops that item from the list it was given and animates the removal, so the caller's
 * list is the one the adapter reads and mutates.
 */
package com.tallevo.Explore.NewsFeeds.Comments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.users.model.QBUser;
import com.tallevo.Explore.NewsFeeds.Comments.GetComments.CommentsDetail;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.Utility.AppUtils;
import com.tallevo.Utility.DateLogic;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.helpers.Username;
import com.tallevo.helpers.picassso.PicassoUtil;
import com.tallevo.helpers.retrofitHelper.RetrofitClient;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.helpers.Toaster;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringEscapeUtils;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {
    private Context context;
    private List<CommentsDetail> commentsList;
    private String postOwnerId;
    private PicassoUtil picassoUtil;
    private QBUser QB_USER;
    private ProgressDialog progressDialog;
    /**
     * These are the dialog items. The click handler acts on index 0, so Delete must stay first.
     */
    private String[] more_features = {"Delete"};

    public CommentsAdapter(Context context, List<CommentsDetail> commentsList, String post_owner_id) {
        this.context = context;
        this.commentsList = commentsList;
        this.postOwnerId = post_owner_id;
        picassoUtil = new PicassoUtil(this.context);
        // Read once at construction. Rows compare its login with each comment's phone number to
        // recognise the user's own comments.
        QB_USER = SharedPrefsHelper.getInstance().getQbUser();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_comments_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CommentsDetail model = commentsList.get(position);

        if (TextUtils.equals(QB_USER.getLogin(), model.getUserPhoneNumber())) {
            String htmlString = getHtmlString(QB_USER.getFullName(),model);
            holder.tv_name.setText(Html.fromHtml(htmlString));
        } else {
            Username.setUsername(model.getUserPhoneNumber(), new StatusListener<String>() {
                @Override
                public void onSuccess(String name) {
                    String htmlString = getHtmlString(name, model);
                    holder.tv_name.setText(Html.fromHtml(htmlString));
                }
            });
        }

        // Only the date part of created, the text before the first space, is compared with today
        // at midnight. Today at midnight is obtained by formatting the current time and parsing it
        // back, which drops the time. Any failure, including a null created value, leaves date
        // null and the time label empty.
        Date date = null, todayDateWithoutTime = null;
        try {
            String comment_date = model.getCreated().split(" ")[0];
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            date = df.parse(comment_date);
            String my_todayDateWithoutTime = df.format(new Date());
            todayDateWithoutTime = df.parse(my_todayDateWithoutTime);
        } catch (Exception e) {
        }

        final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyy-MM-dd kk:mm:ss", Locale.getDefault());

        try {
            if (date == null) {
                holder.tv_comment_time.setText("");
            } else if (date.compareTo(todayDateWithoutTime) == 0) {
                DateLogic.MoresimplifyDate(
                        context,
                        dateFormatter.parse(AppUtils.convertUTCtoLocalTimeZone(model.getCreated())),
                        dateFormatter.parse(dateFormatter.format(new Date())),
                        holder.tv_comment_time
                );
            } else {
                DateLogic.simplifyDate(
                        context,
                        AppUtils.convertUTCtoLocalTimeZone(model.getCreated())
                        , holder.tv_comment_time);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        picassoUtil.setContactImage(holder.iv_comment, model.getUserPhoneNumber());
        // Only the commenter or the post owner may delete a comment
        holder.rl_comment_detail.setOnClickListener((v) -> {
            // A commenter is matched on the stored user id or on the phone number. Post ownership
            // is checked against the post_owner_id given to the constructor. Taps from anyone else
            // do nothing.
            boolean isCommenter = TextUtils.equals(model.getUserId(), (CharSequence) SharedPrefsHelper.getInstance().get("user_id"))
                    || TextUtils.equals(model.getUserPhoneNumber(), SharedPrefsHelper.getInstance().getNumber());
            boolean isPostOwner = TextUtils.equals(postOwnerId, (CharSequence) SharedPrefsHelper.getInstance().get("user_id"));

            if (isCommenter || isPostOwner) {
                new AlertDialog.Builder(context)
                        .setItems(more_features, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    // The position is read when Delete is chosen, so rows removed
                                    // earlier do not shift the target.
                                    CallDeleteCommentWebService(model.getId(), holder.getAdapterPosition());
                                }
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Reverses Java-style escapes in the stored comment, so a backslash-u sequence is shown as its
     * character. If unescapeJava throws on a malformed escape, the raw stored text is used
     * instead.
     */
    private String getHtmlString(String name, CommentsDetail model) {
        String htmlString;
        try {
            htmlString = String.format("<b>%s</b> %s", name, StringEscapeUtils.unescapeJava(model.getComment()));
        } catch (Exception e) {
            htmlString = String.format("<b>%s</b> %s", name, model.getComment());
        }
        return htmlString;
    }

    @Override
    public int getItemCount() {
        return commentsList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_name, tv_comment_time;
        CircleImageView iv_comment;
        ImageView iv_comment_of_comment_more;
        RelativeLayout rl_comment_detail;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_comment = (CircleImageView) itemView.findViewById(R.id.iv_comment);
            tv_comment_time = (TextView) itemView.findViewById(R.id.tv_comment_time);
            rl_comment_detail = (RelativeLayout) itemView.findViewById(R.id.rl_comment_detail);
        }
    }

    /**
     * Relies on showActivityIndicator having created progressDialog first, as
     * CallDeleteCommentWebService does.
     */
    private void stopStatusDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showActivityIndicator(String loadingText) {
        // A new dialog is built on each call. The user can dismiss it by tapping outside or
        // pressing back, and the request keeps running.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(loadingText);
        progressDialog.show();
        progressDialog.setCanceledOnTouchOutside(true);
        progressDialog.setCancelable(true);
    }

    /**
     * The user id here comes from the app's user preferences, not SharedPrefsHelper. The spinner
     * is stopped on both outcomes.
     */
    final void CallDeleteCommentWebService(String comment_id, final int position) {
        showActivityIndicator(context.getResources().getString(R.string.deleting_comment));
        RetrofitClient.getRetrofit().create(commentsService.class).deleteComment("RemoveData", AppUtils.getUserPrefereneces(context).getString("user_id", ""), "post_comments", comment_id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                stopStatusDialog();
                // The row is removed only when the HTTP call succeeds and the JSON msg is exactly
                // "success". Any other reply, an unreadable body, non-JSON text or a missing msg
                // key leaves the list unchanged and shows no message.
                if (response.isSuccessful()) {
                    try {
                        String responseStr = response.body().string();
                        JSONObject jsonObject = new JSONObject(responseStr);
                        String msg = jsonObject.getString("msg");
                        if (msg.equals("success")) {
                            Toaster.shortToast(ResourceUtils.getString(R.string.deleted_successfully));
                            // Removing the item from the list before notifyItemRemoved keeps
                            // getItemCount in step with the removal animation.
                            commentsList.remove(position);
                            notifyItemRemoved(position);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                stopStatusDialog();
            }
        });
    }

    /**
     * Retrofit service for the removal call. api.php is resolved against RetrofitClient's base
     * URL, and all four values are sent as query parameters rather than a form body.
     */
    public interface commentsService {
        @POST("api.php")
        Call<ResponseBody> deleteComment(
                @Query("action") String RemoveData,
                @Query("login_id") String userId,
                @Query("type") String post_comments,
                @Query("id") String post_id);
    }

}
