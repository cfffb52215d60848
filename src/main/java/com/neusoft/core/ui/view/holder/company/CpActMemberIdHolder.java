/*
 * Binds one row of the activity identity-verification list: the member's avatar, name, and a hint
 * icon that opens a dialog with that member's verification info. The holder is its own click
 * listener. It keeps the last bound entity in mData, so a tap shows the info of the entry
 * currently on screen.
 */
package com.neusoft.core.ui.view.holder.company;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.event.ActMemberEntity;
import com.neusoft.core.ui.adapter.company.CpActMemberIdAdapter;
import com.neusoft.core.ui.dialog.rungroup.MemberVerifyDialog;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.library.ui.widget.NeuImageView;

/**
 * 活动成员身份认证
 * 
 */

public class CpActMemberIdHolder extends ViewHolder<ActMemberEntity> implements View.OnClickListener{
	private ImageView imgHead;
	private TextView txtName;
	private NeuImageView imgHint;
	/**
	 * Set by each setData call and read by onClick, so the dialog always uses the most recent
	 * bind.
	 */
	private ActMemberEntity mData;

	public CpActMemberIdHolder(Context context,CpActMemberIdAdapter adapter) {
		super(context,adapter);
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.view_listitem_member_id);
	}

	@Override
	protected void initViewHolder() {
		imgHead = (ImageView)findViewById(R.id.img_head);
		txtName = (TextView)findViewById(R.id.txt_name);
		imgHint = (NeuImageView)findViewById(R.id.img_hint);
		// The listener is attached once, when the views are created, rather than on each bind,
		// because onClick reads mData instead of a captured value.
		imgHint.setOnClickListener(this);

	}

	@Override
	public void setData(int position, ActMemberEntity data) {
		mData = data;
		// The avatar URL is built from the user id and avatar version, and the gender is passed
		// along to the head loader.
		String headUrl = ImageUrlUtil.getUserHeadThumbnailUrl(data.user.userId,data.user.avatarVersion);
		ImageLoaderUtil.displayHeadDefault(headUrl, data.user.userGender, imgHead);
		txtName.setText(data.user.name);
		//判断身份认证信息是否不为空
		imgHint.setVisibility(mData.user.verifyInfoStr.length()==2?View.INVISIBLE:View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// Only img_hint registers this listener, and the id check keeps any other view from
		// opening the dialog.
		if (v.getId() == R.id.img_hint) {
			MemberVerifyDialog verifyDialog = new MemberVerifyDialog(mContext);
			verifyDialog.setVerifyInfo(mData.user.verifyInfoStr);
			verifyDialog.show();
		}
	}

}
