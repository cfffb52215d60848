/*
 * Shows the user's event score page in a WebFragment and offers a share button in the title. A
 * "flag" extra equal to "no" hides that button for good. Otherwise each page the web view loads
 * decides it, and score-entry and score-claim pages hide it. Sharing builds a dialog from the
 * nickname, the user's head image and the first '&'-separated piece of the URL with "&auth=no"
 * appended. Back presses from the system or the title go to the web fragment.
 */
package com.neusoft.core.ui.activity.events;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.ui.activity.WebActivity;
import com.neusoft.core.ui.dialog.share.ShareWeexDialog;
import com.neusoft.core.ui.fragment.common.WebFragment;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.library.util.LogUtil;

public class EventsCmptScoreActivity extends WebActivity {
	/**
	 * Static, so the value is shared by every instance and is read by the anonymous listener set
	 * in initData.
	 */
	private static String mFlag;
	private static RelativeLayout rlTitleShare;
	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_events_cmpt_score);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		mUrl = getIntent().getStringExtra("url");
		mFlag = getIntent().getStringExtra("flag");
		Log.e("EventsCmptScoreActivity",mUrl);
		mTitle = "我的赛事成绩";
		mWebFragment = WebFragment.newInstance(mUrl);
		instantiateFrament(R.id.fragment_container, mWebFragment);
		initTitle(mTitle,R.drawable.icon_gzone_share);
		mWebFragment.setControlWebViewListener(new ControlWebViewListener() {
			@Override
			public void loadWebViewResource(WebView view, String url) {
				LogUtil.i("EventsCmptScoreActivity", "加载的网页：" + url);
				if (TextUtils.equals(mFlag, "no")){
					rlTitleShare.setVisibility(View.GONE);
				}else {
					// Matching is a plain substring test on the whole URL, so words in a query
					// string count too.
					if (url.contains("inputScore") || url.contains("scoreClaim")){
						rlTitleShare.setVisibility(View.GONE);
					}else {
						rlTitleShare.setVisibility(View.VISIBLE);
					}
				}
			}
		});
	}

	@Override
	protected void initView() {
		super.initView();
		rlTitleShare = (RelativeLayout) findViewById(R.id.lin_title_right);
		if(TextUtils.equals(mFlag, "no")){
			rlTitleShare.setVisibility(View.GONE);
		}
	}

	@Override
	public void onBackPressed() {
		mWebFragment.onBackPressed();
	}

	@Override
	protected void onRightActionPressed() {
		super.onRightActionPressed();
		// "我" is the fallback nickname when none is saved.
		String nickName = AppContext.getPreUtils().getString("settings_nick_name", "我");
		String title = nickName + "的赛事成绩";
		String imageUrl = ImageUrlUtil.getUserHeadUrl(AppContext.getUserId_2());
		// Example: "a?id=1&k=2" becomes "a?id=1&auth=no". With no '&', the whole URL is kept and
		// gets "&auth=no" appended.
		String[] urlArray = mUrl.split("&");
		String url = urlArray[0] + "&auth=no";
		ShareWeexDialog weexDialog = new ShareWeexDialog();
		Bundle shareBundle = new Bundle();
		shareBundle.putString("title", mTitle);
		shareBundle.putString("content", title);
		shareBundle.putString("picUrl", imageUrl);
		shareBundle.putString("url", url);
		weexDialog.setArguments(shareBundle);
		weexDialog.show(getSupportFragmentManager(), weexDialog);
	}

	@Override
	protected void onTitleBackPressed() {
		mWebFragment.onBackPressed();
	}

	public interface ControlWebViewListener{
        void loadWebViewResource(WebView view, String url);
	}


}
