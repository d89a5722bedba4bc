/*
 * A screen for finding other users and opening a private chat with one of them. It can also sync
 * the phone's contacts to the server and share an invite text through other apps. Each edit of the
 * search box sends a server search, cancels the previous one, and shows the results in the list.
 * Tapping a result looks the user up in the local database, or else through the chat service. The
 * user and the current user are then returned as the activity result, and the screen closes.
 * Contact sync runs in order: confirmation dialog, permission check or request, then upload.
 * onRequestPermissionsResult picks the flow up again after the system prompt.
 */
package com.tallevo.Messages.Channels.AddContact;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Telephony;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.users.model.QBUser;
import com.tallevo.Dashboard.MainActivity;
import com.tallevo.Messages.Channels.AddContact.SearchTallevoUsersResult.GetTallevoUsers;
import com.tallevo.Messages.Channels.PhoneContacts.SelectUser;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.qb_msgs.listeners.OnDialogListener;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.Utility.AppUtils;
import com.tallevo.Utility.RetrofitClient;
import com.tallevo.Utility.UploadContactsToServer;
import com.tallevo.db_QMUser.QMUser;
import com.tallevo.helpers.AlertUtils;
import com.tallevo.helpers.LoadingBar;
import com.tallevo.helpers.PermissionUtils;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.helpers.Utils;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.helpers.Toaster;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Receives taps on search results through onItemClick and turns each tap into a chat-creation
 * result for the caller.
 */
public class AddContactActivity extends AppCompatActivity implements OnItemClickListener {
    private static final String TAG = "AddContactActivity";
    RecyclerView recyclerview_users;
    EditText et_search_friend;
    ImageView iv_cancel_text, iv_whatsapp, iv_facebook, iv_mail, iv_sms, iv_more;
    TextView tv_cancel;
    /**
     * Static, so one reference is shared by every instance of this screen; each onCreate reassigns
     * it to the current layout's view.
     */
    public static ProgressBar progress_bar;
    Cursor phones;
    private Handler handler;
    Dialog dialog;
    /**
     * Sent unchanged as the limit query parameter of every search request, as a string rather than
     * a number.
     */
    String limit = "1000";
    SearchUserAdapter mAdapter;
    /**
     * Holds the most recent search request so the next keystroke can cancel it before sending a
     * new one.
     */
    private Call<GetTallevoUsers> searchCall;
    RelativeLayout rl_mobile_contacts, rl_fetching_contacts_progress_bar;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final int PERMISSION_READ_CONTACTS = 110;
    private final String READ_CONTACTS = Manifest.permission.READ_CONTACTS;
    private LocalBroadcastManager broadcastManager;

    ArrayList<SelectUser> selectUsers = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        // Bound to the looper of the thread running onCreate, the main thread. Background lookups
        // in onItemClick post their UI work through it.
        handler = new Handler(Looper.myLooper());
        broadcastManager = LocalBroadcastManager.getInstance(this);
        recyclerview_users = findViewById(R.id.recyclerview_users);
        et_search_friend = findViewById(R.id.et_search_friend);
        iv_cancel_text = findViewById(R.id.iv_cancel_text);
        progress_bar = findViewById(R.id.progress_bar);
        iv_whatsapp = findViewById(R.id.iv_whatsapp);
        iv_facebook = findViewById(R.id.iv_facebook);
        iv_mail = findViewById(R.id.iv_mail);
        iv_sms = findViewById(R.id.iv_sms);
        tv_cancel = findViewById(R.id.tv_cancel);
        iv_more = findViewById(R.id.iv_more);
        rl_mobile_contacts = findViewById(R.id.rl_mobile_contacts);
        rl_fetching_contacts_progress_bar = findViewById(R.id.rl_fetching_contacts_progress_bar);


        // The layout manager is set before searchContact installs the text listener, so every
        // adapter attached by a later search already has one.
        setLayoutManager();
        searchContact();

        tv_cancel.setOnClickListener(view -> finish());

        iv_cancel_text.setOnClickListener(view -> et_search_friend.setText(""));

        rl_mobile_contacts.setOnClickListener(view -> {
            // The flag is set as soon as the row is tapped, before the dialog opens, so it stays
            // set even if the user then skips the import.
            MainActivity.needToRefreshChatList = true;
            syncContacts();
        });


        iv_more.setOnClickListener(v -> {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            // Opens the target as a separate document task instead of stacking it inside this
            // app's task.
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            share.putExtra(Intent.EXTRA_TEXT, getAppShareMsgLink());
            startActivity(Intent.createChooser(share, ResourceUtils.getString(R.string.share_link)));
        });

        // Each targeted share button limits the intent to one package. When that app is not
        // installed, startActivity throws ActivityNotFoundException, and the catch turns this into
        // a toast.
        iv_whatsapp.setOnClickListener(view -> {
            Intent whatsappIntent = new Intent(android.content.Intent.ACTION_SEND);
            whatsappIntent.setType("text/plain");
            whatsappIntent.setPackage("com.whatsapp");
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, getAppShareMsgLink());
            try {
                startActivity(whatsappIntent);
            } catch (android.content.ActivityNotFoundException ex) {
                Toaster.shortToast("Please Install Whatsapp");
            }
        });

        iv_facebook.setOnClickListener(view -> {
            Intent facebookIntent = new Intent();
            facebookIntent.setAction(Intent.ACTION_SEND);
            facebookIntent.putExtra(Intent.EXTRA_TEXT, getAppShareMsgLink());
            facebookIntent.setType("text/plain");
            facebookIntent.setPackage("com.facebook.orca");

            try {
                startActivity(facebookIntent);
            } catch (android.content.ActivityNotFoundException ex) {
                Toaster.shortToast("Please Install Facebook Messenger");
            }
        });

        iv_mail.setOnClickListener(view -> {
            Intent gmailIntent = new Intent();
            gmailIntent.setAction(Intent.ACTION_SEND);
            gmailIntent.putExtra(Intent.EXTRA_TEXT, getAppShareMsgLink());
            gmailIntent.setType("text/plain");
            gmailIntent.setPackage("com.google.android.gm");
            try {
                startActivity(gmailIntent);
            } catch (android.content.ActivityNotFoundException ex) {
                Toaster.shortToast("Please Install Gmail");
            }
        });

        iv_sms.setOnClickListener(v -> {
            String defaultApplication = getDefaultSmsAppPackageName();
            // Only checks that some default SMS app exists. The intent is not bound to that
            // package and relies on the legacy SMS MIME type, and any launch failure is silently
            // ignored.
            if (defaultApplication != null) {
                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                sendIntent.putExtra("sms_body", getAppShareMsgLink());
                sendIntent.setType("vnd.android-dir/mms-sms");
                try {
                    startActivity(sendIntent);
                } catch (Exception ignored) {
                }
            } else {
                Toaster.shortToast(getString(R.string.error_while_generating_message));
            }
        });
    }

    private String getAppShareMsgLink() {
        return ResourceUtils.getString(R.string.app_share_msg_link);
    }


    /**
     * On API 19 and above, asks Telephony for the default SMS package, which may be null. Older
     * devices instead take the first activity that resolves the SMS MIME type. Returns null when
     * nothing matches.
     */
    public String getDefaultSmsAppPackageName() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) // API 19+
        {
            return Telephony.Sms.getDefaultSmsPackage(this);
        } else // older devices
        {
            Intent intent = new Intent(Intent.ACTION_VIEW)
                    .addCategory(Intent.CATEGORY_DEFAULT)
                    .setType("vnd.android-dir/mms-sms");

            List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(intent, 0);
            if (resolveInfoList != null && !resolveInfoList.isEmpty()) {
                return resolveInfoList.get(0).activityInfo.packageName;
            } else {
                return null; // returning null indicates there is no default app set
            }
        }
    }

    private void syncContacts() {
        // Kept in a field rather than a local, so loadContactsFromPhoneAndUploadToServer and
        // onRequestPermissionsResult can dismiss the same dialog later.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_contact_sync_view);
        Window window = dialog.getWindow();

        if (window != null) {
            WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
            // Light dimming of the activity behind; 0 leaves it undimmed and 1 makes it fully
            // dark.
            windowLayoutParams.dimAmount = 0.2f;
            window.setAttributes(windowLayoutParams);
            window.addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }

        TextView skip = dialog.findViewById(R.id.skip);
        TextView import_contacts = dialog.findViewById(R.id.import_contacts);

        skip.setOnClickListener(v -> dialog.dismiss());

        import_contacts.setOnClickListener(v -> {
            dialog.dismiss();
            checkPermissionAndLoadContacts();
        });
        dialog.show();
    }

    /**
     * Three outcomes. Already granted goes straight to upload. Denied with a rationale available
     * shows an explanation first, then requests. Otherwise it requests directly, and the result
     * arrives in onRequestPermissionsResult.
     */
    private void checkPermissionAndLoadContacts() {
        if (ContextCompat.checkSelfPermission(this, READ_CONTACTS) == PackageManager.PERMISSION_DENIED) {
            // True when the user denied the permission before without choosing not to be asked
            // again.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, READ_CONTACTS)) {
                Log.e(TAG, "onResponse:2 READ_CONTACTS");
                AlertUtils.showContactPermission(this, R.string.contact_permission_required, new OnDialogListener() {
                    @Override
                    public void onPositiveClick() {
                        ActivityCompat.requestPermissions(AddContactActivity.this, new String[]{READ_CONTACTS}, PERMISSION_READ_CONTACTS);
                    }

                    @Override
                    public void onNegativeClick() {

                    }

                });
            } else {
                Log.e(TAG, "onResponse:3 READ_CONTACTS");
                ActivityCompat.requestPermissions(this, new String[]{READ_CONTACTS}, PERMISSION_READ_CONTACTS);
            }
        } else {
            loadContactsFromPhoneAndUploadToServer();
        }
    }

    private void loadContactsFromPhoneAndUploadToServer() {
        // Searching is disabled while contacts upload. Both onSuccess and onError re-enable it and
        // hide the progress overlay, so neither path leaves the screen locked.
        et_search_friend.setEnabled(false);
        // The dialog is normally already dismissed by the import button. This guards the path
        // where the method is reached from a permission result.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        Utils.viewVisible(rl_fetching_contacts_progress_bar);
        UploadContactsToServer.refreshContacts(this, new UploadContactsToServer.Listener() {
            @Override
            public void onSuccess() {
                // Local broadcast that any in-app receiver for this action can use to reload its
                // feed after the contact list changes.
                broadcastManager.sendBroadcast(new Intent("com.tallevo.explore.newsfeed.refresh"));
                Toaster.shortToast(R.string.successfully_sync_contacts);
                et_search_friend.setEnabled(true);
                Utils.viewGone(rl_fetching_contacts_progress_bar);
            }

            @Override
            public void onError(String err) {
                Toaster.shortToast(R.string.err_something_went_wrong);
                et_search_friend.setEnabled(true);
                Log.e(TAG, "loadContactsFromPhoneAndUploadToServer-> onError: " + err);
                Utils.viewGone(rl_fetching_contacts_progress_bar);
            }
        });
    }

    private void setLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerview_users.setLayoutManager(layoutManager);
    }


    private void searchContact() {
        et_search_friend.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // An empty box hides the results and the clear icon without sending a request.
                    // Tapping iv_cancel_text reaches this branch by setting the text to empty.
                    if (et_search_friend.getText().toString().equals("")) {
                        recyclerview_users.setVisibility(View.GONE);
                        iv_cancel_text.setVisibility(View.GONE);
                    } else {
                        iv_cancel_text.setVisibility(View.VISIBLE);
                        recyclerview_users.setVisibility(View.VISIBLE);
                        // Fires on every change, so typing "ann" sends three searches. The first
                        // two are cancelled by hitSearchUsersWebService, and only the last one's
                        // results are shown.
                        hitSearchUsersWebService(et_search_friend.getText().toString());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Retrofit service. Despite being a POST, all arguments travel in the query string, for
     * example api.php?action=Search&keyword=ann&limit=1000.
     */
    public interface SearchUsersService {
        @POST("api.php")
        Call<GetTallevoUsers> searchTallevoUsers(
                @Query("action") String action, @Query("keyword") String keyword, @Query("limit") String limit);
    }

    private void hitSearchUsersWebService(String searchkey) {
        if (searchCall != null) {
            // Retrofit reports a cancelled call through onFailure. onFailure is empty, so a
            // superseded search never replaces the list.
            searchCall.cancel();
        }
        searchCall = RetrofitClient.getRetrofit().create(SearchUsersService.class)
                .searchTallevoUsers("Search", searchkey, limit);
        searchCall.enqueue(new Callback<GetTallevoUsers>() {
            @Override
            public void onResponse(@NonNull Call<GetTallevoUsers> call, @NonNull Response<GetTallevoUsers> response) {
                try {
                    GetTallevoUsers getTallevoUsers = response.body();
                    // An unsuccessful response stops at isSuccessful before the body is touched.
                    // If a successful response has a null body, the resulting exception is caught
                    // by the outer try and the list is left as it was.
                    if (response.isSuccessful() && getTallevoUsers.getUserDetails() != null) {
                        try {
                            // Each accepted response builds a new adapter, so the list always
                            // shows exactly the latest result set.
                            mAdapter = new SearchUserAdapter(AddContactActivity.this, response.body().getUserDetails());
                            recyclerview_users.setAdapter(mAdapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(@NonNull Call<GetTallevoUsers> call, @NonNull Throwable t) {

            }
        });
    }

    @Override
    public void onItemClick(String Nametxt, String Nametxt_num, String quickBloxID) {
        AppUtils.hideSoftKeyboard(this);
        // An empty id means the row has no chat account to open, so the user only gets a toast.
        if (!TextUtils.isEmpty(quickBloxID)) {
            LoadingBar.showLoader(this, getString(R.string.finiding_user));
            Log.e(TAG, "onItemClick() called with: name = [" + Nametxt + "], number = [" + Nametxt_num + "]");
            // The database lookup runs on a background thread. The found user is handed back to
            // the main thread through handler before the loader is dismissed and the result is
            // returned.
            Executors.newSingleThreadExecutor().execute(() -> {
                QMUser qmUser = TallevoDatabase.getInstance(AddContactActivity.this).qmUserDao().findUserById(Integer.parseInt(quickBloxID));
                if (qmUser != null) {
                    ArrayList<QBUser> users = new ArrayList<>();
                    users.add(QMUser.convertQM_to_QB(qmUser));
                    handler.post(() -> {
                        LoadingBar.dismissDialog();
                        actionAfterFindUser(users);
                    });
                } else {
                    // When the user is not cached locally, the chat-service lookup is started from
                    // the main thread via handler, and its callbacks update the UI.
                    handler.post(() -> {
                        ChatHelper.getInstance().getUserById(Integer.parseInt(quickBloxID), new StatusListener<QBUser>() {
                            @Override
                            public void onSuccess(QBUser qbUser) {
                                LoadingBar.dismissDialog();
                                if (qbUser != null) {
                                    // A user fetched from the chat service is saved to the local
                                    // database in the background, so the next tap on them is
                                    // served locally.
                                    Executors.newSingleThreadExecutor().execute(() -> TallevoDatabase.getInstance(AddContactActivity.this).qmUserDao().save(QMUser.convert(qbUser)));
                                    // Collections.singletonList is immutable, so it is copied into
                                    // an ArrayList. actionAfterFindUser must add the current user
                                    // to this list.
                                    ArrayList<QBUser> users = new ArrayList<>(Collections.singletonList(qbUser));
                                    actionAfterFindUser(users);
                                } else {
                                    Toaster.shortToast(R.string.user_not_exist);
                                }
                            }

                            @Override
                            public void onError(String err) {
                                super.onError(err);
                                Toaster.shortToast(R.string.err_something_went_wrong);
                                Log.e(TAG, "onItemClick->onError: " + err);
                                LoadingBar.dismissDialog();
                            }
                        });
                    });
                }
            });

        } else {
            Toaster.shortToast(R.string.somthing_went_wrong_with_this_user);
        }
    }


    final void actionAfterFindUser(ArrayList<QBUser> qbUsers) {
        // The list ends up as [selected user, current user], the two participants of the private
        // chat. It is passed back under CREATE_CHAT with IS_PRIVATE_CHAT set.
        qbUsers.add(SharedPrefsHelper.getInstance().getQbUser());
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("IS_PRIVATE_CHAT", true);
        intent.putExtra("CREATE_CHAT", qbUsers);
        // The result goes to whichever activity started this one for a result. finish() then
        // delivers it.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 878:
                // dialog is created by syncContacts before any permission request is made, so it
                // is already set by the time a result arrives here.
                dialog.dismiss();
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadContactsFromPhoneAndUploadToServer();
                }
                break;

            case PERMISSION_READ_CONTACTS:
                dialog.dismiss();
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadContactsFromPhoneAndUploadToServer();
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, READ_CONTACTS)) {
                    AlertUtils.showContactPermission(this, R.string.contact_permission_required, new OnDialogListener() {
                        @Override
                        public void onPositiveClick() {
                            PermissionUtils.goToAppSettings(AddContactActivity.this);
                        }

                        @Override
                        public void onNegativeClick() {
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass; this screen starts no activity for a result that it
        // handles here.
        super.onActivityResult(requestCode, resultCode, data);

    }
}
