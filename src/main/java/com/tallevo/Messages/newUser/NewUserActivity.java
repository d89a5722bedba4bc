/*
 * Opens a private chat with a user named by two intent extras, "user_name" (the login) and
 * "quickbloxID". Both must be non-empty digit strings, or the activity finishes at once. It then
 * starts two independent async requests. One fetches the user by login to cache them in the local
 * database. The other creates a private dialog; only this request opens the chat, saving the
 * dialog locally and routing to it before finishing.
 */
package com.tallevo.Messages.newUser;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.core.QBEntityCallback;
import com.quickblox.core.exception.QBResponseException;
import com.quickblox.users.QBUsers;
import com.quickblox.users.model.QBUser;
import com.tallevo.Messages.Channels.chatList.db.DialogTransformUtils;
import com.tallevo.Messages.Channels.chatList.db.TallevoDatabase;
import com.tallevo.Utility.ActivityRouter;
import com.tallevo.db_QMUser.QMUser;
import com.tallevo.quickBlox.ChatHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class NewUserActivity extends AppCompatActivity {

    Intent intent ;
    String quickbloxID;
    String userNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        intent = getIntent();

        if (intent == null || !intent.hasExtra("user_name")
                || !intent.hasExtra("quickbloxID") ) {
            finish();
            return;
        }

        userNumber = intent.getStringExtra("user_name");
        quickbloxID = intent.getStringExtra("quickbloxID");

        // isDigitsOnly accepts an empty string, so the separate emptiness checks are what reject
        // missing values.
        if(TextUtils.isEmpty(userNumber) || TextUtils.isEmpty(quickbloxID)
                || !TextUtils.isDigitsOnly(userNumber) || !TextUtils.isDigitsOnly(quickbloxID)) {
            finish();
            return;
        }

        QBUsers.getUserByLogin(userNumber).performAsync(new QBEntityCallback<QBUser>() {
            @Override
            public void onSuccess(QBUser qbUser, Bundle bundle) {
                // Each save runs on its own new single-thread executor, off the callback thread.
                Executors.newSingleThreadExecutor().execute(()-> TallevoDatabase
                        .getInstance(NewUserActivity.this).qmUserDao().save(QMUser.convert(qbUser)));
            }

            @Override
            public void onError(QBResponseException e) {
                    finish();
            }
        });


        // The dialog request gets a one-element list holding a user that has only the ID and login
        // taken from the extras.
        QBUser user =new QBUser();

        user.setId(Integer.valueOf(quickbloxID));
        user.setLogin(userNumber);

        List<QBUser>friends=new ArrayList<>();
        friends.add(user);
        ChatHelper.getInstance().createPrivateDialog(friends, new QBEntityCallback<QBChatDialog>() {
            @Override
            public void onSuccess(QBChatDialog qbChatDialog, Bundle bundle) {

                Executors.newSingleThreadExecutor().execute(()-> TallevoDatabase
                        .getInstance(NewUserActivity.this).qbDialogDao().save(DialogTransformUtils.createLocalDialog(qbChatDialog)));

                ActivityRouter.startActivity(NewUserActivity.this,qbChatDialog);
                finish();
            }

            @Override
            public void onError(QBResponseException e) {
                finish();
            }
        });



    }
}
