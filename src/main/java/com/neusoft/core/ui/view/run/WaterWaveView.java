/*
 * Draws a countdown as a circle with the current count centred in it. setCount starts a Timer that
 * ticks once a second. Each tick resets the ring to radius and text size 50 at full alpha,
 * decrements count and posts message 0 to the handler. The handler then grows and fades the ring
 * every 50 ms until alpha reaches 0. When a wave ends with count equal to 1 and a Timer still set,
 * onFinish runs and the Timer is cancelled.
 */
package com.neusoft.core.ui.view.run;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 自定义水波纹波动
 * 
 */
public class WaterWaveView extends View {

    // 默认半径
    private static final int DEFAULT_RADIUS = 260;

    // 透明度 最大255
    private static final int MAX_ALPHA = 255;
    /**
     * Ring alpha: the handler keeps stepping while it is above 0, and it stays at 0 between waves
     * until the next tick.
     */
    private int alpha = MAX_ALPHA;
    private Paint circlePaint;
    private Paint txtPaint;

    private int radius = DEFAULT_RADIUS;
    private int txtSize;

    private Timer timer;
    private int count = 0;
    TimerTask task;

    private OnFinishListener onFinishListener;

    /**
     * Built without a Looper, so messages run on the thread that built the view, and Timer ticks
     * drive drawing there. From alpha 255 in steps of 20, a wave takes 13 frames (about 650 ms) to
     * reach 0, which is shorter than the 1000 ms tick, so waves do not overlap.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                flushState();
                if (alpha > 0) {
                    handler.sendEmptyMessageDelayed(0, 50);
                } else {
                    // The timer check skips onFinish once shutDown has set the timer to null.
                    if (count == 1) {
                        if (timer != null) {
                            if (onFinishListener != null) {
                                onFinishListener.onFinish();
                            }
                            if (timer != null) {
                                timer.cancel();
                            }
                        }
                    }
                    // Rest state between waves is a full-opacity ring at radius 260, with the text
                    // left at its last grown size (50 + 13×20 = 310).
                    radius = DEFAULT_RADIUS;
                    txtPaint.setTextSize(txtSize);
                    circlePaint.setAlpha(MAX_ALPHA);
                }
                invalidate();
                break;
            default:
                break;
            }
        }
    };

    public WaterWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        circlePaint = new Paint();
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeWidth(12);
        circlePaint.setStyle(Style.STROKE);
        circlePaint.setAlpha(alpha);
        circlePaint.setColor(Color.parseColor("#727272"));

        txtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        txtPaint.setStrokeWidth(2);
        txtPaint.setColor(Color.WHITE);
    }

    /**
     * Reset task.
     */
    public void resetTask() {

        // Runs on the Timer thread and writes fields that the handler and onDraw read.
        task = new TimerTask() {

            @Override
            public void run() {
                // Timer超时后，重置变量
                txtSize = 50;
                radius = 50;
                alpha = MAX_ALPHA;
                count--;
                handler.sendEmptyMessage(0);
            }
        };
    }

    /**
     * Shut down.
     */
    public void shutDown() {
        // 中断Timer
        if (timer != null) {
            timer.cancel();
        }
        // Clearing the reference also suppresses onFinish for a wave that is still animating.
        timer = null;
    }

    private void flushState() {
        radius += 20;
        txtSize += 20;
        alpha -= 20;
        if (alpha < 0) {
            alpha = 0;
        }
        txtPaint.setTextSize(txtSize);
        circlePaint.setAlpha(alpha);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        canvas.drawCircle(centerX, centerY, radius, circlePaint);

        Rect bounds = new Rect(centerX - 260, centerY - 260, centerX + 260, centerY + 260);
        FontMetricsInt fontMetrics = txtPaint.getFontMetricsInt();

        // Centres the text vertically in a 520-pixel square around the view centre. The font top
        // is negative, so the line box (bottom − top) is centred and then shifted down by −top to
        // get the baseline.
        int baseline = bounds.top + (bounds.bottom - bounds.top - fontMetrics.bottom + fontMetrics.top) / 2
                - fontMetrics.top;
        // 下面这行是实现水平居中，drawText对应改为传入bounds.centerX()
        txtPaint.setTextAlign(Paint.Align.CENTER);
        String txt = String.valueOf(count);
        canvas.drawText(txt, bounds.centerX(), baseline, txtPaint);
    }

    public int getCount() {
        return count;
    }

    /**
     * Any value other than 1 starts a new Timer, ticking at once and then every second. The first
     * tick already decrements, so setCount(3) shows 2, then 1, then finishes. Only a start above 1
     * ever reaches 1.
     */
    public void setCount(int count) {
        if (count != 1) {
            timer = new Timer();
            resetTask();
            timer.schedule(task, 0, 1000);
            this.count = count;
        } else {
            if (timer != null) {
                timer.cancel();
            }
        }

    }

    public void setOnFinishListener(OnFinishListener listener) {
        onFinishListener = listener;
    }

    /**
     * The listener interface for receiving onFinish events, registered with
     * setOnFinishListener.
     */
    public interface OnFinishListener {

        /**
         * On finish.
         */
        void onFinish();
    }

}
