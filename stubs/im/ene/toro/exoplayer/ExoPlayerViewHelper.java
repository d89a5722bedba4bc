// Stand-in for Toro 3.x: runs one stand-in ExoPlayer for a ToroPlayer's PlayerView, resuming from a PlaybackInfo,
// keeping its volume, and turning the player's states into the ToroPlayer's events.
package im.ene.toro.exoplayer;

import android.net.Uri;
import android.view.View;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Util;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import im.ene.toro.ToroPlayer;
import im.ene.toro.media.PlaybackInfo;
import im.ene.toro.media.VolumeInfo;
import im.ene.toro.widget.Container;

public class ExoPlayerViewHelper {

    private final ToroPlayer toroPlayer;
    private final Uri mediaUri;
    private final Config config;
    private final List<ToroPlayer.EventListener> eventListeners = new CopyOnWriteArrayList<>();
    private SimpleExoPlayer player;
    private PlaybackInfo playbackInfo = new PlaybackInfo();
    private VolumeInfo volumeInfo = new VolumeInfo(false, 1);
    private boolean firstFrameRendered;

    public ExoPlayerViewHelper(ToroPlayer toroPlayer, Uri mediaUri, String fileExtension, Config config) {
        this.toroPlayer = toroPlayer;
        this.mediaUri = mediaUri;
        this.config = config;
    }

    public void initialize(Container container, PlaybackInfo playbackInfo) {
        if (playbackInfo != null) {
            this.playbackInfo = playbackInfo;
            this.volumeInfo = playbackInfo.getVolumeInfo();
        }
        if (player == null) {
            player = ExoPlayerFactory.newSimpleInstance(container.getContext(), new DefaultTrackSelector());
            player.addListener(this::onPlayerStateChanged);
            View playerView = toroPlayer.getPlayerView();
            if (playerView instanceof PlayerView) {
                ((PlayerView) playerView).setPlayer(player);
            }
        }
        if (this.playbackInfo.getResumeWindow() != C.INDEX_UNSET) {
            player.seekTo(this.playbackInfo.getResumeWindow(), Math.max(0, this.playbackInfo.getResumePosition()));
        }
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(container.getContext(),
                Util.getUserAgent(container.getContext(), "Toro"), new DefaultBandwidthMeter());
        player.prepare(new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(mediaUri));
    }

    public void addPlayerEventListener(ToroPlayer.EventListener listener) {
        if (listener != null && !eventListeners.contains(listener)) {
            eventListeners.add(listener);
        }
    }

    public void setVolumeInfo(VolumeInfo volumeInfo) {
        this.volumeInfo = volumeInfo;
    }

    public void play() {
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public boolean isPlaying() {
        return player != null && player.getPlayWhenReady();
    }

    public PlaybackInfo getLatestPlaybackInfo() {
        if (player != null) {
            playbackInfo = new PlaybackInfo(player.getCurrentWindowIndex(), player.getCurrentPosition(), volumeInfo);
        }
        return playbackInfo;
    }

    public void release() {
        if (player == null) {
            return;
        }
        getLatestPlaybackInfo();
        View playerView = toroPlayer.getPlayerView();
        if (playerView instanceof PlayerView && ((PlayerView) playerView).getPlayer() == player) {
            ((PlayerView) playerView).setPlayer(null);
        }
        player.release();
        player = null;
        eventListeners.clear();
    }

    private void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        for (ToroPlayer.EventListener listener : eventListeners) {
            switch (playbackState) {
                case Player.STATE_BUFFERING:
                    listener.onBuffering();
                    break;
                case Player.STATE_READY:
                    if (!firstFrameRendered) {
                        listener.onFirstFrameRendered();
                    }
                    if (playWhenReady) {
                        listener.onPlaying();
                    } else {
                        listener.onPaused();
                    }
                    break;
                case Player.STATE_ENDED:
                    listener.onCompleted();
                    break;
                default:
                    break;
            }
        }
        if (playbackState == Player.STATE_READY) {
            firstFrameRendered = true;
        }
    }
}
