/*
 * An Android screen that lists phone-book contacts who are also registered QuickBlox users, and
 * uses them to start a private chat, pick members for a new group, or add participants to a group.
 * onCreate reads the intent into mode flags, wires the views, attaches a ContactListAdapter and
 * observes PhoneContactViewModel; only the first emission fills the list. refreshContacts then
 * logs in, reads device contacts, saves them to the local Phonebook table and uploads them to
 * QuickBlox, then fetches the matching registered users and rebuilds the sorted list. The
 * isUpdationIsInProgress flag is shared by these async steps to stop overlapping refreshes. Static
 * fields on ContactListAdapter carry the screen mode and the current selection, and are reset on
 * cancel and back.
 */
package com.tallevo.Messages.Channels.PhoneContacts;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBAddressBookContact;
import com.quickblox.users.model.QBAddressBookResponse;
import com.quickblox.users.model.QBUser;
import com.tallevo.Dashboard.MainActivity;
import com.tallevo.Messages.Channels.CreateNewGroup.CreateNewGroupActivity;
import com.tallevo.Messages.Channels.PhoneContacts.db.ContactHolder;
import com.tallevo.Messages.Channels.PhoneContacts.db.ContactQBUser;
import com.tallevo.Messages.Channels.PhoneContacts.db.LoadContactHolder;
import com.tallevo.Messages.Channels.PhoneContacts.db.Phonebook;
import com.tallevo.Messages.Channels.PhoneContacts.db.PhonebookDao;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Messages.ChatHistory.getPhoneContacts.GetContacts;
import com.tallevo.Messages.qb_msgs.listeners.OnDialogListener;
import com.tallevo.Messages.qb_msgs.newDialogsActivity.PermissionActivity;
import com.tallevo.R;
import com.tallevo.Utility.UploadContactsToServer;
import com.tallevo.db_QMUser.QMUser;
import com.tallevo.helpers.AlertUtils;
import com.tallevo.helpers.CustomTextWatcher;
import com.tallevo.helpers.QBUserSessionManager;
import com.tallevo.helpers.ResourceUtils;
import com.tallevo.helpers.StatusListener;
import com.tallevo.helpers.Utils;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.helpers.QbUsersHolder;
import com.tallevo.quickBlox.helpers.Toaster;
import com.tallevo.quickBlox.qbInterfaces.onContactSelected;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class PhoneContactList extends PermissionActivity implements onContactSelected {

    /**
     * Built in onCreate and also used as the source of the sticky section headers, so it must
     * exist before that decoration is added.
     */
    private ContactListAdapter mAdapter;
    private static final String TAG = "PhoneContactList";
    ArrayList<SelectUser> selectUsers = new ArrayList<>();
    /**
     * Reassigned in onCreate to the adapter's static selection list, so clearing it on back clears
     * that shared list too.
     */
    ArrayList<SelectUser> updatedCheckedStatusContacts = new ArrayList<>();
    private List<QBAddressBookContact> newList;
    private List<QBAddressBookContact> preList;
    private PhoneContactViewModel viewModel;
    /**
     * Set before login in refreshContacts and reset when the QuickBlox upload fails or the
     * registered-user fetch ends. While set, new refresh requests return early, and list rebuilds
     * are skipped if the adapter already has rows.
     */
    private boolean isUpdationIsInProgress = false;
    /**
     * Request code for the system insert-contact screen; onActivityResult refreshes contacts when
     * it returns.
     */
    private static final int PICK_CONTACT_REQUEST = 111;
    /**
     * Used both for the runtime permission request and for the app-settings screen, so returning
     * from either triggers a refresh in onActivityResult.
     */
    private static final int READ_CONTACTS_PERMISSION = 112;
    private static final String READ_CONTACTS = Manifest.permission.READ_CONTACTS;
    /**
     * Read once when the activity object is built; matching phone-book entries are left out so the
     * user never lists themselves.
     */
    private String MY_NUMBER = SharedPrefsHelper.getInstance().getNumber();
    /**
     * Makes firstsetUp act only on the first LiveData emission; later list updates come from
     * getNumbersFromQB.
     */
    boolean initOnce = false;
    /**
     * Handed to the adapter constructor, cleared at the start of each rebuild and passed to
     * QbUsersHolder in setAdapter.
     */
    private List<QBUser> mainQBUsers;
    private PhonebookDao phonebookDao;
    /**
     * Only created when the intent carries already_selected_members_list; holds those member IDs
     * minus the current user's ID and lets the adapter mark them.
     */
    ArrayList<Integer> alreadySelectedMemebersList;
    private TextView tv_cancel , addmember_screen_title , tv_add , tv_next , tv_create_new_contact, tv_no_contacts, contact_screen_title, group_screen_title, tv_cancel_group_screen;
    private LinearLayout ll_create_new_contact, ll_create_new_group,  ll_contact_more_feature  ,ll_refreshing_contacts;
    private RecyclerView rv_list;
    /**
     * Defaults to false, so the group-chat layout is applied unless the intent sets
     * IS_PRIVATE_CHAT to true.
     */
    private boolean isPrivateChat;
    boolean isCreateChat = false;
    boolean isFromExistingChatActivityForGroup = false;
    boolean isCreateGroupChat = false;
    private Intent intent;
    private EditText et_search_friend ;
    private RelativeLayout rl_search_friends ;
    private TextView tv_refresh_contacts;


    /**
     * Order matters here: setIntentAction runs before the adapter is built because the adapter
     * takes isPrivateChat and may receive alreadySelectedMemebersList. The list is observed before
     * any refresh, and the closing silent refresh keeps the refreshing banner hidden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_contact_list);


        intent = getIntent();
        setIntentAction(intent);

        mainQBUsers = new ArrayList<>();
        phonebookDao = TallevoDatabase.getInstance(this).phonebookDao();

        tv_cancel = findViewById(R.id.tv_cancel);
        tv_cancel_group_screen = findViewById(R.id.tv_cancel_group_screen);
        addmember_screen_title = findViewById(R.id.addmember_screen_title);
        tv_add = findViewById(R.id.tv_add);
        tv_next = findViewById(R.id.tv_next);
        tv_create_new_contact = findViewById(R.id.tv_create_new_contact);
        tv_no_contacts = findViewById(R.id.tv_no_contacts);
        contact_screen_title = findViewById(R.id.contact_screen_title);
        group_screen_title = findViewById(R.id.group_screen_title);


        ll_create_new_contact = findViewById(R.id.ll_create_new_contact);
        ll_create_new_group = findViewById(R.id.ll_create_new_group);
        ll_contact_more_feature = findViewById(R.id.ll_contact_more_feature);

        et_search_friend = findViewById(R.id.et_search_friend);
        rl_search_friends = findViewById(R.id.rl_search_friends);
        rl_search_friends.setOnClickListener(v -> {
            et_search_friend.requestFocus();
            Utils.showKeyboard(this);
        });
         tv_refresh_contacts = findViewById(R.id.tv_refresh_contacts);
         ll_refreshing_contacts = findViewById(R.id.ll_refreshing_contacts);
         Utils.viewGone(ll_refreshing_contacts);
        // Add-participants mode. Because of short-circuit evaluation, the intent_from extra is
        // read only when intent_from_exist is true.
        if(getIntent().getBooleanExtra("intent_from_exist",false) && getIntent().getStringExtra("intent_from").equals("chat_history_activity_group_chat")){
            ll_contact_more_feature.setVisibility(View.GONE);
            tv_next.setVisibility(View.GONE);
            tv_add.setVisibility(View.VISIBLE);
            tv_cancel.setVisibility(View.GONE);
            tv_refresh_contacts.setVisibility(View.GONE);
            tv_cancel_group_screen.setVisibility(View.VISIBLE);
            contact_screen_title.setVisibility(View.GONE);
            group_screen_title.setVisibility(View.GONE);
            addmember_screen_title.setVisibility(View.VISIBLE);

            // These static flags are read by the adapter, so they stay in force for later screens
            // until a cancel button resets them.
            ContactListAdapter.isGroupChat = false;
            ContactListAdapter.isAddParticipantScreen = true;

        }
        rv_list = findViewById(R.id.list);
        rv_list.setLayoutManager(new LinearLayoutManager(PhoneContactList.this));
        rv_list.setItemAnimator(new DefaultItemAnimator());
        rv_list.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        rv_list.setHasFixedSize(true);

        // Turning off change animations lets rows updated in place redraw without a cross-fade.
        RecyclerView.ItemAnimator animator = rv_list.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }


        try {
            Utils.viewGone(ll_refreshing_contacts);
            // Aliases the adapter's static selection list rather than copying it.
            updatedCheckedStatusContacts = ContactListAdapter.selected_user_for_group_chat;
            Utils.viewVisible(rv_list);
            mAdapter = new ContactListAdapter(PhoneContactList.this, mainQBUsers, PhoneContactList.this, isPrivateChat);
            viewModel = ViewModelProviders.of(PhoneContactList.this).get(PhoneContactViewModel.class);
            // Each emission goes through firstsetUp, which ignores everything after the first one.
            viewModel.getAllContactUser().observe(PhoneContactList.this, qmUsers -> firstsetUp(qmUsers));
            rv_list.addItemDecoration(new StickyRecyclerHeadersDecoration(mAdapter));

            rv_list.setAdapter(mAdapter);
            // The list is null unless the intent supplied members, and the adapter check only
            // matters if construction above threw.
            if(null != alreadySelectedMemebersList && null != mAdapter){
                mAdapter.setAlreadyselectedMember(alreadySelectedMemebersList);
            }

            if(!isPrivateChat){
                setUpViewsForGroupChat();
            }

            searchContact();


        } catch (Exception e) {
            e.printStackTrace();
        }

        onClickItems();
        refreshContacts(true);
    }


    private void firstsetUp(List<QMUser> qmUsers) {
        if (initOnce)
            return;
        initOnce = true;
        setTallevoUserListFromPhoneBookContacts(qmUsers);

    }

    /**
     * Builds the visible rows by walking the ContactHolder phone book (number to name) in its
     * stored order. It keeps numbers that have a QuickBlox user in ContactQBUser and are not
     * MY_NUMBER, renames each user to the phone-book name, and sorts by that name. Example: phone
     * book {A: "Zoe", B: "Adam", MY_NUMBER: "Me"} with users for A and B gives rows Adam (B), Zoe
     * (A). The input list is cleared and reused for the output. An empty input clears mainQBUsers
     * but leaves the adapter unchanged.
     */
    private void setTallevoUserListFromPhoneBookContacts(List<QMUser> qmUsers) {
        // Skips the rebuild only while a refresh is running and rows are already shown, so an
        // empty list can still fill during a refresh.
        if (isUpdationIsInProgress && mAdapter.getItemCount() != 0) {
            return;
        }
        Log.e(TAG, "onCreate:onChanged->  "  + isUpdationIsInProgress + " -- " + mAdapter.getItemCount());

        this.mainQBUsers.clear();
        Log.e(TAG, "onChanged: 1-> " + mAdapter.getItemCount() + " -- " + qmUsers.size());

        if (qmUsers.size() > 0) {
            Utils.viewGone(tv_no_contacts);
            // Iterates over a copy, so the holder's map can be cleared or reloaded by
            // saveContactsToLocalDB without changing the entries this loop sees.
            Map<String, String> contactHash = new LinkedHashMap<>(
                    ContactHolder.getInstance().getPhonebook());
            List<QBUser> nUsers = QMUser.convertListQM_to_QBUser(new ArrayList<>(qmUsers));
            // ContactQBUser's map is then looked up by the phone-book key, so a contact only
            // appears if its number matches that map's key exactly.
            ContactQBUser.getInstance().putAll(nUsers);

            // The incoming list is emptied here and refilled with only the matched users, in
            // phone-book order before sorting.
            qmUsers.clear();
            for (Map.Entry<String, String> entry : contactHash.entrySet()) {
                if (!TextUtils.equals(entry.getKey(), MY_NUMBER)) {
                    if (ContactQBUser.getInstance().getUserMap().containsKey(entry.getKey())) {
                        QMUser user = QMUser.convert(
                                ContactQBUser.getInstance().getUserMap().get(entry.getKey()));
                        if (null != user) {
                            // Show the name stored in the phone book for this number
                            user.setFullName(entry.getValue());
                            qmUsers.add(user);
                        }
                    }
                }
            }
            // String.compareTo is case-sensitive, so "adam" sorts after "Zoe".
            Collections.sort(qmUsers, (o1, o2) -> o1.getFullName().compareTo(o2.getFullName()));

            mAdapter.setData(qmUsers);
            Log.e(TAG, "onChanged: 5->  " + mAdapter.getItemCount() + " -- " + qmUsers.size());

        }


    }

    private void onClickItems() {
        // Besides closing the screen, resets the static adapter mode flags so the next opening
        // starts in the default mode.
        tv_cancel.setOnClickListener(v ->
                {finish();
                    ContactListAdapter.isGroupChat = false;
                    ContactListAdapter.isAddParticipantScreen = false;
                });
        ll_create_new_contact.setOnClickListener(v -> {
           // Three paths: with permission granted, open the insert-contact screen; if a rationale
           // should be shown, explain first and request on confirm; otherwise request directly.
           int i =  ActivityCompat.checkSelfPermission(this, READ_CONTACTS);
            if (i == PackageManager.PERMISSION_GRANTED) {
                showContacts();
            } else if(ActivityCompat.shouldShowRequestPermissionRationale(this, READ_CONTACTS)){

                AlertUtils.showContactPermission(this, R.string.contact_permission_required, new OnDialogListener() {
                    @Override
                    public void onPositiveClick() {
                        ActivityCompat.requestPermissions(PhoneContactList.this,
                                new String[]{READ_CONTACTS},
                                READ_CONTACTS_PERMISSION);
                    }

                    @Override
                    public void onNegativeClick() {

                    }
                });

            }
            else {
                ActivityCompat.requestPermissions(this,
                        new String[]{READ_CONTACTS},
                        READ_CONTACTS_PERMISSION);
            }
        });

        // Switches this screen into group selection in place, without restarting the activity.
        ll_create_new_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPrivateChat = false;
                setUpViewsForGroupChat();
                PhoneContactList.this.setAdapter(isPrivateChat);
            }
        });



        tv_cancel_group_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                ContactListAdapter.isGroupChat = false;
                ContactListAdapter.isAddParticipantScreen = false;

            }
        });

        tv_next.setOnClickListener(v -> {
            // Copied so the list handed to the next screen is a separate list from the adapter's
            // selection.
            ArrayList<QBUser> quickbox_ids =  new ArrayList<>(mAdapter.getSelectedUser());

            if (quickbox_ids.size() > 0) {
                Intent intent = new Intent(PhoneContactList.this, CreateNewGroupActivity.class);
                // The action is CREATE_GROUP_CHAT only when this screen was opened with
                // CREATE_CHAT or CREATE_GROUP_CHAT; otherwise it is update_group_chat.
                intent.setAction(isCreateChat ? "CREATE_GROUP_CHAT" : "update_group_chat");
                intent.putExtra("selected_users_for_group_chat", ContactListAdapter.selected_user_for_group_chat);
                intent.putExtra("QB_USER_FOR_GROUP_CHAT", quickbox_ids);

                // When opened from an existing chat, the group screen takes over and this one
                // closes. Otherwise it waits for result 412, which onActivityResult forwards to
                // its own caller.
                if (isFromExistingChatActivityForGroup) {
                    if(isCreateGroupChat){
                        intent.setAction("CREATE_GROUP_CHAT");
                    }
                    intent.putExtra("create_group_chat", true);
                    startActivity(intent);
                    finish();
                } else {
                    startActivityForResult(intent, 412);
                }
            }
            else {
                Toaster.shortToast(R.string.no_contact_selected_for_group_chat);
            }
        });

        tv_add.setOnClickListener(v -> {

        });

        tv_refresh_contacts.setOnClickListener(v -> {
            // A user-started refresh shows the refreshing banner (silently = false).
            selectUsers.clear();
            refreshContacts(false);
        });

    }

    /**
     * Refreshes silently whenever the activity comes back to the foreground. If onActivityResult
     * already started a refresh, this call returns early on the in-progress flag.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        refreshContacts(true);
    }

    /**
     * LinkedHashMap keeps each number at its first position but stores the last user for it:
     * [A(111), B(222), C(111)] becomes [C, B].
     */
    private List<QMUser> removeDuplicates(List<QMUser> list) {
        // Keyed by phone number, so a later user with the same number replaces the earlier one
        Map<String, QMUser> map = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++)
            map.put(list.get(i).getPhone(), list.get(i));
        return new ArrayList<>(map.values());
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Runs on a new single-thread executor for each call. It saves every contact, then clears the
     * in-memory phone book and reloads it from the database through LoadContactHolder, so list
     * rebuilds use the saved numbers.
     */
    private void saveContactsToLocalDB(ArrayList<QBAddressBookContact> finalArrayList) {
        Executors.newSingleThreadExecutor().execute(() -> {

            for (QBAddressBookContact contact : finalArrayList) {
                phonebookDao.save(new Phonebook(contact.getName(), contact.getPhone()));
            }
            Log.e(TAG, "saveContactsToLocalDB: count " + phonebookDao.getCount());
            ContactHolder.getInstance().getPhonebook().clear();
            new LoadContactHolder(getApplication()).execute();

        });
    }

    private void stopRefreshingContacts(){
        Utils.viewGone(ll_refreshing_contacts);
    }
    /**
     * Saves the contacts locally first, then uploads them as the address book for this device's
     * ID. On success it fetches the registered users for that same device ID, and the in-progress
     * flag stays set until that fetch ends. Failures clear the flag and hide the banner.
     */
    final void refreshContactsFromQB(ArrayList<QBAddressBookContact> finalArrayList, boolean forceUpload) {

                    saveContactsToLocalDB(finalArrayList);

                    try {
                        // forceUpload is passed through; refreshContacts always sends true.
                        QBUsers.uploadAddressBook(finalArrayList,
                                com.quickblox.core.helper.Utils.generateDeviceId(PhoneContactList.this),
                                forceUpload)
                                .performAsync(new QBEntityCallback<QBAddressBookResponse>() {
                                    @Override
                                    public void onSuccess(QBAddressBookResponse qbAddressBookResponse, Bundle bundle) {


                                        Log.e(TAG, "onContactSuccess: count:-> " + qbAddressBookResponse.getCreatedCount());

                                        PhoneContactList.this.getNumbersFromQB();


                                    }

                                    @Override
                                    public void onError(@NonNull QBResponseException e) {
                                        Log.e(TAG, "updateQbUserContacts-> onError: " + e.getErrors());
                                        isUpdationIsInProgress =false;
                                        stopRefreshingContacts();
                                    }
                                });

                    } catch (Exception e) {
                        isUpdationIsInProgress =false;
                        stopRefreshingContacts();
                        Log.e(TAG, "updateQbUserContacts->error-:->  " + e.getMessage());
                    }
    }

    /**
     * Maps the launch action to mode flags: CREATE_CHAT marks a new chat, CREATE_GROUP_CHAT marks
     * a new group opened from an existing chat, and add_particpants_in_group marks adding to an
     * existing group. Unknown or missing actions leave every flag false.
     */
    private void setIntentAction(Intent intent){
        if(intent != null && intent.getAction() !=null ){
            String action = intent.getAction();
            switch (action){
                case "CREATE_CHAT":
                    isCreateChat = true;
                    break;

                case "CREATE_GROUP_CHAT":
                    isCreateGroupChat = true;
                    isFromExistingChatActivityForGroup = true;
                    break;

                case "add_particpants_in_group":
                    isFromExistingChatActivityForGroup = true;
                    break;
            }

            if(intent.hasExtra("IS_PRIVATE_CHAT")){
                isPrivateChat = intent.getBooleanExtra("IS_PRIVATE_CHAT" , false);
            }
            if(intent.hasExtra("already_selected_members_list")){
                alreadySelectedMemebersList = new ArrayList<>();
                alreadySelectedMemebersList.addAll((ArrayList) intent.getSerializableExtra("already_selected_members_list"));
                // Removes the current user's ID so they are not marked as an existing member.
                alreadySelectedMemebersList.remove(SharedPrefsHelper.getInstance().getQbUser().getId());

            }
        }

    }

    /**
     * Does nothing without contact permission. When silently is false, the banner is shown even if
     * the call then returns because a refresh is already running.
     */
    private void refreshContacts(boolean silently) {
        if (hasContactReadWritePermission()) {
            if(!silently)
            Utils.viewVisible(ll_refreshing_contacts);

            if (isUpdationIsInProgress)
                return;
            isUpdationIsInProgress = true;
            // Contacts are read only after the QuickBlox session login succeeds.
            QBUserSessionManager.getInstance().login(new StatusListener() {
                @Override
                public void onSuccess(QBUser user) {
                    new GetContacts(PhoneContactList.this, (contacts, flag) -> {
                        // With no device contacts, nothing is uploaded to QuickBlox, and the
                        // in-progress flag is not cleared on this path.
                        if (contacts.size() > 0) {
                            PhoneContactList.this.refreshContactsFromQB(contacts, true);
                        }

                        // A separate upload of the same device contacts to the app's own server,
                        // whose outcome is not used here.
                        UploadContactsToServer.refreshContacts(PhoneContactList.this, new UploadContactsToServer.Listener() {
                            @Override
                            public void onError(String message) {

                            }

                            @Override
                            public void onSuccess() {


                            }
                        });
                    });

                }


            });
        }
    }


    /**
     * Clears the shared static selection after leaving, so the next contact screen starts with no
     * users selected.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            selectUsers.clear();
            updatedCheckedStatusContacts.clear();
            ContactListAdapter.selected_user_for_group_chat.clear();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Each keystroke passes the full current text to the adapter's filter.
     */
    private void searchContact(){
        et_search_friend.addTextChangedListener(new CustomTextWatcher(){
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                mAdapter.filterContacts(s);

            }
        });
    }

    void showContacts() {
        // Open the system screen for adding a new contact
        try {
            // Build.VERSION.SDK is a string, so it is parsed, and a NumberFormatException is
            // caught along with a missing contacts app. The finishActivityOnSaveCompleted extra
            // asks the contacts app to return here after saving.
            Intent intent = new Intent(Intent.ACTION_INSERT);
            intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            if (Integer.valueOf(Build.VERSION.SDK) > 14)
                intent.putExtra("finishActivityOnSaveCompleted", true);
            startActivityForResult(intent, PICK_CONTACT_REQUEST);
        } catch (NumberFormatException | ActivityNotFoundException e) {
            Toaster.shortToast(ResourceUtils.getString(R.string.err_create_new_contcat));
        }
    }

    /**
     * Granting permission through the superclass flow starts a silent refresh.
     */
    @Override
    protected void onPermissionGranted(int requestCode) {
        refreshContacts(true);
    }

    @Override
    protected void onPermissionDenied(int requestCode) {

    }

    @Override
    protected void onPermissionDisabled(int requestCode) {

    }

    /**
     * Only request code 878 is handled here. Requests made in this class use
     * READ_CONTACTS_PERMISSION, and their results reach only the superclass call above. After a
     * denial with no rationale to show, the dialog offers the app settings screen, opened with
     * READ_CONTACTS_PERMISSION so that returning triggers a refresh.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions, final int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 878){
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                refreshContacts(false);
            } else {
                if(!ActivityCompat.shouldShowRequestPermissionRationale(this, READ_CONTACTS)){
                    AlertUtils.showContactPermission(this, R.string.contact_permission_required, new OnDialogListener() {
                        @Override
                        public void onPositiveClick() {
                            startActivityForResult(new Intent(android.provider.Settings
                                            .ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:com.tallevo")), READ_CONTACTS_PERMISSION);
                        }

                        @Override
                        public void onNegativeClick() {        }
                    });

                }

            }
        }


    }

    /**
     * Result 412 comes from the group screen: OK forwards its data to this screen's caller and
     * closes. CANCELED sets result 0 with an empty MainActivity intent but keeps this screen open.
     * Returning from the contact editor or settings starts a visible refresh.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 412) {
            Intent intent1 = new Intent(PhoneContactList.this, MainActivity.class);
            if (resultCode == RESULT_OK) {
                intent1.putExtras(data);
                setResult(RESULT_OK, data);
                finish();
            } else if (resultCode == RESULT_CANCELED) {
                // If nothing is returned
                this.setResult(0, intent1);
            }
        }
        else if (requestCode == PICK_CONTACT_REQUEST || requestCode == READ_CONTACTS_PERMISSION) {
            refreshContacts(false);
        }
    }




    /**
     * Fetches the QuickBlox users whose numbers match the address book uploaded for this device
     * ID. It stores them through the view model and also rebuilds the list directly, because
     * firstsetUp ignores later LiveData emissions.
     */
    private void getNumbersFromQB() {

        QBUsers.getRegisteredUsersFromAddressBook(
                com.quickblox.core.helper.Utils.generateDeviceId(PhoneContactList.this), false)
                .performAsync(new QBEntityCallback<ArrayList<QBUser>>() {
                    @Override
                    public void onSuccess(ArrayList<QBUser> qbUser, Bundle bundle) {
                        Log.e(TAG, "onSuccess: calling" + qbUser.size() + " --" + bundle.toString());
                        // Must be cleared before the rebuild below, or the guard in
                        // setTallevoUserListFromPhoneBookContacts would skip it whenever rows are
                        // already shown.
                        isUpdationIsInProgress = false;

                        viewModel.saveAll(QMUser.convertList(qbUser));

                        setTallevoUserListFromPhoneBookContacts(QMUser.convertList(qbUser));
                        stopRefreshingContacts();


                    }

                    @Override
                    public void onError(@NonNull QBResponseException e) {
                        Log.e(TAG, "onError: calling" + e.getErrors());
                        stopRefreshingContacts();
                        isUpdationIsInProgress = false;
                    }
                });

    }


    /**
     * Switches the existing adapter between private and group selection instead of creating a new
     * adapter, so rows already loaded are kept.
     */
    private void setAdapter(boolean isPrivateChat) {
        stopRefreshingContacts();
        this.isPrivateChat = isPrivateChat;
        QbUsersHolder.getInstance().putUsers(mainQBUsers);
       mAdapter.setGroupChat(!this.isPrivateChat);
    }

    @Override
    public void contactSelectedForGroupChat(int id) {

    }

    /**
     * Returns the selected users plus the current user to the caller as a private-chat result and
     * closes, so the caller creates the chat.
     */
    @Override
    public void contactSelectedForPrivateChat(int id) {
        Utils.hideSoftKeyboard(this);
        Intent intent = new Intent(this, MainActivity.class);
        ArrayList<QBUser> selectedUsersList = new ArrayList<>(mAdapter.getSelectedUser());
        selectedUsersList.add(SharedPrefsHelper.getInstance().getQbUser());
        intent.putExtra("CREATE_CHAT", selectedUsersList);
        intent.putExtra("IS_PRIVATE_CHAT", true);

        PhoneContactList.this.setResult(RESULT_OK, intent);
        PhoneContactList.this.finish();

    }


    /*
     *
     * Setting Up Views as Group Chat Creation Screen
     *
     * */
    public void setUpViewsForGroupChat(){
        // Hides the private-chat extras, the add button and refresh, and shows Next, the group
        // cancel button and the group title. tv_next then requires at least one selected user.
        Utils.viewGone(ll_contact_more_feature, tv_cancel,tv_add ,  tv_refresh_contacts, contact_screen_title, addmember_screen_title);
        Utils.viewVisible( tv_next, tv_cancel_group_screen, group_screen_title);

    }


}
