package com.tallevo.Explore.NewsFeeds;

import android.content.Context;
import android.util.AttributeSet;

import im.ene.toro.widget.Container;

public class PlayerViewContainer extends Container {

    public PlayerViewContainer(Context context) {
        super(context);
    }

    public PlayerViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerViewContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }
}
