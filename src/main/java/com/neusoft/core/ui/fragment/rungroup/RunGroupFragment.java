/*
 * Drives a run-group screen built from an ExpandableListView inside a pull-to-refresh frame. Group
 * 0 holds the user's own clubs, and group 1 holds the list that the adapter's mCurrFilter selects:
 * 0 for offline activities, 1 for online events, 2 for all clubs. Opening the screen and pulling
 * down both request user clubs, offline activities and all clubs from 0. Scrolling to the bottom
 * while group 1 is expanded requests the next batch, using the current child count. Each reply
 * replaces the adapter data when the value passed as page is 0 and appends otherwise, and a batch
 * of fewer than 10 marks that list complete. isLoadingMore and the completion flags are shared
 * between the scroll listener and the callbacks, and setLoadState shows them in a footer that is
 * created on the first load-more.
 */
package com.neusoft.core.ui.fragment.rungroup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.location.LocationListEntity;
import com.neusoft.core.entity.rungroup.UserRunGroupListItemEntity;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.json.rungroup.RunGroupActResp;
import com.neusoft.core.http.json.rungroup.RunGroupEventResp;
import com.neusoft.core.http.json.rungroup.RunGroupListResp;
import com.neusoft.core.http.json.rungroup.UserRunGroupResp;
import com.neusoft.core.ui.activity.more.RunthDetailActivity;
import com.neusoft.core.ui.activity.rungroup.RunGroupBelongActivity;
import com.neusoft.core.ui.activity.rungroup.RunGroupCreateActivity;
import com.neusoft.core.ui.activity.rungroup.RunGroupSearchActivity;
import com.neusoft.core.ui.activity.rungroup.act.RunGroupActDetailActivity;
import com.neusoft.core.ui.activity.rungroup.detail.RunGroupDetailActivity;
import com.neusoft.core.ui.activity.rungroup.event.RunGroupEventDetailActivity;
import com.neusoft.core.ui.adapter.rungroup.RunGroupAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.AnimationController;
import com.neusoft.core.utils.run.LatlngUtil;
import com.neusoft.core.utils.rungroup.RunGroupUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;

import cz.msebera.android.httpclient.Header;

/**
 * 跑团界面控制器
 * Class Note:
 *         <ul>跑团界面</ul>
 *         <li>-------------------------------------</li>
 *         <li>1、UI显示</li><br>
 *         <li>1> 显示跑团列表</li><br>
 *         <li>2> 显示最近线下跑团活动</li><br>
 *         <li>3> 显示最近线上跑团活动</li><br>
 *         <li>4> 显示最近跑团赛事</li><br>
 *         <li>2、用户操作</li><br>
 *         <li>1> 可以进行跑团、活动、赛事搜索</li><br>
 *         <li>2> 可以查看跑团详情页面</li><br>
 *         <li>3> 可以查看跑团活动详情页面</li><br>
 *         <li>4> 可以查看跑团赛事详情页面</li><br>
 *         <li>3、数据请求</li><br>
 *         <li>1> 请求用户参加的跑团列表</li><br>
 *         <li>2> 请求最近线下跑团活动</li><br>
 *         <li>3> 请求最近线上跑团活动</li><br>
 *         <li>4> 请求最近跑团赛事</li><br>
 */
public class RunGroupFragment extends BaseFragment implements View.OnClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupCollapseListener,
		ExpandableListView.OnGroupExpandListener, AbsListView.OnScrollListener {
	/**
	 * Request codes go to startActivityForResult and are matched in onActivityResult.
	 * ACTIVITY_REQUEST_CREATE is also used when opening RunGroupBelongActivity, so an OK result
	 * from that screen triggers the same delayed auto refresh.
	 */
	public static final int ACTIVITY_REQUEST_FOR_LOCATION = 0;				//地址选择Activity Request Code
	public static final int ACTIVITY_REQUEST_DETAIL = 1;					//跑团详情界面Activity Request Code
	public static final int ACTIVITY_REQUEST_SEARCH = 2;					//跑团内容搜索Activity Request Code
	public static final int ACTIVITY_REQUEST_CREATE = 3;						//跑团创建界面Activity Request Code
	private ExpandableListView lvRunGroup;							// 跑团列表信息
	private RunGroupAdapter mRunGroupAdapter;						// 跑团信息适配器
	private PtrFrameLayout ptr;                                     // listview 刷新
	private View viewFooter;									    //当在加载更多时候显示的view
	/**
	 * Set true right after the scroll listener calls loadMoreAllInfo, and cleared by the request
	 * callbacks. While it is true, reaching the bottom starts no other load.
	 */
	private boolean isLoadingMore = false;							//当前用户是否在加载更多
	/**
	 * Copies one of the three flags below, chosen by mCurrFilter at the moment the list reaches
	 * the bottom. setLoadState reads it to pick the footer text and whether the spinner shows.
	 */
	private boolean isCurrLoadAll = false;							//当前加载列表的是否加载完毕
	private boolean isActLoadAll = false;							//跑团活动列表是否加载完毕
	private boolean isEventLoadAll = false;							//跑团赛事时候列表加载玩完毕
	private boolean isRunGroupLoadAll = false;							//普通跑团是否加载完毕
	/**
	 * First visible position seen by the previous onScroll call, used to tell whether the list
	 * moved down or up.
	 */
	private int firstv = 0;
	private FrameLayout fagSearch;




	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_run_group);
	}

	@Override
	protected void initView() {

//		 获取title组件，设置点击事件
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.img_create).setOnClickListener(this);
//		获取listView
		lvRunGroup = (ExpandableListView) findViewById(R.id.plv_run_group);
		fagSearch  = (FrameLayout) findViewById(R.id.fag_search);
		View searchView = LayoutInflater.from(getActivity()).inflate(R.layout.rungroup_fg_search, null);
		searchView.findViewById(R.id.line_edt_search).setOnClickListener(this);
		// The search view is added as a non-selectable header, so only the listener on its inner
		// search line reacts to a tap. Like the footer, it counts in getCount, which the bottom
		// check uses.
		lvRunGroup.addHeaderView(searchView, null, false);
		mRunGroupAdapter = new RunGroupAdapter(this);
		findViewById(R.id.edt_search).setOnClickListener(this);

//		设置listview适配器
		ptr = (PtrFrameLayout) findViewById(R.id.ptr_main);
		lvRunGroup.setAdapter(mRunGroupAdapter);
		// Group 1 is expanded before any data arrives, while group 0 is expanded only once a
		// user-club reply succeeds.
		lvRunGroup.expandGroup(1);
		lvRunGroup.setOnChildClickListener(this);
//		设置点击与收起事件
		lvRunGroup.setGroupIndicator(null);
		lvRunGroup.setOnGroupCollapseListener(this);
		lvRunGroup.setOnGroupExpandListener(this);
		lvRunGroup.setOnScrollListener(this);
		PtrClassicDefaultHeader  header = new PtrClassicDefaultHeader(getActivity());
		ptr.setHeaderView(header);
		ptr.addPtrUIHandler(header);
		// A pull reloads user clubs, offline activities and all clubs from 0 with filter false, so
		// no dialog appears and the pull header gives the feedback.
		ptr.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				loadUserRunGroup(0);
				loadActOffLine(0, false);
				loadAllRunGroup(0, false);
			}
		});
	}

	/**
	 * 刷新所有的数据，已经当前的加载的数据
	 */
	public void refreshAllRunGroupInfo(){
		// Reloads only the list for filter 0 or 2, with the loading dialog; when mCurrFilter is 1
		// the method does nothing.
		if (mRunGroupAdapter.mCurrFilter==0){
			loadActOffLine(0,true);
		}else if (mRunGroupAdapter.mCurrFilter==2){
			loadAllRunGroup(0,true);
		}
	}

	/**
	 * 加载更多
	 */
	private void loadMoreAllInfo(){
		// The value passed as page is group 1's child count. For example, with the offline filter
		// and 20 activities shown, this calls loadActOffLine(20, false).
		if (mRunGroupAdapter.mCurrFilter==0){
			loadActOffLine(mRunGroupAdapter.getChildrenCount(1),false);
		}else if(mRunGroupAdapter.mCurrFilter==1){
			loadEventOnLine(mRunGroupAdapter.getChildrenCount(1),false);
		}else if(mRunGroupAdapter.mCurrFilter==2){
			loadAllRunGroup(mRunGroupAdapter.getChildrenCount(1),false);
		}
	}

	/**
	 * 加载所有的跑团数据
	 */
	public void refreshListInfo(){
		loadActOffLine(0,true);
		loadAllRunGroup(0,true);
	}

	/**
	 * 请求所有跑团数据
	 * @param page
	 * @param filter  在页面加载成功后，显示提示框为true，在刷新控件中为false
	 */
	private void loadAllRunGroup(final int page, final boolean filter) {
		// Asks for 10 items, using the adapter's current club order and location; filter only
		// decides whether onStart shows a loading dialog.
		HttpRunGroupApi.getClubListV2(page,10,mRunGroupAdapter.mCurrRunGroupOrder,mRunGroupAdapter.mLocation,
				new HttpRequestListener<RunGroupListResp>(RunGroupListResp.class){

					@Override
					public void onStart() {
						super.onStart();
						if (filter){
							showLoading(getActivity());
						}
					}

					@Override
					public void onResponse(RunGroupListResp response) {
						// isLoadingMore is reset and the loading dialog dismissed for every reply,
						// so further scroll-triggered loads are not blocked.
						dismissLoadingDialog();
						isLoadingMore=false;
						// When the status is non-zero or the list is null, the adapter is left as
						// it was, though the loading flag was already cleared above.
						if (response!=null&&response.status==0&&response.clubList!=null){
							if (page==0){
								mRunGroupAdapter.setRunGroupData(response.clubList);
							}else{
								mRunGroupAdapter.addRunGroupData(response.clubList);
							}
							// A short batch ends the list: 7 items sets the flag true. A full
							// batch of exactly 10 leaves it false, so the next bottom reach
							// requests again, and an empty reply then sets it true.
							isRunGroupLoadAll = response.clubList.size()<10;
							mRunGroupAdapter.notifyDataSetChanged();
							isLoadingMore=false;
						}
					}

					@Override
					public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
						// A failure stops the pull header here; on success this callback leaves
						// that to loadUserRunGroup, which runs in the same refresh.
						super.onFailure(i, headers, bytes, throwable);
						dismissLoadingDialog();
						isLoadingMore=false;
						ptr.refreshComplete();
					}
				});
	}

	/**
	 * 加载所有的线上跑团活动数据
	 * @param page
	 * @param filter  在页面加载成功后，显示提示框为true，在刷新控件中为false
	 */
	private void loadEventOnLine(final int page, final boolean filter) {
		HttpRunGroupApi.getOnLineActivityList(page, 10,  mRunGroupAdapter.mCurrEventOrder,mRunGroupAdapter.mLocation, 
				new HttpRequestListener<RunGroupEventResp>(RunGroupEventResp.class) {
					@Override
					public void onStart() {
						super.onStart();
						if (filter) {
							showLoading(getActivity());
						}
					}

					@Override
					public void onResponse(RunGroupEventResp response) {
						// Gives the same set-or-append handling and 10-item completion check as
						// the other lists, here for the online event list.
						if (response != null && response.status == 0 && response.onLineActList != null) {
							if (page == 0) {
								mRunGroupAdapter.setRunGroupEventData(response.onLineActList);
							} else {
								mRunGroupAdapter.addRunGroupEventData(response.onLineActList);
							}
							isEventLoadAll = response.onLineActList.size()<10;
							mRunGroupAdapter.notifyDataSetChanged();
							isLoadingMore = false;
						}
					}

					// onFinish clears isLoadingMore even when the reply failed or was rejected, so
					// a later scroll can load again.
					@Override
					public void onFinish() {
						super.onFinish();
						isLoadingMore = false;
					}

				});
	}

	/**
	 * 加载所有的活动数据
	 * @param page
	 * @param filter
	 */
	private void loadActOffLine(final int page, final boolean filter) {
		// Unlike the other requests, the offline activity request also sends the current longitude
		// and latitude from LatlngUtil.
		HttpRunGroupApi.getOffLineActivityList(page, 10,  mRunGroupAdapter.mCurrActOrder,mRunGroupAdapter.mLocation, LatlngUtil.getLng(), LatlngUtil.getLat(), 
				new HttpRequestListener<RunGroupActResp>(RunGroupActResp.class) {
					@Override
					public void onStart() {
						super.onStart();
						if (filter) {
							showLoading(getActivity());
						}
					}

					@Override
					public void onResponse(RunGroupActResp response) {
						if (response != null && response.status == 0 && response.offLineActList != null) {
							if (page == 0) {
								mRunGroupAdapter.setRunGroupActData(response.offLineActList);
							} else {
								mRunGroupAdapter.addRunGroupActData(response.offLineActList);
							}
							isActLoadAll = response.offLineActList.size()<10;
							mRunGroupAdapter.notifyDataSetChanged();
							isLoadingMore = false;
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						isLoadingMore = false;
					}
				});
	}

	/**
	 * 用户跑团列表
	 */
	public void loadUserRunGroup(final int page){
		// Sends the refresh time stored by RunGroupUtil with the request.
		HttpRunGroupApi.getMyClubListV2(page, 10, RunGroupUtil.getUserRunGroupRefreshTime(), new HttpRequestListener<UserRunGroupResp>(UserRunGroupResp.class) {
			@Override
			public void onResponse(UserRunGroupResp response) {
				// The pull header is stopped on every reply, and again in onFinish when the value
				// passed as page is 0.
				ptr.refreshComplete();
				if (response!=null&&response.status==0&&response.clubList!=null){
					if (page==0){
                        mRunGroupAdapter.setUserRunGroup(response.clubList);
                    }else{
                        mRunGroupAdapter.addUserRunGroup(response.clubList);
                    }
					// clubCount from the reply goes to the adapter apart from the list itself, so
					// the count can differ from the number of items loaded.
					mRunGroupAdapter.setUserRunGroupCount(response.clubCount);
					lvRunGroup.expandGroup(0);
					mRunGroupAdapter.notifyDataSetChanged();
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				if (page==0){
					ptr.refreshComplete();
				}

			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// dismissLoadingDialog is called only in loadAllRunGroup's callbacks, so that request's
		// reply or failure closes this dialog.
		showLoadingDialog();
		loadUserRunGroup(0);
		loadActOffLine(0, false);
		loadAllRunGroup(0, false);
	}

	/**
	 * 延迟0.5秒 自动下拉
	 */
	private void autoRefresh(){
		// After 500 ms, autoRefresh makes the frame pull down, which runs onRefreshBegin and its
		// three reloads.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ptr.autoRefresh();
			}
		}, 500);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.img_back) {
			getActivity().finish();
		} else if (id == R.id.img_create) {
			startActivityForResult(getActivity(), RunGroupCreateActivity.class, ACTIVITY_REQUEST_CREATE);
		} else if (id == R.id.edt_search || id == R.id.line_edt_search) {
			//跳转到跑团搜索界面-----------------------------------------
			startActivityForResult(getActivity(), RunGroupSearchActivity.class, ACTIVITY_REQUEST_SEARCH);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The location result is taken whatever the result code is. Missing data or a missing
		// "intent_dest_location" entity is ignored; otherwise the adapter's location filter is set
		// to the entity's name and both filtered lists reload with the dialog.
		if (requestCode == ACTIVITY_REQUEST_FOR_LOCATION && data != null) {		// 地址选择返回
			LocationListEntity le = (LocationListEntity) data.getSerializableExtra("intent_dest_location");
			if (le != null) {
				mRunGroupAdapter.setLocationFilter( le.getName());
				refreshListInfo();
			}
		}else if (requestCode == ACTIVITY_REQUEST_DETAIL && resultCode == Activity.RESULT_OK) {    // 详细界面返回
			autoRefresh();
		}else if (requestCode==ACTIVITY_REQUEST_CREATE&&resultCode == Activity.RESULT_OK){          //创建跑团界面返回
			autoRefresh();
		}else if (requestCode==ACTIVITY_REQUEST_SEARCH&&resultCode == Activity.RESULT_OK && data != null) {//搜索界面返回
			autoRefresh();
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		// Group 0 children are user-club items. Type 1 opens the club detail by clubId; for other
		// types, role 1 opens the belong screen with the item id, and any other role opens the run
		// detail under "runth_id".
		if (groupPosition==0){           //用户跑团子item点击事件
			UserRunGroupListItemEntity userRunGroup = (UserRunGroupListItemEntity) mRunGroupAdapter.getChild(groupPosition, childPosition);
			if (userRunGroup.type==1){       //点击的为跑团
				startRunGroupDetail(userRunGroup.clubId);
			}else{                 //点击的非跑团

				if (userRunGroup.role==1){   //btn 显示打卡
					startRunGroupBelong(userRunGroup.id);
				}else{                //btn 显示跑续
					Bundle bundle = new Bundle();
					bundle.putLong("runth_id", userRunGroup.id);
					startActivity(getActivity(),RunthDetailActivity.class,bundle);
				}
			}
		}else{
			// The cast of a group 1 child follows mCurrFilter, so the adapter must hold that
			// filter's item type at the clicked position.
			if (mRunGroupAdapter.mCurrFilter==0){//跑团活动子item点击事件
				RunGroupActResp.OffLineActEntity actEntity = (RunGroupActResp.OffLineActEntity) mRunGroupAdapter.getChild(groupPosition, childPosition);
				startRunGroupActDeatail(actEntity.id);
			}else if(mRunGroupAdapter.mCurrFilter==1){//跑团线上子 item 点击事件
				RunGroupEventResp.OnLineActListEntity eventEntity = (RunGroupEventResp.OnLineActListEntity) mRunGroupAdapter.getChild(groupPosition, childPosition);
				Bundle bundle = new Bundle( );
				bundle.putLong("intent_rungroup_event_id",eventEntity.id);
				startActivity(getActivity(), RunGroupEventDetailActivity.class, bundle);
			}else if (mRunGroupAdapter.mCurrFilter==2){//跑团子item点击事件 显示跑团主页
				// With filter 2, the club id comes from the adapter's getChildId, not from a cast
				// entity.
				startRunGroupDetail(mRunGroupAdapter.getChildId(groupPosition, childPosition));
			}
		}
		// Returning false leaves the click unconsumed by this handler.
		return false;
	}

	/**
	 * 打开跑团活动详情界面
	 */
	private void startRunGroupActDeatail(long actId){
		Bundle bundle = new Bundle();
		bundle.putLong("intent_rungroup_act_id",actId);
		startActivity(getActivity(),RunGroupActDetailActivity.class, bundle);
	}

	/**
	 * 点击用户跑团  btn 隶属跑团
	 * @param actId
	 */
	private void startRunGroupBelong(long actId){
		Bundle bundle = new Bundle();
		bundle.putLong("intent_rungroup_act_id",actId);
		startActivityForResult(getActivity(),RunGroupBelongActivity.class, ACTIVITY_REQUEST_CREATE, bundle);
	}

	/**
	 * 打开跑团主页详情界面
	 */
	private void startRunGroupDetail(long clubId){
		Bundle bundle = new Bundle( );
		bundle.putLong("intent_rungroup_id",clubId);
		startActivityForResult(getActivity(), RunGroupDetailActivity.class, ACTIVITY_REQUEST_DETAIL,bundle);
	}

	@Override
	public void onGroupCollapse(int groupPosition) {
		mRunGroupAdapter.notifyDataSetChanged();
		// Collapsing group 1 hides the load-more footer, since the footer belongs to that group's
		// list.
		if (groupPosition == 1) {
			if (viewFooter != null) {
				viewFooter.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onGroupExpand(int groupPosition) {
		mRunGroupAdapter.notifyDataSetChanged();
		// The inner if has no braces and applies only to group 1. The footer is shown and updated
		// only when that group has more than 5 children.
		if (groupPosition == 1)
		if (mRunGroupAdapter.getChildrenCount(groupPosition) > 5) {
			if (viewFooter != null) {
				viewFooter.setVisibility(View.VISIBLE);
			}
			setLoadState();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The search bar is slid in or out only when scrolling stops, using the direction that
		// onScroll last recorded.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {          //滚动结束
			hideSearch(isHide);
			// This is the bottom when the last visible position equals count minus one, and the
			// count includes the header and footer.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {          //显示在底部，加载数据
				if (mRunGroupAdapter.mCurrFilter==0){
					isCurrLoadAll = isActLoadAll;
				}else if (mRunGroupAdapter.mCurrFilter == 1){
					isCurrLoadAll = isEventLoadAll;
				}else if(mRunGroupAdapter.mCurrFilter == 2){
					isCurrLoadAll = isRunGroupLoadAll ;
				}
				// Loading starts only when no load is running, the current list is not complete,
				// and group 1 is expanded. The footer is inflated once and kept for later loads.
				if (!isLoadingMore&&!isCurrLoadAll&&lvRunGroup.isGroupExpanded(1)) { //没有加载更多，当前显示的并没有全部加载
					if (viewFooter==null){
						viewFooter = LayoutInflater.from(getActivity()).inflate(R.layout.view_list_footer_load, null);
						lvRunGroup.addFooterView(viewFooter, null, false);
					}
					lvRunGroup.setSelection(lvRunGroup.getBottom());
					loadMoreAllInfo();
					isLoadingMore = true;
				}
				setLoadState();
			}
		}
	}

	private void setLoadState(){
		if (viewFooter!=null){
			((TextView)viewFooter.findViewById(R.id.txt_load_state)).setText(isCurrLoadAll?"已加载全部":"正在加载更多...");
			viewFooter.findViewById(R.id.pro_loading).setVisibility(isCurrLoadAll?View.GONE:View.VISIBLE);
		}
	}

	/**
	 * Written by onScroll on each scroll event and read by onScrollStateChanged when the list goes
	 * idle.
	 */
	boolean isHide= false;
	private void hideSearch(boolean isHide){
		if (isHide){
			// Slides the search frame out through the top over 200 ms, or slides it back in.
			AnimationController.getInstance().slideOutToTop(fagSearch, 200, 0);
		}else{
			AnimationController.getInstance().slideInFromTop(fagSearch, 200, 0);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// From position 2 on, a larger first visible position means scrolling down and hides the
		// bar, and a smaller one shows it. For example, 3 to 5 hides and 5 to 4 shows, while an
		// equal value or position 1 keeps the last choice. Position 0 also sets hide.
		if(firstVisibleItem>=2) {
			if (firstVisibleItem>firstv){
				isHide = true;
			}
			else if(firstVisibleItem<firstv){
				isHide = false;
			}
		}
		else if(firstVisibleItem == 0){
			isHide = true;
		}
		firstv=firstVisibleItem;
	}

}
