package com.evrevo.tempzter.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A count down like android.os.CountDownTimer that can be paused and resumed: the time left is
 * kept while paused. Each tick reports the time counted so far (CameraControls shows it as the
 * recording time and hands it on as the recording progress). Ticks and the finish run on the main thread.
 */
public abstract class CountDownTimer {

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    private long mMillisLeft;
    private long mStopTimeInFuture;
    private boolean mRunning;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) return;
            long left = mStopTimeInFuture - SystemClock.elapsedRealtime();
            if (left <= 0) {
                mRunning = false;
                mMillisLeft = 0;
                onFinish();
                return;
            }
            onTick(mMillisInFuture - left);
            mHandler.postDelayed(this, Math.min(left, mCountdownInterval));
        }
    };

    public CountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mMillisLeft = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisElapsed);

    public abstract void onFinish();

    public synchronized CountDownTimer start() {
        if (mRunning || mMillisLeft <= 0) return this;
        mRunning = true;
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisLeft;
        mHandler.post(mTick);
        return this;
    }

    /** Stops the count and keeps the time left. */
    public synchronized void pause() {
        if (!mRunning) return;
        mMillisLeft = Math.max(0, mStopTimeInFuture - SystemClock.elapsedRealtime());
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    /** Continues from the time left at pause(). */
    public synchronized void resume() {
        start();
    }
}
