/*
 * Shows the event detail for individual sign-up events and lists the signed-up members below it in
 * pages of 20. The fragment adds a member-count header after the parent's info header. Each call
 * to initData rebuilds the adapter and loads the first page, and scrolling fetches later pages
 * through loadMemberData.
 */
package com.neusoft.core.ui.fragment.rungroup.event;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.more.ActDetailResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.response.rungroup.event.ActMemberResp;
import com.neusoft.core.ui.adapter.rungroup.event.RunGroupEventPersonAdapter;
import com.neusoft.core.utils.TimeUtil;

/**
 * @desc 个人报名情况下：活动详情
 */
public class RunGroupEventDetailPersonFragment extends RunGroupEventDetailFragment {

	/**
	 * Packs the detail under ARG_EVENT_DETAIL, which the parent's onCreate requires.
	 */
	public static RunGroupEventDetailPersonFragment newInstance(
			ActDetailResp eventDetail) {
		RunGroupEventDetailPersonFragment fragment = new RunGroupEventDetailPersonFragment();
		Bundle args = new Bundle();
		args.putSerializable(ARG_EVENT_DETAIL, eventDetail);
		fragment.setArguments(args);
		return fragment;
	}

	private RunGroupEventPersonAdapter mRunGroupEventPersonAdapter;

	private TextView txtCount;

	@Override
	protected void initView() {
		super.initView();

		View viewMember = LayoutInflater.from(getActivity()).inflate(
				R.layout.view_rungroup_event_member_title, null);
		txtCount = (TextView) viewMember.findViewById(R.id.txt_member_count);
		// Added after super.initView, so the count header appears below the event info header.
		plvRunGroupEvent.addHeaderView(viewMember, null, false);

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		super.initData(savedInstanceState);

		txtCount.setText("成员(" + mEventDetail.getMemberCount() + "人)");

		// The adapter is rebuilt on every initData, with a flag for whether the event has started,
		// so a reload also clears the old list.
		mRunGroupEventPersonAdapter = new RunGroupEventPersonAdapter(getActivity(),TimeUtil.getCurrTime() > mEventDetail.getStartTime());
		plvRunGroupEvent.setAdapter(mRunGroupEventPersonAdapter);

		loadMemberData(true);

	}

	@Override
	protected void loadMemberData(final boolean init) {
		// The offset is the number of rows already loaded: after two full pages it is 40, and 0
		// means the first page.
		int lastId = 0;

		if (!init) {
			lastId = mRunGroupEventPersonAdapter.getCount();
		}

		int state = TimeUtil.getCurrTime() > mEventDetail.getStartTime() ? 1
				: 0;// 0表示报名，1表示比赛

		HttpRunGroupApi.getActivityMembersV2(mEventID,lastId,
				20, state,
				new HttpRequestListener<ActMemberResp>(ActMemberResp.class) {

					@Override
					public void onStart() {
						super.onStart();
						if (init) {
							showLoading(getActivity());
						}
					}
					@Override
					public void onResponse(ActMemberResp response) {
						// The loading dialog is closed on every response, including failed ones,
						// so it cannot stay open.
						dismissLoadingDialog();
						dismissDialog();
						if (!init) {
							plvRunGroupEvent.loadMoreComplete();
						}
						if (response != null && response.status == 0
								&& response.memberList != null) {
							if (init) {
								mRunGroupEventPersonAdapter
										.setData(response.memberList);
							} else {
								mRunGroupEventPersonAdapter
										.addData(response.memberList);
							}
							// A full page of 20 means more may follow; for example 13 rows stop
							// further loading.
							plvRunGroupEvent
									.setHasMore(response.memberList.size() == 20);
						}
					}
				});
	}

	private void dismissDialog() {
		super.dismissLoadingDialog();
	}
	

}
