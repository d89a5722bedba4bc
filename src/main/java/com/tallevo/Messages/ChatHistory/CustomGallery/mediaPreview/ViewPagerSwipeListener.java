/*
 * Page-change listener that logs every ViewPager callback at error level and does nothing else.
 * Subclasses override only the events they act on; an override that does not call super skips that
 * event's log line.
 */
package com.tallevo.Messages.ChatHistory.CustomGallery.mediaPreview;

import android.util.Log;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerSwipeListener implements ViewPager.OnPageChangeListener {
    private static final String TAG = "ViewPagerSwipeListener";

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ViewPager calls this repeatedly during a drag or settle, so this line logs once per
        // scroll frame.
        Log.e(TAG, "onPageScrolled() called with: position = [" + position + "], positionOffset = [" + positionOffset + "], positionOffsetPixels = [" + positionOffsetPixels + "]");
    }

    @Override
    public void onPageSelected(int position) {
        Log.e(TAG, "onPageSelected() called with: position = [" + position + "]");
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.e(TAG, "onPageScrollStateChanged() called with: state = [" + state + "]");
    }
}
