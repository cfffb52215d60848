/*
 * Shows a user's lifetime totals and personal bests for 5 km, 10 km, half marathon, marathon and
 * longest run. requestData zips two requests on the io scheduler and copies mileage, days and
 * cities from the summary into the best-results entity. That entity reaches observer on the main
 * thread, which fills the views and stores it. A row becomes clickable only when its record is
 * non-zero, and clicking it opens run details only for the signed-in user. Between onResume and
 * onPause a screenshot detector logs an analytics event while the window has focus.
 */
package com.neusoft.core.ui.activity.history;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.history.PerMostEntity;
import com.neusoft.core.entity.history.UserLifeSummaryEntity;
import com.neusoft.core.entity.run.ShareIntentEntity;
import com.neusoft.core.http.Network;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.activity.run.RunInfoShowActivity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.common.StatusBarUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.permission.detector.RxScreenshotDetector;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.core.utils.run.RunUIUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.widget.NeuRelativeLayout;
import com.neusoft.run.ui.activity.runinfo.NRunInfoActivity;
import com.umeng.analytics.MobclickAgent;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.observers.Subscribers;
import rx.schedulers.Schedulers;

public class NUserBestGradeActivity extends BaseActivity {
	private TextView txtAllMileage;// 历史运动总里程
	private TextView txtAllDays;// 跑步天数
	private TextView txtAllCitys;// 跑过的城市

	private ImageView imgHead;// 头像
	private TextView txtName;	// 昵称

	private NeuRelativeLayout rl_5km, rl_10km, rl_21km, rl_42km, rl_max;// 5，10，21，42，最长

	private CheckBox check_5km, check_10km, check_21km, check_42km, check_max;	// 目标达成

	private TextView txt_5km_date, txt_10km_date, txt_21km_date, txt_42km_date,
			txt_max_date;// 日期
	private TextView txt_5km_timelength, txt_10km_timelength, txt_21km_timelength,
			txt_42km_timelength, txt_max_timelength;// 时长
	/**
	 * Defaults to the signed-in user; initData overwrites it with the "intent_user_id" extra.
	 */
	private long mUserId = UserUtil.getUserId();
	/**
	 * Stays null until onNext; rows are clickable only after that, which is what lets onClick read
	 * it without a null check.
	 */
	private PerMostEntity entity;
	/**
	 * Holds the zipped request, ended in onDestroy.
	 */
	private Subscription subscription;
	/**
	 * Replaced on every onResume and unsubscribed in the matching onPause.
	 */
	private Subscription screenShotSubscription;
	private String headUrl;
	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		StatusBarUtil.setImgTransparent(this);
		setContentView(R.layout.activity_n_user_bestgrade);
	}

	@Override
	protected void initView() {
		findViewById(R.id.img_back).setOnClickListener(this);
		txtAllMileage = (TextView) findViewById(R.id.txt_all_mileage);
		txtAllDays = (TextView) findViewById(R.id.txt_all_days);
		txtAllCitys = (TextView) findViewById(R.id.txt_all_citys);

		imgHead = (ImageView) findViewById(R.id.img_head);
		txtName = (TextView) findViewById(R.id.txt_name);

		rl_5km = (NeuRelativeLayout) findViewById(R.id.rl_5km);
		rl_10km = (NeuRelativeLayout) findViewById(R.id.rl_10km);
		rl_21km = (NeuRelativeLayout) findViewById(R.id.rl_21km);
		rl_42km = (NeuRelativeLayout) findViewById(R.id.rl_42km);
		rl_max = (NeuRelativeLayout) findViewById(R.id.rl_max);

		check_5km = (CheckBox) findViewById(R.id.check_5km);
		check_10km = (CheckBox) findViewById(R.id.check_10km);
		check_21km = (CheckBox) findViewById(R.id.check_21km);
		check_42km = (CheckBox) findViewById(R.id.check_42km);
		check_max = (CheckBox) findViewById(R.id.check_max);

		txt_5km_date = (TextView) findViewById(R.id.txt_5km_date);
		txt_10km_date = (TextView) findViewById(R.id.txt_10km_date);
		txt_21km_date = (TextView) findViewById(R.id.txt_21km_date);
		txt_42km_date = (TextView) findViewById(R.id.txt_42km_date);
		txt_max_date = (TextView) findViewById(R.id.txt_max_date);

		txt_5km_timelength = (TextView) findViewById(R.id.txt_5km_timelength);
		txt_10km_timelength = (TextView) findViewById(R.id.txt_10km_timelength);
		txt_21km_timelength = (TextView) findViewById(R.id.txt_21km_timelength);
		txt_42km_timelength = (TextView) findViewById(R.id.txt_42km_timelength);
		txt_max_timelength = (TextView) findViewById(R.id.txt_max_timelength);


		rl_5km.setOnClickListener(this);
		// Android's setOnClickListener makes a view clickable, so each row is made unclickable
		// again until data shows it has a record.
		rl_5km.setClickable(false);
		rl_10km.setOnClickListener(this);
		rl_10km.setClickable(false);
		rl_21km.setOnClickListener(this);
		rl_21km.setClickable(false);
		rl_42km.setOnClickListener(this);
		rl_42km.setClickable(false);
		rl_max.setOnClickListener(this);
		rl_max.setClickable(false);
		imgHead.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// When viewing another user, name and avatar version come from the intent extras, with
		// version 0 if absent; for the signed-in user they come from the local profile.
		mUserId = getIntent().getLongExtra("intent_user_id",UserUtil.getUserId());
		if (mUserId != UserUtil.getUserId()){
			txtName.setText(getIntent().getStringExtra("intent_user_name"));
			headUrl = ImageUrlUtil.getUserHeadThumbnailUrl(mUserId,getIntent().getIntExtra("intent_user_res_version",0));
		}else {
			txtName.setText(UserUtil.getUserNickName());
			headUrl = ImageUrlUtil.getUserHeadThumbnailUrl(mUserId,UserUtil.getUserImgVersion());
		}
		ImageLoaderUtil.displayHeadDefault(headUrl, "", imgHead);
		requestData();
	}


	private void requestData() {
		// zip emits only once both requests have produced a result; if either fails,
		// observer.onError receives it and the views keep their layout defaults.
		subscription = Observable
				.zip(Network.getHttpUserBestGradeApi()
								.getUserLifeSummary(URLConst.APPID, mUserId),
						Network.getHttpUserBestGradeApi().getPerMost(
								URLConst.APPID, mUserId),
						new Func2<UserLifeSummaryEntity, PerMostEntity, PerMostEntity>() {

							public PerMostEntity call(
									UserLifeSummaryEntity summaryEntity,
									PerMostEntity perMostEntity) {
								// The combiner writes the summary's totals into the best-results
								// object and returns it, so observer handles a single object.
								perMostEntity.setMileage(summaryEntity
										.getMileage());
								perMostEntity.setDays(summaryEntity.getDays());
								perMostEntity.setCitys(summaryEntity
										.getCitys());
								return perMostEntity;
							}
						}).subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(observer);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.img_back:// 返回
			finish();
			break;
		case R.id.rl_5km:// 5km
			MobclickAgent.onEvent(this, MobclickAgentConst.PB_5K);
			// The 5 km row passes its route id, data version, length, best time and start time.
			toNRunInfo(entity.getMost5RouteId(),entity.getMost5DataVersion(),entity.getMost5Length(),entity.getMost5(),entity.getMost5StartTime());
			break;
		case R.id.rl_10km:// 10km
			MobclickAgent.onEvent(this, MobclickAgentConst.PB_10K);
			toNRunInfo(entity.getMost10RouteId(),entity.getMost10DataVersion(),entity.getMost10Length(),entity.getMost10(),entity.getMost10StartTime());
			break;
		case R.id.rl_21km:// 半程马拉松
			MobclickAgent.onEvent(this, MobclickAgentConst.PB_Half);
			toNRunInfo(entity.getMost50RouteId(),entity.getMost50DataVersion(),entity.getMost50Length(),entity.getMost50(),entity.getMost50StartTime());
			break;
		case R.id.rl_42km:// 全程马拉松
			MobclickAgent.onEvent(this, MobclickAgentConst.PB_Marathon);
			toNRunInfo(entity.getMost100RouteId(),entity.getMost100DataVersion(),entity.getMost100Length(),entity.getMost100(),entity.getMost100StartTime());
			break;
		case R.id.rl_max:// 最长距离
			MobclickAgent.onEvent(this, MobclickAgentConst.PB_Max);
			// For the longest run, the distance is passed as length and the far time span as the
			// time.
			toNRunInfo(entity.getFarRouteId(),entity.getFarDataVersion(),entity.getFarthest(),entity.getFarTimeSpan(),entity.getFarStartTime());
			break;
		case R.id.img_head:
			// Only another user's avatar opens their zone; tapping one's own avatar does nothing.
			if (mUserId != UserUtil.getUserId()){
				Intent intent = new Intent(this, GzoneActivity.class);
				intent.putExtra("user_id", mUserId);
				startActivity(intent);
			}
			break;
		}
	}

	private void toNRunInfo(String routeId, int version,
							double length,
							double timespan,
							double startTime
	) {
		// Details open only for the signed-in user's own records; for other users a row click logs
		// the event and goes nowhere.
		if (mUserId == UserUtil.getUserId()){
			// Data versions 5 and 6 open NRunInfoActivity with the route id as text; any other
			// version opens RunInfoShowActivity, where routeId must be numeric because
			// Long.parseLong throws otherwise.
			if (version == 5 || version == 6){
				Bundle bundle = new Bundle();
				bundle.putInt("version",version);
				bundle.putString("intent_route_id",routeId);
				bundle.putLong("intent_user_id",UserUtil.getUserId());
				startActivity(this, NRunInfoActivity.class,bundle);
			}else {
				Bundle bundle = new Bundle();
				bundle.putLong("routeId", Long.parseLong(routeId));
				bundle.putLong("userId", UserUtil.getUserId());
				// Builds the entity RunInfoShowActivity receives from the nickname, length, time
				// span and the start time truncated to a long.
				ShareIntentEntity entity = RunUIUtil.initEntity(0,
						UserUtil.getUserNickName(), length, timespan,
						(long) startTime, routeId, "");
				bundle.putSerializable("entity",
						entity);
				startActivity(this,
						RunInfoShowActivity.class,bundle);
			}
		}

	}

	/**
	 * 回调
	 */
	Observer<PerMostEntity> observer = new Observer<PerMostEntity>() {

		public void onCompleted() {

		}

		public void onError(Throwable throwable) {
			// 请求失败时不做处理
		}

		public void onNext(PerMostEntity perMostEntity) {
			entity = perMostEntity;
			txtAllMileage.setText(RunDataFormatUtil
					.getLengthFormate(perMostEntity.getMileage()));
			txtAllDays.setText(perMostEntity.getDays() + "");
			txtAllCitys.setText(perMostEntity.getCitys() + "");

			// A zero best time means no record: the row stays unclickable, the checkbox unchecked
			// and the date and time texts untouched. Otherwise the start time, cast to long, is
			// formatted as a date, and the best time, cast to int, is formatted as a time.
			if (perMostEntity.getMost5() != 0) {
				rl_5km.setClickable(true);
				check_5km.setChecked(true);
				txt_5km_date
						.setText(DateUtil.formatDate(
								(long) perMostEntity.getMost5StartTime(),
								"yyyy年MM月dd日"));
				txt_5km_timelength.setText(RunDataFormatUtil.getTimeFormater(
						(int) perMostEntity.getMost5(), true));
			}

			if (perMostEntity.getMost10() != 0) {
				rl_10km.setClickable(true);
				check_10km.setChecked(true);
				txt_10km_date
						.setText(DateUtil.formatDate(
								(long) perMostEntity.getMost10StartTime(),
								"yyyy年MM月dd日"));
				txt_10km_timelength.setText(RunDataFormatUtil.getTimeFormater(
						(int) perMostEntity.getMost10(), true));
			}
			if (perMostEntity.getMost50() != 0) {
				rl_21km.setClickable(true);
				check_21km.setChecked(true);
				txt_21km_date
						.setText(DateUtil.formatDate(
								(long) perMostEntity.getMost50StartTime(),
								"yyyy年MM月dd日"));
				txt_21km_timelength.setText(RunDataFormatUtil.getTimeFormater(
						(int) perMostEntity.getMost50(), true));
			}
			if (perMostEntity.getMost100() != 0) {
				rl_42km.setClickable(true);
				check_42km.setChecked(true);
				txt_42km_date
						.setText(DateUtil.formatDate(
								(long) perMostEntity.getMost100StartTime(),
								"yyyy年MM月dd日"));
				txt_42km_timelength.setText(RunDataFormatUtil.getTimeFormater(
						(int) perMostEntity.getMost100(), true));
			}
			// The longest-run row shows a distance with "km" appended where the other rows show a
			// time.
			if (perMostEntity.getFarthest() != 0) {
				rl_max.setClickable(true);
				check_max.setChecked(true);
				txt_max_date
						.setText(DateUtil.formatDate(
								(long) perMostEntity.getFarStartTime(),
								"yyyy年MM月dd日"));
				txt_max_timelength.setText(RunDataFormatUtil
						.getLengthFormate(perMostEntity.getFarthest()) + "km");
			}
		}
	};


	/**
	 * Guards against a request that was never started or has already ended.
	 */
	private void unsubscribe() {
		if (subscription != null && !subscription.isUnsubscribed()) {
			subscription.unsubscribe();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unsubscribe();
	}

	/**
	 * One subscriber is kept for the activity's life; each resume wraps it anew with
	 * Subscribers.from.
	 */
	Subscriber mScreenShotSubscriber = new Subscriber<String>() {
		@Override
		public void onCompleted() {

		}

		@Override
		public void onError(Throwable throwable) {
			throwable.printStackTrace();
		}

		@Override
		public void onNext(String s) {
			// Screenshots taken while another window has focus are not counted; the flag starts as
			// true.
			if (isWindowFocus) {
				MobclickAgent.onEvent(mContext, MobclickAgentConst.PB_Screenshot);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// A new detector subscription is made on each resume and ended on pause; each one passes
		// its screenshots on to the same subscriber.
		screenShotSubscription = RxScreenshotDetector.start(getApplicationContext())
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(Subscribers.from(mScreenShotSubscriber));
		MobclickAgent.onPageStart(MobclickAgentConst.PersonalBest);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// onResume always runs before onPause, so this subscription is set here.
		screenShotSubscription.unsubscribe();
		MobclickAgent.onPageEnd(MobclickAgentConst.PersonalBest);
		MobclickAgent.onPause(this);
	}
	/**
	 * Kept current by onWindowFocusChanged and read by the screenshot subscriber.
	 */
	private boolean isWindowFocus = true;
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		isWindowFocus = hasFocus;
	}
}
