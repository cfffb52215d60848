/*
 * Binds one row of the attention list: avatar, nickname, total distance, total rank and an
 * each-other icon. The avatar URL is built from the friend id and resource version, and the gender
 * picks the default head image. The each-other icon is visible only when applyStatus is 2.
 */
package com.neusoft.core.ui.view.holder.user;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.user.AttentionEntity;
import com.neusoft.core.ui.adapter.user.AttentionAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

/**
 * Description: 关注界面
 */

public class AttentionHolder extends ViewHolder<AttentionEntity.FriendList> {

	public AttentionHolder(Context context,AttentionAdapter mAdapter) {
		super(context, mAdapter);
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.view_listitem_relation);
	}

	/**
	 * These views are filled in initViewHolder and read in setData for every row bound.
	 */
	private ImageView imgHead,imgEachOther;
	
	private TextView txtName,txtMileage,txtRank;
	
	@Override
	protected void initViewHolder() {
		imgHead = (ImageView)findViewById(R.id.img_head);
		txtName = (TextView)findViewById(R.id.txt_name);
		txtMileage =(TextView)findViewById(R.id.txt_mileage);
		txtRank = (TextView)findViewById(R.id.txt_rank);
		imgEachOther = (ImageView)findViewById(R.id.img_each_other);
	}

	@Override
	public void setData(int position, AttentionEntity.FriendList data) {
		// The resource version is part of the thumbnail URL, so a new version yields a new URL for
		// the same friend.
		String url = ImageUrlUtil.getUserHeadThumbnailUrl(data.getFriendId(), data.getResVersion());
		ImageLoaderUtil.displayHeadDefault(url, data.getUserGender(), imgHead);
		
		txtName.setText(data.getNickName());
		// The d suffix forces floating division, so 12345 becomes 12.345 before format2decimal
		// shortens it to two places, and values under 1000 do not truncate to 0.
		txtMileage.setText("总跑量"+DecimalUtil.format2decimal(data.getTotalMileage()/1000d)+"公里");
		txtRank.setText("总排名"+data.getRank());


		// Both states are set on every call, so a reused row does not keep the icon from an
		// earlier entry.
		imgEachOther.setVisibility(data.applyStatus == 2 ? View.VISIBLE : View.GONE);

	}

}
