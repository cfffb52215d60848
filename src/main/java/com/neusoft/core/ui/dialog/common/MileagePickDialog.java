/*
 * Lets the user pick a whole number on a single wheel and hands it to a listener when OK is
 * pressed. The range, starting value, title and tip are only stored by their setters and are
 * applied in onCreate, so they must be set before the dialog is first shown. A change listener on
 * the wheel keeps mIntagerPart in step with the selected position. OK passes that value on and
 * then dismisses; cancel only dismisses.
 */
package com.neusoft.core.ui.dialog.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.library.ui.wheel.OnWheelChangedListener;
import com.neusoft.library.ui.wheel.WheelView;
import com.neusoft.library.ui.widget.NeuButton;

public class MileagePickDialog extends Dialog implements View.OnClickListener {

	/** WheelView控件 */
	private WheelView wvIntager;

	private NeuButton btnOK, btnCancel;
	private TextView txtTitle;
	private TextView txtTips;
	/** 显示的数字的最大值 */
	private int max = 100;
	/** 显示的数字的最小值 */
	private int min = 0;
	private OnNumPickListener numPickListener;

	private MileagePickAdapter mNumberAdapter;
	/**
	 * 完整的数字的整数部分
	 */
	private int mIntagerPart;

	private String mTitle;
	// 上方的提示文字
	private String mTips;

	public MileagePickDialog(Context context, int theme) {
		super(context, theme);
	}

	protected MileagePickDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public MileagePickDialog(Context context) {
		this(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
	}

	/**
	 * The maximum comes first and the minimum second; both bound the adapter that initData builds.
	 */
	public void setNumRank(int max, int min) {
		this.max = max;
		this.min = min;
	}

	/**
	 * The cast drops the fraction toward zero, so 4.8 becomes 4 and -1.5 becomes -1.
	 */
	public void setNum(float num) {
		mIntagerPart = (int) num;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_wheel_mileage_pick);

		initDailog();

		initData();
	}

	private void initDailog() {
		txtTitle = (TextView) findViewById(R.id.txt_title);
		btnCancel = (NeuButton) findViewById(R.id.btn_cancle);
		btnOK = (NeuButton) findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		wvIntager = (WheelView) findViewById(R.id.wv_integer);
		txtTips = (TextView) findViewById(R.id.txt_tips);
	}

	private void initData() {
		mNumberAdapter = new MileagePickAdapter(getContext(), min, max);
		// Maps each new position back to a value, e.g. position 5 with min 0 gives 5.
		wvIntager.setOnChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mIntagerPart = mNumberAdapter.getItemValue(newValue);
			}

		});
		wvIntager.setViewAdapter(mNumberAdapter);
		// Turns the stored value into a wheel position, e.g. 42 with min 0 selects position 42;
		// the value must lie within min..max for the matching item to show.
		wvIntager.setCurrentItem(mIntagerPart - min);

		// The title and tip rows are hidden entirely when their text is null or empty.
		if (!TextUtils.isEmpty(mTitle)) {
			txtTitle.setVisibility(View.VISIBLE);
			txtTitle.setText(mTitle);
		} else {
			txtTitle.setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(mTips)) {
			txtTips.setVisibility(View.VISIBLE);
			txtTips.setText(mTips);
		} else {
			txtTips.setVisibility(View.GONE);
		}
	}

	/**
	 * Empty so the back key cannot close the dialog; only the two buttons do.
	 */
	@Override
	public void onBackPressed() {
	}

	public void setTitle(String title) {
		mTitle = title;
	}
	
	public void setTip(String tip) {
		mTips = tip;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_cancle) {
			dismiss();
		} else if (viewId == R.id.btn_ok) {
			if (numPickListener != null) {
				numPickListener.onNumPick(mIntagerPart);
			}
			dismiss();
		}
	}

	public void setOnNumPickListener(OnNumPickListener l) {
		numPickListener = l;
	}

	/**
	 * Result callback; this dialog only ever calls onNumPick, and only from the OK button, passing
	 * the whole number widened to float.
	 */
	public interface OnNumPickListener {
		void onCancle();

		void onNumPick(float num);
	}

}
