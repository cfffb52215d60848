/*
 * Shows five wheels for year, month, day, hour and minute, and reports the chosen date and time to
 * two optional listeners. The fields mYear, month, mDay, mHour and minute hold the selection. They
 * are filled by intiDate or setTime, pushed onto the wheels by initData during onCreate, and then
 * updated by one shared change listener as the wheels move. Changing the year or month resizes the
 * day wheel through resetDayOfMonth. When any wheel stops scrolling, the calendar-changing
 * listener receives the current values.
 */
package com.neusoft.core.ui.dialog.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.library.ui.wheel.OnWheelChangedListener;
import com.neusoft.library.ui.wheel.OnWheelScrollListener;
import com.neusoft.library.ui.wheel.WheelView;
import com.neusoft.library.ui.widget.NeuButton;

import java.util.Calendar;

public class NeuDatePickDialog extends Dialog implements View.OnClickListener {

	/** 年 */
	protected WheelView mWvYear;
	/** 月 */
	protected WheelView mWvMonth;
	/** 日 */
	protected WheelView mWvDay;
	/** 时 */
	protected WheelView mWvHour;
	/** 分 */
	protected WheelView mWvMinte;

	private Button btnOK, btnCancel;

	protected TextView txtTime;

	/**
	 * Month runs from 1 to 12, unlike Calendar.MONTH; day, hour and minute hold real values, not
	 * wheel positions.
	 */
	protected int mYear, mHour;
	/** 月 */
	protected int month;
	/** 日、分 */
	protected int mDay, minute;
	private OnDatePickerListener dateSelectedListener;

	private NeuPickNumberAdapter dayAdapter;

	public NeuDatePickDialog(Context context, int theme) {
		super(context, theme);
		// Only the theme constructors fill in the current time; the cancelable-flag constructor
		// leaves every field at 0.
		intiDate();
	}

	public NeuDatePickDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public NeuDatePickDialog(Context context) {
		this(context, R.style.wheel_date_dialog);
	}

	/**
	 * 初始化默认时间
	 */
	private void intiDate() {
		Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH) + 1;// calendar的月份从0开始算
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
		mHour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.view_wheel);

		initView();

		initData();
	}

	public void initView() {
		mWvYear = (WheelView) findViewById(R.id.wv_year);
		mWvMonth = (WheelView) findViewById(R.id.wv_month);
		mWvDay = (WheelView) findViewById(R.id.wv_day);
		mWvHour = (WheelView) findViewById(R.id.wv_hour);
		mWvMinte = (WheelView) findViewById(R.id.wv_minte);
		txtTime = (TextView) findViewById(R.id.txt_time);
		btnCancel = (NeuButton) findViewById(R.id.btn_cancle);
		btnOK = (NeuButton) findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	public void initData() {

		// The year wheel spans 1970 to 2030, so a year's position is its value minus 1970; 2024
		// sits at position 54.
		mWvYear.setViewAdapter(new NeuPickNumberAdapter(getContext(), 1970, 2030));

		mWvMonth.setViewAdapter(new NeuPickNumberAdapter(getContext(), 1, 12, "%s 月"));

		// The day adapter is kept in a field so resetDayOfMonth can resize it; its first length
		// comes from the month and year already stored.
		dayAdapter = new NeuPickNumberAdapter(getContext(), 1, getMonthDay(), "%s 日");
		mWvDay.setViewAdapter(dayAdapter);

		mWvHour.setViewAdapter(new NeuPickNumberAdapter(getContext(), 0, 23, "%s 时"));

		mWvMinte.setViewAdapter(new NeuPickNumberAdapter(getContext(), 0, 59, "%s 分"));

		// Each position is the value minus that wheel's minimum: month and day start at 1, hour
		// and minute at 0.
		mWvYear.setCurrentItem(mYear - 1970);
		mWvMonth.setCurrentItem(month - 1);
		mWvDay.setCurrentItem(mDay - 1);
		mWvHour.setCurrentItem(mHour);
		mWvMinte.setCurrentItem(minute);

		// All five wheels share one listener, which tells them apart by view id; it is attached
		// only after the starting positions are set.
		mWvYear.setOnChangingListener(onWheelChangedListener);
		mWvMonth.setOnChangingListener(onWheelChangedListener);
		mWvDay.setOnChangingListener(onWheelChangedListener);
		mWvHour.setOnChangingListener(onWheelChangedListener);
		mWvMinte.setOnChangingListener(onWheelChangedListener);

		mWvYear.setOnScrollingListener(onWheelScrollListener);
		mWvMonth.setOnScrollingListener(onWheelScrollListener);
		mWvDay.setOnScrollingListener(onWheelScrollListener);
		mWvHour.setOnScrollingListener(onWheelScrollListener);
		mWvMinte.setOnScrollingListener(onWheelScrollListener);
	}

	protected OnCalendarChangingListener onDateChangingListener;

	/**
	 * Fires only when a scroll ends, so the calendar-changing listener sees settled values rather
	 * than every step in between.
	 */
	private OnWheelScrollListener onWheelScrollListener = new OnWheelScrollListener() {

		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			if (onDateChangingListener != null) {
				onDateChangingListener.onCalendarChanging(mYear, month, mDay, mHour, minute);
			}
		}

	};

	private OnWheelChangedListener onWheelChangedListener = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			int id = wheel.getId();
			// Every wheel here is given a NeuPickNumberAdapter, so this cast holds, and
			// getItemValue turns the new position back into a value.
			NeuPickNumberAdapter adapter = (NeuPickNumberAdapter) wheel.getViewAdapter();
			if (id == R.id.wv_year) {
				mYear = adapter.getItemValue(newValue);
				// The year matters to the day count only in February, where leap years have 29
				// days.
				resetDayOfMonth();
			} else if (id == R.id.wv_month) {
				month = adapter.getItemValue(newValue);
				resetDayOfMonth();
			} else if (id == R.id.wv_day) {
				mDay = adapter.getItemValue(newValue);
			} else if (id == R.id.wv_hour) {
				mHour = adapter.getItemValue(newValue);
			} else if (id == R.id.wv_minte) {
				minute = adapter.getItemValue(newValue);
			}
		}

	};

	/**
	 * Reads each part through DateUtil, parsing month and day from text to int; call this before
	 * the dialog is first shown, since initData reads these fields only once.
	 */
	public void setTime(long time) {
		mYear = DateUtil.getYear(time);
		month = Integer.parseInt(DateUtil.getMonth(time));
		mDay = Integer.parseInt(DateUtil.getDay(time));
		mHour = DateUtil.getHour(time);
		minute = DateUtil.getMinute(time);
	}

	/**
	 * Must run only after initData, because it uses dayAdapter and mWvDay, which are set there.
	 */
	protected void resetDayOfMonth() {
		dayAdapter.restMaxValue(getMonthDay());

		// Clamps any index past the new end; e.g. moving from day 31 (index 30) to a 29-day
		// February moves the wheel to index 28.
		if (mWvDay.getCurrentItem() >= dayAdapter.getItemsCount()) {
			mWvDay.setCurrentItem(dayAdapter.getItemsCount() - 1);
		}
	}

	/**
	 * Uses the Gregorian rule: 31 days for months 1, 3, 5, 7, 8, 10 and 12, 30 for the rest, and
	 * 29 for February when the year divides by 4 but not by 100, or divides by 400; so 1900 gives
	 * 28 and 2000 gives 29.
	 */
	public int getMonthDay() {
		int day = 30;

		if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12) {
			day = 31;
		} else if (month == 2) {
			if (mYear % 4 == 0 && mYear % 100 != 0 || mYear % 400 == 0) {
				day = 29;
			} else {
				day = 28;
			}
		}
		return day;
	}

	private void showTimeTitle() {
	}

	public void setOnCalendarChangingListener(OnCalendarChangingListener l) {
		this.onDateChangingListener = l;
	}

	public interface OnCalendarChangingListener {
		void onCalendarChanging(int year, int month, int day, int hour, int minute);
	}

	/**
	 * Both buttons only notify the date-picker listener, if one is set; nothing here dismisses the
	 * dialog.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_cancle) {
			if (dateSelectedListener != null) {
				dateSelectedListener.onCancle();
			}
		} else if (viewId == R.id.btn_ok) {
			if (dateSelectedListener != null) {
				dateSelectedListener.onDatePick(mYear, month, mDay, mHour, minute);
			}
		}
	}

	public void setOnDatePickerListener(OnDatePickerListener dl) {
		this.dateSelectedListener = dl;
	}

	public interface OnDatePickerListener {
		void onCancle();

		void onDatePick(int year, int month, int day, int hour, int minute);
	}
}
