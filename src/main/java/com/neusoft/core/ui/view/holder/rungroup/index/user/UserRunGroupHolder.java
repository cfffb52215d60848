/*
 * Binds one run-group list row for the current user. It shows the group's name and rounded avatar,
 * this week's mileage against its target, counts of pending offline activities and the state of an
 * online event. setData keeps the item in a field and then calls the section fillers in turn, each
 * of which reads that field. The activity and event fillers hide their block when the data is
 * absent or its status is 0. The same stored item lets the announcement button check the user's
 * role and open the notice screen for that group.
 */
package com.neusoft.core.ui.view.holder.rungroup.index.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.UserRunGroupListItemEntity;
import com.neusoft.core.ui.activity.rungroup.notice.GroupNoticeActivity;
import com.neusoft.core.ui.view.holder.rungroup.impl.IRunGroupListHolder;
import com.neusoft.core.ui.view.holder.rungroup.index.AbsRunGroupHolder;
import com.neusoft.core.ui.view.widget.ScaleSeekBar;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.TimeUtil;
import com.neusoft.core.utils.UItools;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;

public class UserRunGroupHolder extends AbsRunGroupHolder implements
		IRunGroupListHolder<UserRunGroupListItemEntity>,
		View.OnClickListener{
	
	protected ImageView imgRungroup;
	protected TextView txtRungroupName;
	protected ScaleSeekBar ssbWeekKm;
	protected TextView txtWeekTotal;
	protected RelativeLayout relMember;
	protected TextView txtOrder;
	protected TextView txtSign;
	protected TextView txtAppraise;
	protected TextView txtUploadPhoto;
	protected RelativeLayout relAdmin;
	protected TextView txtSignAdmin;
	protected TextView txtOver;
	protected TextView txtUploadPhotoAdmin;
	protected TextView txtRtCompetion;
	protected TextView txtEventName;
	protected TextView txtEventTime;
	protected TextView txtEventStatus;
	protected Button btnLiveRoom;
	protected ImageView imgNoticeLr;
	protected Button btnAnno;
	protected ImageView imgNoticeAnno;
	protected Button btnChatRoom;
	protected ImageView imgNoticeCr;
	protected RelativeLayout relEvent;
	protected LinearLayout linAct;
	protected TextView txtRank;
	
	/**
	 * Last item bound by setData, read by the section fillers and the click handler; it is null
	 * until the first bind, so a click before then does nothing.
	 */
	private UserRunGroupListItemEntity mRunGroupItemEntity;
	
	public UserRunGroupHolder(Context context) {
		super(context);
	}

	@Override
	protected void preparedHolder() {
		// The view ids looked up in initViewHolder come from this layout.
		super.setHolderView(R.layout.view_listitem_user_run_group);
	}

	@Override
	protected void initViewHolder() {
		imgRungroup = (ImageView) this.findViewById(R.id.img_rungroup);
		txtRungroupName = (TextView) this.findViewById(R.id.txt_rungroup_name);
		ssbWeekKm = (ScaleSeekBar) this.findViewById(R.id.ssb_week_km);
		// Disabled and not clickable so the bar only displays progress and cannot be dragged.
		ssbWeekKm.setEnabled(false);
		ssbWeekKm.setClickable(false);
		txtWeekTotal = (TextView) this.findViewById(R.id.txt_week_total);
		relMember = (RelativeLayout) this.findViewById(R.id.rel_member);
		txtOrder = (TextView) this.findViewById(R.id.txt_order);
		txtSign = (TextView) this.findViewById(R.id.txt_sign);
		txtAppraise = (TextView) this.findViewById(R.id.txt_appraise);
		txtUploadPhoto = (TextView) this.findViewById(R.id.txt_upload_photo);
		relAdmin = (RelativeLayout) this.findViewById(R.id.rel_admin);
		txtSignAdmin = (TextView) this.findViewById(R.id.txt_sign_admin);
		txtOver = (TextView) this.findViewById(R.id.txt_over);
		txtUploadPhotoAdmin = (TextView) this.findViewById(R.id.txt_upload_photo_admin);
		txtRtCompetion = (TextView) this.findViewById(R.id.txt_rt_competion);
		txtEventName = (TextView) this.findViewById(R.id.txt_event_name);
		txtEventTime = (TextView) this.findViewById(R.id.txt_event_time);
		txtEventStatus = (TextView) this.findViewById(R.id.txt_event_status);
		btnLiveRoom = (Button) this.findViewById(R.id.btn_live_room);
		// Only the live-room and announcement buttons get this holder as listener, and onClick
		// routes them by view id.
		btnLiveRoom.setOnClickListener(this);
		imgNoticeLr = (ImageView) this.findViewById(R.id.img_notice_lr);
		btnAnno = (Button) this.findViewById(R.id.btn_anno);
		btnAnno.setOnClickListener(this);
		imgNoticeAnno = (ImageView) this.findViewById(R.id.img_notice_anno);
		btnChatRoom = (Button) this.findViewById(R.id.btn_chat_room);
		imgNoticeCr = (ImageView) this.findViewById(R.id.img_notice_cr);
		linAct =  (LinearLayout) this.findViewById(R.id.lin_act);
		relEvent = (RelativeLayout) this.findViewById(R.id.rel_event);
		txtRank = (TextView) this.findViewById(R.id.txt_rank);
	}

	@Override
	public void setData(int position, Object data) {
	}
	
	@Override
	public void setData(UserRunGroupListItemEntity userRunGroupEntity,
			int position) {
		mRunGroupItemEntity = userRunGroupEntity;
		txtRungroupName.setText(userRunGroupEntity.name);
		// 设置跑团Icon
		
		String url = ImageUrlUtil.getClubHeadUrl(userRunGroupEntity.clubId,userRunGroupEntity.avatarVersion);
		
		// The avatar URL is built from the club id and avatar version, and the image is drawn with
		// a corner value of 5 and the default run-group drawable passed as fallback.
		ImageLoaderUtil.displayImageCorner(url,
				imgRungroup, R.drawable.icon_rungroup_image_default,5);
		
		// 设置一周完成率
		setWeekTrainingInfos();
		// These run after mRunGroupItemEntity is assigned above, because each filler reads the
		// item from that field rather than from a parameter.
		setActInfos();
		setEventInfos();
		setActionInfos();
	}

	@Override
	public void setOrder(int order) {
	}

	private void setActionInfos() {
	}

	private void setEventInfos() {
		// 跑团赛事
		UserRunGroupListItemEntity.EventEntity eventEntity = mRunGroupItemEntity.onLineActivity;
		// No event, or an event with status 0, hides the event block entirely.
		if(eventEntity == null) {
			relEvent.setVisibility(View.GONE);
			return;
		}
		if(eventEntity.status == 0) {
			relEvent.setVisibility(View.GONE);
			return;
		}
		relEvent.setVisibility(View.VISIBLE);
		
		txtEventName.setText(eventEntity.name);
		// 赛事时间
		String timeStr = "("+DateUtil.formatDate(eventEntity.startTime, "MM.dd")+"-"+DateUtil.formatDate(eventEntity.endTime, "MM.dd")+")";
		txtEventTime.setText(timeStr);
		// Event times are compared in seconds, so the current time is converted from milliseconds.
		long currTime = System.currentTimeMillis()/1000;
		// Before the start, or while status is 1, the row invites the user to join.
		if(currTime < eventEntity.startTime) {
			txtEventStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_rt_wish), null, null, null);
			txtEventStatus.setText("还没加入?");
		} else {
			if(eventEntity.status == 1) {
				txtEventStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_rt_wish), null, null, null);
				txtEventStatus.setText("还没加入?");
			} else {
				if(currTime < eventEntity.startTime) {
					txtEventStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_rt_wish), null, null, null);
					txtEventStatus.setText("还没加入?");
				} else if(currTime > eventEntity.startTime && currTime < eventEntity.endTime) {
					txtEventStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_rungroup_rank), null, null, null);
					txtEventStatus.setText("排名："+eventEntity.No);
				} else if(currTime > eventEntity.endTime) {
					txtEventStatus.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.icon_rungroup_closetopic), null, null, null);
					// 距离评价关闭（结束后48小时）的时间
 					long timeLeft =  2 * 24 * 60 * 60 - (currTime - eventEntity.endTime);
					// timeLeft counts down the 48 hours after the end. Example: 10 hours after the
					// end it is 172800 - 36000 = 136800 seconds, over an hour, so the hour count
					// from TimeUtil.getHour is shown. Between 60 and 3600 seconds minutes are
					// shown, and anything else, including past the 48 hours, reads as closed.
					if(timeLeft > (60 * 60) && timeLeft < (2 * 24 * 60 * 60)) {
						int timeSpace = TimeUtil.getHour(timeLeft);
						txtEventStatus.setText("评价关闭:\n"+timeSpace+"小时后");
					} else if(timeLeft > 60 && timeLeft < (60 * 60)) {
						int timeSpace = TimeUtil.getMinute(timeLeft);
						txtEventStatus.setText("评价关闭:\n"+timeSpace+"分钟后");
					} else {
						txtEventStatus.setText("评价已关闭");
					}
				}
			}
		}
	}

	private void setActInfos() {
		// 跑团活动
		UserRunGroupListItemEntity.ActEntity actEntity = mRunGroupItemEntity.offLineActivity;
		if(actEntity == null) {
			linAct.setVisibility(View.GONE);
			return;
		}
		
		// The activity strip hides when status is 0, but the member or admin counts below are
		// still filled in.
		linAct.setVisibility(actEntity.status == 0 ? View.GONE : View.VISIBLE);
		// Role 0 gets the member panel with waitAppoint, waitSign, waitEvaluate and waitUploadImg
		// counts. Any other role gets the admin panel with waitSign, waitClose and waitUploadImg
		// counts.
		if(mRunGroupItemEntity.role == 0) {
			
			relMember.setVisibility(View.VISIBLE);
			relAdmin.setVisibility(View.GONE);
			txtOrder.setText(actEntity.waitAppoint+" 场");
			txtSign.setText(actEntity.waitSign+" 场");
			txtAppraise.setText(actEntity.waitEvaluate+" 场");
			txtUploadPhoto.setText(actEntity.waitUploadImg+" 场");
		} else {
			
			relMember.setVisibility(View.GONE);
			relAdmin.setVisibility(View.VISIBLE);
			txtSignAdmin.setText(actEntity.waitSign+" 场");
			txtOver.setText(actEntity.waitClose+" 场");
			txtUploadPhotoAdmin.setText(actEntity.waitUploadImg+" 场");
		}
	}

	private void setWeekTrainingInfos() {
		// 跑团周训练
		UserRunGroupListItemEntity.WeekTrainingEntity trainingEntity = mRunGroupItemEntity.weekTraining;
		// With no weekly data nothing here is updated, so these views keep whatever a previous
		// bind set.
		if(trainingEntity != null) {
			// The int cast applies before the division, so the metre target is cut to whole
			// kilometres, e.g. 5500 shows as 5km; current mileage below keeps two decimals.
			txtWeekTotal.setText((int)trainingEntity.tarMileage/1000+"km");
			ssbWeekKm.setText(DecimalUtil.format2decimal(trainingEntity.curMileage/1000.0f)+"km");
			// A zero target gives 0 progress instead of dividing by zero; otherwise the
			// current-to-target ratio is scaled to a percentage and truncated.
			ssbWeekKm.setProgress(trainingEntity.tarMileage == 0 ? 0 : (int) ((trainingEntity.curMileage / trainingEntity.tarMileage)*100));
			// The rank stays hidden until some mileage is logged this week.
			txtRank.setVisibility(trainingEntity.curMileage == 0.0f ? View.GONE :  View.VISIBLE);
			txtRank.setText("NO."+trainingEntity.No);
		}
	}

	@Override
	public View getConvertView() {
		// Delegates to the base-class accessor for the inflated row view.
		return super.getConverView();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_live_room:
			onLiveAction();
			break;
		case R.id.btn_anno:
			onNoticeAction();
			break;
		default:
			break;
		}
	}

	private void onLiveAction() {
	}

	private void onNoticeAction() {
		
		// 非跑团不可访问
		if(mRunGroupItemEntity != null) {
			// Role -1 is a non-member, who gets a toast saying the notice is for members only and
			// is not navigated anywhere.
			if(mRunGroupItemEntity.role == -1) {
				UItools.showDialogToast(mContext, "该信息仅跑团成员可见。赶紧加入吧!");
			} else {
				// Opening the notice clears the announcement badge on this row.
				if(imgNoticeAnno.getVisibility() == View.VISIBLE){
					imgNoticeAnno.setVisibility(View.GONE);
				}
				
				Intent intent = new Intent(mContext, GroupNoticeActivity.class);
				// The notice screen receives the group's club id and the user's role under these
				// extra keys.
				intent.putExtra("intent_rungroup_id", mRunGroupItemEntity.clubId);
				
				intent.putExtra("intent_user_role", mRunGroupItemEntity.role);
				mContext.startActivity(intent);
			}
		}
	}
}
