// Stand-in for StoriesProgressView (not served here): a row of bars, one per story, each filling over its story's time.
package jp.shts.android.storiesprogressview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Moving to a story (startStories, the end of a bar, skip, reverse) calls onStartProgress for it;
 * its bar then fills only once startNextProgress is called, e.g. when the story's media is ready.
 * When a bar fills, the next story starts and onNext follows; after the last bar, onComplete. The
 * position given to startNextProgress or startStories is handed back to onNext and onPrev.
 */
public class StoriesProgressView extends View {

    public interface StoriesListener {
        void onNext(int position);

        void onPrev(int position);

        void onComplete();

        void onStartProgress(int index);

        void onStartProgress(int storyIndex, int viewIndex, long duration);
    }

    private final Paint track = new Paint();
    private final Paint fill = new Paint();
    private final float gap;
    private StoriesListener listener;
    private int count;
    private long[] durations;
    private long storyDuration;
    private int current;
    private float fraction;
    private int position;
    private ValueAnimator animator;

    public StoriesProgressView(Context context) {
        this(context, null);
    }

    public StoriesProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(Color.argb(100, 255, 255, 255));
        fill.setColor(Color.WHITE);
        gap = 4 * getResources().getDisplayMetrics().density;
    }

    public void setStoriesCount(int count) {
        this.count = count;
        current = 0;
        fraction = 0;
        invalidate();
    }

    /** The time of a story that has none of its own. */
    public void setStoryDuration(long duration) {
        storyDuration = duration;
    }

    public void setStoriesListener(StoriesListener listener) {
        this.listener = listener;
    }

    public void startStories(long[] durations) {
        this.durations = durations;
        moveTo(0);
        if (count > 0 && listener != null) listener.onStartProgress(0);
    }

    /** Starts at story index; the bars before it show as watched. */
    public void startStories(int count, int index, long[] durations, int position) {
        this.count = count;
        this.durations = durations;
        this.position = position;
        moveTo(index);
        if (listener != null) listener.onStartProgress(index, index, durationOf(index, 0));
    }

    /** Fills the bar of viewIndex (or of storyIndex when viewIndex is negative) over duration ms. */
    public void startNextProgress(int storyIndex, int viewIndex, long duration, int position) {
        this.position = position;
        moveTo(viewIndex >= 0 ? viewIndex : storyIndex);
        final ValueAnimator bar = ValueAnimator.ofFloat(0f, 1f).setDuration(durationOf(current, duration));
        bar.setInterpolator(new LinearInterpolator());
        bar.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        bar.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) next();
            }
        });
        animator = bar;
        bar.start();
    }

    public void skip() {
        moveTo(current);
        fraction = 1;
        next();
    }

    public void reverse() {
        moveTo(current > 0 ? current - 1 : 0);
        if (listener != null) {
            listener.onStartProgress(current);
            listener.onPrev(position);
        }
    }

    public void pause() {
        if (animator != null && animator.isRunning()) animator.pause();
    }

    public void resume() {
        if (animator != null && animator.isPaused()) animator.resume();
    }

    public void destroy() {
        stop();
        listener = null;
    }

    private void next() {
        if (current + 1 < count) {
            moveTo(current + 1);
            if (listener != null) {
                listener.onStartProgress(current);
                listener.onNext(position);
            }
        } else if (listener != null) {
            listener.onComplete();
        }
    }

    /** Stops the running bar and makes index the current story, its bar empty. */
    private void moveTo(int index) {
        stop();
        current = Math.max(0, index);
        fraction = 0;
        invalidate();
    }

    private void stop() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
    }

    private long durationOf(int index, long given) {
        if (given > 0) return given;
        if (durations != null && index < durations.length && durations[index] > 0) return durations[index];
        return Math.max(0, storyDuration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) return;
        float width = (getWidth() - gap * (count - 1)) / count;
        for (int i = 0; i < count; i++) {
            float left = i * (width + gap);
            canvas.drawRect(left, 0, left + width, getHeight(), track);
            float filled = i < current ? 1 : i == current ? fraction : 0;
            if (filled > 0) canvas.drawRect(left, 0, left + width * filled, getHeight(), fill);
        }
    }
}
