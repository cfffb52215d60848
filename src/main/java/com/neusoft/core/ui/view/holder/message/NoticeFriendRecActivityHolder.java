/*
 * Shows a notice recommending a running activity, with a join button driven by status and a
 * details link. onAction first fetches the activity's verification info. It then signs up through
 * either the personal or the team path, chosen by activityType. SignUpActivityListener handles the
 * sign-up reply by updating the button and calling NoticeAdapter.resetNoticeStatus for that id.
 * onInfoAction opens RunthDetailActivity.
 */
package com.neusoft.core.ui.view.holder.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.message.NoticeEntity;
import com.neusoft.core.entity.more.ActVerifyInfoResponse;
import com.neusoft.core.http.ex.HttpActivityApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.more.RunthDetailActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.adapter.message.NoticeAdapter;
import com.neusoft.core.utils.UItools;
import com.neusoft.core.utils.more.RunthUtil;

public class NoticeFriendRecActivityHolder extends AbsNoticeViewHolder {

	/**
	 * The constructor casts the adapter, so only a NoticeAdapter works here.
	 */
	private NoticeAdapter mAdapter;

	public NoticeFriendRecActivityHolder(Context context, CommonAdapter adapter) {
		super(context, adapter);
		mAdapter = (NoticeAdapter) adapter;
	}

	@Override
	public void setData(int position, NoticeEntity data) {
		super.setData(position, data);
		setMessage();
		// 0 shows an enabled accept button, 1 a disabled joined label and 2 a disabled
		// waiting-for-verification label; other values keep the recycled button's state.
		if (data.getStatus() == 0) {
			btnAction.setEnabled(true);
			btnAction.setText("接受");
		} else if (data.getStatus() == 1) {
			btnAction.setEnabled(false);
			btnAction.setText("已加入");
		} else if (data.getStatus() == 2) {
			btnAction.setEnabled(false);
			btnAction.setText("等待验证");
		}
	}

	private void setMessage() {
		txtMessage.setText("向你推荐了");
		txtXname.setText(mNoticeEntity.getxName());
		txtXname.setVisibility(View.VISIBLE);

		txtX.setText("约跑");
		txtX.setVisibility(View.VISIBLE);

		txtInfos.setText("查看详情 >>");
		txtInfos.setTextColor(mContext.getResources().getColor(R.color.brown_background));
		// Routes taps on the details text to this holder's click handling.
		txtInfos.setOnClickListener(this);
	}

	@Override
	protected void onAction() {
		HttpActivityApi api = HttpActivityApi.getInstance(mContext);
		// The user id comes from AppContext.getUserId_2.
		api.getActivityVerifyInfo(mNoticeEntity.getxId(), AppContext.getInstance().getUserId_2(), true,
				new HttpResponeListener<ActVerifyInfoResponse>() {
					@Override
					public void responeData(ActVerifyInfoResponse t) {
						if (t != null && t.getStatus() == 0) {
							int activityType = t.getActivityType();
							// Only type 2 takes the personal sign-up path; every other type goes
							// to the team path.
							if (activityType == 2) {// 个人约跑
								RunthUtil.signUpPersonalActivityImpl(mContext, t.getActivityId(), t,
										new SignUpActivityListener(t));
							} else {// 组团约跑
								RunthUtil.signUpTeamActivityImpl(mContext, t.getActivityId(), t, new SignUpActivityListener(
										t));
							}
						}
					}
				});
	}

	@Override
	protected void onInfoAction() {// 查看约跑，跳转到约跑详情Activity
		// startActivityForResult needs mContext to be an Activity, otherwise the cast throws
		// ClassCastException.
		Intent intent = new Intent(mContext, RunthDetailActivity.class);
		intent.putExtra("runth_id", mNoticeEntity.getxId());
		((Activity) mContext).startActivityForResult(intent, 0);
	}

	/**
	 * Keeps the verification info from the first request, so the sign-up reply can tell an
	 * immediate join from a pending one.
	 */
	private class SignUpActivityListener extends HttpResponeListener<CommonResp> {
		ActVerifyInfoResponse verifyInfo;

		private SignUpActivityListener(ActVerifyInfoResponse actVerifyInfoResponse) {
			verifyInfo = actVerifyInfoResponse;
		}

		@Override
		public void responeData(CommonResp response) {
			if (response != null && response.getStatus() == 0) {
				// verify 0 means the user joined immediately (status 1); any other value means the
				// request waits for the sponsor (status 2).
				if (verifyInfo.getVerify() == 0) {// 不需要审核成功
					UItools.showDialogToast(mContext, "你已加入本活动，现在就去约跑“我的”，和大家打个招呼吧！");
					btnAction.setText("已加入");
					mAdapter.resetNoticeStatus(mNoticeEntity.getxId(), 1);
				} else {// 需要审核
					UItools.showDialogToast(mContext, "本活动需发起人验证，你可在消息列表中查看验证状态！");
					btnAction.setText("等待验证");
					mAdapter.resetNoticeStatus(mNoticeEntity.getxId(), 2);
				}
				// The button is disabled only after a successful reply; a failure shows a toast
				// and leaves it enabled.
				btnAction.setEnabled(false);
			} else {
				Toast.makeText(mContext, "暂时无法报名", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
