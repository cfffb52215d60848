/*
 * Shows a modal notice telling the user whether the phone can count steps. One flag chooses the
 * title, icon and description together. setSupport must be called before the dialog is first
 * shown, because onCreate reads the flag once through initDailogView and nothing updates the views
 * later. Back presses and outside touches are disabled, so the close button is the only way to
 * dismiss it.
 */
package com.neusoft.core.ui.dialog.act;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.library.ui.widget.NeuButton;

public class ActStepSupportDialog extends Dialog implements View.OnClickListener {

	protected TextView txtTitle;
	protected ImageView imgSupprot;
	protected TextView txtDesc;
	protected Button btnClose;

	private boolean mSupport;

	private final String mSupprotTitle = "您的手机支持记步";
	private final String mUnSupprotTitle = "您的手机不支持记步";

	private final String mSupportDesc = "您可以通过每日记录的步数或历程来\n参与活动，获得活动积分！";
	private final String mUnSupportDesc = "不要担心，您可以点击跑步按钮记录里程\n来参与活动，获得活动积分！";

	public ActStepSupportDialog(Context context) {
		super(context, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth);
		setCanceledOnTouchOutside(false);
		setCancelable(false);
	}

	/**
	 * Left empty so the back key cannot close the dialog.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_act_step_support);
		initDailogView();
	}

	private void initDailogView() {
		txtTitle = (TextView) findViewById(R.id.txt_title);
		// The title, icon and description are all chosen from the same mSupport flag, so they
		// always agree with each other.
		txtTitle.setText(mSupport ? mSupprotTitle : mUnSupprotTitle);

		imgSupprot = (ImageView) findViewById(R.id.img_supprot);
		imgSupprot.setImageResource(mSupport ? R.drawable.icon_act_step_support : R.drawable.icon_act_step_not_support);

		txtDesc = (TextView) findViewById(R.id.txt_desc);
		txtDesc.setText(mSupport ? mSupportDesc : mUnSupportDesc);

		// The view is cast to NeuButton, so the layout must hold that widget type under btn_close
		// or the cast fails.
		btnClose = (NeuButton) findViewById(R.id.btn_close);
		btnClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_close) {
			dismiss();
		}
	}

	public void setSupport(boolean support) {
		mSupport = support;
	}

}
