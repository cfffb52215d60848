/*
 * Fills the run-detail bottom panel from a RunInfoWEntity: average pace, cadence, stride and
 * climb. It also hosts a pager holding the hectometre and kilometre analysis fragments. The caller
 * sets the entity, version and step data, then initRunInfo posts updateUI to the main thread.
 * doData adds a partial-kilometre entry when the recorded mileage goes beyond the full kilometres.
 * A receiver registered in onFragemntCreate and removed in onDestroyView listens for
 * UPDATE_ACTION: type 0 shows or hides the error icon from the child's isError, and any other type
 * stores upTotal. Tapping the icon opens a dialog listing the child's flagged segments.
 */
package com.neusoft.run.ui.fragment.detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.run.detail.RunInfoWEntity;
import com.neusoft.core.entity.run.detail.RunInfoWEntity.KMAnalyses;
import com.neusoft.core.ui.dialog.run.IllegalLengthAnalyseDialog;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.library.ui.view.IndicatorView;
import com.neusoft.library.ui.widget.viewpager.FragmentViewPageAdapter;
import com.neusoft.library.ui.widget.viewpager.NeuViewPagerInScroll;

import java.util.List;

public class RunDetailBottomFragment extends BaseFragment {

	private ImageView imgErr;
	private TextView txtAvePace;
	private TextView txtStepAvg;
	private TextView txtStepLength;
	private TextView txtHb;
	private NeuViewPagerInScroll vpRunAs;
	private IndicatorView vpIndi;
	private int time;
	private int step;
	private double length;
	private Handler mHandler = new Handler();
	private RunInfoWEntity entity;
	private int detailVersion;
	int upTotal;
	int version = 1;
	private boolean isError;
	private BroadcastReceiver runBReceiver = new BroadcastReceiver() {

		public void onReceive(Context context, Intent intent) {
			int type = intent.getIntExtra("type", 0);
			if (type == 0) {
				if (version >= 2) {
					// Shown only for version 2 or higher; isError here is the value passed to the
					// child through setError in updateUI.
					imgErr.setVisibility(fragRunBM.isError ? View.VISIBLE : View.GONE);
				}
			} else {
				upTotal = intent.getIntExtra("upTotal", 0);
			}
		}
	};
	FragmentViewPageAdapter vpAdapter;

	private RunDetailBMAnalyFragment fragRunBM = new RunDetailBMAnalyFragment();

	private RunDetailKMAnalyFragment fragRunKM = new RunDetailKMAnalyFragment();

	/**
	 * The same string is used to register the receiver and to send the child's broadcast, so both
	 * must stay in step.
	 */
	public static final String UPDATE_ACTION = "com.neusoft.werun.ui.fragment.run.runinfo.RuninfoBottomFragment";

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_run_save_bottom);
		// Registration goes through getActivity, so the fragment must already be attached at this
		// point.
		registerR();
	}

	@Override
	protected void initView() {
		txtHb = (TextView) findViewById(R.id.txt_run_hb);
		txtStepAvg = (TextView) findViewById(R.id.txt_run_bp);
		txtStepLength = (TextView) findViewById(R.id.txt_run_bf);
		txtAvePace = (TextView) findViewById(R.id.txt_run_ps);
		imgErr = (ImageView) findViewById(R.id.img_run_err);
		vpRunAs = (NeuViewPagerInScroll) findViewById(R.id.vp_run_info);
		vpIndi = (IndicatorView) findViewById(R.id.vp_indi);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		vpRunAs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			public void onPageSelected(int position) {
				vpIndi.setCurr(position);
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// onClick ignores which view was tapped, so only imgErr should use this listener.
		imgErr.setOnClickListener(this);
	}

	public int getDetailVersion() {
		return detailVersion;
	}

	public void setDetailVersion(int detailVersion) {
		this.detailVersion = detailVersion;
	}

	public void updateStepDetail(int step, double length, int time) {
		this.step = step;
		this.time = time;
		this.length = length;
	}

	public void updateStepDetail(int step, double length) {
		this.step = step;
		this.length = length;
	}

	public void updateTime(int recordTime) {
		this.time = recordTime;
	}

	public void updateUI() {

		if (length == 0) {
			txtAvePace.setText("0′0″");
		} else {
			// Pace is time per 1000 of length; time 1500 over length 5000 gives 300, which getPace
			// formats.
			txtAvePace.setText(RunDataFormatUtil.getPace(time * 1000.0 / length));
		}

		if (entity.getTimeCost() == 0) {
			txtStepAvg.setText("--");
		} else {
			// Cadence is steps * 60 / timeCost; 9000 steps over 3000 gives 180 per minute.
			txtStepAvg.setText((entity.getNumberOfSteps() == 0) ? "--" : (String.valueOf((int) (entity.getNumberOfSteps() * 60 / entity
					.getTimeCost())) + "步/分"));
		}

		if (entity.getNumberOfSteps() == 0) {
			txtStepLength.setText("--");
		} else {
			double result = entity.getLength() / entity.getNumberOfSteps();
			int t = (int) result;
			// 抵消两位小数格式化时的四舍五入
			if (result - t > 0) {
				// Example: 1.237 becomes 1.232, which shows as 1.23 rather than 1.24.
				result = result - 0.005;
			}
			txtStepLength.setText(DecimalUtil.format2decimal(result) + "米");
		}

		vpAdapter = new FragmentViewPageAdapter(getChildFragmentManager());
		fragRunBM.setError(isError);
		fragRunBM.initNewRunInfo(doData(), entity.getHectometreAnalyses(), length);
		fragRunBM.setVersion(version);

		fragRunKM.initNewRunInfo(doData());

		vpAdapter.addFragment(fragRunBM, fragRunKM);
		vpRunAs.setAdapter(vpAdapter);

		vpRunAs.setCurrentItem(0);
		txtHb.setText((int) entity.getClimb() + "米");
	}

	private List<KMAnalyses> doData() {
		List<KMAnalyses> list;
		// Version 6 uses the kilometre list as it is, with no partial entry added.
		if (getDetailVersion() == 6) {
			list = entity.getKilometreAnalyses();
		} else {
			// Example: mileage 5300 with 5 entries is over 5000, so an entry is added for the
			// rest. Its distance comes from getLength, 300 here. With 400 steps over a time of
			// 120, stride is 300 / 400 and cadence is 400 / 2 = 200.
			if (entity.getRecordMileage() > entity.getKilometreAnalyses().size() * 1000) {
				// 公里分析 剩下的距离 未满一公里的算剩下的

				list = entity.getKilometreAnalyses();
				double step = 0, dis = 0;
				double tiem = 0;
				for (int i = 0; i < list.size(); i++) {
					step += list.get(i).getStepCount();
					tiem += list.get(i).getTimeCost();
				}

				// KMAnalyses is an inner class, so a new RunInfoWEntity is made only to provide
				// the outer instance.
				KMAnalyses kmAnalyses = new RunInfoWEntity().new KMAnalyses();
				double lastTime = entity.getTimeCost() - tiem;
				int ls = (int) (entity.getValidNumberOfSteps() - step);
				dis = entity.getLength() - entity.getKilometreAnalyses().size() * 1000;
				kmAnalyses.setDistanceToOrigin(entity.getLength());
				kmAnalyses.setStepStride((ls == 0) ? 0 : dis / ls);
				kmAnalyses.setStepFrequency((lastTime == 0) ? 0 : ls / (lastTime / 60));
				kmAnalyses.setTimeCost(lastTime);
				// The entry is added to the entity's own list, not to a copy.
				list.add(kmAnalyses);
			} else {
				list = entity.getKilometreAnalyses();
			}
		}

		return list;
	}

	public void initRunInfo() {
		// Posting runs updateUI on the main thread. The run is skipped once the fragment is
		// detached, and exceptions are only logged.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				try {
					if (getActivity() != null) {
						updateUI();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		IllegalLengthAnalyseDialog.show(getChildFragmentManager(), fragRunBM.getErrData());
	}

	public void setVersion(int version, boolean isError) {
		this.isError = isError;
		this.version = version;
	}

	private void registerR() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(UPDATE_ACTION);
		getActivity().registerReceiver(runBReceiver, intentFilter);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with registerR; getActivity must still be non-null here.
		getActivity().unregisterReceiver(runBReceiver);
	}

	public int getUpTotal() {
		// Holds the last upTotal from a broadcast whose type is not 0, and stays 0 until one
		// arrives.
		return upTotal;
	}

	public void setEntity(RunInfoWEntity entity) {
		this.entity = entity;
	}
}
