/*
 * Reuses ChatActivity but keeps imgPush hidden after initData and on every setPushSet call,
 * whatever its argument.
 */
package com.neusoft.core.ui.activity.common.chat;

import android.os.Bundle;
import android.view.View;

/**
 * 直播聊天界面
 */
public class ChatLiveActivity extends ChatActivity {

	@Override
	protected void initData(Bundle savedInstance) {
		super.initData(savedInstance);
		imgPush.setVisibility(View.GONE);

	}
	@Override
	public void setPushSet(boolean isGone) {
		this.imgPush.setVisibility(View.GONE);
	}
}
