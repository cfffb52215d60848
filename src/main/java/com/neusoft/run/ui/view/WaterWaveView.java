/*
 * Shows a countdown: the remaining count is drawn in the centre of a circle that grows and fades.
 * startCount stores the count and posts a tick message. Each tick, once a second, lowers the
 * count, resets the radius and text size to 50 and the alpha to full, and starts a refresh loop.
 * Every 50 ms that loop adds 20 to the radius and the text size and takes 20 from the alpha until
 * the alpha hits 0. When the count reaches 0, onFinish runs and no more ticks are posted.
 */
package com.neusoft.run.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class WaterWaveView extends View {

    /**
     * 默认半径
     */
    private static final int DEFAULT_RADIUS = 260;
    /**
     * 透明度最小为0, 最大是255
     */
    private static final int MAX_ALPHA = 255;

    private static final int MSG_COUNT_REFRESH = 0;
    private static final int MSG_COUNT_TICKETS = 1;

    /**
     * 圆圈画笔
     */
    private Paint mCirclePaint;

    /**
     * 文本画笔
     */
    private Paint mTxtPaint;


    /**
     * 初始透明度为255
     */
    private int mAlpha = MAX_ALPHA;
    private int mTxtSize;
    /**
     * 默认半径
     */
    private int mRadius = DEFAULT_RADIUS;

    private int mTimeCount = 0;

    public WaterWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Runs on the thread that created the view, so invalidate is called on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNT_REFRESH:
                    flushState();
                    // Example: alpha 255 falls to 235, 215 and so on down to 15, then clamps to 0
                    // on the 13th refresh, about 600 ms after the tick. The circle then returns to
                    // DEFAULT_RADIUS at full alpha until the next tick.
                    if (mAlpha > 0) {
                        mHandler.sendEmptyMessageDelayed(MSG_COUNT_REFRESH, 50);
                    } else {
                        mRadius = DEFAULT_RADIUS;
                        mTxtPaint.setTextSize(mTxtSize);
                        mCirclePaint.setAlpha(MAX_ALPHA);
                    }
                    invalidate();
                    break;
                case MSG_COUNT_TICKETS:
                    mTimeCount--;
                    mTxtSize = 50;
                    mRadius = 50;
                    mAlpha = MAX_ALPHA;
                    // startCount(3) shows 2 at once and 1 a second later, then calls onFinish at
                    // the third tick, two seconds in.
                    if (mTimeCount == 0) {
                        if (onFinishListener != null) {
                            onFinishListener.onFinish();
                        }
                    } else {
                        mHandler.sendEmptyMessage(MSG_COUNT_REFRESH);
                        mHandler.sendEmptyMessageDelayed(MSG_COUNT_TICKETS, 1000);
                    }
                    break;

            }
        }
    };

    /**
     * 初始化
     */
    private void init() {
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStrokeWidth(12);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        // setColor below also sets the alpha, so the starting alpha comes from the parsed colour.
        mCirclePaint.setAlpha(mAlpha);
        mCirclePaint.setColor(Color.parseColor("#727272"));

        mTxtPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTxtPaint.setStrokeWidth(2);
        mTxtPaint.setColor(Color.WHITE);

    }

    //总倒计时
    public void startCount(int timeCount) {
        mTimeCount = timeCount;
        mHandler.sendEmptyMessage(MSG_COUNT_TICKETS);
    }

    /**
     * Only pending ticks are removed; a fade already running goes on to its end.
     */
    public void shutDown(){
        mHandler.removeMessages(MSG_COUNT_TICKETS);
    }

    /**
     * 刷新
     */
    private void flushState() {
        mRadius += 20;
        mTxtSize += 20;
        mAlpha -= 20;
        if (mAlpha < 0) {
            mAlpha = 0;
        }
        mTxtPaint.setTextSize(mTxtSize);
        mCirclePaint.setAlpha(mAlpha);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;

        //画圆
        canvas.drawCircle(centerX, centerY, mRadius, mCirclePaint);

        //画文字
        Rect targetRect = new Rect(centerX - DEFAULT_RADIUS, centerY - DEFAULT_RADIUS, centerX + DEFAULT_RADIUS, centerY + DEFAULT_RADIUS);
        Paint.FontMetricsInt fontMetrics = mTxtPaint.getFontMetricsInt();
        // Centres the text vertically in a square of side 2×DEFAULT_RADIUS: it takes the square's
        // top, adds half the space left after the font height (bottom − top), then subtracts the
        // negative ascent top.
        int baseline = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        mTxtPaint.setTextAlign(Paint.Align.CENTER);

        String txt = String.valueOf(mTimeCount);
        canvas.drawText(txt, targetRect.centerX(), baseline, mTxtPaint);
    }


    public interface OnFinishListener {
        void onFinish();
    }

    private OnFinishListener onFinishListener;

    public void setOnFinishListener(OnFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }
}
