/*
 * Collects a web URL for an activity introduction and submits it, with the "runth_id" extra,
 * through HttpCpActApi.addActUrl when the title's right action is pressed. An incoming "url" extra
 * prefills the field and reveals a bottom bar whose button opens the image-and-text editor
 * instead. Success from either the request (status 0) or that editor sets RESULT_OK and finishes,
 * and the selection screen passes that result upward.
 */
package com.neusoft.core.ui.activity.company.intro;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpCpActApi;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.rungroup.intro.RunthIntroCreateActivity;
import com.neusoft.library.ui.widget.NeuTextView;

public class CpActIntroCreateWebUrlActivity extends BaseActivity {

	private NeuTextView txtRight;

	private EditText editWeburl;
	private LinearLayout linBottom;

	private String urlStr;
	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_cp_act_intro_create_weburl);
	}

	@Override
	protected void initView() {
		editWeburl = (EditText) findViewById(R.id.edit_weburl);
		txtRight = (NeuTextView) findViewById(R.id.txt_action_name);
		linBottom = (LinearLayout) findViewById(R.id.lin_bottom);
		findViewById(R.id.btn_change_txt_pic).setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		initTitle("创建活动介绍", "完成");
		txtRight.setTextColor(getResources().getColor(R.color.orange_FF6600));

		urlStr = getIntent().getStringExtra("url");
		// The bottom bar shows only when a "url" extra exists; with none it is GONE.
		linBottom.setVisibility(urlStr == null ? View.GONE : View.VISIBLE);
		if (urlStr != null)
			editWeburl.setText("" + urlStr);

	}

	@Override
	protected void onRightActionPressed() {
		super.onRightActionPressed();
		// Only the exact empty string is rejected; text made only of spaces is still sent.
		if (!editWeburl.getText().toString().equals("")) {
			requestData();
		} else {
			showToast("请先输入url");
		}
	}

	private void requestData() {
		HttpCpActApi.addActUrl(getIntent().getLongExtra("runth_id", 0),
				editWeburl.getText().toString(),
				new HttpRequestListener<CommonResp>(CommonResp.class) {
					@Override
					public void onStart() {
						showLoading(mContext);
						super.onStart();
					}

					@Override
					public void onResponse(CommonResp response) {
						// A null response or any nonzero status leaves the screen open, and this
						// listener shows no message.
						if (response != null && response.getStatus() == 0) {
							setResult(RESULT_OK);
							finish();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the editor's success straight up so the caller closes too.
		if (resultCode == RESULT_OK){
			setResult(RESULT_OK);
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_change_txt_pic) {
			Bundle impPicBundle = new Bundle();
			impPicBundle.putLong("runth_id", getIntent().getLongExtra("runth_id", 0));
			startActivityForResult(this,RunthIntroCreateActivity.class,0, impPicBundle);
		}
	}
}
