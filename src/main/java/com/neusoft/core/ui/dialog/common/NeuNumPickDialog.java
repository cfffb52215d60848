/*
 * Lets the user pick a number from a whole-number wheel plus an optional tenths wheel, and reports
 * their sum when OK is pressed. setNumRank, setNum, showDecimal and setTitle only store values,
 * which onCreate applies, so they must be called before the dialog is first shown. Each wheel's
 * change listener keeps mIntagerPart or mDecimalPart current. OK passes mIntagerPart +
 * mDecimalPart to the listener and then dismisses.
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
import com.neusoft.library.ui.wheel.adapter.AbstractWheelTextAdapter;
import com.neusoft.library.ui.widget.NeuButton;

public class NeuNumPickDialog extends Dialog implements View.OnClickListener {

	/** WheelView控件 */
	private WheelView wvIntager;
	private WheelView wvDecimal;

	private NeuButton btnOK, btnCancel;
	private TextView txtTitle;
	/** 显示的数字的最大值 */
	private int max = 100;
	/** 显示的数字的最小值 */
	private int min = 0;
	private OnNumPickListener numPickListener;

	private NeuPickNumberAdapter mNumberAdapter;
	private DecimalWheelAdapter mDecimalAdapter;
	private boolean mShowDecimal;
	private float mDecimalPart;
	/**
	 * 完整的数字的整数部分
	 */
	private int mIntagerPart;

	private String mTitle;

	public NeuNumPickDialog(Context context, int theme) {
		super(context, theme);
	}

	protected NeuNumPickDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public NeuNumPickDialog(Context context) {
		this(context, R.style.wheel_date_dialog);
	}

	/**
	 * The maximum comes first and the minimum second.
	 */
	public void setNumRank(int max, int min) {
		this.max = max;
		this.min = min;
	}

	/**
	 * Splits the number at the point, so 12.3 gives 12 and a fraction near 0.3, which a float may
	 * hold as slightly more or less.
	 */
	public void setNum(float num) {
		mIntagerPart = (int) num;
		mDecimalPart = num - mIntagerPart;
	}

	public void showDecimal(boolean showDecimal) {
		mShowDecimal = showDecimal;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_wheel_num_pick);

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
		wvDecimal = (WheelView) findViewById(R.id.wv_decimal);
		// The tenths wheel stays hidden unless showDecimal(true) was called first; even when
		// hidden, any fraction stored by setNum is still added on OK.
		wvDecimal.setVisibility(mShowDecimal ? View.VISIBLE : View.GONE);
	}

	private void initData() {
		mNumberAdapter = new NeuPickNumberAdapter(getContext(), min, max);
		wvIntager.setOnChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mIntagerPart = mNumberAdapter.getItemValue(newValue);
			}

		});
		wvIntager.setViewAdapter(mNumberAdapter);
		// The position is the value minus min, e.g. 12 with min 0 selects position 12.
		wvIntager.setCurrentItem(mIntagerPart - min);

		if (mShowDecimal) {
			mDecimalAdapter = new DecimalWheelAdapter(getContext());

			wvDecimal.setOnChangingListener(new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					mDecimalPart = mDecimalAdapter.getItemValue(newValue);
				}

			});
			// The position set below is capped at 9, because a fraction such as 0.97 rounds to 10,
			// one past the last of the ten items.
			wvDecimal.setViewAdapter(mDecimalAdapter);
			// round to the nearest tenth so float error (e.g. 0.2999) doesn't select the wrong digit
			wvDecimal.setCurrentItem(Math.min(Math.round(mDecimalPart * 10), 9));
		}

		// The title is only ever made visible here and never hidden, so with no title the layout's
		// own visibility applies.
		if (!TextUtils.isEmpty(mTitle)) {
			txtTitle.setVisibility(View.VISIBLE);
			txtTitle.setText(mTitle);
		}
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_cancle) {
			dismiss();
		} else if (viewId == R.id.btn_ok) {
			if (numPickListener != null) {
				numPickListener.onNumPick(mIntagerPart + mDecimalPart);
			}
			dismiss();
		}
	}

	public void setOnNumPickListener(OnNumPickListener l) {
		numPickListener = l;
	}

	public interface OnNumPickListener {
		void onCancle();

		void onNumPick(float num);
	}

	/**
	 * A fixed ten-item wheel of tenths: position n shows ". n" and stands for n / 10, so position
	 * 3 gives 0.3f.
	 */
	public class DecimalWheelAdapter extends AbstractWheelTextAdapter {

		/**
		 * Constructor
		 */
		protected DecimalWheelAdapter(Context context) {
			super(context, R.layout.view_wheel_item, R.id.txt_num);
		}

		@Override
		public int getItemsCount() {
			return 10;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return ". " + index;
		}

		public float getItemValue(int index) {
			return index / 10.0f;
		}
	}

}
