/*
 * Builds the profile and settings screen. It shows the stored phone number, name, about text,
 * avatar and app version, and wires each row to a dialog or another screen. The language dialog
 * marks the stored locale and asks for confirmation. On a yes it saves the new code to user
 * preferences, updates the resource configuration and relaunches the app from its launch intent.
 * Logout and account deletion share one confirmation dialog, and each success path ends in
 * removeAllData, which wipes local state and opens the language chooser. Feedback text is handed
 * to the host activity through onSendEmailListener, captured in onAttach.
 */
package com.tallevo.Profile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.quickblox.auth.session.QBSettings;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.SubscribePushStrategy;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.squareup.picasso.Picasso;
import com.tallevo.ChooseLanguage.ChooseLanguageActivity;
import com.tallevo.Dashboard.BaseFragment;
import com.tallevo.Dashboard.FragmentStackHelperClasses.FragNavController;
import com.tallevo.Messages.Channels.chatList.ChatsListFragment;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.application.SessionManager;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.Messages.qb_msgs.threads.DefaultExecutorSupplier;
import com.tallevo.Messages.refreshFCmToken.RefreshToken;
import com.tallevo.Profile.BlockedContacts.BlockedContactsActivity;
import com.tallevo.R;
import com.tallevo.Utility.AppUtils;
import com.tallevo.camerapp.CameraMainActivity;
import com.tallevo.health.HealthActivity;
import com.tallevo.helpers.LoadingBar;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.helpers.retrofitHelper.RetrofitRequest;
import com.tallevo.quickBlox.ChatHelper;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.helpers.QbDialogHolder;
import com.tallevo.quickBlox.helpers.Toaster;
import com.tallevo.quickBlox.qbInterfaces.Cons;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.Locale;

/**
 * Acts as the click listener only for the name and about text views, which both open the same
 * details dialog. The other rows get their own lambdas or anonymous listeners in onCreateView.
 */
public class ProfileFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "ProfileFragment";
    private FragNavController mNavController;
    private RelativeLayout rl_language, rl_feedback, rl_profile_pic, rl_tell_a_friend, rl_help,rl_getBlockedUsers, rl_logout;
    private RelativeLayout fl;
    private CircleImageView iv_profile_pic;
    private TextView username, logout, tv_version_number, tv_username_about;
    private ImageView expandedImage;
    public static Uri selected_image_uri;
    private CheckBox cb_english, cb_pashto;
    /**
     * Display name of the locale currently stored in preferences. It is set by setSelectedLanguage
     * and inserted as the old-language argument of the language-change confirmation message.
     */
    private String selected_language;
    private LinearLayout ll_english, ll_pashto;
    private EditText et_feedback;
    private TextView tv_submit_feedback_form, tv_cancel_feedback_form ;
    /**
     * Shared by the language and feedback dialogs. Each row click replaces it with a new Dialog,
     * so the inner listeners that read this field act on the most recently created one.
     */
    private Dialog dialog;
    private CheckBox cb_dari, cb_turkish;
    private LinearLayout ll_dari, ll_turkish;
    private TextView tv_user_number;


    @Override
    public void onAttach(@NonNull Context activity) {
        super.onAttach(activity);
        // The host activity must implement onSendEmailListener, otherwise this cast throws
        // ClassCastException when the fragment attaches.
        emailListener = (onSendEmailListener) activity;
    }

    @Override
    protected SwipeRefreshLayout getSwipeLayout() {
        // Returns null, so this screen hands no swipe-refresh layout to the base class.
        return null;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view= inflater.inflate(R.layout.fragment_profile, container, false);
        username = view.findViewById(R.id.tv_username);
        tv_username_about = view.findViewById(R.id.tv_username_about);
        tv_user_number = view.findViewById(R.id.tv_user_number);
        username.setOnClickListener(this);
        tv_username_about.setOnClickListener(this);
        logout = view.findViewById(R.id.logout);
        rl_logout = view.findViewById(R.id.rl_logout);
        iv_profile_pic = view.findViewById(R.id.iv_profile_pic);
        expandedImage = view.findViewById(R.id.expandedImage);
        rl_language = view.findViewById(R.id.rl_language);
        rl_feedback = view.findViewById(R.id.rl_feedback);
        rl_tell_a_friend = view.findViewById(R.id.rl_tell_a_friend);
        rl_help = view.findViewById(R.id.rl_help);
        rl_getBlockedUsers = view.findViewById(R.id.rl_getBlockedUsers);
        rl_profile_pic = view.findViewById(R.id.rl_profile_pic);
        tv_version_number = view.findViewById(R.id.tv_version_number);
        // The version label is built once per view creation from the installed package info.
        tv_version_number.setText(getVersionName());

        fl = view.findViewById(R.id.container);

        // The delete and logout rows reuse one confirmation dialog and differ only in their texts
        // and the isDeleteAccount flag, true here and false for logout.
        view.findViewById(R.id.rl_delete_account).setOnClickListener(
                v -> showConfirmationDialog(getString(R.string.delete_account), getString(R.string.delete_account_msg), getString(R.string.deleting_account), true));
        rl_logout.setOnClickListener(
                v -> showConfirmationDialog(getString(R.string.logout_title), getString(R.string.logout_msg), getString(R.string.logging_out), false));

        rl_profile_pic.setOnClickListener(v -> {
            // When the check fails, the only other path to the camera in this class is
            // onRequestPermissionsResult with request code 444.
            if (AppUtils.checkGalleryCameraPermission(getActivity())) {
                CameraMainActivity.start(getActivity(),"profile_fragment",false);
            }
        });

        // The avatar loads here for the first display and again in onResume, so a picture changed
        // on another screen shows up on return.
        setImagesFromPicasso();
        setUserDetails();

        rl_language.setOnClickListener(v -> {
            dialog = new Dialog(getContext());
            // requestWindowFeature has to run before setContentView. A failure here is only
            // printed, and the dialog is still built and shown.
            try {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } catch (Exception e){
                e.printStackTrace();
            }
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.custom_language_selection_in_profile);


            ImageView iv_cross = dialog.findViewById(R.id.iv_cross);
            iv_cross.setOnClickListener(v1 -> {
                if(dialog!=null)
                    if(dialog.isShowing()) {
                        dialog.dismiss();
                    }
            });
            ll_english = dialog.findViewById(R.id.ll_english);
            ll_dari= dialog.findViewById(R.id.ll_dari);
            ll_pashto= dialog.findViewById(R.id.ll_pashto);
            ll_turkish= dialog.findViewById(R.id.ll_turkish);
            cb_english = dialog.findViewById(R.id.cb_english);
            cb_dari= dialog.findViewById(R.id.cb_dari);
            cb_pashto= dialog.findViewById(R.id.cb_pashto);
            cb_turkish= dialog.findViewById(R.id.cb_turkish);

            // Must come after the four checkboxes are looked up, because selectCheckBox
            // dereferences every one of them.
            setSelectedLanguage();

            dialogClickListners(dialog);

            dialog.show();
        });

        rl_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new Dialog(getActivity());

                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                dialog.setCancelable(true);
                dialog.setContentView(R.layout.custom_feedback_form_in_profile);
                tv_submit_feedback_form = dialog.findViewById(R.id.tv_submit_feedback_form);
                tv_cancel_feedback_form= dialog.findViewById(R.id.tv_cancel_feedback_form);
                et_feedback= dialog.findViewById(R.id.et_feedback);
                tv_cancel_feedback_form.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                tv_submit_feedback_form.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Only an empty string is rejected. Whitespace-only text passes, and on
                        // rejection the dialog stays open with a toast.
                        if(!et_feedback.getText().toString().isEmpty()){
                            dialog.dismiss();
                            // Without a listener the dialog still closes but the text is not sent
                            // anywhere.
                            if(emailListener!=null){
                                emailListener.sendEmail(et_feedback.getText().toString());
                        }
                        } else {
                            Toaster.shortToast(R.string.please_write_a_feedback);
                        }
                    }
                });
                dialog.show();
            }
        });

        rl_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HelpActivity.class);
                startActivity(intent);
            }
        });

        view.findViewById(R.id.rl_symptom_checker).setOnClickListener(
                v -> startActivity(new Intent(getActivity(), HealthActivity.class)));

        rl_tell_a_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareTextUrl(ResourceUtils.getString(R.string.app_share_msg_link));
            }

        });

        rl_getBlockedUsers.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), BlockedContactsActivity.class);
            startActivity(intent);
        });

        return view;
    }

    /**
     * Maps the stored locale code to a display name and checkbox, treating a missing value as
     * "en". Codes other than en, ps, fa and tr leave selected_language and the checkboxes as they
     * were.
     */
    private void setSelectedLanguage() {
        SharedPreferences preferences = AppUtils.getUserPrefereneces(getActivity());
        String default_locale = preferences.getString("selected_locale", "en");
        if (default_locale.equals("en")) {
            selected_language = "English";
            selectCheckBox(cb_english);
        } else if (default_locale.equals("ps")) {
            selected_language = "پشتو";
            selectCheckBox(cb_pashto);
        } else if (default_locale.equals("fa")) {
            selected_language = "دری";
            selectCheckBox(cb_dari);
        }
        else if (default_locale.equals("tr")) {
            selected_language = "Türk";
            selectCheckBox(cb_turkish);
        }
    }

    /**
     * Selects checkBox and unselect others
     * @param selected checkBox to select
     */
    private void selectCheckBox(CheckBox selected) {
        // Compares by view id, so all four checkboxes must already be found in the language
        // dialog. For example, passing cb_dari checks cb_dari and unchecks the other three.
        CheckBox[] checkList = {cb_english, cb_dari, cb_pashto, cb_turkish};
        for (CheckBox cBox: checkList) {
            if (cBox.getId() == selected.getId()) {
                cBox.setChecked(true);
            } else {
                cBox.setChecked(false);
            }
        }
    }

    private void setUserDetails() {

        // The stored number is shown with a leading plus, so a stored 15551234 displays as
        // +15551234.
        tv_user_number.setText(String.format("+%s", SharedPrefsHelper.getInstance().getNumber()));
        String name = (String) SharedPrefsHelper.getInstance().get("qb_user_full_name");
        // When the cached full name is empty or missing, it is taken from the stored QuickBlox
        // user and cached for the next call.
        if (TextUtils.isEmpty(name)) {
            name = SharedPrefsHelper.getInstance().getQbUser().getFullName();
            SharedPrefsHelper.getInstance().save("qb_user_full_name", name);
        }
        username.setText(name);

        // Read as a CharSequence. A missing value leaves the about text empty, since TextView
        // treats null as empty text.
        CharSequence about = (CharSequence) SharedPrefsHelper.getInstance().get("about_me");
        tv_username_about.setText(about);
    }

    private String getVersionName() {
        String version = "";
        AppCompatActivity context = (AppCompatActivity) getActivity();
        try {
            // Prefixes the installed versionName with a fixed label and a "v". If the package
            // lookup fails, an empty string is returned.
            version = String.format("Tallevo v%s", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    public void pashtoSelected() {
        cb_english.setChecked(false);
        cb_pashto.setChecked(true);
        cb_dari.setChecked(false);
    }

    public void englishselected() {
        cb_english.setChecked(true);
        cb_pashto.setChecked(false);
        cb_dari.setChecked(false);
    }

    public void DariSelected() {
        cb_english.setChecked(false);
        cb_pashto.setChecked(false);
        cb_dari.setChecked(true);
    }

    private void logoutREST() {
        QBUsers.signOut().performAsync(null);
    }

    /**
     * @param title         provide title of dialog
     * @param message       provide message of dialog
     * @param loaderMessage provide loader message
     */
    private void showConfirmationDialog(String title, String message, String loaderMessage, boolean isDeleteAccount) {
        // Both actions first show the loader and turn off push. Logout then signs out of
        // QuickBlox, while deletion runs deleteUserFromQB. Every failure callback dismisses the
        // loader, and every success reaches removeAllData, which dismisses it there.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.SetFontForDialog);
        builder.setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(R.string.yes),
                        (dialogInterface, i) -> {
                            LoadingBar.showLoader(getActivity(), loaderMessage);
                            disableNotifications();
                            if (isDeleteAccount) {
                                deleteUserFromQB();
                            } else
                                QBUsers.signOut().performAsync(new QBEntityCallback<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid, Bundle bundle) {
                                        removeAllData();
                                    }

                                    @Override
                                    public void onError(QBResponseException error) {
                                        LoadingBar.dismissDialog();
                                        Toaster.shortToast(error.getMessage());
                                        Log.e(TAG, "onError: " + error.getHttpStatusCode() + " -- " + error.getErrors());
                                    }
                                });
                        })
                .setNegativeButton(getString(R.string.no),
                        (dialogInterface, i) -> dialogInterface.dismiss())
                .setCancelable(true)
                .create()
                .show();
    }

    private void deleteUserDetailFromOwnServer() {
        // Builds a GET query of the form base?<action key>=DeleteAccountWithDetails&user_id=<id>,
        // where the id comes from user preferences and is empty when none is stored.
        String url = String.format("%s?%s=%s&%s=%s", "http://server.example/mobile-app/api.php", AppUtils.action, "DeleteAccountWithDetails",
                "user_id", AppUtils.getUserPrefereneces(getContext()).getString("user_id", ""));
        // All three callbacks are keyed to the action name "DeleteAccount". Only the success
        // callback wipes local data; both error callbacks keep it and dismiss the loader.
        RetrofitRequest retrofitRequest = new RetrofitRequest(new RetrofitRequest.Listener() {
            @Override
            public void onRetrofitRequestSuccess(JsonObject response, String actionName) {
                Log.e(TAG, "onRetrofitRequestSuccess: OnDeleteAccount-> " + response.toString());
                removeAllData();
            }

            @Override
            public void onRetrofitRequestError(String response, String actionName) {
                Log.e(TAG, "onRetrofitRequestError -> OnDeleteAccount: " + response);
                Toaster.shortToast(getString(R.string.err_something_went_wrong));
                LoadingBar.dismissDialog();
            }

            @Override
            public void onRetrofitRequestServerError(String response, String actionName) {
                Log.e(TAG, "onRetrofitRequestServerError -> OnDeleteAccount: " + response);
                Toaster.shortToast(getString(R.string.err_something_went_wrong));
                LoadingBar.dismissDialog();
            }
        }, "DeleteAccount");

        retrofitRequest.getData(url);
    }

    private void disableNotifications() {
        // Sets the push strategy to NEVER and disables push in the QuickBlox settings before the
        // session is ended.
        QBSettings.getInstance().setSubscribePushStrategy(SubscribePushStrategy.NEVER);
        QBSettings.getInstance().setEnablePushNotification(false);
    }

    /**
     * Deletes the QuickBlox user first and calls the app server only after that succeeds. A
     * QuickBlox failure therefore never reaches the server request.
     */
    private void deleteUserFromQB() {
        ChatHelper.getInstance().deleteUser(new QBEntityCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid, Bundle bundle) {
                deleteUserDetailFromOwnServer();
            }

            @Override
            public void onError(QBResponseException e) {
                LoadingBar.dismissDialog();
                Toaster.shortToast(R.string.err_something_went_wrong);
                Log.e(TAG, "deleteUserFromQB->onError: " + e.getErrors() + " -- " + e.getHttpStatusCode());
            }
        });
    }

    /**
     * @apiNote removes all data from app
     */
    private void removeAllData() {
        RefreshToken.getInstance().updateToken("");

        // Dismissed before the singletons and preferences are cleared and the activity is
        // finished.
        LoadingBar.dismissDialog();

        //clear db and all singleton classes
        SessionManager.getInstance().logoutUser();
        ChatHelper.getInstance().destroy();
        SharedPrefsHelper.getInstance().clearAllData();
        QbDialogHolder.getInstance().clear();

        //clear glide image caches and rooms table data
        DefaultExecutorSupplier.getInstance().forBackgroundTasks().execute(deleteAllTables());
        // Glide memory clearing has to run on the main thread, hence the main-thread executor.
        DefaultExecutorSupplier.getInstance().forMainThreadTasks().execute(clearGlide());

        //clear App preferences
        SharedPreferences userPreferences = AppUtils.getUserPrefereneces(getActivity());
        SharedPreferences.Editor editor = userPreferences.edit();
        // apply writes the cleared preferences asynchronously, so the call does not block before
        // the activity switch.
        editor.clear().apply();

        //remove all activities from stack and start Choose Language activity
        startActivity(new Intent(getActivity(), ChooseLanguageActivity.class));
        getActivity().finish();
        getActivity().finishAffinity();
    }

    private Runnable clearGlide() {
        // Wrapped as a Runnable so it can be posted to the main-thread executor.
        return () -> Glide.get(getActivity()).clearMemory();
    }

    private Runnable deleteAllTables() {
        // The application context is captured now, so the background task does not depend on the
        // activity after it is finished.
        Context appContext = getActivity().getApplicationContext();
        return () -> {
            Glide.get(appContext).clearDiskCache();
            TallevoDatabase.getInstance(appContext).clearAllTables();
        };
    }

    private void shareTextUrl(String msg) {
        // Sends plain text through a chooser, so the user picks the receiving app.
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("text/plain");
        // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET keeps the chosen share activity out of this app's
        // task when the task is reset.
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // Add data to the intent, the receiving app will decide
        // what to do with it.
        share.putExtra(Intent.EXTRA_SUBJECT, "Share Tallevo");
        share.putExtra(Intent.EXTRA_TEXT, msg);

        getActivity().startActivity(Intent.createChooser(share, getString(R.string.share_link)));
    }

    /**
     * Set in onAttach and used only by the feedback dialog's submit button.
     */
    private onSendEmailListener emailListener;

    /**
     * Each row checks its box right away, raises the static flag on ChatsListFragment and then
     * asks for confirmation. Declining restores the checkbox that matches the stored locale.
     */
    private void dialogClickListners(Dialog dialog) {

        ll_english.setOnClickListener(v -> {

            selectCheckBox(cb_english);
            // The static flag is set before the confirmation, so it stays raised even when the
            // user declines.
            ChatsListFragment.comingFromLanguageChangeScreen = true;
            languageSelectionConfirmation(dialog, "en", "English");
        });

        ll_dari.setOnClickListener(v -> {
            ChatsListFragment.comingFromLanguageChangeScreen = true;

            selectCheckBox(cb_dari);
            languageSelectionConfirmation(dialog, "fa", "دری");
        });

        ll_pashto.setOnClickListener(v -> {
            selectCheckBox(cb_pashto);
            ChatsListFragment.comingFromLanguageChangeScreen = true;
            languageSelectionConfirmation(dialog, "ps", "پښتو");
        });

        ll_turkish.setOnClickListener(v -> {
            selectCheckBox(cb_turkish);
            ChatsListFragment.comingFromLanguageChangeScreen = true;
            languageSelectionConfirmation(dialog, "tr","Türk");
        });
    }

    /**
     * The dialog is not cancelable, so the user has to answer yes or no. The message receives the
     * current selected_language and the chosen languageName as its two format arguments.
     */
    public void languageSelectionConfirmation(Dialog dialog,String languageCode, String languageName) {
        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.confirmation))
                .setCancelable(false)
                .setMessage(String.format(ResourceUtils.getString(R.string.msg_language_change), selected_language, languageName))
                .setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(android.R.string.yes, (dialog1, which) -> {
                            // Re-marks the checkbox by comparing languageName with the localized
                            // name resources. When none match, no checkbox changes, but setLocale
                            // still runs.
                            if (languageName.equals(getActivity().getResources().getString(R.string.english))){
                                selectCheckBox(cb_english);
                            }
                            else if (languageName.equals(getActivity().getResources().getString(R.string.pashto))){
                                selectCheckBox(cb_pashto);
                            }
                            else if (languageName.equals(getActivity().getResources().getString(R.string.dari))){
                                selectCheckBox(cb_dari);
                            }
                            else if (languageName.equals(getActivity().getResources().getString(R.string.turkish))){
                                selectCheckBox(cb_turkish);
                            }
                    // Saves the code, dismisses the language dialog and relaunches the app.
                    setLocale(languageCode, dialog);

                }).setNegativeButton(android.R.string.no, (dialog12, which) -> {
            // Restores the checkbox for the stored locale. Only the confirmation closes, and the
            // language dialog stays open for another choice.
            setSelectedLanguage();
                    dialog12.dismiss();
                }).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the avatar each time the screen resumes, for example after returning from the
        // camera screen.
        setImagesFromPicasso();
    }

    public void setImagesFromPicasso() {
        // Both the small avatar and the expanded image load the same URL, with the default avatar
        // shown while loading and on failure.
        Picasso.get().load(Cons.myPicUrl()).placeholder(R.drawable.ic_user_avatar)
                .error(R.drawable.ic_user_avatar).into(iv_profile_pic);
        Picasso.get().load(Cons.myPicUrl()).placeholder(R.drawable.ic_user_avatar)
                .error(R.drawable.ic_user_avatar).into(expandedImage);
    }

    /**
     * Builds a Locale from the code, for example "tr" gives new Locale("tr"). It writes that
     * locale into the resources configuration, saves the code and then restarts the app from its
     * launch intent.
     */
    public void setLocale(String lang, Dialog dialog) {
        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        // The code is saved before the restart, so the relaunched app can read the new choice from
        // "selected_locale".
        saveLanguageValueToPreference(lang, dialog);
        AppCompatActivity context = ((AppCompatActivity) getActivity());
        Intent refresh = context.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(context.getBaseContext().getPackageName());
        // CLEAR_TOP with NEW_TASK starts the launch activity again, and finish removes the current
        // activity so the UI is rebuilt under the new locale.
        refresh.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        refresh.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(refresh);
        context.finish();
    }

    private void refreshFragment() {
        getFragmentManager()
                .beginTransaction()
                .detach(this)
                .attach(this)
                .commit();
    }

    private void saveLanguageValueToPreference(String lang, Dialog dialog) {
        SharedPreferences preferences = AppUtils.getUserPrefereneces(getActivity());
        SharedPreferences.Editor editor = preferences.edit();
        // The code is stored under the same key that setSelectedLanguage reads, and apply writes
        // it asynchronously.
        editor.putString("selected_locale", lang).apply();

        dialog.dismiss();
    }

    private Bitmap getBitmapFromUri(Uri uri) throws IOException {
        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
        return bitmap;
    }

    private void changeFragment(Fragment targetFragment) {
        fl.removeAllViews();
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction=fragmentManager.beginTransaction();
        transaction.add(R.id.container, targetFragment);
        transaction.commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 444 is handled here, and it starts the camera in the same way as the
        // profile picture row.
        if(requestCode == 444){
            // An interrupted permission request delivers an empty result array, so the length
            // check comes before the first element is read.
            if(grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
                CameraMainActivity.start(getActivity(),"profile_fragment",false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // After the details dialog reports success, the number, name and about text are re-read
        // from stored preferences.
        new UpdateDetailsDialog(getContext(), new StatusListener<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                setUserDetails();
            }
        }).show();
    }


}
