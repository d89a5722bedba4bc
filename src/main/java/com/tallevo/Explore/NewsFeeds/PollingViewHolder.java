package com.tallevo.Explore.NewsFeeds;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallevo.Explore.NewsFeeds.Caption.NewsFeedFragmentListener;
import com.tallevo.Explore.NewsFeeds.GetNewsFeedsResponse.PollingDetail;
import com.tallevo.Explore.NewsFeeds.GetNewsFeedsResponse.PostDetail;
import com.tallevo.Explore.NewsFeeds.polling.PollingPager;
import com.tallevo.R;

import java.util.List;

class PollingViewHolder extends RecyclerView.ViewHolder implements NewsFeedFragmentListener {

    private ViewPager viewPager;

    public PollingViewHolder(View view) {
        super(view);
        viewPager=view.findViewById(R.id.vp_polling);
    }

    public void bindData(NewsFeedsFragment fragment, PostDetail detail, int position) {

        PollingPager pollingPager=new PollingPager(fragment.getChildFragmentManager(),this);

        Gson gson = new Gson();
        List<PollingDetail> data = gson.fromJson(detail.pollingData, new TypeToken<List<PollingDetail>>(){}.getType());
        pollingPager.addFragment(data);

        viewPager.setAdapter(pollingPager);
    }

    @Override
    public void showProgressBar() {

    }

    @Override
    public void hideProgressBar() {

    }

    @Override
    public void onCommnetClick(int position) {

    }

    @Override
    public void loadNewsFeedAgain() {

    }
}
