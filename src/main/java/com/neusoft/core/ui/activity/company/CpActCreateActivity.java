/*
 * Screen that collects a company running event's name, start and stop times, target mileage,
 * poster, team count, creator participation and identity verification into one EventCreateRequest,
 * which is then submitted. initData reads the intent type and presets the request and the
 * participation widgets. The click handlers, picker dialogs and onActivityResult write into that
 * request as the user edits. onCreateEvent validates it and calls createEvent. On success it
 * uploads the chosen poster and calls addAct, which fetches the invite code and opens the
 * join-instructions screen, dismissing the loading indicator shown at submit.
 */
package com.neusoft.core.ui.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.company.CreateCpAct;
import com.neusoft.core.entity.company.GetActCodeEntity;
import com.neusoft.core.entity.request.EventCreateRequest;
import com.neusoft.core.entity.user.AlterHeadResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpCpActApi;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.dialog.common.MileagePickDialog;
import com.neusoft.core.ui.dialog.common.NeuDatePickDialog;
import com.neusoft.core.ui.dialog.common.NeuNumPickDialog;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUploadUtil;
import com.neusoft.core.utils.rungroup.RunGroupUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.widget.NeuRelativeLayout;

import java.text.SimpleDateFormat;

/**
 * 
 * @description 创建企业活动
 * 
 */
public class CpActCreateActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Mapped in initData to request type 2; the team constant below maps to type 3.
	 */
	public static final int CP_ACT_TYPE_SINGLE = 0;   //以个人为单位
	public static final int CP_ACT_TYPE_REPEAT = 1;    //以团队为单位
	
	/**
	 * Intent key read in initData; if it is absent the screen falls back to the individual type.
	 */
	public static final String INTENT_CP_ACT_TYPE = "intent_cp_act_type";
	
	protected EditText edtName;
	
	protected TextView txtStartTime, txtEndTime;
	
	protected TextView txtTarget;  //目标里程
	
	protected ImageView imgActPoster;
	protected LinearLayout linTeamCount;
	protected TextView txtTeamCount;
	
	protected CheckBox cbxExpand;
	protected LinearLayout linMore;
	
	protected NeuRelativeLayout relIncludeMe;  //加入团队
	protected Switch switchSingleInclude;  //创建者是否参加个人活动
	protected TextView txtRepeatInclude;  //加入团队
	protected TextView  txtIdentity;  //活动身份认证
	protected ImageView imgIncludeMeArrowTip;
	protected NeuRelativeLayout relStartTime;
	
	
	protected TextView txtHint;
	
	protected NeuRelativeLayout relTarget;
	
	protected int mType = CP_ACT_TYPE_SINGLE;
	
	protected long mClubId = 0;

	/**
	 * Built once in initData and mutated in place by every picker and result handler until
	 * onCreateEvent submits it.
	 */
	protected EventCreateRequest mEventCreateRequest;
	
	/**
	 * Mirrors the individual-mode switch via onCheckedChanged; onCreateEvent reads it only for the
	 * individual type.
	 */
	protected boolean isInclude = true;
	protected boolean oldIsInclude = isInclude;
	/**
	 * The request codes let onActivityResult tell the poster screen's result from the verification
	 * screen's.
	 */
	private static final int POSTER_ACTIVITY_RESULT_FOR_PHOTE = 15;
	private static final int ACTIVITY_REQUEST_FOR_VERIFY = 16;
	protected  boolean isChangePoster = false;
	
	
	/**
	 * Handed to the verification screen so it can show the current choice, and copied into the
	 * request when that screen returns.
	 */
	protected int mVerify = 0;  //活动认证方式
	protected String mVerifyItem = "";  //活动认证项信息
	
	
	/**
	 * An empty string means no poster was picked; a non-empty path is uploaded after the event is
	 * created and is also passed back to the poster screen.
	 */
	protected String imageUrl = "";//海报图片本地路径
	
	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_cp_act_create);
	}

	@Override
	protected void initView() {
		edtName = (EditText) findViewById(R.id.edt_name);
		
		txtStartTime = (TextView) findViewById(R.id.txt_start_time);
		txtEndTime = (TextView) findViewById(R.id.txt_end_time);
		
		imgActPoster = (ImageView) findViewById(R.id.img_act_poster);
		linTeamCount = (LinearLayout) findViewById(R.id.lin_team_count);
		txtTeamCount = (TextView) findViewById(R.id.txt_team_count);
		
		cbxExpand = (CheckBox) findViewById(R.id.cbx_expand);
		linMore = (LinearLayout) findViewById(R.id.lin_more);
		// Extra options start hidden and are toggled by the rel_show_more row in onClick.
		linMore.setVisibility(View.GONE);
		
		txtTarget = (TextView) findViewById(R.id.txt_target);
		txtIdentity = (TextView) findViewById(R.id.txt_identity);
		
		
		relIncludeMe = (NeuRelativeLayout) findViewById(R.id.rel_include_me);
		switchSingleInclude = (Switch) findViewById(R.id.switch_single_include);
		txtRepeatInclude = (TextView) findViewById(R.id.txt_repeat_include);
		
		imgIncludeMeArrowTip = (ImageView) findViewById(R.id.img_include_me_arrow_tip);
		txtHint = (TextView) findViewById(R.id.txt_hint);
		
		relStartTime = (NeuRelativeLayout) findViewById(R.id.rel_start_time);
		// All these rows route to onClick, which dispatches on the view id.
		relStartTime.setOnClickListener(this);
		findViewById(R.id.rel_end_time).setOnClickListener(this);
		findViewById(R.id.rel_act_poster).setOnClickListener(this);
		findViewById(R.id.rel_team_count).setOnClickListener(this);
		findViewById(R.id.rel_show_more).setOnClickListener(this);
		
		relTarget = (NeuRelativeLayout) findViewById(R.id.rel_target);
		relTarget.setOnClickListener(this);
		findViewById(R.id.rel_identity).setOnClickListener(this);
		
		findViewById(R.id.btn_finish).setOnClickListener(this);
		
		relIncludeMe.setOnClickListener(this);
		switchSingleInclude.setOnCheckedChangeListener(this);
		
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// Times in the request are kept in seconds, as the comparison with
		// currentTimeMillis()/1000 and the *1000 when formatting show.
		mType = getIntent().getIntExtra(INTENT_CP_ACT_TYPE, CP_ACT_TYPE_SINGLE);
		mEventCreateRequest = new EventCreateRequest();
		mEventCreateRequest.clubId = 0;
		mEventCreateRequest.creatorId = UserUtil.getUserId();
		
		if (mType == CP_ACT_TYPE_SINGLE) {
			initTitle("以个人为单位");
			
			linTeamCount.setVisibility(View.GONE);
			
			// In individual mode participation comes from the switch, so the row itself takes no
			// clicks.
			relIncludeMe.setClickable(false);
			switchSingleInclude.setVisibility(View.VISIBLE);
			txtRepeatInclude.setVisibility(View.GONE);
			imgIncludeMeArrowTip.setVisibility(View.GONE);
			
			mEventCreateRequest.type = 2;
		} else {
			initTitle("以团队为单位");
			
			linTeamCount.setVisibility(View.VISIBLE);
			
			relIncludeMe.setClickable(true);
			switchSingleInclude.setVisibility(View.GONE);
			txtRepeatInclude.setVisibility(View.VISIBLE);
			imgIncludeMeArrowTip.setVisibility(View.VISIBLE);
			
			mEventCreateRequest.type = 3;
			// Team mode defaults to three teams with the creator in team 1; teamIndex is a string
			// that later code parses as an integer.
			mEventCreateRequest.teams = 3;
			mEventCreateRequest.teamIndex = "1";
		}
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		int id = v.getId();
		// Both time rows share one picker, keyed by the clicked id to decide which field it fills.
		if (id == R.id.rel_start_time || id == R.id.rel_end_time) {
			onTimePick(id);
		} else if (id == R.id.rel_act_poster) {
			selectActPoster();
			
		} else if (id == R.id.rel_team_count) {
			onPickTeamCount();
		} else if (id == R.id.rel_show_more) {
			// Flips the checkbox first, then reads its new state to show or hide the extra
			// section.
			cbxExpand.setChecked(!cbxExpand.isChecked());
			linMore.setVisibility(cbxExpand.isChecked() ? View.VISIBLE : View.GONE);
			
		} else if (id == R.id.rel_target) {
			onTargetKmPickAction();
			
		} else if (id == R.id.rel_identity) {
			Bundle mBundle = new Bundle();
			mBundle.putInt("approve", mVerify);
			mBundle.putString("approve_info", mVerifyItem); //需要赋值上个页面的认证选择
			this.startActivityForResult(this, CpActIDVerifyActivity.class, ACTIVITY_REQUEST_FOR_VERIFY, mBundle);

		} else if (id == R.id.rel_include_me) {
			onPickJoinTeamCount();
			
		} else if (id == R.id.btn_finish) {
			onCreateEvent();
			
		}
	}

	
	//选择企业活动海报
	private void selectActPoster() {
		Bundle mBundle = new Bundle();
		mBundle.putString("txt_name", edtName.getText().toString());  //活动名称
		mBundle.putString("image_url", imageUrl); //海报图片路径
		String txtTimeStr = "";
		// Builds the date range only when both time labels are filled, so the request times it
		// formats are set; seconds are multiplied by 1000 to milliseconds for SimpleDateFormat.
		if(!TextUtils.isEmpty(txtStartTime.getText().toString().trim()) && !TextUtils.isEmpty(txtEndTime.getText().toString().trim())){
			SimpleDateFormat sdf = new SimpleDateFormat("MM月dd日");
			txtTimeStr = sdf.format(mEventCreateRequest.startTime*1000)+"-"+sdf.format(mEventCreateRequest.stopTime*1000);
		}
		mBundle.putString("txt_time", txtTimeStr);
		this.startActivityForResult(this, CpActPosterActivity.class, POSTER_ACTIVITY_RESULT_FOR_PHOTE, mBundle);
		
	}
	
	/**
	 * 选择公里数
	 */
	private void onTargetKmPickAction() {
		MileagePickDialog mileageDialog = new MileagePickDialog(this);
		mileageDialog.setTitle("目标里程");
		mileageDialog.setNumRank(300, 1);

		// targetMiles is in metres; integer division makes anything under 1000 show as 1, for
		// example the initial 0 gives 1 and 5000 gives 5.0.
		mileageDialog.setNum(mEventCreateRequest.targetMiles/1000 < 1 ? 1 : (float)mEventCreateRequest.targetMiles/1000);
		mileageDialog.setOnNumPickListener(new MileagePickDialog.OnNumPickListener() {

			@Override
			public void onNumPick(float num) {
				// The cast binds before the multiplication, so a pick of 5.7 is stored as 5000 and
				// shown as "5 km".
				mEventCreateRequest.targetMiles = (int)num * 1000;
				txtTarget.setText((int)num + " km");
			}

			@Override
			public void onCancle() {

			}
		});
		mileageDialog.show();
	}
	
	/**
	 * 时间选择
	 * @param id
	 */
	private void onTimePick(final int id) {
		
		final NeuDatePickDialog datePickDialog = new NeuDatePickDialog(this);
		// Reopening a picker starts from the stored time; with nothing stored it starts at the
		// current time in seconds.
		if (id == R.id.rel_start_time && mEventCreateRequest.startTime != 0) {
			datePickDialog.setTime(mEventCreateRequest.startTime);
		} else if (id == R.id.rel_end_time && mEventCreateRequest.stopTime != 0) {
			datePickDialog.setTime(mEventCreateRequest.stopTime);
		} else {
			datePickDialog.setTime(System.currentTimeMillis()/1000);
		}
		
		datePickDialog.setOnDatePickerListener(new NeuDatePickDialog.OnDatePickerListener() {
			
			@Override
			public void onDatePick(int year, int month, int day, int hour, int mins) {
				
				String timeShow = DateUtil.getDateFormated(year, month, day, hour, mins);
				long time = DateUtil.getDateTime(year, month, day, hour, mins);
				
				if (id == R.id.rel_start_time) {
					txtStartTime.setText(timeShow);
					mEventCreateRequest.startTime = time;
				} else if (id == R.id.rel_end_time) {
					txtEndTime.setText(timeShow);
					mEventCreateRequest.stopTime = time;
				}
				
				// Both callbacks dismiss the dialog explicitly.
				datePickDialog.dismiss();
			}
			
			@Override
			public void onCancle() {
				datePickDialog.dismiss();
			}
		});
		
		datePickDialog.show();
		
	}
	
	private void onPickTeamCount() {
		NeuNumPickDialog numPickDialog = new NeuNumPickDialog(this);
		// Passes 99 and 2 as the rank bounds for the team count.
		numPickDialog.setNumRank(99, 2);
		numPickDialog.setNum(mEventCreateRequest.teams);
		numPickDialog.setOnNumPickListener(new NeuNumPickDialog.OnNumPickListener() {
			
			@Override
			public void onNumPick(float num) {
				mEventCreateRequest.teams = (int) num;
				txtTeamCount.setText(String.valueOf((int)num));
				// Keeps the creator's team inside the new count; for example, with five teams and
				// the creator in team 4, picking 3 moves the creator to team 3 and relabels the
				// row "第3队".
				if (mEventCreateRequest.teamIndex != null && Integer.parseInt(mEventCreateRequest.teamIndex) > (int) num) {
					mEventCreateRequest.teamIndex = String.valueOf((int) num);
					txtRepeatInclude.setText("第" + String.valueOf((int)num) + "队");
				}
			}
			
			@Override
			public void onCancle() {
			
			}
		});
		numPickDialog.show();
	}
	
	private void onPickJoinTeamCount() {
		NeuNumPickDialog numPickDialog = new NeuNumPickDialog(this);
		// The lower bound 0 stands for "not joining"; the upper bound is the current team count.
		numPickDialog.setNumRank(mEventCreateRequest.teams, 0);
		// A null teamIndex is treated as 0, not joining.
		numPickDialog.setNum(Integer.parseInt(mEventCreateRequest.teamIndex != null ? mEventCreateRequest.teamIndex : "0"));
		numPickDialog.setOnNumPickListener(new NeuNumPickDialog.OnNumPickListener() {
			
			@Override
			public void onNumPick(float num) {
				mEventCreateRequest.teamIndex = String.valueOf((int)num);
				// 0 marks the creator as not joining; any other number joins that team and puts
				// the creator's id in members. onCreateEvent recomputes isCreatorJoin again at
				// submit time.
				if(num == 0){
					txtRepeatInclude.setText("不参加");
					mEventCreateRequest.isCreatorJoin = 0;
				}else {
					txtRepeatInclude.setText("第" + String.valueOf((int)num) + "队");
					mEventCreateRequest.isCreatorJoin = 1;
					mEventCreateRequest.members = String.valueOf(UserUtil.getUserId());
				}
			}
			
			@Override
			public void onCancle() {
				               
			}
		});
		numPickDialog.show();
	}
	
	
	
	/**
	 * 创建活动入口
	 */
	protected void onCreateEvent() {
		final String name = edtName.getText().toString();
		// Checks run in order and stop at the first failure: name present, start set, stop set,
		// start not in the past, start not after stop. Equal start and stop times pass.
		if (TextUtils.isEmpty(name)) {
			showToast(AppUtil.isEcnu()?"请输入院系活动名":"请输入企业活动名");
		} else {
			mEventCreateRequest.name = name;
			if (mEventCreateRequest.startTime == 0) {
				showToast("请设置开始时间");
			} else if (mEventCreateRequest.stopTime == 0) {
				showToast("请设置结束时间");
			} else {
				
				long currTime = System.currentTimeMillis()/1000;
				
				if (currTime > mEventCreateRequest.startTime) {
					showToast("开始时间已经过期，请重新设置");
					
				} else if (mEventCreateRequest.startTime > mEventCreateRequest.stopTime) {
					showToast("结束时间应晚于开始时间");
					
				} else {
					
					// Creator participation is recomputed at submit: individual mode uses the
					// switch state, team mode uses whether teamIndex is "0".
					if (mType == CP_ACT_TYPE_SINGLE) {
						if (isInclude) {
							mEventCreateRequest.members = String.valueOf(UserUtil.getUserId());
							mEventCreateRequest.isCreatorJoin = 1;
						} else {
							mEventCreateRequest.isCreatorJoin = 0;
						}
					}
					if(mType == CP_ACT_TYPE_REPEAT){
						// In team mode teamIndex starts at "1" in initData and is only ever
						// replaced with a number, so it is not null here.
						if(!mEventCreateRequest.teamIndex.equals("0")){
							mEventCreateRequest.isCreatorJoin = 1;
							mEventCreateRequest.members = String.valueOf(UserUtil.getUserId());
						}else{
							mEventCreateRequest.isCreatorJoin = 0;
						}
					}
					
					HttpRunGroupApi.createEvent(mEventCreateRequest, new HttpRequestListener<CreateCpAct>(CreateCpAct.class) {

						@Override
						public void onStart() {
							super.onStart();
							// The loading indicator shown here is dismissed in addAct's response
							// handler.
							showLoading(mContext);
						}

						@Override
						public void onResponse(final CreateCpAct response) {
							
							// Status 0 means created, 2 means a duplicate name, and anything else
							// is reported as a general failure.
							if (response.status == 0) {
								showToast(AppUtil.isEcnu()?"创建院系活动成功":"创建企业活动成功");
								
								// The poster upload runs alongside addAct; its result only
								// triggers a toast and does not hold up the navigation.
								if(!imageUrl.equals("")){
									//上传活动背景图片
									ImageUploadUtil.uploadCpActBgImage(mContext, response.getActivityId(), imageUrl, new HttpResponeListener<AlterHeadResp>() {

										@Override
										public void responeData(AlterHeadResp t) {
											if(t!=null && t.getStatus() == 0){
												showToast("海报上传成功");
											}
										}
									});
								}
								
								addAct(response.getActivityId());
							} else if (response.status == 2) {
								showToast((AppUtil.isEcnu() ? "院系" : "企业") + "活动名称重复，请重新设置");

							} else {
								showToast((AppUtil.isEcnu() ? "院系" : "企业") + "活动创建失败，请稍后再试");
							}
						}
					});
				}
				
			}
		}
		
	}
	
	/**
	 * Fetches the invite code and intro image for the new activity. On status 0 it opens
	 * HowJoinCpActActivity with the name read again from the edit field and is_create set to true.
	 * A null response or another status only dismisses the loading indicator.
	 */
	private void addAct(long actId) {
		HttpCpActApi.getAddEnterpriseActW(actId, new HttpRequestListener<GetActCodeEntity>(GetActCodeEntity.class) {

			@Override
			public void onResponse(final GetActCodeEntity response) {
				dismissLoading();
				
				if (response != null) {
					if (response.getStatus() == 0) {
						Bundle mBundle = new Bundle();
						mBundle.putString("cp_act_name", edtName.getText().toString()); //活动名称
						mBundle.putLong("invited_code", response.getInvitedCode()); //参加活动的邀请码
						mBundle.putString("joinIntroImgUrl", response.getJoinIntroImgUrl()); //参加活动的说明图片
						mBundle.putBoolean("is_create", true); //是否创建
						startActivity(CpActCreateActivity.this, HowJoinCpActActivity.class, mBundle);
					} 
				} 
				
			}
		});
	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Poster results count only with RESULT_OK. Null data restores the default poster drawable
		// but leaves imageUrl as it was.
		if(requestCode == POSTER_ACTIVITY_RESULT_FOR_PHOTE && resultCode==RESULT_OK){
			isChangePoster = true;
			if(data != null){
				imageUrl = data.getStringExtra("img_url");
				ImageLoaderUtil.displayImage("file://" + imageUrl, imgActPoster);
			}else{
				imgActPoster.setImageResource(R.drawable.icon_cp_act_poster);
			}
		}else if(requestCode == ACTIVITY_REQUEST_FOR_VERIFY && data != null){
			mVerify = data.getIntExtra("approve", 0);
			mVerifyItem = data.getStringExtra("approve_info");
			txtIdentity.setText(RunGroupUtil.getVerifyDisPlay(mVerify, mVerifyItem));  //设置显示
			mEventCreateRequest.verify = mVerify;
			mEventCreateRequest.verifyItem = mVerifyItem;
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only records the state; onCreateEvent turns it into isCreatorJoin and members when the
		// event is submitted.
		isInclude = isChecked;
	}

}
