// Stand-in for ExoPlayer 2.x: the default bandwidth meter (nothing is downloaded here).
package com.google.android.exoplayer2.upstream;

public class DefaultBandwidthMeter implements BandwidthMeter {
}
