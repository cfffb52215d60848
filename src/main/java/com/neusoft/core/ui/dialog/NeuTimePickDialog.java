/*
 * Lets the user pick an hour and minute on two wheels and reports the choice in seconds. For TODAY
 * the seconds are added to the first second of today; for DAY and DURATION they are a plain count.
 * setTime and setLimitedTime convert their input according to the current pick type, so the type
 * must be set first, and all setters must run before onCreate builds the wheels. The shared wheel
 * listener keeps mHour and mMinute current and narrows the minute wheel to mMaxMinute whenever the
 * hour reaches mMaxHour.
 */
package com.neusoft.core.ui.dialog;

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

/**
 * 时间选择器弹框，无日期 ,<br/>
 * 可以选择指定的小时和分钟<br/>
 * 返回所选的时间，单位为秒<br/>
 * 
 */
public class NeuTimePickDialog extends Dialog implements
		android.view.View.OnClickListener {

	private NeuButton btnCancel;
	private NeuButton btnOK;
	private WheelView wvHour;
	private WheelView wvMinute;

	private NeuPickNumberAdapter mHourAdapter;
	private NeuPickNumberAdapter mMinAdapter;
	private NeuPickNumberAdapter mSecondAdapter;

	private int mHour;
	private int mMinute;
	private int Second;
	private TimePickType mType = TimePickType.TODAY;

	private long mTime;

	/**
	 * Upper bounds for the wheels: 23 and 59 unless setLimitedTime lowers them.
	 */
	private int mMaxHour = 23;
	private int mMaxMinute = 59;
	
	private OnTimePickListener timePickListener;

	public NeuTimePickDialog(Context context, int theme) {
		super(context, theme);
	}

	public NeuTimePickDialog(Context context) {
		this(context, R.style.wheel_date_dialog);
	}

	public NeuTimePickDialog(Context context, TimePickType timePickType) {
		this(context, R.style.wheel_date_dialog);
		this.mType = timePickType;
	}

	public void setPickType(TimePickType timePickType) {
		this.mType = timePickType;
	}

	/**
	 * For TODAY the value goes through DateUtil's hour and minute helpers. Otherwise it is taken
	 * as seconds, e.g. 5400 gives hour 1 and minute 90 - 60 = 30, with leftover seconds dropped.
	 */
	public void setTime(long time) {
		this.mTime = time;
		if (mType == TimePickType.TODAY) {
			mHour = DateUtil.getHour(time);
			mMinute = DateUtil.getMinute(time);
		} else {
			mHour = (int) (time / 3600);
			mMinute = (int) (time / 60 - mHour * 60);
		}
	}

	/**
	 * Converted the same way as setTime, e.g. 9000 outside TODAY gives a limit of 2 h 30 min.
	 */
	public void setLimitedTime(long limitedTime) {
		if (mType == TimePickType.TODAY) {
			mMaxHour = DateUtil.getHour(limitedTime);
			mMaxMinute = DateUtil.getMinute(limitedTime);
		} else {
			mMaxHour = (int) (limitedTime / 3600);
			mMaxMinute = (int) (limitedTime / 60 - mMaxHour * 60);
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
		mHourAdapter = new NeuPickNumberAdapter(getContext(), 0, mMaxHour,
				"%s 时");
		wvHour.setViewAdapter(mHourAdapter);
		// The hour adapter starts at 0, so the hour doubles as the wheel index; the same holds for
		// the minute wheel below.
		wvHour.setCurrentItem(mHour);

		// The minute range is cut to mMaxMinute only when the starting hour is already the last
		// allowed one; otherwise it is the full 0 to 59.
		int i = mMaxHour == mHour ? mMaxMinute : 59;
		mMinAdapter = new NeuPickNumberAdapter(getContext(), 0, i, "%s 分");
		wvMinute.setViewAdapter(mMinAdapter);
		wvMinute.setCurrentItem(mMinute);

		wvHour.setOnChangingListener(onWheelChangedListener);
		wvMinute.setOnChangingListener(onWheelChangedListener);
	}

	private OnWheelChangedListener onWheelChangedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int id = wheel.getId();
			if (id == R.id.wv_hour) {
				mHour = mHourAdapter.getItemValue(newValue);
				// Reaching the last allowed hour caps the minutes and moves the minute wheel to
				// that cap. Any other hour restores 0 to 59 without moving the wheel.
				if (mHour == mMaxHour) {
					mMinAdapter.restMaxValue(mMaxMinute);
					wvMinute.setCurrentItem(mMaxMinute);
				} else {
					mMinAdapter.restMaxValue(59);
				}
			} else if (id == R.id.wv_minute) {
				mMinute = mMinAdapter.getItemValue(newValue);
			}
		}
	};

	@Override
	public void onClick(View v) {
		int i = v.getId();
		// Cancel dismisses without calling onCancle.
		if (i == R.id.btn_cancle) {
			dismiss();
		} else if (i == R.id.btn_ok) {
			if (timePickListener != null) {
				// E.g. 8:30 adds 8*3600 + 30*60 = 30600 seconds, to today's first second for TODAY
				// or on its own otherwise.
				if (mType == TimePickType.TODAY) {
					timePickListener.onTimePick(DateUtil.getTodayFirstSecond()
							+ mHour * 60 * 60 + mMinute * 60);
				} else {
					timePickListener.onTimePick(mHour * 60 * 60 + mMinute * 60);
				}
			}
			dismiss();
		}
	}

	public void setOnTimePickListener(OnTimePickListener timePickListener) {
		this.timePickListener = timePickListener;
	}

	public interface OnTimePickListener {

		/**
		 * 选择时间完成之后
		 * 
		 * @param time
		 *            时间，单位为秒
		 */
		void onTimePick(long time);

		/**
		 * 取消dialog
		 */
		void onCancle();

	}

	/**
	 * 单日的时间选择，参考系为0点
	 *
	 */
	public enum TimePickType {

		/**
		 * 指代当日，返回当日0点加上所选时分后的时间，单位为秒
		 */
		TODAY,

		/**
		 * 以日为单位，返回所选时分换算成的秒数
		 */
		DAY,

		/**
		 * 时长，返回所选时分换算成的秒数
		 */
		DURATION
	}

}
