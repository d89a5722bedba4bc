/*
 * A RecyclerView holder that shows a poll through a ViewPager.
 */
package com.tallevo.Explore.NewsFeeds.polling;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public class PollingHolder extends RecyclerView.ViewHolder {

    private ViewPager viewPager;
    private AppCompatActivity appCompatActivity;
    private PollingPager pager;

    public PollingHolder(View view) {
        super(view);
    }

    public void bind(ArrayList model) {
        // The null-adapter check means only the first bind adds a fragment and attaches the pager;
        // later binds leave it unchanged.
        if (viewPager.getAdapter() == null) {
            pager.addFragment(null);
            viewPager.setAdapter(pager);
        }
    }
}
