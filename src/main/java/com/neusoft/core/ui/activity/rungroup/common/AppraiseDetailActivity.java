/*
 * Shows the appraisals of one item in an expandable list whose groups are all expanded and cannot
 * be collapsed. initView sets up the adapter with the is_repeat_act flag. initData then requests
 * the detail by id through HttpRunGroupApi.getApprDetail and hands any status-0 response to the
 * adapter.
 */
package com.neusoft.core.ui.activity.rungroup.common;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.neusoft.R;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.json.rungroup.ApprDetailResp;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.adapter.rungroup.appraise.RunGroupAppraiseAdapter;

/** 查看评论详情 */
public class AppraiseDetailActivity extends BaseActivity {
	public static final String INTENT_APPR_ID = "intent_appr_id";
	private long mResId;
	/**
	 * Never assigned here, so the request always passes 0.
	 */
	private int mIndex;
	private RunGroupAppraiseAdapter mAppraiseAdapter;
	private ExpandableListView plvAppraise;

	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_appraise_detail);
	}

	@Override
	protected void initView() {
		initTitle("评价详情");
		plvAppraise = (ExpandableListView) findViewById(R.id.elv_appr);
		plvAppraise.setGroupIndicator(null);
		plvAppraise.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				// Consuming the click keeps groups from collapsing.
				return true;
			}
		});

		mAppraiseAdapter = new RunGroupAppraiseAdapter(mContext);
		mAppraiseAdapter.setRepeatAct(getIntent().getBooleanExtra("is_repeat_act", false));
		plvAppraise.setAdapter(mAppraiseAdapter);
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// The id defaults to 0 when the extra is absent, and it is requested as is.
		mResId = getIntent().getLongExtra(INTENT_APPR_ID, 0);
		HttpRunGroupApi.getApprDetail(mResId, mIndex,
				new HttpRequestListener<ApprDetailResp>(ApprDetailResp.class) {

					@Override
					public void onStart() {
						super.onStart();
						showLoading(mContext);
					}

					@Override
					public void onResponse(ApprDetailResp response) {
						if (response != null && response.status == 0) {
							mAppraiseAdapter.setData(response);
							// Each group index i is also used to read evaluationList entry i, so
							// the adapter's group count must not exceed that list's size; the hint
							// toast can fire once per group.
							for (int i = 0; i < mAppraiseAdapter
									.getGroupCount(); i++) {
								plvAppraise.expandGroup(i);
							 
							// 当没有评论时给出暂无评论提示
								if (response.evaluationList.size() == 0) {
									showToast("暂无评论");
								} else if (response.evaluationList.get(i).list
										.size() == 0) {
									showToast("暂无评论");
								}
							}
						} else {
							// A null response or a non-zero status leaves the list empty and only
							// shows this toast.
							showToast("服务器异常");
						}
					}
				});
	}
}
