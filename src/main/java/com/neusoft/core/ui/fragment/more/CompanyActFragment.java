/*
 * Shows company activities in an expandable list with two groups: the user's own activities in
 * group 0 and all activities in group 1, each loaded in pages of 10 through HttpCpActApi. The
 * first load and every pull-to-refresh request both groups from offset 0, which replaces their
 * data; any other offset appends. A text box takes an invitation code, which is parsed as an
 * integer and looked up. A match opens either WebActActivity or CpActDetailActivity, depending on
 * the activity type.
 */
package com.neusoft.core.ui.fragment.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import com.neusoft.R;
import com.neusoft.core.entity.company.AllCpAct;
import com.neusoft.core.entity.company.MyCpAct;
import com.neusoft.core.entity.more.ActDetailResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpCpActApi;
import com.neusoft.core.ui.activity.act.WebActActivity;
import com.neusoft.core.ui.activity.company.CpActDetailActivity;
import com.neusoft.core.ui.adapter.company.CpActExpAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.widget.ClearEditText;
import com.neusoft.core.utils.UItools;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;

/**
 * 企业活动界面
 */

public class CompanyActFragment extends BaseFragment {
	/** 控件 */
	private PtrFrameLayout ptrMain; // 下拉刷新控件
	private ExpandableListView plvCompanyAct;// listview
	private ClearEditText editName;
	/** 适配器 */
	private CpActExpAdapter myAdapter;

	@Override
	protected void onFragemntCreate(Bundle savedInstanceState) {
		setFragmentContentView(R.layout.fragment_company_act);
	}

	@Override
	protected void initView() {

		ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
		plvCompanyAct = (ExpandableListView) findViewById(R.id.plv_company_act);

		editName = (ClearEditText) findViewById(R.id.edit_name);
		// btn_sure runs the invitation-code search in onClick.
		findViewById(R.id.btn_sure).setOnClickListener(this);
		PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
		ptrMain.setHeaderView(header);
		ptrMain.addPtrUIHandler(header);

		// 刷新监听
		ptrMain.setPtrHandler(new PtrDefaultHandler() {

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Both groups reload from offset 0, and each request completes the refresh header
				// on its own.
				loadMyCpAct(0);
				loadAllCpAct(0);
			}
		});

	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		myAdapter = new CpActExpAdapter(this);
		plvCompanyAct.setAdapter(myAdapter);
		// loadMyCpAct never closes this dialog; only the loadAllCpAct callbacks do.
		showLoadingDialog();
		loadMyCpAct(0);
		loadAllCpAct(0);
	}

	private void autoRefresh() {
	}

	/**
	 * A pageStart of 0 replaces group 0's data and any other value appends to it. The group count
	 * is set to the size of the latest page only, and group 0 is expanded after each successful
	 * load.
	 */
	public void loadMyCpAct(final int pageStart) {
		HttpCpActApi.getMyEnterpriseActsW(pageStart, 10, new HttpRequestListener<MyCpAct>(MyCpAct.class) {
			
			@Override
			public void onFinish() {
				super.onFinish();
				// onFinish completes the refresh only for a first page, while onResponse below
				// completes it whenever a response arrives.
				if (pageStart == 0) {
					ptrMain.refreshComplete();
				}
			}
			
			@Override
			public void onResponse(MyCpAct response) {
				ptrMain.refreshComplete();
				if (response != null) {
					if (response.getStatus() == 0) {
						if (pageStart == 0) {
							myAdapter.setMyCpActData(response.getMyActList());
						} else {
							myAdapter.addMyCpActData(response.getMyActList());
						}
						myAdapter.setMyCpActCount(response.getMyActList().size());
						plvCompanyAct.expandGroup(0);	
					}
				}
			}

		});
	}

	/**
	 * Follows the same flow as loadMyCpAct, but for group 1, the all-activities list, also in
	 * pages of 10.
	 */
	public void loadAllCpAct(final int pageStart) {
		HttpCpActApi.getAllEnterpriseActsW(pageStart, 10, new HttpRequestListener<AllCpAct>(AllCpAct.class) {

			@Override
			public void onFinish() {
				super.onFinish();
				dismissLoadingDialog();
				if (pageStart == 0) {
					ptrMain.refreshComplete();
				}
			}
			
			@Override
			public void onResponse(AllCpAct response) {
				if (response != null) {
					if (response.getStatus() == 0) {
						// The loading dialog opened in initData is dismissed when the
						// all-activities request finishes.
						dismissLoadingDialog();
						ptrMain.refreshComplete();
						if (response != null) {
							if (response.getStatus() == 0) {
								if (pageStart == 0) {
									myAdapter.setAllCpActData(response.getAllEnterpriseActList());
								} else {
									myAdapter.addAllCpActData(response.getAllEnterpriseActList());
								}
								// As in group 0, the count is the size of this page alone, for
								// example 10 after an appended page of 10 entries.
								myAdapter.setAllCpActCount(response.getAllEnterpriseActList().size());
								plvCompanyAct.expandGroup(1);
							}
						}
					}

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_sure) {// 搜索企业活动
			// Empty input is rejected here. searchCpAct parses the code with
			// Integer.parseInt, which throws NumberFormatException on text that is not a number.
			if (!editName.getText().toString().equals("")) {
				try {
					searchCpAct(editName.getText().toString());
				} catch (NumberFormatException e) {
					showToast("邀请码不正确");
				}
			} else {
				showToast("请先输入活动邀请码");
			}
		}
	}

	/**
	 * The code is parsed before the request is built, so a non-numeric code throws inside
	 * onClick's try and no request is sent.
	 */
	private void searchCpAct(String invitedCode) {
		HttpCpActApi.getEnterpriseActW(Integer.parseInt(invitedCode), 0, new HttpRequestListener<ActDetailResp>(ActDetailResp.class) {

			@Override
			public void onStart() {
				showLoading(getActivity());
				super.onStart();
			}

			@Override
			public void onResponse(ActDetailResp response) {
				if (response != null) {
					if (response.getStatus() == 0) {
						// On a match the keyboard is hidden and the box emptied, so the screen is
						// left with no code entered.
						UItools.hideSoftInput(getActivity());
						editName.setText("");
						// Type 5 opens the web activity screen with the name, URLs, id, avatar
						// version and start and end times. Any other type opens the native detail
						// screen with only the activity id.
						if (response.getNewActType() == 5) {//H5跳原生
							Bundle bundle = new Bundle();
							bundle.putBoolean("intent_join", true);
							bundle.putString("intent_web_title", response.getActivityName());
							bundle.putString("intent_web_url", response.getMainUrl());
							bundle.putLong("intent_act_id",response.getActivityId());
							bundle.putInt("intent_act_version",response.getAvatarVersion());
							bundle.putLong("act_start_time", response.getStartTime());
							bundle.putLong("act_end_time", response.getEndTime());
							bundle.putString("intent_url2", response.getUrl());

							Intent intent = new Intent();
							intent.putExtras(bundle);
							intent.setClass(getActivity(), WebActActivity.class);
							startActivity(intent);
						}else{
							Bundle bundle = new Bundle();
							bundle.putLong("intent_cp_act_id",response.getActivityId());
							startActivity(getActivity(),CpActDetailActivity.class,bundle);
						}
					} else if (response.getStatus() == 2) {
						showToast("邀请码不正确");
					}
				}
			}
		});
	}

}
