/*
 * Hosts the app's main screen: a four-tab bottom navigation bar driving a non-swipeable view
 * pager, plus the background work started when the screen opens. onCreate reads the launching
 * intent, starts the message service if it is not running, creates and registers local broadcast
 * receivers, then loads contacts and blocked ids, may forward to an ongoing call, and builds the
 * tabs. Tab presses and the Back key share a stack of tab positions, so Back revisits earlier tabs
 * before a double press exits. Child fragments register refresh callbacks through reloadChat and
 * reloadNewsFeed, and tab reselection, broadcasts and contact uploads invoke them. onStart checks
 * a remote version document and may prompt for an update.
 */
package com.tallevo.Dashboard;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.ButterKnife;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.google.android.material.tabs.TabLayout;
import com.tallevo.Dashboard.FragmentStackHelperClasses.DrawableStateUtil;
import com.tallevo.Dashboard.helper.ActivityUIHelper;
import com.tallevo.Dashboard.helper.TabHelper;
import com.tallevo.Explore.NewsFeeds.NewsFeedNotificationBroadcast;
import com.tallevo.Explore.NewsFeeds.NewsFeedsFragment;
import com.tallevo.Messages.Channels.PhoneContacts.db.LoadContactHolder;
import com.tallevo.Messages.Channels.PhoneContacts.db.Phonebook;
import com.tallevo.Messages.Channels.PhoneContacts.db.PhonebookDao;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.ChatHistory.getPhoneContacts.GetContacts;
import com.tallevo.Messages.listeners.BaseActivity;
import com.tallevo.Messages.privacy.Privacy;
import com.tallevo.Messages.qb_msgs.listeners.OnDialogListener;
import com.tallevo.Messages.recievers.DialogUpdateReceiver;
import com.tallevo.Messages.recievers.ProfilePicUpdateReceiver;
import com.tallevo.Messages.refreshFCmToken.RefreshToken;
import com.tallevo.Profile.onSendEmailListener;
import com.tallevo.R;
import com.tallevo.TallevoApp;
import com.tallevo.Utility.AppUtils;
import com.tallevo.Utility.NonSwipeableViewPager;
import com.tallevo.Utility.RetrofitClient;
import com.tallevo.Utility.UploadContactsToServer;
import com.tallevo.camerapp.PreviewActivity;
import com.tallevo.helpers.AlertUtils;
import com.tallevo.helpers.LoadingBar;
import com.tallevo.helpers.PermissionUtils;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.helpers.Utils;
import com.tallevo.messageServices.MessageService;
import com.tallevo.qbCalling.activities.CallActivity;
import com.tallevo.qbCalling.utils.WebRtcSessionManager;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.helpers.Toaster;

import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Implements the receiver listener interfaces so the receivers built in initBroadcastRecievers can
 * call back into this activity, which relays the events to the registered chat callback.
 */
public class MainActivity extends BaseActivity implements onSendEmailListener, IMainActivity, DialogUpdateReceiver.OnDialogUpdatedListener, ProfilePicUpdateReceiver.OnProfilePicUpdateListener {
    /**
     * Icon ids indexed by tab position 0 to 3 (chat, explore, wallet, profile); onCreate pairs
     * each entry with the same index of mTabIconsUnSelected to build one state-selector drawable
     * per tab.
     */
    public static final int[] mTabIconsSelected = {
            R.drawable.ic_message_dd,
            R.drawable.ic_explore_dd,
            R.drawable.ic_wallet_dd,
            R.drawable.ic_profile_unselected,

    };
    public static final int[] mTabIconsUnSelected = {
            R.drawable.ic_message_selected,
            R.drawable.ic_compass_selected,
            R.drawable.ic_wallet_selected,
            R.drawable.ic_profile_selected,
    };
    public static TextView tv_counter;
    public static String feeds_notification_count = null;
    public static boolean needToRefreshChatList = false;
    private static final String TAG = "MainActivity";
    /**
     * Request code sent by requestPermissionForCameraAndMicrophone and matched in
     * onRequestPermissionsResult.
     */
    private static final int CAMERA_MIC_PERMISSION_REQUEST_CODE = 1005;
    public TabLayout bottomTabLayout;
    AHBottomNavigation bTabLayout;
    NonSwipeableViewPager tabs_viewpager;
    /**
     * Back stack of tab positions with the most recent on top; the tab listener pushes onto it and
     * onBackPressed pops it. It is assigned later in actionOnCreate than the listener that reads
     * it.
     */
    Stack<Integer> stackk;
    /**
     * Set by the first Back press on the root tab and cleared by a delayed task two seconds later;
     * a second press inside that window finishes the activity.
     */
    boolean doubleBackToExitPressedOnce = false;
    private TabsPager tabsPager;
    private TabHelper tabHelper;
    private ActivityUIHelper activityUIHelper;
    /**
     * Created lazily by getHandler on the looper of the thread that first asks for it.
     */
    private Handler handler;

    /**
     * Supplied by child fragments through reloadChat and reloadNewsFeed; null until a fragment
     * registers, and only the latest registration is kept.
     */
    private OnRefreshChatListener onRefreshChatListener;
    private OnRefreshNewsFeedListener onRefreshNewsFeedListener;
    private DialogUpdateReceiver locallygroupDialogUpdateReceiver;
    private GlobalBroadcastReceiver globalBroadcastReceiver;
    private ProfilePicUpdateReceiver profilePicUpdateReceiver;
    protected LocalBroadcastManager localBroadcastManager;
    private WebRtcSessionManager webRtcSessionManager;
    /**
     * True when the launching or new intent carries isRunForCall; combined with a live WebRTC
     * session, it sends the user straight to CallActivity.
     */
    private boolean isRunForCall = false;
    private Intent intent;
    private NewsFeedNotificationBroadcast notificationBroadcast;

    /**
     * Reopens this activity with CLEAR_TOP, so activities stacked above an existing instance are
     * removed.
     */
    public static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * Opens this activity with the isRunForCall extra. Depending on whether an existing instance
     * receives the intent, either initFields (from onCreate) or onNewIntent reads the flag.
     * NEW_TASK allows a context that is not an activity to start it.
     */
    public static void start(Context fragment, boolean isRunForCall) {

        Log.e(TAG, "start: calling -> " + isRunForCall + " --  context-> " + (fragment == null));

        Intent intent = new Intent(fragment, MainActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("isRunForCall", isRunForCall);
        fragment.startActivity(intent);
    }

    /**
     * Uses the same intent as startActivity, for returning from the camera preview screen.
     */
    public static void clearAll(PreviewActivity previewActivity) {
        Intent intent = new Intent(previewActivity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        previewActivity.startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every return to the foreground, so the version check repeats each time the
        // screen becomes visible.
        Utils.hideSoftKeyboard(MainActivity.this);
        checkVersionNumber();
    }

    /**
     * Reads the android document of the remote version collection. When its isNeed or
     * isForceNeeded flag is set and the installed versionName differs from version_number, it
     * shows the update dialog. Forced updates prompt without a skip button; optional ones prompt
     * only until the user skips that exact installed/remote pair. The check is skipped while
     * offline, and malformed documents are only logged.
     */
    private void checkVersionNumber() {
        if (!AppUtils.isNetworkConnected(MainActivity.this))
            return;
        Privacy.getInstance().getVersionNumberCollection().document("android").get().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                try {
                    Map<String, Object> map = task.getResult().getData();
                    String version_number = (String) map.get("version_number");
                    // Unboxing to boolean throws if a field is missing or null; the outer catch
                    // turns that into a log line, and no dialog appears.
                    boolean isForceNeed = (boolean) map.get("isForceNeeded");
                    boolean isNeed = (boolean) map.get("isNeed");
                    String current_version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    // Caches the installed version name before any comparison, whatever the
                    // outcome.
                    SharedPrefsHelper.getInstance().save("current_version", current_version);
                    if (isNeed || isForceNeed) {

                        try {

                            // The key ties a skip to both versions. For example, installed 1.2 and
                            // remote 1.3 give skip_updation-1.2-1.3, so a later remote release
                            // produces a new key and prompts again.
                            String skipKey = String.format("%s-%s-%s", "skip_updation", current_version, version_number);

                            boolean isSkipped = SharedPrefsHelper.getInstance().get(skipKey, false);


                            // A forced update ignores isSkipped, so an earlier skip of the same
                            // pair does not suppress it.
                            if (isForceNeed) {
                                // The comparison is exact string equality, so any difference,
                                // including a lower remote value, counts as needing an update.
                                if (!TextUtils.equals(current_version, version_number)) {
                                    showDialogBoxToUpdateApplication(skipKey, false);
                                }
                            } else {
                                if (!isSkipped && !TextUtils.equals(current_version, version_number)) {
                                    showDialogBoxToUpdateApplication(skipKey, true);
                                }

                            }


                        } catch (Exception e) {
                            Log.e(TAG, "checkVersionNumber:E1 " + e);
                        }

                    }
                } catch (Exception e) {
                    Log.e(TAG, "checkVersionNumber:E " + e);
                }
            }

        }).addOnFailureListener(e -> {

        });
    }

    /**
     * Builds a non-cancelable dialog, so it can only be left by a button. isNegativePromp adds the
     * Skip button, which stores skipKey so checkVersionNumber stays quiet for that version pair.
     */
    private void showDialogBoxToUpdateApplication(String skipKey, boolean isNegativePromp) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.update_available);
        alertDialogBuilder.setMessage(R.string.msg_update_available);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(R.string.update, (dialog, which) -> {
            LoadingBar.dismissDialog();
            // Opens the app's store listing through the market URI scheme.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.tallevo")));
            dialog.dismiss();

        });
        // When false (a forced update), there is no skip or cancel path, so the dialog returns on
        // each onStart until the versions match.
        if (isNegativePromp)
            alertDialogBuilder.setNegativeButton(R.string.skip, (dialog, which) -> {
                SharedPrefsHelper.getInstance().save(skipKey, true);
                dialog.dismiss();
            });
        alertDialogBuilder.show();

    }

    /**
     * Handles relaunches of an existing instance from start(). An intent with extras but no
     * isRunForCall key sets the flag to false, and only a true flag with a current session opens
     * the call screen.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e(TAG, "onNewIntent: call");
        if (intent.getExtras() != null) {
            isRunForCall = intent.getExtras().getBoolean("isRunForCall");
            if (isRunForCall && webRtcSessionManager.getCurrentSession() != null) {
                CallActivity.start(MainActivity.this, true, null);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        Log.e(TAG, "onCreate: ");
        // Kept in a field because initFields reads the extras from it.
        intent = getIntent();
        startMessagingService();
        // Must run before actionOnCreate, because it sets isRunForCall and creates
        // webRtcSessionManager, which actionOnCreate dereferences. The receivers are likewise
        // created before they are registered.
        initFields();
        initBroadcastRecievers();
        registerBroadcastReciver();
        actionOnCreate();
        RefreshToken.getInstance().update();
    }

    /**
     * Loads contacts only when isContactsApproved from BaseActivity is set, fetches blocked ids
     * after a short delay, forwards to an active call if requested, then builds the bottom
     * navigation and the view pager.
     */
    private void actionOnCreate() {
        if (isContactsApproved) {
            getContacts();
        }

        //Get Blocked contacts
        new Handler().postDelayed(() -> Privacy.getInstance().getBlockIdsFromServer(new Privacy.ClientBlockListener() {
            @Override
            public void onSuccess(@NonNull List<String> blockIds) {

            }

            @Override
            public void onError(@NonNull String errorMessage) {

            }
        }), 250);


        boolean sessionIsreject = webRtcSessionManager.getCurrentSession() == null;
        Log.e(TAG, "onCreate: check values -> " + isRunForCall + " --> session null -> " + sessionIsreject);
        if (isRunForCall && webRtcSessionManager.getCurrentSession() != null) {
            Log.e(TAG, "onCreate: check values -> " + webRtcSessionManager.getCurrentSession().getOpponents() + " --State " + webRtcSessionManager.getCurrentSession().getState());
            Log.e(TAG, "onCreate: run for call");
            CallActivity.start(MainActivity.this, true, null);
        }

        bTabLayout = (AHBottomNavigation) findViewById(R.id.bottom_tab_layout);
        // Each tab gets a selector built from the same index of the two icon arrays, so the array
        // order must match the order in which tabs are added.
        AHBottomNavigationItem tab = new AHBottomNavigationItem(ResourceUtils.getString(R.string.chat), DrawableStateUtil.setDrawableSelector(MainActivity.this, mTabIconsSelected[0], mTabIconsUnSelected[0]));
        AHBottomNavigationItem tab2 = new AHBottomNavigationItem(ResourceUtils.getString(R.string.explore), DrawableStateUtil.setDrawableSelector(MainActivity.this, mTabIconsSelected[1], mTabIconsUnSelected[1]));


        AHBottomNavigationItem fabButton = new AHBottomNavigationItem("", R.drawable.ic_white_circle);
        AHBottomNavigationItem tab3 = new AHBottomNavigationItem(ResourceUtils.getString(R.string.wallet), DrawableStateUtil.setDrawableSelector(MainActivity.this, mTabIconsSelected[2], mTabIconsUnSelected[2]));
        AHBottomNavigationItem tab4 = new AHBottomNavigationItem(ResourceUtils.getString(R.string.profile), DrawableStateUtil.setDrawableSelector(MainActivity.this, mTabIconsSelected[3], mTabIconsUnSelected[3]));
        tab.setTitle(R.string.chat);
        tab2.setTitle(R.string.explore);
        tab3.setTitle(R.string.wallet);
        tab4.setTitle(R.string.profile);

        bTabLayout.addItem(tab);
        bTabLayout.addItem(tab2);
        bTabLayout.addItem(tab3);
        bTabLayout.addItem(tab4);
        bTabLayout.setForceTint(false);

        Typeface myCustomFont = ResourcesCompat.getFont(MainActivity.this, R.font.lato_regular);
        bTabLayout.setNotificationBackgroundColor(ResourceUtils.getColor(R.color.green_500));
        bTabLayout.setItemDisableColor(Color.parseColor("#FFFFFF"));
        bTabLayout.setBehaviorTranslationEnabled(false);
        bTabLayout.setNotificationTypeface(myCustomFont);
        bTabLayout.setAccentColor(Color.parseColor("#1c57ff"));
        bTabLayout.setTitleTypeface(myCustomFont);

        bTabLayout.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        bTabLayout.setColoredModeColors(Color.parseColor("#1c57ff"),
                Color.parseColor("#1c57ff"));
        // On each press: reselecting chat or explore asks its fragment to refresh, the bell badge
        // is refreshed, choosing any tab but chat clears the stored current dialog id, the pager
        // jumps without animation, and the position moves to the top of the back stack.
        bTabLayout.setOnTabSelectedListener((position, wasSelected) -> {
            if (wasSelected) {

                if (position == 0) {
                    // Requires the chat fragment to have registered through reloadChat before the
                    // tab is reselected; this path does not check for null.
                    onRefreshChatListener.onChatRefresh(position);
                } else if (position == 1) {
                    onRefreshNewsFeedListener.onNewsFeedRefresh(position);

                }
            }
            NewsFeedsFragment.refreshNotificationBellBadgeCount();
            if (position != 0) {
                SharedPrefsHelper.getInstance().save("current_dialog_id", "");
            }
            tabs_viewpager.setCurrentItem(position, false);

            // Seeds the stack with tab 0 on the first press, so a first move to another tab leaves
            // chat underneath it.
            if (stackk.empty()) {
                stackk.push(0);
            }

            if (stackk.empty())
                stackk.push(0);

            // move the selected tab to the top of the back stack
            if (stackk.contains(position)) {
                // indexOf is needed because remove with an int argument removes by index, not by
                // value. Example: stack [0, 2, 1] and a press on 2 gives [0, 1, 2]. Each position
                // appears at most once.
                stackk.remove(stackk.indexOf(position));
                stackk.push(position);
            } else {
                stackk.push(position);
            }
            return true;


        });
        stackk = new Stack<>();
        tabs_viewpager = findViewById(R.id.tabs_viewpager);
        findViewById(R.id.fabHeart).setOnClickListener(view -> {
            // Moves the bar to tab 2, the wallet entry in the icon arrays.
            bTabLayout.setCurrentItem(2, true);
        });
        // With a limit of 3, all four tab fragments stay in memory while switching.
        tabs_viewpager.setOffscreenPageLimit(3);


        tabsPager = new TabsPager(getSupportFragmentManager());
        tabs_viewpager.setAdapter(tabsPager);
        tabHelper = TabHelper.getInstance();
        tabHelper.setTabLayout(bTabLayout);
        tabs_viewpager.setCurrentItem(0, false);

        // Applied after the views are built. It changes the shared Resources configuration, so
        // only resources loaded afterwards use the chosen language.
        setLanguagePreference();
    }

    /**
     * Starts MessageService unless a running instance of that class is found. The instance created
     * here only supplies the class object. On API 26 and later it uses startForegroundService,
     * which expects the service to call startForeground shortly afterwards.
     */
    private void startMessagingService() {
        MessageService messageService = new MessageService(getApplicationContext());
        Intent serviceIntent = new Intent(getApplicationContext(), messageService.getClass());
        if (!isMyServiceRunning(messageService.getClass())) {
            if (Build.VERSION.SDK_INT >= 26) {
                ContextCompat.startForegroundService(this, serviceIntent);
            } else {
                startService(new Intent(this, MessageService.class));
            }
        }
    }

    /**
     * Scans the running-service list by class name. On recent Android versions getRunningServices
     * reports only the caller's own services, which is all this check needs.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        Log.e("isMyServiceRunning?", false+"");
        return false;
    }

    /**
     * GetContacts reports device contacts in its callback. Each callback creates a new
     * single-thread executor that saves every contact into the local phonebook table, then runs
     * LoadContactHolder even when the list is empty.
     */
    private void getContacts() {
        new GetContacts(MainActivity.this, (listObjects, isMyCollection) -> {
            Executors.newSingleThreadExecutor().execute(() -> {
                if (listObjects.size() > 0) {
                    PhonebookDao contactDao = TallevoDatabase.getInstance(MainActivity.this).phonebookDao();
                    listObjects.forEach(qbAddressBookContact -> contactDao.save(new Phonebook(qbAddressBookContact.getName(), qbAddressBookContact.getPhone())));
                }
                new LoadContactHolder(getApplication()).execute();
            });
        });
    }


    /**
     * Only constructs the receivers. registerBroadcastReciver must run afterwards, and
     * unregisterRecievers in onDestroy expects all four to exist.
     */
    private void initBroadcastRecievers() {
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        globalBroadcastReceiver = new GlobalBroadcastReceiver();
        locallygroupDialogUpdateReceiver = new DialogUpdateReceiver(this);
        profilePicUpdateReceiver = new ProfilePicUpdateReceiver(this);
        notificationBroadcast = new NewsFeedNotificationBroadcast();


    }

    /**
     * Reads isRunForCall from the launching intent, leaving it false when there are no extras, and
     * creates the session manager and UI helper that later steps use.
     */
    private void initFields() {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            isRunForCall = bundle.getBoolean("isRunForCall");
        }

        webRtcSessionManager = WebRtcSessionManager.getInstance(this);
        activityUIHelper = new ActivityUIHelper(this);
    }

    /**
     * Registers each receiver with the local broadcast manager for its own action, so only
     * broadcasts sent through LocalBroadcastManager in this process reach them. Each one is
     * matched by an unregister call in unregisterRecievers.
     */
    private void registerBroadcastReciver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("new-push-event");
        localBroadcastManager.registerReceiver(globalBroadcastReceiver, intentFilter);
        localBroadcastManager.registerReceiver(notificationBroadcast, new IntentFilter("newsfeed_notification_count"));
        IntentFilter intentFilterOne = new IntentFilter("com.tallevo.broadcast_dialog_update.local");
        localBroadcastManager.registerReceiver(locallygroupDialogUpdateReceiver, intentFilterOne);
        IntentFilter intentFilterTwo = new IntentFilter("com.tallevo.broadcast_profile_pic_update");
        localBroadcastManager.registerReceiver(profilePicUpdateReceiver, intentFilterTwo);

    }

    private void setLanguagePreference() {
        // Falls back to en when no locale has been saved.
        String selectedLocale = AppUtils.getUserPrefereneces(this).getString("selected_locale", "en");
        setLocale(selectedLocale);
    }

    /**
     * Replaces the locale on this activity's Resources configuration in place; for example, a
     * saved value of fr yields new Locale("fr"). Views already on screen are not redrawn by this
     * call.
     */
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        android.content.res.Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
    }


    /**
     * Handles two request codes: the camera/microphone code, which only reports a denial, and 110,
     * whose grant starts a contact upload.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CAMERA_MIC_PERMISSION_REQUEST_CODE:
                // Folds every result with AND, so a single denial makes granted false. An empty
                // result array, as after an interrupted request, leaves it true.
                boolean granted = true;
                for (int i : grantResults) {
                    granted &= i == PackageManager.PERMISSION_GRANTED;
                }

                if (!granted) {
                    Log.e(TAG, getString(R.string.permissions_needed));
                    Toast.makeText(this, R.string.permissions_needed, Toast.LENGTH_LONG).show();
                }
                break;
            case 110:
                // On grant, uploads contacts and, once the upload succeeds, asks the registered
                // news-feed callback to refresh with position 2.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e(TAG, "onRequestPermissionsResult: PERMISSION_GRANTED");
                    UploadContactsToServer.refreshContacts(this, new UploadContactsToServer.Listener() {
                        @Override
                        public void onSuccess() {
                            if (onRefreshNewsFeedListener != null) {
                                onRefreshNewsFeedListener.onNewsFeedRefresh(2);
                            }
                        }

                        @Override
                        public void onError(String message) {
                        }
                    });
                } else if (!shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                    Log.e(TAG, "onRequestPermissionsResult: !shouldShowRequestPermissionRationale");
                    AlertUtils.showContactPermission(MainActivity.this, R.string.msg_contact_permission, new OnDialogListener() {
                        @Override
                        public void onPositiveClick() {
                            PermissionUtils.goToAppSettings(MainActivity.this);
                        }

                        @Override
                        public void onNegativeClick() {

                        }
                    });
                } else {
                    Log.e(TAG, "onRequestPermissionsResult: PERMISSION_DENIED");
                }
                break;
        }
    }

    /**
     * Requests both permissions only when no rationale is due for either one; otherwise it just
     * shows the permissions-needed toast.
     */
    private void requestPermissionForCameraAndMicrophone() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                    CAMERA_MIC_PERMISSION_REQUEST_CODE
            );
        } else {
            Toast.makeText(this, R.string.permissions_needed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * True only when both camera and microphone are granted.
     */
    private boolean checkPermissionForCameraAndMicrophone() {
        int resultCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        int resultMic = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        return resultCamera == PackageManager.PERMISSION_GRANTED &&
                resultMic == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Pops the current tab and shows the one beneath it; for example, stack [0, 2, 1] pops 1 and
     * shows 2. At the root it returns to tab 0, empties the stack, and needs a second press within
     * two seconds to exit.
     */
    @Override
    public void onBackPressed() {
        if (stackk.size() > 1) {
            stackk.pop();
            tabs_viewpager.setCurrentItem(stackk.lastElement(), false);
            updateTabSelection(stackk.lastElement());
        } else {

            tabs_viewpager.setCurrentItem(0, false);
            updateTabSelection(0);
            stackk.clear();

            if (doubleBackToExitPressedOnce) {
                super.onBackPressed();
                return;
            }
            doubleBackToExitPressedOnce = true;
            Toaster.shortToast("Please click BACK again to exit");
            // Re-arms the exit check after 2000 ms on the main looper.
            new Handler().postDelayed(() -> doubleBackToExitPressedOnce = false, 2000);
        }
    }

    /**
     * Bounds-checks position against the bar's item count, and does nothing if called before the
     * bar is built.
     */
    public void updateTabSelection(int position) {
        if (bTabLayout != null && bTabLayout.getItemsCount() > position) {
            bTabLayout.setCurrentItem(position);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes tab badges from stored values on every resume; tabHelper is null only if
        // onCreate has not reached the tab setup.
        if (tabHelper != null) {
            tabHelper.setNotificationFromSharedPref();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the four receivers registered in onCreate, one unregister for each register.
        unregisterRecievers();
    }

    private void unregisterRecievers() {
        localBroadcastManager.unregisterReceiver(locallygroupDialogUpdateReceiver);
        localBroadcastManager.unregisterReceiver(globalBroadcastReceiver);
        localBroadcastManager.unregisterReceiver(notificationBroadcast);
        localBroadcastManager.unregisterReceiver(profilePicUpdateReceiver);
    }

    @Override
    public void sendEmail(String body) {
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"info@company.example"});
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, body);
        final PackageManager pm = getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(emailIntent, 0);
        ResolveInfo best = null;
        // prefer the Gmail app when it is installed
        for (final ResolveInfo info : matches) {
            // When several entries match, the last one in the query order wins.
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
                best = info;
        }
        if (best != null) {
            emailIntent.setClassName(best.activityInfo.packageName, best.activityInfo.name);
        }
        startActivity(emailIntent);
    }


    /**
     * Stores the chat fragment's callback; a later call replaces the earlier one, and nothing here
     * clears it.
     */
    @Override
    public void reloadChat(OnRefreshChatListener onRefreshChatListener) {
        this.onRefreshChatListener = onRefreshChatListener;
    }

    @Override
    public void reloadNewsFeed(OnRefreshNewsFeedListener onRefreshNewsFeedListener) {
        this.onRefreshNewsFeedListener = onRefreshNewsFeedListener;

    }

    @Override
    public void onGroupDialogUpdate(String dialogId) {
        Log.e(TAG, "onGroupDialogUpdate: ");
        if (onRefreshChatListener != null) {
            Log.e(TAG, "onGroupDialogUpdate: not null");
            onRefreshChatListener.onGroupDialogUpdate(dialogId);
        }
    }

    @Override
    public void onProfilePicUpdate() {
        if (onRefreshChatListener != null) {
            onRefreshChatListener.onProfilePicUpdate();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                UploadContactsToServer.refreshContacts(this, new UploadContactsToServer.Listener() {
                    @Override
                    public void onSuccess() {
                        if (onRefreshNewsFeedListener != null) {
                            onRefreshNewsFeedListener.onNewsFeedRefresh(2);
                        }
                    }

                    @Override
                    public void onError(String message) {
                    }
                });
            }
        }
    }

    /**
     * Posts the getUserUnlockStickers action with the stored phone number. When msg is success, it
     * sets the famous or sports unlocked flag in user preferences for each matching entry in data.
     * Other sticker names are ignored, and no flag is cleared here.
     */
    private void webServicegetDetailsMyStickersUnlock() {
        RetrofitClient.getRetrofit().create(mainActivityService.class)
                .getReferredDetails("getUserUnlockStickers", SharedPrefsHelper.getInstance().getNumber())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                // string() consumes the response body, so result is reused for the
                                // log line below rather than reading the body again.
                                String result = response.body().string();
                                JSONObject jsonObject = new JSONObject(result);
                                if (jsonObject.getString("msg").equals("success")) {
                                    JSONArray data = jsonObject.getJSONArray("data");
                                    for (int i = 0; i < data.length(); i++) {
                                        String sticker = data.getJSONObject(i).getString("sticker");
                                        if (sticker.equals("famous")) {
                                            AppUtils.getUserPrefereneces(MainActivity.this).edit()
                                                    .putBoolean("famous_sticker_unlocked", true).apply();
                                        } else if (sticker.equals("sports")) {
                                            AppUtils.getUserPrefereneces(MainActivity.this).edit()
                                                    .putBoolean("sports_sticker_unlocked", true).apply();
                                        }
                                    }
                                }
                                Log.e("getUserUnlockStickers", result);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        try {
                            Log.e(TAG, "getUserUnlockStickers" + t.getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Sends linkSendFrom in the phoneNumber field, together with the section and the device's
     * ANDROID_ID, and logs the server reply.
     */
    private void webServiceUpdateDetailsOfUserWhoHasReferredThisUser(String linkSendFrom, String stickerSection) {
        RetrofitClient.getRetrofit().create(mainActivityService.class)
                .updateReferralDetails("UpdateUserUnlockStickers", linkSendFrom, stickerSection,
                        Settings.Secure.getString(TallevoApp.get().getContentResolver(), Settings.Secure.ANDROID_ID))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                Log.e("updaterefrldetailresult", response.body().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        try {
                            Log.e("updateReferralError", t.getMessage());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Callback registered through reloadNewsFeed; it is called with 1 on explore reselection and
     * with 2 after a contact upload.
     */
    public interface OnRefreshNewsFeedListener {
        void onNewsFeedRefresh(int position);
    }

    /**
     * Callback registered through reloadChat; it receives chat-tab reselection, group dialog
     * updates and profile picture updates.
     */
    public interface OnRefreshChatListener {
        void onChatRefresh(int position);

        void onGroupDialogUpdate(String dialogId);

        void onProfilePicUpdate();
    }

    /**
     * Handles new-push-event broadcasts by posting to getHandler, so the notification UI runs
     * after the current broadcast dispatch finishes.
     */
    private class GlobalBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (intent == null) {
                        return;
                    }
                    if ("new-push-event".equals(intent.getAction())) {
                        activityUIHelper.showChatMessageNotification(intent.getExtras());
                    }
                }
            });
        }
    }

    /**
     * Looper.myLooper returns the calling thread's looper. The first call comes from onReceive,
     * which LocalBroadcastManager invokes on the main thread.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.myLooper());
        }
        return handler;
    }

    /**
     * Runs the sticker request from a background thread; the call is only enqueued, so
     * doInBackground returns at once.
     */
    private class getReferralDetails extends AsyncTask<Void, Void, Void> {
        public getReferralDetails() {
        }

        @Override
        protected Void doInBackground(Void... voids) {
            webServicegetDetailsMyStickersUnlock();
            return null;
        }
    }

    /**
     * Holds the two referral values until doInBackground passes them to the update request.
     */
    private class UploadReferralDetails extends AsyncTask<Void, Void, Void> {
        String linkSendFrom;
        String stickerSection;

        public UploadReferralDetails(String linkSendFrom, String stickerSection) {
            this.linkSendFrom = linkSendFrom;
            this.stickerSection = stickerSection;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            webServiceUpdateDetailsOfUserWhoHasReferredThisUser(linkSendFrom, stickerSection);
            return null;
        }
    }

    /**
     * Retrofit interface for two form-encoded POSTs to api.php; the action field selects the
     * server operation.
     */
    interface mainActivityService {
        @FormUrlEncoded
        @POST("api.php")
        Call<ResponseBody> getReferredDetails(@Field("action") String action, @Field("phoneNumber") String phoneNumber);

        @FormUrlEncoded
        @POST("api.php")
        Call<ResponseBody> updateReferralDetails(@Field("action") String action, @Field("phoneNumber") String phoneNumber,
                                                 @Field("section") String section, @Field("UUID") String uuid);
    }

}
