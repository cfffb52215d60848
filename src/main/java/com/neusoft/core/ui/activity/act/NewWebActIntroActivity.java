/*
 * Shows an introduction URL in a WebFragment with an optional sign-up bar. When launched with
 * share 1 it opens the share dialog at once. initData reads the mode flags first. The activity
 * extras (id, name, times, image version, main URL) are read only when only_web is 0 or share is
 * 1, since only sign-up and sharing use them. A successful individual sign-up opens
 * NewWebActDetailActivity with those extras and closes this page. Back presses go to the web
 * fragment, and the close icon finishes.
 */
package com.neusoft.core.ui.activity.act;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.common.WebFragment;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.NetworkUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.ShareWebpageUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.more.RunthUtil;
import com.neusoft.library.ui.widget.NeuButton;

/**
 * 活动介绍
 */
public class NewWebActIntroActivity extends BaseActivity {

	/** 网页 */
	public static final String INTENT_URL = "url";
	/** 只显示网页内容 */
	public static final String INTENT_ONLY_WEB = "only_web";
	/** 标题 */
	public static final String INTENT_TITLE = "title";
	/**
	 * 分享
	 */
	public static int share = 0;

	private LinearLayout linearBottom;
	private NeuButton btnSign;
	/** 是否只显示网页内容 */
	private int onlyWeb = 0;
	private String url;
	/** 标题 */
	private String titleStr = "";
	private TextView txtTitleName;
	private long actEndTime;
	/** 活动id */
	private long actId;
	/** 主页链接 */
	private String mainUrl;
	/** 活动名称 */
	private String actName;
	private int actVersion;
	private long actStartTime;
	private WebFragment webFg;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_new_web_act_intro);
	}

	@Override
	protected void initView() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.img_close).setOnClickListener(this);

		txtTitleName = (TextView) findViewById(R.id.txt_title_name);
		linearBottom = (LinearLayout) findViewById(R.id.linear_bottom);
		btnSign = (NeuButton) findViewById(R.id.btn_sign);
		btnSign.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		url = getIntent().getStringExtra(INTENT_URL);
		onlyWeb = getIntent().getIntExtra(INTENT_ONLY_WEB, 0);
		titleStr = getIntent().getStringExtra(INTENT_TITLE);
		share = getIntent().getIntExtra("share", 0);
		// The title replaces the layout's text only when it is non-empty; otherwise the layout
		// text stays.
		if (!ObjectUtil.isNullOrEmpty(titleStr)) {
			txtTitleName.setText(titleStr);
		}
		// Three modes follow. only_web 0 shows the bar with its sign-up state. only_web 1 with
		// share 1 reads the extras but hides the bar. only_web 1 with share 0 skips the extras and
		// leaves the bar as the layout sets it.
		if (onlyWeb == 0 || share == 1) {
			linearBottom.setVisibility(View.VISIBLE);
			// The time is in seconds, and it is also the default end time, so a missing end time
			// shows the activity as ended.
			long currentTime = System.currentTimeMillis() / 1000;
			mainUrl = getIntent().getStringExtra("main_url");
			actId = getIntent().getLongExtra("intent_cp_act_id", 0);
			actVersion = getIntent().getIntExtra("actVersion", 0);
			actName = getIntent().getStringExtra("actName");
			actStartTime = getIntent().getLongExtra("act_start_time", 0);
			actEndTime = getIntent().getLongExtra("act_end_time", currentTime);
			actId = getIntent().getLongExtra("intent_cp_act_id", 0);
			if (onlyWeb == 0) {
				// For example, with an end time one hour ahead, currentTime < actEndTime holds and
				// the button is enabled with 报名.
				if (currentTime < actEndTime) {
					btnSign.setEnabled(true);
					btnSign.setText("报名");
				} else {
					btnSign.setEnabled(false);
					btnSign.setText("活动已结束");
				}
			} else {
				linearBottom.setVisibility(View.GONE);
			}

		}
		webFg = WebFragment.newInstance(url);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fragment_container, webFg);
		transaction.commit();

		// Runs after the extras are read and the fragment is committed, because the share text and
		// image use actName, the times, actId and actVersion.
		if (share == 1) {
			actShareAction();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.img_back) {
			// The back icon mirrors the hardware back key by going through the fragment.
			webFg.onBackPressed();
		} else if (id == R.id.img_close) {
			finish();
		} else if (id == R.id.btn_sign) {
			onSignAction();
		}
	}

	@Override
	public void onBackPressed() {
		webFg.onBackPressed();
	}

	private void onSignAction() {
		if (!NetworkUtil.hasNetwork(this)) {
			showToast("报名失败，请稍后再试");
		} else {
			// Every sign-up here takes the individual path; there is no type check as in
			// ActIntroActivity.
			RunthUtil.signUpPersonalActivity(this, actId,
					signUpActivityListener);
		}

	}

	/** 活动报名监听 */
	private HttpResponeListener<CommonResp> signUpActivityListener = new HttpResponeListener<CommonResp>() {

		@Override
		public void responeData(CommonResp res) {
			// Status 0 and status 3 both count as signed up; any other status or a null reply
			// shows 无法报名.
			if (res != null && (res.getStatus() == 0 || res.getStatus() == 3)) {
				showToast("报名成功");
				Bundle bundle = new Bundle();
				// Forwards the extras NewWebActDetailActivity reads, including main_url, which
				// becomes the page it displays.
				bundle.putString("url", url);
				bundle.putString("main_url", mainUrl);
				bundle.putLong("act_start_time", actStartTime);
				bundle.putLong("act_end_time", actEndTime);
				bundle.putString("actName", actName);
				bundle.putInt("actVersion", actVersion);
				bundle.putLong("intent_cp_act_id", actId);
				startActivity(NewWebActIntroActivity.this,
						NewWebActDetailActivity.class, bundle);
				// finish removes this page, so going back from the detail page does not return to
				// sign-up.
				finish();

			} else {
				showToast("无法报名");
			}
		}
	};

	/**
	 * 分享
	 */
	private void actShareAction() {
		if (!url.startsWith("http")) {
			url = "http://" + url;
		}
		String title = actName + "活动";
		String content = "开始时间:"
				+ DateUtil.formatDate(actStartTime, "yyyy年MM月dd日")
				+ "\n结束时间:"
				+ DateUtil.formatDate(actEndTime, "yyyy年MM月dd日");
		// The image is derived from the id and version, and both are 0 when their extras were not
		// read.
		String imgUrl = ImageUrlUtil.getTopActivityImg(actId, actVersion);
		ShareWebpageUtil.showDialogToShareWeb(this, url, title, content,
				imgUrl);
	}
}
