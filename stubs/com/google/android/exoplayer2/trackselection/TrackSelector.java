// Stand-in for ExoPlayer 2.x: the track selector a player is made with (there is one track of nothing here).
package com.google.android.exoplayer2.trackselection;

public abstract class TrackSelector {
}
