/*
 * Shows a swipeable five-page summary of this week's running next to last week's: distance with a
 * progress ring, pace, climb, run count and calories. The constructor builds the pages and then
 * starts a week-info HTTP request at once. When a response arrives with status 0, it is cached and
 * refreshUI fills each pair of views. In refreshUI, the current-week distance, time, count and
 * calories also add the routes returned by queryAllRouteWithNoUpload. Every figure counts up from
 * zero over one second, and tapping the distance block opens the run history screen.
 */
package com.neusoft.core.ui.fragment.home;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.db.dao.RouteInfo;
import com.neusoft.core.entity.request.home.HomeWeekInfoResp;
import com.neusoft.core.entity.request.run.RouteInfoRequest;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpHomeApi;
import com.neusoft.core.ui.activity.history.NHistoryRunActivity;
import com.neusoft.core.ui.adapter.common.ViewPagerAdapter;
import com.neusoft.core.ui.view.widget.CircleProgressBar;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.home.HomeUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.view.IndicatorView;

import java.util.ArrayList;
import java.util.List;

public class HomeWeekInfoView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private ViewPagerAdapter mViewPagerAdapter;
	private ViewPager vpWeekInfo;
	private IndicatorView mIndi;

	protected CircleProgressBar cpbWeek;
	protected TextView txtWeekKm;
	protected TextView txtWeekTarget;

	/**
	 * Views ending in Pre are filled from last week's data (lswk); their unsuffixed partners are
	 * filled from this week's data (tswk).
	 */
	protected CircleProgressBar cpbWeekPre;
	protected TextView txtWeekKmPre;
	protected TextView txtWeekTargetPre;

	protected TextView txtWeekPace;
	protected TextView txtWeekPacePre;

	protected TextView txtAlt;
	protected TextView txtAltPre;

	protected TextView txtRuncount;
	protected TextView txtRuncountPre;

	protected TextView txtCalorie;
	protected TextView txtCaloriePre;

	public HomeWeekInfoView(Context context) {
		this(context, null);
	}

	/**
	 * loadData runs inside the constructor, so a network request is made for every instance,
	 * including one inflated from XML.
	 */
	public  HomeWeekInfoView (Context context, AttributeSet attrs){
		super(context, attrs);
		initView();
		loadData ();
	}

	protected void initView () {
		LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_run_week, this,true);
		vpWeekInfo = (ViewPager) findViewById(R.id.vp_week_info);

		// A vertical gradient running from y=0 to y=90 in text-paint coordinates; with CLAMP,
		// anything below 90 keeps the second colour. The one Shader instance is shared by every
		// paint that gets it.
		Shader shader = new LinearGradient(0, 0, 0, 90, getResources().getColor(
				R.color.orange_FFAA00), getResources().getColor(R.color.orange_FF6600),
				Shader.TileMode.CLAMP);


		// The page views are inflated without a parent; they are attached to the pager only
		// through the adapter below.
		View viewKm = LayoutInflater.from(getContext()).inflate(R.layout.view_home_weekinfo_km,null);
		viewKm.findViewById(R.id.linear_week_mileage).setOnClickListener(this);
		cpbWeek = (CircleProgressBar) viewKm.findViewById(R.id.cpb_week);
		txtWeekKm = (TextView) viewKm.findViewById(R.id.txt_week_km);
		txtWeekTarget = (TextView) viewKm.findViewById(R.id.txt_week_target);

		cpbWeekPre = (CircleProgressBar) viewKm.findViewById(R.id.cpb_week_pre);
		txtWeekKmPre = (TextView) viewKm.findViewById(R.id.txt_week_km_pre);
		txtWeekTargetPre = (TextView) viewKm.findViewById(R.id.txt_week_target_pre);

		// The typeface is loaded from assets once and reused for all the number views.
		Typeface typeFaceSimple = Typeface.createFromAsset(getContext().getAssets(), "fonts/home_number.otf");
		txtWeekKm.setTypeface(typeFaceSimple);
		txtWeekKmPre.setTypeface(typeFaceSimple);

		View viewPace = LayoutInflater.from(getContext()).inflate(R.layout.view_home_weekinfo_pace,null);
		txtWeekPace = (TextView) viewPace.findViewById(R.id.txt_week_pace);
		txtWeekPacePre = (TextView) viewPace.findViewById(R.id.txt_week_pace_pre);
		txtWeekPace.getPaint().setShader(shader);
		txtWeekPacePre.getPaint().setShader(shader);

		View viewAlt = LayoutInflater.from(getContext()).inflate(R.layout.view_home_weekinfo_altitude,null);
		txtAlt = (TextView) viewAlt.findViewById(R.id.txt_alt);
		txtAltPre = (TextView) viewAlt.findViewById(R.id.txt_alt_pre);
		txtAlt.getPaint().setShader(shader);
		txtAltPre.getPaint().setShader(shader);
		txtAlt.setTypeface(typeFaceSimple);
		txtAltPre.setTypeface(typeFaceSimple);

		View viewRunCount = LayoutInflater.from(getContext()).inflate(R.layout.view_home_weekinfo_runcount,null);
		txtRuncount = (TextView) viewRunCount.findViewById(R.id.txt_runcount);
		txtRuncountPre = (TextView) viewRunCount.findViewById(R.id.txt_runcount_pre);
		txtRuncount.getPaint().setShader(shader);
		txtRuncountPre.getPaint().setShader(shader);
		txtRuncount.setTypeface(typeFaceSimple);
		txtRuncountPre.setTypeface(typeFaceSimple);

		View viewCalorie = LayoutInflater.from(getContext()).inflate(R.layout.view_home_weekinfo_calorie,null);
		txtCalorie = (TextView) viewCalorie.findViewById(R.id.txt_calorie);
		txtCaloriePre = (TextView) viewCalorie.findViewById(R.id.txt_calorie_pre);
		txtCalorie.getPaint().setShader(shader);
		txtCaloriePre.getPaint().setShader(shader);
		txtCalorie.setTypeface(typeFaceSimple);
		txtCaloriePre.setTypeface(typeFaceSimple);

		// The order of this list is the page order, and onPageSelected passes the same index to
		// the indicator.
		List<View> views = new ArrayList<>();
		views.add(viewKm);
		views.add (viewPace);
		views.add (viewAlt);
		views.add(viewRunCount);
		views.add(viewCalorie);


		mViewPagerAdapter = new ViewPagerAdapter(views);
		vpWeekInfo.setAdapter(mViewPagerAdapter);
		vpWeekInfo.setOnPageChangeListener(this);
		mIndi = (IndicatorView) findViewById(R.id.ind_week);
	}

	public void loadData () {
		// The view is updated only for a non-null response with status 0; in any other case it
		// keeps the values from its layout. The cache is written before the UI is filled.
		HttpHomeApi.getWeekRunInfo(new HttpRequestListener<HomeWeekInfoResp>(HomeWeekInfoResp.class) {
			@Override
			public void onResponse(HomeWeekInfoResp weekResp) {
				if (weekResp != null){
					if (weekResp.status == 0) {
						HomeUtil.saveHomeWeekInFoCache(weekResp);
						refreshUI(weekResp);
					}
				}
			}
		});
	}

	private void refreshUI (HomeWeekInfoResp weekResp) {
		// The (int) cast drops any fractional part of trunAim before it is saved.
		UserUtil.saveNextWeekTarget ((int) weekResp.trunAim);

		// Any exception, such as one from parsing a stored route, stops the remaining updates;
		// animations already started keep running.
		try {
			double todayMilege = 0;
			long todayTime = 0;
			int todayCount = 0;
			int todayCalori = 0;
			// Each stored route is parsed from JSON, and its length, timespan and calories are
			// summed, with one added to the run count per record.
			List<RouteInfo> mRunCache = AppContext.getDaoSession().getRouteInfoDao().queryAllRouteWithNoUpload();
			if (mRunCache != null) {
				for (RouteInfo cache : mRunCache) {
					RouteInfoRequest info = new Gson().fromJson(cache.
							getRouteInfo(), RouteInfoRequest.class);
					todayMilege += info.getLength();
					todayTime += info.getTimespan();
					todayCount++;
					todayCalori += info.getCalorie();
				}
			}

			// Lengths are divided by 1000 for display; for example, 12000 from the server plus
			// 3000 locally shows as 15.00.
			setNumberAnimFloat (txtWeekKm, weekResp.tswk.sumLength / 1000.0 + todayMilege / 1000);
			setNumberAnimFloat (txtWeekKmPre, weekResp.lswk.sumLength/ 1000.0 );

			// The ratio is capped at 1 so the ring never goes past full: for example, 15000 /
			// 10000 = 1.5 becomes 1. The server totals alone are used here, without the local
			// routes.
			setNumProAnim (cpbWeek, (float)(weekResp.tswk.sumLength / weekResp.tswk.runAim) > 1 ? 1 :
					(float)( weekResp.tswk.sumLength / weekResp.tswk.runAim));
			setNumProAnim (cpbWeekPre, (float)(weekResp.lswk.sumLength / weekResp.lswk.runAim) > 1? 1 :
					(float)(weekResp.lswk.sumLength / weekResp.lswk.runAim));

			txtWeekTarget.setText("目标:" + DecimalUtil.format2decimal(weekResp.tswk.runAim / 1000.0) + "km");
			txtWeekTargetPre.setText("目标:" + DecimalUtil.format2decimal(weekResp.lswk.runAim / 1000.0) + "km");

			// Rebuilds this week's total time as distance in thousands × pace, adds the local
			// timespans, and divides by the combined distance to get a combined pace. For example,
			// 10 at pace 360 gives 3600; adding 2 local in 800 gives 4400 / 12 ≈ 366.7.
			long totalTime = (long)(weekResp.tswk.sumLength / 1000.0 * weekResp.tswk.pace);
			setNumberAnimPace (txtWeekPace, (totalTime + todayTime) / (weekResp.tswk.sumLength / 1000.0 + todayMilege / 1000));
			setNumberAnimPace (txtWeekPacePre, weekResp.lswk.pace);

			// Climb is taken from the server alone; local routes add nothing to it.
			setNumberAnimInt (txtAlt, weekResp.tswk.climbout);
			setNumberAnimInt (txtAltPre, weekResp.lswk.climbout);

			setNumberAnimInt(txtRuncount, weekResp.tswk.runCount + todayCount);
			setNumberAnimInt(txtRuncountPre, weekResp.lswk.runCount);

			setNumberAnimFloat (txtCalorie, weekResp.tswk.calorie + todayCalori);
			setNumberAnimFloat(txtCaloriePre, weekResp.lswk.calorie);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void onPageSelected(int position) {
		mIndi.setCurr(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * The animated Float is turned into a string and parsed back into a double, then formatted to
	 * two decimals on every frame, so the last frame shows num itself.
	 */
	public void setNumberAnimFloat (final TextView txt, double num) {
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, (float)num);
		valueAnimator.setDuration(1000L);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
					txt.setText(DecimalUtil.format2decimal (Double.parseDouble("" +
							valueAnimator.getAnimatedValue().toString())));
			}
		});
		valueAnimator.start();
	}

	/**
	 * ofInt produces Integer values, which are shown as plain whole numbers.
	 */
	public void setNumberAnimInt (final TextView txt, int num) {
		ValueAnimator valueAnimator = ValueAnimator.ofInt(0, num);
		valueAnimator.setDuration(1000L);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				txt.setText(""+
						Integer.parseInt ("" + valueAnimator.getAnimatedValue().toString()));
			}
		});
		valueAnimator.start();
	}

	/**
	 * Each frame's pace value is formatted by RunDataFormatUtil.getPace rather than as a decimal.
	 */
	public void setNumberAnimPace (final TextView txt, double num) {
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, (float)num);
		valueAnimator.setDuration(1000L);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				txt.setText(RunDataFormatUtil.getPace(Double.parseDouble("" +
						valueAnimator.getAnimatedValue().toString())));
			}
		});
		valueAnimator.start();
	}

	/**
	 * Moves the ring from 0 to num, which callers have already capped at 1.
	 */
	private void setNumProAnim (final CircleProgressBar cpbWeek, float num){
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, num);
		valueAnimator.setDuration(1000L);
		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				cpbWeek.setProgress(Float.parseFloat("" + valueAnimator.getAnimatedValue().toString()));
			}
		});
		valueAnimator.start();
	}

	@Override
	public void onClick(View v) {
		// Only the distance block is registered with this listener.
		if (v.getId () == R.id.linear_week_mileage){
			Intent intent = new Intent ();
			intent.setClass(getContext(), NHistoryRunActivity.class);
			getContext().startActivity(intent);
		}
	}
}
