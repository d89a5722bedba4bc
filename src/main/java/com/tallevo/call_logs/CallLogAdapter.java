/*
 * Shows call log entries in a RecyclerView, at most 50 rows, where a null entry renders as a
 * loading row and binding near the end asks an OnLoadListener for more. Each entry row picks icons
 * for audio or video and for outgoing, missed or incoming. It resolves the other party's name and
 * picture, or a group's name and picture from a local dialog store with a remote fallback, and
 * formats the call time relative to now. The hosting Context must implement Listener and receives
 * row taps. Deletion goes through a confirmation dialog and a POST request, and the row is removed
 * only when the server answers with a success message.
 */
package com.tallevo.call_logs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.tallevo.Messages.Channels.chatList.db.DialogTransformUtils;
import com.tallevo.Messages.Channels.chatList.db.QBDialog;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.Utility.AppUtils;
import com.tallevo.Utility.RetrofitClient;
import com.tallevo.call_logs.dbCallLogs.Logs;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.helpers.Username;
import com.tallevo.helpers.Utils;
import com.tallevo.helpers.picassso.PicassoUtil;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.helpers.SetGroupChatImage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class CallLogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list held by reference from the caller; null elements stand for loading rows, and
     * deletion removes from this same list.
     */
    private List<Logs> getAllCalls;
    Context context;
    private PicassoUtil picassoUtil;
    /**
     * Login of the signed-in user, read once at construction; compared with each log's sender
     * number to tell outgoing calls from incoming ones and to pick the other party.
     */
    private final String MY_NUMBER;
    private Listener listener;
    private static final String TAG = "CallLogAdapter";
    private int VIEW_ITEM = 1;
    private final int TYPE_ITEM = 0;
    private final int TYPE_LOAD = 1;
    /**
     * Set when a load-more request is fired, so binding further rows does not fire it again while
     * it stays set; isMoreDataAvailable must also be true for a request.
     */
    private boolean isLoading = false;
    private boolean isMoreDataAvailable = true;
    private OnLoadListener onLoadListener;

    public CallLogAdapter(Context context, List<Logs> getAllCalls) {
        this.context = context;
        this.getAllCalls = getAllCalls;
        picassoUtil = new PicassoUtil(this.context);
        MY_NUMBER = SharedPrefsHelper.getInstance().getQbUser().getLogin();
        // Casts the Context, so constructing the adapter from a Context that does not implement
        // Listener throws ClassCastException.
        listener = (Listener) context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == TYPE_ITEM) {
            vh = new MyHolder(inflater.inflate(R.layout.item_call_log, parent, false));
        } else {
            vh = new LoadHolder(inflater.inflate(R.layout.row_load, parent, false));
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fires when binding the last counted row; since getItemCount caps at 50, with 80 entries
        // the trigger is row 49, not the real end of the list.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && onLoadListener != null) {
            isLoading = true;
            onLoadListener.onLoadMore();
        }
        if (getItemViewType(position) == TYPE_ITEM) {
            MyHolder mymMyHolder = (MyHolder) holder;
            Logs data = getAllCalls.get(position);
            int pos = holder.getAdapterPosition();
            mymMyHolder.bindData(data, pos);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading placeholder; this value is what onCreateViewHolder
        // receives as viewType.
        return getAllCalls.get(position) == null ? TYPE_LOAD : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        if (getAllCalls != null) {
            // Shows at most 50 rows: a list of 120 entries reports 50, a list of 12 reports 12.
            return getAllCalls.size() <= 50 ? getAllCalls.size() : 50;
        }
        return 0;
    }

    /**
     * Takes the date part before the first space. If it fails to parse, the text is cleared; if it
     * equals today, the full timestamp goes to printDifference for a relative text; otherwise
     * simplifyDate shows a time, yesterday, or the date.
     */
    public void DateLogic(String date, TextView tv_) {
        Date msgDate = null, currentDate = null;
        try {
            msgDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date.split(" ")[0]);
            // Formatting today and parsing it back drops the time of day, so the comparison below
            // matches calendar days only.
            currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(
                    new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date())
            );
        } catch (Exception e) {

        }

        // Both the call time and the current time pass through this same pattern, so they are
        // compared at the same second precision.
        SimpleDateFormat format = new SimpleDateFormat("yyy-MM-dd kk:mm:ss", Locale.getDefault());
        try {
            if (msgDate == null) {
                tv_.setText("");
            } else if (msgDate.compareTo(currentDate) == 0) {
                MoresimplifyDate(format.parse(date), format.parse(format.format(new Date())), tv_);
            } else {
                simplifyDate(date, tv_);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for confirmation; only the positive button sends the delete request, with the position
     * and call id captured now.
     */
    public void promptChannelDeletion(Context mContext, final int position, String calls) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setMessage("Are you sure you want to delete Log")
                .setPositiveButton(R.string.ok, (dialog1, which) -> calldeleteLogWebService(position, calls));
        dialog.setNegativeButton(R.string.cancel, (dialog12, which) -> dialog12.dismiss());
        dialog.create().show();

    }

    public class MyHolder extends RecyclerView.ViewHolder {

        private ImageView iv_call_type;
        private ImageView iv_call_status;
        private TextView tv_name;
        private TextView tv_time;
        private RelativeLayout rl_call_log;
        private Logs data;
        CircleImageView iv_private_chat;
        RelativeLayout rl_group_chat_image;
        CircleImageView iv_gm_1;
        CircleImageView iv_gm_2;

        public MyHolder(View view) {
            super(view);
            // item view
            iv_gm_1 = view.findViewById(R.id.iv_gm_1);
            iv_gm_2 = view.findViewById(R.id.iv_gm_2);
            iv_private_chat = view.findViewById(R.id.iv_pc_img);
            tv_name = view.findViewById(R.id.tv_name);
            tv_time = view.findViewById(R.id.tv_time);
            iv_call_status = view.findViewById(R.id.iv_call_status);
            iv_call_type = view.findViewById(R.id.iv_call_type);
            rl_call_log = view.findViewById(R.id.rl_call_log);
            iv_private_chat = view.findViewById(R.id.iv_pc_img);
            rl_group_chat_image = view.findViewById(R.id.rl_group_chat_image);

        }

        public void bindData(Logs data, int pos) {
            this.data = data;

            // Flags are stored as strings, so only the exact text "true" selects the voice icon or
            // the group layout; anything else, including null, falls to the other branch.
            iv_call_type.setImageResource(TextUtils.equals(data.getIsAudio(), "true") ? R.drawable.ic_voice_call_button : R.drawable.ic_video_capture);
            if (TextUtils.equals(data.getIsGroup(), "true")) {
                tv_name.setText(data.getGroupName());
                setImageGroupChat(data);
            } else {
                Utils.viewGone(rl_group_chat_image);
                Utils.viewVisible(iv_private_chat);
                // The other party is the receiver when the user placed the call, otherwise the
                // sender.
                picassoUtil.setContactImage(iv_private_chat, Objects.equals(data.getSenderNo(), MY_NUMBER) ? data.getReceiverNo() : data.getSenderNo());
                // The name arrives asynchronously through the callback and is written to tv_name
                // whenever it returns.
                Username.setUsername(Objects.equals(data.getSenderNo(), MY_NUMBER) ? data.getReceiverNo() : data.getSenderNo(), new StatusListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        tv_name.setText(s);
                    }
                });

            }
            int drawableId = 0;
            // Outgoing wins over missed: a call placed by the user shows the outgoing icon
            // whatever its call state.
            if (TextUtils.equals(data.getSenderNo(), MY_NUMBER)) {
                drawableId = R.drawable.ic_call_log_outgoing;
            } else if (TextUtils.equals(data.getCallState(), "missedNoAnswer")) {
                drawableId = R.drawable.ic_call_log_missed;
            } else {
                drawableId = R.drawable.ic_call_log_incoming;
            }
            iv_call_status.setImageResource(drawableId);
            // relative "ago" time of the call
            String DateStarted = null;
            try {
                // Converts the stored UTC creation time to local time before DateLogic splits it;
                // a parse failure leaves tv_time with whatever text it already had.
                DateStarted = AppUtils.convertUTCtoLocalTimeZone(data.getCreatedAt());
                DateLogic(DateStarted, tv_time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Covers the cases where DateLogic writes empty or null text, for example a call 90
            // seconds ago, for which printDifference returns null.
            if (TextUtils.isEmpty(tv_time.getText().toString().trim())) {
                tv_time.setText(R.string.just_now);
            }
            // item view click
            itemView.setOnClickListener(v -> {
                if (listener != null)
                    listener.onCallItemSelected(data, pos);
            });
        }

        private void setImageGroupChat(Logs contacted) {
            // A stored group photo is shown in the single round image view; without it the
            // two-image composite layout is built from the chat dialog.
            if (!TextUtils.isEmpty(contacted.getGroupPhoto())) {
                Utils.viewGone(rl_group_chat_image);
                Utils.viewVisible(iv_private_chat);
                picassoUtil.setGroupChatImage(iv_private_chat, contacted.getGroupPhoto());
            } else {
                // The database lookup runs off the main thread; view changes are posted back
                // through each view's post queue.
                Executors.newSingleThreadExecutor().execute(() -> {
                    QBDialog qbDialog = TallevoDatabase.getInstance(context).qbDialogDao().findDialogById(contacted.getDialogID());
                    iv_private_chat.post(() -> Utils.viewGone(iv_private_chat));
                    rl_group_chat_image.post(() -> Utils.viewVisible(rl_group_chat_image));
                    if (qbDialog != null) {
                        QBChatDialog qbChatDialog = DialogTransformUtils.createQBChatDialogFromLocalDialog(qbDialog);
                        new SetGroupChatImage(context).setImage(qbChatDialog, iv_gm_1, iv_gm_2);
                    } else {
                        // When the dialog is not stored locally it is fetched through ChatHelper,
                        // with the request started from the main thread via post.
                        rl_group_chat_image.post(() -> ChatHelper.getInstance().getDialogById(contacted.getDialogID(), new QBEntityCallback<QBChatDialog>() {
                            @Override
                            public void onSuccess(QBChatDialog qbChatDialog, Bundle bundle) {
                                // The fetched dialog is saved locally on another background thread
                                // so later binds find it in the database.
                                Executors.newSingleThreadExecutor().execute(() -> TallevoDatabase.getInstance(context).qbDialogDao().save(DialogTransformUtils.createLocalDialog(qbChatDialog)));
                                new SetGroupChatImage(context).setImage(qbChatDialog, iv_gm_1, iv_gm_2);
                            }

                            @Override
                            public void onError(QBResponseException e) {
                                // On failure the composite layout is hidden and a default avatar
                                // image is set.
                                rl_group_chat_image.post(() -> Utils.viewGone(rl_group_chat_image));
                                iv_private_chat.post(() -> {
                                    iv_private_chat.setImageResource(R.drawable.ic_user_avatar);
                                });
                            }
                        }));
                    }
                });
            }
        }
    }

    public interface Listener {
        public void onCallItemSelected(Logs item, int pos);
    }

    /**
     * Splits the gap into days, hours, minutes and seconds by successive division and remainder,
     * and reports only the largest unit: 3 h 20 min gives "3 hours ago", 45 s gives "45 sec ago".
     * The minute branch needs more than one minute and the second branch needs zero minutes, so a
     * gap of 1 min 30 s returns null, as does any gap up to 1 s.
     */
    public String printDifference(Date startDate, Date endDate) {

        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;

        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;

        long elapsedSeconds = different / secondsInMilli;

        if (elapsedDays > 0) {
            if (elapsedDays == 1) {
                return String.valueOf(elapsedDays) + " day ago";
            } else {
                return String.valueOf(elapsedDays) + " days ago";
            }
        } else if (elapsedDays == 0 && elapsedHours > 0) {
            if (elapsedHours == 1) {
                return String.valueOf(elapsedHours) + " hour ago";
            } else {
                return String.valueOf(elapsedHours) + " hours ago";
            }
        } else if (elapsedHours == 0 && elapsedMinutes > 1) {
            return String.valueOf(elapsedMinutes) + " min ago";
        } else if (elapsedMinutes == 0 && elapsedSeconds > 1) {
            return String.valueOf(elapsedSeconds) + " sec ago";
        } else {
            return null;
        }
    }

    /**
     * Writes printDifference's result straight to the view, which may be null; bindData then
     * substitutes the just-now text.
     */
    private void MoresimplifyDate(Date date, Date currentDate, TextView tv_) {

        String diff = printDifference(date, currentDate);

        tv_.setText(diff);
    }

    /**
     * Expects "date time" separated by a space; a string without a space throws
     * ArrayIndexOutOfBoundsException at splitDate[1].
     */
    private void simplifyDate(String date, TextView tv_) {
        String[] splitDate = date.split(" ");

        String DateStart = splitDate[0];
        String TimeStart = splitDate[1];

        DateFormat timeInputFormat = null, timeOutputFormat = null;
        try {
            timeInputFormat = new SimpleDateFormat("HH:mm:ss");
            timeOutputFormat = new SimpleDateFormat("HH:mm a");
            // Parses the time part here only to print it; the same two formats are reused below
            // when the date is today.
            System.out.println(timeOutputFormat.format(timeInputFormat.parse(TimeStart)));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Set a difference of date
        DateFormat pstFormat = new SimpleDateFormat("yyy-MM-dd");
        Date todayDate = null;
        try {
            todayDate = pstFormat.parse(DateStart);
            String pstFormatted = pstFormat.format(todayDate);
            System.out.println(pstFormatted);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // current date
        Date current_date = new Date();
        DateFormat currentFormat = new SimpleDateFormat("yyy-MM-dd");
        try {
            // Reformatting and parsing strips the time of day, so both sides of the comparison are
            // midnight values.
            current_date = currentFormat.parse(currentFormat.format(current_date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String currentformatted = currentFormat.format(current_date);
        System.out.println(currentformatted);

        // compare date
        // it returns 0, if both dates are equal
        // it returns less than 0, if todayDate is less than in_date
        // it returns greater than 0, if todayDate is greater than in_date
        if (todayDate.compareTo(current_date) == 0) {
            try {
                tv_.setText(timeOutputFormat.format(timeInputFormat.parse(TimeStart)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        } else if (todayDate.compareTo(current_date) < 0) {
            // Difference in Days
            long diff = current_date.getTime() - todayDate.getTime();
            // Whole days between the two midnights by long division: one day back gives 1 and
            // shows yesterday, three days back gives 3 and shows the raw date part.
            float days = (diff / (1000 * 60 * 60 * 24));
            if (days > 1) {
                tv_.setText(DateStart);
            } else {
                tv_.setText(ResourceUtils.getString(R.string.yesterday));
            }
        }
    }

    /**
     * Without a listener set, onBindViewHolder never requests more rows.
     */
    public void setOnLoadListener(OnLoadListener listener) {
        this.onLoadListener = listener;
    }

    public interface OnLoadListener {
        void onLoadMore();
    }

    /**
     * Holder for the loading placeholder row; it binds no data.
     */
    private class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Sends the call id and a username built from the stored user_id; the list changes only when
     * the response body is JSON whose msg equals success, ignoring case.
     */
    private void calldeleteLogWebService(int position, String calls) {
        RetrofitClient.getRetrofit().create(DeleteLogService.class).deleteLog(
                calls,
                "test" + AppUtils.getUserPrefereneces(context).getString("user_id", ""))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                String stringResp = response.body().string();
                                JSONObject jsonObject = new JSONObject(stringResp);
                                String msg = jsonObject.getString("msg");
                                if (msg.equalsIgnoreCase("success")) {
                                    // Removes by the position captured when the prompt opened;
                                    // notifyDataSetChanged rebinds every row, which also refreshes
                                    // the positions captured in click listeners.
                                    getAllCalls.remove(position);
                                    notifyDataSetChanged();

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

                    }
                });
    }

    /**
     * Retrofit interface: both values go as URL query parameters of a POST to api.php, resolved
     * against the client's base URL.
     */
    public interface DeleteLogService {
        @POST("api.php")
        Call<ResponseBody> deleteLog(
                @Query("callSid") String callSid,
                @Query("username") String username);
    }

}
