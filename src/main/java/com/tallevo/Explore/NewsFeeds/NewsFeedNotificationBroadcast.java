package com.tallevo.Explore.NewsFeeds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tallevo.Dashboard.helper.TabHelper;

// the count of unseen news feed notifications changed (kept under "newsfeed_notification_count"):
// the explore tab's badge and the feed's bell show it again
public class NewsFeedNotificationBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        TabHelper.getInstance().setNotificationFromSharedPref();
        NewsFeedsFragment.refreshNotificationBellBadgeCount();
    }
}
