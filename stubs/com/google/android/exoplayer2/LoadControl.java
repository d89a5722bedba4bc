// Stand-in for ExoPlayer 2.x: the buffering policy a player is made with (nothing is buffered here).
package com.google.android.exoplayer2;

public interface LoadControl {
}
