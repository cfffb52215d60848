/*
 * Shows a split-analysis list and the current pace for a run. initData builds a header row,
 * attaches a RunLengthAdapter and, on restart or a live run, fills the list and switches to lock
 * styling. refreshUI loads split rows from RouteAnalysisDao, while updateUI and updateCurr act
 * only after setSelect(2) has marked the page selected.
 */
package com.neusoft.core.ui.fragment.run;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.db.dao.RouteAnalysis;
import com.neusoft.core.db.dao.RouteAnalysisDao;
import com.neusoft.core.ui.adapter.run.RunLengthAdapter;
import com.neusoft.core.ui.view.holder.run.RunLegtAnalyHolder;
import com.neusoft.core.utils.run.RunDataFormatUtil;

import java.util.List;

public class RunLengthAnalyzeFragment extends RunBaseFragment {
	private TextView txtTipTwo1, txtTipTwo2;
	private ListView listView;
	private RouteAnalysisDao mDao;
	private View vRunHead;
	private TextView txtCurrPs;
	private RunLengthAdapter lengthAdapter;
	private RelativeLayout relFragmentBg;

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_run_length_analyse);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The header must exist before addHeaderView below, and listView must already be bound by
		// initView.
		initListHead();
		mDao = AppContext.getDaoSession().getRouteAnalysisDao();
		lengthAdapter = new RunLengthAdapter(mContext, RunLegtAnalyHolder.class);
		listView.addHeaderView(vRunHead);
		listView.setAdapter(lengthAdapter);
		// A restarted run refills the list and starts in lock mode; a live run is forced into lock
		// mode as well.
		if (isRestart) {
			updateUI();
			onRunLock(true);
		}
		if (isLiving()) {
			onRunLock(true);
		}

	}

	@Override
	protected void initView() {
		listView = (ListView) findViewById(R.id.lv_per_km);
		relFragmentBg = (RelativeLayout) findViewById(R.id.rel_background);
		txtTipTwo1 = (TextView) findViewById(R.id.txt_item_two_1);
		txtTipTwo2 = (TextView) findViewById(R.id.txt_item_two_2);
		txtTipTwo1.setText("距离");
		txtTipTwo2.setText("配速");

	}

	public void initListHead() {
		vRunHead = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_run_list_item_2, null);
		vRunHead.findViewById(R.id.txt_run_per).setVisibility(View.GONE);
		vRunHead.findViewById(R.id.txt_run_unit).setVisibility(View.GONE);
		((TextView) vRunHead.findViewById(R.id.txt_num)).setText("当前");
		txtCurrPs = ((TextView) vRunHead.findViewById(R.id.txt_spid));
		updateCurr();
	}

	@Override
	public void onRunLock(boolean isLock) {
		// 当前配速颜色
		int lockTipColor = R.color.run_lock_list_tip;
		// Styling is skipped until initView has bound the views; locked mode uses a black
		// background and one shared tip colour.
		if (relFragmentBg != null) {
			relFragmentBg
					.setBackgroundResource(isLock ? R.color.black
							: R.color.run_unlock_body_bg);
			txtTipTwo1
					.setTextColor(getResources().getColor(
							isLock ? lockTipColor : R.color.run_unlock_list_tip));
			txtTipTwo2
					.setTextColor(getResources().getColor(
							isLock ? lockTipColor : R.color.run_unlock_list_tip));

			lengthAdapter.turnToLockMode(isLock);

			txtCurrPs.setTextColor(getResources().getColor(
					!isLock ? R.color.run_unlock_list_tip : lockTipColor));
		}
	}

	/** 更新当前配速数据 */
	public void updateCurr() {
		// Pace is time per 1000 length units, measured from the first adapter row. For example,
		// costTime 600, length 2000 and a row with time 300 and length 1000 give
		// (600-300)*1000/(2000-1000) = 300. If the run has not passed that row, or the list is
		// empty, the whole-run average 600*1000/2000 = 300 is used instead. With no adapter yet,
		// the text is set blank.
		if (isSelect) {
			String ps = "";
			// A zero length would divide by zero below, so the zero pace is shown directly.
			if (getLength() == 0.00) {
				txtCurrPs.setText(RunDataFormatUtil.getPisu(0.00));
			} else {
				if (lengthAdapter != null) {
					if (lengthAdapter.getCount() > 0) {
						RouteAnalysis ra = lengthAdapter.getItem(0);
						if ((getLength() - ra.getLength()) > 0) {
							ps = RunDataFormatUtil
									.getPisu((getCostTime() - ra.getTime()) * 1000
											/ (getLength() - ra.getLength()));
						} else {
							ps = RunDataFormatUtil.getPisu((getCostTime()) * 1000
									/ getLength());
						}
					} else {
						ps = RunDataFormatUtil.getPisu((getCostTime()) * 1000
								/ getLength());
					}

				}
				txtCurrPs.setText(ps);
			}
		}
	}

	/** 选中时刷新 */
	public void updateUI() {
		if (isSelect)
			refreshUI();
	}

	/** 刷新分段分析列表 */
	public void refreshUI() {
		int mType = 0;
		// Runs longer than 2000 switch to analysis type 1 and clear the existing rows first. For
		// example, length 2500 gives type 1.
		if (getLength() > 2000) {
			mType = 1;
			lengthAdapter.clearData(true);
		}

		List<RouteAnalysis> temp = mDao.queryAnalysis(getRouteId(), mType);
		if (temp == null) {
			lengthAdapter.clearData(true);
		} else {
			lengthAdapter.setType(mType);
			if (temp.size() > 0) {
				// Rows are replaced only when the query returns more than the adapter holds, so
				// the list grows while an equal or shorter result leaves it unchanged.
				if (temp.size() > lengthAdapter.getCount()) {
					lengthAdapter.resetData(temp);
				}
			}
		}
	}

	@Override
	protected void runStop() {
		if (lengthAdapter != null)
			lengthAdapter.clearData(true);

	}

	public void setSelect(int index) {
		// Only index 2 selects this page; any other index deselects it, so updateUI and updateCurr
		// stop changing the screen.
		if (index == 2) {
			isSelect = true;
			refreshUI();
			updateCurr();

		} else {
			isSelect = false;
		}
	}

}
