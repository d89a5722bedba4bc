package com.tallevo.Explore.NewsFeeds;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.exoplayer2.C;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.tallevo.Dashboard.IMainActivity;
import com.tallevo.Dashboard.MainActivity;
import com.tallevo.Explore.NewsFeeds.Caption.NewsFeedFragmentListener;
import com.tallevo.Explore.NewsFeeds.Caption.PostCaptionActivity;
import com.tallevo.Explore.NewsFeeds.Comments.CommentsActivity;
import com.tallevo.Explore.NewsFeeds.GetNewsFeedsResponse.Getnewsfeeds;
import com.tallevo.Explore.NewsFeeds.GetNewsFeedsResponse.PostDetail;
import com.tallevo.Explore.NewsFeeds.NewsFeedsSqliteDatabase.NewsFeedDB;
import com.tallevo.Explore.NewsFeeds.recievers.NewsFeedRefresh;
import com.tallevo.Explore.Notification.NotificationActivity;
import com.tallevo.MediaChooser.MediaChooserActivity;
import com.tallevo.Messages.Channels.PhoneContacts.SelectUser;
import com.tallevo.Messages.qb_msgs.listeners.OnDialogListener;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.Messages.qb_msgs.threads.DefaultExecutorSupplier;
import com.tallevo.R;
import com.tallevo.Utility.AppUtils;
import com.tallevo.Utility.NetworkChange;
import com.tallevo.Utility.UploadContactsToServer;
import com.tallevo.helpers.AlertUtils;
import com.tallevo.helpers.Utils;
import com.tallevo.helpers.retrofitHelper.RetrofitClient;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.helpers.Toaster;

import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.media.VolumeInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewsFeedsFragment extends Fragment implements View.OnClickListener, MainActivity.OnRefreshNewsFeedListener,
        NewsFeedsContract.View, OnBottomReachedListener, NewsFeedFragmentListener {

    public List<PostDetail> newsFeeds;
    public static String showProgressdialog_for_which_type;
    public static boolean showProgressdialog = Boolean.FALSE;
    private static final int REQUEST_VIDEO_CAPTURE = 1005;
    private static final int REQUEST_CODE_GALLERY_FILES = 1000;
    private static final int SELECT_FILE = 878;
    public static File choosen_file;
    static Context context;
    public static int totalPostsCount;
    static int pagination_number, postslimit = 10;
    public static boolean reloadData = false;
    public static ShimmerFrameLayout shimmerContainer;
    private final String READ_CONTACTS = "android.permission.READ_CONTACTS";
    private static final String TAG = "NewsFeedsFragment";
    private LocalBroadcastManager localBroadcastManager;
    private StatusListener<Void> newsfeedRefresfListener;
    ArrayList<SelectUser> selectUsers = new ArrayList<>();
    private static NewsFeedsFragment instance;
    public static RelativeLayout rl_post_status_update;
    ImageView iv_notification_bell;
    static TextView tv_notification_counter;
    private FloatingActionButton btn_fab;
    static RelativeLayout rl_load_more;
    private boolean updateComment = false;
    static SwipeRefreshLayout mSwipeRefreshLayout;
    private static ProgressBar data_uploading_progress_bar;
    static NewsFeedAdapter mAdapter;
    private NewsFeedRefresh newsFeedRefresh;
    private PlayerViewContainer rv_stories;
    private boolean isMoreDataAvailable = true;
    private boolean isLoading = false;
    private IMainActivity iMainActivity;
    private int pastVisiblesItems, visibleItemCount, totalItemCount;
    private boolean isVisibleToUser = false;
    private RelativeLayout rlNoStories;
    static View v;

    public NewsFeedsFragment() {
        visibleItemCount = -1;
        totalItemCount = -1;
        newsFeeds = new ArrayList<>();
        newsfeedRefresfListener = new StatusListener<Void>() {
            @Override
            public void onSuccess(Void o) {
                setNewsFeedAgain(true);
            }
        };
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        iMainActivity = (IMainActivity) context;
        initReceivers(context);
    }

    private void initReceivers(Context context) {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        newsFeedRefresh = new NewsFeedRefresh(newsfeedRefresfListener);
        localBroadcastManager.registerReceiver(newsFeedRefresh, new IntentFilter("com.tallevo.explore.newsfeed.refresh"));
    }

    @Override
    public void onStart() {
        super.onStart();
        iMainActivity.reloadNewsFeed(this);
    }

    public static NewsFeedsFragment getInstance() {
        if (instance == null)
            instance = new NewsFeedsFragment();
        return instance;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e(TAG, "onResume: " + isAdded());
        if (!isAdded() && !isVisibleToUser)
            return;
        try {
            if (updateComment) {
                int positionClicked = (int) SharedPrefsHelper.getInstance().get("newsfeed_click_position");
                int commentCount = (int) SharedPrefsHelper.getInstance().get("newsfeed_comments_count");
                newsFeeds.get(positionClicked).setCommentsCount(String.valueOf(commentCount));
                mAdapter.notifyItemChanged(positionClicked);
                SharedPrefsHelper.getInstance().save("newsfeed_click_position", 0);
                updateComment = false;
            }
        } catch (Exception e) {
            Log.e(TAG, "onResume:Error " + e.getMessage());
        }


        if (showProgressdialog) {
            newDialogForProgress();
        } else {
            hideProgressBar();
        }
        refreshNotificationBellBadgeCount();

    }

    @Override
    public void onPause() {
        stopShimmerEfect();
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        v = inflater.inflate(R.layout.fragment_news_feed, container, false);
        Log.e(TAG, "onCreateView: " + isAdded());
        context = getActivity();

        rv_stories = v.findViewById(R.id.rv_stories);
        rv_stories.setHasFixedSize(false);
        rv_stories.setItemViewCacheSize(10);
        rv_stories.setDrawingCacheEnabled(true);
        rv_stories.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);


        rlNoStories = v.findViewById(R.id.rlNoStories);
        v.findViewById(R.id.cvNoStories).setOnClickListener(this);

        rl_load_more = (RelativeLayout) v.findViewById(R.id.rl_load_more);
        btn_fab = (FloatingActionButton) v.findViewById(R.id.btn_fab);
        iv_notification_bell = (ImageView) v.findViewById(R.id.iv_notification_bell);
        mSwipeRefreshLayout = v.findViewById(R.id.swipe_container);
        rl_post_status_update = v.findViewById(R.id.rl_post_status_update);
        data_uploading_progress_bar = v.findViewById(R.id.data_uploading_progress_bar);
        shimmerContainer = v.findViewById(R.id.shimmer_view_container);
        tv_notification_counter = v.findViewById(R.id.tv_notification_counter);
        rl_post_status_update.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        rv_stories.setLayoutManager(linearLayoutManager);
        rv_stories.setNestedScrollingEnabled(true);

        //Toro Settings.
        rv_stories.setPlayerDispatcher(viewCoord -> 250);
        rv_stories.setPlayerInitializer(coords -> {
            VolumeInfo volumeInfo = new VolumeInfo(mAdapter == null || mAdapter.isMute(), 1);
            return new PlaybackInfo(-1, C.TIME_UNSET, volumeInfo);
        });
        //Toro Settings.

        btn_fab.setOnClickListener(view -> {
            boolean networkPermissionGranted = AppUtils.grantNetworkStatePermission(getActivity());
            boolean galleryCameraPermissionGranted = AppUtils.checkGalleryCameraPermission(getActivity());
            if (networkPermissionGranted) {
                if (AppUtils.isNetworkConnected(getActivity())) {
                    if (galleryCameraPermissionGranted)
                        goToMediaChooserActivity();
                } else {
                    Toaster.shortToast(R.string.please_check_your_internet_settings);
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(() -> {
            if (new NetworkChange(getContext()).isNetworkAvailable()) {
                newsFeeds.clear();
                setNewsFeedAgain(true);
            } else {
                mSwipeRefreshLayout.setRefreshing(false);
                hideProgressBar();
                Toaster.shortToast(R.string.please_check_your_internet_settings);
            }

        });

        iv_notification_bell.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), NotificationActivity.class));
        });
        setAdapterAndLoadMore();
        loadFeeds();
        return v;
    }

    private void goToMediaChooserActivity() {
        Intent mediaChooserActivity =
                new Intent(getActivity(), MediaChooserActivity.class);
        mediaChooserActivity.putExtra("intent_from",
                "news_feeds_fragment");
        startActivity(mediaChooserActivity);
    }

    private void setUpPollingView(Getnewsfeeds response) {
        if (response != null
                && response.getPollingDetails() != null) {
            PostDetail polling = new PostDetail();
            polling.setType("polling");
            polling.setId(System.currentTimeMillis() + "");
            polling.pollingData = new Gson().toJson(response.getPollingDetails());
            newsFeeds.add(0, polling);
        }
        mAdapter.notifyDataSetChanged(newsFeeds);

    }

    private void loadFeeds() {
        loadNewsFeedFromDB();
        final Handler handler = new Handler();
        handler.postDelayed(() -> {
            if (AppUtils.isNetworkConnected(getActivity())) {
                setNewsFeedAgain(true);
            } else {
                Toaster.shortToast(R.string.please_check_your_internet_settings);
            }
        }, 300);
    }

    private void loadNewsFeedFromDB() {
        NewsFeedDB.getInstance(getContext()).getAllPost(new StatusListener<List<PostDetail>>() {
            @Override
            public void onSuccess(List<PostDetail> postDetails) {
                newsFeeds = postDetails;
                rv_stories.post(() -> mAdapter.notifyDataSetChanged(newsFeeds));
            }
        });
    }

    private void setAdapterAndLoadMore() {
        getActivity().runOnUiThread(() -> {
            newsFeeds = new ArrayList<>();
            mAdapter = new NewsFeedAdapter(getContext(), newsFeeds, this);
            rv_stories.setAdapter(mAdapter);
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        if (mAdapter != null && mAdapter.getItemCount() > 0)
            Utils.viewGone(rlNoStories);
        else
            Utils.viewVisible(rlNoStories);

        if (isVisibleToUser && isResumed()) {
            try {
                if (mAdapter != null && rv_stories != null) {
                    if (mAdapter.getItemCount() > 0)
                        mAdapter.notifyDataSetChanged();
                    tv_notification_counter.setText(
                            String.valueOf(SharedPrefsHelper.getInstance()
                                    .get("newsfeed_notification_count", 0)));

                    rv_stories.onWindowVisibilityChanged(View.VISIBLE);
                }
            } catch (Exception e) {
            }
        } else {
            if (mAdapter != null)
                mAdapter.releasePlayer();
            if (rv_stories != null) {
                rv_stories.onWindowVisibilityChanged(View.GONE);
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (localBroadcastManager != null && newsFeedRefresh != null) {
            localBroadcastManager.unregisterReceiver(newsFeedRefresh);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SharedPrefsHelper.getInstance().save("newsfeed_click_position", 0);
        try {
            rl_post_status_update.setVisibility(View.GONE);
            stopShimmerEfect();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setNewsFeedAgain(boolean islistCleared) {
        DefaultExecutorSupplier.getInstance().forMainThreadTasks()
                .execute(() -> {
                    if (!isAdded() && !isVisibleToUser)
                        return;
                    if (islistCleared)
                        pagination_number = 0;
                    pagination_number = pagination_number + 1;
                    getNewsfeeds(pagination_number, postslimit);
                });
    }


    @Override
    public void loadNewsFeedAgain() {
        setNewsFeedAgain(true);
    }

    @Override
    public void hideProgressBar() {
        if (rl_post_status_update != null)
            if (rl_post_status_update.getVisibility() == View.VISIBLE)
                rl_post_status_update.setVisibility(View.GONE);

        if (reloadData) {
            reloadData = false;
        }
    }

    @Override
    public void showProgressBar() {

    }

    @Override
    public void showLoader() {

    }

    @Override
    public void scrollTo(int position) {
    }

    @Override
    public void onCommnetClick(int position) {
        SharedPrefsHelper.getInstance().save("newsfeed_click_position", position);
        if (newsFeeds != null && newsFeeds.size() > position) {
            updateComment = true;
            Intent commentsIntent = new Intent(getContext(), CommentsActivity.class);
            commentsIntent.putExtra("clicked_post_id", newsFeeds.get(position).getId());
            commentsIntent.putExtra(AppUtils.CLICKED_POST_NUMBER, newsFeeds.get(position).getPhoneNumber());
            commentsIntent.putExtra("clicked_post_file", newsFeeds.get(position).getFile());
            commentsIntent.putExtra("qb_id", newsFeeds.get(position).getQuickbloxID());
            commentsIntent.putExtra("post_onwer_id", newsFeeds.get(position).getUserId());
            startActivityForResult(commentsIntent, 112);
            if (getActivity() != null)
                getActivity().overridePendingTransition(R.anim.activity_slide_up,
                        R.anim.activity_stay);
        }
    }

    public static void newDialogForProgress() {
        rl_post_status_update.setVisibility(View.VISIBLE);
        showProgressdialog = false;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Log.e(TAG, "onActivityResult: RESULT_OK");
            if (requestCode == SELECT_FILE) {
                try {
                    ContentResolver cR = context.getContentResolver();
                    MimeTypeMap mime = MimeTypeMap.getSingleton();
                    String type = mime.getExtensionFromMimeType(cR.getType(data.getData()));

                    if (type.equals("jpeg") || type.equals("jpg") || type.equals("png")) {
                        onSelectImageFromGalleryResult(data);
                    } else {
                        onSelectedVideoFromGallery(data);
                        Intent intent = new Intent(getActivity(), PostCaptionActivity.class);
                        startActivity(intent);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } else if (requestCode == 112) {

                int commentsCount = data.getIntExtra("newsfeed_comment_count", 0);
                if (commentsCount > 0) {
                    int int_newsfeed_clicked_position = SharedPrefsHelper.getInstance().get("newsfeed_click_position", 0);
                    newsFeeds.get(int_newsfeed_clicked_position).setCommentsCount(String.valueOf(commentsCount));
                    mAdapter.notifyItemChanged(int_newsfeed_clicked_position);
                }
            }
        }
    }

    public void onSelectImageFromGalleryResult(Intent data) {
        Uri currImageURI = data.getData();
        newMethod(currImageURI);
    }

    public void newMethod(Uri currImageURI) {
        String imagePath = generateRealPathFromKitkatForImage(currImageURI);
        File myfile = new File(imagePath);
        decodeFile(imagePath, myfile.getName());
        Intent intent = new Intent(getActivity(), PostCaptionActivity.class);
        startActivity(intent);
    }

    public void decodeFile(String filePath, String file_name) {
        Bitmap bitmap;
        int REQUIRED_SIZE = 1024;
        // Decode image size
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, o);
        // Find the correct scale value. It should be the power of 2.
        int width_tmp = o.outWidth, height_tmp = o.outHeight;
        int scale = 1;
        while (true) {
            if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE) {
                break;
            }
            width_tmp /= 2;
            height_tmp /= 2;
            scale *= 2;
        }
        // Decode with inSampleSize
        BitmapFactory.Options o2 = new BitmapFactory.Options();
        o2.inSampleSize = scale;
        bitmap = BitmapFactory.decodeFile(filePath, o2);
        choosen_file = new File(getActivity().getCacheDir(), file_name);

        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] array = stream.toByteArray();

            FileOutputStream fos = new FileOutputStream(choosen_file);
            fos.write(array);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void onSelectedVideoFromGallery(Intent data) {
        Uri _uri = data.getData();
        if (_uri != null) {
            Cursor cursor = getActivity().getContentResolver().query(_uri, null, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    final String imageFilename = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    Log.i("sfs", "Display Name: " + imageFilename);
                    choosen_file = new File(generateRealPathFromKitkatForVideo(_uri));

                    final int sizeIndex = cursor.getColumnIndex(MediaStore.Images.Media.SIZE);
                    String size = null;
                    if (!cursor.isNull(sizeIndex)) {
                        size = cursor.getString(sizeIndex);
                    } else {
                        size = "Unknown";
                    }
                    Log.i("ddd", "Size: " + size);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    private String generateRealPathFromKitkatForVideo(Uri external_contn_uri) {
        String resultPath = null;
        if (DocumentsContract.isDocumentUri(context, external_contn_uri)) {
            final String docId = DocumentsContract.getDocumentId(external_contn_uri);
            final String[] split = docId.split(":");
            String selection = "_id=?";
            String[] selectionArgs = new String[]{split[1]};
            String column = "_data";
            String[] projection = {column};
            Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
            int column_index = cursor.getColumnIndex(projection[0]);
            if (cursor.moveToFirst()) {
                resultPath = cursor.getString(column_index);
            }
            cursor.close();
        }

        return resultPath;
    }


    private String generateRealPathFromKitkatForImage(Uri external_contn_uri) {
        String resultPath = null;
        if (DocumentsContract.isDocumentUri(context, external_contn_uri)) {
            final String docId = DocumentsContract.getDocumentId(external_contn_uri);
            final String[] split = docId.split(":");
            String selection = "_id=?";
            String[] selectionArgs = new String[]{split[1]};
            String column = "_data";
            String[] projection = {column};
            Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
            int column_index = cursor.getColumnIndex(projection[0]);
            if (cursor.moveToFirst()) {
                resultPath = cursor.getString(column_index);
            }
            cursor.close();
        }

        return resultPath;
    }

    @Override
    public void onBottomReached(int position) {
        Log.e("TAG", "onBottomReached: " + pagination_number + " -- " + postslimit);
        if (AppUtils.isNetworkConnected(context)) {
            setNewsFeedAgain(false);
        } else {
            Toaster.shortToast(R.string.please_check_your_internet_settings);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cvNoStories:
                goToMediaChooserActivity();
                break;
        }
    }


    public void getNewsfeeds(int num, int count) {
        if (isLoading)
            return;
        isLoading = true;

        //Start shimmer for new list only if the list is empty
        if (rv_stories != null && rv_stories.getChildCount() <= 0)
            startShimmerEffect();
        if (num == 1) {
            newsFeeds = new ArrayList<>();
            if (notNull(mAdapter))
                mAdapter.setMoreDataAvailable(true);
        }

        String tempLocale = AppUtils.getUserPrefereneces(getContext()).getString("selected_locale", "");
        String selectedLanguage = "";
        if (TextUtils.equals(tempLocale, "en")) {
            selectedLanguage = "english";
        } else if (TextUtils.equals(tempLocale, "fa")) {
            selectedLanguage = "persian";
        } else if (TextUtils.equals(tempLocale, "ps")) {
            selectedLanguage = "pashto";
        }

        NewsFeedsContract.Service service = RetrofitClient.getRetrofit().create(NewsFeedsContract.Service.class);
        Log.e("TAG", "getNewsfeeds: page numnber: " + num + "  ----    " + count);
        Call<Getnewsfeeds> call = service.postFeed("GetPosts",
                AppUtils.getUserPrefereneces(context).getString("user_id", ""),
                String.valueOf(num),
                String.valueOf(count),
                SharedPrefsHelper.getInstance().get("country_code_in_numeric"),
                selectedLanguage
        );

        call.enqueue(new Callback<Getnewsfeeds>() {
            @Override
            public void onResponse(Call<Getnewsfeeds> call, Response<Getnewsfeeds> response) {

                if (response.isSuccessful()
                        && notNull(response.body())
                        && TextUtils.equals(response.body().getMsg(), "success")
                        && notZero(response.body().getPostDetails())) {
                    totalPostsCount = response.body().getPostCount();
                    Utils.viewVisible(rv_stories);
                    Utils.viewGone(rlNoStories);
                    newsFeeds.addAll(response.body().getPostDetails());
                    if (num == 1) {
                        setUpPollingView(response.body());
                        rv_stories.getRecycledViewPool().clear();
                    } else {
                        int currentListSize = newsFeeds.size();
                        int newMembers = response.body().getPostDetails().size();
                        mAdapter.notifyDataChanged(newMembers,
                                currentListSize - newMembers, newsFeeds);
                    }

                    SharedPrefsHelper.getInstance().get("newsfeed_click_position", 0);
                    SharedPrefsHelper.getInstance().save("newsfeed_click_position", 0);

                    hideProgressBar();
                    isMoreDataAvailable = true;
                    mAdapter.setMoreDataAvailable(true);
                    stopShimmerEfect();
                    NewsFeedDB.getInstance(getContext()).saveAllNewsFeed(newsFeeds, num == 1);
                } else {
                    setupViewForEmptyStories();
                }

                if (notNull(rl_load_more)) {
                    if (rl_load_more.getVisibility() == View.VISIBLE) {
                        rl_load_more.setVisibility(View.GONE);
                    }
                }
                if (notNull(mSwipeRefreshLayout) && mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                isLoading = false;
            }

            private void setupViewForEmptyStories() {
                if (notNull(mAdapter)
                        && mAdapter.getItemCount() > 0
                        && notNull(rv_stories) && rv_stories.getChildCount() > 0) {
                    Utils.viewVisible(rv_stories);
                    Utils.viewGone(rlNoStories);
                } else {
                    Utils.viewVisible(rlNoStories);
                    Utils.viewGone(rv_stories);
                }
                isMoreDataAvailable = false;
                stopShimmerEfect();
                mAdapter.setMoreDataAvailable(false);

                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_DENIED
                        && isResumed()
                        && isVisibleToUser
                        && !SharedPrefsHelper.getInstance().get("sync_contacts", false)) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity() , READ_CONTACTS)) {
                        AlertUtils.showContactPermission(getActivity(), R.string.msg_contact_permission, new OnDialogListener() {
                            @Override
                            public void onPositiveClick() {
                                mAdapter.setMoreDataAvailable(true);
                                ActivityCompat.requestPermissions(getActivity(), new String[]{READ_CONTACTS},
                                        110);
                            }

                            @Override
                            public void onNegativeClick() {

                            }
                        });
                    }else {
                        mAdapter.setMoreDataAvailable(true);
                        ActivityCompat.requestPermissions(getActivity(), new String[]{READ_CONTACTS},
                                110);
                    }
                }
            }

            @Override
            public void onFailure(Call<Getnewsfeeds> call, Throwable t) {
                isLoading = false;
                if (rl_load_more.getVisibility() == View.VISIBLE) {
                    rl_load_more.setVisibility(View.GONE);
                }
                if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                if (mAdapter != null && mAdapter.getItemCount() > 0)
                    Utils.viewGone(rlNoStories);
                else
                    Utils.viewVisible(rlNoStories);
                stopShimmerEfect();
            }
        });
    }


    private boolean notZero(List list) {
        return notNull(list) && list.size() > 0;
    }

    private void showContactPermissionPopup() {
        AlertUtils.showContactPermission(getActivity(), R.string.msg_contact_permission, new OnDialogListener() {
            @Override
            public void onPositiveClick() {
                UploadContactsToServer.refreshContacts(getContext(), new UploadContactsToServer.Listener() {
                    @Override
                    public void onSuccess() {
                        loadNewsFeedAgain();
                    }

                    @Override
                    public void onError(String str) {
                    }
                });
            }

            @Override
            public void onNegativeClick() {

            }
        });
    }

    private static void startShimmerEffect() {
        shimmerContainer.startShimmerAnimation();
        shimmerContainer.setVisibility(View.VISIBLE);
    }

    private static void stopShimmerEfect() {
        shimmerContainer.stopShimmerAnimation();
        shimmerContainer.setVisibility(View.GONE);
    }


    private boolean notNull(Object object) {
        return object != null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 444) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                goToMediaChooserActivity();
        }
    }

    public static void refreshNotificationBellBadgeCount() {
        //set the newsfeed notification badge count
        try {
            String count = String.valueOf(SharedPrefsHelper.getInstance().get("newsfeed_notification_count", 0));
            if (!TextUtils.isEmpty(count) && !TextUtils.equals(count, "0")) {
                tv_notification_counter.setVisibility(View.VISIBLE);

                tv_notification_counter.setText(count);
            } else {
                tv_notification_counter.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onNewsFeedRefresh(int refreshType) {
        if (refreshType == 1 && rv_stories != null) {
            scrollTo(0);
            loadFeeds();
        } else if (refreshType == 2) {
            try {
                getFragmentManager()
                        .beginTransaction()
                        .detach(this)
                        .attach(this)
                        .commit();
            } catch (Exception ex) {
                loadFeeds();
            }
        }
    }
}
