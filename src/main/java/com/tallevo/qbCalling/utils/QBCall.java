package com.tallevo.qbCalling.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quickblox.chat.model.QBChatDialog;
import com.quickblox.videochat.webrtc.QBRTCClient;
import com.quickblox.videochat.webrtc.QBRTCSession;
import com.quickblox.videochat.webrtc.QBRTCTypes;
import com.tallevo.qbCalling.activities.CallActivity;
import com.tallevo.quickBlox.SharedPrefsHelper;

import java.util.ArrayList;
import java.util.List;

// starts a call to the other members of a dialog; without the permissions it needs, it asks for them
// (request code 9 for an audio call, 129 for a video call) and the caller calls again once they are granted
public class QBCall {
    private static QBCall instance;

    public static synchronized QBCall get() {
        if (instance == null) {
            instance = new QBCall();
        }
        return instance;
    }

    public void generate(Context context, QBChatDialog dialog, boolean isAudio) {
        String[] permissions = isAudio ? new String[]{Manifest.permission.RECORD_AUDIO}
                : new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                if (context instanceof Activity) {
                    ActivityCompat.requestPermissions((Activity) context, permissions, isAudio ? 9 : 129);
                }
                return;
            }
        }

        List<Integer> opponents = new ArrayList<>(dialog.getOccupants());
        opponents.remove(Integer.valueOf(SharedPrefsHelper.getInstance().getQBUserId()));
        QBRTCSession session = QBRTCClient.getInstance(context).createNewSessionWithOpponents(opponents,
                isAudio ? QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_AUDIO : QBRTCTypes.QBConferenceType.QB_CONFERENCE_TYPE_VIDEO);
        WebRtcSessionManager.getInstance(context).setCurrentSession(session);
        CallActivity.start(context, false, dialog);
    }
}
