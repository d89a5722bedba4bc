package com.tallevo.Messages.Channels.StoriesData;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.squareup.picasso.Picasso;
import com.tallevo.Messages.Channels.StoriesBoard.GetStoriesResponse.GetStoriesResult;
import com.tallevo.Messages.Channels.StoriesBoard.StoriesContract;
import com.tallevo.Messages.Channels.StoriesData.StoriesDataResult.GetStoriesDataResult;
import com.tallevo.Messages.Channels.StoriesData.StoriesDataResult.StoryDataDetail;
import com.tallevo.Messages.Channels.StoriesData.StoriesDataResult.StoryDataDetailDao;
import com.tallevo.Messages.Channels.StoriesData.StoryViewers.StoryViewersAdapter;
import com.tallevo.Messages.Channels.StoriesData.StoryViewers.StoryViewerResult.GetStoryViewers;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.Utility.AppUtils;
import com.tallevo.helpers.LoadingBar;
import com.tallevo.helpers.picassso.PicassoUtil;
import com.tallevo.helpers.retrofitHelper.RetrofitClient;
import com.tallevo.quickBlox.helpers.Toaster;

import java.util.List;
import java.util.concurrent.Executors;

import jp.shts.android.storiesprogressview.StoriesProgressView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class StoriesDataActivity extends AppCompatActivity implements StoriesProgressView.StoriesListener {

    private static final String TAG = "StoriesDataActivity";
    private static final String MEDIA_FILE_PATH = "http://media.example/app/uploads/";
    // a press held longer than this pauses the story and is not a tap
    private static final long PRESS_LIMIT = 500L;

    Handler handler = new Handler();
    int counter = 0;
    List<StoryDataDetail> storyDataDetails;
    View send_message;
    StoriesProgressView storiesProgressView;
    SimpleExoPlayer exoPlayer;

    private ImageView iv_story_image;
    private PlayerView pv_story_video;
    private TextView tv_story_views;
    private String storyUserId;
    private String myUserId;
    private boolean isMyStory;
    private long pressTime;
    private StoriesContract.Service service;
    private StoryDataDetailDao storyDataDetailDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stories_data);
        storyUserId = getIntent().getStringExtra("clicked_story_id");
        myUserId = AppUtils.getUserPrefereneces(this).getString("user_id", "");
        isMyStory = TextUtils.equals(storyUserId, myUserId);
        service = RetrofitClient.getRetrofit().create(StoriesContract.Service.class);
        storyDataDetailDao = TallevoDatabase.getInstance(this).storyDataDetailDao();

        storiesProgressView = findViewById(R.id.stories_progress_view);
        iv_story_image = findViewById(R.id.iv_story_image);
        pv_story_video = findViewById(R.id.pv_story_video);
        tv_story_views = findViewById(R.id.tv_story_views);
        send_message = findViewById(R.id.send_message);
        View ll_story_viewers = findViewById(R.id.ll_story_viewers);
        View iv_story_options = findViewById(R.id.iv_story_options);
        View v_reverse = findViewById(R.id.v_reverse);
        View v_skip = findViewById(R.id.v_skip);

        ((TextView) findViewById(R.id.tv_story_user_name)).setText(getIntent().getStringExtra("clicked_story_user_name"));
        new PicassoUtil(this).setContactImage(findViewById(R.id.iv_story_user_pic), getIntent().getStringExtra("clicked_story_user_number"));

        if (isMyStory) {
            send_message.setVisibility(View.GONE);
            ll_story_viewers.setOnClickListener(v -> showViewers());
            iv_story_options.setOnClickListener(v -> showOptions());
        } else {
            ll_story_viewers.setVisibility(View.GONE);
            iv_story_options.setVisibility(View.GONE);
            send_message.setOnClickListener(new SendMessageListener(this));
        }

        // tap the left of the screen for the story before, the right for the next one; hold to pause
        v_reverse.setOnTouchListener(onHoldListener);
        v_reverse.setOnClickListener(v -> storiesProgressView.reverse());
        v_skip.setOnTouchListener(onHoldListener);
        v_skip.setOnClickListener(v -> storiesProgressView.skip());

        loadStories();
    }

    private final View.OnTouchListener onHoldListener = (v, event) -> {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressTime = System.currentTimeMillis();
                pauseStory();
                return false;
            case MotionEvent.ACTION_UP:
                resumeStory();
                return PRESS_LIMIT < System.currentTimeMillis() - pressTime;
            case MotionEvent.ACTION_CANCEL:
                resumeStory();
                return false;
        }
        return false;
    };

    private void loadStories() {
        if (!AppUtils.isNetworkConnected(this)) {
            loadStoriesFromLocalDB();
            return;
        }
        service.getStoriesData("getStoriesData", storyUserId, myUserId).enqueue(new Callback<GetStoriesDataResult>() {
            @Override
            public void onResponse(Call<GetStoriesDataResult> call, Response<GetStoriesDataResult> response) {
                GetStoriesDataResult result = response.body();
                if (result == null) {
                    loadStoriesFromLocalDB();
                    return;
                }
                List<StoryDataDetail> details = result.getStoryDetails();
                boolean hasStories = TextUtils.equals(result.getMsg(), "success") && details != null && details.size() > 0;
                Executors.newSingleThreadExecutor().execute(() -> {
                    storyDataDetailDao.clearAll(storyUserId);
                    if (hasStories) storyDataDetailDao.saveAll(details);
                });
                if (!hasStories) {
                    Toaster.shortToast(R.string.no_stories_available);
                    finish();
                    return;
                }
                showStories(details);
            }

            @Override
            public void onFailure(Call<GetStoriesDataResult> call, Throwable t) {
                Log.e(TAG, "getStoriesData onFailure: " + t.getMessage());
                loadStoriesFromLocalDB();
            }
        });
    }

    private void loadStoriesFromLocalDB() {
        Executors.newSingleThreadExecutor().execute(() -> {
            List<StoryDataDetail> details = storyDataDetailDao.findAll(storyUserId);
            handler.post(() -> {
                if (details == null || details.isEmpty()) {
                    Toaster.shortToast(R.string.no_internet_connection);
                    finish();
                    return;
                }
                showStories(details);
            });
        });
    }

    private void showStories(List<StoryDataDetail> details) {
        if (isFinishing()) return;
        storyDataDetails = details;
        counter = 0;
        long[] durations = new long[details.size()];
        for (int i = 0; i < details.size(); i++) {
            durations[i] = storyDuration(details.get(i)) * 1000L;
        }
        storiesProgressView.setStoriesCountWithDurations(durations);
        storiesProgressView.setStoriesListener(this);
        storiesProgressView.startStories();
        showStory();
    }

    // seconds; an image story lasts 6, as it is uploaded
    private static int storyDuration(StoryDataDetail detail) {
        try {
            return Math.max(1, Integer.parseInt(detail.getTime_duration()));
        } catch (NumberFormatException e) {
            return 6;
        }
    }

    private void showStory() {
        StoryDataDetail detail = storyDataDetails.get(counter);
        String url = MEDIA_FILE_PATH + detail.getFile();
        releasePlayer();
        if (TextUtils.equals(detail.getType(), "video")) {
            iv_story_image.setVisibility(View.GONE);
            pv_story_video.setVisibility(View.VISIBLE);
            exoPlayer = ExoPlayerFactory.newSimpleInstance(this, new DefaultTrackSelector());
            pv_story_video.setPlayer(exoPlayer);
            exoPlayer.prepare(new ExtractorMediaSource.Factory(new DefaultHttpDataSourceFactory(
                    Util.getUserAgent(this, getString(R.string.app_name)))).createMediaSource(Uri.parse(url)));
            exoPlayer.setPlayWhenReady(true);
        } else {
            pv_story_video.setVisibility(View.GONE);
            iv_story_image.setVisibility(View.VISIBLE);
            Picasso.get().load(url).into(iv_story_image);
        }
        if (isMyStory) {
            tv_story_views.setText(detail.getViews());
        } else {
            markAsRead(detail);
        }
    }

    private void markAsRead(StoryDataDetail detail) {
        if (TextUtils.equals(detail.getIsRead(), "1")) return;
        service.updateReadStatus("updateReadStatus", detail.getId(), myUserId, "1").enqueue(new Callback<GetStoriesResult>() {
            @Override
            public void onResponse(Call<GetStoriesResult> call, Response<GetStoriesResult> response) {
                if (response.body() != null && TextUtils.equals(response.body().getMsg(), "success")) {
                    detail.setIsRead("1");
                    Executors.newSingleThreadExecutor().execute(() -> storyDataDetailDao.update(detail));
                }
            }

            @Override
            public void onFailure(Call<GetStoriesResult> call, Throwable t) {
                Log.e(TAG, "updateReadStatus onFailure: " + t.getMessage());
            }
        });
    }

    // Own story: add another story, delete this one, or cancel (DialogOptionsListener)
    private void showOptions() {
        pauseStory();
        new AlertDialog.Builder(this)
                .setItems(new CharSequence[]{getString(R.string.add_story), getString(R.string.delete_story), getString(R.string.cancel)},
                        new DialogOptionsListener(this))
                .setCancelable(false)
                .show();
    }

    // Own story: who has seen it; closing the list goes on with the stories (ResumeDialogListener)
    private void showViewers() {
        if (storyDataDetails == null || counter >= storyDataDetails.size()) return;
        storiesProgressView.pause();
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_story_viewers);
        dialog.setCancelable(false);
        RecyclerView rv_story_viewers = dialog.findViewById(R.id.rv_story_viewers);
        rv_story_viewers.setLayoutManager(new LinearLayoutManager(this));
        dialog.findViewById(R.id.tv_close_viewers).setOnClickListener(new ResumeDialogListener(this, dialog));
        dialog.show();
        service.getStoryViewers("getStoryViewers", storyDataDetails.get(counter).getId(), myUserId).enqueue(new Callback<GetStoryViewers>() {
            @Override
            public void onResponse(Call<GetStoryViewers> call, Response<GetStoryViewers> response) {
                if (response.body() != null && response.body().getViewerDetails() != null) {
                    rv_story_viewers.setAdapter(new StoryViewersAdapter(StoriesDataActivity.this, response.body().getViewerDetails()));
                }
            }

            @Override
            public void onFailure(Call<GetStoryViewers> call, Throwable t) {
                Log.e(TAG, "getStoryViewers onFailure: " + t.getMessage());
            }
        });
    }

    void CallDeleteStoryWebService(String storyId, int index, StatusListener<Void> listener) {
        Log.e(TAG, "CallDeleteStoryWebService: " + storyId + " at " + index);
        if (!AppUtils.isNetworkConnected(this)) {
            Toaster.shortToast(R.string.no_internet_connection);
            resumeStory();
            return;
        }
        LoadingBar.showLoader(this, getString(R.string.deleting_story));
        RetrofitClient.getRetrofit().create(StoriesDataService.class).removeStory("RemoveData", myUserId, "stories", storyId)
                .enqueue(new Callback<GetStoriesResult>() {
                    @Override
                    public void onResponse(Call<GetStoriesResult> call, Response<GetStoriesResult> response) {
                        LoadingBar.dismissDialog();
                        if (response.body() != null && TextUtils.equals(response.body().getMsg(), "success")) {
                            Executors.newSingleThreadExecutor().execute(() -> storyDataDetailDao.deleteById(storyId));
                            listener.onSuccess(null);
                        } else {
                            Toaster.shortToastErrSomeThingWrong();
                            resumeStory();
                        }
                    }

                    @Override
                    public void onFailure(Call<GetStoriesResult> call, Throwable t) {
                        LoadingBar.dismissDialog();
                        Toaster.shortToastErrSomeThingWrong();
                        resumeStory();
                    }
                });
    }

    private void pauseStory() {
        storiesProgressView.pause();
        if (exoPlayer != null) exoPlayer.setPlayWhenReady(false);
    }

    private void resumeStory() {
        storiesProgressView.resume();
        if (exoPlayer != null) exoPlayer.setPlayWhenReady(true);
    }

    private void releasePlayer() {
        if (exoPlayer != null) {
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    @Override
    public void onNext() {
        if (storyDataDetails == null || counter + 1 >= storyDataDetails.size()) return;
        counter++;
        showStory();
    }

    @Override
    public void onPrev() {
        if (storyDataDetails == null || counter <= 0) return;
        counter--;
        showStory();
    }

    @Override
    public void onComplete() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        send_message.setEnabled(true);
        resumeStory();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseStory();
    }

    @Override
    protected void onDestroy() {
        storiesProgressView.destroy();
        releasePlayer();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    interface StoriesDataService {
        @POST("api.php")
        Call<GetStoriesResult> removeStory(@Query("action") String action,
                                           @Query("login_id") String login_id,
                                           @Query("type") String type, @Query("id") String id);
    }
}
