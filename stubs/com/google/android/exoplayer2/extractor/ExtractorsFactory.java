// Stand-in for ExoPlayer 2.x: the container-format extractors a media source is made with (nothing is parsed here).
package com.google.android.exoplayer2.extractor;

public interface ExtractorsFactory {
}
