/*
 * Shows a user's run history in a sticky-header list, either for the signed-in user or for the
 * user id passed in the arguments. initData asks RunHttpSyncTask for history from a start time,
 * then fills the adapter from the local run-history table rather than from the reply itself.
 * Pull-down calls onRefresh(0) to add rows before the first item, and the list's load-more
 * callback calls onRefresh(1) to append rows after the last item, with isLoading guarding against
 * overlapping loads. The fragment also counts locally stored runs that have not been uploaded, may
 * start UploadService, and listens for the service's broadcast to hide the pending banner or
 * reload the list.
 */
package com.neusoft.core.ui.fragment.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.run.ShareIntentEntity;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.ui.activity.history.NUserBestGradeActivity;
import com.neusoft.core.ui.activity.run.RunInfoShowActivity;
import com.neusoft.core.ui.adapter.history.StickyLoadMoreNHistoryRunAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.widget.stickyloadmorelistview.StickyHeadersLoadMoreListView;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.NetworkUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.run.RunUIUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.db.RunMain;
import com.neusoft.run.db.history.RunHistory;
import com.neusoft.run.service.RunHttpSyncTask;
import com.neusoft.run.service.UploadService;
import com.neusoft.run.ui.activity.RunCacheActivity;
import com.neusoft.run.ui.activity.runinfo.NRunInfoActivity;

import java.util.Calendar;
import java.util.List;

/**
 * @ClassName: NHistoryRunFragment
 * @Description: 跑步历史界面
 */
public class NHistoryRunFragment extends BaseFragment implements
        AdapterView.OnItemClickListener, StickyHeadersLoadMoreListView.OnLoadingMoreLinstener {

	
	/**
	 * PTR刷新
	 */
    private PtrFrameLayout ptrNMain;

    /**
     * 历史列表
     */
    private StickyHeadersLoadMoreListView stickyHeadersLoadMoreListView;

    /**
     * 数据适配器
     */
    private StickyLoadMoreNHistoryRunAdapter mHistoryRunAdapter;

    /**
     * 底部加载
     */
    private View footView;

    /**
     * 底部加载容器
     */
    private RelativeLayout relFooterContainer;

    /**
     * 文字hint
     */
    private TextView tvFootTitle;

    /**
     * 加载动画
     */
    private ProgressBar pbFootRefreshing;

    /**
     * 历史记录同步
     */
    private RunHttpSyncTask task;
    
    /**
     * 是否正在加载
     */
    private boolean isLoading = false;
    
    /**
     * 用户id
     */
    private long mUserId = UserUtil.getUserId();
    
    /**
     * Start time in seconds for initData; -1 means the current time.
     */
    private long mDataFrom = -1;
    
    /**
     * Direction passed to the first sync in initData; it is 0 until refreshRunHistory sets it to
     * 1.
     */
    private int mDirection = 0;

    /**
     * NoData
     */
    private TextView txtNoData;
    
    /**
     * NoNetwork
     */
    private TextView txtNoNetwork;
    
    /**
     * Banner showing how many local runs are still waiting for upload; checkUnUpload and the
     * ignore button control its visibility.
     */
    private RelativeLayout relRunCache;
    
    private TextView txtRunCacheCount;
    
    private ImageView imgIgnore;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_n_history_run);
    }

    @Override
    protected void initView() {
        ptrNMain = (PtrFrameLayout) findViewById(R.id.ptr_n_main);
        stickyHeadersLoadMoreListView = (StickyHeadersLoadMoreListView) findViewById(R.id.stickyloadmore_listview);

        footView = LayoutInflater.from(getActivity()).inflate(
                R.layout.view_list_sticky_load_more_foot, null);
        relFooterContainer = (RelativeLayout) footView
                .findViewById(R.id.rel_loadmore_footer);
        tvFootTitle = (TextView) footView.findViewById(R.id.tv_foot_title);
        pbFootRefreshing = (ProgressBar) footView
                .findViewById(R.id.pb_foot_refreshing);
        
        txtNoData = (TextView) findViewById(R.id.txt_no_data);
        txtNoNetwork = (TextView) findViewById(R.id.txt_no_network);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(
                getActivity());
        ptrNMain.setHeaderView(header);
        ptrNMain.addPtrUIHandler(header);
        
        ptrNMain.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                onRefresh(0);
            }

        });
        
        stickyHeadersLoadMoreListView.setOnItemClickListener(this);
        
        relRunCache = (RelativeLayout) findViewById(R.id.rel_run_cache);
        relRunCache.setOnClickListener(this);
        txtRunCacheCount = (TextView) findViewById(R.id.txt_run_cache_count);
        imgIgnore = (ImageView) findViewById(R.id.img_ignore);
        imgIgnore.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    	if (getArguments() != null) {
			// Without an "intent_user_id" argument the signed-in user is shown, and that choice
			// changes what onClick and onItemClick allow.
			mUserId = getArguments().getLong("intent_user_id", UserUtil.getUserId());
			mDataFrom = getArguments().getLong("mDataFrom", -1);
		} 
        mHistoryRunAdapter = new StickyLoadMoreNHistoryRunAdapter(getActivity());
        mHistoryRunAdapter.setUserId(mUserId);
        addHeadView();

        stickyHeadersLoadMoreListView.addFooterView(footView);
        
        stickyHeadersLoadMoreListView.setAdapter(mHistoryRunAdapter);

        stickyHeadersLoadMoreListView
                .setLoadingMoreListener(NHistoryRunFragment.this);

        task = new RunHttpSyncTask();
        initData();
    }
    
    /** 头部 */
    private void addHeadView() {
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.view_listheader_n_history, null);
        view.findViewById(R.id.rel_best_grade).setOnClickListener(this);
        stickyHeadersLoadMoreListView.addHeaderView(view, null, false);
    }

    public void initData(){
    	long time = 0;
    	// Times are in seconds, so the current time comes from currentTimeMillis divided by 1000.
    	if (mDataFrom == -1) {
    		time = System.currentTimeMillis() / 1000;
		} else {
			time = mDataFrom;
		}
        showLoadingDialog();
        final long fromTime = time;
        task.loadRunHistory(mUserId, time, mDirection,
                new HttpRequestListener<List<RunHistory>>() {
                    @Override
                    public void onResponse(List<RunHistory> response) {
                    	dismissLoadingDialog();
                        if (response != null) {
                            // The rows come from the local table, loaded from fromTime for this
                            // user; the reply only needs to be non-null. A null reply leaves the
                            // list and the empty-state views unchanged.
                            List<RunHistory> list = RunDBHelper.getRunHistoryDao()
                                    .loadRunHistory(fromTime, mUserId);
                            mHistoryRunAdapter.setData(list);
                            stickyHeadersLoadMoreListView.setSelection(0);
                            txtNoData.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                            // On an empty result the list is hidden, and the message shown depends
                            // on connectivity: the no-network text replaces the no-data text when
                            // there is no network.
                            if (list.size() == 0) {
								ptrNMain.setVisibility(View.GONE);
								txtNoData.setVisibility(View.VISIBLE);
								if (getActivity() != null && !NetworkUtil.hasNetwork(getActivity())) {
									txtNoNetwork.setVisibility(View.VISIBLE);
									txtNoData.setVisibility(View.GONE);
								} else {
									txtNoNetwork.setVisibility(View.GONE);
								}
							} else {
								ptrNMain.setVisibility(View.VISIBLE);
								txtNoData.setVisibility(View.GONE);
								txtNoNetwork.setVisibility(View.GONE);
							}
                        }
                    }
                });
        // These two run as soon as the request is sent, not when its reply arrives, and they run
        // again on every call to this method, including from refreshRunHistory.
        checkUnUpload();
        registerAutoUploadReceiver();
    }
    
    /**
     * 检测未上传
     */
    private void checkUnUpload() {
    	// Pending runs are looked up with AppContext.getUserId_2(), not with mUserId, so the
    	// banner reflects the signed-in account even when another user's history is shown.
    	List<RunMain> mRunCache = RunDBHelper.getRunMainDao().loadRunMainOrRouteNotUpload(AppContext.getUserId_2());
    	boolean hasRunCache = mRunCache != null && mRunCache.size() > 0;
    	if (hasRunCache) {
			txtRunCacheCount.setText("您有" + mRunCache.size() + "条待上传记录");
			// The banner stays visible only when runs are pending, there is no network and the
			// upload service is not running; otherwise an upload is started or is already in
			// progress, so the banner is hidden.
			if (NetworkUtil.hasNetwork(getActivity()) && !AppUtil.isServiceRunning(getActivity(), UploadService.class.getName())) {
				UploadService.startUpload(getActivity());
				relRunCache.setVisibility(View.GONE);
			} else if (AppUtil.isServiceRunning(getActivity(), UploadService.class.getName())) {
				relRunCache.setVisibility(View.GONE);
			} else {
				relRunCache.setVisibility(View.VISIBLE);
			}
		} else {
			relRunCache.setVisibility(View.GONE);
		}
    }
    
    private void registerAutoUploadReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("action.upload.service");
		getActivity().registerReceiver(mAutoUploadReceiver, intentFilter);
	}
    
    private BroadcastReceiver mAutoUploadReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// The extra "action.start.upload" marks the start of an upload, and a loading dialog
			// is shown; any other value is taken as the end, which dismisses the dialog and pulls
			// newer rows.
			if (intent.getStringExtra("action.upload.service").equals("action.start.upload")) {
				relRunCache.setVisibility(View.GONE);
				showLoadingDialog();
			} else {
				dismissLoadingDialog();
				onRefresh(0);
			}
		}
	};
    
    @Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in registerAutoUploadReceiver.
		getActivity().unregisterReceiver(mAutoUploadReceiver);
	}

    private void onRefresh(final int direction){
        long time = System.currentTimeMillis() / 1000;
        // Direction 0 anchors on the start time of the first row, so that rows before it are
        // fetched; with no rows the anchor is the current time.
        if (direction == 0) {
            if (mHistoryRunAdapter != null && mHistoryRunAdapter.getData() != null
                    && mHistoryRunAdapter.getData().size() > 0) {
                time = mHistoryRunAdapter.getData().get(0).getStartTime();
            }
        } else {
            // Set here and in OnLoadingMore so that scrolling cannot start a second load while one
            // is running.
            isLoading = true;
            if (mHistoryRunAdapter != null && mHistoryRunAdapter.getData() != null
                    && mHistoryRunAdapter.getData().size() > 1) {
                time = mHistoryRunAdapter.getData()
                        .get(mHistoryRunAdapter.getCount() - 1).getStartTime();
            }
        }
        task.loadRunHistory(mUserId, time, direction,
                new HttpRequestListener<List<RunHistory>>() {
                    @Override
                    public void onResponse(List<RunHistory> resp) {
                        if (resp != null && resp.size() > 0) {
                            if (direction == 0) {
                                mHistoryRunAdapter.addDataPre(resp);
                                // After prepending, the selection moves to the last new row, so
                                // with 5 new rows it lands on position 4 instead of jumping to the
                                // old top.
                                stickyHeadersLoadMoreListView
                                        .setSelection(resp.size() - 1);
                                
                                ptrNMain.refreshComplete();
                            } else {
                                isLoading = false;
                                loadingFinished();
                                mHistoryRunAdapter.addData(resp);
                                // A page of fewer than 10 rows is taken as the end of the history.
                                if (resp.size() < 10) {
                                    loadingAll();
                                }
                            }
                        } else {
                            if (direction == 0) {
                            	ptrNMain.refreshComplete();
                            	mHistoryRunAdapter.notifyDataSetChanged();
                                AppContext.showToast("没有更多数据");
                            } else {
                                isLoading = false;
                                loadingFinished();
                                AppContext.showToast("没有更多数据");
                            }
                        }
                    }
                });
    }

    @Override
    public void OnLoadingMore() {
        // isLoading blocks this both while a load is running and for good after loadingAll.
        if (!isLoading) {
            relFooterContainer.setVisibility(View.VISIBLE);
            tvFootTitle.setVisibility(View.VISIBLE);
            pbFootRefreshing.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvFootTitle
                    .getLayoutParams();
            // Clears the 60-pixel margins that loadingAll adds, so the "loading" footer keeps its
            // compact layout.
            lp.setMargins(0, 0, 0, 0);
            tvFootTitle.setLayoutParams(lp);
            tvFootTitle.setText("正在加载...");
            isLoading = true;
            onRefresh(1);
        }
    }

    public void loadingFinished() {
        tvFootTitle.setVisibility(View.INVISIBLE);
        pbFootRefreshing.setVisibility(View.INVISIBLE);
        isLoading = false;
    }

    public void loadingAll() {
        tvFootTitle.setVisibility(View.VISIBLE);
        tvFootTitle.setText("已加载全部");
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tvFootTitle
                .getLayoutParams();
        lp.setMargins(0, 60, 0, 60);
        tvFootTitle.setLayoutParams(lp);
        pbFootRefreshing.setVisibility(View.INVISIBLE);
        isLoading = true;// 全部加载完后不再触发加载更多
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.rel_best_grade) {
        	// Another user's best grades get this fragment's arguments, which carry that user's
        	// id.
        	if (mUserId == UserUtil.getUserId()) {
        		startActivity(getActivity(), NUserBestGradeActivity.class);
			} else {
				startActivity(getActivity(), NUserBestGradeActivity.class, getArguments());
			}
        } else if (id == R.id.rel_run_cache) {
            startActivity(getActivity(), RunCacheActivity.class);
        } else if (id == R.id.img_ignore) {
            relRunCache.setVisibility(View.GONE);
        }
    }
    

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        RunHistory runBean = (RunHistory) parent.getItemAtPosition(position);

        if (ObjectUtil.isNullOrEmpty(runBean)) {
            return;
        }
        
        // Details open only for the signed-in user's own rows whose route source is 1; any other
        // tap does nothing.
        if (mUserId == UserUtil.getUserId()) {
        	if (runBean.getRouteFrom() == 1) {
        		// Rows with data version 5 or 6 open NRunInfoActivity, which is given the version
        		// and the route id as a string; every other version goes to RunInfoShowActivity.
        		if (runBean.getDataVersion() == 5 || runBean.getDataVersion() == 6) {
        			Bundle bundle = new Bundle();
        			bundle.putInt("version", runBean.getDataVersion());
        			bundle.putString("intent_route_id", runBean.getRouteId() + "");
        			bundle.putLong("intent_user_id", mUserId);
        			startActivity(getActivity(), NRunInfoActivity.class, bundle);
        		} else {
					Bundle bundle = new Bundle();
					// Here the route id is parsed into a long, so it has to be numeric text.
					bundle.putLong("routeId", Long.parseLong(runBean.getRouteId()));
					bundle.putLong("userId", mUserId);

					// The boxed run time is unboxed to long and then narrowed to int for the share
					// entity.
					ShareIntentEntity entity = RunUIUtil.initEntity(0,
							UserUtil.getUserNickName(), runBean.getMileage(),
							(int) (long) runBean.getTime(),
							runBean.getStartTime(), String.valueOf(runBean
									.getRouteId()), "");

					bundle.putSerializable("entity", entity);
					startActivity(getActivity(), RunInfoShowActivity.class, bundle);
				}
        	}
        }
    }
    
    public void refreshRunHistory(long day) {
    	Calendar calendar = Calendar.getInstance();
		// day is in seconds; the Calendar adds seven days, so day = 1,000,000 gives mDataFrom =
		// 1,604,800.
		calendar.setTimeInMillis(day * 1000);
		calendar.add(Calendar.WEEK_OF_MONTH, 1);
		mDataFrom = calendar.getTimeInMillis() / 1000;
		// The reload runs with direction 1 and starts from one week after the given day.
		mDirection = 1;
		initData();
	}

}
