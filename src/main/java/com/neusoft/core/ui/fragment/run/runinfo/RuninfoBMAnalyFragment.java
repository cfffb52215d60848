/*
 * Shows a run's per-split breakdown as a list, where each row is one split carrying up to ten
 * sub-segment pace bars. The caller supplies data before initData runs, either raw RunLocation
 * points through initRunInfo or prepared analyses through initNewRunInfo. initData creates the
 * adapter and starts UpdateUIThread, which builds the bars and split values off the main thread.
 * It then hands them to the adapter through mHandler, which refreshes the list, sets the header
 * label and sends a broadcast. With isError set, segments failing the pace or stride test are
 * collected in errLisL, which getErrData exposes.
 */
package com.neusoft.core.ui.fragment.run.runinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.db.dao.RunLocation;
import com.neusoft.core.entity.run.IllegalAnalyse;
import com.neusoft.core.entity.run.detail.RunInfoWEntity.HMAnalyses;
import com.neusoft.core.entity.run.detail.RunInfoWEntity.KMAnalyses;
import com.neusoft.core.ui.activity.run.BarMode;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.run.RunFastOneKmViewOld;
import com.neusoft.core.utils.run.RunDataExUtil;
import com.neusoft.library.ui.widget.NeuInsideListView;

import java.util.ArrayList;
import java.util.List;

public class RuninfoBMAnalyFragment extends BaseFragment {
	private List<RunLocation> list;
	private List<KMAnalyses> kmAnalyses;
	private List<HMAnalyses> hmAnalyses;
	private Context mContext;
	private NeuInsideListView linPerhm;
	private TextView txtBmHs;
	HmListAdapter adapter;
	private double mLength;
	private int costHm;
	private int costKm;
	boolean isError;// true:用严格标准 无效跑步 ；false：不作无效跑步处理
	/**
	 * Runs on the main looper. Message 1 arrives after the posted adapter.initData runnable,
	 * because both are queued on the same looper in order.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					// The label follows the sub-segment unit that initCost or initNewCost picked.
					// Any other costHm value leaves the text unchanged.
					if (costHm == 100) {
						txtBmHs.setText("百米耗时");
					} else if (costHm == 1000) {
						txtBmHs.setText("千米耗时");
					} else if (costHm == 10000) {
						txtBmHs.setText("万米耗时");
					} else if (costHm == 100000) {
						txtBmHs.setText("十万米耗时");
					}
					Intent intent = new Intent(
							"com.neusoft.werun.ui.fragment.run.runinfo.RuninfoBottomFragment");
					mContext.sendBroadcast(intent);
				}
				break;

			}
		};

	};

	/**
	 * Gains one entry per rejected segment whenever setRunData runs with isError true.
	 */
	private List<IllegalAnalyse> errLisL = new ArrayList<IllegalAnalyse>();
	/**
	 * Version 2 uses a maximum stride of 2.4 in the validity test, and every other value uses 8.0.
	 */
	private int version = 1;

	public void setVersion(int version) {
		this.version = version;
	}

	public void setError(boolean isError) {
		this.isError = isError;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept for the broadcast in mHandler and for building row views in the adapter.
		mContext = activity;
	}

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_run_save_bottom_bm_old);
	}

	@Override
	protected void initView() {
		linPerhm = (NeuInsideListView) findViewById(R.id.lin_perhm);
		txtBmHs = (TextView) findViewById(R.id.txt_bmtip);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		adapter = new HmListAdapter();
		linPerhm.setAdapter(adapter);
		// A null list sends setRunData down the analyses path, so initRunInfo or initNewRunInfo
		// must have been called before this.
		new Thread(new UpdateUIThread(list)).start();
	}

	public void initRunInfo(List<RunLocation> list, double mLength) {
		this.list = list;
		this.mLength = mLength;
	}

	public void initNewRunInfo(List<KMAnalyses> kmAnalyses,
			List<HMAnalyses> hmAnalyses, double mLength) {
		this.kmAnalyses = kmAnalyses;
		this.hmAnalyses = hmAnalyses;
		this.mLength = mLength;
	}

	class UpdateUIThread implements Runnable {
		boolean isFastH = true;
		boolean isSlowH = true;
		boolean isFastK = true;
		boolean isSlowK = true;
		List<BarMode> perBmList;
		List<Integer> perKmList;
		private List<RunLocation> result;

		public UpdateUIThread(List<RunLocation> result) {
			this.result = result;
		}

		@Override
		public void run() {
			if (adapter == null) {
				return;
			}
			try {
				setRunData(result);
				if (perBmList != null && perBmList.size() > 0) {
					// Extremes are computed here on the worker thread, but the lists reach the
					// adapter only through the posted runnable.
					updatePerHMUI(perBmList, perKmList);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							adapter.initData(perBmList, perKmList);
						}
					});
				}

				// Sent even when no bars were built. An exception thrown earlier skips it, because
				// it sits inside the try block.
				mHandler.sendEmptyMessage(1);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Picks units from the last entry's cumulative distance. For example, 150000 exceeds
		 * 100*1000, giving costHm 1000 and costKm 10000. An empty list falls to 100 and 1000.
		 */
		public void initNewCost(List<HMAnalyses> mList) {
			double length = 0.0;
			if (mList.size() > 0) {
				length = mList.get(mList.size() - 1).getDistanceToOrigin();
			}
			if (length > 10000 * 1000) {
				costHm = 100000;
				costKm = 1000000;
			} else if (length > 1000 * 1000) {
				costHm = 10000;
				costKm = 100000;
			} else if (length > 100 * 1000) {
				costHm = 1000;
				costKm = 10000;
			} else {
				costHm = 100;
				costKm = 1000;
			}
		}

		public void initCost(List<RunLocation> mList) {
			double length = 0.0;
			if (mList.size() > 0) {
				length = mList.get(mList.size() - 1).getLength();
			}
			if (length > 10000 * 1000) {
				costHm = 100000;
				costKm = 1000000;
			} else if (length > 1000 * 1000) {
				costHm = 10000;
				costKm = 100000;
			} else if (length > 100 * 1000) {
				costHm = 1000;
				costKm = 10000;
			} else {
				costHm = 100;
				costKm = 1000;
			}
		}

		/**
		 * Fills perBmList with one BarMode per segment and perKmList with one value per split,
		 * from either the analyses or the raw points.
		 */
		public void setRunData(List<RunLocation> mList) {
			List<RunLocation> routeHm = null;
			int tempPace = 0;
			double maxBf;
			if (version == 2) {
				maxBf = 2.4d;
			} else {
				maxBf = 8.0;
			}
			if (mList == null) {
				initNewCost(hmAnalyses);
				perBmList = new ArrayList<BarMode>();
				double bf = 0.0;
				for (int i = 0; i < hmAnalyses.size(); i++) {

					float tempLc;
					double time;
					int step;
					// Analyses entries hold cumulative distance, time and steps, so the first is
					// used as is and the others are differenced from the previous entry.
					if (i == 0) {
						tempLc = (float) hmAnalyses.get(i).getDistanceToOrigin();
						time = hmAnalyses.get(i).getTimeCost();
						step = (int) hmAnalyses.get(i).getStepCount();
					} else {
						tempLc = (float) (hmAnalyses.get(i)
								.getDistanceToOrigin() - hmAnalyses.get(i - 1)
								.getDistanceToOrigin());
						time = hmAnalyses.get(i).getTimeCost()
								- hmAnalyses.get(i - 1).getTimeCost();
						step = (int) hmAnalyses.get(i).getStepCount()
								- (int) hmAnalyses.get(i - 1).getStepCount();
					}

					// Pace is time*1000/distance, so time 30 over 100 gives 300. On zero distance
					// the previous segment's pace and stride carry over.
					if (tempLc != 0) {
						tempPace = (int) ((time * 1000) / (tempLc));
						if (step <= 0) {
							// A stride of 120 exceeds both maxBf values, so under isError a
							// segment with no steps always fails.
							bf = 120;
						} else {
							bf = tempLc / step;
						}
					}
					BarMode bm = new BarMode();
					bm.setPace(tempPace);
					bm.setDuration(tempLc);
					if (isError == false) {
						bm.setVolid(true);
					} else {
						// A failing segment never gets setVolid(true) and is logged with its loop
						// index, pace and stride.
						if (tempPace >= 130 && bf <= maxBf) {
							bm.setVolid(true);
						} else {
							IllegalAnalyse eI = new IllegalAnalyse();
							eI.setLength(i);
							eI.setSteps(bf);
							eI.setPeisu(tempPace);
							errLisL.add(eI);
						}
					}
					perBmList.add(bm);
				}

				perKmList = new ArrayList<Integer>();
				for (int j = 0; j < kmAnalyses.size(); j++) {
					// This path stores each split's timeCost directly, not a computed pace.
					perKmList.add((int) kmAnalyses.get(j).getTimeCost());
				}
			} else {
				if (version == 2) {
					maxBf = 2.4d;
				} else {
					maxBf = 8.0;
				}
				if (mList.size() != 0) {
					initCost(mList);
					// The returned points are read as cumulative readings and differenced pairwise
					// from index 1, so n points give n-1 bars.
					routeHm = RunDataExUtil.getPerHm(mList, costHm);
					perBmList = new ArrayList<BarMode>();
					double bf = 0.0;
					for (int i = 1; i < routeHm.size(); i++) {
						float tempLc = (float) (routeHm.get(i).getLength() - routeHm
								.get(i - 1).getLength());
						long time = routeHm.get(i).getCostTime()
								- routeHm.get(i - 1).getCostTime();
						int step = routeHm.get(i).getStep()
								- routeHm.get(i - 1).getStep();
						if (tempLc != 0) {
							tempPace = (int) ((time * 1000) / (tempLc));
							if (step <= 0) {
								bf = 120;
							} else {
								bf = tempLc / step;
							}
						}

						BarMode bm = new BarMode();
						bm.setPace(tempPace);
						bm.setDuration(tempLc);
						bm.setTimeCost(tempLc);
						if (isError == false) {
							bm.setVolid(true);
						} else {
							if (tempPace >= 130 && bf <= maxBf) {
								bm.setVolid(true);
							} else {
								IllegalAnalyse eI = new IllegalAnalyse();
								eI.setLength(i);
								eI.setSteps(bf);
								eI.setPeisu(tempPace);
								errLisL.add(eI);
							}
						}
						perBmList.add(bm);
					}

					// Reset so a zero-length first split records 0 rather than inheriting the last
					// segment's pace.
					tempPace = 0;
					perKmList = new ArrayList<Integer>();
					List<RunLocation> routeKm = RunDataExUtil.getPerKm(mList,
							costKm);
					// A single point is treated as one split measured from the start of the run.
					if (routeKm.size() == 1) {
						if (routeKm.get(0).getLength() != 0) {
							tempPace = (int) (routeKm.get(0).getCostTime()
									* 1000 / (routeKm.get(0).getLength()));
						}
						perKmList.add(tempPace);
					} else {
						for (int j = 1; j < routeKm.size(); j++) {
							float tempLc = (float) (routeKm.get(j).getLength() - routeKm
									.get(j - 1).getLength());
							long time = routeKm.get(j).getCostTime()
									- routeKm.get(j - 1).getCostTime();
							if (tempLc != 0) {
								tempPace = (int) ((time * 1000) / (tempLc));
							}
							perKmList.add(tempPace);
						}

					}
				}
			}

		}

		/**
		 * Finds the slowest and fastest bars and splits and hands them to the adapter. Pace values
		 * go to initHM, but positions go to initKM.
		 */
		public void updatePerHMUI(List<BarMode> perBmList,
				List<Integer> perKmList) {
			int maxH = 0;
			// Only paces under 1000 can replace this start value. If none do, index 0 keeps the
			// fast flag.
			int minH = 1000;
			int maxk = 0;
			int mink = 1000;

			int maxHP = 0;
			int minHP = 0;
			int maxKP = 0;
			int minkP = 0;

			for (int i = 0; i < perBmList.size(); i++) {
				BarMode bm = perBmList.get(i);
				if (minH > bm.getPace()) {
					minH = bm.getPace();
					minHP = i;
				}
				if (maxH < bm.getPace()) {
					maxH = bm.getPace();
					maxHP = i;
				}
			}
			perBmList.get(maxHP).setSlow(true);
			perBmList.get(minHP).setFast(true);

			if (perKmList.size() > 1) {
				// The last split is left out of the comparison. With one split, both positions
				// stay 0.
				for (int j = 0; j < perKmList.size() - 1; j++) {
					if (mink > perKmList.get(j)) {
						mink = perKmList.get(j);
						minkP = j;
					}
					if (maxk < perKmList.get(j)) {
						maxk = perKmList.get(j);
						maxKP = j;
					}
				}
			} else {
				maxKP = 0;
			}
			if (adapter != null) {
				adapter.initHM(maxH, minH);
				adapter.initKM(maxKP, minkP);
			}
		}
	}

	/**
	 * Rows are splits. Bars are matched to a row by position in groups of ten.
	 */
	class HmListAdapter extends BaseAdapter {
		List<BarMode> perBmList;
		List<Integer> perKmList;
		int maxKP;
		int minkP;
		int maxH;
		int minH;

		public void initData(List<BarMode> perBmList, List<Integer> perKmList) {
			this.perBmList = perBmList;
			this.perKmList = perKmList;
		}

		public void initKM(int maxKP, int minkP) {
			this.maxKP = maxKP;
			this.minkP = minkP;
		}

		public void initHM(int maxH, int minH) {
			this.maxH = maxH;
			this.minH = minH;
		}

		@Override
		public int getCount() {
			// Returns 0 until initData has delivered the lists.
			return perKmList == null ? 0 : perKmList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RunFastOneKmViewOld rfView = new RunFastOneKmViewOld(mContext);
			// The row's distance label is (position+1)*costKm/1000, so costKm 10000 gives 10, 20
			// and so on. The last row is flagged by the third argument.
			rfView.setOneKm((position + 1) * costKm / 1000, mLength,
					(position + 1 == perKmList.size()));
			rfView.setCostTime(perKmList.get(position));
			rfView.setPrBar(getTenPerHmList(perBmList, position), maxH, minH);
			// The minimum check runs second, so with one split, where both positions are 0, the
			// row is shown as fast.
			if (maxKP == position) {
				rfView.setImgFast(false);
			}
			if (minkP == position) {
				rfView.setImgFast(true);
			}
			return rfView;
		}

		// Returns the (up to) ten segment bars that belong to item p
		private List<BarMode> getTenPerHmList(List<BarMode> perBmList, int p) {
			// With size 25 and p 2, the size is not below 20 and not above 30, so subList(20,25)
			// is returned. The result is a view backed by perBmList.
			if (perBmList.size() < p * 10) {
				return new ArrayList<BarMode>();
			} else if (perBmList.size() > ((p + 1) * 10)) {
				return perBmList.subList(p * 10, (p + 1) * 10);
			} else {
				return perBmList.subList(p * 10, perBmList.size());
			}
		}

	}

	public List<IllegalAnalyse> getErrData() {
		return errLisL;
	}
}
