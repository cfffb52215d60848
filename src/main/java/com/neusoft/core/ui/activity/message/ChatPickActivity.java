/*
 * Screen for choosing whom to chat with. It only inflates its layout and sets the title "选择聊天对象",
 * and loads no data.
 */
package com.neusoft.core.ui.activity.message;

import android.os.Bundle;

import com.neusoft.R;
import com.neusoft.core.ui.activity.BaseActivity;

public class ChatPickActivity extends BaseActivity{

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_chat_pick);
	}

	@Override
	protected void initView() {
		this.initTitle("选择聊天对象");
	}

	@Override
	protected void initData(Bundle savedInstance) {

	}

}
