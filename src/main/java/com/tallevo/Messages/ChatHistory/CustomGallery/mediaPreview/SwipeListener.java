/*
 * Page listener whose scroll override only calls the logging base class.
 */
package com.tallevo.Messages.ChatHistory.CustomGallery.mediaPreview;

class SwipeListener extends ViewPagerSwipeListener {
    @Override
    public void onPageScrolled(int i, float v, int i1) {
        super.onPageScrolled(i, v, i1);
    }
}
