/*
 * Lets the user enter a run by hand for today, yesterday or the day before, then uploads it as a
 * supplementary track. A RadioGroup picks the day and resets every field. Dialogs set the distance
 * in kilometres, the start time in epoch seconds and the duration in seconds, and each pick calls
 * initData to refresh the labels and recompute calories. The publish button walks through the
 * fields in order, reopens the first one not yet confirmed, and checks the pace before sending. A
 * successful upload returns result code 20 to the caller and closes the screen.
 */
package com.neusoft.core.ui.activity.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.request.track.TrackCreateSignRequest;
import com.neusoft.core.http.ex.HttpTrackApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.common.photo.PhotoPickActivity;
import com.neusoft.core.ui.dialog.NeuTimePickDialog;
import com.neusoft.core.ui.dialog.common.NeuNumPickDialog;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.TimeUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.run.CaloriUtil;
import com.neusoft.library.ui.widget.NeuImageView;

/**
 * 补录页面
 */
public class InputRunDataActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener {

	private RadioGroup rgInputData;
	private TextView txtLength, txtStartTime, txtDuration;
	private NeuImageView imgAdd;

	// 公里
	private float length = 0;
	/**
	 * Raised only by the distance dialog's pick; until then, publishing reopens that dialog.
	 */
	private boolean lengthSet = false;
	// 创建部落的时间
	private long clubCreateTime = 0;

	// 第一节:开始时间
	// 前一个小时
	private final long DEFAULT_START_TIME = System.currentTimeMillis() / 1000
			- 60 * 60;
	/**
	 * DEFAULT_START_TIME is computed once per instance in epoch seconds, so it is one hour before
	 * the activity was created, not before the moment it is read.
	 */
	private long startTime = DEFAULT_START_TIME;
	private boolean startTimeSet;

	// 第二节:时长秒
	// 半个小时
	private final long DEFAULT_DURATION_TIME = 1 * 60 * 30;
	/**
	 * Kept in seconds and reset to the 1800-second default whenever the day changes.
	 */
	private long durationTime = DEFAULT_DURATION_TIME;
	private boolean durationTimeSet;

	private String imageUrl = "";
	/**
	 * Serves both as the photo picker's request code and as the result code sent back after a
	 * successful upload, which HistoryRunActivity checks as its own value 20.
	 */
	private final int ACTIVITY_FOR_RESULT_IMAGE = 20;

	// 0:今天 1:已经是昨天 2:前天
	private int rbType = 0;

	// 卡路里
	private int calories;
	// 创建签到跑
	private TrackCreateSignRequest trackCreateRequest = new TrackCreateSignRequest();

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_input_rundata);
	}

	@Override
	protected void initView() {
		rgInputData = (RadioGroup) findViewById(R.id.rg_input_data);
		findViewById(R.id.rel_length).setOnClickListener(this);
		findViewById(R.id.rel_start_time).setOnClickListener(this);
		findViewById(R.id.rel_duration_time).setOnClickListener(this);
		findViewById(R.id.btn_publish).setOnClickListener(this);

		txtLength = (TextView) findViewById(R.id.txt_length);
		txtStartTime = (TextView) findViewById(R.id.txt_start_time);
		txtDuration = (TextView) findViewById(R.id.txt_duration);

		imgAdd = (NeuImageView) findViewById(R.id.img_add);
		
		rgInputData.setOnCheckedChangeListener(this);
		imgAdd.setOnClickListener(this);
		
		initTitle("补录");
		
		// clubCreateTime stays 0 when there are no extras.
		if (getIntent().getExtras() != null) {
			clubCreateTime = getIntent().getExtras().getLong("clubCreateTime",
					0);
		}
	}

	@Override
	protected void initData(Bundle savedInstance) {

		txtStartTime.setText(TimeUtil.getTimeForMin(startTime));
		txtDuration.setText(TimeUtil.timeFormateByMin(durationTime));
		if (length == 0)
			txtLength.setText("0");
		else
			txtLength.setText(length + "");
		// Distance is passed in metres (km × 1000) and duration in whole seconds; for example, 5
		// km over 1800 s passes 5000 and 1800.
		calories = CaloriUtil.getCalories(length * 1000, (int) durationTime);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (id == R.id.rel_length) {
			onPickLength();
		} else if (id == R.id.rel_start_time) {
			onPickStartTime();
		} else if (id == R.id.rel_duration_time) {
			onPickDurationTime();
		} else if (id == R.id.btn_publish) {
			actionPublishBtn();
		} else if (id == R.id.img_add) {
			toAddImg();
		}
	}
	
	private void toAddImg(){
		Intent intent = new Intent(mContext,PhotoPickActivity.class);
		intent.putExtra("photo_crop",false);
		intent.putExtra("photo_max", 1);
		startActivityForResult(intent, ACTIVITY_FOR_RESULT_IMAGE);
	}

	/* (non-Javadoc)
	 * @see android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged(android.widget.RadioGroup, int)
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each day button maps to its number of days back: day before 2, yesterday 1, today 0.
		if (checkedId == R.id.rb_before_day) {
			selectRbInit(2);
		} else if (checkedId == R.id.rb_yesterday) {
			selectRbInit(1);
		} else if (checkedId == R.id.rb_today) {
			selectRbInit(0);
		}
	}
	
	private void selectRbInit(int type) {
		rbType = type;
		length = 0;
		durationTime = DEFAULT_DURATION_TIME;
		// The start defaults to one hour before now, pushed back a further 24 or 48 hours for
		// yesterday or the day before (25 h for type 1, 49 h for type 2).
		if (rbType == 2) {
			startTime = System.currentTimeMillis() / 1000 - 60 * 60 * 49;
		} else if (rbType == 1) {
			startTime = System.currentTimeMillis() / 1000 - 60 * 60 * 25;
		} else {
			startTime = System.currentTimeMillis() / 1000 - 60 * 60;
			// For today, if one hour ago falls before today's first second (shortly after
			// midnight, for example), startTime is set to 0 instead.
			startTime = startTime - DateUtil.getTodayFirstSecond() > 0 ? startTime
					: 0;
		}
		imgAdd.setImageResource(R.drawable.icon_photo_add);
		lengthSet = false;
		startTimeSet = false;
		durationTimeSet = false;
		imageUrl = "";
		// Clearing the flags means each field must be picked again after switching days before
		// publishing succeeds.
		initData(null);
	}

	private void actionPublishBtn() {
		if (length == 0)
			showToast("补录里程不能为0");
		// A zero length both shows the toast and reopens the distance picker. Each later check
		// runs only when the earlier fields are confirmed, so one tap opens at most one dialog.
		if (!lengthSet || length == 0) {
			onPickLength();
		} else {
			if (!startTimeSet) {
				onPickStartTime();
			} else {
				if (durationTime < 60) {
					showToast("补录持续时间不能为0,可能开始时间设置有误");
				}
				// Durations under 60 seconds are treated like an unset duration and reopen the
				// picker.
				if (!durationTimeSet || durationTime < 60) {
					onPickDurationTime();
				} else {
					// 配速小于3min/km
					if (durationTime / length < 180) {
						// Duration divided by length gives seconds per kilometre: 5 km in 600 s
						// gives 120, which is below 180 and refused, while 5 km in 1500 s gives
						// 300 and is sent.
						showToast("您补录跑步记录平均配速过快,超过世界纪录");
					} else {
						isInputDateBeforeClubCreateDate();
						createSignTrack();
					}
				}
			}
		}
	}

	private void createSignTrack() {

		// A flag of 1 marks that a photo was chosen (imageUrl is not empty); the image path itself
		// goes to the API call as a separate argument.
		trackCreateRequest.setFlag(imageUrl.equals("") ? 0 : 1);
		trackCreateRequest.setUserId(AppContext.getInstance().getUserId_2());
		trackCreateRequest.setTimespan(durationTime);
		trackCreateRequest.setStartTime(startTime);
		trackCreateRequest.setCalorie(calories);
		// Converted from kilometres to metres, the same unit used for the calorie estimate.
		trackCreateRequest.setLength(length * 1000);
		trackCreateRequest.setType(1);// 补录跑0：在线跑1：补录跑；
		trackCreateRequest.setRouteId("0");

		HttpTrackApi.getInstance(mContext).createSignTrack(trackCreateRequest,
				imageUrl, new HttpResponeListener<CommonResp>() {

					@Override
					public void responeData(CommonResp t) {
						// Status 0 returns result code 20 to the caller; any other status or a
						// null response leaves the screen open.
						if (t!=null&&t.getStatus() == 0) {
							setResult(ACTIVITY_FOR_RESULT_IMAGE);
							finish();
						}
					}
				});
	}

	private void onPickLength() {
		NeuNumPickDialog numPickDialog = new NeuNumPickDialog(mContext);
		// Decimal entry allows fractional distances such as 5.2 km.
		numPickDialog.showDecimal(true);
		numPickDialog.setNum(length);
		numPickDialog
				.setOnNumPickListener(new NeuNumPickDialog.OnNumPickListener() {

					@Override
					public void onNumPick(float num) {
						// lengthSet is raised only here, so cancelling the dialog keeps publishing
						// blocked on the distance.
						length = num;
						initData(null);
						lengthSet = true;
					}

					@Override
					public void onCancle() {

					}
				});
		numPickDialog.show();
	}

	private void onPickStartTime() {
		NeuTimePickDialog timePickDialog = new NeuTimePickDialog(mContext,
				NeuTimePickDialog.TimePickType.TODAY);
		timePickDialog.setTime(startTime);
		// For today the latest choosable time is now; for the earlier days it is the last second
		// of the start time's day.
		timePickDialog
				.setLimitedTime(rbType == 0 ? System.currentTimeMillis() / 1000
						: DateUtil.getDateLastSecondByCurrentTime(startTime));
		timePickDialog
				.setOnTimePickListener(new NeuTimePickDialog.OnTimePickListener() {

					// The dialog picks a time of today, which is moved back 86400 seconds per day
					// of rbType; for example, with yesterday (1), 08:00 today becomes 08:00
					// yesterday.
					@Override
					public void onTimePick(long time) {
						// 按所选日期回退相应天数
						startTime = time - 60 * 60 * 24 * rbType;
						// If less time than the current duration remains until now (today) or until
						// the end of the start day, the duration is cut to what remains. This keeps
						// the run from ending in the future or on the next day.
						if (rbType == 0) {
							if (System.currentTimeMillis() / 1000 - startTime < durationTime)
								durationTime = System.currentTimeMillis() / 1000
										- startTime;
						} else {
							if (DateUtil
									.getDateLastSecondByCurrentTime(startTime)
									- startTime < durationTime)
								durationTime = DateUtil
										.getDateLastSecondByCurrentTime(startTime)
										- startTime;
						}
						initData(null);
						startTimeSet = true;
					}

					@Override
					public void onCancle() {

					}
				});
		timePickDialog.show();
	}

	private void onPickDurationTime() {
		NeuTimePickDialog timePickDialog = new NeuTimePickDialog(mContext,
				NeuTimePickDialog.TimePickType.DURATION);
		timePickDialog.setTime(durationTime);
		// The longest allowed duration runs from the start until now (today) or until the end of
		// the start day; for example, a start one hour ago today caps it at 3600 s.
		timePickDialog.setLimitedTime((rbType == 0 ? System
				.currentTimeMillis() / 1000 : DateUtil
				.getDateLastSecondByCurrentTime(startTime))
				- startTime);
		timePickDialog
				.setOnTimePickListener(new NeuTimePickDialog.OnTimePickListener() {

					@Override
					public void onTimePick(long time) {
						durationTime = time;
						initData(null);
						durationTimeSet = true;
					}

					@Override
					public void onCancle() {

					}
				});
		timePickDialog.show();
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ACTIVITY_FOR_RESULT_IMAGE) {
			if (data != null) {
				// The picker returns a semicolon-separated list, and only the first entry is kept,
				// matching photo_max of 1.
				imageUrl = data.getStringExtra("photo_result").split(";")[0];
				ImageLoaderUtil.displayImageDefault(
						ImageUrlUtil.spellUrlFromString(imageUrl), imgAdd);
			}
		}
		
	}
	
	// 启动时间 与clubCreateTime
	private void isInputDateBeforeClubCreateDate() {
		// The toast appears only when clubCreateTime is greater than startTime.
		if (clubCreateTime > startTime) {
			showToast("您补录的数据平均配速过快,请修改后再发布");
		}

	}

}
