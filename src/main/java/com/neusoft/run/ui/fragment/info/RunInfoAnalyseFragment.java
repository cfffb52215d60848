/*
 * Shows a saved run's analysis: summary figures (pace, cadence, stride, climb) and a two-page
 * pager with hectometre and kilometre breakdowns. initData reads the route id from the arguments,
 * loads the run from the local database and, when it is found, fills the summary and calls
 * initAnalysis. initAnalysis turns the stored hectometre and kilometre rows into RunInfoWEntity
 * analyses, hands them to the two child fragments and binds those to the pager; the kilometre list
 * is built once and shared by both pages. Hectometres with status 3 are loaded as illegal, flag
 * the first page, and are listed in a dialog on click.
 */
package com.neusoft.run.ui.fragment.info;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.run.detail.RunInfoWEntity;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.library.ui.view.IndicatorView;
import com.neusoft.library.ui.widget.viewpager.FragmentViewPageAdapter;
import com.neusoft.library.ui.widget.viewpager.NeuViewPagerInScroll;
import com.neusoft.run.db.HectometreAnalysis;
import com.neusoft.run.db.KilometreAnalysis;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.db.RunMain;
import com.neusoft.run.ui.dialog.RunInfoAnalyseIllegalDialog;
import com.neusoft.run.utils.RunUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager的每百米、每公里分析的fragment
 */
public class RunInfoAnalyseFragment extends BaseFragment {

	/**
	 * Bundle key for the route id, written by newInstance and read in initData.
	 */
	private static final String ARG_ROUTE_ID = "arg_route_id";
	// 跑步轨迹通过百米
	private RunInfoHmAnalyseFragment fragRunBM = new RunInfoHmAnalyseFragment();
	// 跑步轨迹通过公里
	private RunInfoKmAnalyseFragment fragRunKM = new RunInfoKmAnalyseFragment();
	/**
	 * Filled by containIllegalHectometre and read by onClick, so the dialog shows the list from
	 * the latest initAnalysis.
	 */
	private List<HectometreAnalysis> mIllegalHectometreAnalysises;

	private TextView txtHb;
	private TextView txtStepLength;
	private TextView txtStepAvg;
	private TextView txtAvePace;

	private ImageView imgErr;

	private String mRouteId;
	private NeuViewPagerInScroll vpRunAs;
	private IndicatorView vpIndi;
	FragmentViewPageAdapter vpAdapter;
	/**
	 * Set from outside through setVersion; only the value 5 changes anything, making getKmAnalysis
	 * append the leftover distance past the last whole kilometre, so it must be set before
	 * initData runs.
	 */
	private int version;

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
	/**
	 * 提供实例化fragment的方法
	 * @param routeId 轨迹id
	 */
	public static RunInfoAnalyseFragment newInstance(String routeId) {
		RunInfoAnalyseFragment fragment = new RunInfoAnalyseFragment();

		Bundle args = new Bundle();
		args.putString(ARG_ROUTE_ID, routeId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_run_save_bottom);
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

		vpRunAs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {
			}

			@Override
			public void onPageSelected(int i) {
				// Keeps the indicator in step with the page, both counted from 0.
				vpIndi.setCurr(i);
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
		// The fragment itself is the click listener, and its onClick opens the illegal-hectometre
		// dialog.
		imgErr.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// Without arguments, mRouteId stays null and is passed to the DAO as is.
		if (getArguments() != null) {
			mRouteId = getArguments().getString(ARG_ROUTE_ID);
		}

		// 从本地拿数据
		RunMain runMain = RunDBHelper.getDaoSession().getRunMainDao()
				.loadRunMain(mRouteId);

		// Nothing is filled and no pages are built when the route is not in the database.
		if (null != runMain) {
			// The error image is hidden once the run loads; the illegal state is passed to the
			// hectometre page through setError instead.
			imgErr.setVisibility(View.GONE);
			String pace = RunUtil.getPaceFormatter(runMain.getDuration()
					.intValue(), runMain.getMileage().floatValue());
			// 判断空，为空时显示默认配速
			txtAvePace.setText(StringUtil.getText(pace, "--′--″"));

			// Cadence is cast to int, so 0 or any value under 1 step per minute prints "--".
			int frequency = (int) RunUtil.getFrequency(runMain.getSteps()
					.intValue(), runMain.getDuration().intValue());
			// 判断空，
			if (frequency <= 0) {
				txtStepAvg.setText("--");
			} else {
				txtStepAvg.setText(frequency + "步/分");
			}

			double strike = RunUtil.getStride(runMain.getSteps().intValue(),
					runMain.getMileage().floatValue());
			// 判断空，--
			if (strike <= 0) {
				txtStepLength.setText("--");
			} else {
				// Strides over 1 metre are truncated to whole metres: 1.8 shows "1米".
				if (strike > 1) {
					txtStepLength.setText((int) strike + "米");
				} else {
					// 保留两位小数
					txtStepLength.setText((DecimalUtil
							.format2decimal(strike - 0.005))
							+ "米");
				}

			}

			// A climb of 0 shows "--".
			txtHb.setText(runMain.getClimb().intValue() == 0 ? "--" : runMain
					.getClimb().intValue() + "米");

			initAnalysis(runMain);
		}

	}

	private void initAnalysis(RunMain runMain) {

		// A new adapter is built on each call, including each refresh, while the two child
		// fragments stay the same instances.
		vpAdapter = new FragmentViewPageAdapter(getChildFragmentManager());

		// Also fills mIllegalHectometreAnalysises, which onClick relies on.
		fragRunBM.setError(containIllegalHectometre());

		List<RunInfoWEntity.KMAnalyses> kmAnalysises = getKmAnalysis(runMain);

		// Both pages get the same kmAnalysises list and the run mileage; only the hectometre page
		// also gets the per-100 m rows.
		fragRunBM.initNewRunInfo(kmAnalysises,
				getHectometreAnalysis(runMain),
				runMain.getMileage().floatValue());
		fragRunKM.initNewRunInfo(kmAnalysises, runMain.getMileage().floatValue());

		vpAdapter.addFragment(fragRunBM, fragRunKM);

		vpRunAs.setAdapter(vpAdapter);
		// Opens on the hectometre page, the first fragment added.
		vpRunAs.setCurrentItem(0);
	}

	/**
	 * Converts each stored hectometre row in DAO order; stride is computed against a fixed 100 m,
	 * and cadence from the row's own steps and duration.
	 */
	private List<RunInfoWEntity.HMAnalyses> getHectometreAnalysis(RunMain runMain) {

		List<RunInfoWEntity.HMAnalyses> result = new ArrayList<>();
		List<HectometreAnalysis> hmaList = RunDBHelper.getDaoSession()
				.getHectometreAnalysisDao()
				.loadHectometreAnalysis(mRouteId);

		float totalDurationPre = 0;
		float totalStepsPre = 0;

		for (HectometreAnalysis hectometreAnalysis : hmaList) {
			RunInfoWEntity.HMAnalyses hmAnalyses = new RunInfoWEntity().new HMAnalyses();
			hmAnalyses.setStatus(hectometreAnalysis.getStatus());
			hmAnalyses.setDistanceToOrigin(hectometreAnalysis.getHectometre().intValue());
			// 时间戳从分析实体得
			hmAnalyses.setTime(hectometreAnalysis.getTimestamp().longValue());
			hmAnalyses.setStepStride(RunUtil.getStride(
					hectometreAnalysis.getSteps(), 100.0));
			hmAnalyses.setStepFrequency(RunUtil.getFrequency(
					hectometreAnalysis.getSteps().floatValue(),
					hectometreAnalysis.getDuration().floatValue()));

			hmAnalyses.setLatitude(hectometreAnalysis.getLatitude());
			hmAnalyses.setLongitude(hectometreAnalysis.getLongitude());
			hmAnalyses.setStepCount(hectometreAnalysis.getSteps().floatValue());
			hmAnalyses.setTimeCost(hectometreAnalysis.getDuration().floatValue());
			result.add(hmAnalyses);

			totalDurationPre += hectometreAnalysis.getDuration();
			totalStepsPre += hectometreAnalysis.getSteps();
		}


		return result;
	}

	/**
	 * Builds the kilometre list with distanceToOrigin in metres and with each row's stride
	 * computed against a fixed 1000 m.
	 */
	private List<RunInfoWEntity.KMAnalyses> getKmAnalysis(RunMain runMain) {

		List<RunInfoWEntity.KMAnalyses> result = new ArrayList<>();
		List<KilometreAnalysis> kmaList = RunDBHelper.getDaoSession()
				.getKilometreAnalysisDao()
				.loadKilometreAnalysis(mRouteId);

		double totalStepCount = 0;
		double totalTimeCost = 0;

		for (int i = 0; i < kmaList.size(); i++) {
			KilometreAnalysis kilometreAnalysis = kmaList.get(i);
			RunInfoWEntity.KMAnalyses kmAnalyses = new RunInfoWEntity().new KMAnalyses();
			// 库中的是公里单位，带小数；不足1公里时按序号取整公里
			if (kilometreAnalysis.getKilometre() < 1) {
				// For example, a stored 0.6 at index 0 becomes 1000, while a stored 2.0 at any
				// index becomes 2000 in the else branch.
				kmAnalyses.setDistanceToOrigin((i + 1) * 1000);
			} else {
				kmAnalyses.setDistanceToOrigin(kilometreAnalysis.getKilometre() * 1000);
			}
			kmAnalyses.setLatitude(kilometreAnalysis.getLatitude());
			kmAnalyses.setLongitude(kilometreAnalysis.getLongitude());
			kmAnalyses.setStepStride((RunUtil
					.getStride(
							kilometreAnalysis.getSteps(), 1000.0)));
			kmAnalyses.setStepCount(kilometreAnalysis.getSteps().floatValue());
			kmAnalyses.setTimeCost(kilometreAnalysis.getDuration().floatValue());
			kmAnalyses.setStepFrequency(RunUtil.getFrequency(kilometreAnalysis.getSteps().floatValue(),
							kilometreAnalysis.getDuration().floatValue()));
			kmAnalyses.setFloorsAscended(kilometreAnalysis
					.getFloorsAscended().floatValue());
			kmAnalyses.setFloorsDescended(kilometreAnalysis
					.getFloorsDescended().floatValue());
			result.add(kmAnalyses);

			// Sums steps and duration over all stored kilometre rows, for use by the leftover
			// entry below.
			totalStepCount += kmaList.get(i).getSteps();
			totalTimeCost += kmaList.get(i).getDuration();
		}

		// 版本5时添加最后剩余距离
		if (getVersion() == 5) {
			// Mileage is compared in metres against 1000 per stored row: with 3 rows and a mileage
			// of 3450, the leftover is 450 m, and its duration and steps are the run totals minus
			// the summed rows.
			if (runMain.getMileage() > kmaList.size() * 1000) {
				double mileage = runMain.getMileage() - kmaList.size() * 1000;
				float duration = runMain.getDuration() - (float)totalTimeCost;
				float steps = runMain.getSteps() - (float)totalStepCount;

				RunInfoWEntity.KMAnalyses kmAnalyses = new RunInfoWEntity().new KMAnalyses();
				// The extra entry ends at the total mileage and sets no coordinates, step count or
				// floors.
				kmAnalyses.setDistanceToOrigin(runMain.getMileage().doubleValue());
				kmAnalyses.setStepStride(RunUtil.getStride(steps, mileage));
				kmAnalyses.setStepFrequency(RunUtil.getFrequency(steps, duration));
				kmAnalyses.setTimeCost(duration);
				result.add(kmAnalyses);
			}
		}

		return result;
	}

	/**
	 * 是否包含异常百米
	 */
	private boolean containIllegalHectometre() {

		// Loads this route's rows with status 3; the list is kept for onClick, and any entry turns
		// the flag on.
		mIllegalHectometreAnalysises = RunDBHelper.getDaoSession()
				.getHectometreAnalysisDao()
				.loadStatusHectometreAnalysis(mRouteId, 3);

		boolean isErr = (mIllegalHectometreAnalysises.size() > 0);

		return isErr;
	}

	@Override
	public void onClick(View v) {

		// Shows the list that the latest containIllegalHectometre loaded, whichever view was
		// clicked.
		RunInfoAnalyseIllegalDialog.show(getChildFragmentManager(), mIllegalHectometreAnalysises);
	}

	public void refresh() {
		// Reruns the whole load with a null bundle, rebuilding the summary and the pager from the
		// database.
		initData(null);
	}
}
