package com.tallevo.Messages.ChatHistory.SendContactCard;

import android.content.Context;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quickblox.users.model.QBAddressBookContact;
import com.tallevo.Messages.ChatHistory.getPhoneContacts.GetContacts;
import com.tallevo.quickBlox.helpers.Toaster;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

// the contact-card picker's logic (SendContactFragment): the device contacts, the picked ones, and the vCard file written from them
public class SendContactPresenter implements OnContactSelectListener {

    private static final String TAG = "SendContactPresenter";
    private Context context;
    private SendContactView.View view;
    private ArrayList<SelectedUserModel> allcontacts = new ArrayList<>();
    private ArrayList<SelectedUserModel> selectedContacts = new ArrayList<>();
    private SendContactAdapter mAdapter;
    private SelectedContactsForSendAdapter sendAdapter;
    private RecyclerView list_selected;

    public SendContactPresenter(Context context, SendContactView.View view) {
        this.context = context;
        this.view = view;
    }

    public void setBackPress(TextView tv_cancel_contacts) {
        tv_cancel_contacts.setOnClickListener(v -> view.popBackStack());
    }

    public void sendConatct(TextView tv_send_contact) {
        tv_send_contact.setOnClickListener(v -> {
            if (selectedContacts.size() > 0) {
                File folder = new File(Environment.getExternalStorageDirectory() + "/Tallevo/Contact/");
                if (!folder.exists()) folder.mkdirs();
                createVcard(new File(folder, "Vcard" + System.currentTimeMillis() + ".vcf"));
            } else {
                Toaster.shortToast("No Contact Selected to Share");
            }
        });
    }

    private void createVcard(File v_card_file) {
        try (FileOutputStream fop = new FileOutputStream(v_card_file)) {
            for (SelectedUserModel contact : selectedContacts) {
                String vcard_entry = "BEGIN:VCARD\n" +
                        "VERSION:4.0\n" + "FN:" + contact.getName() + "\n" +
                        "TEL:" + contact.getNumber() + "\n" +
                        "END:VCARD\n";
                fop.write(vcard_entry.getBytes());
            }
        } catch (IOException e) {
            Log.e(TAG, "createVcard: " + e.getMessage());
            Toaster.shortToastErrSomeThingWrong();
            return;
        }
        view.onVCFCreated(v_card_file.getPath());
    }

    public void searchForUserContact(EditText et_search_friend) {
        et_search_friend.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mAdapter != null) mAdapter.filterContacts(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setAdapter(RecyclerView list_contacts, RecyclerView list_selected) {
        this.list_selected = list_selected;
        allcontacts.clear();
        view.showContactFetchingLoader();
        new GetContacts(context, (fetchedContacts, isNetworkContacts) -> {
            for (QBAddressBookContact userObject : fetchedContacts)
                allcontacts.add(new SelectedUserModel(userObject.getName(), userObject.getPhone()));

            mAdapter = new SendContactAdapter(this, allcontacts);
            sendAdapter = new SelectedContactsForSendAdapter(this, selectedContacts);
            list_contacts.setAdapter(mAdapter);
            list_selected.setAdapter(sendAdapter);
            view.hideContactFetchingLoader();
        });
    }

    // index is the contact's position in the list as shown (filtered or not)
    @Override
    public void OnContactSelected(String number, String name, int index) {
        selectedContacts.add(0, allcontacts.get(index));
        sendAdapter.notifyItemInserted(0);
        list_selected.scrollToPosition(0);
        view.setCount(selectedContacts.size());
    }

    @Override
    public void removeContact(String number, String name, int index) {
        int position = selectedContacts.indexOf(allcontacts.get(index));
        if (position >= 0) {
            selectedContacts.remove(position);
            sendAdapter.notifyItemRemoved(position);
        }
        view.setCount(selectedContacts.size());
    }

    @Override
    public void removeContact(int adapterPosition) {
        SelectedUserModel contact = selectedContacts.remove(adapterPosition);
        contact.setSelected(false);
        sendAdapter.notifyItemRemoved(adapterPosition);
        int index = allcontacts.indexOf(contact);
        if (index >= 0) mAdapter.notifyItemChanged(index);
        view.setCount(selectedContacts.size());
    }
}
