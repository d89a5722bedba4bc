package com.tallevo.Dashboard;

// what the tabs' fragments ask of the dashboard: it calls them back when their tab is selected again
public interface IMainActivity {

    void reloadChat(MainActivity.OnRefreshChatListener onRefreshChatListener);

    void reloadNewsFeed(MainActivity.OnRefreshNewsFeedListener onRefreshNewsFeedListener);
}
