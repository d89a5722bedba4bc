// Stand-in for ExoPlayer 2.x: a track selection and the factory type a track selector takes.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {

    interface Factory {
    }
}
