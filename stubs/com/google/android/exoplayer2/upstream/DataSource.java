// Stand-in for ExoPlayer 2.x: a source of media bytes and the factory type media sources take.
package com.google.android.exoplayer2.upstream;

public interface DataSource {

    interface Factory {
    }
}
