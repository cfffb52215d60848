/*
 * Binds one phone-contact row: it shows the contact's nickname and an invite button that sends an
 * SMS to the contact's mobile number through TelephoneUtil when tapped. preparedHolder picks the
 * layout, initViewHolder looks up its views, and setData fills them for each row.
 */
package com.neusoft.core.ui.view.holder.friend;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.db.dao.ContactsFriend;
import com.neusoft.core.ui.adapter.friend.FriendHomeAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.widget.NeuButton;
import com.neusoft.library.util.TelephoneUtil;

public class FriendContactListHolder extends ViewHolder<ContactsFriend> {
	private NeuButton btnAdd;
	private TextView txtCName;
	private FriendHomeAdapter hAdapter; 
	public FriendContactListHolder(Context context,FriendHomeAdapter adapter) {
		super(context,adapter);
		hAdapter = adapter;
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.view_listitem_friend_home_contact);
	}

	@Override
	protected void initViewHolder() {
		btnAdd = (NeuButton) findViewById(R.id.btn_add);
		txtCName = (TextView) findViewById(R.id.txt_contact_name);
	}
	/**
	 * Puts the button in the enabled invite state with the orange background, whatever relation is
	 * passed, so every contact row looks the same.
	 */
	public void setTextBtn (int relation) {
		btnAdd.setText("邀请");
			btnAdd.setEnabled(true);
			btnAdd.setBackgroundResource(R.drawable.activity_ff6600_btn_bg);
		}
	
	@Override
	public void setData(int position, final ContactsFriend data) {
		txtCName.setText(data.getNickName());
		setTextBtn(data.getRelation());
		btnAdd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
 					// The message text includes the current user's nickname from UserUtil, so the
 					// recipient knows whom to search for.
 					TelephoneUtil.sendMsg(mContext,data.getMobileNum(),
							"我邀请您使用微跑,请到应用市场中下载安装,然后到更多-跑友中搜索"+UserUtil.getUserNickName()+",关注我吧.[微跑]");
			}
		});
	}

}
