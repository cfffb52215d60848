/*
 * Collects the fields for a new run group, posts them to the server and, on success, returns the
 * new club id to the caller. initView wires the rows, and initData fills the city from the current
 * location and shows the weekly target. onClick opens pickers, whose results flow back into the
 * fields through onActivityResult or a dialog callback. Pressing the title's right action runs
 * onCreateAction, which checks the name and city and builds a RunGroupCreateRequest. On status 0
 * it uploads any chosen head image with the returned clubId and finishes with RESULT_OK.
 */
package com.neusoft.core.ui.activity.rungroup;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.request.rungroup.RunGroupCreateRequest;
import com.neusoft.core.http.api.HttpSimpleRequestListener;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.common.CreateIDVerifyActivity;
import com.neusoft.core.ui.activity.common.location.SettingsLocationCityActivity;
import com.neusoft.core.ui.activity.common.photo.PhotoPickActivity;
import com.neusoft.core.ui.dialog.common.MileagePickDialog;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUploadUtil;
import com.neusoft.core.utils.run.LatlngUtil;
import com.neusoft.core.utils.rungroup.RunGroupUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class RunGroupCreateActivity extends BaseActivity {
	// 控件
	protected EditText edtName;
	protected ImageView imgHead;
	protected LinearLayout linShowMore;
	protected CheckBox cbxExpand;
	protected TextView txtCity, txtIdentity, txtWeekTarget;
	protected Switch swOpen;
	// 数据
	protected RunGroupCreateRequest mCreateRequest;
	/**
	 * Weekly target in thousandths of the shown km figure: 10000 is displayed as "10 km" and sent
	 * unchanged as tarMileage.
	 */
	protected int mWeekTargetMile = 10000;
	/**
	 * Verification setting and details, sent with the request and round-tripped through
	 * CreateIDVerifyActivity as the approve and approve_info extras.
	 */
	protected int mVerify = 0;
	protected String mVerifyItem = "";
	/**
	 * Opened when a head photo is picked and read only after the group exists, since the upload
	 * needs the new clubId.
	 */
	protected InputStream imgStream;

	/**
	 * Request codes matched in onActivityResult.
	 */
	protected final int ACTIVITY_REQUEST_FOR_PHOTO = 0;
	protected final int ACTIVITY_REQUEST_FOR_CITY = 1;
	protected final int ACTIVITY_REQUEST_FOR_VERIFY = 3;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_run_group_create);
	}

	@Override
	protected void initView() {
		initTitle("创建跑团", "完成");
		// 头像
		findViewById(R.id.rel_head).setOnClickListener(this);
		// 城市
		findViewById(R.id.rel_city).setOnClickListener(this);
		// 认证类型
		findViewById(R.id.rel_identity).setOnClickListener(this);
		// 周跑量设置
		findViewById(R.id.rel_week_target).setOnClickListener(this);
		// 更多设置
		findViewById(R.id.rel_show_more).setOnClickListener(this);

		edtName = (EditText) findViewById(R.id.edt_name);

		linShowMore = (LinearLayout) findViewById(R.id.lin_more_settings);
		// Extra settings start collapsed; the rel_show_more row toggles them together with
		// cbxExpand.
		linShowMore.setVisibility(View.GONE);

		cbxExpand = (CheckBox) findViewById(R.id.cbx_expand);

		imgHead = (ImageView) findViewById(R.id.img_head);

		txtCity = (TextView) findViewById(R.id.txt_city);
		txtIdentity = (TextView) findViewById(R.id.txt_identity);
		txtWeekTarget = (TextView) findViewById(R.id.txt_week_target);

		swOpen = (Switch) findViewById(R.id.sw_open);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// 跑团所在地自动定位在当前城市
		txtCity.setText(LatlngUtil.getCityName());
		// 周跑量目标
		txtWeekTarget.setText(mWeekTargetMile / 1000 + " km");
	}

	@Override
	protected void onRightActionPressed() {
		onCreateAction();
	}

	private void onCreateAction() {
		mCreateRequest = new RunGroupCreateRequest();
		// 跑团名称
		mCreateRequest.name = edtName.getText().toString();
		// The name is checked first, so an empty name stops here before the location is read.
		if (TextUtils.isEmpty(mCreateRequest.name)) {
			showToast("请输入跑团名称");
			return;
		}
		// 所在城市
		mCreateRequest.tarLocation = txtCity.getText().toString();
		// Coordinates come from the current location even when a different city was picked in
		// SettingsLocationCityActivity.
		mCreateRequest.latitude = LatlngUtil.getLat();
		mCreateRequest.longitude = LatlngUtil.getLng();
		if (TextUtils.isEmpty(mCreateRequest.tarLocation)) {
			showToast("请选择跑团所在城市");
			return;
		}
		// 公开开关
		mCreateRequest.isOpen = swOpen.isChecked() ? 1 : 0;
		// 认证开关
		mCreateRequest.needVerify = mVerify;
		mCreateRequest.verifyItem = mVerifyItem;
		// 周跑量目标
		mCreateRequest.tarMileage = mWeekTargetMile;

		HttpRunGroupApi.createRunGroup(mCreateRequest, new HttpSimpleRequestListener() {
			@Override
			public void onStart() {
				super.onStart();
				showLoading(mContext, "创建跑团...");
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					// Status 0 means created, 2 means the name is taken, and anything else is a
					// generic failure; a reply that is not JSON or lacks status is caught below
					// and shows no message.
					int status = obj.getInt("status");
					if (status == 0) {
						showToast("跑团创建成功");
							long clubId = obj.getLong("clubId");
							if (imgStream != null) {
								// The upload starts only after creation succeeds, using the club
								// id from this response.
								ImageUploadUtil.uploadClubHead(mContext, clubId, imgStream, null);
							}
							Intent intent = new Intent();
							// RunGroupBelongActivity reads this extra to attach the new group to
							// its activity.
							intent.putExtra("intent_rungroup_id", clubId);
							setResult(RESULT_OK, intent);
							finishDelayed(500);
					} else if (status == 2) {
						showToast("跑团名称重复，请重新设置");
					} else {
						showToast("跑团创建失败，请稍后再试");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (id == R.id.rel_show_more) {
			// The checkbox state before toggling decides the action: checked means the panel is
			// open, so it is hidden and then the box is flipped to match.
			if (cbxExpand.isChecked()) {
				linShowMore.setVisibility(View.GONE);
			} else {
				linShowMore.setVisibility(View.VISIBLE);
			}
			cbxExpand.setChecked(cbxExpand.isChecked() ? false : true);
		} else if (id == R.id.rel_head) {
			Bundle bundle = new Bundle();
			// Asks the picker to crop; the chosen file path comes back in the photo_result extra.
			bundle.putBoolean("photo_crop", true);
			startActivityForResult(this, PhotoPickActivity.class, ACTIVITY_REQUEST_FOR_PHOTO, bundle);
		} else if (id == R.id.rel_city) {
			Intent intent = new Intent(this, SettingsLocationCityActivity.class);
			startActivityForResult(intent, ACTIVITY_REQUEST_FOR_CITY);
		} else if (id == R.id.rel_identity) {
			Bundle bundleVerify = new Bundle();
			// Passes the current verification values in and reads the updated ones back on
			// RESULT_OK.
			bundleVerify.putInt("approve", mVerify);
			bundleVerify.putString("approve_info", mVerifyItem);
			
			startActivityForResult(this, CreateIDVerifyActivity.class, ACTIVITY_REQUEST_FOR_VERIFY, bundleVerify);
		} else if (id == R.id.rel_week_target) {
			MileagePickDialog numPickDialog = new MileagePickDialog(this);
			numPickDialog.setTip("成员周跑量目标");
			numPickDialog.setNumRank(300, 1);
			// The dialog works in km, so the stored value is divided by 1000 going in and
			// multiplied by 1000 coming out.
			numPickDialog.setNum(mWeekTargetMile / 1000);
			numPickDialog.setOnNumPickListener(new MileagePickDialog.OnNumPickListener() {
				@Override
				public void onNumPick(float num) {
					// The cast binds to num before the multiplication, so the fraction is dropped
					// first: a pick of 12.7 becomes 12 * 1000 = 12000, shown as "12 km".
					mWeekTargetMile = (int) num * 1000;
					txtWeekTarget.setText(mWeekTargetMile / 1000 + " km");
				}

				@Override
				public void onCancle() {
					
				}
			});
			numPickDialog.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Photo and city results are taken whenever data is present, whatever the resultCode;
        // verification also needs RESULT_OK.
        if (requestCode == ACTIVITY_REQUEST_FOR_PHOTO && data != null) {
            try {
                String headImageUrl = data.getStringExtra("photo_result");
                ImageLoaderUtil.displayImageCorner("file://" + headImageUrl, imgHead, R.drawable.icon_image_default, 20);
                imgStream = new FileInputStream(new File(headImageUrl));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (requestCode == ACTIVITY_REQUEST_FOR_CITY && data != null) {
            // The chosen city replaces the text that onCreateAction later sends as tarLocation.
            String city = data.getStringExtra("location_city_name");
            txtCity.setText(city);
        } else if (requestCode == ACTIVITY_REQUEST_FOR_VERIFY && resultCode == RESULT_OK && data != null) {
            mVerify = data.getIntExtra("approve", 0);
            mVerifyItem = data.getStringExtra("approve_info");

            // The label shown is derived from both the verification flag and its details.
            txtIdentity.setText(RunGroupUtil.getVerifyDisPlay(mVerify, mVerifyItem));
        }
    }
}
