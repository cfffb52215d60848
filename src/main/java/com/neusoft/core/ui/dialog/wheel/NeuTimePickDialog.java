/*
 * Lets the user pick an hour and minute on two wheels and reports the result in seconds through
 * OnTimePickListener when OK is pressed. The pick type decides how times are read and written:
 * TODAY reads inputs through DateUtil and returns today's first second plus the offset, while DAY
 * and DURATION treat values as a plain count of seconds. The type, setTime and setLimitedTime must
 * all be set before the dialog is first shown, because onCreate builds the wheel adapters from
 * mHour, mMinute, mMaxHour and mMaxMinute. After that, one shared listener tracks the wheels and
 * caps the minute range whenever the hour reaches the maximum hour.
 */
package com.neusoft.core.ui.dialog.wheel;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.neusoft.R;
import com.neusoft.core.ui.dialog.common.NeuPickNumberAdapter;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.library.ui.wheel.OnWheelChangedListener;
import com.neusoft.library.ui.wheel.WheelView;
import com.neusoft.library.ui.widget.NeuButton;

public class NeuTimePickDialog extends Dialog implements View.OnClickListener {

    private NeuButton btnCancel;
    private NeuButton btnOK;

    private WheelView wvHour;
    private WheelView wvMinute;
    private int mHour;
    /**
     * Upper limits for the wheels; the defaults allow a full day up to 23:59 until setLimitedTime
     * narrows them.
     */
    private int mMaxHour = 23;
    private int mMaxMinute = 59;
    private int mMinute;
    private NeuPickNumberAdapter mMinAdapter;
    private NeuPickNumberAdapter mHourAdapter;
    private NeuPickNumberAdapter mSecondAdapter;
    private long mTime;
    private int Second;
    private TimePickType mType = TimePickType.TODAY;

    public NeuTimePickDialog(Context context, int theme) {
        super(context, theme);
    }

    public NeuTimePickDialog(Context context) {
        this(context, R.style.wheel_date_dialog);
    }

    public NeuTimePickDialog(Context context, TimePickType timePickType) {
        this(context, R.style.wheel_date_dialog);
        // Setting the type here, before setTime or setLimitedTime, matters because both read mType
        // to decide how to split their input.
        mType = timePickType;
    }

    public void setPickType(TimePickType timePickType) {
        this.mType = timePickType;
    }


    public void setTime(long time) {
        // 传入秒数;
        mTime = time;
        // For DAY and DURATION the value is split by division, e.g. 5430 gives mHour 5430 / 3600 =
        // 1 and mMinute 90 - 60 = 30; leftover seconds are dropped.
        if (mType == TimePickType.TODAY) {
            mHour = DateUtil.getHour(time);
            mMinute = DateUtil.getMinute(time);

        } else {
            mHour = (int) (time / 3600L);
            mMinute = (int) (time / 60L - mHour * 60);
        }
    }

    public void setLimitedTime(long LimitedTime) {
        if (mType == TimePickType.TODAY) {
            mMaxHour = DateUtil.getHour(LimitedTime);
            mMaxMinute = DateUtil.getMinute(LimitedTime);
        } else {
            // Same split as setTime, e.g. 7200 gives a maximum of 2 hours and 0 minutes, so the
            // minute wheel shows only 0 when the hour wheel is on 2.
            mMaxHour = (int) (LimitedTime / 3600L);
            mMaxMinute = (int) (LimitedTime / 60L - mMaxHour * 60);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wheel_time_pick);
        initDailog();
        initData();

    }

    private void initDailog() {
        btnCancel = (NeuButton) findViewById(R.id.btn_cancle);
        btnOK = (NeuButton) findViewById(R.id.btn_ok);
        btnOK.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        wvHour = (WheelView) findViewById(R.id.wv_hour);
        wvMinute = (WheelView) findViewById(R.id.wv_minute);
    }

    private void initData() {
        // The hour range starts at 0, so a wheel index equals its hour and setCurrentItem(mHour)
        // selects that hour directly.
        mHourAdapter = new NeuPickNumberAdapter(getContext(), 0, mMaxHour, "%s 时");
        wvHour.setViewAdapter(mHourAdapter);
        wvHour.setCurrentItem(mHour);

        int minMax = 59;
        // When the preset hour already equals the maximum hour, the minute wheel starts capped at
        // mMaxMinute; otherwise it offers the full 0 to 59.
        if (mMaxHour == mHour) {
            minMax = mMaxMinute;
        }
        mMinAdapter = new NeuPickNumberAdapter(getContext(), 0, minMax, "%s 分");
        wvMinute.setViewAdapter(mMinAdapter);
        wvMinute.setCurrentItem(mMinute);

        wvHour.setOnChangingListener(onWheelChangedListener);
        wvMinute.setOnChangingListener(onWheelChangedListener);


    }

    private OnWheelChangedListener onWheelChangedListener = new OnWheelChangedListener() {

        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            // Both wheels share this listener, so the view id tells which one moved.
            int id = wheel.getId();
            if (id == R.id.wv_hour) {
                // The minute adapter's maximum is reset each time the hour moves onto or off the
                // maximum hour, keeping the picked time within the limit.
                mHour = mHourAdapter.getItemValue(newValue);
                //调节最大分钟
                if (mHour == mMaxHour) {
                    mMinAdapter.restMaxValue(mMaxMinute);
                } else {
                    mMinAdapter.restMaxValue(59);
                }
            } else if (id == R.id.wv_minute) {
                mMinute = mMinAdapter.getItemValue(newValue);
            }
        }
    };

    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btn_cancle) {
            dismiss();

        } else if (i == R.id.btn_ok) {
            if (timePickListener != null) {
                if (mType == TimePickType.TODAY) {
                    // For TODAY, 08:15 adds 8 * 3600 + 15 * 60 = 29700 to the value from
                    // DateUtil.getTodayFirstSecond().
                    timePickListener.onTimePick(DateUtil.getTodayFirstSecond() + mHour * 60 * 60 + mMinute * 60);
                } else {
                    // DAY and DURATION return the plain offset, e.g. 1 h 30 min gives 5400.
                    timePickListener.onTimePick(mHour * 60 * 60 + mMinute * 60);
                }
            }
            // The dialog closes whether or not a listener is set.
            dismiss();
        }
    }

    private OnTimePickListener timePickListener;

    public void setOnTimePickListener(OnTimePickListener listener) {
        this.timePickListener = listener;
    }

    public interface OnTimePickListener {
        public void onTimePick(long time);

        public void onCancle();

    }

    public enum TimePickType {

        /**
         * TODAY anchors picks to the current day; DAY and DURATION are handled the same way by
         * this class.
         */
        TODAY, DAY, DURATION

    }
}
