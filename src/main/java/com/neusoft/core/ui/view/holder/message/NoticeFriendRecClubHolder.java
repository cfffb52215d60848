/*
 * Shows a notice recommending a club, with a join button driven by status and a details link.
 * onAction chains two requests: it fetches the club's verification info, then applies through
 * ClubUtil.applyForClub with that info. On success the entity status changes, the button is
 * repainted and the adapter is told the new status.
 */
package com.neusoft.core.ui.view.holder.message;

import android.content.Context;
import android.view.View;

import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.json.ClubVerifyResp;
import com.neusoft.core.entity.message.NoticeEntity;
import com.neusoft.core.http.ex.HttpClubApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.adapter.message.NoticeAdapter;
import com.neusoft.core.utils.UItools;
import com.neusoft.core.utils.club.ClubUtil;

/**
 * @类功能描述 显示推荐俱乐部
 * 
 */
public class NoticeFriendRecClubHolder extends AbsNoticeViewHolder {

	private NoticeAdapter mAdapter;

	public NoticeFriendRecClubHolder(Context context, CommonAdapter adapter) {
		super(context, adapter);
		mAdapter = (NoticeAdapter) adapter;
	}

	@Override
	public void setData(int position, NoticeEntity data) {
		super.setData(position, data);
		setMessage();
		setAction();
	}

	private void setAction() {
		// 0 enables accept, 1 shows joined, 2 shows waiting for verification; other values keep
		// the recycled button's state.
		if (mNoticeEntity.getStatus() == 0) {
			btnAction.setEnabled(true);
			btnAction.setText("接受");
		} else if (mNoticeEntity.getStatus() == 1) {// 已加入
			btnAction.setEnabled(false);
			btnAction.setText("已加入");
		} else if (mNoticeEntity.getStatus() == 2) {// 已申请待验证
			btnAction.setEnabled(false);
			btnAction.setText("等待验证");
		}
	}

	protected void setMessage() {
		txtMessage.setText("向你推荐了");
		txtXname.setText(mNoticeEntity.getxName());
		txtXname.setVisibility(View.VISIBLE);

		txtX.setText("跑团");
		txtX.setVisibility(View.VISIBLE);

		txtInfos.setText("查看详情 >>");
		txtInfos.setTextColor(mContext.getResources().getColor(R.color.brown_background));
		txtInfos.setOnClickListener(this);
	}

	@Override
	protected void onAction() {// 申请加入俱乐部
		// The inner application needs the verify flag and items from this first reply, which is
		// why the calls are nested.
		HttpClubApi.getInstance(mContext).getClubVerifyInfo(mNoticeEntity.getxId(),
				new HttpResponeListener<ClubVerifyResp>() {
					@Override
					public void responeData(final ClubVerifyResp t) {// 获取俱乐部验证信息
						if (t != null && t.getStatus() == 0) {
							ClubUtil.applyForClub(mContext, mNoticeEntity.getxId(), t.getVerify(), t.getVerifyItem(),
									new HttpResponeListener<CommonResp>() {
										@Override
										public void responeData(CommonResp commonResponse) {
											if (commonResponse != null) {
												// Only two pairs change anything: verify 0 with
												// status 0 gives status 1, and verify 1 with status
												// 0 gives status 2. Any other pair, including a
												// failed application, updates nothing and shows no
												// message.
												if (t.getVerify() == 0 && commonResponse.getStatus() == 0) {// 不需要验证
													UItools.showDialogToast(mContext, "您已加入俱乐部，\n现在就去很大家打个招呼吧!");
													// The entity is updated before setAction, because
													// setAction reads the status to choose the button
													// label.
													mNoticeEntity.setStatus(1);
													setAction();
													mAdapter.resetNoticeStatus(mNoticeEntity.getxId(), 1);
												} else if (t.getVerify() == 1 && commonResponse.getStatus() == 0) {// 需要申请加入
													UItools.showDialogToast(mContext, "本俱乐部需会长验证，你可在消息列表中查看验证状态！");
													mNoticeEntity.setStatus(2);
													setAction();
													mAdapter.resetNoticeStatus(mNoticeEntity.getxId(), 2);
												}
											}
										}
									});
						}
					}
				});
	}

	/**
	 * Empty, so tapping the details text does nothing for clubs.
	 */
	@Override
	protected void onInfoAction() {
	}
}
