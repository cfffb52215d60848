/*
 * Shows a pull-to-refresh list of activities loaded in pages of 20 and opens a different screen
 * for each tapped item, chosen by its new activity type, join state, activity type and the app
 * build. A refresh resets the adapter's start index to 0 and replaces the list, while load-more
 * appends the next page from the index the adapter reports. The title and creation URL from the
 * latest successful page are kept in fields for callers to read. Any result returned from a
 * launched screen triggers a fresh reload. A search row can be swapped for an invite-code field
 * that looks up an enterprise activity and opens it directly.
 */
package com.neusoft.core.ui.fragment.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.entity.more.ActDetailResp;
import com.neusoft.core.entity.more.AllTopActs;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpActivityApi;
import com.neusoft.core.http.ex.HttpCpActApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.act.ActDetailActivity;
import com.neusoft.core.ui.activity.act.ActIntroActivity;
import com.neusoft.core.ui.activity.act.NewWebActDetailActivity;
import com.neusoft.core.ui.activity.act.NewWebActIntroActivity;
import com.neusoft.core.ui.activity.act.WebActActivity;
import com.neusoft.core.ui.activity.act.WebActDetailActivity;
import com.neusoft.core.ui.activity.company.CpActDetailActivity;
import com.neusoft.core.ui.adapter.more.AllRecomActivitiesAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.holder.more.AllRecomActivitiesHolder;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.UItools;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.NeuRelativeLayout;
import com.neusoft.library.ui.widget.NeuTextView;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;
import com.umeng.analytics.MobclickAgent;

/**
 * Registers itself with setOnClickListener, so the base fragment must already implement
 * View.OnClickListener; onClick below extends that handling for the search row and cancel button.
 */
public class AllRecomActivitiesFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private PtrFrameLayout ptrMain;

    private LinearLayout linearSearch;
    private NeuRelativeLayout relativeSearch;
    private RelativeLayout relativeEditNumber;
    private NeuTextView txtCancel;
    private EditText editNumber;


    private PullToLoadMoreListView plvRecomActivities;

    private AllRecomActivitiesAdapter myAdapter;

    /**
     * Request code for screens opened for a result. onActivityResult never checks it, so the code
     * 11 used for ActIntroActivity triggers the same refresh.
     */
    public static final int ACTIVITY_RESULT_FOR_ACT_DETAIL = 10;

    /**
     * Both start empty and are replaced only when a page comes back with status 0; a failed or
     * null response leaves the previous values.
     */
    private String title = "";
    private String url = "";

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_recom_activities);
    }

    @Override
    protected void initView() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        plvRecomActivities = (PullToLoadMoreListView) findViewById(R.id.plv_recom_activities);
        linearSearch = (LinearLayout) findViewById(R.id.linear_search);
        relativeSearch = (NeuRelativeLayout) findViewById(R.id.relative_search);
        relativeEditNumber = (RelativeLayout) findViewById(R.id.relative_edit_number);
        txtCancel = (NeuTextView) findViewById(R.id.txt_cancel);
        editNumber = (EditText) findViewById(R.id.edit_number);

        // The header is set as the visible view and also added as a UI handler so it follows the
        // pull and refresh states; without the second call it would not animate.
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);

        // Load-more starts enabled, and each response then turns it on or off based on that page's
        // size.
        plvRecomActivities.setHasMore(true);
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull or a programmatic autoRefresh on ptrMain both end here and reload from
                // the first page.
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
        relativeSearch.setOnClickListener(this);
        txtCancel.setOnClickListener(this);
        editNumber.setOnEditorActionListener(editorActionListener);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // requestData reads the adapter's start index, so the adapter must exist and be attached
        // before the first request.
        myAdapter = new AllRecomActivitiesAdapter(getActivity(), AllRecomActivitiesHolder.class);
        plvRecomActivities.setAdapter(myAdapter);
        requestData(true);
        linearSearch.setVisibility(View.VISIBLE);
    }

    /**
     * For a refresh, the start index is reset before the request, so the server is asked for items
     * 0 to 19. For load-more, the index the adapter reports is sent unchanged, with the same page
     * size of 20.
     */
    private void requestData(final boolean isRefresh) {
        if (isRefresh) {
            myAdapter.setStartIndex(0);
        }
        HttpActivityApi httpActivityApi = new HttpActivityApi(getActivity());
        httpActivityApi.getAllTopActs(myAdapter.getStartIndex(), 20,
                new HttpResponeListener<AllTopActs>() {
                    @Override
                    public void responeData(AllTopActs allTopActs) {
                        // The spinner that started this call is stopped before the status is
                        // checked, so it also stops when the response is null or reports an error.
                        if (isRefresh) {
                            ptrMain.refreshComplete();
                        } else {
                            plvRecomActivities.loadMoreComplete();
                        }
                        if (allTopActs != null && allTopActs.getStatus() == 0) {
                            dismissLoadingDialog();
                            dismissDialog();
                            title = allTopActs.getTitle();
                            url = allTopActs.getCreateActUrl();
                            if (isRefresh) {
                                // Only a refresh clears old rows; load-more keeps them and appends
                                // the new page below.
                                myAdapter.clearData(true);
                            }
                            myAdapter.addDataIncrement(allTopActs.getAllActList());
                            // A short page marks the end of the list. For example, 12 items gives
                            // 12 < 20 and disables load-more, while exactly 20 items keeps it on,
                            // even if the next page turns out to be empty.
                            if (allTopActs.getAllActList().size() < 20) {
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
        MobclickAgent.onEvent(getContext(), MobclickAgentConst.Activies_any);
        AllTopActs.AllActList allActList = (AllTopActs.AllActList) parent.getItemAtPosition(position);
        if (allActList != null) {
            if (allActList.newActType == 7) {
                if (allActList.getIsJoin() == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", allActList.getUrl());
                    // Appends the user and app ids as a fresh query string. With mainUrl M and
                    // user id 42, this gives M?userId=42&appId= followed by URLConst.APPID. It
                    // assumes M has no query of its own.
                    bundle.putString("main_url", allActList.mainUrl + "?userId=" +
                            UserUtil.getUserId() + "&appId=" + URLConst.APPID);
                    bundle.putLong("act_start_time", allActList.getActStartTime());
                    bundle.putLong("act_end_time", allActList.getActEndTime());
                    bundle.putString("actName", allActList.getActName());
                    bundle.putInt("actVersion", allActList.getActVersion());
                    bundle.putLong("intent_cp_act_id", allActList.getActId());
                    // Opened for a result so that coming back, for example after joining, reloads
                    // the list through onActivityResult.
                    startActivityForResult(getActivity(),
                            NewWebActIntroActivity.class, ACTIVITY_RESULT_FOR_ACT_DETAIL, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", allActList.getUrl());
                    bundle.putString("main_url", allActList.mainUrl + "?userId=" +
                            UserUtil.getUserId() + "&appId=" + URLConst.APPID);
                    bundle.putLong("act_start_time", allActList.getActStartTime());
                    bundle.putLong("act_end_time", allActList.getActEndTime());
                    bundle.putString("actName", allActList.getActName());
                    bundle.putInt("actVersion", allActList.getActVersion());
                    bundle.putLong("intent_cp_act_id", allActList.getActId());
                    startActivity(getActivity(), NewWebActDetailActivity.class, bundle);
                }
            } else if (allActList.newActType == 6) {
                // The ECNU build opens WebActDetailActivity with the raw main URL and the join
                // flag. It skips the intro/detail split that the other build performs on isJoin.
                if (AppUtil.isEcnu()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", allActList.getUrl());
                    // Unlike type 7, type 6 passes mainUrl without the userId/appId query.
                    bundle.putString("main_url", allActList.mainUrl);
                    bundle.putInt("isJoin", allActList.getIsJoin());
                    bundle.putLong("actId", allActList.getActId());
                    startActivity(getActivity(), WebActDetailActivity.class, bundle);
                } else {
                    if (allActList.getIsJoin() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", allActList.getUrl());
                        bundle.putString("main_url", allActList.mainUrl);
                        bundle.putLong("act_start_time", allActList.getActStartTime());
                        bundle.putLong("act_end_time", allActList.getActEndTime());
                        bundle.putString("actName", allActList.getActName());
                        bundle.putInt("actVersion", allActList.getActVersion());
                        bundle.putLong("intent_cp_act_id", allActList.getActId());
                        startActivityForResult(getActivity(),
                                NewWebActIntroActivity.class, ACTIVITY_RESULT_FOR_ACT_DETAIL, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", allActList.getUrl());
                        bundle.putString("main_url", allActList.mainUrl);
                        bundle.putLong("act_start_time", allActList.getActStartTime());
                        bundle.putLong("act_end_time", allActList.getActEndTime());
                        bundle.putString("actName", allActList.getActName());
                        bundle.putInt("actVersion", allActList.getActVersion());
                        bundle.putLong("intent_cp_act_id", allActList.getActId());
                        startActivity(getActivity(), NewWebActDetailActivity.class, bundle);
                    }
                }
            } else if (allActList.newActType == 5) {
                if (AppUtil.isEcnu()) {
                    Bundle bundle = new Bundle();
                    // This path sends only a flag, a URL with the user query and a title, not the
                    // timing and version extras the other NewWebActIntroActivity launches carry.
                    bundle.putInt("only_web",1);
                    bundle.putString("url", allActList.mainUrl + "?userId=" +
                            UserUtil.getUserId() + "&appId=" + URLConst.APPID);
                    bundle.putString("title", allActList.getActName());
                    startActivity(getActivity(), NewWebActIntroActivity.class, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    // Only isJoin == 1 counts as joined; 0 or any other value is passed as false.
                    bundle.putBoolean("intent_join", allActList.getIsJoin() == 1);
                    bundle.putString("intent_web_title", allActList.getActName());
                    bundle.putString("intent_web_url", allActList.mainUrl);
                    bundle.putLong("intent_act_id", allActList.getActId());
                    bundle.putInt("intent_act_version", allActList.getActVersion());
                    bundle.putLong("act_start_time", allActList.getActStartTime());
                    bundle.putLong("act_end_time", allActList.getActEndTime());
                    bundle.putString("intent_url2", allActList.getUrl());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), WebActActivity.class);
                    startActivityForResult(intent, ACTIVITY_RESULT_FOR_ACT_DETAIL);
                }
            } else {
                // activityType 1 uses the intro/detail pair keyed on isJoin. Every other
                // activityType goes to CpActDetailActivity with the type passed along, whatever
                // the join state.
                if (allActList.getActivityType() == 1) {
                    if (allActList.getIsJoin() == 0) {
                        Bundle bundle = new Bundle();
                        bundle.putLong("intent_cp_act_id", allActList.getActId());
                        bundle.putString("url", allActList.getUrl());
                        bundle.putLong("act_end_time", allActList.getActEndTime());
                        bundle.putInt("new_act_type",allActList.newActType);
                        // Uses a literal 11 rather than the constant, which is still caught by
                        // onActivityResult because the request code is ignored there.
                        startActivityForResult(getActivity(),
                                ActIntroActivity.class, 11, bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putLong("intent_cp_act_id", allActList.getActId());
                        startActivity(getActivity(), ActDetailActivity.class, bundle);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putLong("intent_cp_act_id", allActList.getActId());
                    bundle.putInt("intent_act_type", allActList.getActivityType());
                    Intent intent = new Intent(getActivity(), CpActDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every request and result code, including a cancelled result. The refresh is
        // posted 100 ms later on the list container. autoRefresh(true) shows the header and
        // reaches requestData(true) through the PtrHandler.
        ptrMain.postDelayed(new Runnable() {

            @Override
            public void run() {
                ptrMain.autoRefresh(true);
            }
        }, 100);
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tapping the search row hides it, shows the invite-code field, focuses it and opens the
        // keyboard. Cancel reverses this.
        switch (v.getId()){
            case R.id.relative_search:
                relativeSearch.setVisibility(View.GONE);
                editNumber.setVisibility(View.VISIBLE);
                editNumber.requestFocus();
                UItools.showSoftInput(getActivity());
                break;
            case R.id.txt_cancel:
                backTxtSearchHint();
                break;
        }
    }

    /**
     * Handles IME_NULL, which the enter key sends, and IME_ACTION_DONE. Empty text shows a toast
     * asking for the invite code. Both cases return true to consume the action; other actions
     * return false and keep the default handling.
     */
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_DONE) {
                if (!editNumber.getText().toString().equals("")){
                    searchCpAct(editNumber.getText().toString());
                }else {
                    showToast("请先输入活动邀请码");
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Puts the search area back to its idle state, clearing the typed code so it does not reappear
     * when the field is reopened.
     */
    private void backTxtSearchHint() {
        editNumber.setText("");
        editNumber.setVisibility(View.GONE);
        relativeSearch.setVisibility(View.VISIBLE);
        UItools.hideSoftInput(getActivity());
    }

    private void searchCpAct(String invitedCode){
        // The invite code is sent as an int, so text that is not a number or is outside the int
        // range is reported as an unknown code without a request.
        int code;
        try {
            code = Integer.parseInt(invitedCode);
        } catch (NumberFormatException e) {
            showToast("邀请码不存在");
            return;
        }
        // onStart shows the loading indicator before the call. With status 0, the search UI is
        // reset and the found activity opens. Status 2 clears the field and reports that the code
        // does not exist. A null response or any other status changes nothing.
        HttpCpActApi.getEnterpriseActW(code, 0, new HttpRequestListener<ActDetailResp>(ActDetailResp.class) {
            @Override
            public void onStart() {
                showLoading(getActivity());
                super.onStart();
            }

            @Override
            public void onResponse(ActDetailResp response) {
                if (response != null){
                    if (response.getStatus() == 0){
                        backTxtSearchHint();
                        // newActType 5 opens WebActActivity with the response's fields, and any
                        // other type opens CpActDetailActivity with only the id. Both use plain
                        // startActivity, so returning does not refresh the list.
                        if (response.getNewActType() == 5){
                            Bundle bundle = new Bundle();
                            // Joined is always passed as true here, whatever the response holds,
                            // unlike the list path, which reads isJoin.
                            bundle.putBoolean("intent_join", true);
                            bundle.putString("intent_web_title", response.getActivityName());
                            bundle.putString("intent_web_url", response.getMainUrl());
                            bundle.putLong("intent_act_id", response.getActivityId());
                            bundle.putInt("intent_act_version", response.getAvatarVersion());
                            bundle.putLong("act_start_time", response.getStartTime());
                            bundle.putLong("act_end_time", response.getEndTime());
                            bundle.putString("intent_url2", response.getUrl());
                            Intent intent = new Intent();
                            intent.putExtras(bundle);
                            intent.setClass(getActivity(), WebActActivity.class);
                            startActivity(intent);

                        }else {
                            Bundle bundle = new Bundle();
                            bundle.putLong("intent_cp_act_id", response.getActivityId());
                            startActivity(getActivity(), CpActDetailActivity.class, bundle);
                        }
                    }else if (response.getStatus() == 2){
                        editNumber.setText("");
                        showToast("邀请码不存在");
                    }
                }
            }
        });
    }

    /**
     * Returns the title from the last successful page, or an empty string if no page has succeeded
     * yet.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Returns the create-activity URL from the last successful page, or an empty string before one
     * arrives.
     */
    public String getUrl() {
        return url;
    }

    /**
     * Reloads the first page directly, without the pull header animation that ptrMain.autoRefresh
     * shows in onActivityResult.
     */
    public void autoRefresh() {
        requestData(true);
    }
}
