/*
 * Message hub with two tabs, notices and chats, switched by a radio group that swaps a lazily
 * created fragment into one container. The starting tab comes from the INTENT_TYPE extra. initData
 * clicks the matching radio child, which drives onCheckedChanged, and then sets the unread chat
 * badge from the local chat database. The add-chat button opens ChatPickActivity for a result, and
 * results are forwarded to the notice fragment once it exists.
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
import com.neusoft.core.chat.utils.ChatDBHelper;
import com.neusoft.core.http.ex.HttpMessageApi;
import com.neusoft.core.receive.JpushReceiver;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.fragment.dialog.GuideDialogExFragment;
import com.neusoft.core.ui.fragment.message.ChatListFragment;
import com.neusoft.core.ui.fragment.message.NoticeListFragment;

public class MessageActivity extends BaseActivity implements
		OnCheckedChangeListener{

	private RadioGroup rgMessage;
	private ImageView imgBack;
	private ImageView imgAddChat;
	private ImageView imgNotice;
	private TextView imgChat;

	private NoticeListFragment mNoticeListFragment;
	private ChatListFragment mChatListFragment;
	/**
	 * Holds MESSAGE_TYPE_NOTICE (0) or MESSAGE_TYPE_CHAT (1), which double as the radio group's
	 * child indexes.
	 */
	public int mCurrPage = 0;

	public static final int ACTIVITY_RESULT_FOR_PICK_CHAT = 0;
	public static final String INTENT_TYPE = "type";
	public static final int MESSAGE_TYPE_NOTICE = 0;
	public static final int MESSAGE_TYPE_CHAT = 1;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_message);
	}

	@Override
	protected void initView() {
		rgMessage = (RadioGroup) findViewById(R.id.rg_message_filter);
		rgMessage.setOnCheckedChangeListener(this);
		imgBack = (ImageView) findViewById(R.id.img_back);
		imgBack.setOnClickListener(this);
		imgAddChat = (ImageView) findViewById(R.id.img_add_chat);
		imgAddChat.setOnClickListener(this);
		imgNotice = (ImageView) findViewById(R.id.img_notice);
		imgChat = (TextView) findViewById(R.id.img_chat);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		mCurrPage = this.getIntent().getIntExtra(INTENT_TYPE, MESSAGE_TYPE_NOTICE);
		// The extra is used as a child index, so it must be 0 or 1. Any other value makes
		// getChildAt return null, and performClick then fails.
		rgMessage.getChildAt(mCurrPage).performClick();
		rgMessage.setOnCheckedChangeListener(this);
		// On the chat tab the badge is hidden, since the chats are already on screen. On the
		// notice tab it shows the unread chat count: 3 unread gives "3", and a count of 0 hides
		// it.
		if(mCurrPage == MESSAGE_TYPE_CHAT){
			imgNotice.setVisibility(View.GONE);
			imgChat.setVisibility(View.GONE);
		}
		else{
			imgNotice.setVisibility(View.GONE);
			int unReadNum = ChatDBHelper.getChatMessageDao().queryAllUnReadMsgNum();
			if(unReadNum > 0){
				imgChat.setVisibility(View.VISIBLE);
				imgChat.setText(String.valueOf(unReadNum));
			}
			else{
				imgChat.setVisibility(View.GONE);
			}
		}
		
		// Drops the receiver's stored notification once this screen has loaded its data.
		JpushReceiver.notification = null;
		
	}

	private void newComerGuide() {
		int mark = AppContext.getPreAppUtils().getInt("guide_model_message", 0);
		if (mark == 0) {
			
			GuideDialogExFragment.show(getSupportFragmentManager(), 11);
			AppContext.getPreAppUtils().put(
					"guide_model_message", 1);

			HttpMessageApi.pushAssistantMsg();

		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each fragment is created on first selection and reused afterwards, so switching tabs
		// back and forth keeps one instance per tab.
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
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the notice fragment receives results; the chat fragment is not forwarded any.
		if (mNoticeListFragment != null) {
			mNoticeListFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

}
