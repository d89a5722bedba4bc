/*
 * Shows the user's notification list, filling a RecyclerView first from the local Room cache and
 * then, when the device is online, from the server, after which the cache is replaced with the
 * fresh list. The notifications field is the one list both the adapter and the server callback
 * work on: the callback edits it in place and calls notifyDataSetChanged. Opening the screen
 * zeroes the stored badge count, and leaving it with back zeroes the news-feed count and asks the
 * server to mark every notification read. All server calls go through the nested Retrofit
 * interface.
 */
package com.tallevo.Explore.Notification;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.Dashboard.helper.TabHelper;
import com.tallevo.Explore.Notification.NotificationModel.GetNotificationResult;
import com.tallevo.Explore.Notification.NotificationModel.NotificationDetail;
import com.tallevo.Explore.Notification.NotificationModel.NotificationDetailDao;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.threads.DefaultExecutorSupplier;
import com.tallevo.R;
import com.tallevo.Utility.AppUtils;
import com.tallevo.Utility.RetrofitClient;
import com.tallevo.quickBlox.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class NotificationActivity extends AppCompatActivity {

    private ImageView ic_back_notification;
    private RecyclerView rv_notifications;
    private TextView tv_notifications;
    private NotificationsAdapter mAdapter;
    private List<NotificationDetail> notifications;

    private NotificationDetailDao notificationDoa;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        ic_back_notification = findViewById(R.id.ic_back_notification);
        rv_notifications = findViewById(R.id.rv_notifications);
        tv_notifications = findViewById(R.id.tv_notifications);

        // The badge count is stored as the string "0", not an int, and is cleared as soon as the
        // screen opens.
        AppUtils.getUserPrefereneces(getApplicationContext()).edit().putString("notificaton_badge_count", "0").apply();


        //set Layout manager...
        setLayoutmanager();
        //set Adapter
        setAdapter();

        // The DAO must be assigned before getNotificationFromDatabase runs, because that method
        // uses it on a worker thread.
        notificationDoa = TallevoDatabase.getInstance(this).notificationDetailDao();
        getNotificationFromDatabase();

        //Make Api Call only when Network is Connected..
        if (AppUtils.isNetworkConnected(this)) {

            //get all notifications...
            WebServiceGetAllNotification();
        }

        ic_back_notification.setOnClickListener(view -> onBackPressed());
    }

    private void getNotificationFromDatabase() {
        // Room queries run on a fresh worker thread, since Room rejects main-thread queries by
        // default.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                notifications = notificationDoa.findAll();
                // setAdapter posts itself to the UI thread, so it is called straight from this
                // worker thread to rebuild the adapter with the cached rows.
                setAdapter();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The local count is zeroed right away, whatever the server call below returns.
        SharedPrefsHelper.getInstance().save("newsfeed_notification_count", 0);
        webServiceChangeStatusTOAllReadNotification();
    }

    private void webServiceChangeStatusTOAllReadNotification() {

        // The identity query is the fixed prefix "test" plus the stored number, while the fetch
        // call uses the user's login.
        RetrofitClient.getRetrofit().create(NotificationService.class).markAllNotificationsRead("notification_status_read",
                        "test" + SharedPrefsHelper.getInstance().getNumber())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // This runs on any HTTP response, error statuses included, and also zeroes
                        // the news-feed count shown on the tab.
                        SharedPrefsHelper.getInstance().save("newsfeed_notification_count", 0);
                        TabHelper.getInstance().setNewsFeedNotificationCount(0);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Failures are only logged, so the counts stay as onBackPressed left them.
                        try {
                            Log.d("readAllNotifResponse", t.getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * This is called once during onCreate and again after the cache loads, each time building a
     * new adapter on the UI thread.
     */
    private void setAdapter() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An empty list is put in place when nothing has loaded yet, so the adapter is
                // never built with null.
                if (notifications == null) notifications = new ArrayList<>();
                mAdapter = new NotificationsAdapter(NotificationActivity.this, notifications);
                rv_notifications.setAdapter(mAdapter);
            }
        });
    }

    private void setLayoutmanager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rv_notifications.setLayoutManager(linearLayoutManager);
    }

    private void WebServiceGetAllNotification() {

        RetrofitClient.getRetrofit().create(NotificationService.class).getNotifications("getAllNotifications",
                        "test" + SharedPrefsHelper.getInstance().getQbUser().getLogin())
                .enqueue(new Callback<GetNotificationResult>() {
                    @Override
                    public void onResponse(Call<GetNotificationResult> call, Response<GetNotificationResult> response) {
                        // For a non-success status, as in onFailure, the cached list stays on
                        // screen unchanged.
                        if (response.isSuccessful()) {
                            try {

                                List<NotificationDetail> mNotificationList = response.body().getData();
                                if (response.body().getData().size() != 0) {
                                    // The server order is reversed before display, so [a, b, c] is
                                    // shown as c, b, a.
                                    Collections.reverse(mNotificationList);
                                    // The list is cleared and refilled in place because the
                                    // adapter holds this same list object, which lets
                                    // notifyDataSetChanged show the new rows.
                                    notifications.clear();
                                    notifications.addAll(mNotificationList);
                                    mAdapter.notifyDataSetChanged();
                                    tv_notifications.setVisibility(View.GONE);
                                    rv_notifications.setVisibility(View.VISIBLE);

                                    // The cache is replaced with exactly the list now on screen.
                                    saveNotificationDataInDatabase(notifications);

                                } else {
                                    // An empty server list shows the placeholder text and hides
                                    // the RecyclerView.
                                    tv_notifications.setVisibility(View.VISIBLE);
                                    rv_notifications.setVisibility(View.GONE);
                                }
                                Log.e("getNotification data", response.body().getData().toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Any exception while reading the body, such as a null body, also
                                // falls back to the placeholder text.
                                tv_notifications.setVisibility(View.VISIBLE);
                                rv_notifications.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GetNotificationResult> call, Throwable t) {

                    }
                });
    }

    private void saveNotificationDataInDatabase(List<NotificationDetail> notifications) {
        // clearAll and saveAll run in order within one background task, so the table holds only
        // the latest fetch.
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(() -> {
            notificationDoa.clearAll();
            notificationDoa.saveAll(notifications);
        });
    }

    /**
     * All three calls POST to the same api.php endpoint and differ only in their action and
     * identity query values.
     */
    public interface NotificationService {

        @POST("api.php")
        Call<GetNotificationResult> getNotifications(
                @Query("action") String query1,
                @Query("identity") String query2);

        @POST("api.php")
        Call<ResponseBody> markAllNotificationsRead(
                @Query("action") String query1,
                @Query("identity") String query2);

        @POST("api.php")
        Call<ResponseBody> getNotificationsStatus(
                @Query("action") String query1,
                @Query("identity") String query2);
    }


}
