/*
 * Lists a club's notices with pull-to-refresh and paged loading, 20 per request, and shows an add
 * button only to roles 1 and 2. The refresh header and the load-more footer both call requestData.
 * It resets the page offset kept by the adapter on refresh, fetches a page from HttpRunGroupApi,
 * and then fills the list or shows the no-data or network-error view. The add button opens a
 * three-button bottom dialog that starts EditGroupNoticeActivity in mode 1, 2 or 3 under request
 * code 5. A finish result from that screen reloads the list.
 */
package com.neusoft.core.ui.activity.rungroup.notice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.ClubNoticeListEntity;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.rungroup.notice.GroupNoticeAdapter;
import com.neusoft.core.ui.fragment.dialog.BottomSelectEventDialog;
import com.neusoft.core.ui.view.holder.rungroup.notice.GroupNoticeHolder;
import com.neusoft.core.utils.club.ClubUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

/**
 * Description: 圈成员公告信息界面
 */
public class GroupNoticeActivity extends BaseActivity {

	private NeuImageView addBtn;
	private GroupNoticeAdapter myAdapter;
	private PtrFrameLayout ptrLayout;
	private PullToLoadMoreListView plvGroupNotice;

	private long clubId;

	/** 成员角色，1、2 可发布公告 */
	private int role;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_group_notice);
	}

	@Override
	protected void initView() {
		addBtn = (NeuImageView) findViewById(R.id.add_btn);
		ptrLayout = (PtrFrameLayout) findViewById(R.id.ptr_layout);
		plvGroupNotice = (PullToLoadMoreListView) findViewById(R.id.plv_group_notice);
		// The activity is its own click listener; onClick routes add_btn to the dialog.
		addBtn.setOnClickListener(this);

		/** 刷新控件UI */
		final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(mContext);
		ptrLayout.setHeaderView(header);
		ptrLayout.addPtrUIHandler(header);
		// Load-more starts enabled, and each non-empty response sets it again from the page size.
		plvGroupNotice.setHasMore(true);

		ptrLayout.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestData(true);
			}
		});
		plvGroupNotice.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(false);
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// Missing extras give club 0 and role 0, and role 0 hides the add button.
		clubId = getIntent().getLongExtra("intent_rungroup_id", 0);
		role = getIntent().getIntExtra("intent_user_role", 0);

		initTitle("团公告");

		addBtn.setVisibility(role == 1 || role == 2 ? View.VISIBLE : View.GONE);

		myAdapter = new GroupNoticeAdapter(mContext, GroupNoticeHolder.class);
		plvGroupNotice.setAdapter(myAdapter);
		myAdapter.setRole(role);

		// The first load goes through autoRefresh, so the loading dialog is showing before the
		// request.
		autoRefresh();
	}

	/** 自动刷新内容 */
	private void autoRefresh() {
		showLoadingDialog();
		requestData(true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.add_btn) {
			showSelectEventDialog();
		}
	}

	/** 数据请求方法 */
	private void requestData(final boolean isRefresh) {
		// A refresh restarts at offset 0; load-more passes the adapter's current start index as it
		// is.
		if (isRefresh) {
			myAdapter.setStartIndex(0);
		}

		new HttpRunGroupApi(mContext).getClubNoticeList(clubId,
				myAdapter.getStartIndex(), 20,
				new HttpResponeListener<ClubNoticeListEntity>() {
					@Override
					public void responeData(ClubNoticeListEntity t) {
						// The indicator that started the request is stopped before the data is
						// checked, so it also stops on failure.
						if (isRefresh) {
							ptrLayout.refreshComplete();
						} else {
							plvGroupNotice.loadMoreComplete();
						}

						if (null != t && t.getStatus() == 0) {
							dismissLoadingDialog();
							dismissDialog();

							// 数据获取成功，更新刷新时间
							ClubUtil.saveClubTimeLine(clubId, t.refreshTime);

							if (t.getNoticeList().size() > 0) {
								ptrLayout.setVisibility(View.VISIBLE);
								hideNoDataAndNetworkView();

								// Old rows are cleared only after a refresh has returned rows.
								if (isRefresh) {
									myAdapter.clearData(true);
								}

								myAdapter.addDataIncrement(t.getNoticeList());

								// Example: a full page of 20 keeps load-more on, and 7 rows turn
								// it off.
								if (t.getNoticeList().size() < 20) { // 一页内容不够，禁用加载更多
									plvGroupNotice.setHasMore(false);
								} else {
									plvGroupNotice.setHasMore(true);
								}
							} else if (isRefresh) {
								// An empty refresh hides the list and shows the no-data view. An
								// empty load-more page only turns load-more off.
								ptrLayout.setVisibility(View.GONE);
								showNoDataView("暂无公告");
							} else {
								plvGroupNotice.setHasMore(false);
							}
						} else {
							// On a null or failed response only a refresh switches to the error
							// view; a failed load-more leaves the list as it is.
							dismissDialog();
							if (isRefresh) {
								ptrLayout.setVisibility(View.GONE);
								showNetworkError();
							}
						}
					}
				});

	}

	/** 隐藏提示框 */
	private void dismissDialog() {
		super.dismissLoadingDialog();
	}

	/*********************************************************
	 * add content选择部分
	 *********************************************************/
	/**
	 * 选择框
	 */
	private void showSelectEventDialog() {
		// The top, center and bottom buttons map to modes 1, 2 and 3; each listener starts the
		// editor and then dismisses the dialog.
		Bundle bundle = new Bundle();
		bundle.putInt("dialog_style", 0);
		BottomSelectEventDialog.show(getSupportFragmentManager(), bundle);
		BottomSelectEventDialog.setTopBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toAddContent(1);
				BottomSelectEventDialog.dismissDialog();
			}
		});
		BottomSelectEventDialog.setCenterBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toAddContent(2);
				BottomSelectEventDialog.dismissDialog();
			}
		});
		BottomSelectEventDialog.setBottomBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toAddContent(3);
				BottomSelectEventDialog.dismissDialog();
			}
		});
	}

	/**
	 * Description: 跳转到编辑界面
	 */
	private void toAddContent(int type) {
		Bundle bundle = new Bundle();
		bundle.putInt(EditGroupNoticeActivity.FROM_EDIT_TYPE, type);
		bundle.putLong(EditGroupNoticeActivity.FROM_CLUB_ID, clubId);
		// Request code 5 is matched in onActivityResult.
		startActivityForResult(this, EditGroupNoticeActivity.class,
				5,
				bundle);
	}

	/** 返回当前圈的id */
	public long getClubId() {
		return clubId;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 5) {
			// Only a finish result reloads, so backing out of the editor leaves the list as it is.
			if (resultCode == EditGroupNoticeActivity.ACTIVITY_FOR_RESULT_FINISH) {
				autoRefresh();
			}
		}
	}

	@Override
	protected void onNetworkErrorPressed() {
		super.onNetworkErrorPressed();
		// Retrying from the error view reloads from the first page.
		autoRefresh();
	}
}
