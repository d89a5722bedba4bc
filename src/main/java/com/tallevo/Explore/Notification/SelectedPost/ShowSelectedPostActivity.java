/*
 * Shows a single feed post whose id arrives as an intent extra. onCreate binds the views and, if a
 * network is available, requests the post from the server; the response callback then fills in the
 * name, caption, media, time, likes and comments. The media type is chosen from the file
 * extension: images are scaled to the screen width with Picasso, and anything else is streamed
 * through ExoPlayer. The player exists only between resume and pause: onPause releases it, and
 * onResume rebuilds it from the remembered videoUrl. Tapping the heart updates the like state on
 * screen first, then sends the new state to the server.
 */
package com.tallevo.Explore.Notification.SelectedPost;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.quickblox.users.model.QBUser;
import com.squareup.picasso.Picasso;
import com.tallevo.Dashboard.MainActivity;
import com.tallevo.Explore.NewsFeeds.Comments.CommentsActivity;
import com.tallevo.Explore.NewsFeeds.NewsFeedsContract;
import com.tallevo.Explore.Notification.SelectedPost.SelectedPostModel.GetSelectedPostResult;
import com.tallevo.Explore.Notification.SelectedPost.SelectedPostModel.SelectedPostDetail;
import com.tallevo.R;
import com.tallevo.Utility.AppUtils;
import com.tallevo.Utility.RetrofitClient;
import com.tallevo.helpers.CustomExoPlayerListener;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.helpers.Utils;
import com.tallevo.helpers.picassso.PicassoUtil;
import com.tallevo.pushNotifications.NotificationManagerHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.helpers.Toaster;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class ShowSelectedPostActivity extends AppCompatActivity {
    private static final String TAG = "ShowSelectedPostActivit";
    TextView tv_name,tv_time,tv_caption,tv_number_of_likes,tv_number_of_comments;
    CircleImageView iv_post_user;
    ImageView iv_post_image,iv_heart,iv_comment;
    SimpleExoPlayerView iv_feed_video;
    SimpleExoPlayer exoPlayer;
    LinearLayout ll_comments;
    /**
     * Set from whether the extra is present at all; its value is never read. It decides where the
     * back button leads.
     */
    boolean is_from_notification =false;
    String selected_post_id;
    private ProgressBar progress_bar;
    /**
     * These are the literal strings that the server's is-liked field is compared against; the
     * comparisons are case-sensitive.
     */
    private final String TRUE = "TRUE";
    private final String FALSE = "FALSE";
    /**
     * Remembered so that onResume can rebuild the player after onPause has released it. It stays
     * null for image posts and until a video post has loaded.
     */
    private String videoUrl;
    /**
     * The local like state. Heart clicks read it, and the status sent to the server is derived
     * from it.
     */
    private boolean postLiked;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_selected_post);
        is_from_notification = getIntent().hasExtra("is_from_notification");
        selected_post_id = getIntent().getStringExtra("selected_post_id");
        tv_name = findViewById(R.id.tv_name);
        tv_time = findViewById(R.id.tv_time);
        tv_caption = findViewById(R.id.tv_caption);
        tv_number_of_likes = findViewById(R.id.tv_number_of_likes);
        tv_number_of_comments = findViewById(R.id.tv_number_of_comments);
        iv_post_user = findViewById(R.id.iv_post_user);
        iv_post_image = findViewById(R.id.iv_post_image);
        iv_heart = findViewById(R.id.iv_heart);
        iv_comment = findViewById(R.id.iv_comment);
        iv_feed_video = findViewById(R.id.iv_feed_video);
        ll_comments =findViewById(R.id.ll_comments);
        progress_bar = findViewById(R.id.progress_bar);
        // Kept hidden until the player listener reports buffering.
        Utils.viewGone(progress_bar);

        // Without a network the post is never requested, so the views keep their layout defaults.
        if (AppUtils.isNetworkConnected(this)) {
            webServiceToGetPost(selected_post_id);
        } else {
            Toaster.shortToast(R.string.no_internet_connection);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs every time the screen comes to the front, not only on first open.
        NotificationManagerHelper.clearNewsFeedNotificationEvent(this);
        // The null check stops a resume from building a second player while one exists; a null
        // videoUrl covers image posts and the time before the response arrives.
        if (exoPlayer == null && videoUrl != null) {
            setVideo(videoUrl);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity. When it was opened from a notification, the main screen is
        // started as well, so the user lands inside the app.
        super.onBackPressed();
        if (is_from_notification){
            MainActivity.startActivity(this);
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Setting the player to null matters, because onResume tests for null to decide whether to
        // rebuild it.
        if (exoPlayer != null) {
            exoPlayer.stop();
            exoPlayer.release();
            exoPlayer = null;
        }
    }

    private void webServiceToGetPost(String selected_post_id) {
        ShowSelectedPostService getTimeLineService = RetrofitClient.getRetrofit().create(ShowSelectedPostService.class);
        // The action name "getPostData" and the post id are sent as query parameters to the POST
        // endpoint declared in ShowSelectedPostService.
        Call<GetSelectedPostResult> mService = getTimeLineService.getSelectedPostData("getPostData",selected_post_id);
        mService.enqueue(new Callback<GetSelectedPostResult>() {
            @Override
            public void onResponse(Call<GetSelectedPostResult> call, Response<GetSelectedPostResult> response) {
                // A post is shown only when the body's msg is exactly "success", and then only the
                // first element of data is used. Any other outcome leaves the screen unfilled.
                if (response.isSuccessful() && response.body().getMsg().equals("success")) {
                  final SelectedPostDetail selectedPostDetail = response.body().getData().get(0);
                    String height = selectedPostDetail.getHeight();
                    String width = selectedPostDetail.getWidth();
                    PicassoUtil picassoUtil = new PicassoUtil(ShowSelectedPostActivity.this);
                    picassoUtil.setContactImage(iv_post_user, selectedPostDetail.getPhoneNumber());
                    setName(selectedPostDetail);
                    setCaption(selectedPostDetail);
                    // The server returns only a file name, which is appended to a fixed uploads
                    // base URL.
                    String urlToShow = "http://media-host.example/app/uploads/" + selectedPostDetail.getFile();
                    // Matching is exact and case-sensitive, so only names ending in lowercase
                    // .jpg, .jpeg or .png go to setImage. Every other name, for example clip.mp4,
                    // is played as video.
                    if (urlToShow.endsWith(".jpg") || urlToShow.endsWith(".jpeg") || urlToShow.endsWith(".png")) {
                            setImage(height,width,urlToShow);
                    }
                    else{
                        setVideo(urlToShow);
                    }
                    setTime(selectedPostDetail);
                    setLikes(selectedPostDetail);
                    setComments(selectedPostDetail);
                }
            }

            @Override
            public void onFailure(Call<GetSelectedPostResult> call, Throwable t) {

            }
        });
    }

    private void setComments(SelectedPostDetail selectedPostDetail) {
        // The count is displayed as the string the server sent, with no parsing.
        tv_number_of_comments.setText(selectedPostDetail.getCommentsCount());
        ll_comments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // CommentsActivity receives the post id, the owner's phone number and the file
                    // name, and works out the rest itself.
                    Intent intent=new Intent(ShowSelectedPostActivity.this, CommentsActivity.class);
                    intent.putExtra("clicked_post_id",selectedPostDetail.getId());
                    intent.putExtra(AppUtils.CLICKED_POST_NUMBER,selectedPostDetail.getPhoneNumber());
                    intent.putExtra("clicked_post_file",selectedPostDetail.getFile());
                    startActivity(intent);
                }
        });
    }

    private void setLikes(final SelectedPostDetail selectedPostDetail){
        tv_number_of_likes.setText(selectedPostDetail.getLikesCount());
        // TextUtils.equals treats a null value as not liked instead of throwing.
        postLiked = TextUtils.equals(selectedPostDetail.getIsLiked(), TRUE);
        // The icon is set only for exact "FALSE" or "TRUE" values; anything else leaves the
        // layout's default heart.
        if (selectedPostDetail.getIsLiked().equals(FALSE))
            iv_heart.setImageDrawable(getResources().getDrawable(R.mipmap.ic_empty_heart));
        else if (selectedPostDetail.getIsLiked().equals(TRUE))
            iv_heart.setImageDrawable(getResources().getDrawable(R.mipmap.ic_heart));
        // The update is shown before the server call. For example, a liked post with count "5"
        // shows an empty heart and "4" on click, postLiked becomes false, and status "0" is sent.
        iv_heart.setOnClickListener(v -> {
            boolean liked = postLiked;
            iv_heart.setImageDrawable(
                    ResourceUtils.getDrawable(
                            liked ? R.mipmap.ic_empty_heart
                                    : R.mipmap.ic_heart));
            try {
                // If the count text is not a number, it is left unchanged, but the like state
                // still flips.
                tv_number_of_likes.setText(String.valueOf(Integer.parseInt(tv_number_of_likes.getText().toString())+(liked ? -1 : 1)));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            postLiked = !liked;
            mLikeUnlikeService(selectedPostDetail);
        });
    }

    private void mLikeUnlikeService(SelectedPostDetail selectedPostDetail) {
        String status;
        // postLiked has already been flipped by the click handler, so "1" means the user is now
        // liking the post and "0" means unliking it.
        if (postLiked)
            status = "1";
        else
            status = "0";
        String likestatus = status;
        NewsFeedsContract.Service mLikesService = RetrofitClient.getRetrofit().create(NewsFeedsContract.Service.class);
        // The user id comes from the user preferences and is an empty string if it was never
        // stored.
        Call<ResponseBody> mService = mLikesService.likeUnlikePost("PostLike", AppUtils.getUserPrefereneces(this).getString("user_id",""), selectedPostDetail.getId(),status);
        mService.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // The raw body is parsed as JSON. Read or parse errors are only printed, so
                    // the screen keeps the state set by the click.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    if (jsonObject.getString("msg").equals("success")) {
                        if (likestatus.equals("0")) {
                            int number_of_likes = Integer.parseInt(tv_number_of_likes.getText().toString());
                        }
                        else if (likestatus.equals("1")) {
                            int number_of_likes = Integer.parseInt(tv_number_of_likes.getText().toString());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Failures are logged only when they carry a message.
                if (!TextUtils.isEmpty(t.getMessage())) {
                    Log.e(TAG, "LikeUnLikePostWebService-> onFailure: "+t.getMessage());
                }
            }
        });
    }

    /**
     * Picks relative text for posts created today, and a time, "yesterday" or a date for older
     * ones.
     */
    public void setTime(SelectedPostDetail selectedPostDetail){
        SimpleDateFormat format;
        Date create_date_time_format=null,current_datetime=null;
        try {
            // Created is expected to be "date time" separated by a space. Only the date part is
            // used for the same-day check.
            String[] create_date_time = selectedPostDetail.getCreated().split(" ");
            String create_date = create_date_time[0];
            DateFormat dateformatter = new SimpleDateFormat("yyyy-MM-dd");
            create_date_time_format = dateformatter.parse(create_date);
            // Formatting today's date and parsing it back drops the time of day, so both dates
            // compare at midnight.
            current_datetime = dateformatter.parse(dateformatter.format(new Date()));
        } catch (Exception e) {
            // dates stay null when the creation time can't be read
        }

        format = new SimpleDateFormat("yyy-MM-dd kk:mm:ss", Locale.getDefault());
        try {
            // A null date means the creation date could not be read, so the time text is cleared.
            if (create_date_time_format == null) {
                tv_time.setText("");
            } else if (create_date_time_format.compareTo(current_datetime)==0){
                // For same-day posts, the full creation timestamp and the current time are
                // compared to produce text such as "5 min ago".
                MoresimplifyDate(format.parse(selectedPostDetail.getCreated()),format.parse(format.format(new Date())),tv_time);
            }else {
                simplifyDate(selectedPostDetail,tv_time);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void MoresimplifyDate(Date d1,Date d2,TextView textView){
        String result = printDifference(d1, d2);
        textView.setText(result);
    }

    /**
     * Splits the millisecond difference into days, hours, minutes and seconds by repeated division
     * and remainder, then reports the largest non-zero unit. For example, 9,000,000 ms gives 0
     * days and 2 hours with 30 minutes left over, which returns "2 hours ago".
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

        if (elapsedDays > 0){
            if (elapsedDays == 1) {
                String dayss = String.valueOf(elapsedDays);
                return dayss + " day ago";
            } else {
                String dayss = String.valueOf(elapsedDays);
                return dayss + " days ago";
            }
        }else if (elapsedDays == 0 && elapsedHours > 0) {
            if (elapsedHours ==1) {
                String dayss = String.valueOf(elapsedHours);
                return dayss + " hour ago";
            } else {
                String dayss = String.valueOf(elapsedHours);
                return dayss + " hours ago";
            }
        }else if (elapsedHours == 0 && elapsedMinutes > 1) {
            String dayss = String.valueOf(elapsedMinutes);
            return dayss + " min ago";
        }else if (elapsedMinutes == 0 && elapsedSeconds > 1) {
            String dayss = String.valueOf(elapsedSeconds);
            return dayss + " sec ago";
        }
        else{
            // Reached, for example, when the difference is one second; setText(null) then shows
            // empty text.
            return null;
        }
    }

    /**
     * Compares the creation date with today. A same-day post shows its time in the second format,
     * a post from one day back shows the "yesterday" string, an older post shows its raw date, and
     * a future date leaves the text untouched.
     */
    private void simplifyDate(SelectedPostDetail selectedPostDetail, TextView textView){
        String[] create_date_time = selectedPostDetail.getCreated().split(" ");
        String create_date = create_date_time[0];
        // A creation value without a space-separated time part throws an
        // ArrayIndexOutOfBoundsException here.
        String create_time = create_date_time[1];
        SimpleDateFormat _24HourSDF = null;
        SimpleDateFormat _12HourSDF = null;
        try {
            _24HourSDF= new SimpleDateFormat("HH:mm:ss");
            _12HourSDF= new SimpleDateFormat("HH:mm a");
            System.out.println(_12HourSDF.format(_24HourSDF.parse(create_time)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Date create_date_time_format=null,current_datetime;
        // Days are compared at midnight, as in setTime, by formatting and reparsing.
        DateFormat dateformatter = new SimpleDateFormat("yyy-MM-dd");
        try {
            create_date_time_format = dateformatter.parse(create_date);
            String date = dateformatter.format(create_date_time_format);
            System.out.println(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        current_datetime = new Date();
        dateformatter = new SimpleDateFormat("yyy-MM-dd");
        try {
            current_datetime = dateformatter.parse(dateformatter.format(current_datetime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        System.out.println(dateformatter.format(current_datetime));
        if (create_date_time_format.compareTo(current_datetime)==0){
            try {
                textView.setText(_12HourSDF.format(_24HourSDF.parse(create_time)));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else if (create_date_time_format.compareTo (current_datetime)<0) {
            // whole days between the two dates
            float daysDiff = (current_datetime.getTime() - create_date_time_format.getTime()) / (24 * 60 * 60 * 1000);
            // This is a whole-day count. A post from two days back gives 172,800,000 / 86,400,000
            // = 2, so the date is shown; exactly one day back shows "yesterday".
            if (daysDiff > 1) {
                textView.setText(create_date);
            } else {
                textView.setText(getResources().getString(R.string.yesterday));
            }
        }
    }

    /**
     * videoUrl is stored before the player is built, so onResume retries with the same URL after a
     * pause. Errors while building are logged, and the video view stays visible.
     */
    private void setVideo(String urlToShow) {
        videoUrl = urlToShow;
        iv_post_image.setVisibility(View.GONE);
        iv_feed_video.setVisibility(View.VISIBLE);
        try {
            // 1. Create a default TrackSelector
            BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
            TrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory(bandwidthMeter);

            TrackSelector trackSelector =
                    new DefaultTrackSelector(videoTrackSelectionFactory);

            exoPlayer = ExoPlayerFactory.newSimpleInstance(this, trackSelector);
            Uri videoURI = Uri.parse(urlToShow);
            DataSource.Factory dataSourceFactory =
                    new DefaultHttpDataSourceFactory("exoplayer_video");
            ExtractorsFactory extractorsFactory =
                    new DefaultExtractorsFactory();
            MediaSource mediaSource = new ExtractorMediaSource(videoURI, dataSourceFactory, extractorsFactory, null, null);
            iv_feed_video.setPlayer(exoPlayer);
            // The listener drives the progress bar from the playback state.
            exoPlayer.addListener(new PlayerListerner());
            exoPlayer.prepare(mediaSource);
            // Playback starts automatically as soon as enough data is buffered.
            exoPlayer.setPlayWhenReady(true);
        } catch (Exception e) {
            Log.e("MainAcvtivity", " exoplayer error " + e.toString());
        }
    }


    /**
     * Shows the spinner while buffering and hides it when ready, but only while playback is
     * requested and not ended.
     */
    private class PlayerListerner extends CustomExoPlayerListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            super.onPlayerStateChanged(playWhenReady, playbackState);
            if (playWhenReady && playbackState != Player.STATE_ENDED) {
                if (playbackState == Player.STATE_BUFFERING) {
                    Utils.viewVisible(progress_bar);
                } else if (playbackState == Player.STATE_READY) {
                    Utils.viewGone(progress_bar);

                }
            }
        }
    }

    /**
     * Scales the image to the screen width while keeping the post's aspect ratio. For example,
     * with height "720", width "1080" and a 1440-pixel-wide screen, the size is 1440 × 720 / 1080
     * = 960 pixels tall. A non-numeric dimension string makes Float.valueOf throw a
     * NumberFormatException.
     */
    public void setImage(String height_, String width_,String urlToShow) {
        iv_post_image.setVisibility(View.VISIBLE);
        iv_feed_video.setVisibility(View.GONE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        float calculated_height = (width * Float.valueOf(height_)) / Float.valueOf(width_);
        // The placeholder is shown while loading and again if loading fails.
        Picasso.get().load(urlToShow).placeholder(R.drawable.ic_news_feed_place_holder).resize(width, (int) calculated_height).error(R.drawable.ic_news_feed_place_holder).into(iv_post_image);
    }

    public void setCaption(SelectedPostDetail selectedPostDetail) {
        tv_caption.setText(selectedPostDetail.getCaption());
    }

    /**
     * The user's own posts show the logged-in user's full name; other posts are named from the
     * device contacts by phone number. Objects.equals tolerates a null number.
     */
    public void setName(SelectedPostDetail selectedPostDetail) {
        QBUser user = SharedPrefsHelper.getInstance().getQbUser();
        if (Objects.equals(selectedPostDetail.getPhoneNumber(),user.getLogin())) {
            tv_name.setText(user.getFullName());
        } else {
            tv_name.setText(AppUtils.getContactNamefromNumber(selectedPostDetail.getPhoneNumber()));
        }
    }

    /**
     * A Retrofit endpoint that POSTs to api.php with the action and post id as query parameters,
     * returning a GetSelectedPostResult.
     */
    interface ShowSelectedPostService{
        @POST("api.php")
        Call<GetSelectedPostResult> getSelectedPostData(
                @Query("action") String action,
                @Query("postID") String postID
        );
    }
}
