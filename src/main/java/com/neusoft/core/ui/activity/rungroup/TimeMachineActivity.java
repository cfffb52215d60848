/*
 * Shows a running club's timeline history in a pull-to-refresh list that loads more rows as the
 * user scrolls, three entries per request. initData reads the club id, attaches the adapter, shows
 * the loading dialog and calls requestData(true). A pull-down also calls requestData(true), and
 * load-more calls requestData(false). Each reply ends the matching progress indicator and closes
 * the dialog. A good reply sets the title and founding date, replaces or extends the rows, and
 * decides whether more pages may follow.
 */
package com.neusoft.core.ui.activity.rungroup;

import android.os.Bundle;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.ClubTimeLineEntity;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.rungroup.TimeMachineAdapter;
import com.neusoft.core.ui.view.holder.rungroup.TimeMachineHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

/**
 * 跑团时光机
 */
public class TimeMachineActivity extends BaseActivity{

	private PtrFrameLayout ptrMain;
	private PullToLoadMoreListView plvRunGroup;
	private TextView txtTitleName;
	private TextView txtRungroupDate;
	/**
	 * The adapter also holds the paging offset that requestData sends with each request.
	 */
	private TimeMachineAdapter myAdapter;
	/**
	 * Falls back to 0 when the launching intent has no "intent_rungroup_id" extra.
	 */
	private long clubId;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_time_machine);
	}
	
	@Override
	protected void initView() {
		ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
		plvRunGroup = (PullToLoadMoreListView) findViewById(R.id.plv_rungroup);
		txtTitleName = (TextView) findViewById(R.id.txt_title_name);
		txtRungroupDate = (TextView) findViewById(R.id.txt_rungroup_date);
		//下拉刷新组件
		PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(mContext);
		ptrMain.setHeaderView(header);
		// The header is both the pull view and a UI handler, so it follows the pull and refresh
		// states.
		ptrMain.addPtrUIHandler(header);
		//首次进入页面需加载数据
		plvRunGroup.setHasMore(true);
		//下拉刷新
		ptrMain.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestData(true);
			}
		});
		
		//加载更多
		plvRunGroup.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(false);
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstance) {
		clubId = getIntent().getLongExtra("intent_rungroup_id", 0L);
        initTitle("");
        txtTitleName.setTextSize(24);
        myAdapter = new TimeMachineAdapter(mContext,TimeMachineHolder.class);
        plvRunGroup.setAdapter(myAdapter);
        showLoadingDialog();
        requestData(true);
		
	}
	
	/**
	 * A refresh resets the adapter's start index to 0 before the call; load-more sends the
	 * adapter's current index. A refresh reply clears the rows before adding, and a load-more
	 * reply appends.
	 */
	private void requestData(final boolean isRefresh) {
		if(isRefresh) {
			myAdapter.setStartIndex(0);
		}
		// Asks for three entries; the same 3 is the page-size test below.
		new HttpRunGroupApi(mContext).getClubTimeLine(clubId, myAdapter.getStartIndex(), 3, new HttpResponeListener<ClubTimeLineEntity>() {
			
			@Override
			public void responeData(ClubTimeLineEntity t) {
				
				if(isRefresh){
					ptrMain.refreshComplete();
				}else{
					plvRunGroup.loadMoreComplete();
				}
				// The screen's loading dialog is closed on any reply; a null or non-zero status
				// then returns early and leaves the list unchanged.
				dismissDialog();
				if(null == t || t.getStatus() != 0){
					return;
				}
				
				dismissLoadingDialog();
				initTitle(t.getClubName());
				// The club's creation time is shown after "始于" as year, month and day.
				txtRungroupDate.setText("始于"+DateUtil.formatDate(t.getClubCreateTime(), "yyyy年MM月dd日"));
				if(isRefresh){
					// Clearing only on refresh keeps earlier pages when load-more appends.
					myAdapter.clearData(true);
				}
				myAdapter.addDataIncrement(t.getHisList());
				// A short page ends paging: two entries gives 2 < 3, so load-more stops; three
				// entries leaves it on, and the next request decides.
				if(t.getHisList().size() < 3){
					plvRunGroup.setHasMore(false);
				}else{
					plvRunGroup.setHasMore(true);
				}
			}
		});
	}
	private void dismissDialog() {
		super.dismissLoadingDialog();
	}
}
