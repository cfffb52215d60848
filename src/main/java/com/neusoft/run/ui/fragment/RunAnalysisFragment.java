/*
 * Shows live analysis figures for the current run: average speed, step count, step rate, average
 * step length, and accumulated ascent and descent. On start it shows the latest stored GPS point
 * for the activity's route and registers a broadcast receiver. Each location-update broadcast
 * carries the database id of a new point, which is loaded and passed to refreshUI. refreshUI
 * computes the ratios from that point's cumulative totals and adds altitude changes to running
 * sums kept in fields. The receiver is registered in onStart and removed in onStop, so updates
 * arrive only while the fragment is started; the altitude sums are not reset between starts.
 */
package com.neusoft.run.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.neusoft.R;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.run.db.GpsTrack;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.ui.view.RunInfoCircleView;

public class RunAnalysisFragment extends RunBaseFragment {
	private RunInfoCircleView txtSpeed;// 速度
	private RunInfoCircleView txtStep;// 步数
	private RunInfoCircleView txtStepRate;// 步频
	private RunInfoCircleView txtStepAvg;// 平均步距
	private RunInfoCircleView txtAtdUp;// 上升
	private RunInfoCircleView txtAtdDown;// 下降
	/**
	 * mAscend and mDescend are positive running sums of altitude gains and losses; mAltitude is
	 * the previous point's altitude, meaningful only once mHasAltitude is true.
	 */
	private float mAscend, mDescend, mAltitude, mStartAltitude;
	private boolean mHasAltitude;
	/**
	 * Start point of the route, loaded once on the first refresh and kept for the life of this
	 * instance.
	 */
	private GpsTrack mStartGps;
	private ScrollView mScroll;

	private View getmViewDividerTop;

	private View mViewDividerBottom;

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_run_six);
	}

	@Override
	protected void initView() {


		txtSpeed = (RunInfoCircleView) findViewById(R.id.view_run_speed_average);
		txtStep = (RunInfoCircleView) findViewById(R.id.view_run_step_num);
		txtStepRate = (RunInfoCircleView) findViewById(R.id.view_run_step_rate);
		txtStepAvg = (RunInfoCircleView) findViewById(R.id.view_run_step_average);
		txtAtdUp = (RunInfoCircleView) findViewById(R.id.view_run_altitude_up);
		txtAtdDown = (RunInfoCircleView) findViewById(R.id.view_run_altitude_douwn);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The route id is read through the host activity, so the initial point is loaded only
		// while an activity is attached.
		if (getRunActivity() != null) {
			GpsTrack gpsTrack = RunDBHelper.getGpsTrackDao().loadLastGps(
					getRouteId());
			if (gpsTrack != null) {
				refreshUI(gpsTrack);
			}
		}
		// Registered on every start, paired with the unregister in onStop so the receiver is never
		// registered twice.
		registerReciver();
	}

	private void registerReciver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.neusoft.run.intent.action.ACTION_LOCATION_UPDATE");
		filter.addAction("com.neusoft.run.intent.action.ACTION_LOCATION_SIGNAL");
		getActivity().registerReceiver(mReceiver, filter);
	}

	@Override
	public void onStop() {
		super.onStop();
		getActivity().unregisterReceiver(mReceiver);
	}

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			switch (action) {
			case "com.neusoft.run.intent.action.ACTION_LOCATION_UPDATE": {
				// The extra is the database id of the new GPS point and defaults to 0 when absent;
				// the view refreshes only if a point is loaded for that id.
				Long id = intent.getLongExtra("run_intent_location_index", 0L);
				GpsTrack gpsTrack = RunDBHelper.getGpsTrackDao().load(id);
				if (gpsTrack != null) {
					refreshUI(gpsTrack);
				}
				break;
			}
			// Signal broadcasts are also registered but land here and change nothing.
			default:
				break;
			}
		}

	};

	/**
	 * The point carries totals for the whole run so far, so each ratio comes straight from one
	 * point without summing earlier ones.
	 */
	private void refreshUI(GpsTrack gpsTrack) {
		if (mStartAltitude == 0) {
			mStartAltitude = gpsTrack.getAltitude().floatValue();
		}
		txtStep.setValue(gpsTrack.getSteps() + "");
		// Time must be non-zero for both divisions. Step rate is steps*60/time, so 300 steps with
		// time 120 give 150. Speed is mileage/time*3.6, the factor that turns metres per second
		// into km/h, so 1000 over 300 gives 12.0.
		if (gpsTrack.getTime() != 0) {
			txtStepRate.setValue(String.valueOf(gpsTrack.getSteps() * 60
					/ gpsTrack.getTime()));
			txtSpeed.setValue(DecimalUtil.format1decimal(gpsTrack
					.getTotalMileage() / gpsTrack.getTime() * 3.6));
		}
		// Average step length is mileage/steps, so 1000 over 1250 steps gives 0.8; it is skipped
		// while steps are 0.
		if (gpsTrack.getSteps() != 0) {
			txtStepAvg.setValue(DecimalUtil.format1decimal(gpsTrack
					.getTotalMileage() / gpsTrack.getSteps()));
		}
		// Loaded only while still null, so the lookup runs once per fragment instance.
		if (mStartGps == null) {
			mStartGps = RunDBHelper.getDaoSession().getGpsTrackDao()
					.loadRunStartGps(gpsTrack.getRouteId());
		}
		// Change against the previous point is added to running totals; the first point only
		// sets the baseline.
		if (mHasAltitude) {
			// With a previous altitude of 50.0 and a new one of 48.5, altChange is -1.5 and
			// mDescend grows by 1.5. Subtracting the negative change keeps descent positive, and a
			// zero change adds nothing.
			float altChange = (float) (gpsTrack.getAltitude() - mAltitude);
			if (altChange > 0) {
				mAscend += altChange;
			} else {
				mDescend -= altChange;
			}
		}
		txtAtdUp.setValue(DecimalUtil.format1decimal(mAscend));
		txtAtdDown.setValue(DecimalUtil.format1decimal(mDescend));
		// The baseline is stored after the totals are shown, so the next point's change is
		// measured from this one.
		mAltitude = gpsTrack.getAltitude().floatValue();
		mHasAltitude = true;
	}
}
