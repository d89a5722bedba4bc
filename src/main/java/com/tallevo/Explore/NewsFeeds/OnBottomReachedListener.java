package com.tallevo.Explore.NewsFeeds;

public interface OnBottomReachedListener {
    /*
     * @param position Scrolled position
     */
    void onBottomReached(int position);
    void scrollTo(int index);
}
