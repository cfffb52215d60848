/*
 * Loads the user's photo permission from the server, shows it as a label, and lets the user change
 * it through UserGzoneSettingsSelectActivity. photoStatus holds the current choice and
 * oldPhotoStatus the value last loaded, and the select screen's result updates only photoStatus.
 * When the user leaves by either back path, the new value is sent to the server only if the two
 * differ, and the activity finishes either way.
 */
package com.neusoft.core.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.user.UserPermission;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.utils.user.UserUtil;

public class UserGzoneSettingsActivity extends BaseActivity {

	private TextView txtValue;
	private final static int REQUEST_CODE = 0;
	
	/**
	 * Both start at 1, so before a successful load they match and leaving sends nothing.
	 */
	private int oldPhotoStatus = 1;
	private int photoStatus = 1;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_user_settings);
	}

	@Override
	protected void initView() {
		findViewById(R.id.rl_settings).setOnClickListener(this);
		txtValue = (TextView) findViewById(R.id.txt_value);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		initTitle("设置");
		requestData();
	}

	private void requestData() {
		HttpUserApi api = new HttpUserApi(UserGzoneSettingsActivity.this);
		api.getUserPermissionW(UserUtil.getUserId(), true, new HttpResponeListener<UserPermission>(){

			@Override
			public void responeData(UserPermission t) {
				if(t != null){
					// Only status 0 counts as success; otherwise both fields keep their values and
					// the label is not set.
					if(t.getStatus() == 0){
						photoStatus = t.getPhoto();
						oldPhotoStatus = photoStatus;
						txtSetData(t.getPhoto());
					}
				}
			}
			
		});
	}

	private void setUserPermission(String permission){
		HttpUserApi api = new HttpUserApi(UserGzoneSettingsActivity.this);
		api.setUserPermissionW(permission, true, new HttpResponeListener<CommonResp>(){

			@Override
			public void responeData(CommonResp t) {
				if(t != null){
					if(t.getStatus() == 0){
						showToast("修改设置成功");
					}
				}
			}
			
		});
	}
	
	private void txtSetData(int select){
		// A value of 0 shows the second string, and any other value, such as 1, shows the first.
		String value = select == 0 ? getResources().getString(R.string.gzone_my_settings_two) : getResources().getString(R.string.gzone_my_settings_one);
		txtValue.setText(value);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_settings:{
			Bundle bundle = new Bundle();
			bundle.putInt("select_status", photoStatus);
			startActivityForResult(UserGzoneSettingsActivity.this, UserGzoneSettingsSelectActivity.class, REQUEST_CODE, bundle);
		}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE){
			if(data != null){
				// If the result carries no result_data, the choice falls back to 1.
				photoStatus = data.getIntExtra("result_data", 1);
				txtSetData(photoStatus);
			}
		}
	}
	
	@Override
	protected void onTitleBackPressed() {
		backSettings();
	}
	
	@Override
	public void onBackPressed() {
		backSettings();
	}
	
	/**
	 * 返回
	 */
	private void backSettings() {
		if(oldPhotoStatus != photoStatus){
			// The permission string is the status digit followed by "2", so 0 gives "02" and 1
			// gives "12".
			String permission = photoStatus + "2";
			setUserPermission(permission);
		}
		finish();
	}
	
}
