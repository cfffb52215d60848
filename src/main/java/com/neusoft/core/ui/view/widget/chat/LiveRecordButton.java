/*
 * Hold-to-talk record button that runs the same recording steps as RecordButton. It shows its
 * status in the recording dialog's tip text instead of changing its own text and background. The
 * tip view exists only after initDialogAndStartRecord has run on a press, which is why every use
 * of it is null-checked.
 */
package com.neusoft.core.ui.view.widget.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class LiveRecordButton extends RecordButton {

    public LiveRecordButton(Context context) {
        this(context, null);
    }

    public LiveRecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LiveRecordButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Returns true for every action so the view keeps getting the whole gesture. ACTION_CANCEL,
     * sent when a parent takes over the touch, always discards the recording.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                isCancle = false;
                initDialogAndStartRecord();
                int[] location = new int[2];
                this.getLocationInWindow(location); // 获取在当前窗口内的绝对坐标
                btnS_Y = location[1];
                btnS_X = location[0];
                if (txtTip != null) {
                    txtTip.setText("录音...");
                    txtTip.setVisibility(View.VISIBLE);
                }
                break;

            case MotionEvent.ACTION_UP:
                // The cancel flag is kept from the last move event; a press released without
                // moving uses the value reset when the press began.
                if (isCancle) {
                    cancelRecord();
                } else {
                    finishRecord();
                }
                if (txtTip != null) {
                    txtTip.setText("");
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Each move recomputes the flag, so dragging back into the button area restores
                // the send prompt.
                isCancle = isCancle(event);
                if (isCancle) {
                    if (txtTip != null) {
                        txtTip.setText("手指松开 取消发送");
                    }
                } else {
                    if (txtTip != null) {
                        txtTip.setText("松开 结束");
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelRecord();
                if (txtTip != null) {
                    txtTip.setText("");
                }
                break;

        }

        return true;
    }


}
