/*
 * Binds one member row of a challenge activity in either ranking mode or plain member mode, chosen
 * at construction. Ranking mode shows the rank as a medal icon or number, plus mileage in km;
 * plain mode hides both. The row is marked selected when it belongs to the logged-in user, and
 * tapping the avatar opens that user's space. Once the activity has ended, a status line shows
 * either that the target was not reached or the time it was reached.
 */
package com.neusoft.core.ui.view.holder.company;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.event.ActMemberEntity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.view.holder.ViewHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.user.UserUtil;

/**
 * 挑战
 * 
 */
public class CpActPersonViewHolder extends ViewHolder<ActMemberEntity> {
	/**
	 * 排名更新布局
	 */
	//活动成员列表项
	private 	TextView 	txtRank;
	private    ImageView 	imgHead;
	private    TextView  	txtName;
	private    TextView  	txtLength;
	
	private boolean  isRank;   //是否是排名类
	private boolean  isEnd;    //活动是否结束
	private TextView txtTargetStatue;//目标状态

	/**
	 * The rank flag is stored as isRank and switches the row between ranking mode and plain
	 * member-list mode.
	 */
	public CpActPersonViewHolder(Context context, boolean rank,boolean isEnd) {
		super(context);
		isRank = rank;
		this.isEnd = isEnd;
	}

	@Override
	protected void preparedHolder() {
		setHolderView(R.layout.view_listitem_cp_act_member);
	}
	
	@Override
	protected void initViewHolder() {
		txtRank = (TextView)findViewById(R.id.txt_rank);
		imgHead = (ImageView)findViewById(R.id.img_head);
		txtName = (TextView)findViewById(R.id.txt_name);
		txtLength = (TextView)findViewById(R.id.txt_length);
		txtTargetStatue =(TextView)findViewById(R.id.txt_target_statue);
	}

	@Override
	public void setData(int position, final ActMemberEntity data) {
		if (isRank) {
			// Ranks 1 to 3 get medal icons. A runRank of 0 or below is shown as plain text.
			if (data.runRank >= 1 && data.runRank<4) {
				Drawable drawable = null;
				if (data.runRank == 1) {
					drawable = mContext.getResources().getDrawable(R.drawable.icon_rank_one);
				}else if (data.runRank == 2) {
					drawable = mContext.getResources().getDrawable(R.drawable.icon_rank_two);
				}else if (data.runRank == 3) {
					drawable = mContext.getResources().getDrawable(R.drawable.icon_rank_three);
				}
				// The bounds start 25 px from the left, which shifts the medal to the right inside
				// the rank cell. setCompoundDrawables needs these explicit bounds to draw
				// anything.
				drawable.setBounds(25, 0, drawable.getMinimumWidth()+25, drawable.getMinimumHeight());
				txtRank.setCompoundDrawables(drawable,null, null, null);
				txtRank.setText("");
			}else {
				// The icon is cleared in the text branch because a recycled row may still carry a
				// medal from a top-three entry.
				txtRank.setCompoundDrawables(null, null,null, null);
				txtRank.setText(""+data.runRank);
			}
			txtRank.setVisibility(View.VISIBLE);
			
		}else{
			// In plain mode the 1-based position is written, but the view is hidden, so nothing
			// shows.
			txtRank.setText(""+(position +1));
			txtRank.setVisibility(View.GONE);
		}
		UserUtil.displayUserHead(imgHead, data.user.userId,data.user.avatarVersion);
		txtName.setText(""+data.user.name);
		
		if (isRank) {
			// Mileage is divided by 1000 before formatting, so a raw 12345 is passed on as 12.345
			// and then suffixed with km.
			txtLength.setText(DecimalUtil.format2decimal(data.mileage/1000.0)+"km");
			txtLength.setVisibility(View.VISIBLE);
		}else {
			txtLength.setVisibility(View.GONE);
		}
		
		
		// The selected state is set on every bind for mileage, name and rank. It follows the
		// logged-in user id, and a recycled row is cleared again for other users.
		txtLength.setSelected(data.user.userId == UserUtil.getUserId());
		txtName.setSelected(data.user.userId == UserUtil.getUserId());
		txtRank.setSelected(data.user.userId == UserUtil.getUserId());
		//用户头像--点击显示个人好基本信息
		imgHead.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The target activity reads the user's id from the user_id extra.
				bundle.putLong("user_id",data.user.userId);
				intent.setClass(mContext, GzoneActivity.class);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		if(isEnd){
			txtTargetStatue.setVisibility(View.VISIBLE);
			String state;
			// A showInfo of "0" means the target was not reached. Any other value is parsed with
			// Long.parseLong, so it must be numeric or a NumberFormatException is thrown. The
			// parsed value is formatted by DateUtil style 4 and suffixed with 达标.
			if(data.showInfo.equals("0")){
				state ="未达标";
				txtTargetStatue.setSelected(false);
			}else {
				String time = DateUtil.formatDate(Long.parseLong(data.showInfo),4);
				state  = time+" 达标";
				txtTargetStatue.setSelected(true);
			}
			txtTargetStatue.setText(state);
		}else{
			txtTargetStatue.setVisibility(View.GONE);
		}
		
	}

}
