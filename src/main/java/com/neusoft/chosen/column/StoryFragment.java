/*
 * Shows a paged pull-to-refresh list of column items, filled from HttpColumnApi.columnListDisplay
 * with column type 3 and 20 items per request. initView wires two refresh frames and the load-more
 * list. It has to run before initData, which attaches the adapter to that list and requests the
 * first page. ptrMain holds the list, and ptrTxt takes its place when a refresh returns no items.
 * Pulling either frame runs the same refresh.
 */
package com.neusoft.chosen.column;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.R;
import com.neusoft.core.entity.column.ColumnListResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpColumnApi;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

public class StoryFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	private PtrFrameLayout ptrMain;
	private PullToLoadMoreListView plvRecomActivities;
	private LearnKnowledgeAdapter myAdapter;
	private PtrFrameLayout ptrTxt;

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_column_learn_knowledge);
	}

	@Override
	protected void initView() {
		ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
		plvRecomActivities = (PullToLoadMoreListView) findViewById(R.id.plv_recom_activities);
		ptrTxt = (PtrFrameLayout) findViewById(R.id.ptr_txt);

		PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(
				getActivity());
		ptrMain.setHeaderView(header);
		ptrMain.addPtrUIHandler(header);

		// The list starts out assuming more pages exist; each successful response resets this from
		// its page size.
		plvRecomActivities.setHasMore(true);

		ptrMain.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestData(true);
			}
		});
		plvRecomActivities
				.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						requestData(false);
					}
				});
		plvRecomActivities.setOnItemClickListener(this);

		// ptrTxt is the empty-state frame, and pulling it reloads the first page so the list can
		// come back.
		PtrClassicDefaultHeader headerTxt = new PtrClassicDefaultHeader(
				getActivity());
		ptrTxt.setHeaderView(headerTxt);
		ptrTxt.addPtrUIHandler(headerTxt);

		ptrTxt.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestData(true);
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		myAdapter = new LearnKnowledgeAdapter(getActivity(),
				LearnKnowledgeHolder.class);
		plvRecomActivities.setAdapter(myAdapter);
		requestData(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

	}

	/**
	 * 资讯页：>故事汇 请求参数
	 * 
	 * @param isRefresh
	 */
	private void requestData(final boolean isRefresh) {
		// A refresh resets the adapter's start index to 0, while load-more sends whatever index
		// the adapter currently holds.
		if (isRefresh) {
			myAdapter.setStartIndex(0);
		}
		HttpColumnApi.columnListDisplay(3, myAdapter.getStartIndex(), 20,
				new HttpRequestListener<ColumnListResp>() {
					@Override
					public void onResponse(ColumnListResp response) {
						// Both frames end their refresh, because either one may have started it.
						if (isRefresh) {
							ptrMain.refreshComplete();
							ptrTxt.refreshComplete();
						} else {
							plvRecomActivities.loadMoreComplete();
						}

						if (response != null) {
							if (response.getStatus() == 0) {
								if (isRefresh) {
									// Old rows are cleared only on a refresh with a status 0
									// response, so a refresh that fails keeps the current list.
									myAdapter.clearData(true);
									// Page size picks the frame: 0 items hides ptrMain and shows
									// ptrTxt, while 5 items does the reverse.
									ptrMain.setVisibility(response.list.size() == 0 ? View.GONE : View.VISIBLE);
									ptrTxt.setVisibility(response.list.size() == 0 ? View.VISIBLE : View.GONE);
								}

								myAdapter.addDataIncrement(response.list);

								// A short page ends paging: 20 items keeps load-more on and 12
								// turns it off. A last page of exactly 20 leaves it on, so one
								// more request returns a short page that turns it off.
								if (response.list.size() < 20) {
									plvRecomActivities.setHasMore(false);
								} else {
									plvRecomActivities.setHasMore(true);
								}
							}
						}
					}
				});
	}

}
