/*
 * Lists the user's run groups three at a time in a ListView, with a header count and a load-more
 * button. Each request starts at the adapter's current row count and appends the rows it gets
 * back. isLoading stops a second request while one is running. Tapping a row opens
 * RunGroupDetailActivity with that row's club id.
 */
package com.neusoft.core.ui.fragment.home;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.rungroup.UserRunGroupListItemEntity;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.json.rungroup.UserRunGroupResp;
import com.neusoft.core.ui.activity.rungroup.detail.RunGroupDetailActivity;
import com.neusoft.core.ui.adapter.rungroup.MyRunGroupAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.utils.rungroup.RunGroupUtil;

public class HomeRunGroupFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView lvUserRunGroup;//账号绑定我的跑团
    private TextView txtRunGroupCount;//我的 跑团个数
    private MyRunGroupAdapter myAdapter;
    private Button btnMore;//我的 加载更多按钮
    /**
     * Set before each request and cleared only in onFinish, so load-more taps are ignored until
     * that callback runs.
     */
    private boolean isLoading;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_home_run_group);
    }

    @Override
    protected void initView() {
        //跑团
        lvUserRunGroup = (ListView) findViewById(R.id.lv_user_rungroup);
        myAdapter = new MyRunGroupAdapter(getActivity());
        lvUserRunGroup.setAdapter(myAdapter);
        lvUserRunGroup.setFocusable(false);
        txtRunGroupCount = (TextView) findViewById(R.id.txt_user_rungroup);
        btnMore = (Button) findViewById(R.id.btn_more);
        btnMore.setOnClickListener(this);
        lvUserRunGroup.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        requestMyData();
    }

    private void requestMyData() {
        isLoading = true;
        // The offset is the number of rows already shown and 3 is the page size: with 3 rows
        // shown, the next call asks from offset 3.
        HttpRunGroupApi.getMyClubListV2(myAdapter.getCount(), 3, 0, RunGroupUtil.getUserRunGroupRefreshTime(), new HttpRequestListener<UserRunGroupResp>(UserRunGroupResp.class) {

            @Override
            public void onFinish() {
                super.onFinish();
                isLoading = false;
            }

            @Override
            public void onResponse(UserRunGroupResp response) {
                if (response != null && response.status == 0 && response.clubList != null) {
                    txtRunGroupCount.setText("跑团(" + response.clubCount + "个)");
                    myAdapter.addDataIncrement(response.clubList);
                    // The button shows only with at least 3 rows and while the shown count differs
                    // from clubCount. For clubCount 7 it shows after 3 and after 6 rows and hides
                    // after 7; for clubCount 2 it hides after 2.
                    if (myAdapter.getCount() >= 3 && myAdapter.getCount() != response.clubCount) {
                        btnMore.setVisibility(View.VISIBLE);
                    } else {
                        btnMore.setVisibility(View.GONE);
                    }
                    btnMore.setText("加载更多");

                } else {
                    // On failure nothing is appended, so the retry sends the same offset again.
                    showToast("服务器异常");
                    btnMore.setText("重试");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_more:
                //我的 加载更多跑团
                if (isLoading) {
                    break;
                }
                requestMyData();
                // Set after the request starts; onResponse replaces it with "加载更多" or "重试".
                btnMore.setText("正在加载...");
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position maps straight to the adapter row, since the list has no header views added
        // here.
        UserRunGroupListItemEntity actEntity = myAdapter.getItem(position);
        startRunGroupDetail(actEntity.clubId);
    }

    private void startRunGroupDetail(long clubId) {
        Bundle bundle = new Bundle();
        bundle.putLong("intent_rungroup_id", clubId);
        startActivity(getActivity(), RunGroupDetailActivity.class, bundle);
    }
}
