/*
 * A dialog with a number wheel for picking an integer in a range, which hands the pick to a
 * listener when OK is pressed. Callers set the range with setNumRank, the starting value with
 * setNum and the title with setTitle before the dialog is first created, because onCreate reads
 * them only once to build the adapter and position the wheel. Each wheel change rewrites
 * mIntagerPart, and OK passes that value to the listener. Cancel only dismisses.
 */
package com.neusoft.core.ui.dialog.company;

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

public class JoinTeamPickDialog extends Dialog implements View.OnClickListener {

	private WheelView wvJoinTeam;
	private JoinTeamPickAdapter mTeamAdapter;
	/**
	 * Holds the current pick. setNum seeds it and each wheel change overwrites it.
	 */
	private int mIntagerPart;
	private OnTeamPickListener teanPickListener;
	/**
	 * The range 0 to 100 applies unless setNumRank is called first.
	 */
	private int max = 100;
	private int min = 0;
	private NeuButton btnCancel, btnOK;
	private TextView txtTitle;
	private String mTitle;

	public JoinTeamPickDialog(Context context, int theme) {
		super(context, theme);
	}

	protected JoinTeamPickDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public JoinTeamPickDialog(Context context) {
		this(context, R.style.wheel_date_dialog);
	}

	/**
	 * The arguments run max first, then min. They only take effect if set before onCreate runs
	 * initData.
	 */
	public void setNumRank(int max, int min) {
		this.max = max;
		this.min = min;
	}

	public void setNum(int num) {
		mIntagerPart = num;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wheel_join_team_pick);

		// The views must be looked up first, because initData binds the adapter to the wheel found
		// here.
		initDailog();
		initData();
	}

	private void initDailog() {
		txtTitle = (TextView) findViewById(R.id.txt_title);
		btnCancel = (NeuButton) findViewById(R.id.btn_cancle);
		btnOK = (NeuButton) findViewById(R.id.btn_ok);
		btnOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);

		wvJoinTeam = (WheelView) findViewById(R.id.wv_join_team);
	}

	private void initData() {
		// No format is passed, so items show as plain numbers from min to max.
		mTeamAdapter = new JoinTeamPickAdapter(getContext(), min, max);
		wvJoinTeam.setOnChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Turns the wheel index into a value, so with min 10 index 3 stores 13.
				mIntagerPart = mTeamAdapter.getItemValue(newValue);
			}
		});
		wvJoinTeam.setViewAdapter(mTeamAdapter);
		// Turns the stored value into an index, so a value of 15 with min 10 selects item 5.
		wvJoinTeam.setCurrentItem(mIntagerPart - min);

		// The title view is made visible and filled only when a non-empty title was set before
		// creation.
		if (!TextUtils.isEmpty(mTitle)) {
			txtTitle.setVisibility(View.VISIBLE);
			txtTitle.setText(mTitle);
		}
	}

	public void setTitle(String title){
		mTitle = title;
	}

	/**
	 * OK reports the last wheel value and then dismisses. Cancel dismisses without calling the
	 * listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancle:
			dismiss();
			break;
		case R.id.btn_ok:
			if (teanPickListener != null) {
				teanPickListener.onTeamPick(mIntagerPart);
			}
			dismiss();
			break;
		default:
			break;
		}
	}

	public void setOnTeamPickListener(OnTeamPickListener tl) {
		teanPickListener = tl;
	}

	public interface OnTeamPickListener {
		public void onTeamPick(int value);
		public void onCancle();
	}
}
