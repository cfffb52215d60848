/*
 * Shows notices fetched from HttpMessageApi.getNoticeList in pages. Pull-to-refresh works on both
 * the list and an empty-state view, and load-more runs at the list's end. A refresh resets mIndex
 * to 0 and replaces mNoticeList; a load-more appends to it. Each successful response advances
 * mIndex by PAGE_SIZE. When opened from a notification, it cancels notification id 5, approves the
 * friend request whose id arrives in extra "pId", and then auto-refreshes.
 */
package com.neusoft.core.ui.fragment.message;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.message.MessageResponse;
import com.neusoft.core.entity.message.NoticeEntity;
import com.neusoft.core.http.ex.HttpFriendApi;
import com.neusoft.core.http.ex.HttpMessageApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.adapter.message.NoticeAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;
import com.neusoft.library.util.LogUtil;

import java.util.List;

/**
 * 通知列表
 */
public class NoticeListFragment extends BaseFragment {

	public static final int REQUEST_NOTICE_DETAIL = 0;
	// 每页显示条数
	private final int PAGE_SIZE = 1000;
	/**
	 * Offset sent as the first argument of getNoticeList: 0 on refresh, then raised by PAGE_SIZE
	 * after each successful response, e.g. 0, 1000, 2000.
	 */
	private int mIndex;
	protected PullToLoadMoreListView plvNotice;
	private PtrFrameLayout ptr;
	/**
	 * Empty-state container; each refresh swaps its visibility with ptr's, showing it only when
	 * the refresh returned zero notices.
	 */
	private PtrFrameLayout ptrTxt;
	private NoticeAdapter mNoticeAdapter;
	private List<NoticeEntity> mNoticeList;

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_notice);
	}

	@Override
	protected void initView() {
		ptr = (PtrFrameLayout) findViewById(R.id.ptr_main);
		plvNotice = (PullToLoadMoreListView) findViewById(R.id.plv_notice);
		ptrTxt = (PtrFrameLayout) findViewById(R.id.ptr_txt);
		mNoticeAdapter = new NoticeAdapter(this);
		plvNotice.setAdapter(mNoticeAdapter);

		// 下拉刷新
		PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
		ptr.setHeaderView(header);
		ptr.addPtrUIHandler(header);
		ptr.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Re-enables load-more, which is turned off once a page comes back empty.
				plvNotice.setHasMore(true);
				mIndex = 0;
				loadNotice(true);
			}
		});

		// 加载更多
		plvNotice.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				loadNotice(false);
			}
		});

		// 空界面加载
		PtrClassicDefaultHeader headerTxt = new PtrClassicDefaultHeader(getActivity());
		ptrTxt.setHeaderView(headerTxt);
		ptrTxt.addPtrUIHandler(headerTxt);
		ptrTxt.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				mIndex = 0;
				loadNotice(true);
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		String str = getActivity().getIntent().getStringExtra("from_notification");
		// The notification path does not load directly; the list loads only after the approve
		// request answers and autoRefresh fires.
		if ("from_notification".equals(str)) {
			NotificationManager notificationManager = (NotificationManager) getActivity()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.cancel(5);
			approveFriends(getActivity().getIntent().getLongExtra("pId", 0));
		} else if (mNoticeList == null || mNoticeList.size() == 0) {
			mIndex = 0;
			showLoadingDialog();
			loadNotice(true);
		} else {// 如果本地有缓存，优先显示出来
			// Shows the cached notices at once, then reloads from offset 0 to replace them.
			mNoticeAdapter.setData(mNoticeList);
			mIndex = 0;
			showLoadingDialog();
			loadNotice(true);
		}
	}

	// 自动刷新
	public void autoRefresh() {
		// Triggers ptr's refresh 100 ms later through a Handler bound to the calling thread's
		// looper.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				ptr.autoRefresh();
			}
		}, 100);
	}

	// 同意好友申请
	private void approveFriends(long id) {
		// Passes true with the request id, and the list is refreshed only when responeData is
		// called.
		HttpFriendApi.getInstance(getActivity()).approveRunFriends(id, true, new HttpResponeListener<CommonResp>() {
			@Override
			public void responeData(CommonResp t) {
				autoRefresh();
			}
		});
	}

	/**
	 * 加载通知
	 * 
	 * @param refresh
	 */
	private void loadNotice(final boolean refresh) {
		HttpMessageApi httpMessage = new HttpMessageApi(getActivity());
		// Requests 1000 notices starting at mIndex and logs the whole response as JSON.
		httpMessage.getNoticeList(mIndex, 1000, false, new HttpResponeListener<MessageResponse>() {

			@Override
			public void responeData(MessageResponse t) {
				LogUtil.e("TTT", "---->" + new Gson().toJson(t));
				if (refresh) {
					ptr.refreshComplete();
					ptrTxt.refreshComplete();
				} else {
					plvNotice.loadMoreComplete();
				}

				// The loading dialog is closed on any response; on failure or null response mIndex
				// is not advanced.
				dismissDialog();
				if (t != null && t.getStatus() == 0) {
					dismissLoadingDialog();

					if (refresh) {
						mNoticeList = t.getNoticeList();
						ptr.setVisibility(t.getNoticeList().size() == 0 ? View.GONE : View.VISIBLE);
						ptrTxt.setVisibility(t.getNoticeList().size() == 0 ? View.VISIBLE : View.GONE);
					} else {
						// Appends to the same list object the adapter was given, then hands it to
						// the adapter again below.
						mNoticeList.addAll(t.getNoticeList());
					}

					mNoticeAdapter.setData(mNoticeList);
					mIndex += PAGE_SIZE;

					// 增加判断，是否已经是最后一页
					if (t.getNoticeList().size() == 0) {
						plvNotice.setHasMore(false);
					}
				}
			}
		});
	}

	private void dismissDialog() {
		super.dismissLoadingDialog();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 15 triggers an auto-refresh whatever the request code was.
		if (resultCode == 15) {
			autoRefresh();
		}
	}
}
