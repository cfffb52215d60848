/*
 * Binds one run-club summary to a list row: name, city, rounded club avatar, a male-to-female
 * ratio bar, member count, total distance in kilometres and a privacy marker. preparedHolder
 * chooses the layout, and initViewHolder finds the views and makes the ratio bar read-only.
 * setData then fills the views for each position.
 */
package com.neusoft.core.ui.view.holder.rungroup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.OtherRunGroupEntity;
import com.neusoft.core.ui.adapter.rungroup.GzoneUserRunGroupAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.ui.view.widget.ScaleSeekBar;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

public class GzoneUserRunGroupHolder  extends ViewHolder<OtherRunGroupEntity.RunClubList>
{
	private GzoneUserRunGroupAdapter myAdapter;
	private ImageView imgHead;
	private ScaleSeekBar ssbGender;
	private TextView txtCount;
	private TextView txtKm;
	private TextView txtName;
	private TextView txtCity;
	private TextView txtPrivate;
	
	public GzoneUserRunGroupHolder(Context context, GzoneUserRunGroupAdapter adapter)
	{
		super(context, adapter);
		this.mAdapter=adapter;
	}
	
	@Override
	protected void preparedHolder()
	{
		setHolderView(R.layout.view_listitem_gzone_rungroup);
	}
	
	@Override
	protected void initViewHolder()
	{
		txtName=(TextView)findViewById(R.id.txt_name);
		txtCity=(TextView)findViewById(R.id.txt_city);
		imgHead=(ImageView)findViewById(R.id.img_head);
		ssbGender=(ScaleSeekBar)findViewById(R.id.ssb_gender);
		// With the bar disabled and not clickable, the user cannot drag it, so it only displays
		// the ratio.
		ssbGender.setEnabled(false);
		ssbGender.setClickable(false);
		txtCount=(TextView)findViewById(R.id.txt_count);
		txtKm=(TextView)findViewById(R.id.txt_km);
		txtPrivate=(TextView)findViewById(R.id.txt_private);
	}
	
	@Override
	public void setData(int position, OtherRunGroupEntity.RunClubList data)
	{
		txtName.setText(data.getRunClubName());
		txtCity.setText(data.getCity());
		ImageLoaderUtil.displayImageCorner(
				ImageUrlUtil.getClubHeadUrl(data.getRunClubId(), data.getAvatarVersion()),
				imgHead, R.drawable.icon_rungroup_image_default, 5);
		
		ssbGender.setTextColor(mContext.getResources().getColor(R.color.white_trans_50));
		// This is the male share of all members: 3 men and 1 woman give 0.75, progress 75 and the
		// label "3:1". When both counts are zero, 0.0/0 is NaN, and the int cast turns it into 0.
		double percent=(double)data.getMaleCount()/(data.getMaleCount()+data.getFemaleCount());
		int value=(int)(percent*100);
		ssbGender.setProgress(value);
		ssbGender.setText(data.getMaleCount()+":"+data.getFemaleCount());
		
		txtCount.setText("人数："+data.getCount()+"人");
		// Dividing the sum by 1000 turns metres into the km shown, so 12345 becomes 12.345 before
		// it is formatted to two decimals.
		txtKm.setText(DecimalUtil.format2decimal(data.getSumMileage()/1000.0)+"km");
		// Any non-zero privacy flag shows the marker; only 0 hides it.
		txtPrivate.setVisibility((data.getIsPrivacy()==0)?View.GONE:View.VISIBLE);
	}
}
