// Stand-in for Toro 3.x: a RecyclerView that plays the first of its ToroPlayer items that wants to play (after the
// dispatcher's delay, from the playback info saved for it or given by the initializer) and pauses the others;
// an item leaving the list is released and its playback info kept.
package im.ene.toro.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import im.ene.toro.ToroPlayer;
import im.ene.toro.media.PlaybackInfo;

public class Container extends RecyclerView {

    public interface PlayerDispatcher {
        int getDelayToPlay(ToroPlayer player);
    }

    public interface PlayerInitializer {
        PlaybackInfo initPlaybackInfo(int playerOrder);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dispatchRunnable = this::dispatchPlayers;
    private final Set<ToroPlayer> initializedPlayers = new LinkedHashSet<>();
    private final Map<Integer, PlaybackInfo> savedPlaybackInfos = new HashMap<>();
    private PlayerDispatcher playerDispatcher = player -> 0;
    private PlayerInitializer playerInitializer = playerOrder -> new PlaybackInfo();
    private ToroPlayer pendingPlayer;
    private boolean windowVisible = true;

    public Container(Context context) {
        this(context, null);
    }

    public Container(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Container(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                scheduleDispatch();
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
                ViewHolder holder = getChildViewHolder(view);
                if (holder instanceof ToroPlayer) {
                    releasePlayer((ToroPlayer) holder);
                }
            }
        });
    }

    public void setPlayerDispatcher(PlayerDispatcher playerDispatcher) {
        this.playerDispatcher = playerDispatcher;
    }

    public void setPlayerInitializer(PlayerInitializer playerInitializer) {
        this.playerInitializer = playerInitializer;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            scheduleDispatch();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        scheduleDispatch();
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        windowVisible = visibility == VISIBLE;
        if (windowVisible) {
            scheduleDispatch();
        } else {
            handler.removeCallbacks(dispatchRunnable);
            pendingPlayer = null;
            for (ToroPlayer player : initializedPlayers) {
                if (player.isPlaying()) {
                    player.pause();
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(dispatchRunnable);
        for (ToroPlayer player : initializedPlayers.toArray(new ToroPlayer[0])) {
            releasePlayer(player);
        }
        super.onDetachedFromWindow();
    }

    private void scheduleDispatch() {
        handler.removeCallbacks(dispatchRunnable);
        handler.post(dispatchRunnable);
    }

    private void dispatchPlayers() {
        if (!windowVisible || getScrollState() != SCROLL_STATE_IDLE) {
            return;
        }
        ToroPlayer chosen = null;
        for (int i = 0; i < getChildCount(); i++) {
            ViewHolder holder = getChildViewHolder(getChildAt(i));
            if (holder instanceof ToroPlayer) {
                ToroPlayer player = (ToroPlayer) holder;
                if (player.wantsToPlay() && (chosen == null || player.getPlayerOrder() < chosen.getPlayerOrder())) {
                    chosen = player;
                }
            }
        }
        for (ToroPlayer player : initializedPlayers) {
            if (player != chosen && player.isPlaying()) {
                player.pause();
            }
        }
        pendingPlayer = chosen;
        if (chosen == null) {
            return;
        }
        if (!initializedPlayers.contains(chosen)) {
            PlaybackInfo playbackInfo = savedPlaybackInfos.remove(chosen.getPlayerOrder());
            if (playbackInfo == null) {
                playbackInfo = playerInitializer.initPlaybackInfo(chosen.getPlayerOrder());
            }
            chosen.initialize(this, playbackInfo);
            initializedPlayers.add(chosen);
        }
        if (!chosen.isPlaying()) {
            final ToroPlayer toPlay = chosen;
            handler.postDelayed(() -> {
                if (pendingPlayer == toPlay && initializedPlayers.contains(toPlay) && !toPlay.isPlaying()) {
                    toPlay.play();
                }
            }, Math.max(0, playerDispatcher.getDelayToPlay(chosen)));
        }
    }

    private void releasePlayer(ToroPlayer player) {
        if (!initializedPlayers.remove(player)) {
            return;
        }
        if (pendingPlayer == player) {
            pendingPlayer = null;
        }
        savedPlaybackInfos.put(player.getPlayerOrder(), player.getCurrentPlaybackInfo());
        player.pause();
        player.release();
    }
}
