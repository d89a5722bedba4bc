// Stand-in for ExoPlayer 2.x: the default extractors (nothing is parsed here).
package com.google.android.exoplayer2.extractor;

public class DefaultExtractorsFactory implements ExtractorsFactory {
}
