/*
 * Shows the app's feature introduction inside the share-enabled page it extends. The URL comes
 * from the launching intent's "aboutIntroUrl" extra, and a web fragment loads it. The share icon
 * is the current user's head thumbnail.
 */
package com.neusoft.core.ui.activity.setting;

import android.os.Bundle;

import com.neusoft.R;
import com.neusoft.core.ui.activity.more.RunthAdvActivity;
import com.neusoft.core.ui.fragment.common.WebFragment;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.user.UserUtil;

public class AboutAppActivity extends RunthAdvActivity{
	@Override
	protected void initData(Bundle savedInstance) {
		// 获取Url地址
		mUrl = getIntent().getStringExtra("aboutIntroUrl");
		mTitle=AppUtil.isGbzy()?"戈壁之眼-功能简介":"微跑-功能简介";
		mAdvContent="跑步爱好者的app,方便的记录、分析与分享";
		// The fragment is built from mUrl, so a launch without the "aboutIntroUrl" extra hands it
		// a null URL.
		mWebFragment=WebFragment.newInstance(mUrl);
		instantiateFrament(R.id.fragment_container, mWebFragment);
		initTitle(AppUtil.isGbzy()?"关于戈壁之眼":getResources().getString(R.string.setting_about_app),R.drawable.icon_gzone_share);
	}
	
	
	@Override
	protected String getShareIconUrl() {
		//获取头像url
		return ImageUrlUtil.getUserHeadThumbnailUrl(UserUtil.getUserId(), UserUtil.getUserImgVersion());
	}
	
	
}
