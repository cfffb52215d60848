/*
 * Shows one user's run history as a month list (history type 2) with pull-to-refresh and
 * load-more, in one of two paging modes fixed by the "sp" argument. With no "sp", pages of 20 are
 * fetched from the adapter's start index, and a refresh restarts from zero. With an "sp", the
 * first 20 rows come from that index. After that, pull-down fetches the 20 rows just before the
 * loaded window and load-more fetches the 20 rows just after it. Tapping a row hands its date back
 * to the host HistoryRunActivity, which the fragment assumes is its activity.
 */
package com.neusoft.core.ui.fragment.history;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.user.PersonHistoryResponse;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.history.HistoryRunActivity;
import com.neusoft.core.ui.adapter.history.HistoryAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.holder.history.HistoryHolder;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

import java.util.ArrayList;
import java.util.List;

public class MonthHistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	

	private PtrFrameLayout ptrMain;
	private TextView txtNoData;
	private PullToLoadMoreListView plvHistory;
	
	private HistoryAdapter myAdapter;

	/**
	 * Jump index from the arguments; -1 selects plain paging, any other value selects the windowed
	 * mode in requestData.
	 */
	private int sp = -1;
	/**
	 * Lower and upper edges of the loaded window in jump mode; both start at sp and move in steps
	 * of 20.
	 */
	private int decrementSp = 0;
	private int incrementSp = 0;

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_run_history);
	}

	@Override
	protected void initView() {
		ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
		plvHistory = (PullToLoadMoreListView) findViewById(R.id.plv_history);
		txtNoData = (TextView) findViewById(R.id.txt_no_data);
		
		PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(
				getActivity());
		ptrMain.setHeaderView(header);
		ptrMain.addPtrUIHandler(header);
		
		plvHistory.setHasMore(true);
		ptrMain.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestData(true);
			}

		});
		
		plvHistory.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				requestData(false);
			}
		});
		
		plvHistory.setOnItemClickListener(this);
		
		// Blank 50-pixel footer so the last row is not flush with the bottom edge.
		View viewFooter = new View(getActivity());
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		layoutParams.height = 50;
		viewFooter.setLayoutParams(layoutParams);
		plvHistory.addFooterView(viewFooter);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		sp = getArguments().getInt("sp", -1);
		decrementSp = sp;
		incrementSp = sp;
		
		myAdapter = new HistoryAdapter(getActivity(),
				HistoryHolder.class);
		plvHistory.setAdapter(myAdapter);
		myAdapter.setHistoryType(2);
		
		showLoadingDialog();
		
		// Jump mode loads the first page through requestDataByIndex, which also dismisses the
		// loading dialog shown just above.
		if (sp == -1) {
			requestData(true);
		} else {
			requestDataByIndex(sp);
		}
		
	}
	
	/**
	 * 请求数据 
	 */
	private void requestData(final boolean isRefresh) {
		// Plain paging: the request offset is read from the adapter, and a refresh resets it to 0
		// and clears the rows once the reply arrives.
		if (sp == -1) {
			if (isRefresh) {
				myAdapter.setStartIndex(0);
			} 
			
			new HttpUserApi(getActivity()).getUserRunhistory(((HistoryRunActivity)getActivity()).getUserId_2(), 2, myAdapter.getStartIndex(), 20,
					false, new HttpResponeListener<PersonHistoryResponse>() {

				@Override
				public void responeData(PersonHistoryResponse t) {
					if (isRefresh) {
						ptrMain.refreshComplete();
					} else {
						plvHistory.loadMoreComplete();
					}
					MonthHistoryFragment.this.dismissLoadingDialog();
					if (t != null) {
						if (t.getStatus() == 0) {
							if (isRefresh) {
								myAdapter.clearData(true);
							} 
							myAdapter.addDataIncrement(t.getRunList());
							// A short page means the server has no more rows, so load-more is
							// switched off; on a refresh, an empty first page swaps the list for
							// the no-data text.
							if (t.getRunList().size() < 20) {
								if (isRefresh) {
									txtNoData.setVisibility(t.getRunList().size() == 0 ? View.VISIBLE : View.GONE);
									ptrMain.setVisibility(t.getRunList().size() == 0 ? View.GONE : View.VISIBLE);
								}
								plvHistory.setHasMore(false);
							} else {
								plvHistory.setHasMore(true);
							}
						}
					}
				}
			});
		} else {
			
			// Jump mode: a refresh walks backwards from decrementSp, and load-more walks forwards
			// from incrementSp.
			int pageSize = 20;
			
			if (isRefresh) {
				// With sp = 45, refreshes ask for 20 rows at 25, then 20 at 5, then 5 rows at 0
				// (pageSize = decrementSp, which leaves decrementSp at -15), and after that only
				// the first-page toast appears.
				if (decrementSp <= 20) {
					if (decrementSp <= 0) {
						ptrMain.refreshComplete();
						showToast("已经到了第一页了");
						
						return;
					} else {
						pageSize = decrementSp;
						decrementSp = decrementSp - 20;
						myAdapter.setSp(0);
					}
				} else{
					decrementSp = decrementSp - 20;
					
					myAdapter.setSp(decrementSp);
				}
			} else {
				// Load-more moves the upper edge first, so with sp = 45 the first load-more starts
				// at 65, just after the 20 rows fetched at 45.
				incrementSp = incrementSp + 20;
				
				myAdapter.setSp(incrementSp);
			}
			
			new HttpUserApi(getActivity()).getUserRunhistory(((HistoryRunActivity)getActivity()).getUserId_2(), 2, myAdapter.getSp(), pageSize,
					false, new HttpResponeListener<PersonHistoryResponse>() {

				@Override
				public void responeData(PersonHistoryResponse t) {
					if (isRefresh) {
						ptrMain.refreshComplete();
					} else {
						plvHistory.loadMoreComplete();
					}
					if (t != null) {
						if (t.getStatus() == 0) {
							// Earlier rows are put before the rows already shown: the current rows
							// are copied, the adapter is cleared, and the new page is added ahead
							// of the copy.
							if (isRefresh) {
								List<PersonHistoryResponse.RunList> list = new ArrayList<PersonHistoryResponse.RunList>();
								list.addAll(myAdapter.getData());
								
								myAdapter.clearData(false);
								myAdapter.addData(t.getRunList());
								myAdapter.addData(list);
							} else {
								myAdapter.addData(t.getRunList());
								
								if (t.getRunList().size() < 20) {
									plvHistory.setHasMore(false);
								} else {
									plvHistory.setHasMore(true);
								}
							}
							
						} else if (!isRefresh) {
							// A failed load-more rolls incrementSp back so the same page is asked
							// for again next time.
							incrementSp = incrementSp - 20;
						}
					} else if (!isRefresh) {
						incrementSp = incrementSp - 20;
					}
				}
			});
		}
	}
	
	/**
	 * 跳转数据 
	 */
	private void requestDataByIndex(final int startIndex) {
		// The adapter's jump index is set before the request, so later offsets in requestData are
		// counted from this start.
		myAdapter.setSp(startIndex);
		new HttpUserApi(getActivity()).getUserRunhistory(((HistoryRunActivity)getActivity()).getUserId_2(), 2, startIndex, 20, true, new HttpResponeListener<PersonHistoryResponse>() {

			@Override
			public void responeData(PersonHistoryResponse t) {
				MonthHistoryFragment.this.dismissLoadingDialog();
				if (t != null) {
					if (t.getStatus() == 0) {
						myAdapter.addData(t.getRunList());
					}
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Only rows that resolve to a RunList are forwarded; the host re-opens the history at that
		// row's date using type 2.
		PersonHistoryResponse.RunList runList = (PersonHistoryResponse.RunList) parent.getItemAtPosition(position);
		if (runList != null) {
			((HistoryRunActivity)getActivity()).requestIndex(2, runList.getDate());
		}
		
	}
}
