/*
 * Shows one row per kilometre of a run (stride, cadence, metres climbed and descended) in an
 * inside-scroll list, and broadcasts the summed climb. The owner hands in the kilometre analyses
 * through initNewRunInfo before initData runs. initData then binds KmListAdapter and calls
 * setData, which maps each analysis to a KmAEntity, feeds the adapter and sends the total.
 * KmAEntity turns negative heights into zero, and the adapter shows a zero stride or cadence as
 * "--".
 */
package com.neusoft.run.ui.fragment.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.run.detail.RunInfoWEntity;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.library.ui.widget.NeuInsideListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager的每公里分析的的内容fragment
 */
public class RunDetailKMAnalyFragment extends BaseFragment {

	// 运动每公里数值
	KmListAdapter kmAdapter;
	NeuInsideListView listView;
	/**
	 * Display rows built by setData, one per entry of kmAnalyses and in the same order; the
	 * adapter holds this same list reference.
	 */
	List<RunDetailKMAnalyFragment.KmAEntity> data;
	// 跑步轨迹每公里信息
	List<RunInfoWEntity.KMAnalyses> kmAnalyses;
	// 轨迹总爬高
	int upTotal = 0;
	// 单位换算
	int costKm ;

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_run_save_bottom_km);
	}

	@Override
	protected void initView() {
		listView = (NeuInsideListView) findViewById(R.id.lin_perkm);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		kmAdapter = new KmListAdapter();
		listView.setAdapter(kmAdapter);
		// setData reads kmAnalyses, which stays null unless initNewRunInfo was called first; any
		// exception is printed and not rethrown, and if it happens before kmAdapter.setData the
		// list keeps its empty initial data.
		try {
			setData();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 设置ListView数据，并通过广播发送总爬高
	 */
	private void setData() {
		// Picks costKm from the last analysis before the rows are built.
		initNewCost(kmAnalyses);
		data = new ArrayList<KmAEntity>();
		for (int i = 0; i < kmAnalyses.size(); i++) {
			KmAEntity ke = new KmAEntity();
			ke.setBf(kmAnalyses.get(i).getStepStride());
			// Cadence and both height values are truncated to int here; the KmAEntity setters then
			// store non-positive heights as 0.
			ke.setBp((int) kmAnalyses.get(i).getStepFrequency());
			ke.setHbUp((int) kmAnalyses.get(i).getFloorsAscended());
			// upTotal adds the ascent as cast here, not the clamped row value, and keeps adding
			// across setData calls on the same instance.
			upTotal += (int) kmAnalyses.get(i).getFloorsAscended();
			ke.setHbDown((int) kmAnalyses.get(i).getFloorsDescended());
			data.add(ke);
		}

		kmAdapter.setData(data);
		Intent intent = new Intent(
				"com.neusoft.werun.ui.fragment.run.runinfo.RuninfoBottomFragment");
		// Sends the climb summed from the analyses' ascents.
		intent.putExtra("upTotal", upTotal);
		intent.putExtra("type", 1);
		// The broadcast goes out only while the fragment is attached, since getActivity() returns
		// null otherwise.
		if (getActivity() != null) {
			getActivity().sendBroadcast(intent);
		}
	}

	/**
	 * Sets costKm in tenfold steps from the last entry's distanceToOrigin: null or empty gives
	 * 1000, over 100,000 gives 10,000, over 1,000,000 gives 100,000, and over 10,000,000 gives
	 * 1,000,000. For example, 150,000 gives 10,000, while exactly 100,000 gives 1000 because each
	 * test is strict.
	 */
	public void initNewCost(List<RunInfoWEntity.KMAnalyses> mList) {

		if (ObjectUtil.isNullOrEmpty(mList)) {
			costKm = 1000;
		} else {
			double mleage = 0.0;
			if (mList.size() > 0) {
				mleage = mList.get(mList.size() - 1).getDistanceToOrigin();
			}

			if (mleage > 10000000) {
				costKm = 1000000;
			} else {
				if (mleage > 1000000) {
					costKm = 100000;
				} else {
					if (mleage > 100000) {
						costKm = 10000;
					} else {
						costKm = 1000;
					}
				}
			}
		}
	}

	/**
	 * Only stores the reference; call it before initData, which reads it through setData.
	 */
	public void initNewRunInfo(List<RunInfoWEntity.KMAnalyses> kmAnalyses) {
		this.kmAnalyses = kmAnalyses;
	}

	/**
	 * 公里 数据container
	 */
	class KmAEntity {
		// 步幅
		private double bf;
		// 步频
		private int bp;
		// 海拔上升米数
		private int hbUp;
		// 海拔下降米数
		private int hbDown;

		public double getBf() {
			return bf;
		}

		public void setBf(double d) {
			this.bf = d;
		}

		public int getBp() {
			return bp;
		}

		public void setBp(int bp) {
			this.bp = bp;
		}

		public int getHbUp() {
			return hbUp;
		}

		/**
		 * Values of zero or less are stored as 0, so a row never shows a negative ascent;
		 * setHbDown does the same for descent.
		 */
		public void setHbUp(int hbUp) {
			if (hbUp <= 0)
				this.hbUp = 0;
			else
				this.hbUp = hbUp;
		}

		public int getHbDown() {
			return hbDown;
		}

		public void setHbDown(int hbDown) {
			if (hbDown <= 0)
				this.hbDown = 0;
			else
				this.hbDown = hbDown;
		}
	}

	class KmListAdapter extends BaseAdapter {
		/**
		 * Starts as an empty list so getCount works before setData runs; setData swaps in the
		 * caller's list rather than copying it.
		 */
		List<KmAEntity> data;
		{
			data = new ArrayList<KmAEntity>();
		}

		public void setData(List<KmAEntity> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		public KmListAdapter() {

		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderV holder;
			if (convertView == null) {
				// The holder is built only for a freshly inflated row and is stored on the view as
				// its tag at the end of getView, so recycled rows skip the findViewById lookups.
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.view_runinfo_kminfo, null);
				holder = new HolderV();
				holder.txtOrder = (TextView) convertView
						.findViewById(R.id.txt_order);
				holder.txtBf = (TextView) convertView.findViewById(R.id.txt_bf);
				holder.txtBp = (TextView) convertView.findViewById(R.id.txt_bp);
				holder.txtHbUp = (TextView) convertView
						.findViewById(R.id.txt_hb_up);
				holder.txtHbDown = (TextView) convertView
						.findViewById(R.id.txt_hb_down);

			} else {
				holder = (HolderV) convertView.getTag();
			}
			KmAEntity ke = data.get(position);
			// Row numbers start at 1, so position 0 shows "1".
			holder.txtOrder.setText(String.valueOf(position + 1));
			double bf = ke.getBf();
			// A stride of 0 shows "--", a stride above 100 is capped as ">100米", and any other
			// value is formatted by RunDataFormatUtil with a metre suffix.
			if (bf == 0) {
				holder.txtBf.setText("--");
			} else {
				holder.txtBf.setText(bf > 100 ? ">100米" : RunDataFormatUtil
						.getDataFormate(ke.getBf()) + "米");
			}
			holder.txtBp.setText(ke.getBp() == 0 ? "--" : ke.getBp() + "步/分");
			holder.txtHbUp.setText(ke.getHbUp() + "米");
			holder.txtHbDown.setText(ke.getHbDown() + "米");
			convertView.setTag(holder);
			return convertView;
		}

		class HolderV {
			// 序号
			TextView txtOrder;
			// 每公里元素
			TextView txtBp;
			TextView txtBf;
			TextView txtHbUp;
			TextView txtHbDown;
		}

	}
}
