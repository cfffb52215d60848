/*
 * Edits the verification answers of a company-activity sign-up. initData fills the adapter from
 * the intent list, and the user then types into the rows. The title's right action copies the
 * visible rows' text back into the items and sends the whole list as JSON with the activity id.
 * The screen closes with RESULT_OK only when the server answers status 0; otherwise it stays open
 * with a toast.
 */
package com.neusoft.core.ui.activity.company;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.company.ActVerifyInfo;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpCpActApi;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.company.CpActPersonIDVerifyAdapter;
import com.neusoft.core.ui.view.holder.company.CpActPersonIDVerifyViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人身份信息：修改企业活动报名时要填的验证项。extras: "activityId"，"verify_info"（验证项列表）；
 * 保存成功后 RESULT_OK
 */
public class CpActPersonIDVerifyActivity extends BaseActivity {

	private ListView lvVerify;
	private CpActPersonIDVerifyAdapter mAdapter;
	private long mActivityId;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_cp_act_person_id_verify);
	}

	@Override
	protected void initView() {
		initTitle("个人身份信息", "保存");
		lvVerify = (ListView) findViewById(R.id.lv_verify);
		mAdapter = new CpActPersonIDVerifyAdapter(this, CpActPersonIDVerifyViewHolder.class);
		lvVerify.setAdapter(mAdapter);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void initData(Bundle savedInstance) {
		// A missing id reads as 0 and is sent that way.
		mActivityId = getIntent().getLongExtra("activityId", 0);
		List<ActVerifyInfo.VerifyInfo> verifyInfo =
				(List<ActVerifyInfo.VerifyInfo>) getIntent().getSerializableExtra("verify_info");
		// An absent extra gives an empty list instead of null.
		mAdapter.setData(verifyInfo != null ? verifyInfo : new ArrayList<ActVerifyInfo.VerifyInfo>());
	}

	/**
	 * 把各行输入框中的值写回验证项
	 */
	private void readInput() {
		// Only rows currently on screen exist as child views, so child i belongs to adapter
		// position first + i; e.g. with first = 3, child 0 is item 3. Items scrolled off screen
		// are not touched here.
		int first = lvVerify.getFirstVisiblePosition();
		for (int i = 0; i < lvVerify.getChildCount(); i++) {
			View row = lvVerify.getChildAt(i);
			EditText editValue = (EditText) row.findViewById(R.id.edit_value);
			mAdapter.getItem(first + i).setVerifyvalue(editValue.getText().toString().trim());
		}
	}

	@Override
	protected void onRightActionPressed() {
		readInput();
		// Input is read just before serializing so the JSON holds what is on screen at the moment
		// of saving.
		HttpCpActApi.editActVerifyInfoW(mActivityId, new Gson().toJson(mAdapter.getData()),
				new HttpRequestListener<CommonResp>() {
					@Override
					public void onResponse(CommonResp response) {
						// A null response counts as a failure, just like a non-zero status.
						if (response != null && response.getStatus() == 0) {
							showToast("保存成功");
							setResult(RESULT_OK);
							finish();
						} else {
							showToast("保存失败");
						}
					}
				});
	}
}
