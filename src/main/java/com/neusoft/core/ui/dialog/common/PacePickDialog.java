/*
 * Lets the user pick a running pace as minutes and seconds on two wheels and reports it to a
 * listener. setPace stores mMin and mSec, and it must be called before the dialog is first shown,
 * because onCreate positions the wheels from those fields. Each wheel's change listener then keeps
 * its field current. The confirm button formats the pair as mm′ss″ and also passes the total
 * seconds.
 */
package com.neusoft.core.ui.dialog.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.neusoft.R;
import com.neusoft.library.ui.wheel.OnWheelChangedListener;
import com.neusoft.library.ui.wheel.WheelView;
import com.neusoft.library.ui.widget.NeuButton;
import com.neusoft.library.util.LogUtil;

/**
 * 
 * @描述：配速选取弹出框
 */
public class PacePickDialog extends Dialog implements View.OnClickListener {
	private NeuButton btnCancel;
	private NeuButton btnOK;

	private WheelView wvMin;
	private WheelView wvSec;

	// 监听器
	private OnPacePickListener mPacePickListener;

	private int mMin;
	private int mSec;

	private PacePickAdapter mMinAdapter;
	private PacePickAdapter mSecAdapter;

	/**
	 * Parses text such as "05′30″": splitting on ′ gives "05" and "30″", and splitting the second
	 * part on ″ leaves "30", giving 5 and 30. If parsing fails, the stack trace is printed and any
	 * field parsed before the failure keeps its new value.
	 */
	public void setPace(String pace) {
		try {
			String[] array = pace.split("′");
			mMin = Integer.parseInt(array[0]);
			mSec = Integer.parseInt(array[1].split("″")[0]);
			LogUtil.e("---->" + mMin);
			LogUtil.e("---->" + mSec);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 
	 * @param totalSec
	 *            总共秒数
	 */
	public void setPace(int totalSec) {
		// Minutes are floored at 2 to match the minute wheel's lowest entry; seconds then take the
		// remainder, or 0 when floored, e.g. 90 gives 2 and 0, and 330 gives 5 and 30.
		try {
			mMin = totalSec / 60;
			if (mMin < 2)
				mMin = 2;
			mSec = mMin * 60 > totalSec ? 0 : totalSec - mMin * 60;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public PacePickDialog(Context context) {
		this(context, R.style.alert_dialog);
	}

	public PacePickDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.dialog_wheel_pace_pick);

		initDailog();
		initData();
	}

	private void initDailog() {
		btnCancel = (NeuButton) findViewById(R.id.btn_cancel);
		btnOK = (NeuButton) findViewById(R.id.btn_confirm);
		btnOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		wvMin = (WheelView) findViewById(R.id.wv_min);
		wvSec = (WheelView) findViewById(R.id.wv_sec);
	}

	private void initData() {
		// 分
		mMinAdapter = new PacePickAdapter(getContext(), 2, 10);
		// The wheels update the fields on each change, so confirm reads whatever was last scrolled
		// to without querying the wheels.
		wvMin.setOnChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mMin = mMinAdapter.getItemValue(newValue);
			}
		});
		wvMin.setViewAdapter(mMinAdapter);
		// The minute adapter starts at 2, so the wheel position is the value minus 2, e.g. 5
		// minutes is item 3.
		wvMin.setCurrentItem(mMin - 2);  

		// 秒
		mSecAdapter = new PacePickAdapter(getContext(), 0, 59);
		wvSec.setOnChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mSec = mSecAdapter.getItemValue(newValue);
			}
		});
		wvSec.setViewAdapter(mSecAdapter);
		// The seconds adapter starts at 0, so the value is its own position.
		wvSec.setCurrentItem(mSec);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Cancel only dismisses; the listener's onCancle is not called here.
		if (id == R.id.btn_cancel) {
			this.dismiss();

		} else if (id == R.id.btn_confirm) {
			// With no listener set, confirm just dismisses.
			if (mPacePickListener != null) {
				String strMin = ""; // 分的字符串
				if (mMin < 10) {
					strMin = "0" + mMin;
				} else {
					strMin = Integer.toString(mMin);
				}
				String strSec = ""; // 秒的字符串
				if (mSec < 10) {
					strSec = "0" + mSec;
				} else {
					strSec = Integer.toString(mSec);
				}
				// E.g. 5 minutes and 7 seconds give "05′07″" and 307.
				mPacePickListener.onPacePick(strMin + "′" + strSec + "″", mMin * 60 + mSec);
			}
			this.dismiss();
		}
	}

	public void setOnPacePickListener(OnPacePickListener pacePickListener) {
		this.mPacePickListener = pacePickListener;
	}

	public interface OnPacePickListener {
		/**
		 * 配速选择
		 * 
		 * @param timeStr
		 *            配速的字符串
		 * @param totalSec
		 *            总共多少秒
		 */
		void onPacePick(String timeStr, int totalSec);

		/** 取消选择 */
		void onCancle();
	}

}
