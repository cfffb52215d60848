/*
 * Lists the running clubs a user belongs to, with pull-to-refresh and load-more. If the viewed
 * user id equals the logged-in user id, the screen uses MyRunGroupAdapter and getMyClubListV2 with
 * pages of 10. Otherwise it uses GzoneUserRunGroupAdapter and getRunClubsFromPersonalSpace with
 * pages of 20. The first load, pull-down, load-more and item clicks all repeat the same id
 * comparison to pick a branch. A tap is passed on only for the user's own clubs, or for another
 * user's clubs that are not private.
 */
package com.neusoft.core.ui.activity.rungroup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.OtherRunGroupEntity;
import com.neusoft.core.entity.rungroup.UserRunGroupListItemEntity;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.http.response.rungroup.UserRunGroupResp;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.rungroup.GzoneUserRunGroupAdapter;
import com.neusoft.core.ui.adapter.rungroup.MyRunGroupAdapter;
import com.neusoft.core.ui.view.holder.rungroup.GzoneUserRunGroupHolder;
import com.neusoft.core.utils.RunGroupUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

/**
 * 用户加入的所有跑团列表
 */
public class UserRunGroupActivity extends BaseActivity implements AdapterView.OnItemClickListener{	
	public static final int ACTIVITY_REQUEST_DETAIL = 15;
	private PtrFrameLayout ptrLayout;  //下拉刷新
    private PullToLoadMoreListView plvUserRunGroup;   //上拉加载更多
    private long userId;        //获取被查看人的ID
    /**
     * Only the adapter for the chosen branch is created; the other stays null. Every path must
     * therefore use the same userId comparison.
     */
    private MyRunGroupAdapter myAdapter;  //我的跑团Adapter
    private GzoneUserRunGroupAdapter otherAdapter;
    private String userName;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_user_rungroup);
	}

	@Override
	protected void initView() {
		ptrLayout = (PtrFrameLayout) findViewById(R.id.ptr_layout);
    	plvUserRunGroup = (PullToLoadMoreListView) findViewById(R.id.plv_user_rungroup);

        //初始默认头部
		PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(mContext);
		ptrLayout.setHeaderView(header);
		ptrLayout.addPtrUIHandler(header);
		//首次进入页面需加载数据
		plvUserRunGroup.setHasMore(true);
		//下拉刷新
		ptrLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Chooses the same branch that initData used to pick the adapter.
				if(userId == UserUtil.getUserId()){
					requestMyData(true);
				}else{
					requestOtherData(true);
				}
			}
		});
		
		//加载更多
		plvUserRunGroup.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if(userId == UserUtil.getUserId()){
					requestMyData(false);
				}else{
					requestOtherData(false);
				}
			}
		});
		
		//Item Click
		plvUserRunGroup.setOnItemClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		//设置用户Id值，默认是登录的用户
		userId = getIntent().getExtras().getLong("intent_user_id", UserUtil.getUserId());
		userName = getIntent().getExtras().getString("intent_user_name");
		
		if(userId == UserUtil.getUserId()){//我的跑团
			initTitle("我的跑团");
			myAdapter = new MyRunGroupAdapter(mContext);
			plvUserRunGroup.setAdapter(myAdapter);
		}else{
			// The passed user name is used only in this title.
			initTitle(userName+"的跑团");
			otherAdapter = new GzoneUserRunGroupAdapter(mContext , GzoneUserRunGroupHolder.class);
			plvUserRunGroup.setAdapter(otherAdapter);
		}
		autoRefresh();
	}
	
	/**
	 * 默认触发一次刷新
	 */
	private void autoRefresh() {
		
		// The dialog opened here is closed by whichever reply handler runs.
		showLoadingDialog();
		if(userId == UserUtil.getUserId()){
			requestMyData(true);
		}else{
			requestOtherData(true);
		}
	}

	/**
	 * 当前登录用户所在跑团信息列表
	 */
	private void requestMyData(final boolean isRefresh) {
    	// A refresh resets the offset to 0; load-more keeps the adapter's current index.
    	if(isRefresh){
    		myAdapter.setStartIndex(0);
    	}
    	
    	// Requests 10 clubs from the adapter's start index, sending along the refresh time stored
    	// by RunGroupUtil.
    	HttpRunGroupApi.getMyClubListV2(myAdapter.getStartIndex(), 10,0,RunGroupUtil.getUserRunGroupRefreshTime(), new HttpRequestListener<UserRunGroupResp>(UserRunGroupResp.class) {

    		@Override
            public void onResponse(UserRunGroupResp response) {
    			if(isRefresh){
    				ptrLayout.refreshComplete();
    			}else{
		    	    plvUserRunGroup.loadMoreComplete();
    			}
    			
    			// A reply with no club list is treated like a failure: the old rows stay and the
    			// loading dialog is closed.
    			if(null == response || response.status != 0 
    					|| null == response.clubList){
    				dismissLoadingDialog();
    				return;
    			}
    			
    			dismissLoadingDialog();
    			dismissDialog();
    			if(isRefresh){
    				myAdapter.clearData(true);
    			}
    			myAdapter.addDataIncrement(response.clubList);
    			// Example: 7 clubs gives 7 < 10, so load-more stops; exactly 10 keeps it on.
    			if(response.clubList.size() < 10){
    				plvUserRunGroup.setHasMore(false);
    			}else{
    				plvUserRunGroup.setHasMore(true);
    			}
    		}
    		
    		@Override
            public void onFinish() {
                super.onFinish();
            }
		});
	}
	private void dismissDialog() {
		super.dismissLoadingDialog();
	}

	private void requestOtherData(final boolean isRefresh) {
		if(isRefresh){
			otherAdapter.setStartIndex(0);
		}
		// Other users' clubs are fetched 20 at a time, starting at this adapter's offset.
		new HttpRunGroupApi(mContext).getRunClubsFromPersonalSpace(userId ,otherAdapter.getStartIndex(), 20, new HttpResponeListener<OtherRunGroupEntity>() {
			
			@Override
			public void responeData(OtherRunGroupEntity t) {
				if(isRefresh){
					ptrLayout.refreshComplete();
    			}else{
		    	    plvUserRunGroup.loadMoreComplete();
    			}
				
				// On a null or non-zero status the existing rows stay; only the dialog is closed.
				if(t == null || t.getStatus() != 0 ){
					dismissDialog();
					return;
				}
				
				dismissLoadingDialog();
				dismissDialog();
				if(isRefresh){
					otherAdapter.clearData(true);
				}
				otherAdapter.addDataIncrement(t.getRunClubList());
				// Example: 20 clubs leaves load-more on; 12 gives 12 < 20 and ends it.
				if(t.getRunClubList().size() < 20){
					plvUserRunGroup.setHasMore(false);
				}else{
					plvUserRunGroup.setHasMore(true);
				}
			}
		});
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows are cast to the entity type of whichever adapter this branch set up.
		if(userId == UserUtil.getUserId()){
			UserRunGroupListItemEntity entity = (UserRunGroupListItemEntity)parent.getItemAtPosition(position);
			toRunGroupDetail(entity.clubId);
		}else{
			OtherRunGroupEntity.RunClubList runClubList = (OtherRunGroupEntity.RunClubList)parent.getItemAtPosition(position);
			if(runClubList.getIsPrivacy() == 0){//不是隐私，可以进入
				toRunGroupDetail(runClubList.getRunClubId());
			}
		}
	}

	/**
	 * 跳转至跑团详情 TODO 未完成
	 */
	private void toRunGroupDetail(long clubId) {

	}
	
}
