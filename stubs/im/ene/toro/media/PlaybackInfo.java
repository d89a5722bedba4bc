// Stand-in for Toro 3.x: where a player is (window and position) and its volume, to resume it from.
package im.ene.toro.media;

import com.google.android.exoplayer2.C;

public class PlaybackInfo {

    private final int resumeWindow;
    private final long resumePosition;
    private final VolumeInfo volumeInfo;

    public PlaybackInfo() {
        this(C.INDEX_UNSET, C.TIME_UNSET, new VolumeInfo(false, 1));
    }

    public PlaybackInfo(int resumeWindow, long resumePosition, VolumeInfo volumeInfo) {
        this.resumeWindow = resumeWindow;
        this.resumePosition = resumePosition;
        this.volumeInfo = volumeInfo;
    }

    public int getResumeWindow() {
        return resumeWindow;
    }

    public long getResumePosition() {
        return resumePosition;
    }

    public VolumeInfo getVolumeInfo() {
        return volumeInfo;
    }
}
