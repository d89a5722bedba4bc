/*
 * Base activity that checks and requests groups of runtime permissions for features such as the
 * camera, calls, contacts, storage and audio recording, and reports the outcome to subclasses
 * through three abstract callbacks. Each feature wrapper calls hasPermission with a permission
 * array, a request code and dialog title and message ids, which are stored in shared fields that
 * the two dialog listeners and the result handler read later. hasPermission returns true at once
 * only when every permission is already granted or the platform is below Android M. Otherwise it
 * shows an explanation dialog or the system prompt and returns false, and the answer arrives later
 * through onRequestPermissionsResult. A second hasPermission call before that answer overwrites
 * the stored permissions, code and texts.
 */
package com.tallevo.Messages.qb_msgs.newDialogsActivity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.tallevo.Messages.qb_msgs.others.ReqPermissionDialog;
import com.tallevo.R;

public abstract class PermissionActivity extends BaseMainActivity {
    protected final String CAMERA = Manifest.permission.CAMERA;
    protected final String R_E_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    protected final String W_E_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    protected final String R_CONTACTS = Manifest.permission.READ_CONTACTS;
    protected final String W_CONTACTS = Manifest.permission.WRITE_CONTACTS;
    protected final String RECORD_AUDIO = Manifest.permission.RECORD_AUDIO;
    protected final String READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
    protected final String CALL_PHONE = Manifest.permission.CALL_PHONE;
    protected final int RQ_SEND_CONTACT = 1001;
    protected final int RQ_VOICE_CALL = 1002;
    protected final int RQ_VIDEO_CALL = 1003;
    protected final int RQ_CAMERA = 1004;
    protected final int RQ_STORAGE = 1005;
    protected final int RQ_SAVE_CONTACTS = 1006;
    protected final int RQ_AUDIO_RECORDING = 1007;
    protected final String[] PM_AUDIO_RECORDING = {RECORD_AUDIO, W_E_STORAGE};
    protected final String[] PM_CAMERA = {CAMERA, RECORD_AUDIO, W_E_STORAGE, R_E_STORAGE};
    protected final String[] PM_VOICE_CALL = {CALL_PHONE, RECORD_AUDIO, READ_PHONE_STATE};
    protected final String[] PM_VIDEO_CALL = {CALL_PHONE, CAMERA, RECORD_AUDIO, READ_PHONE_STATE};
    protected final String[] PM_STORAGE = {W_E_STORAGE, R_E_STORAGE};
    protected final String[] PM_SEND_CONTACT = {R_CONTACTS, W_E_STORAGE};
    protected final String[] PM_SAVE_CONTACTS = {R_CONTACTS, W_CONTACTS};
    /**
     * Last request set by hasPermission; the dialog listeners and the "never ask again" dialog
     * reuse these values.
     */
    private String[] PERMISSIONS;
    private int RQ_CODE, vTitle, vMessage;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        processOnRequestPermission(requestCode, permissions, grantResults);
    }

    private void processOnRequestPermission(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array is treated as a denial, not as a grant.
        if (grantResults.length == 0) {
            onPermissionDenied(requestCode);
            return;
        }
        boolean isAllowed = true;
        for (int gr : grantResults) {
            if (gr == PackageManager.PERMISSION_DENIED) {
                isAllowed = false;
                break;
            }
        }

        // All granted calls onPermissionGranted; a denial with no permission in the group asking
        // for a rationale shows the settings dialog; any other denial calls onPermissionDenied.
        // For PM_VOICE_CALL with RECORD_AUDIO refused and "never ask again" ticked, the rationale
        // check is false for all three, so the settings dialog appears.
        if (isAllowed) {
            onPermissionGranted(requestCode);
        } else if (!shouldShowRationale(permissions)) {
            //When user has selected "Never ask again"
            new ReqPermissionDialog(this, vTitle, vMessage, onManuallyDisabledListener).show();
        } else if (!isAllowed) {
            //When permission Not granted
            onPermissionDenied(requestCode);
        }
    }

    /**
     * Used when the system will no longer prompt: positive opens this app's settings page and
     * nothing is reported back on return, while negative reports onPermissionDisabled with the
     * stored RQ_CODE.
     */
    private ReqPermissionDialog.Listener onManuallyDisabledListener = new ReqPermissionDialog.Listener() {
        @Override
        public void onPositive() {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        }

        @Override
        public void onNegative() {
            onPermissionDisabled(RQ_CODE);
        }
    };

    /**
     * Used after an earlier plain refusal: positive repeats the system request with the stored
     * group, so its answer comes back through onRequestPermissionsResult.
     */
    private ReqPermissionDialog.Listener onPreviouslyDinedListener = new ReqPermissionDialog.Listener() {
        @Override
        public void onPositive() {
            ActivityCompat.requestPermissions(PermissionActivity.this, PERMISSIONS, RQ_CODE);
        }

        @Override
        public void onNegative() {
            onPermissionDisabled(RQ_CODE);
        }
    };


    /*________________________ Need to override here _____________________________*/

    protected abstract void onPermissionDenied(int requestCode);

    /**
     * Called when the user declines either explanation dialog.
     */
    protected abstract void onPermissionDisabled(int requestCode);

    /**
     * Only called after a system prompt; when hasPermission returns true the caller must go on by
     * itself.
     */
    protected abstract void onPermissionGranted(int requestCode);
    //------------------------------------------------------

    protected boolean hasCameraAndStoragePermission() {
        // Asks for four permissions under code 1004; any one missing fails the whole group.
        return hasPermission(PM_CAMERA, RQ_CAMERA, R.string.per_title_camera, R.string.per_msg_camera);
    }

    protected boolean hasVoiceRecordingPermission() {
        return hasPermission(PM_AUDIO_RECORDING, RQ_AUDIO_RECORDING, R.string.per_title_audio_recording, R.string.per_msg_audio_recording);
    }

    protected boolean hasContactAndStoragePermission() {
        return hasPermission(PM_SEND_CONTACT, RQ_SEND_CONTACT, R.string.per_title_contacts, R.string.per_msg_contacts);
    }

    protected boolean hasStoragePermission() {
        return hasPermission(PM_STORAGE, RQ_STORAGE, R.string.per_title_gallery, R.string.per_msg_storage);
    }

    protected boolean hasVoiceCallPermission() {
        return hasPermission(PM_VOICE_CALL, RQ_VOICE_CALL, R.string.per_title_audio_call, R.string.per_msg_audio_call);
    }

    protected boolean hasVideoCallPermission() {
        return hasPermission(PM_VIDEO_CALL, RQ_VIDEO_CALL, R.string.per_title_video_call, R.string.per_msg_video_call);
    }

    protected boolean hasContactReadWritePermission() {
        return hasPermission(PM_SAVE_CONTACTS, RQ_SAVE_CONTACTS, R.string.per_title_save_contacts, R.string.per_msg_save_contacts);
    }

    protected boolean hasPermission(String[] permissions, int requestCode, int vTitle, int vMessage) {
        // Stored before the SDK check so later callbacks use this request's code and texts.
        PERMISSIONS = permissions;
        RQ_CODE = requestCode;
        this.vTitle = vTitle;
        this.vMessage = vMessage;
        // Below API 23 permissions are granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;

        if (hasPermissions(PERMISSIONS)) {
            return true;
        } else if (shouldShowRationale(PERMISSIONS)) {
            new ReqPermissionDialog(this, vTitle, vMessage, onPreviouslyDinedListener).show();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, requestCode);
        }
        // False means the result will arrive asynchronously through one of the abstract callbacks.
        return false;
    }


    private boolean hasPermissions(String... permissions) {
        for (String permission : permissions) {
            // The first denied permission ends the check with false.
            if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    private boolean shouldShowRationale(String[] permissions) {
        for (String permission : permissions) {
            // True as soon as any permission in the group asks for a rationale.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                return true;
            }
        }
        return false;
    }
}
