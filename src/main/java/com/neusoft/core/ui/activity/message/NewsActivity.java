/*
 * Message home screen that opens on the chat list and asks the server whether there are unread
 * notices, showing a red dot if so. Notices are viewed in NoticeActivity, started with request
 * code 1; when it returns RESULT_NOTICE_READ, the dot check runs again. The radio group can still
 * swap between a lazily built notice fragment and the chat fragment in one container, and activity
 * results are passed on to the notice fragment once it exists. The search icon opens
 * NewSearchActivity.
 */
package com.neusoft.core.ui.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.message.MessageResponse;
import com.neusoft.core.http.ex.HttpMessageApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.receive.JpushReceiver;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.dialog.GuideDialogExFragment;
import com.neusoft.core.ui.fragment.message.ChatListFragment;
import com.neusoft.core.ui.fragment.message.NoticeListFragment;
import com.umeng.analytics.MobclickAgent;

public class NewsActivity extends BaseActivity implements OnCheckedChangeListener {

	private RadioGroup rgMessage;
	private ImageView imgBack;
	private ImageView imgAddChat;
	private ImageView imgNotice;
	private TextView imgChat;
	private ImageView isNew;
	private ImageView imgSearch;

	private ChatListFragment mChatListFragment;
	private NoticeListFragment mNoticeListFragment;

	/**
	 * Updated only by onCheckedChanged, to MESSAGE_TYPE_NOTICE or MESSAGE_TYPE_CHAT.
	 */
	public int mCurrPage = 0;

	private boolean hasNewNotice;

	public static final int ACTIVITY_RESULT_FOR_PICK_CHAT = 0;
	public static final String INTENT_TYPE = "type";
	public static final int MESSAGE_TYPE_NOTICE = 0;
	public static final int MESSAGE_TYPE_CHAT = 1;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_news);
	}

	@Override
	protected void initView() {
		rgMessage = (RadioGroup) findViewById(R.id.rg_message_filter);
		rgMessage.setOnCheckedChangeListener(this);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setOnClickListener(this);
		imgAddChat = (ImageView) findViewById(R.id.img_add_chat);
		imgNotice = (ImageView) findViewById(R.id.img_notice);
		imgChat = (TextView) findViewById(R.id.img_chat);
		// The notice entry is a plain clickable view, not a radio button; it opens NoticeActivity
		// through onClick.
		findViewById(R.id.chat_notice).setOnClickListener(this);
		imgSearch = (ImageView) findViewById(R.id.img_chat_search);
		imgSearch.setOnClickListener(this);
		isNew = (ImageView) findViewById(R.id.img_home_notice_isNew);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// Clears the receiver's stored notification when this screen loads.
		JpushReceiver.notification = null;
		checkNewNotice();
		// Shows chats directly instead of going through the radio group, reusing the fragment if
		// one exists.
		if(mChatListFragment == null){
			mChatListFragment = new ChatListFragment();
		}
		instantiateFrament(R.id.fragment_container, mChatListFragment);
	}

	private void newComerGuide() {
		int mark = AppContext.getPreAppUtils().getInt(
				"guide_model_message", 0);
		if (mark == 0) {

			GuideDialogExFragment.show(getSupportFragmentManager(), 11);
			AppContext.getPreAppUtils().put(
					"guide_model_message", 1);

			HttpMessageApi.pushAssistantMsg();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Same lazy create-and-reuse as the chat branch: each tab's fragment is built once and
		// swapped back in on later selections.
		if (checkedId == R.id.rbtn_message_notice) {
			mCurrPage = MESSAGE_TYPE_NOTICE;
			imgNotice.setVisibility(View.GONE);
			if (mNoticeListFragment == null) {
				mNoticeListFragment = new NoticeListFragment();
			}
			instantiateFrament(R.id.fragment_container, mNoticeListFragment);
		} else if (checkedId == R.id.rbtn_message_chat) {
			imgChat.setVisibility(View.GONE);
			mCurrPage = MESSAGE_TYPE_CHAT;
			if (mChatListFragment == null) {
				mChatListFragment = new ChatListFragment();
			}
			instantiateFrament(R.id.fragment_container, mChatListFragment);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.img_back) {
			finish();
		} else if (view.getId() == R.id.img_add_chat) {
			this.startActivityForResult(this, ChatPickActivity.class,
					ACTIVITY_RESULT_FOR_PICK_CHAT);
		} else if (view.getId() == R.id.chat_notice) {
			MobclickAgent.onEvent(this, MobclickAgentConst.message_notice);
			// Request code 1 is what onActivityResult matches to refresh the red dot.
			this.startActivityForResult(this, NoticeActivity.class, 1);
		} else if (view.getId() == R.id.img_chat_search) {
			this.startActivity(this, NewSearchActivity.class);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding happens for every result, before the notice-read check.
		if (mNoticeListFragment != null) {
			mNoticeListFragment.onActivityResult(requestCode, resultCode, data);
		}

		// notices were viewed, refresh the red dot
		if (requestCode == 1 && resultCode == NoticeActivity.RESULT_NOTICE_READ) {
			checkNewNotice();
		}
	}

	/**
	 * The result arrives in a callback, so the dot updates when the request finishes, not when
	 * this method returns.
	 */
	private void checkNewNotice() {
		// 检测 更新通知红点显示
		HttpMessageApi mMsgApi = new HttpMessageApi(this);
		mMsgApi.getNoticeHasNew(new HttpResponeListener<MessageResponse>() {
			@Override
			public void responeData(MessageResponse messageResponse) {
				// A null response hides the dot, the same as a hasNew of 0; any positive hasNew,
				// such as 2, shows it.
				if (messageResponse != null
						&& messageResponse.getHasNew() > 0) {
					hasNewNotice = true;
					isNew.setVisibility(View.VISIBLE);
				} else {
					hasNewNotice = false;
					isNew.setVisibility(View.GONE);
				}
			}
		});
	}

}
