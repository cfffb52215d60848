/*
 * A dialog that lets the user pick one team from a scrolling wheel and confirm or cancel. Callers
 * pass the team list, tip text and button listeners through the setters before the dialog is first
 * shown, because onCreate reads those fields once while binding the views. Tapping the picker row
 * shows or hides the wheel, and scrolling writes the chosen name into the value text. The getters
 * turn the wheel's current position back into an entry of the caller's list, so that list must be
 * in the same order as the one given to setTeamData.
 */
package com.neusoft.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.more.ActVerifyTeam;
import com.neusoft.core.ui.adapter.wheel.NeuDataWheelAdapter;
import com.neusoft.library.ui.wheel.OnWheelChangedListener;
import com.neusoft.library.ui.wheel.WheelView;

import java.util.List;

public class TeamPickerDialog extends Dialog {
	// 提示信息
	private TextView txtTip;
	// 确定按钮
	private TextView txtConfirm;
	// 取消按钮
	private TextView txtCancle;
	// 分隔条
	private View viewDivider;
	protected RelativeLayout relPicker;
	protected TextView txtValue;
	protected ImageView imgSettingsArrowTip;
	protected WheelView wvData;
	NeuDataWheelAdapter mWheelAdapter;
	
	String[] teamNames;

	private String mTip;

	private View.OnClickListener positiveOnClickListener;
	private View.OnClickListener negativeOnClickListener;
	
	/**
	 * newValue is the wheel position, used directly as an index into teamNames; with {"A","B","C"}
	 * and the wheel moved to 2, the value text shows "C".
	 */
	private OnWheelChangedListener wheelChange = new OnWheelChangedListener() {

		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			txtValue.setText(teamNames[newValue]);
		}
	};

	public TeamPickerDialog(Context context) {
		super(context,
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
	}

	public TeamPickerDialog(Context context, int theme) {
		super(context, theme);
	}

	protected TeamPickerDialog(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dialog_team_picker);

		initDailogView();
	}

	/**
	 * Runs once from onCreate and reads the tip, listeners and names stored by the setters, so
	 * setters called after creation do not reach these views.
	 */
	private void initDailogView() {
		txtTip = (TextView) findViewById(R.id.txt_dialog_tip);
		txtConfirm = (TextView) findViewById(R.id.txt_confirm);
		txtCancle = (TextView) findViewById(R.id.txt_cancle);
		viewDivider = findViewById(R.id.view_divider);
		viewDivider = findViewById(R.id.view_divider);
		
		relPicker = (RelativeLayout) findViewById(R.id.rel_picker);
		relPicker.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				wvData.setVisibility(wvData.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		txtValue = (TextView)findViewById(R.id.txt_value);
		imgSettingsArrowTip = (ImageView)findViewById(R.id.img_settings_arrow_tip);
		wvData = (WheelView)findViewById(R.id.wv_data);
		
		txtConfirm = (TextView) findViewById(R.id.txt_confirm);
		txtCancle = (TextView) findViewById(R.id.txt_cancle);

		if (mTip != null) {
			txtTip.setText(mTip);
			txtTip.setVisibility(View.VISIBLE);
		}
		
		// A button whose listener was never set gets no click listener here.
		if(positiveOnClickListener != null){
			 txtConfirm.setOnClickListener(positiveOnClickListener);
		}
		if(negativeOnClickListener != null){
			 txtCancle.setOnClickListener(negativeOnClickListener);
		}
		
		// A null array means setTeamData was never called, so the picker row and its divider are
		// hidden; an empty list still yields a non-null, zero-length array and keeps the row.
		if (teamNames != null) {
			mWheelAdapter = new NeuDataWheelAdapter(getContext(), teamNames);
			
			wvData.setViewAdapter(mWheelAdapter);
			// Three rows are visible at a time, and the wheel starts on the first team.
			wvData.setVisibleItems(3);
			wvData.setCurrentItem(0);
			
			wvData.setOnChangingListener(wheelChange);

			// 赋初始值
			if (teamNames.length == 1) {
				// With a single team no scroll will ever fire wheelChange, so the name is filled
				// in at once; with several teams the value text stays empty until the wheel moves.
				txtValue.setText(teamNames[0]);
			}
		}
		else{
			relPicker.setVisibility(View.GONE);
			viewDivider.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Names are copied in list order, so wheel position i matches teamList index i.
	 */
	public void setTeamData(List<ActVerifyTeam> teamList){
		 teamNames = new String[teamList.size()];
		 for(int i = 0;i < teamNames.length;i++){
			 teamNames[i] = teamList.get(i).getTeamName();
		 }
	}

	public void setOnPositiveClickListener(
			View.OnClickListener onPositiveOnClickListener) {
		positiveOnClickListener = onPositiveOnClickListener;
	}
	
	public void setOnNegativeClickListener(View.OnClickListener onNegativeClickListener){
		negativeOnClickListener = onNegativeClickListener;
	}

	public void setTip(String tip) {
		mTip = tip;
	}
	
	/**
	 * With one team the first entry is used; otherwise the wheel position indexes the given list,
	 * e.g. three teams with the wheel on 1 returns teamList.get(1)'s id.
	 */
	public long getTeamId(List<ActVerifyTeam> teamList){
		return teamList.size() == 1 ? teamList.get(0).getTeamId() : teamList.get(wvData.getCurrentItem()).getTeamId();
	}
	
	public int getTeamIndex(List<ActVerifyTeam> teamList){
		return teamList.size() == 1 ? teamList.get(0).getTeamIndex() : teamList.get(wvData.getCurrentItem()).getTeamIndex();
	}
	
	/**
	 * Reads the name at the wheel's current position from the array built by setTeamData.
	 */
	public String getTeamName(){
		return teamNames[wvData.getCurrentItem()];
	}
}
