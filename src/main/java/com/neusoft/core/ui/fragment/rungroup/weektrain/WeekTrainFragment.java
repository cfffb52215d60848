/*
 * Shows one club's weekly training ranking in a pull-to-refresh list, loaded 20 rows per request,
 * with a header showing total mileage and punch rate. initView wires the refresh and load-more
 * callbacks, and initData then reads the arguments, builds the adapter and starts the first load,
 * so initData depends on the views initView has already found. Every load goes through
 * requestData, which keeps paging state in the adapter's start index and fills both the header and
 * the list from one response. The input-data button opens the data entry screen with the club
 * creation time, and a return with result code 20 reloads everything.
 */
package com.neusoft.core.ui.fragment.rungroup.weektrain;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.WeekTrainEntity;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.history.InputRunDataActivity;
import com.neusoft.core.ui.adapter.rungroup.WeekTrainAdapter;
import com.neusoft.core.ui.dialog.rungroup.RateExplainDialog;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.holder.rungroup.WeekTrainHolder;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

public class WeekTrainFragment extends BaseFragment {

	private PtrFrameLayout ptrMain;

	private PullToLoadMoreListView plvWeekTrain;
	private TextView txtAllMileage;
	private TextView txtPunchRate;

	private long clubId;

	/**
	 * Stays 0 until the first successful response, so a tap on the input button before then sends
	 * 0.
	 */
	private long clubCreateTime = 0;

	private WeekTrainAdapter myAdapter;
	/**
	 * Read from the "weekType" argument (default 0) and passed to both the request and the
	 * adapter.
	 */
	private int weekType = 0;

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_week_train);
	}

	@Override
	protected void initView() {
		ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
		plvWeekTrain = (PullToLoadMoreListView) findViewById(R.id.plv_week_train);
		findViewById(R.id.btn_input_data).setOnClickListener(this);

		final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());

		ptrMain.setHeaderView(header);
		ptrMain.addPtrUIHandler(header);

		// Starts as true so load-more works until a short page turns it off.
		plvWeekTrain.setHasMore(true);

		ptrMain.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestData(true);
			}
		});
		plvWeekTrain.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(false);
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// A missing argument leaves the value at 0.
		weekType = getArguments().getInt("weekType", 0);
		clubId = getArguments().getLong("intent_rungroup_id", 0);
		// The header is added before setAdapter, which is the order older ListView versions
		// require.
		addHeadView();

		myAdapter = new WeekTrainAdapter(getActivity(), WeekTrainHolder.class);
		plvWeekTrain.setAdapter(myAdapter);
		myAdapter.setWeekType(weekType);
		myAdapter.setClubId(clubId);
		autoRefresh();
	}

	private void autoRefresh() {
		showLoadingDialog();
		requestData(true);
	}

	private void addHeadView() {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_listheader_week_train, null);
		txtAllMileage = (TextView) view.findViewById(R.id.txt_all_mileage);
		txtPunchRate = (TextView) view.findViewById(R.id.txt_punch_rate);
		view.findViewById(R.id.txt_punch_rate_hint).setOnClickListener(this);
		// Passing false keeps the header from being selected as a list row; its hint text still
		// reaches onClick through its own listener.
		plvWeekTrain.addHeaderView(view, null, false);
	}

	/**
	 * A refresh resets the adapter's start index to 0, and a load-more reuses whatever index the
	 * adapter holds; both ask for 20 rows.
	 */
	private void requestData(final boolean isRefresh) {

		if (isRefresh) {
			myAdapter.setStartIndex(0);
		}

		new HttpRunGroupApi(getActivity()).getRunClubTrainingRankOfWeek(clubId, weekType, myAdapter.getStartIndex(),
				20, new HttpResponeListener<WeekTrainEntity>() {
					@Override
					public void responeData(WeekTrainEntity response) {
						// Stops whichever indicator started this request before the status is
						// checked, so it also stops on failure.
						if (isRefresh) {
							ptrMain.refreshComplete();
						} else {
							plvWeekTrain.loadMoreComplete();
						}
						// Status 0 is success: the header, the club aim and the rows are all
						// updated from this one response.
						if (response != null && response.getStatus() == 0) {
							
							dismissLoadingDialog();
							dismissDialog();
							clubCreateTime = response.getClubCreateTime();
							// 设置总里程数
							txtAllMileage.setText("" + RunDataFormatUtil.getLengthFormate(response.getSumMileage()));
							// 设置打卡率
							txtPunchRate.setText(StringUtil.getPercentKeepNumNoPer(response.getPunchRate(), 2));
							// 设置跑团的目标里程
							myAdapter.setClubAim(response.getClubAim());
							// 刷新时清除之前加载的数据
							if (isRefresh) {
								// Old rows are cleared only after a refresh succeeds, so a failed
								// refresh keeps the current list on screen.
								myAdapter.clearData(true);
							}

							myAdapter.addDataIncrement(response.getList());
							// A short page ends paging: 13 rows sets hasMore to false, while
							// exactly 20 keeps it true, so one more request is made even if
							// nothing remains.
							if (response.getList().size() < 20) {
								plvWeekTrain.setHasMore(false);
							} else {
								plvWeekTrain.setHasMore(true);
							}
						} else if (response != null && response.getStatus() == 1) {
							dismissLoadingDialog();
							dismissDialog();
							// 错误信息需要弹出来
							showToast(response.getErrorMsg());
						} else {
							// Covers a null response and any other status; a toast appears only
							// when there is a response to read.
							dismissDialog();
							if (response != null) {
								showToast(response.getErrorMsg());
							}
						}
					}
				});
	}

	private void dismissDialog() {
		// Calls BaseFragment's dismissLoadingDialog directly.
		super.dismissLoadingDialog();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.btn_input_data) {
			Bundle bundle = new Bundle();
			bundle.putLong("clubCreateTime", clubCreateTime);
			// Request code 2 is what onActivityResult matches to trigger a reload.
			startActivityForResult(getActivity(), InputRunDataActivity.class, 2,
					bundle);
		} else if (id == R.id.txt_punch_rate_hint) {
			Bundle bundle = new Bundle();
			bundle.putString("rate_explain_dialog_content", getResources().getString(
					R.string.rate_explain_dialog_punch));
			RateExplainDialog.show(getChildFragmentManager(), bundle);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 2 returning result code 20 reloads; any other result leaves the list as it
		// is.
		if (requestCode == 2
				&& resultCode == 20) {// 录入里程返回要刷新
			autoRefresh();
		}
	}
}
