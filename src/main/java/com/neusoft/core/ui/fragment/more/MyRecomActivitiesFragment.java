/*
 * Lists the activities belonging to the user (getMyTopActs) in pages of 20. Two pull-to-refresh
 * frames share one request: ptrMain wraps the list, and ptrTxt is the empty state shown when a
 * refresh returns nothing, so either frame can trigger a reload from the start. Tapping a row
 * records an analytics event and opens a detail screen. The screen is chosen first by newActType
 * (7, 6 or 5), and for other values by activityType; for types 6 and 5 AppUtil.isEcnu() also
 * decides the screen and its extras.
 */
package com.neusoft.core.ui.fragment.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.more.MyTopActs;
import com.neusoft.core.http.ex.HttpActivityApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.act.ActDetailActivity;
import com.neusoft.core.ui.activity.act.NewWebActDetailActivity;
import com.neusoft.core.ui.activity.act.NewWebActIntroActivity;
import com.neusoft.core.ui.activity.act.WebActActivity;
import com.neusoft.core.ui.activity.act.WebActDetailActivity;
import com.neusoft.core.ui.activity.company.CpActDetailActivity;
import com.neusoft.core.ui.adapter.more.MyRecomActivitiesAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.holder.more.MyRecomActivitiesHolder;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的荐跑活动列表
 */

public class MyRecomActivitiesFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private PtrFrameLayout ptrMain;
	private PullToLoadMoreListView plvRecomActivities;
	private MyRecomActivitiesAdapter myAdapter;
	/**
	 * Empty-state frame, visible only after a refresh with zero activities. It stays
	 * pull-refreshable so the user can retry.
	 */
	private PtrFrameLayout ptrTxt;

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_recom_activities);
	}

	@Override
	protected void initView() {
		ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
		plvRecomActivities = (PullToLoadMoreListView) findViewById(R.id.plv_recom_activities);
		ptrTxt = (PtrFrameLayout) findViewById(R.id.ptr_txt);
		PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
		ptrMain.setHeaderView(header);
		ptrMain.addPtrUIHandler(header);

		// Load-more is enabled until the first reply reports a short page.
		plvRecomActivities.setHasMore(true);
		ptrMain.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestData(true);
			}
		});
		plvRecomActivities.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				requestData(false);
			}
		});
		plvRecomActivities.setOnItemClickListener(this);

		PtrClassicDefaultHeader headerTxt = new PtrClassicDefaultHeader(getActivity());
		ptrTxt.setHeaderView(headerTxt);
		ptrTxt.addPtrUIHandler(headerTxt);

		// Pulling the empty state reloads from index 0, the same as pulling the list.
		ptrTxt.setPtrHandler(new PtrDefaultHandler() {
			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				requestData(true);
			}
		});
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		myAdapter = new MyRecomActivitiesAdapter(getActivity(), MyRecomActivitiesHolder.class);
		plvRecomActivities.setAdapter(myAdapter);
		// The first load shows no loading dialog of its own.
		requestData(true);
	}

	/**
	 * A refresh resets the start index to 0; load-more uses the index the adapter currently holds.
	 */
	private void requestData(final boolean isRefresh) {
		if (isRefresh) {
			myAdapter.setStartIndex(0);
		}
		new HttpActivityApi(getActivity()).getMyTopActs(myAdapter.getStartIndex(), 20, new HttpResponeListener<MyTopActs>() {
			@Override
			public void responeData(MyTopActs t) {
				// Both frames are completed on a refresh because either one may have started it.
				if (isRefresh) {
					ptrMain.refreshComplete();
					ptrTxt.refreshComplete();
				} else {
					plvRecomActivities.loadMoreComplete();
				}

				// A null reply or a non-zero status only stops the indicators; the list and frame
				// visibility stay as they were.
				if (null != t && t.getStatus() == 0) {
					dismissDialog();
					dismissLoadingDialog();
					if (isRefresh) {
						myAdapter.clearData(true);
						// Only a refresh swaps the frames: 0 activities hide the list frame and
						// show ptrTxt, and 1 or more do the reverse.
						ptrMain.setVisibility(t.getMyActList().size() == 0 ? View.GONE : View.VISIBLE);
						ptrTxt.setVisibility(t.getMyActList().size() == 0 ? View.VISIBLE : View.GONE);
					}
					myAdapter.addDataIncrement(t.getMyActList());
					// Fewer than 20 items, for example 7, ends paging; a full page of 20 keeps
					// load-more on.
					if (t.getMyActList().size() < 20) {
						plvRecomActivities.setHasMore(false);
					} else {
						plvRecomActivities.setHasMore(true);
					}
				}
			}
		});
	}

	private void dismissDialog() {
		super.dismissLoadingDialog();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The event is recorded on every tap, before the item is checked.
		MobclickAgent.onEvent(getContext(), MobclickAgentConst.Activies_any);
		MyTopActs.MyActList myActList = (MyTopActs.MyActList) parent.getItemAtPosition(position);
		if (myActList != null) {

			// Type 7 opens NewWebActDetailActivity. Its main_url gets the user id and app id
			// appended as query parameters.
			if (myActList.getNewActType() == 7) {
				Bundle bundle1 = new Bundle();
				bundle1.putString("url", myActList.getUrl());
				bundle1.putString("main_url", myActList.getMainUrl() + "?userId=" + UserUtil.getUserId() + "&appId=" + URLConst.APPID);
				bundle1.putLong("act_start_time", myActList.getActStartTime());
				bundle1.putLong("act_end_time", myActList.getActEndTime());
				bundle1.putString("actName", myActList.getActName());
				bundle1.putInt("actVersion", myActList.getActVersion());
				bundle1.putLong("intent_cp_act_id", myActList.getActId());
				startActivity(getActivity(), NewWebActDetailActivity.class, bundle1);
			} else if (myActList.getNewActType() == 6) {
				if (AppUtil.isEcnu()) {
					Bundle bundle = new Bundle();
					bundle.putString("url", myActList.getUrl());
					bundle.putString("main_url", myActList.getMainUrl());
					bundle.putInt("isJoin", 1);
					bundle.putLong("actId", myActList.getActId());
					startActivity(
							getActivity(),
							WebActDetailActivity.class, bundle);
				} else {
					Bundle bundle1 = new Bundle();
					bundle1.putString("url", myActList.getUrl());
					bundle1.putString("main_url", myActList.getMainUrl());
					bundle1.putLong("act_start_time", myActList.getActStartTime());
					bundle1.putLong("act_end_time", myActList.getActEndTime());
					bundle1.putString("actName", myActList.getActName());
					bundle1.putInt("actVersion", myActList.getActVersion());
					bundle1.putLong("intent_cp_act_id", myActList.getActId());
					startActivity(
							getActivity(),
							NewWebActDetailActivity.class, bundle1);
				}
			} else if (myActList.getNewActType() == 5) {
				if (AppUtil.isEcnu()) {
					Bundle bundle1 = new Bundle();
					bundle1.putInt("only_web", 1);
					bundle1.putString("url", myActList.getMainUrl() + "?userId=" + UserUtil.getUserId() + "&appId=" + URLConst.APPID);
					bundle1.putString("title", myActList.getActName());
					startActivity(getActivity(), NewWebActIntroActivity.class, bundle1);
				} else {
					Bundle args = new Bundle();
					args.putBoolean("intent_join", true);
					args.putString("intent_web_title", myActList.getActName());
					args.putString("intent_web_url", myActList.getMainUrl());
					args.putLong("intent_act_id", myActList.getActId());
					args.putInt("intent_act_version", myActList.getActVersion());
					args.putLong("act_start_time", myActList.getActStartTime());
					args.putLong("act_end_time", myActList.getActEndTime());
					args.putString("intent_url2", myActList.getUrl());

					Intent intent = new Intent();
					intent.putExtras(args);
					intent.setClass(getActivity(), WebActActivity.class);
					startActivity(intent);
				}
			} else if (myActList.getActivityType() == 1) {
				Bundle bundle1 = new Bundle();
				bundle1.putLong("intent_cp_act_id", myActList.getActId());
				startActivity(getActivity(), ActDetailActivity.class, bundle1);
			} else {
				Bundle bundle = new Bundle();
				bundle.putLong("intent_cp_act_id", myActList.getActId());
				bundle.putInt("intent_act_type", myActList.getActivityType());
				Intent intent = new Intent(getActivity(), CpActDetailActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}
}
