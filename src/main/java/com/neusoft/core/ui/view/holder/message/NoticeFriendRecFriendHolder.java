/*
 * Shows a notice recommending a user, with a status-driven button and a details link that opens
 * that user's profile. setData runs the base binding, then setMessage and setActionStatus, which
 * both read mNoticeEntity. onAction is empty, so the accept button sends nothing. The profile
 * opens through startActivityForResult, which requires the context to be an Activity.
 */
package com.neusoft.core.ui.view.holder.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.neusoft.R;
import com.neusoft.core.entity.message.NoticeEntity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.adapter.message.NoticeAdapter;

public class NoticeFriendRecFriendHolder extends AbsNoticeViewHolder {

	private NoticeAdapter mAdapter;

	public NoticeFriendRecFriendHolder(Context context, CommonAdapter adapter) {
		super(context, adapter);
		mAdapter = (NoticeAdapter) adapter;
	}

	@Override
	public void setData(int position, NoticeEntity data) {
		super.setData(position, data);
		setMessage();
		setActionStatus();
	}

	private void setActionStatus() {
		// 0 enables accept, 1 shows added, 2 shows waiting for verification; other values keep the
		// recycled button's state.
		if (mNoticeEntity.getStatus() == 0) {
			btnAction.setEnabled(true);
			btnAction.setText("接受");
		} else if (mNoticeEntity.getStatus() == 1) {
			btnAction.setEnabled(false);
			btnAction.setText("已添加");
		} else if (mNoticeEntity.getStatus() == 2) {
			btnAction.setEnabled(false);
			btnAction.setText("等待验证");
		}
	}

	private void setMessage() {
		txtMessage.setText("向你推荐了");
		txtXname.setText(mNoticeEntity.getxName());
		txtXname.setVisibility(View.VISIBLE);

		// The label is blank but stays visible, so the row keeps the same layout as the other
		// recommendation rows.
		txtX.setText("");
		txtX.setVisibility(View.VISIBLE);

		txtInfos.setText("查看详情 >>");
		txtInfos.setTextColor(mContext.getResources().getColor(R.color.brown_background));
		txtInfos.setOnClickListener(this);
	}

	@Override
	protected void onAction() {

	}

	@Override
	protected void onInfoAction() {
		// xId is passed as the user id the profile page opens with.
		Intent intent = new Intent(mContext, GzoneActivity.class);
		intent.putExtra("user_id", mNoticeEntity.getxId());
		((Activity) mContext).startActivityForResult(intent, 0);
	}
}
