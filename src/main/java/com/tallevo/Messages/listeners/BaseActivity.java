/*
 * Tracks whether the contacts permission is granted in isContactsApproved. The flag is rechecked
 * through AppUtils in onCreate and again in onStart, so the value is current each time the
 * activity starts.
 */
package com.tallevo.Messages.listeners;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tallevo.Utility.AppUtils;

public class BaseActivity extends AppCompatActivity {

    private static final String TAG="BaseActivity";

    /**
     * Protected so subclasses can read it. It is set on create, on start and on any activity
     * result.
     */
    protected boolean isContactsApproved;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.checkContactsPermission(this)){

            isContactsApproved=true;

        }
        else isContactsApproved=false;


    }



    @Override
    protected void onStart() {
        super.onStart();

        if (AppUtils.checkContactsPermission(this)){

            isContactsApproved=true;

        }
        else isContactsApproved=false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

           // 878: contacts permission request
           if (resultCode == RESULT_OK && requestCode == 878) {


           isContactsApproved=true;
           }

           else
                   isContactsApproved=true;

        }

}
