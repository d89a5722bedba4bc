// Stand-in for ExoPlayer 2.x: a bandwidth meter (nothing is downloaded here).
package com.google.android.exoplayer2.upstream;

public interface BandwidthMeter {
}
