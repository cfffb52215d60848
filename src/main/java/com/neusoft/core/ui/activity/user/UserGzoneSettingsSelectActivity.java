/*
 * Two-option screen for the photo setting. The caller's current value arrives as select_status,
 * and tapping a row updates photoStatus and its highlight. Either back path returns photoStatus as
 * result_data with RESULT_OK.
 */
package com.neusoft.core.ui.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;

public class UserGzoneSettingsSelectActivity extends BaseActivity {

	private TextView txtSelectOne;
	private TextView txtSelectTwo;
	
	private ImageView imgSelectOne;
	private ImageView imgSelectTwo;

	private int photoStatus = 1;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_user_settings_select);
	}

	@Override
	protected void initView() {
		txtSelectOne = (TextView) findViewById(R.id.txt_select_one);
		txtSelectTwo = (TextView) findViewById(R.id.txt_select_two);
		imgSelectOne = (ImageView) findViewById(R.id.img_select_one);
		imgSelectTwo = (ImageView) findViewById(R.id.img_select_two);
		findViewById(R.id.rl_select_one).setOnClickListener(this);
		findViewById(R.id.rl_select_two).setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		initTitle(getResources().getString(R.string.gzone_my_photo));
		// Defaults to 1, the first row, when the caller passes no select_status.
		photoStatus = getIntent().getIntExtra("select_status", 1);
		selectStyle(photoStatus);
	}
	
	/**
	 * Records the choice and restyles both rows: 1 makes row one white with its image visible and
	 * row two gray with its image hidden; any other value, such as 0, does the reverse.
	 */
	private void selectStyle(int select){
		photoStatus = select;
		int whiteColor = getResources().getColor(R.color.white);
		int grayColor = getResources().getColor(R.color.gray_999999);
		
		txtSelectOne.setTextColor(select == 1 ? whiteColor : grayColor);
		imgSelectOne.setVisibility(select == 1 ? View.VISIBLE : View.INVISIBLE);
		
		txtSelectTwo.setTextColor(select == 1 ? grayColor : whiteColor);
		imgSelectTwo.setVisibility(select == 1 ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_select_one: {
			selectStyle(1);
		}
			break;
		case R.id.rl_select_two: {
			// Row two stands for 0, the value the caller shows with its second label string.
			selectStyle(0);
		}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onTitleBackPressed() {
		result();
	}

	@Override
	public void onBackPressed() {
		result();
	}

	/**
	 * Leaving by back returns a value whether or not the choice changed.
	 */
	private void result() {
		Intent intent = new Intent();
		intent.putExtra("result_data", photoStatus);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

}
