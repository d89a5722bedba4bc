// Stand-in for shts' StoriesProgressView (jp.shts.android.storiesprogressview, served from no registry reached here):
// a row of one progress bar per story; the current bar fills over its story's duration, then the next one starts.
// It tells its listener when it moves on (onNext), back (onPrev) and past the last story (onComplete).
package jp.shts.android.storiesprogressview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public class StoriesProgressView extends LinearLayout {

    private static final int MAX = 1000;
    private static final long FRAME = 50;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ProgressBar> bars = new ArrayList<>();
    private long[] durations = new long[0];
    private int current = -1;
    // how long the current story has played: `played` until it last started or resumed, and since `playingSince`
    private long played;
    private long playingSince = -1;
    private StoriesListener storiesListener;
    private final Runnable tick = this::update;

    public interface StoriesListener {
        void onNext();

        void onPrev();

        void onComplete();
    }

    public StoriesProgressView(Context context) {
        this(context, null);
    }

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /** One bar for each story, each filling over its own duration (ms). */
    public void setStoriesCountWithDurations(long[] durations) {
        destroy();
        removeAllViews();
        bars.clear();
        this.durations = durations.clone();
        for (int i = 0; i < durations.length; i++) {
            ProgressBar bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(MAX);
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f);
            params.setMargins(2, 0, 2, 0);
            addView(bar, params);
            bars.add(bar);
        }
    }

    public void setStoriesListener(StoriesListener storiesListener) {
        this.storiesListener = storiesListener;
    }

    /** Starts the first story's bar. */
    public void startStories() {
        if (!bars.isEmpty()) {
            play(0);
        }
    }

    /** Ends the current story at once and moves on. */
    public void skip() {
        if (current < 0) return;
        next();
    }

    /** Moves back to the story before the current one (or starts the first one again). */
    public void reverse() {
        if (current < 0) return;
        if (current == 0) {
            play(0);
            return;
        }
        play(current - 1);
        if (storiesListener != null) storiesListener.onPrev();
    }

    public void pause() {
        if (current < 0 || playingSince < 0) return;
        played += SystemClock.uptimeMillis() - playingSince;
        playingSince = -1;
        handler.removeCallbacks(tick);
    }

    public void resume() {
        if (current < 0 || playingSince >= 0) return;
        playingSince = SystemClock.uptimeMillis();
        handler.post(tick);
    }

    /** Stops the bars for good: nothing is told to the listener after this. */
    public void destroy() {
        handler.removeCallbacks(tick);
        playingSince = -1;
        current = -1;
    }

    private void play(int index) {
        handler.removeCallbacks(tick);
        current = index;
        for (int i = 0; i < bars.size(); i++) {
            bars.get(i).setProgress(i < index ? MAX : 0);
        }
        played = 0;
        playingSince = SystemClock.uptimeMillis();
        handler.post(tick);
    }

    private void update() {
        long soFar = played + (playingSince < 0 ? 0 : SystemClock.uptimeMillis() - playingSince);
        if (soFar >= durations[current]) {
            next();
            return;
        }
        bars.get(current).setProgress((int) (soFar * MAX / Math.max(1, durations[current])));
        handler.postDelayed(tick, FRAME);
    }

    private void next() {
        bars.get(current).setProgress(MAX);
        if (current + 1 < bars.size()) {
            play(current + 1);
            if (storiesListener != null) storiesListener.onNext();
        } else {
            destroy();
            if (storiesListener != null) storiesListener.onComplete();
        }
    }
}
