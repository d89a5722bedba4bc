package com.tallevo.Dashboard;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tallevo.Explore.NewsFeeds.NewsFeedsFragment;
import com.tallevo.Messages.Channels.chatList.ChatsListFragment;
import com.tallevo.Profile.ProfileFragment;
import com.tallevo.Wallet.WalletFragment;

// the dashboard's pages, in the order of its bottom tabs: chat, explore, wallet, profile
public class TabsPager extends FragmentPagerAdapter {

    private static final int TABS_COUNT = 4;

    public TabsPager(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return ChatsListFragment.getInstance();
            case 1:
                return NewsFeedsFragment.getInstance();
            case 2:
                return new WalletFragment();
            default:
                return new ProfileFragment();
        }
    }

    @Override
    public int getCount() {
        return TABS_COUNT;
    }
}
