/*
 * Shows one list row per kilometre of a run, each with a bar chart of the hundred-metre segments
 * inside it and that kilometre's time. The owner calls initNewRunInfo, setError and setVersion
 * first. initData then starts a background runnable that builds BarMode bars from the hectometre
 * records, picks a unit scale from the total distance, flags segments that break the pace or
 * stride limits, and marks the slowest and fastest entries. The results reach the adapter through
 * a posted Runnable. Message 1 then refreshes the list, sets the heading for the chosen scale and
 * broadcasts UPDATE_ACTION so the parent can update its error icon.
 */
package com.neusoft.run.ui.fragment.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.run.IllegalAnalyse;
import com.neusoft.core.entity.run.detail.RunInfoWEntity.HMAnalyses;
import com.neusoft.core.entity.run.detail.RunInfoWEntity.KMAnalyses;
import com.neusoft.core.ui.activity.run.BarMode;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.run.RunFastOneKmView;
import com.neusoft.library.ui.widget.NeuInsideListView;

import java.util.ArrayList;
import java.util.List;

public class RunDetailBMAnalyFragment extends BaseFragment {

	private NeuInsideListView linPerhm;
	HmListAdapter adapter;
	private Context mContext;
	/**
	 * Message 1 is queued after the Runnable that hands the lists to the adapter, on the same
	 * handler, so notifyDataSetChanged already sees the new data.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
					// The heading follows costHm as set in initNewCost; any other value leaves the
					// text unchanged.
					if (costHm == 100) {
						txtBmHs.setText("百米耗时");
					} else if (costHm == 1000) {
						txtBmHs.setText("千米耗时");
					} else if (costHm == 10000) {
						txtBmHs.setText("万米耗时");
					} else if (costHm == 100000) {
						txtBmHs.setText("十万米耗时");
					}
					// The broadcast carries no extras, so the receiver reads type as 0 and takes
					// its error-icon branch.
					Intent intent = new Intent(RunDetailBottomFragment.UPDATE_ACTION);
					mContext.sendBroadcast(intent);
				}
				break;

			default:
				break;
			}
		};
	};

	private List<KMAnalyses> kmAnalyses;
	private List<HMAnalyses> hmAnalyses;
	private double mLength;
	private TextView txtBmHs;
	private int costKm;
	private int costHm;
	/**
	 * Filled by setRunData with each segment that fails the limits, and read by getErrData for the
	 * error dialog.
	 */
	private List<IllegalAnalyse> errLisL = new ArrayList<IllegalAnalyse>();
	boolean isError;
	private int version = 1;

	public void setVersion(int version) {
		this.version = version;
	}

	public void setError(boolean isError) {
		this.isError = isError;
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	};

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_run_save_bottom_bm);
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
		// Builds the bar lists off the main thread; results reach the adapter on the main thread,
		// just before message 1 is handled.
		new Thread(new UpdateUIThread()).start();
	}

	class UpdateUIThread implements Runnable {
		List<BarMode> perBmList;
		List<Integer> perKmList;

		public void run() {
			if (adapter != null) {
				try {
					setRunData();
					if (perBmList != null && perBmList.size() > 0) {
						updatePerHMUI(perBmList, perKmList);
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								adapter.initData(perBmList, perKmList);
							}
						});
					}
					// Sent even when there are no bars, so the heading and the broadcast still
					// happen for an empty run.
					mHandler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// 将百米跑步信息分段
		public void initNewCost(List<HMAnalyses> mList) {
			// The last record's cumulative distance is taken as the total; an empty list keeps 0,
			// which gives costHm 100 and costKm 1000. Example: a total of 150000 is over 100000,
			// so costHm becomes 1000 and costKm 10000.
			double length = 0;
			if (mList.size() > 0) {
				length = mList.get(mList.size() - 1).getDistanceToOrigin();
			}

			if (length > 10000000) {
				costHm = 100000;
				costKm = 1000000;
			}
			else if (length > 1000000) {
				costHm = 10000;
				costKm = 100000;
			}
			else if (length > 100000) {
				costHm = 1000;
				costKm = 10000;
			} else {
				costHm = 100;
				costKm = 1000;
			}

		}

		public void setRunData() {
			final double bfMax = 2.4;
			final int psMax = 130;
			double maxBf = 8;
			if (version == 2) {
				maxBf = bfMax;
			}
			int tempPace;
			double bf;
			initNewCost(hmAnalyses);
			double time;
			int step;
			perBmList = new ArrayList<>();
			tempPace = 0;
			bf = 0;
			float tempLc;
			for (int i = 0; i < hmAnalyses.size(); i++) {
				if (i == 0) {
					tempLc = (float) hmAnalyses.get(i).getDistanceToOrigin();
				} else {
					// Distances are cumulative, so a segment's length is the difference from the
					// previous record; values 100 then 205 give segments of 100 and 105.
					tempLc = (float) (hmAnalyses.get(i).getDistanceToOrigin() - hmAnalyses.get(i - 1)
							.getDistanceToOrigin());
				}

				time = hmAnalyses.get(i).getTimeCost();
				step = (int) hmAnalyses.get(i).getStepCount();
				// A zero-length segment keeps the previous segment's pace and stride, which start
				// at 0. Example: time 30 over 100 gives pace 300; 100 over 80 steps gives stride
				// 1.25.
				if (tempLc != 0) {
					tempPace = (int) (1000.0 * time / tempLc);

					if (step <= 0) {
						// With no steps the stride is set to 120, which is above both maxBf
						// limits, so the segment is flagged when isError is set.
						bf = 120;
					} else {
						bf = tempLc / step;
					}
				}
				BarMode bm = new BarMode();
				bm.setPace(tempPace);
				bm.setDuration(tempLc);
				bm.setTimeCost(time);
				if (!isError) {
					bm.setVolid(true);
				} else {
					// A segment is flagged when its pace is under 130 or its stride is over maxBf
					// (8, or 2.4 for version 2). Flagged bars never get setVolid(true).
					if (tempPace < psMax || bf > maxBf) {
						IllegalAnalyse illegalAnalyse = new IllegalAnalyse();
						illegalAnalyse.setLength(i);
						illegalAnalyse.setSteps(bf);
						illegalAnalyse.setPeisu(tempPace);
						errLisL.add(illegalAnalyse);
					} else {
						bm.setVolid(true);
					}
				}
				perBmList.add(bm);
			}
			perKmList = new ArrayList<>();
			for (int i = 0; i < kmAnalyses.size(); i++) {
				perKmList.add((int) kmAnalyses.get(i).getTimeCost());
			}
		}

		// 计算每公里最快最慢以及其对应的位置

		public void updatePerHMUI(List<BarMode> perBmList, List<Integer> perKmList) {
			int index;

			// minH starts at 1000, so a segment counts as fastest only if its pace is below 1000;
			// otherwise index 0 is kept.
			int maxH = 0, minH = 1000;
			int maxHP = 0, minHP = 0;
			int maxKP = 0, minkP = 0;
			for (int i = 0; i < perBmList.size(); i++) {
				BarMode bm = perBmList.get(i);
				index = i;
				if (minH > bm.getPace()) {
					minH = bm.getPace();
					minHP = index;
				}
				if (maxH < bm.getPace()) {
					maxH = bm.getPace();
					maxHP = index;
				}
			}
			// Needs at least one bar; run calls this only when perBmList is not empty.
			perBmList.get(maxHP).setSlow(true);
			perBmList.get(minHP).setFast(true);

			int maxk = 0, mink = 1000;
			for (int i = 0; i < perKmList.size(); i++) {
				index = i;
				if (mink > perKmList.get(i)) {
					mink = perKmList.get(i);
					minkP = index;
				}
				if (maxk < perKmList.get(i)) {
					maxk = perKmList.get(i);
					maxKP = index;
				}
			}
			if (adapter != null) {
				// initHM gets pace values, while initKM gets row indices.
				adapter.initHM(maxH, minH);
				adapter.initKM(maxKP, minkP);
			}
		}
	}

	class HmListAdapter extends BaseAdapter {

		List<BarMode> perBmList;
		List<Integer> perKmList;
		int maxKP, minkP;
		int maxH, minH;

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
			RunFastOneKmView rfView = new RunFastOneKmView(mContext);
			// Row label example: with costKm 10000, position 2 gives 3 * 10000 / 1000 = 30. The
			// last flag is true only for the final row.
			rfView.setOneKm((position + 1) * costKm / 1000, mLength, position + 1 == perKmList.size());
			rfView.setCostTime(perKmList.get(position));
			rfView.setPrBar(getTenPerHmList(perBmList, position), maxH, minH);
			// minkP is checked after maxKP, so when both point at the same row that row ends up
			// marked fast.
			if (maxKP == position) {
				rfView.setImgFast(false);
			}
			if (minkP == position) {
				rfView.setImgFast(true);
			}
			return rfView;
		}

		private List<BarMode> getTenPerHmList(List<BarMode> perBmList, int p) {
			// Returns bars p*10 up to (p+1)*10, cut at the list end. Example: 25 bars and p = 2
			// give bars 20 to 24. A list shorter than p*10 gives an empty list.
			return (perBmList.size() < p * 10) ? new ArrayList<BarMode>() : (perBmList.size() > (p + 1) * 10) ? perBmList
					.subList(p * 10, (p + 1) * 10) : perBmList.subList(p * 10, perBmList.size());
		}
	}

	/**
	 * Must be called before initData starts the background runnable, which reads these lists.
	 */
	public void initNewRunInfo(List<KMAnalyses> kmAnalyses, List<HMAnalyses> hmAnalyses, double length) {
		this.kmAnalyses = kmAnalyses;
		this.hmAnalyses = hmAnalyses;
		this.mLength = length;
	}

	public List<IllegalAnalyse> getErrData() {
		return errLisL;
	}
}
