/*
 * Draws the string keys evenly spaced down the view's padded height, with the chosen one in a
 * highlight colour and bold. Touch events turn the finger's Y into a key index, mark it as chosen
 * and report its key to the listener. Lifting or cancelling the touch clears the choice. setKey
 * swaps the keys and resets the choice.
 */
package com.neusoft.library.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index strip of letters beside a list: touching or sliding over it reports the letter
 * under the finger to {@link OnTouchingLetterChangedListener}.
 */
public class NeuLetterView extends View {

    /**
     * Never null, because setKey turns null into an empty array, so onDraw and onTouchEvent can
     * read its length without a check.
     */
    private String[] mKeys = new String[0];
    /**
     * Index into mKeys of the highlighted key, or -1 when no finger is down.
     */
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener mListener;

    public NeuLetterView(Context context) {
        this(context, null);
    }

    public NeuLetterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NeuLetterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    /**
     * The letters shown, top to bottom.
     */
    public void setKey(String[] keys) {
        mKeys = keys == null ? new String[0] : keys;
        // The old index belongs to the previous keys, so the highlight is dropped instead of
        // landing on an unrelated letter.
        mChoose = -1;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mKeys.length == 0) {
            return;
        }
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float singleHeight = (float) height / mKeys.length;
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < mKeys.length; i++) {
            mPaint.setColor(i == mChoose ? 0xFFFF6600 : 0xFF666666);
            mPaint.setFakeBoldText(i == mChoose);
            // Centres the glyphs vertically in their cell, using an ascent that is negative.
            // Example: a cell 40 high with ascent -11 and descent 3 gives (40 + 11 - 3) / 2 = 24,
            // so the baseline sits 24 below the cell top.
            float y = getPaddingTop() + singleHeight * i + (singleHeight - fm.ascent - fm.descent) / 2;
            canvas.drawText(mKeys[i], x, y, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mKeys.length == 0) {
            return false;
        }
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Scales the finger's Y within the padded height to a key index. Example: height 260, 26
        // keys, Y 55 below the top padding gives 55 / 260 * 26 = 5.5, which truncates to 5. The
        // cast truncates toward zero, so a touch less than one cell above the top still yields 0.
        int index = height <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / height * mKeys.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The listener fires only when the index changes, so sliding within one letter
                // reports it once, and indexes outside the keys are ignored.
                if (index != mChoose && index >= 0 && index < mKeys.length) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(mKeys[index]);
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                invalidate();
                break;
        }
        // Returning true on DOWN keeps the MOVE, UP and CANCEL events of the gesture coming to
        // this view.
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(String s);
    }
}
