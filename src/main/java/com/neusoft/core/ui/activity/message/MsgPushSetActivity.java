/*
 * Settings screen for one chat room. A switch toggles push for the room and, for activity or club
 * rooms, a list shows the members fetched from the server. The room id, type and initial push
 * state arrive as intent extras. Each toggle is written to the local chat room table at once,
 * while leaving by either back path uploads the final switch value and returns it to the caller
 * under result code 1002.
 */
package com.neusoft.core.ui.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.chat.utils.ChatDBHelper;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.message.ChatMemberResp;
import com.neusoft.core.http.ex.HttpMessageApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.adapter.message.ChatMemberAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MsgPushSetActivity extends BaseActivity implements
		OnItemClickListener {

	private Switch swtValue;
	private ListView lvMember;
	private TextView txtTip;

	private ChatMemberAdapter mAdapter;

	public static final String INTENT_CHAT_ISPUSH = "isPush";

	/**
	 * Stays true while initData sets the switch from the intent, so that programmatic change is
	 * not saved or logged as a user toggle.
	 */
	boolean isFirst = true;
	long resId;
	int type;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_message_pushset);
	}

	@Override
	protected void initView() {
		swtValue = (Switch) findViewById(R.id.swt_set);

		lvMember = (ListView) findViewById(R.id.lv_member);
		txtTip = (TextView) findViewById(R.id.txt_tip);

		swtValue
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						if (!isFirst) {
							swtValue.setChecked(isChecked);
							// Maps the switch to the stored action: checked is 1, unchecked is 0.
							int action = 0;
							if (isChecked) {
								action = 1;
							}
							ChatDBHelper
									.getChatRoomDao()
									.updatePushStatus(resId, action);
							
							// 应用内部更新推送设置
							if (isChecked) {
								// 打开推送
								MobclickAgent.onEvent(MsgPushSetActivity.this, MobclickAgentConst.setting_welcomeBother_on);
							} else {
								MobclickAgent.onEvent(MsgPushSetActivity.this, MobclickAgentConst.setting_welcomeBother_off);
							}
							
						}
					}
				});
		
		// 设置点击功能
		lvMember.setOnItemClickListener(this);

	}

	@Override
	protected void initData(Bundle savedInstance) {
		int isPush = this.getIntent().getIntExtra(INTENT_CHAT_ISPUSH, 0);
		resId = this.getIntent().getLongExtra(
				"resId", 0);
		// Type 0 is a group chat with no member list. Type 1 labels members as activity members,
		// and any other value labels them as club members; the default is 1.
		type = this.getIntent().getIntExtra("type", 1);

		if (type == 0) {
			// 群控制无跑团、活动选项

			// 设置文本不可见
			txtTip.setVisibility(View.GONE);

		} else {
			requestData(resId);

			txtTip.setText(type == 1 ? "活动成员(0)" : "俱乐部成员(0)");
		}

		swtValue.setChecked(isPush != 0 ? true : false);
		// From here on, every switch change is handled as a user toggle.
		isFirst = false;
		this.initTitle("管理成员");
	}

	private void requestData(final long id) {
		HttpMessageApi mApi = new HttpMessageApi(this);
		mApi.getChatroomMember(id, new HttpResponeListener<ChatMemberResp>() {
			@Override
			public void responeData(ChatMemberResp chatMemberResp) {
				if (chatMemberResp != null) {

					if (chatMemberResp.getStatus() == 0) {
						// The adapter is created only on a status 0 response, so until then the
						// list has no adapter.
						mAdapter = new ChatMemberAdapter(mContext, type);
						lvMember.setAdapter(mAdapter);

						if (chatMemberResp.getMemberList() != null) {
							// 放置队长在第一位
							List<ChatMemberResp.ChatMember> mList = chatMemberResp
									.getMemberList();
							// Moves the first member with role 1 to the front. Breaking right
							// after remove and add keeps the for-each iterator from running on the
							// changed list.
							for (ChatMemberResp.ChatMember cm : mList) {
								if (cm.getRole() == 1) {
									mList.remove(cm);
									mList.add(0, cm);
									break;
								}
							}

							mAdapter.addData(chatMemberResp.getMemberList());
							// The count comes from the adapter after addData: 12 members gives
							// "活动成员(12)" for type 1.
							txtTip.setText(type == 1 ? "活动成员("
									+ mAdapter.getCount() + ")" : "俱乐部成员("
									+ mAdapter.getCount() + ")");
						}
					}
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		bundle.putLong("user_id", mAdapter.getItem(position).getUserId());
		this.startActivity(this, GzoneActivity.class, bundle);
	}

	@Override
	protected void onTitleBackPressed() {
		this.resultOk();
		this.finish();
	}

	@Override
	public void onBackPressed() {
		this.resultOk();
		this.finish();
	}

	public void resultOk() {
		// The upload and the result both use the switch's state at exit, not the value it had on
		// entry.
		int pushValue = swtValue.isChecked() ? 1 : 0;
		uploadSetting(pushValue);
		Intent intent = new Intent();
		intent.putExtra(INTENT_CHAT_ISPUSH, pushValue);
		this.setResult(1002, intent);
	}
	
	
	
	public void uploadSetting(int action){
		// 提交信息到后台
				HttpMessageApi api = new HttpMessageApi(this);
				api.setChatPushSetting(resId, 0, action, null);
	}

}
