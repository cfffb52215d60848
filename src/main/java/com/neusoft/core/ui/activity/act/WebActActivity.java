/*
 * Hosts an event web page inside a WebFragment and lets the user join the event from it. initData
 * reads the page URLs, title, event id and join flag from the launching Intent. A user who has not
 * joined sees the sign-up bar, the share button and the intro URL, while a joined user gets the
 * main URL with user and app parameters added. A successful sign-up swaps in the main page and
 * reports RESULT_OK to the caller, and the share dialog shares only the intro URL.
 */
package com.neusoft.core.ui.activity.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.http.ex.HttpActivityApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.WebActivity;
import com.neusoft.core.ui.fragment.common.WebFragment;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.ShareWebpageUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.user.UserUtil;

public class WebActActivity extends WebActivity {

	public static final String INTENT_ACT_ID = "intent_act_id";
	public static final String INTENT_ACT_VERSION = "intent_act_version";
	public static final String INTENT_ACT_START_TIME = "act_start_time";
	public static final String INTENT_ACT_END_TIME = "act_end_time";
	public static final String INTENT_JOIN = "intent_join";
	public static final String INTENT_URL2 = "intent_url2";
	private ImageView share;
	/**
	 * Defaults to 0 when the Intent carries no id; the value is passed unchanged to both the
	 * sign-up request and the share image lookup.
	 */
	private long mActId = 0L;
	private int mVersion = 0;
	private boolean isJoin;
	private TextView title;
	private String mIntroUrl;
	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_web_act);
	}

	@Override
	protected void initView() {
		findViewById(R.id.btn_sign).setOnClickListener(this);
		findViewById(R.id.img_back).setOnClickListener(this);
		share = (ImageView) findViewById(R.id.img_share);
		share.setOnClickListener(this);
		findViewById(R.id.img_close).setOnClickListener(this);
		title = ((TextView) findViewById(R.id.web_column_title));
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// 初始化网页 
		mUrl = getIntent().getStringExtra("intent_web_url");
		mTitle = getIntent().getStringExtra("intent_web_title");
		mVersion = getIntent().getIntExtra(INTENT_ACT_VERSION, 0);
		mActId = getIntent().getLongExtra(INTENT_ACT_ID, 0L);
		isJoin = getIntent().getBooleanExtra(INTENT_JOIN,false);
		mIntroUrl = getIntent().getStringExtra(INTENT_URL2);
		// Appends the current user id, the app id and stepAvailable=0 as a query string, so a base
		// like .../act becomes .../act?userId=...&appId=...&stepAvailable=0; only this decorated
		// URL is loaded once the user has joined.
		mUrl = mUrl + "?userId=" + UserUtil.getUserId() +"&appId=" + URLConst.APPID+ "&stepAvailable=0";
		title.setText(mTitle);
		// The share button is made visible only before joining; when already joined its visibility
		// is left as the layout declares it.
		if(!isJoin){
			share.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.rel_sign).setVisibility(isJoin?View.GONE:View.VISIBLE);
		// Chooses the page by join state: joined users load the decorated main URL, others load
		// the intro URL from INTENT_URL2.
		mWebFragment = WebFragment.newInstance(isJoin?mUrl:mIntroUrl);
		instantiateFrament(R.id.fragment_container, mWebFragment);
	}
	
	@Override
	public void onBackPressed() {
		// Back is handed to the fragment instead of finishing the activity; the close button is
		// the path that calls finish.
		mWebFragment.onBackPressed();
	}

	@Override
	protected void onRightActionPressed() {
		String imgUrl = ImageUrlUtil.getTopActivityImg(mActId,
				mVersion);
		// Start and end times are read from the Intent as long timestamps and default to 0L when
		// an extra is missing.
		String contentStr = "开始时间:"
				+ DateUtil.formatDate(
						getIntent().getLongExtra(INTENT_ACT_START_TIME, 0L), "yyyy年MM月dd日") + "\n结束时间:"
				+ DateUtil.formatDate(
						getIntent().getLongExtra(INTENT_ACT_END_TIME, 0L), "yyyy年MM月dd日");
		ShareWebpageUtil.showDialogToShareWeb(this,mIntroUrl , mTitle, contentStr,
				imgUrl);
	}
	
	@Override
	public void onClick(View view){
		super.onClick(view);
		int id = view.getId();
		if (id == R.id.btn_sign) {
			signAct();
		} else if (id == R.id.img_back) {
			onBackPressed();
		} else if (id == R.id.img_close) {
			this.finish();
		} else if (id == R.id.img_share) {
			onRightActionPressed();
		}
	}
	
	private void signAct(){
		HttpActivityApi api = new HttpActivityApi(this);
		// Signs up with the event id plus a fixed 0L and an empty string; anything but a non-null
		// response with status 0 counts as failure.
		api.signupActivity(mActId, 0L, "", new HttpResponeListener<CommonResp>() {

			@Override
			public void responeData(CommonResp resp) {
				if(resp != null && resp.status == 0){
					showToast("加入赛事成功");
					// RESULT_OK tells the launching screen the join succeeded; the sign bar is
					// then hidden and a fresh fragment on mUrl replaces the intro page, matching
					// what initData shows when isJoin is true.
					setResult(RESULT_OK);
					findViewById(R.id.rel_sign).setVisibility(View.GONE);
					mWebFragment = WebFragment.newInstance(mUrl);
					initTitle(mTitle);
					instantiateFrament(R.id.fragment_container, mWebFragment);
				}else{
					showToast("加入赛事失败");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
