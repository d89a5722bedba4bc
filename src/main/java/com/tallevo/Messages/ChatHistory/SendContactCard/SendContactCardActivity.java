/*
 * Lets the user pick phone contacts and returns them to the chat screen that opened it as a single
 * .vcf file on external storage. Contacts arrive asynchronously from GetContacts into allcontacts,
 * and their positions there serve as the main index that every selected entry carries. The two
 * adapters report picks and removals back through OnContactSelectListener, and those callbacks
 * keep selectedContacts, both lists and the counter in step. Tapping send writes one vCard block
 * per selected contact, puts the file path in the result intent and finishes.
 */
package com.tallevo.Messages.ChatHistory.SendContactCard;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.users.model.QBAddressBookContact;
import com.tallevo.Messages.ChatHistory.getPhoneContacts.GetContacts;
import com.tallevo.Messages.qb_msgs.newDialogsActivity.GroupChatActivity;
import com.tallevo.Messages.qb_msgs.newDialogsActivity.PrivateChatActivity;
import com.tallevo.R;
import com.tallevo.Utility.AppUtils;
import com.tallevo.helpers.LoadingBar;
import com.tallevo.helpers.Utils;
import com.tallevo.quickBlox.helpers.Toaster;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Receives selection events from both adapters, so it is the single owner of selectedContacts and
 * the selected flags in allcontacts.
 */
public class SendContactCardActivity extends AppCompatActivity implements OnContactSelectListener {
    private static final String TAG = "SendContactCardActivity";
    static ArrayList<SelectedUserModel> selectUsers = new ArrayList<>();
    TextView tv_cancel_contacts, tv_send_contact, tv_counter;
    SendContactAdapter mAdapter;
    Cursor phones;
    ProgressBar progress_bar;
    RecyclerView list_contacts, list_selected;
    EditText et_search_friend;
    ArrayList<SelectedUserModel> filteredContacts = new ArrayList<SelectedUserModel>();
    Intent intent = null;
    /**
     * Filled only inside the GetContacts callback; an item's position here is the main index
     * stored in each selected entry.
     */
    ArrayList<SelectedUserModel> allcontacts = new ArrayList<>();
    /**
     * Newest pick first; this same list instance backs sendAdapter, so every change here must be
     * followed by a matching notify call.
     */
    ArrayList<SelectedUserModel> selectedContacts = new ArrayList<>();
    ArrayList<SelectedUserModel> selectedSendContacts = new ArrayList<>();
    boolean isAdapterInit = false;
    private LinearLayout ll_fetching_contacts;
    private SelectedContactsForSendAdapter sendAdapter;
    /**
     * Chooses which chat activity class the result intent names.
     */
    private boolean isFromPrivateChat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_send_contact_card);

        intent = getIntent();
        // Callers must pass "is_private_chat"; without it the activity is asked to close.
        if (intent == null || !intent.hasExtra("is_private_chat"))
            finish();

        // Defaults to true, so a missing value is treated as a private chat.
        isFromPrivateChat = intent.getBooleanExtra("is_private_chat", true);

        tv_cancel_contacts = (TextView) findViewById(R.id.tv_cancel_contacts);
        ll_fetching_contacts = (LinearLayout) findViewById(R.id.ll_fetching_contacts);
        tv_send_contact = (TextView) findViewById(R.id.tv_send_contact);
        tv_counter = (TextView) findViewById(R.id.tv_counter);
        et_search_friend = (EditText) findViewById(R.id.et_search_friend);
        list_selected = (RecyclerView) findViewById(R.id.list_selected);
        progress_bar = (ProgressBar) findViewById(R.id.progress_bar);
        list_contacts = (RecyclerView) findViewById(R.id.list_contacts);


        list_contacts.setLayoutManager(new LinearLayoutManager(SendContactCardActivity.this, RecyclerView.VERTICAL, false));
        list_contacts.setItemAnimator(new DefaultItemAnimator());
        list_contacts.addItemDecoration(new DividerItemDecoration(SendContactCardActivity.this, RecyclerView.VERTICAL));


        list_selected = (RecyclerView) findViewById(R.id.list_selected);
        //adapter is initialize in setAdapter() method

        list_selected.setLayoutManager(new LinearLayoutManager(SendContactCardActivity.this, RecyclerView.HORIZONTAL, false));
        list_selected.setItemAnimator(new DefaultItemAnimator());
        list_selected.addItemDecoration(new DividerItemDecoration(SendContactCardActivity.this, RecyclerView.VERTICAL));


        try {
            // Contacts load here only when permission is already held; otherwise loading waits for
            // the 878 branch of onRequestPermissionsResult.
            if (AppUtils.checkContactsPermission(SendContactCardActivity.this)) {
                setAdapter();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        tv_cancel_contacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });


        tv_send_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (selectedContacts != null && selectedContacts.size() > 0) {
                        // Without storage permission nothing is written here; the 488 result
                        // branch writes the file once the grant arrives.
                        if (AppUtils.checkStoragePermission(SendContactCardActivity.this)) {
                            LoadingBar.showLoader(SendContactCardActivity.this, getString(R.string.sending));


                            String file_path_ = "/Tallevo/Contact/";
                            // The millisecond timestamp gives each send its own file name, so
                            // earlier cards are not appended to.
                            String file_name_ = "Vcard" + System.currentTimeMillis() + ".vcf";
                            File v_card_file = new File(Environment.getExternalStorageDirectory() + file_path_, file_name_);
                            v_card_file.getParentFile().mkdirs();
                            createVcard(v_card_file, selectedContacts);

                        }

                    } else {

                        Toaster.shortToast("No Contact Selected to Share");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        et_search_friend.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // mAdapter stays null until contacts finish loading, so typing before then filters
                // nothing.
                if (mAdapter != null)
                    mAdapter.filterContacts(charSequence);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Dismisses the loader before writing, so it is gone whether the write succeeds or fails.
     * Success returns RESULT_OK with the path. Either IOException branch returns RESULT_CANCELED
     * with no path.
     */
    private void createVcard(File v_card_file, ArrayList<SelectedUserModel> selectedContacts) {

        LoadingBar.dismissDialog();
        Intent intent = new Intent(this,isFromPrivateChat?PrivateChatActivity.class:GroupChatActivity.class);

        FileOutputStream fop = null;
        try {
            for (int i = 0; i < selectedContacts.size(); i++) {

                // For a contact named Ana with number +100 this builds "BEGIN:VCARD",
                // "VERSION:4.0", "FN:Ana", "TEL:+100", "END:VCARD", each ending in a newline; two
                // contacts give two such blocks in one file.
                String vcard_entry = "BEGIN:VCARD\n" +
                        "VERSION:4.0\n" + "FN:" + selectedContacts.get(i).getName() + "\n" +
                        "TEL:" + selectedContacts.get(i).getNumber() + "\n" +
                        "END:VCARD\n";

                // one stream is reused for all entries
                if (fop == null)
                    fop = new FileOutputStream(v_card_file, true);
                // getBytes() with no argument uses the platform default charset.
                byte[] contents_bytes = vcard_entry.getBytes();
                fop.write(contents_bytes);

            }

            // With an empty list the stream is never opened and no file is created, yet the code
            // below still returns the path with RESULT_OK.
            if (fop != null) {
                fop.flush();
                fop.close();
            }
            System.out.println("The data has been written");

            Log.e(TAG, "createVcard: filepath:-> " + v_card_file.getPath() + " -- " + v_card_file.getAbsolutePath());
            // The caller reads the file path from the "contact_file_name" extra.
            intent.putExtra("contact_file_name", v_card_file.getPath());
            setResult(RESULT_OK, intent);
            finish();


        } catch (FileNotFoundException ex) {
            Log.e(TAG, "createVcard: FileNotFoundException:-> " + ex.getMessage());
            setResult(RESULT_CANCELED);
            finish();
        } catch (IOException ioe) {

            Log.e(TAG, "createVcard:->IOException:->  " + ioe.getMessage());
            setResult(RESULT_CANCELED);
            finish();
        }
    }


    /**
     * Clearing first keeps a second call from duplicating entries. selectedContacts is not
     * cleared, and its main indexes keep pointing at the rebuilt list.
     */
    private void setAdapter() {
        allcontacts.clear();
        Utils.viewVisible(ll_fetching_contacts);
        // The lambda runs when contacts are fetched. Both adapters are created only there, so
        // sendAdapter and mAdapter are null until it runs.
        new GetContacts(this, (fetchedContacts, isNetworkContacts) -> {
            for (QBAddressBookContact userObject : fetchedContacts)
                allcontacts.add(new SelectedUserModel(userObject.getName(), userObject.getPhone()));

            mAdapter = new SendContactAdapter(null, allcontacts);
            // Shares the selectedContacts instance instead of copying it, which is what lets the
            // notify calls below refresh the strip.
            sendAdapter = new SelectedContactsForSendAdapter(this, selectedContacts);

            list_contacts.setAdapter(mAdapter);
            list_selected.setAdapter(sendAdapter);

            Utils.viewGone(ll_fetching_contacts);

        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // On grant, runs the same contact loading that onCreate skipped.
            case 878: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    try {
                        setAdapter();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                break;
            }

            // On grant, writes the card into the Sent folder instead of the Contact folder used by
            // the send button, with no loader shown.
            case 488: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String file_path_ = "/Tallevo/Sent/";
                    String file_name_ = "Vcard" + System.currentTimeMillis() + ".vcf";
                    File v_card_file = new File(Environment.getExternalStorageDirectory() + file_path_, file_name_);
                    createVcard(v_card_file, selectedContacts);
                }
                break;
            }
        }
    }


    @Override
    public void OnContactSelected(String number, String name, int main_index) {
        selectedContacts.add(0, new SelectedUserModel(name, number, main_index));
        sendAdapter.notifyItemInserted(0);
        list_selected.scrollToPosition(0);

        setContactCount();


    }

    @Override
    public void removeContact(String number, String name, int mainIndex) {

        // Finds the entry by main index rather than by name or number, so two contacts sharing a
        // number stay distinct; only the first match is removed.
        for (int i = 0; i < selectedContacts.size(); i++) {
            if (selectedContacts.get(i).getMainIndex() == mainIndex) {
                sendAdapter.notifyItemRemoved(i);
                selectedContacts.remove(i);
                break;
            }
        }
        setContactCount();
    }

    /**
     * The counter is hidden at zero instead of showing 0.
     */
    private void setContactCount() {
        if (selectedContacts.size() > 0) {
            Utils.viewVisible(tv_counter);
            tv_counter.setText(String.valueOf(selectedContacts.size()));
        } else
            Utils.viewGone(tv_counter);
    }


    @Override
    public void removeContact(int adapterPosition) {
        int mainIndex = selectedContacts.get(adapterPosition).getMainIndex();
        SelectedUserModel selectedUserModel = allcontacts.get(mainIndex);
        selectedUserModel.setSelected(false);
        mAdapter.notifyItemChanged(mainIndex, selectedUserModel);
        sendAdapter.notifyItemRemoved(adapterPosition);
        // The position comes from the strip's adapter, so it must still be a valid index into
        // selectedContacts.
        selectedContacts.remove(adapterPosition);
        setContactCount();
    }
}
