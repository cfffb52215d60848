/*
 * Binds one activity membership message to a list row, showing the sponsor's avatar, name, message
 * and time, plus an action button. setData keeps the entity in actMessage and picks the
 * sponsor-side view when the recipient is the current user, otherwise the member view. Tapping the
 * avatar opens the sponsor's profile. Tapping the button passes a guard in onClick, then
 * onMemberRequest sends an accept through RunthUtil.joinActivity. On success the row shows the
 * joined state and RunthMessageActivity.isChange is set.
 */
package com.neusoft.core.ui.view.holder.message;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.message.MessageEntity;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.message.RunthMessageActivity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.more.RunthUtil;
import com.neusoft.core.utils.user.UserUtil;

public class NoticeDetailRunthViewHolder extends ViewHolder<MessageEntity> implements View.OnClickListener {

	protected ImageView imgHead;// 发布者头像
	protected TextView txtName;// 发布者姓名
	protected TextView txtMessage;// 消息内容
	protected TextView txtTime;// 时间
	protected Button btnAction;// 操作按钮

	/**
	 * Set by setData and read later by onClick and the join callback, so a reply that arrives
	 * after the row is rebound acts on the newer entity.
	 */
	protected MessageEntity actMessage;// 运动圈消息

	public NoticeDetailRunthViewHolder(Context context, CommonAdapter<MessageEntity> adapter) {
		super(context, adapter);
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.view_listitem_runth_notice);
	}

	@Override
	protected void initViewHolder() {
		imgHead = (ImageView) findViewById(R.id.img_head);
		txtName = (TextView) findViewById(R.id.txt_name);
		txtMessage = (TextView) findViewById(R.id.txt_message);
		txtTime = (TextView) findViewById(R.id.txt_time);
		btnAction = (Button) findViewById(R.id.btn_action);

		// Both views share this listener; onClick tells them apart by view id.
		btnAction.setOnClickListener(this);
		imgHead.setOnClickListener(this);
	}

	@Override
	public void setData(int position, MessageEntity data) {
		actMessage = data;
		String headUrl = ImageUrlUtil.getUserHeadThumbnailUrl(data.getSponsorId(), data.getAvatarVersion());
		ImageLoaderUtil.displayHeadDefault(headUrl, "", imgHead);
		txtName.setText(data.getName());
		// Commas become colons, so "a,b" shows as "a:b"; the sponsor and member views may
		// overwrite this text.
		txtMessage.setText(data.getMessage().replace(",", ":"));
		txtTime.setText(data.getTime());
		// Recipient equal to the logged-in user selects the sponsor-side view with the accept
		// button; any other recipient gets the member view, which hides the button.
		if (data.getRecipientId() == UserUtil.getUserId()) {
			setAdminInfos();
		} else {
			setMemberInfos();
		}
	}

	// 发起人View
	private void setAdminInfos() {
		// A join request shows the button with a label chosen by status: 0 is the only enabled
		// case (accept), while 1 and -1 show disabled joined or refused labels.
		if (actMessage.getType() == 0) {// 成员申请
			setAdminMessInfo("申请加入活动");
			btnAction.setVisibility(View.VISIBLE);
			if (actMessage.getStatus() == 0) {
				btnAction.setEnabled(true);
				btnAction.setText("接受");
			} else if (actMessage.getStatus() == 1) {
				btnAction.setEnabled(false);
				btnAction.setText("已加入");
			} else if (actMessage.getStatus() == -1) {
				btnAction.setEnabled(false);
				btnAction.setText("已拒绝");
			}
		} else if (actMessage.getType() == 3) {// 消息加入成功
			btnAction.setVisibility(View.INVISIBLE);
			txtMessage.setVisibility(View.VISIBLE);
			setAdminMessInfo("已加入活动");
		} else if (actMessage.getType() == 2 || actMessage.getType() == 4) {
			btnAction.setVisibility(View.INVISIBLE);
			txtMessage.setVisibility(View.VISIBLE);
			txtMessage.setText("你已被发起人移出活动");
		} else {// 成员其他消息
			btnAction.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Puts info on the first line, then each non-blank ';' segment on its own line, turning commas
	 * into colons: info "X" with message "a,1;;b" gives "X\na:1\nb".
	 */
	private void setAdminMessInfo(String info) {
		String[] msgArr = actMessage.getMessage().split(";");
		StringBuffer buffer = new StringBuffer();
		buffer.append(info + "\n");
		for (int i = 0; i < msgArr.length; i++) {
			if (msgArr[i].trim().equals(""))
				continue;
			buffer.append(msgArr[i] + "\n");
		}
		// Every append ends with a newline, so this drops the last one; a message with no
		// non-blank segments leaves only info.
		if (buffer.toString().endsWith("\n")) {
			buffer.delete(buffer.length() - 1, buffer.length());
		}
		String msg = buffer.toString();
		txtMessage.setText(msg.replace(",", ":"));
	}

	// 成员View
	private void setMemberInfos() {
		// Members never get the button, whatever the type.
		btnAction.setVisibility(View.INVISIBLE);
		if (actMessage.getType() == 0) {// 审核消息（申请加入活动，待审核或已被拒绝）
			txtMessage.setVisibility(View.VISIBLE);
			if (actMessage.getStatus() == 0) {
				txtMessage.setText("申请加入活动,验证中");
			} else if (actMessage.getStatus() == -1) {
				txtMessage.setText("申请加入活动,被拒绝");
			}
		} else if (actMessage.getType() == 3) {// 消息加入成功
			txtMessage.setVisibility(View.VISIBLE);
			txtMessage.setText("已加入活动");
		} else if (actMessage.getType() == 4) {
			txtMessage.setVisibility(View.VISIBLE);
			txtMessage.setText("你已被发起人移出活动");
		} else if (actMessage.getType() == 2) {
			txtMessage.setVisibility(View.VISIBLE);
			txtMessage.setText("你已被发起人移出活动");
		} else if (actMessage.getType() == 2) {
			txtMessage.setVisibility(View.VISIBLE);
			txtMessage.setText("你已被发起人移出活动");
		} else {
			txtMessage.setVisibility(View.VISIBLE);
			btnAction.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_head) {
			Intent intent = new Intent(mContext, GzoneActivity.class);
			intent.putExtra("user_id", actMessage.getSponsorId());
			mContext.startActivity(intent);
		} else if (v.getId() == R.id.btn_action) {// 接受活动申请
			// Only a pending join request (type 0, status 0) addressed to the current user sends a
			// request; every other click is ignored.
			if (actMessage.getRecipientId() != UserUtil.getUserId() || actMessage.getType() != 0 || actMessage.getStatus() != 0) {
				return;
			} else {
				onMemberRequest();
			}
		}
	}

	private void onMemberRequest() {
		// The third argument is 2 when the message has no team id (0) and 3 otherwise; the team id
		// itself is passed alongside.
		RunthUtil.joinActivity(mContext, actMessage.getMessageId(), actMessage.getxId(), actMessage.getTeamId() == 0 ? 2
				: 3, actMessage.getTeamId(), actMessage.getSponsorId(), 1, new HttpResponeListener<CommonResp>() {
			@Override
			public void responeData(CommonResp commonResponse) {
				// A null or non-zero reply shows a failure toast and leaves the button enabled, so
				// the sponsor can tap again.
				if (commonResponse != null && commonResponse.getStatus() == 0) {
					Toast.makeText(mContext, "已同意" + actMessage.getName() + "加入活动", Toast.LENGTH_SHORT).show();
					btnAction.setEnabled(false);
					btnAction.setText("已加入");
					// Static flag that RunthMessageActivity can read to learn that a request was
					// accepted.
					RunthMessageActivity.isChange = true;
				} else {
					AppContext.showToast("加入活动失败");
				}
			}
		});
	}

}
