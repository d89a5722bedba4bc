package com.tallevo.helpers;

import com.google.android.exoplayer2.Player;

// A player listener that does nothing, so a screen overrides only the callback it needs
public class CustomExoPlayerListener implements Player.EventListener {

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
    }
}
