/*
 * Lets the user pick a number on a wheel for the integer part, between min and max, with an
 * optional second wheel for one decimal digit. The initial value, range, title and decimal flag
 * are stored by setters and read in onCreate, so they must be set before the first show. The wheel
 * listeners keep mIntagerPart and mDecimalPart current while scrolling. OK hands their sum to the
 * OnNumPickListener before dismissing.
 */
package com.neusoft.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.ui.dialog.common.NeuPickNumberAdapter;
import com.neusoft.library.ui.wheel.OnWheelChangedListener;
import com.neusoft.library.ui.wheel.WheelView;
import com.neusoft.library.ui.wheel.adapter.AbstractWheelTextAdapter;
import com.neusoft.library.ui.widget.NeuButton;

/**
 *	名称： 选择数字弹框
 *
 */
public class NeuNumPickDialog extends Dialog implements
		android.view.View.OnClickListener {

	private TextView txtTitle;
	private NeuButton btnCancel;
	private NeuButton btnOK;
	private WheelView wvIntager;
	private WheelView wvDecimal;

	private NeuPickNumberAdapter mNumberAdapter;
	private DecimalWheelAdapter mDecimalAdapter;

	private int mIntagerPart;
	private float mDecimalPart;
	private String mTitle;
	
	/**
	 * Must be set before onCreate; it decides both the decimal wheel's visibility and whether its
	 * adapter is built.
	 */
	private boolean mShowDecimal;//是否显示小数点部分
	private int max = 100;
	private int min = 0;

	public NeuNumPickDialog(Context context, int theme) {
		super(context, theme);
	}

	protected NeuNumPickDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public NeuNumPickDialog(Context context) {
		this(context, R.style.wheel_date_dialog);
	}

	/**
	 * Note the argument order: max first, then min. The values are read when the adapter is built
	 * in initData.
	 */
	public void setNumRank(int max, int min) {
		this.max = max;
		this.min = min;
	}
	
	/**
	 * Splits the value by truncation toward zero, e.g. 12.5 gives integer part 12 and decimal part
	 * 0.5, and -2.5 gives -2 and -0.5.
	 */
	public void setNum(float number){
		mIntagerPart = (int) number;
		mDecimalPart = number - mIntagerPart;
	}
	
	public void showDecimal(boolean showDecimal){
		this.mShowDecimal = showDecimal;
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
		// The wheel index is the value minus min, e.g. with min 5 an integer part of 8 selects
		// item 3.
		wvIntager.setCurrentItem(mIntagerPart -min );
		
		if(mShowDecimal){
			mDecimalAdapter = new DecimalWheelAdapter(getContext());
			wvDecimal.setOnChangingListener(new OnWheelChangedListener() {
				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					mDecimalPart = mDecimalAdapter.getItemValue(newValue);
				}
			});
			wvDecimal.setViewAdapter(mDecimalAdapter);
			// Turns the fraction into a digit index, e.g. 0.5 selects item 5, shown as ". 5".
			wvDecimal.setCurrentItem((int) (mDecimalPart * 10));
		}
		
		// The title view is shown only for a non-empty title.
		if (!TextUtils.isEmpty(mTitle)) {
			txtTitle.setVisibility(View.VISIBLE);
			txtTitle.setText(mTitle);
		}
	}

	public void setTitle(String title) {
		this.mTitle = title;
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		// Cancel only dismisses; the listener is not notified.
		if (i == R.id.btn_cancle) {
			dismiss();
		} else if (i == R.id.btn_ok) {
			if (numPickListener != null) {
				// E.g. the integer wheel on 12 and the decimal wheel on item 5 report 12.5. With
				// the decimal wheel hidden, the decimal part from setNum is still added.
				numPickListener.onNumPick(mIntagerPart+mDecimalPart);
			}
			dismiss();
		}
	}

	private OnNumPickListener numPickListener;

	public void setOnNumPickListener(OnNumPickListener numPickListener) {
		this.numPickListener = numPickListener;
	}

	public interface OnNumPickListener {

		/**
		 * 选择数字完成之后
		 * 
		 * @param number
		 *            选中的数字
		 */
		void onNumPick(float number);

		/**
		 * 取消dialog
		 */
		void onCancle();

	}

	/**
	 * Ten fixed items for the digits 0 to 9 after the point; the item index is the digit.
	 */
	public class DecimalWheelAdapter extends AbstractWheelTextAdapter {

		protected DecimalWheelAdapter(Context context) {
			super(context, R.layout.view_wheel_item, R.id.txt_num);
		}

		@Override
		public int getItemsCount() {
			return 10;
		}

		@Override
		protected CharSequence getItemText(int index) {
			return ". "+index;
		}
		
		/**
		 * Index 7 gives 0.7.
		 */
		public float getItemValue(int index){
			return index/(float)10;
		}

	}
	

}
