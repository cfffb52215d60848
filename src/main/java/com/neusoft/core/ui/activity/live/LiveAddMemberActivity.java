/*
 * Reuses the live-room creation screen to add friends to an existing club. It hides the header
 * widgets it does not need, loads the user's friends into the inherited main adapter, and marks
 * friends who are already members as not checkable. Pressing Done sends the selected ids to
 * joinClub instead of creating a room. On success it returns ADD_MEMBER_RESULT_SUCCESS.
 */
package com.neusoft.core.ui.activity.live;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.db.dao.ContactsFriend;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.live.FriendPickEntity;
import com.neusoft.core.entity.more.MemberEntity;
import com.neusoft.core.http.ex.HttpClubApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.service.async.ContactsThread;
import com.neusoft.core.utils.friend.FriendUtil;

import java.util.List;

public class LiveAddMemberActivity extends LiveCreateActivity{

	private TextView addMemberTitle;

	private LinearLayout addMemberLinear;

	private View viewGray;

	/**
	 * Club id from the "liveStudioId" extra; it stays 0 when the extra is absent.
	 */
	private long liveStudioId;
	
	/**
	 * Current members passed by the caller; it may be null, and then no friend is disabled.
	 */
	private List<MemberEntity> memberIntentList;


    /**
     * 布局初始化
     */
	@Override
	protected void initView() {
		// super.initView builds the lists and adapters first, and then the title is replaced with
		// this screen's text.
		super.initView();
		initTitle("添加", "取消","完成");
		if (getIntent() != null) {
			liveStudioId = getIntent().getLongExtra("liveStudioId", 0);
			memberIntentList = (List<MemberEntity>) getIntent().getSerializableExtra("memberIntentList");
		}
		addMemberTitle = (TextView) findViewById(R.id.live_addmember_title);
		addMemberLinear = (LinearLayout) findViewById(R.id.live_addmember_linear);
		viewGray = findViewById(R.id.view_gray);
		// 隐藏无用View
		addMemberTitle.setVisibility(View.GONE);
		addMemberLinear.setVisibility(View.GONE);
		viewGray.setVisibility(View.GONE);
	}

	/**
	 * 数据初始化
	 * @param savedInstance
	 */
	@Override
	protected void initData(Bundle savedInstance) {
		// 请求好友列表
		new ContactsThread(this).getFriendOnly(new ContactsThread.ICallbackFriend() {
			@Override
			public void updateContacts(final List<ContactsFriend> contactList) {
				// The adapter is updated on the UI thread because the contacts callback delivers
				// the list from ContactsThread.
				LiveAddMemberActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mAdapter.setData(FriendUtil.formatFriend(contactList));
						// 已经是当前俱乐部成员的好友不可再选
						if (memberIntentList != null
								&& memberIntentList.size() > 0) {
							// This runs after setData so the adapter already holds the entries
							// that get disabled.
							loopShowHasFriends();
						}
					}
				});
			}
		});
	}


	/**
	 * 将已是成员的好友标记为不可选
	 */
	private void loopShowHasFriends(){
		// Each member is compared with every adapter row by user id. A matching row gets
		// setCheck(false), and LiveCreateActivity.onItemClick only toggles rows whose isCheck() is
		// true, so those rows cannot be selected.
		for (MemberEntity memberEntity:memberIntentList) {
			for (int i = 0; i < mAdapter.getData().size(); i ++) {
				if (memberEntity.getUserId() == mAdapter.getData().get(i).getId()){
					mAdapter.getData().get(i).setCheck(false);
				}
			}
		}
	}

	/**
	 * Overrides the Done action inherited from LiveCreateActivity, so the right button adds
	 * members instead of creating a room.
	 */
	@Override
	public void onCreateLiveAction() {
		addMember();
	}

	/**
	 * 添加成员
	 */
	private void addMember() {
		// Picked ids from both lists are joined. If the combined string ends with a comma, one
		// comma is dropped, so "12,15," becomes "12,15".
		String proposerId = mAdapter.getPickedFriends() + mOtherFriendAdapter.getPickedFriends();
		if (proposerId.endsWith(",")) {
			proposerId = proposerId.substring(0, proposerId.length() - 1);
		}
		// An empty selection never reaches the server; the user is shown a toast instead.
		if(!TextUtils.isEmpty(proposerId)){
			joinClubResponse(proposerId);
		}else{
			showToast("请先选择好友");
		}
	}

	/**
	 * 添加好友请求
	 */
	private void joinClubResponse(String proposerId) {
		// Sends the club id, the comma-separated ids and the fixed argument 1 to joinClub.
		new HttpClubApi(mContext).joinClub(liveStudioId, proposerId, 1, new HttpResponeListener<CommonResp>() {
			@Override
			public void responeData(CommonResp response) {
				// Status 0 means success: the result code tells LiveSettingsActivity that members
				// were added, and the screen closes. Any other status or a null response shows the
				// failure toast and keeps the screen open.
				if (response != null && response.getStatus() == 0) {
					LiveAddMemberActivity.this.setResult(LiveSettingsActivity.ADD_MEMBER_RESULT_SUCCESS);
					finish();
				}else {
					showToast("添加好友失败,不可以重复添加同一好友");
				}
			};
		});

	}


}
