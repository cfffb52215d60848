/*
 * Edits the user's nickname within one run group. It prefills the text field from the extras and,
 * on the save action, sends the trimmed name with the club id. The edited name is passed back to
 * the caller only after the server answers with status 0.
 */
package com.neusoft.core.ui.activity.rungroup.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.http.ex.HttpClubApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;

/**
 * 我在跑团中的昵称。extras: "nickName" 当前昵称，"clubId" 跑团id；
 * 保存成功后把新昵称以 "fix_nickname" 带回（跑团设置页按 RESULT_CANCELED 读取）
 */
public class RunGroupNicknameSettingActivity extends BaseActivity {

	private EditText edtNickname;
	private long mClubId;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_run_group_nickname_setting);
	}

	@Override
	protected void initView() {
		initTitle("跑团昵称", "保存");
		edtNickname = (EditText) findViewById(R.id.edt_nickname);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// Defaults to 0 when the extra is missing; it is sent unchanged with the request.
		mClubId = getIntent().getLongExtra("clubId", 0);
		String nickName = getIntent().getStringExtra("nickName");
		if (nickName != null) {
			edtNickname.setText(nickName);
			// Puts the cursor after the prefilled name.
			edtNickname.setSelection(nickName.length());
		}
	}

	@Override
	protected void onRightActionPressed() {
		// Trimming means a name of only spaces is rejected as empty.
		final String nickName = edtNickname.getText().toString().trim();
		if (TextUtils.isEmpty(nickName)) {
			showToast("昵称不能为空");
			return;
		}
		new HttpClubApi(this).setClubNickName(nickName, mClubId, new HttpResponeListener<CommonResp>() {
			@Override
			public void responeData(CommonResp resp) {
				if (resp != null && resp.getStatus() == 0) {
					Intent intent = new Intent();
					intent.putExtra("fix_nickname", nickName);
					setResult(RESULT_CANCELED, intent);
					finish();
				} else {
					// The screen stays open with the typed name, so saving can be retried.
					showToast("保存失败");
				}
			}
		});
	}
}
