/*
 * Turns poll records into pager pages. addFragment picks a fragment class for each record from its
 * type and whether the user already answered, and appends it to a list that getItem and getCount
 * read by position.
 */
package com.tallevo.Explore.NewsFeeds.polling;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.tallevo.Explore.NewsFeeds.Caption.NewsFeedFragmentListener;
import com.tallevo.Explore.NewsFeeds.GetNewsFeedsResponse.PollingDetail;

import java.util.ArrayList;
import java.util.List;

public class PollingPager extends FragmentStatePagerAdapter {
    /**
     * Pages in display order; the index equals the pager position, and entries are only ever
     * appended.
     */
    private List<Fragment> pollingFragment;
    private NewsFeedFragmentListener listener;

    public PollingPager(FragmentManager fm, NewsFeedFragmentListener listener) {
        super(fm);
        this.listener = listener;
        pollingFragment = new ArrayList<>();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = pollingFragment.get(position);
        return fragment;
    }

    @Override
    public int getCount() {
        return pollingFragment.size();
    }

    /**
     * Appends one page per matching record and does not call notifyDataSetChanged. Example:
     * records with (type, userResponse) of (text, true), (multiple, false), (image, true) yield
     * two pages, a PollingPercentFragment then a PollingMultiOption; the third matches neither
     * type and is skipped, as is a null type.
     */
    public void addFragment(List<PollingDetail> details) {

        for (int i = 0; i < details.size(); i++) {
            PollingDetail data = details.get(i);

            if (TextUtils.equals(data.getType(), "text")) {
                // "true" shows the result view, which gets no listener; any other value, null
                // included, shows the voting view, which receives listener.
                if (TextUtils.equals(data.getUserResponse(), "true")) {
                    pollingFragment.add(PollingPercentFragment.getInstance(data));
                } else {
                    pollingFragment.add(PollingYesNoFragment.getInstance(data, listener));
                }
            } else if (TextUtils.equals(data.getType(), "multiple")) {
                if (TextUtils.equals(data.getUserResponse(), "true")) {
                    pollingFragment.add(PollingMultiPercentage.getInstance(data));
                } else {
                    pollingFragment.add(PollingMultiOption.getInstance(data, listener));
                }
            }
        }
    }
}
