package com.tallevo.Dashboard.helper;

import android.text.TextUtils;
import android.util.Log;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.notification.AHNotification;
import com.quickblox.chat.model.QBChatDialog;
import com.tallevo.quickBlox.SharedPrefsHelper;

public class TabHelper {
    private static final String TAG = "TabHelper";
    private static TabHelper instance;
    private final int NEWSFEED_NOTIFICATION_POSITION=1;
    private final int CHAT_NOTIFICATION_POSITION=0;

    private AHBottomNavigation tabLayout;

    private int unreadChatCount = 0;

    private int unreadNotification = 0;

    private TabHelper() {
    }

    public static TabHelper getInstance() {
        if (instance == null) {
            instance = new TabHelper();
        }
        return instance;
    }


    public void setTabLayout(AHBottomNavigation tabLayout) {
        this.tabLayout = tabLayout;
    }

    public void setNewsFeedNotificationCount(int count) {
        if (tabLayout == null) return;
        unreadNotification = count;
        if (unreadNotification > 0) {
            tabLayout.setNotification(unreadNotification + "", NEWSFEED_NOTIFICATION_POSITION);
        } else
            tabLayout.setNotification(new AHNotification(), NEWSFEED_NOTIFICATION_POSITION);
    }

    public void setNotificationFromSharedPref() {
        setNewsFeedNotificationCount(SharedPrefsHelper.getInstance().get("newsfeed_notification_count", 0));
    }

    public void setChatUnreadCountInr(QBChatDialog qbChatDialog) {
        if (qbChatDialog.getUnreadMessageCount() != null && TextUtils.isDigitsOnly(qbChatDialog.getUnreadMessageCount().toString()) && qbChatDialog.getUnreadMessageCount() > 0) {
            setChatListUnreadCount(unreadChatCount + 1);
        }
    }

    public void setChatUnreadCountDcr(QBChatDialog qbChatDialog) {
        if (qbChatDialog.getUnreadMessageCount() != null && TextUtils.isDigitsOnly(qbChatDialog.getUnreadMessageCount().toString()) && qbChatDialog.getUnreadMessageCount() > 0) {
            setChatListUnreadCount(unreadChatCount - 1);
        }
    }

    public void setChatListUnreadCount(int dialogsCount) {
        Log.e(TAG, "setChatListUnreadCount: "+dialogsCount );
        if (tabLayout == null) return;
        unreadChatCount = dialogsCount;
        if (unreadChatCount > 0) {
            tabLayout.setNotification(unreadChatCount + "", CHAT_NOTIFICATION_POSITION);
        } else {
            tabLayout.setNotification(new AHNotification(), CHAT_NOTIFICATION_POSITION);
        }
    }

    public int getUnreadCount() {
        return unreadChatCount;
    }

    public void setUnreadCount(int unreadChatCount) {
        this.unreadChatCount = unreadChatCount;
    }

    public int getUnreadNotification() {
        return unreadNotification;
    }

    public void setUnreadNotification(int unreadNotification) {
        this.unreadNotification = unreadNotification;
    }

    public void setChatUnreadCountOnDialogDelete(QBChatDialog selectedDialog) {
        if (selectedDialog.getUnreadMessageCount() != null && TextUtils.isDigitsOnly(selectedDialog.getUnreadMessageCount().toString()) && selectedDialog.getUnreadMessageCount() > 0) {
            setChatListUnreadCount(unreadChatCount - 1);
        }
    }
}
