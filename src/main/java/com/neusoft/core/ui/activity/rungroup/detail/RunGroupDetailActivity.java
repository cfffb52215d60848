/*
 * Shows one run group's detail screen. It loads the group by the id passed in the intent and fills
 * a list header with the group's base info, the weekly training card, the featured offline
 * activity and the featured online event. A footer holds member or admin actions, chosen by the
 * user's role. loadData is the only fetch path: initData calls it, the pull-to-refresh handler
 * calls it (which ptr.autoRefresh triggers after onNewIntent and some returns from other screens),
 * and a successful join application calls it again. Each success replaces mRunGroupDetailEntity.
 * Almost every click handler reads that field and does nothing while it is still null. Roles -1
 * and 3 are treated as not joined, 0 as a member, and 1 or 2 as an admin.
 */
package com.neusoft.core.ui.activity.rungroup.detail;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.chat.utils.ChatDBHelper;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.live.ShareLiveIntentEntity;
import com.neusoft.core.entity.rungroup.RunGroupDetailEntity;
import com.neusoft.core.entity.rungroup.detail.RunGroupDetailWEntity;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.common.chat.ChatActivity;
import com.neusoft.core.ui.activity.live.room.LiveRoomActivity;
import com.neusoft.core.ui.activity.more.EventsWebActivity;
import com.neusoft.core.ui.activity.rungroup.WeekTrainActivity;
import com.neusoft.core.ui.activity.rungroup.act.RunGroupActCreateSelectActivity;
import com.neusoft.core.ui.activity.rungroup.act.RunGroupActDetailActivity;
import com.neusoft.core.ui.activity.rungroup.event.RunGroupEventCreateSelectActivity;
import com.neusoft.core.ui.activity.rungroup.event.RunGroupEventDetailActivity;
import com.neusoft.core.ui.activity.rungroup.notice.GroupNoticeActivity;
import com.neusoft.core.ui.activity.rungroup.settings.RunGroupMemberActivity;
import com.neusoft.core.ui.activity.rungroup.settings.RunGroupSettingsActivity;
import com.neusoft.core.ui.adapter.rungroup.RunGroupDetailAdapter;
import com.neusoft.core.ui.fragment.dialog.GuideDialogFragment;
import com.neusoft.core.ui.view.widget.ProgressView;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.EntityIntentUtil;
import com.neusoft.core.utils.RunGroupUtil;
import com.neusoft.core.utils.ShareWebpageUtil;
import com.neusoft.core.utils.UItools;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.NeuRelativeLayout;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

/**
 *
 * 跑团详情
 *
 */
public class RunGroupDetailActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Request code shared by the settings screen and the live room. Any return from either goes
	 * through the settings branch of onActivityResult, so it always sets RESULT_OK and then
	 * refreshes or finishes depending on the result code.
	 */
	private final int ACTIVITY_REQUEST_FOR_SETTINGS = 0;
	/**
	 * Request code for event detail screens. Only a RESULT_OK return under this code triggers a
	 * refresh.
	 */
	private final int ACTIVTY_REQUEST = 1;

	public static final int ACTIVITY_RESULT_FOR_CHANGE = 10;
	private ListView lvRunGroup;
	private RunGroupDetailAdapter mRunGroupDetailAdapter;
	protected Button btnCreateAct;
	protected Button btnCreateEvent;
	protected Button btnActHistoryAdmin;
	protected Button btnEventHistoryAdmin;
	protected Button btnActHistoryMember;
	protected Button btnEventHistoryMember;
	protected ImageView imgActNotice;
	protected ImageView imgEventNotice;
	protected LinearLayout linAdminAction, linMemberAction;
	protected ImageView imgNoticeLr, imgNoticeAnno, imgNoticeCr;

	// 头部
	private ImageView imgDetailHead;
	private TextView txtDetailCity, txtDetailTotalKm;
	private TextView txtCardKmValue, txtCardPeople;
	private ProgressView mPrsBar;
	private NeuRelativeLayout relOfflineAct, relOnlineEvent;
	private TextView txtActName, txtActDist, txtActMember, txtActTime, txtActLocation, txtActDo;
	private TextView txtEventName, txtEventMember, txtEventTeam, txtEventTime, txtEventStatus;
	private Button btnEnd;

	protected Button btnApply;
	private PtrFrameLayout ptr;
	/**
	 * Group id read once in initData from the intent extra, or 0 when the extra is absent. Every
	 * request and every launched screen below keys on it.
	 */
	private long mClubId;

	/**
	 * Last successful detail response, replaced whole on each refresh. It stays null until the
	 * first success, so handlers that check it ignore clicks made while the first load is still
	 * running.
	 */
	private RunGroupDetailWEntity mRunGroupDetailEntity;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_run_group_detail);
		MobclickAgent.onEvent(this, "RunClub");
	}

	@Override
	protected void initView() {
		initTitle("跑团详情", R.drawable.icon_title_more);
		lvRunGroup = (ListView)findViewById(R.id.plv_run_group);
		mRunGroupDetailAdapter = new RunGroupDetailAdapter(this);
		ptr = (PtrFrameLayout)findViewById(R.id.ptr_main);
		lvRunGroup.setOnItemClickListener(this);
		PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
		ptr.setHeaderView(header);
		ptr.addPtrUIHandler(header);
		// Every manual pull and every ptr.autoRefresh call ends up here, so all refreshes share
		// loadData's callbacks.
		ptr.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadData();
			}
		});

		View view = LayoutInflater.from(this).inflate(R.layout.view_rungroup_detail_infos,null);
		// The header is added as non-selectable, and it takes list position 0. That is why
		// onItemClick subtracts one before asking the adapter for rows.
		lvRunGroup.addHeaderView(view, null, false);
		lvRunGroup.setOnItemClickListener(this);

		imgDetailHead = (ImageView)view.findViewById(R.id.img_detail_head);
		view.findViewById(R.id.img_detail_share).setOnClickListener(this);
		txtDetailCity = (TextView)view.findViewById(R.id.txt_detail_city);
		txtDetailTotalKm = (TextView)view.findViewById(R.id.txt_detail_total_km);
		view.findViewById(R.id.relative_notice).setOnClickListener(this);
		view.findViewById(R.id.relative_chat).setOnClickListener(this);
		view.findViewById(R.id.relative_member).setOnClickListener(this);
		view.findViewById(R.id.relative_photo).setOnClickListener(this);
		view.findViewById(R.id.relative_live_room).setOnClickListener(this);
		
		txtCardKmValue = (TextView)view.findViewById(R.id.txt_card_km_value);
		txtCardPeople = (TextView)view.findViewById(R.id.txt_card_people);
		mPrsBar = (ProgressView)view.findViewById(R.id.udfprsbar);
		
		view.findViewById(R.id.relative_curweek_card).setOnClickListener(this);

		view.findViewById(R.id.rel_offline_act_all).setOnClickListener(this);
		view.findViewById(R.id.rel_online_event_all).setOnClickListener(this);
		imgNoticeLr = (ImageView)view.findViewById(R.id.img_notice_lr);
		imgNoticeAnno = (ImageView)view.findViewById(R.id.img_notice_anno);
		imgNoticeCr = (ImageView)view.findViewById(R.id.img_notice_cr);

		relOfflineAct = (NeuRelativeLayout)view.findViewById(R.id.rel_offline_act);
		relOfflineAct.setOnClickListener(this);
		txtActName = (TextView)view.findViewById(R.id.txt_act_name);
		txtActDist = (TextView)view.findViewById(R.id.txt_act_dist);
		txtActMember = (TextView)view.findViewById(R.id.txt_act_member);
		txtActTime = (TextView)view.findViewById(R.id.txt_act_time);
		txtActLocation = (TextView)view.findViewById(R.id.txt_act_location);
		txtActDo = (TextView)view.findViewById(R.id.txt_act_do);

		relOnlineEvent = (NeuRelativeLayout)view.findViewById(R.id.rel_online_event);
		relOnlineEvent.setOnClickListener(this);
		txtEventName = (TextView)view.findViewById(R.id.txt_event_name);
		btnEnd = (Button)view.findViewById(R.id.btn_end);
		txtEventMember = (TextView)view.findViewById(R.id.txt_event_member);
		txtEventTeam = (TextView)view.findViewById(R.id.txt_event_team);
		txtEventTime = (TextView)view.findViewById(R.id.txt_event_time);
		txtEventStatus = (TextView)view.findViewById(R.id.txt_event_status);

		View viewAction = LayoutInflater.from(this).inflate(R.layout.view_rungroup_detail_action,null);
		viewAction.findViewById(R.id.btn_create_act).setOnClickListener(this);
		viewAction.findViewById(R.id.btn_create_event).setOnClickListener(this);
		viewAction.findViewById(R.id.btn_act_history_admin).setOnClickListener(this);
		viewAction.findViewById(R.id.btn_event_history_admin).setOnClickListener(this);
		viewAction.findViewById(R.id.btn_act_history_member).setOnClickListener(this);
		viewAction.findViewById(R.id.btn_event_history_member).setOnClickListener(this);
		viewAction.findViewById(R.id.img_act_notice).setOnClickListener(this);
		viewAction.findViewById(R.id.img_event_notice).setOnClickListener(this);

		linMemberAction = (LinearLayout)viewAction.findViewById(R.id.lin_member_action);
		linAdminAction = (LinearLayout)viewAction.findViewById(R.id.lin_admin_action);
		// The footer holds both action rows. setActionInfo shows exactly one of them for roles -1
		// through 3 and leaves both as they were for any other role value.
		lvRunGroup.addFooterView(viewAction, null, false);

		btnApply = (Button)findViewById(R.id.btn_apply);
		btnApply.setOnClickListener(this);

		// The adapter is set after the header and footer are added, because older Android versions
		// require addHeaderView to come before setAdapter.
		lvRunGroup.setAdapter(mRunGroupDetailAdapter);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		/** 自动开启头部刷新 **/
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				ptr.autoRefresh();
			}
		}, 500);
	}

	/**
	 * 加载跑团详情
	 */
	private void loadData() {
		// Both callbacks stop the pull-to-refresh indicator and dismiss the loading dialog. That
		// matters because the first call comes from initData, which has already shown the dialog.
		HttpRunGroupApi.getRunGroupDetail_W(mClubId, new HttpRequestListener<RunGroupDetailWEntity>(RunGroupDetailWEntity.class) {

			@Override
			public void onResponse(RunGroupDetailWEntity response) {
				// The pull-to-refresh indicator is stopped before the status check, so it also
				// stops on a non-zero status. The loading dialog is dismissed the same way.
				ptr.refreshComplete();
				dismissLoadingDialog();
				// A null response or a non-zero status leaves the screen showing the previous
				// data, with no message to the user.
				if (response != null && response.getStatus() == 0) {
					mRunGroupDetailEntity = response;
					refreshUI();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseString, Throwable throwable) {
				ptr.refreshComplete();
				dismissLoadingDialog();
				AppContext.showToast("服务器异常，请稍后重试");
			}
		});
	}



	/**
	 * 刷新
	 */
	private void refreshUI() {
		// Base info runs first, so the header is filled before the role-dependent footer and apply
		// button are switched.
		setBaseInfo();
		setActionInfo();
	}

	private void setActionInfo() {
		// Role -1 (not joined) enables the apply button. If the activity was opened with the
		// "from_qrcode" extra, it also applies at once, and it does so on every refresh that still
		// returns role -1.
		if(mRunGroupDetailEntity.getRole() == -1) {
			linMemberAction.setVisibility(View.VISIBLE);
			linAdminAction.setVisibility(View.GONE);
			btnApply.setVisibility(View.VISIBLE);
			btnApply.setText("申请加入跑团");
			btnApply.setEnabled(true);
			if("from_qrcode".equals(getIntent().getStringExtra("from_qrcode"))) {
				onApplyRunGroupAction();
			}
		} else if(mRunGroupDetailEntity.getRole() == 0) {
			linMemberAction.setVisibility(View.VISIBLE);
			linAdminAction.setVisibility(View.GONE);
			btnApply.setVisibility(View.GONE);
		} else if(mRunGroupDetailEntity.getRole() == 1 || mRunGroupDetailEntity.getRole() == 2) {
			linMemberAction.setVisibility(View.GONE);
			linAdminAction.setVisibility(View.VISIBLE);
			btnApply.setVisibility(View.GONE);
		} else if(mRunGroupDetailEntity.getRole() == 3) {
			linMemberAction.setVisibility(View.VISIBLE);
			linAdminAction.setVisibility(View.GONE);
			btnApply.setVisibility(View.VISIBLE);
			btnApply.setText("等待验证");
			btnApply.setEnabled(false);
		}
	}

	/**
	 * 设置基本信息
	 */
	private void setBaseInfo() {
		initTitle(mRunGroupDetailEntity.getName(), R.drawable.icon_title_more);
		// Loads the club avatar from a URL built from the club id and avatar version, with corner
		// radius 5 and a default image while loading or on failure.
		ImageLoaderUtil.displayImageCorner(ImageUrlUtil.getClubHeadUrl(mRunGroupDetailEntity.getClubId(), mRunGroupDetailEntity.getAvatarVersion()),
				imgDetailHead,R.drawable.icon_rungroup_image_default, 5);
		txtDetailCity.setText(mRunGroupDetailEntity.getLocation());
		// Mileage is divided by 1000 and shown with two decimals through DecimalUtil, so 12340
		// becomes "12.34km".
		txtDetailTotalKm.setText(DecimalUtil.format2decimal(mRunGroupDetailEntity.getTotalMileage()/1000.0) + "km");
		// The chat badge comes from the local chat database, not from the server response.
		// onChatAction clears it and marks those messages read.
		imgNoticeCr.setVisibility(ChatDBHelper.getChatMessageDao().countRunGroupUnReadMsg(mClubId) == 0 ? View.GONE : View.VISIBLE);
		imgNoticeLr.setVisibility(mRunGroupDetailEntity.getHasNewLive() == 0 ? View.GONE : View.VISIBLE);
		imgNoticeAnno.setVisibility(mRunGroupDetailEntity.getHasNewNotice() == 0 ? View.GONE : View.VISIBLE);
		
		/** 周训练卡片 **/
		txtCardKmValue.setText(DecimalUtil.format2decimal(mRunGroupDetailEntity.getWeekTraining().getClubWeekMileage()/1000.0) + "km");
		txtCardPeople.setText("打卡人数:   " + mRunGroupDetailEntity.getWeekTraining().getPunchCount() + "人");
		// Integer arithmetic truncates the percentage: 7 punches out of 20 members gives 35, and 1
		// out of 3 gives 33.
		mPrsBar.setProgress(mRunGroupDetailEntity.getWeekTraining().getPunchCount()*100/mRunGroupDetailEntity.getMemberCount());
		
		/** 线下活动 **/
		if(mRunGroupDetailEntity.getOffLineActivityList().getStatus() == 1) {
			relOfflineAct.setVisibility(View.VISIBLE);
			setOffLineActInfo();
		}
		
		/** 线上赛事 **/
 		if(mRunGroupDetailEntity.getOnLineActivity().getStatus() != 0) {
			relOnlineEvent.setVisibility(View.VISIBLE);
			setOnLineEventInfo();
		}
	}

	/**
	 * 线下活动设置
	 */
	private void setOffLineActInfo() {
		txtActName.setText(mRunGroupDetailEntity.getOffLineActivityList().getName());
		txtActDist.setText(DecimalUtil.format2decimal(mRunGroupDetailEntity.getOffLineActivityList().getDistance()/1000.0) + "km");
		// A repeatDay of "0" takes the one-off path, with a sign-up count and the full date. Any
		// other string is treated as repeating: a booking count, the days from RunGroupUtil, and
		// only the start time.
		if(mRunGroupDetailEntity.getOffLineActivityList().getRepeatDay().equals("0")) {
			txtActMember.setText("报名人数：" + mRunGroupDetailEntity.getOffLineActivityList().getMemberCount() + "人");
			txtActTime.setText(DateUtil.formatDate(mRunGroupDetailEntity.getOffLineActivityList().getStartTime(), "yyyy/MM/dd HH:mm"));
		} else {
			txtActMember.setText("预约人数：" + mRunGroupDetailEntity.getOffLineActivityList().getMemberCount() + "人");
			txtActTime.setText(RunGroupUtil.getActRepeatDay(mRunGroupDetailEntity.getOffLineActivityList().getRepeatDay()) + " "+
					DateUtil.formatDate(mRunGroupDetailEntity.getOffLineActivityList().getStartTime(), "HH:mm"));
		}
		txtActLocation.setText(mRunGroupDetailEntity.getOffLineActivityList().getLocation());
		// Non-joined users see no action hint. Role 3 is not excluded here and falls through to
		// the member branch.
		if(mRunGroupDetailEntity.getRole() == -1){
			txtActDo.setVisibility(View.GONE);
		} else{
			String actDo = "";
			txtActDo.setVisibility(View.VISIBLE);
			// The current time is taken in seconds because startTime is compared in seconds, with
			// 24*60*60 being one day.
			long currTime = System.currentTimeMillis()/1000;
			if(mRunGroupDetailEntity.getRole() == 1 || mRunGroupDetailEntity.getRole() == 2) {
				if(mRunGroupDetailEntity.getOffLineActivityList().getRepeatDay().equals("0")) {
					// Admin one-off rules: nothing if more than a day before start, sign-in within
					// the last day, sign-in and end after start while actStatus is not 3,
					// otherwise upload photos. For a start of 1000000, currTime 900000 shows
					// nothing and 950000 shows sign-in. The exact instants start-86400 and start
					// match neither strict comparison, so they fall to "upload photos".
					if(currTime < mRunGroupDetailEntity.getOffLineActivityList().getStartTime()- 24*60*60) {
						actDo = ""; 
					} else if(currTime > mRunGroupDetailEntity.getOffLineActivityList().getStartTime() - 24*60*60 && currTime < mRunGroupDetailEntity.getOffLineActivityList().getStartTime()) {
						actDo = "签到"; 
					} else if(currTime > mRunGroupDetailEntity.getOffLineActivityList().getStartTime() &&  mRunGroupDetailEntity.getOffLineActivityList().getActStatus() != 3) {
						actDo = "签到   结束"; 
					} else {
						actDo = "上传照片"; 
					}
				} else {
					// The weekday is matched as a substring of repeatDay. A weekDay of 3 therefore
					// matches any repeatDay string that contains the character 3.
					int weekDay = DateUtil.getWeekDay(currTime);
					if(mRunGroupDetailEntity.getOffLineActivityList().getRepeatDay().contains(weekDay+"")) {
						actDo = "签到   上传照片";
					} else {
						actDo = "上传照片";
					}
				}
			} else {
				if(mRunGroupDetailEntity.getOffLineActivityList().getRepeatDay().equals("0")) {
					// The activity-level role of -1 means the user has not signed up for this
					// activity. They are offered sign-up unless actStatus is 3, in which case
					// nothing is offered.
					if(mRunGroupDetailEntity.getOffLineActivityList().getRole() == -1) {
						actDo = "报名";
						if(mRunGroupDetailEntity.getOffLineActivityList().getActStatus() == 3) {
							actDo = "";
						}
					} else {
						// For a signed-up user with actStatus 3, rating and photos appear only if
						// they signed in, otherwise the hint stays empty. Before that, the one-day
						// window and isSigned decide between nothing, rate/upload and sign-in.
						if(mRunGroupDetailEntity.getOffLineActivityList().getActStatus() == 3) {
							if(mRunGroupDetailEntity.getOffLineActivityList().getIsSigned() == 1) {
								actDo = "评分   上传照片";
							}
						} else if(currTime < mRunGroupDetailEntity.getOffLineActivityList().getStartTime()- 24*60*60) {
							actDo = ""; 
						} else if(mRunGroupDetailEntity.getOffLineActivityList().getIsSigned() == 1) {
							actDo = "评分   上传照片";
						} else {
							actDo = "签到"; 
						}
					}
				} else {
					// Members of a repeating activity can always book. Sign-in is added only on a
					// listed weekday when isTodaySign is 0, and rating and photos are appended
					// whenever isSigned is 1.
					actDo = "预约";
					int weekDay = DateUtil.getWeekDay(currTime);
					if(mRunGroupDetailEntity.getOffLineActivityList().getRepeatDay().contains(weekDay+"")) {
						if(mRunGroupDetailEntity.getOffLineActivityList().getIsTodaySign() == 0) {
							actDo = "预约   签到";
						} else {
							actDo = "预约";
						}
					} 
					if(mRunGroupDetailEntity.getOffLineActivityList().getIsSigned() == 1) {
						actDo = actDo + "   评分   上传照片";
					}
				}
			}
			// An empty actDo still shows the prefix with nothing after it, because visibility was
			// already set to VISIBLE above.
			txtActDo.setText("现在你可以:   " + actDo);
		}
	}

	/**
	 * 线上赛事设置
	 */
	private void setOnLineEventInfo() {

		txtEventName.setText(mRunGroupDetailEntity.getOnLineActivity().getName());
		txtEventMember.setText(mRunGroupDetailEntity.getOnLineActivity().getMemberCount() + "人");
		// Type 0 hides the group count. Any other type shows it with the "组" suffix.
		if(mRunGroupDetailEntity.getOnLineActivity().getType() == 0) {
			txtEventTeam.setVisibility(View.GONE);
		} else {
			txtEventTeam.setVisibility(View.VISIBLE);
			txtEventTeam.setText(mRunGroupDetailEntity.getOnLineActivity().getGroupCount() + "组");
		}
		txtEventTime.setText(DateUtil.formatDate(mRunGroupDetailEntity.getOnLineActivity().getStartTime(), "yyyy-MM-dd HH:mm") + " - " + 
		DateUtil.formatDate(mRunGroupDetailEntity.getOnLineActivity().getEndTime(), "yyyy-MM-dd HH:mm"));
		// Status 2 shows either a countdown to comments closing or the user's rank and mileage.
		// differTime uses the server's currTime, not the device clock.
		if(mRunGroupDetailEntity.getOnLineActivity().getStatus() == 2) {
			txtEventStatus.setVisibility(View.VISIBLE);
			long differTime = mRunGroupDetailEntity.getOnLineActivity().getCurrTime() - mRunGroupDetailEntity.getOnLineActivity().getEndTime();
			if(mRunGroupDetailEntity.getOnLineActivity().getIsEnd() == 1 && differTime <= 48 * 60 * 60 ) {
				// Remaining minutes within the 48-hour window: a differTime of 3600 s leaves 2820
				// minutes, shown as 47 hours, and 172000 s leaves 13 minutes, shown in minutes.
				// Hours are truncated, not rounded.
				long time = (48*60*60 - differTime) / 60;
				String strTime;
				if(time >= 60) {
					strTime = (int)(time/60) + "小时";
				} else {
					strTime = (int)time + "分钟";
				}
				Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_detail_event_stop);
				// setCompoundDrawables draws nothing unless bounds are set, so the drawable's
				// minimum size is applied first.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				txtEventStatus.setCompoundDrawables(drawable, null, null, null);
				txtEventStatus.setCompoundDrawablePadding(10);
				txtEventStatus.setText("评价关闭:\n" + strTime+"后");
			} else {
				Drawable drawable = getResources().getDrawable(R.drawable.icon_detail_event_join);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				txtEventStatus.setCompoundDrawables(drawable, null, null, null);
				txtEventStatus.setCompoundDrawablePadding(10);
				txtEventStatus.setText("排名：NO." + mRunGroupDetailEntity.getOnLineActivity().getNo() + "  里程：" + 
				DecimalUtil.format2decimal(mRunGroupDetailEntity.getOnLineActivity().getMileage()/1000.0) + "km");
			}
		} else {
			// For other statuses the status text is shown only while the event has not ended, and
			// it keeps whatever text it last had.
			txtEventStatus.setVisibility(mRunGroupDetailEntity.getOnLineActivity().getIsEnd() == 0 ? View.VISIBLE : View.GONE);
		}
		// The end button appears as soon as isEnd is non-zero, independent of status.
		btnEnd.setVisibility(mRunGroupDetailEntity.getOnLineActivity().getIsEnd() == 0 ? View.GONE : View.VISIBLE);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		mClubId = getIntent().getLongExtra("intent_rungroup_id", 0);
		// The dialog shown here is dismissed by either loadData callback.
		showLoadingDialog();
		loadData();
		newComeGuide();
	}

	protected void newComeGuide() {
		// The guide appears only while the stored flag is 0, and the flag is set to 1 right away,
		// so it appears at most once per stored preferences.
		if(AppContext.getPreAppUtils().getInt("guide_model_rungroup_detail", 0) == 0) {
			GuideDialogFragment.show(getSupportFragmentManager(), 14);
			AppContext.getPreAppUtils().put("guide_model_rungroup_detail", 1);
		}
	}

	@Override
	public void onClick(View view) {
		// Every click goes to the base class first and is then matched by view id. The handlers
		// below repeat one gate: ignore the click until data has loaded, and show "join first" for
		// roles -1 and 3.
		super.onClick(view);
		int id = view.getId();
		if(id == R.id.img_act_notice) {
			onIntroduceAction("创建线下活动","http://intro.example/offline_act");
		} else if(id == R.id.img_event_notice) {
			onIntroduceAction("创建线上赛事","http://intro.example/online_event");
		} else if(id == R.id.btn_create_act) {
			onCreateActivityAction();
		} else if(id == R.id.btn_create_event) {
			onCeateEventAction();
		} else if(id == R.id.btn_act_history_admin || id == R.id.btn_act_history_member) {
			onHistoryActAction();
		} else if(id == R.id.btn_event_history_admin || id == R.id.btn_event_history_member) {
			onHistoryEventAction();
		} else if(id == R.id.relative_live_room) {
			MobclickAgent.onEvent(mContext, MobclickAgentConst.Discover_RunClub_Tracking);
			onLiveAction();
		} else if(id == R.id.relative_notice){
			onNoticeAction();
		} else if(id == R.id.relative_chat){
			onChatAction();
		} else if(id == R.id.lin_event){
			onEventDetailAction();
		} else if(id == R.id.btn_apply){
			onApplyRunGroupAction();
		} else if(id == R.id.relative_curweek_card) {
			// Members and admins open the weekly training screen for the same group id.
			if(mRunGroupDetailEntity != null) {
				if(mRunGroupDetailEntity.getRole() == -1 || mRunGroupDetailEntity.getRole() == 3) {
					UItools.showDialogToast(mContext, "请先加入跑团");
				} else {
					Intent intent = new Intent(mContext, WeekTrainActivity.class);
					intent.putExtra("intent_rungroup_id", mClubId);
					mContext.startActivity(intent);
				}
			}
		} else if(id == R.id.img_detail_share) {
			onShareAction();
		} else if(id == R.id.relative_member) {
			if(mRunGroupDetailEntity != null) {
				if(mRunGroupDetailEntity.getRole() == -1 || mRunGroupDetailEntity.getRole() == 3) {
					UItools.showDialogToast(mContext, "请先加入跑团");
				} else {
					Bundle bundle = new Bundle();
					bundle.putLong("intent_rungroup_id", mRunGroupDetailEntity.getClubId());
					bundle.putInt("intent_user_role", mRunGroupDetailEntity.getRole());
					startActivity(mContext, RunGroupMemberActivity.class, bundle);
				}
			}
		} else if(id == R.id.relative_photo) {
			onAlbumAction();
		} else if(id == R.id.rel_offline_act_all) {
			onAllOfflineActAction();
		} else if(id == R.id.rel_online_event_all) {
			onAllOnlineEventAction();
		} else if(id == R.id.rel_offline_act) {
			if(mRunGroupDetailEntity != null) {
				if(mRunGroupDetailEntity.getRole() == -1 || mRunGroupDetailEntity.getRole() == 3) {
					UItools.showDialogToast(mContext, "请先加入跑团");
				} else {
					Bundle bundle = new Bundle();
					// Opens the featured offline activity by the id from the latest response.
					bundle.putLong("intent_rungroup_act_id", mRunGroupDetailEntity.getOffLineActivityList().getId());
					startActivity(this, RunGroupActDetailActivity.class, bundle);
				}
			}
		} else if(id == R.id.rel_online_event) {
			if(mRunGroupDetailEntity != null) {
				if(mRunGroupDetailEntity.getRole() == -1 || mRunGroupDetailEntity.getRole() == 3) {
					UItools.showDialogToast(mContext, "请先加入跑团");
				} else {
					Bundle bundle = new Bundle();
					bundle.putLong("intent_rungroup_event_id", mRunGroupDetailEntity.getOnLineActivity().getId());
					// Event detail is opened for a result, so a RESULT_OK return reloads this
					// screen and passes RESULT_OK on.
					startActivityForResult(this, RunGroupEventDetailActivity.class, ACTIVTY_REQUEST, bundle);
				}
			}
		}
	}

	private void onIntroduceAction(String title,String url) {
		Bundle bundle = new Bundle();
		bundle.putString("intent_web_title", title);
		bundle.putString("intent_web_url", url);
		startActivity(mContext, EventsWebActivity.class, bundle);
	}

	private void onAlbumAction() {
		if(mRunGroupDetailEntity != null) {
			if(mRunGroupDetailEntity.getRole() == -1 || mRunGroupDetailEntity.getRole() == 3) {
				UItools.showDialogToast(mContext, "请先加入跑团");
			} else {
				// The album reuses the activity history screen and is told apart only by the
				// "type" extra: 3 here, 1 for activity history.
				Intent intent = new Intent(mContext, HistoryOfActivitiesActivity.class);
				intent.putExtra("intent_rungroup_id", mClubId);
				intent.putExtra("type", 3);
				mContext.startActivity(intent);
			}
		}
	}

	private void onHistoryEventAction() {
		if(mRunGroupDetailEntity != null) {
			if(mRunGroupDetailEntity.getRole() == -1 || mRunGroupDetailEntity.getRole() == 3) {
				UItools.showDialogToast(mContext, "请先加入跑团");
			} else {
				Intent intent = new Intent(mContext, HistoryOfEventsActivity.class);
				intent.putExtra("intent_rungroup_id", mClubId);
				mContext.startActivity(intent);
			}
		}
	}

	private void onHistoryActAction() {
		if(mRunGroupDetailEntity != null) {
			if(mRunGroupDetailEntity.getRole() == -1 || mRunGroupDetailEntity.getRole() == 3) {
				UItools.showDialogToast(mContext, "请先加入跑团");
			} else {
				Intent intent = new Intent(mContext, HistoryOfActivitiesActivity.class);
				intent.putExtra("intent_rungroup_id", mClubId);
				intent.putExtra("type", 1);
				mContext.startActivity(intent);
			}
		}
	}

	private void onAllOfflineActAction() {
		if(mRunGroupDetailEntity != null) {
			if(mRunGroupDetailEntity.getRole() == -1 || mRunGroupDetailEntity.getRole() == 3) {
				UItools.showDialogToast(mContext, "请先加入跑团");
			} else {
				Bundle bundle = new Bundle();
				bundle.putLong("intent_rungroup_id", mClubId);
				bundle.putInt("intent_user_role", mRunGroupDetailEntity.getRole());
				// The user's role is passed so the list screen receives it along with the group
				// id.
				startActivity(mContext, AllOfflineActActivity.class, bundle);
			}
		}
	}

	private void onAllOnlineEventAction() {
		if(mRunGroupDetailEntity != null) {
			if(mRunGroupDetailEntity.getRole() == -1 || mRunGroupDetailEntity.getRole() == 3) {
				UItools.showDialogToast(mContext, "请先加入跑团");
			} else {
				Bundle bundle = new Bundle();
				bundle.putLong("intent_rungroup_id", mClubId);
				bundle.putInt("intent_user_role", mRunGroupDetailEntity.getRole());
				startActivity(mContext, AllOnlineEventActivity.class, bundle);
			}
		}
	}

	private void onCeateEventAction() {
		if(mRunGroupDetailEntity != null) {
			if(mRunGroupDetailEntity.getRole() == -1 || mRunGroupDetailEntity.getRole() == 3) {
				UItools.showDialogToast(mContext, "请先加入跑团");
			} else {
				Bundle bundle = new Bundle();
				bundle.putLong("intent_rungroup_id", mRunGroupDetailEntity.getClubId());
				startActivity(this, RunGroupEventCreateSelectActivity.class, bundle);
			}
		}
	}

	/**
	 * Only loaded data is checked, not the role. The create button sits in the admin row, which
	 * setActionInfo shows only for roles 1 and 2.
	 */
	private void onCreateActivityAction() {
		if(mRunGroupDetailEntity != null) {
			Bundle bundle = new Bundle();
			bundle.putLong("intent_rungroup_id", mRunGroupDetailEntity.getClubId());
			startActivity(this, RunGroupActCreateSelectActivity.class, bundle);
		}
	}

	/**
	 * There is no null check, so this runs only after a load: from the apply button, which becomes
	 * visible only after a refresh, or from setActionInfo itself. A success reloads the detail so
	 * the role and button update. Other outcomes are not handled here.
	 */
	private void onApplyRunGroupAction() {
		RunGroupUtil.applyRunGroup(this, mRunGroupDetailEntity.getClubId(), new HttpRequestListener<CommonResp>(CommonResp.class) {
			@Override
			public void onResponse(CommonResp response) {
				if(response != null && response.status == 0) {
					showToast("申请加入跑团成功");
					loadData();
				}
			}
		});
	}
	
	/**
	 * 群聊
	 */
	private void onChatAction() {
		if(mRunGroupDetailEntity != null) {
			if(mRunGroupDetailEntity.getRole() == -1 || mRunGroupDetailEntity.getRole() == 3) {
				UItools.showDialogToast(mContext, "请先加入跑团");
			} else {
				// The badge is hidden at once, and the unread counts are cleared in the chat
				// database after the chat screen is launched. Request code 1 equals
				// ACTIVTY_REQUEST, so a RESULT_OK from chat also triggers a refresh.
				imgNoticeCr.setVisibility(View.GONE);
				Bundle bundle = new Bundle();
				bundle.putLong("resId", mClubId);// 群id
				bundle.putString("name", mRunGroupDetailEntity.getName());
				bundle.putInt("type", 2);
				Intent intent = new Intent();
				intent.setClass(mContext, ChatActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 1);
				ChatDBHelper.getChatRoomDao().updateUnReadMsgByGroupId(mClubId);
				ChatDBHelper.getChatMessageDao().updateAllMsgStatus(mClubId);
			}
		}
	}
	
	/**
	 * 跳转线上赛事
	 */
	private void onEventDetailAction() {
		if(mRunGroupDetailEntity != null) {
			if(mRunGroupDetailEntity.getRole() == -1 || mRunGroupDetailEntity.getRole() == 3) {
				UItools.showDialogToast(mContext, "请先加入跑团");
			} else {
				Class<RunGroupEventDetailActivity> activityClass = RunGroupEventDetailActivity.class;
				Bundle bundle = new Bundle();
				startActivityForResult(this, activityClass, ACTIVTY_REQUEST, bundle);
			}
		}
	}
	
	/**
	 * 跳转公告列表
	 */
	private void onNoticeAction() {
		if(mRunGroupDetailEntity != null) {
			if(mRunGroupDetailEntity.getRole() == -1 || mRunGroupDetailEntity.getRole() == 3) {
				UItools.showDialogToast(mContext, "请先加入跑团");
			} else {
				// Hiding the notice badge is local only. The next refresh shows it again if the
				// server still reports a new notice.
				if(imgNoticeAnno.getVisibility() == View.VISIBLE) {
					imgNoticeAnno.setVisibility(View.GONE);
				}
				Intent intent = new Intent(mContext, GroupNoticeActivity.class);
				intent.putExtra("intent_rungroup_id", mClubId);
				intent.putExtra("intent_user_role", mRunGroupDetailEntity==null?0:mRunGroupDetailEntity.getRole());
				mContext.startActivity(intent);
			}
		}
	}
	
	private void onLiveAction() {
		if(mRunGroupDetailEntity != null) {
			if(mRunGroupDetailEntity.getRole() == -1 || mRunGroupDetailEntity.getRole() == 3) {
				UItools.showDialogToast(mContext, "请先加入跑团");
			} else {
				if(imgNoticeLr.getVisibility() == View.VISIBLE) {
					imgNoticeLr.setVisibility(View.GONE);
				}
				Intent intent = new Intent(this, LiveRoomActivity.class);
				// The live room gets the group name, member count, club id and avatar version,
				// packed by EntityIntentUtil into a serializable entity.
				ShareLiveIntentEntity entity = EntityIntentUtil.initLiveEntity(mRunGroupDetailEntity.getName(), mRunGroupDetailEntity.getMemberCount(), 
						0, mRunGroupDetailEntity.getClubId(),0,mRunGroupDetailEntity.getAvatarVersion());
				Bundle bundle = new Bundle();
				bundle.putSerializable("live_entity", entity);
				intent.putExtras(bundle);
				// Because this reuses ACTIVITY_REQUEST_FOR_SETTINGS, coming back from the live
				// room always sets RESULT_OK on this screen.
				startActivityForResult(intent, ACTIVITY_REQUEST_FOR_SETTINGS);
			}
		}
	}
	
	private void onShareAction() {
		if(mRunGroupDetailEntity != null) {
			if(mRunGroupDetailEntity.getRole() == -1 || mRunGroupDetailEntity.getRole() == 3) {
				UItools.showDialogToast(mContext, "请先加入跑团");
			} else {
				MobclickAgent.onEvent(mContext, MobclickAgentConst.RunClub_Share);
				String url = ShareWebpageUtil.getRunGroupShareUrl(0, mClubId);
				String title = mRunGroupDetailEntity.getName();
				String area=mRunGroupDetailEntity.getLocation();
				// An empty location is shared as "不限". The content also carries the member count
				// and last month's mileage formatted by RunDataFormatUtil.
				if(TextUtils.isEmpty(area)){
					area="不限";
				}
				String content = "势力范围:"+area+"\n"+"人数:"+mRunGroupDetailEntity.getMemberCount()+"人\n"+"上月训练:"+
						RunDataFormatUtil.getLengthFormate(mRunGroupDetailEntity.getLastMonthMileage())+"公里";
				String imgUrl = ImageUrlUtil.getClubHeadUrl(mRunGroupDetailEntity.getClubId(),mRunGroupDetailEntity.getAvatarVersion());
				ShareWebpageUtil.showDialogToShareWeb(mContext, url, title, content, imgUrl);
			}
		}
	}
	
	@Override
	protected void onRightActionPressed() {
		if(mRunGroupDetailEntity != null) {
			if(mRunGroupDetailEntity.getRole() == -1 || mRunGroupDetailEntity.getRole() == 3) {
				UItools.showDialogToast(mContext, "请先加入跑团");
			} else {
				Bundle bundle = new Bundle();
				// The whole current entity goes to the settings screen as a Gson JSON string
				// rather than a parcel.
				bundle.putString("intent_rungroup_detail", new Gson().toJson(mRunGroupDetailEntity));
				startActivityForResult(this, RunGroupSettingsActivity.class, ACTIVITY_REQUEST_FOR_SETTINGS, bundle);
			}
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		if(mRunGroupDetailEntity != null) {
			if(mRunGroupDetailEntity.getRole() == -1 || mRunGroupDetailEntity.getRole() == 3) {
				UItools.showDialogToast(mContext, "请先加入跑团");
			} else {
				// position-1 removes the header offset. Indexes below the adapter's activity count
				// open an activity, and the rest are passed unchanged to getEventInfo and open an
				// event for a result.
				if((position-1) < mRunGroupDetailAdapter.getActCount()) {
					RunGroupDetailEntity.ActInfo actEntity = mRunGroupDetailAdapter.getActInfo(position-1);
					Bundle bundle = new Bundle();
					bundle.putLong("intent_rungroup_act_id", actEntity.id);
					startActivity(this, RunGroupActDetailActivity.class, bundle);
				} else {
					RunGroupDetailEntity.EventInfo eventInfo = mRunGroupDetailAdapter.getEventInfo(position-1);
					Bundle bundle = new Bundle();
					bundle.putLong("intent_rungroup_event_id", eventInfo.id);
					startActivityForResult(this, RunGroupEventDetailActivity.class, ACTIVTY_REQUEST, bundle);
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == ACTIVITY_REQUEST_FOR_SETTINGS) {
			// Any return under this code, even a cancel, marks this screen's result OK. An edit or
			// quit refreshes after 500 ms, and a dismissal closes this screen.
			setResult(RESULT_OK);
			if(resultCode == RunGroupSettingsActivity.ACTIVITY_RESULT_EDIT || resultCode == RunGroupSettingsActivity.ACTIVITY_RESULT_QUITE) {
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						ptr.autoRefresh();
					}
				}, 500);
			} else if(resultCode == RunGroupSettingsActivity.ACTIVITY_RESULT_DISMISS) {
				finish();
			}
		} else if(requestCode == ACTIVTY_REQUEST) {
			// Event screens trigger a refresh and pass RESULT_OK upward only when they themselves
			// return RESULT_OK.
			if(resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						ptr.autoRefresh();
					}
				}, 500);
			}
		}
	}
}
