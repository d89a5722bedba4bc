// Stand-in for shts' StoriesProgressView (jp.shts.android.storiesprogressview, served from no registry reached here):
// a row of one progress bar per story; the current bar fills over its story's duration, then the next one starts.
// It tells its listener when it moves on (onNext), back (onPrev) and past the last story (onComplete).
package jp.shts.android.storiesprogressview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

public class StoriesProgressView extends LinearLayout {

    private static final int MAX = 1000;

    private final List<ProgressBar> bars = new ArrayList<>();
    private long[] durations = new long[0];
    private int current = -1;
    private ValueAnimator animator;
    private StoriesListener storiesListener;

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
        stop();
        removeAllViews();
        bars.clear();
        this.durations = durations.clone();
        current = -1;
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
        bars.get(current).setProgress(0);
        if (current == 0) {
            play(0);
            return;
        }
        play(current - 1);
        if (storiesListener != null) storiesListener.onPrev();
    }

    public void pause() {
        if (animator != null) animator.pause();
    }

    public void resume() {
        if (animator != null) animator.resume();
    }

    /** Stops the bars for good: nothing is told to the listener after this. */
    public void destroy() {
        stop();
        current = -1;
    }

    private void next() {
        bars.get(current).setProgress(MAX);
        if (current + 1 < bars.size()) {
            play(current + 1);
            if (storiesListener != null) storiesListener.onNext();
        } else {
            stop();
            current = -1;
            if (storiesListener != null) storiesListener.onComplete();
        }
    }

    private void play(int index) {
        stop();
        current = index;
        for (int i = 0; i < bars.size(); i++) {
            bars.get(i).setProgress(i < index ? MAX : 0);
        }
        ProgressBar bar = bars.get(index);
        ValueAnimator played = ValueAnimator.ofInt(0, MAX);
        played.setDuration(Math.max(1, durations[index]));
        played.setInterpolator(new LinearInterpolator());
        played.addUpdateListener(animation -> bar.setProgress((Integer) animation.getAnimatedValue()));
        played.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == animation) {
                    animator = null;
                    next();
                }
            }
        });
        animator = played;
        played.start();
    }

    private void stop() {
        ValueAnimator stopped = animator;
        animator = null;
        if (stopped != null) stopped.cancel();
    }
}
