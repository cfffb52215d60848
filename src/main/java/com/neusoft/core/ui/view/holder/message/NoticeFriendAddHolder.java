/*
 * Shows a "followed you" notice with the follower's total distance and rank, and a follow-back
 * button. setData runs the base binding first, then the helpers, which read mNoticeEntity.
 * onAction sends a follow request; on success it marks the entity mutual and refreshes the
 * adapter. onInfoAction opens the user's profile page.
 */
package com.neusoft.core.ui.view.holder.message;

import android.content.Context;
import android.content.Intent;

import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.message.NoticeEntity;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.adapter.message.NoticeAdapter;
import com.neusoft.core.utils.DecimalUtil;

/**
 * @类功能描述 显示加关注消息
 * 
 */
public class NoticeFriendAddHolder extends AbsNoticeViewHolder {

	/**
	 * The constructor casts the adapter, so passing anything other than a NoticeAdapter throws
	 * ClassCastException.
	 */
	private NoticeAdapter mAdapter;

	public NoticeFriendAddHolder(Context context, CommonAdapter adapter) {
		super(context, adapter);
		mAdapter = (NoticeAdapter) adapter;
	}

	@Override
	public void setData(int position, NoticeEntity data) {
		super.setData(position, data);
		setMessage();
		setActionStatus();
		setUserInfos();
	}

	private void setUserInfos() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("总跑量");
		// Distance is divided by 1000.0 before formatting, so 12345 becomes 12.345 and is then
		// formatted to two decimals.
		buffer.append(DecimalUtil.format2decimal(mNoticeEntity.getSumMile() / 1000.0) + "公里");
		buffer.append("    ");
		buffer.append("总排名 No.");
		buffer.append(mNoticeEntity.getRank());
		txtInfos.setText(buffer.toString());
	}

	private void setActionStatus() {
		// 11 shows a disabled mutual label, 1 an enabled follow button and 10 a disabled followed
		// label; other values keep whatever the recycled button showed.
		if (mNoticeEntity.getIsfriends() == 11) {// 相互关注状态
			btnAction.setEnabled(false);
			// Background 0 removes the drawable, so disabled states read as plain text.
			btnAction.setBackgroundResource(0);
			btnAction.setText("已相互关注");
		} else if (mNoticeEntity.getIsfriends() == 1) {
			btnAction.setEnabled(true);
			btnAction.setBackgroundResource(R.drawable.btn_orange_gray_enable_selector);
			btnAction.setText("关注");
		} else if (mNoticeEntity.getIsfriends() == 10) {
			btnAction.setEnabled(false);
			btnAction.setBackgroundResource(0);
			btnAction.setText("已关注");
		}
	}

	@Override
	protected void onAction() {
		HttpUserApi api = new HttpUserApi(mContext);
		api.updateFriendShipW(mNoticeEntity.getpId(), 1, true, new HttpResponeListener<CommonResp>() {

			@Override
			public void responeData(CommonResp t) {
				if(t!=null && t.getStatus()==0){
					// The entity is updated locally, so rebinding keeps the mutual state without
					// reloading from the server.
					mNoticeEntity.setIsfriends(11);
					setActionStatus();
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void setMessage() {
		txtMessage.setText("已关注你了");
	}

	@Override
	protected void onInfoAction() {
		Intent intent = new Intent(mContext, GzoneActivity.class);
		intent.putExtra("user_id", mNoticeEntity.getxId());
		mContext.startActivity(intent);
	}
}
