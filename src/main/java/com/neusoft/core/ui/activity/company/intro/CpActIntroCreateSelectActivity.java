/*
 * Lets the user pick how to create an activity introduction: an image-and-text editor or a web URL
 * form. Each is started for a result, with the incoming "runth_id" passed along. When either one
 * reports RESULT_OK, this screen also returns RESULT_OK and closes, so the caller sees one result
 * for the whole flow.
 */
package com.neusoft.core.ui.activity.company.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.rungroup.intro.RunthIntroCreateActivity;

public class CpActIntroCreateSelectActivity extends BaseActivity {

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_cp_act_intro_create_select);
	}

	@Override
	protected void initView() {
		findViewById(R.id.img_txt_pic).setOnClickListener(this);
		findViewById(R.id.img_web_url).setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		initTitle("创建活动介绍");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.img_txt_pic) {
			Bundle impPicBundle = new Bundle();
			// A missing "runth_id" extra is forwarded as 0.
			impPicBundle.putLong("runth_id", getIntent().getLongExtra("runth_id", 0));
			startActivityForResult(this,RunthIntroCreateActivity.class,0, impPicBundle);
		} else if (id == R.id.img_web_url) {
			Bundle weburlBundle = new Bundle();
			weburlBundle.putLong("runth_id", getIntent().getLongExtra("runth_id", 0));
			startActivityForResult(this, CpActIntroCreateWebUrlActivity.class,1, weburlBundle);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result code, such as a cancel, keeps this chooser open so the user can pick
		// again.
		if (resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}
}
