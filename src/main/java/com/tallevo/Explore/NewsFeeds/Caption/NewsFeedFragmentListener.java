/*
 * Callbacks for comment clicks, progress bar visibility and reloading the feed.
 */
package com.tallevo.Explore.NewsFeeds.Caption;

public interface NewsFeedFragmentListener {
    void onCommnetClick(int newsFeedItemNum);

    void showProgressBar();

    void hideProgressBar();

    void loadNewsFeedAgain();

}
