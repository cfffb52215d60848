/*
 * Calls onTimeTick on the main thread about once a second, using a Runnable that re-posts itself
 * through a main-looper Handler. start schedules the first tick one second later, and pause and
 * stop remove the pending post. resume clears any pending post before posting again, so only one
 * chain runs.
 */
package com.neusoft.run.service;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

public class TimeTicker {
    private TimeTickListener mTimeTaskListener;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean isPause;

    /**
     * The TimerTask is used only as a Runnable for the Handler. It re-posts itself on every run,
     * even while paused, so only removeCallbacks ends the chain.
     */
    private TimerTask timeTasker = new TimerTask() {

        @Override
        public void run() {
            if (!isPause) {
                if (mTimeTaskListener != null) {
                    mTimeTaskListener.onTimeTick();
                }
            }
            mHandler.postDelayed(this, 1000);
        }

    };

    public void registerTimeTickListener(TimeTickListener mTimeTickListener) {
        this.mTimeTaskListener = mTimeTickListener;
    }

    /**
     * start does not remove an earlier post, so call stop before calling start again, or two
     * chains tick.
     */
    public void start() {
        isPause = false;
        mHandler.postDelayed(timeTasker, 1000);
    }

    public void pause() {
        isPause = true;
        mHandler.removeCallbacks(timeTasker);
    }

    /**
     * Unlike start, resume posts with no delay, so the first tick after resuming fires at once.
     */
    public void resume() {
        stop();
        isPause = false;
        mHandler.post(timeTasker);
    }

    public void stop() {
        mHandler.removeCallbacks(timeTasker);
    }

    public interface TimeTickListener {

        public void onTimeTick();

    }
}
