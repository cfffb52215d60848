/*
 * Fills one row of the all-challenges list from an AllCpActList entry: a poster, an ended overlay,
 * the name, the date range and a status line. The status line's text and left icon depend on
 * whether the user joined the activity and how far they have run. Every view is set on each bind,
 * so a recycled row never keeps the previous entry's state.
 */
package com.neusoft.core.ui.view.holder.company;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.company.AllCpAct;
import com.neusoft.core.ui.adapter.company.AllCpActAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

/**
 * 
 * 发现-所有挑战
 * 
 */
public class AllCpActHolder extends ViewHolder<AllCpAct.AllCpActList>{
	private ImageView imgPoster;
	private RelativeLayout relativeFinished;
	private TextView txtName;
	private TextView txtDate;
	private TextView txtState;
	private TextView txtMyInfo;
	
	@SuppressWarnings("unused")
	private AllCpActAdapter myAdapter;

	public AllCpActHolder(Context context,AllCpActAdapter allCpActAdapter) {
		super(context,allCpActAdapter);
		myAdapter = allCpActAdapter;
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.view_listitem_cp_act);
		
	}

	@Override
	protected void initViewHolder() {
		imgPoster = (ImageView)findViewById(R.id.img_poster);
		relativeFinished = (RelativeLayout)findViewById(R.id.relative_finished);
		txtName = (TextView)findViewById(R.id.txt_name);
		txtDate = (TextView)findViewById(R.id.txt_date);
		txtState = (TextView)findViewById(R.id.txt_state);
		txtMyInfo = (TextView)findViewById(R.id.txt_my_info);
		
	}

	@Override
	public void setData(int position,AllCpAct.AllCpActList data) {
		//设置海报
		String imgUrl = ImageUrlUtil.getTopActivityImg(data.getActId(),data.getActVersion());
		// The poster URL is built from the activity id and its version, with icon_cp_act_poster
		// passed as the fallback drawable.
		ImageLoaderUtil.displayImage(imgUrl, imgPoster,R.drawable.icon_cp_act_poster);
		//设置活动结束
		relativeFinished.setVisibility(data.getIsEnd() == 1 ? View.VISIBLE:View.GONE);
		//设置活动名称
		txtName.setText(data.getActName());
		//设置活动时间
		DateUtil.setBetweenDate(data.getActStartTime(), data.getActEndTime(), txtDate);
		
		//设置参加活动状态
		txtState.setVisibility(View.VISIBLE);
		Drawable drawable = null;
		// There are three cases. When isJoin is 0, a join prompt shows with the user icon. When
		// the user joined with zero mileage, a fixed 0.00km line shows. Otherwise the rank shows,
		// so rankOfAct 5 gives "排名：NO.5". Every branch assigns a drawable, so it is never null
		// below.
		if (data.getIsJoin() == 0) {
			drawable = mContext.getResources().getDrawable(R.drawable.icon_homesettings_me);
			txtState.setText("还没加入?");
		}else {
			if (data.getMileage() == 0) {
				drawable = mContext.getResources().getDrawable(R.drawable.icon_more_recommend_mileage);
				txtState.setText("里程：0.00km");
			}else {
				drawable = mContext.getResources().getDrawable(R.drawable.icon_rank);
				txtState.setText("排名：NO."+data.getRankOfAct());
			}
		}
		// setCompoundDrawables draws only within bounds already set on the drawable, so the bounds
		// are given the drawable's own minimum size here.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
		txtState.setCompoundDrawables(drawable, null, null, null);
		
	}


}
