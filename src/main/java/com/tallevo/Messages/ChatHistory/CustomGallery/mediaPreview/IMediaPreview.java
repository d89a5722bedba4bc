/*
 * Callbacks reporting the index newly chosen by pager swipe or thumbnail tap.
 */
package com.tallevo.Messages.ChatHistory.CustomGallery.mediaPreview;

public interface IMediaPreview {

    void onSwipeViewPager(int position);

    void onSelectRV_Adapter(int position);
}
