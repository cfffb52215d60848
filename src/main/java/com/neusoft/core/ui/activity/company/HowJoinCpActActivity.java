/*
 * Shows a company activity's name, invite code and join-instruction image from the intent extras.
 * The title changes when the screen follows a fresh creation. In that case, leaving by any path
 * also closes every open CpActCreateActivity.
 */
package com.neusoft.core.ui.activity.company;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.ui.activity.ActivityManager;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.utils.image.ImageLoaderUtil;

/**
 * 如何参加企业活动：活动名称、邀请码和参加说明图片。
 * extras: "cp_act_name"，"invited_code"，"joinIntroImgUrl"，"is_create"（刚创建完活动时为 true）
 */
public class HowJoinCpActActivity extends BaseActivity {

	private boolean isCreate;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_how_join_cp_act);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// Read first because it picks the title here, and finish relies on it later.
		isCreate = getIntent().getBooleanExtra("is_create", false);
		initTitle(isCreate ? "创建成功" : "活动邀请码");
		((TextView) findViewById(R.id.txt_act_name)).setText(getIntent().getStringExtra("cp_act_name"));
		((TextView) findViewById(R.id.txt_invited_code)).setText(String.valueOf(getIntent().getLongExtra("invited_code", 0)));
		ImageLoaderUtil.displayImageDefault(getIntent().getStringExtra("joinIntroImgUrl"),
				(ImageView) findViewById(R.id.img_join_intro));
	}

	@Override
	protected void onTitleBackPressed() {
		// The title back button goes through finish, so the create-screen cleanup runs on that
		// path too.
		finish();
	}

	@Override
	public void finish() {
		// 创建完成后不再回到填写页
		if (isCreate && ActivityManager.getActivityManager().activityIsExist(CpActCreateActivity.class)) {
			ActivityManager.getActivityManager().popActivityByClass(CpActCreateActivity.class);
		}
		// popActivityByClass has already finished those screens through ActivityManager before
		// this one finishes itself.
		super.finish();
	}
}
