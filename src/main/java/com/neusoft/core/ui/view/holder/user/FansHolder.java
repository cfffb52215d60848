/*
 * Binds one row of the fans list with the same layout and fields as the attention row. The only
 * difference is that the avatar is keyed by the follower id rather than a friend id. The
 * each-other icon is shown only when applyStatus is 2.
 */
package com.neusoft.core.ui.view.holder.user;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.user.FansEntity;
import com.neusoft.core.ui.adapter.user.FansAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

/**
 * Description: 粉丝界面
 */

public class FansHolder extends ViewHolder<FansEntity.FollowerList> {

	public FansHolder(Context context, FansAdapter mAdapter) {
		super(context, mAdapter);
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.view_listitem_relation);
	}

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
	public void setData(int position, FansEntity.FollowerList data) {
		// The thumbnail URL combines the follower id with its resource version, and the gender
		// picks the default image.
		String url = ImageUrlUtil.getUserHeadThumbnailUrl(data.getFollowerId(), data.getResVersion());
		ImageLoaderUtil.displayHeadDefault(url, data.getUserGender(), imgHead);
		
		txtName.setText(data.getNickName());
		// The d suffix forces floating division, for example 800 becomes 0.8 rather than 0, before
		// the two-decimal formatting and the kilometre label.
		txtMileage.setText("总跑量"+DecimalUtil.format2decimal(data.getTotalMileage()/1000d)+"公里");
		txtRank.setText("总排名"+data.getRank());

		// Both visibility states are written on each bind, so a recycled row never keeps the icon
		// from its previous entry.
		imgEachOther.setVisibility(data.applyStatus == 2 ? View.VISIBLE : View.GONE);
	}

}
