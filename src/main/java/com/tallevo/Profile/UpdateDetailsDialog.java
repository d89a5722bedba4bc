package com.tallevo.Profile;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.tallevo.Messages.qb_msgs.listeners.StatusListener;
import com.tallevo.R;
import com.tallevo.quickBlox.SharedPrefsHelper;
import com.tallevo.quickBlox.helpers.Toaster;

/**
 * Edits my name and my about line. The name is saved to my QuickBlox user; both are kept in SharedPrefsHelper
 * ("qb_user_full_name", "about_me"), where the profile reads them. The listener hears true once they are saved.
 */
public class UpdateDetailsDialog extends Dialog {

    private final StatusListener<Boolean> listener;
    private EditText etName;
    private EditText etAbout;
    private TextView tvSave;

    public UpdateDetailsDialog(Context context, StatusListener<Boolean> listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update_details);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        etName = findViewById(R.id.et_name);
        etAbout = findViewById(R.id.et_about);
        tvSave = findViewById(R.id.tv_save_details);

        SharedPrefsHelper prefs = SharedPrefsHelper.getInstance();
        String name = prefs.get("qb_user_full_name");
        if (TextUtils.isEmpty(name) && prefs.getQbUser() != null) {
            name = prefs.getQbUser().getFullName();
        }
        etName.setText(name);
        etAbout.setText(prefs.<String>get("about_me"));

        findViewById(R.id.tv_cancel_details).setOnClickListener(v -> dismiss());
        tvSave.setOnClickListener(v -> saveDetails());
    }

    private void saveDetails() {
        String name = etName.getText().toString().trim();
        String about = etAbout.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            Toaster.shortToast(R.string.please_enter_your_name);
            return;
        }
        tvSave.setEnabled(false);

        QBUser user = new QBUser(SharedPrefsHelper.getInstance().getQBUserId());
        user.setFullName(name);
        QBUsers.updateUser(user).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser updatedUser, Bundle bundle) {
                SharedPrefsHelper prefs = SharedPrefsHelper.getInstance();
                QBUser me = prefs.getQbUser();
                if (me != null) {
                    me.setFullName(name);
                    prefs.saveQbUser(me);
                }
                prefs.save("qb_user_full_name", name);
                prefs.save("about_me", about);
                dismiss();
                listener.onSuccess(true);
            }

            @Override
            public void onError(QBResponseException e) {
                tvSave.setEnabled(true);
                Toaster.shortToast(e.getMessage());
            }
        });
    }
}
