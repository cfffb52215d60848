/*
 * Hosts a WebFragment that loads one column article, with back, share and close buttons in the
 * title bar. initData reads title, resId and resVersion from the launching intent and builds the
 * detail URL with the current user id. Tapping share passes the same title, URL and ids to
 * ShareColumnDialog. Page start and end are reported to MobclickAgent in onResume and onPause.
 */
package com.neusoft.chosen.column;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.constant.URLColumnConst;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.common.WebFragment;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.loading.LockUILoadDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * 资讯详情
 */
public class WebColumnDetailActivity extends BaseActivity {
	private WebFragment webFg;
	private TextView txtTitle;
	private String title;
	private String url;
	protected LockUILoadDialog progress;
	private int resId;
	private int resVersion;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_web_column_detail);
	}

	@Override
	protected void initView() {
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.img_share).setOnClickListener(this);
		txtTitle = (TextView) findViewById(R.id.web_column_title);
		findViewById(R.id.img_close).setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		title = getIntent().getStringExtra("title");
		// Missing extras default to 0, which still yields a URL with id=0.
		resId = getIntent().getIntExtra("resId", 0);
		resVersion = getIntent().getIntExtra("resVersion", 0);
		txtTitle.setText(title);

		// The parameters are appended with '&' directly after ColumnDetail_URL, and the user id is
		// not encoded.
		url = URLColumnConst.ColumnDetail_URL + "&userId=" + UserUtil.getUserId() + "&id=" + resId;
		webFg = WebFragment.newInstance(url);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, webFg);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.img_back:
			// The back button in the title bar goes to the web fragment, like the hardware back
			// key, instead of finishing the activity.
			webFg.onBackPressed();
			break;
		case R.id.img_share:
			ShareColumnDialog dialog = new ShareColumnDialog(mContext, title, url, resId, resVersion);
			dialog.show(getSupportFragmentManager(), dialog);
			break;
		case R.id.img_close:
			// Close finishes the activity whatever the web history holds.
			finish();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so leaving through the back key depends on
		// WebFragment.onBackPressed.
		webFg.onBackPressed();
	}

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(MobclickAgentConst.Column_Article);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MobclickAgentConst.Column_Article);
    }
}
