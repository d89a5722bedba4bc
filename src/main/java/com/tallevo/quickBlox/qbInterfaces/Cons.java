package com.tallevo.quickBlox.qbInterfaces;

import com.quickblox.messages.model.QBEnvironment;
import com.quickblox.messages.model.QBNotificationType;
import com.tallevo.quickBlox.SharedPrefsHelper;

public class Cons {

    // my own profile picture: it is uploaded under my number (ShowPhotoActivity), beside everyone else's
    public static String myPicUrl() {
        return String.format("%s%s.jpeg", "http://uploads.example/app/uploads/",
                SharedPrefsHelper.getInstance().getNumber());
    }

    public static final String[] VIDEO_URI_SUFFIX = {".mp4", ".3gp", ".mkv", ".webm", ".mov"};
    public static final String[] IMAGE_URI_SUFFIX = {".jpg", ".jpeg", ".png", ".gif", ".webp"};

    public static final QBEnvironment QB_NOTIFICATION_ENVIRONMENT = QBEnvironment.PRODUCTION;
    public static final QBNotificationType QB_NOTIFICATION_TYPE = QBNotificationType.PUSH;
}
