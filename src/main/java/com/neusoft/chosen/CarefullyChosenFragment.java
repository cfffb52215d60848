/*
 * Builds the chosen-content screen from a banner carousel, a horizontal topic list, a horizontal
 * column list and a grid of trace entries. initData and each pull-to-refresh call requestData,
 * which brings the banner area into view and then fires two independent requests. The home-page
 * request fills the banner, topics and grid and ends the refresh, while the column request fills
 * the column list, ending in a more tile. The last topic list received is kept for the all-topics
 * screen, and a returned activity result repeats only the home-page request.
 */
package com.neusoft.chosen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.neusoft.R;
import com.neusoft.chosen.photocarousel.PictureRotator;
import com.neusoft.chosen.topic.AllTopicsActivity;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.column.ColumnListResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpColumnApi;
import com.neusoft.core.http.ex.HttpHomeApi;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.io.Serializable;
import java.util.List;

public class CarefullyChosenFragment extends BaseFragment {
    /**
     * Created in onFragemntCreate and reused each time a new banner carousel is built.
     */
    private LayoutInflater inflater;
    private LinearLayout linearBoardViewpager;
    private GridView gridDynamic;
    private PtrFrameLayout ptr;
    private RecyclerView rcvTopic;
    private RecyclerView rcvColumn;
    private TopicColumnAdapter mTopicAdapter;
    private ChoiceColumnAdapter mColumnAdapter;
    /**
     * Topic list from the latest successful home-page response; it stays null until one arrives,
     * and the all-topics screen receives whatever it holds at click time.
     */
    private List<DynamicResponse.Topic> topicList;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_chosen);
        inflater = LayoutInflater.from(getContext());
    }

    @Override
    protected void initView() {
        ptr = (PtrFrameLayout) findViewById(R.id.ptr_chosen);
        linearBoardViewpager = (LinearLayout) findViewById(R.id.board_viewpager);
        gridDynamic = (GridView) findViewById(R.id.grid_view_dynamic);
        rcvTopic = (RecyclerView) findViewById(R.id.rcv_column_topic);
        LinearLayoutManager topicLayoutManager = new LinearLayoutManager(getActivity());
        topicLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The topic list uses an anonymous manager that cannot scroll vertically and lays out
        // horizontally whatever orientation is requested of it.
        rcvTopic.setLayoutManager(new LinearLayoutManager(getActivity()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public void setOrientation(int orientation) {
                super.setOrientation(LinearLayoutManager.HORIZONTAL);
            }
        });
        mTopicAdapter = new TopicColumnAdapter(getActivity());
        rcvTopic.setAdapter(mTopicAdapter);
        //专栏
        rcvColumn = (RecyclerView) findViewById(R.id.rcv_column_selection);
        LinearLayoutManager columnLayoutManager = new LinearLayoutManager(getActivity());
        columnLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcvColumn.setLayoutManager(columnLayoutManager);
        mColumnAdapter = new ChoiceColumnAdapter(getActivity());
        rcvColumn.setAdapter(mColumnAdapter);
        //点击事件监听
        findViewById(R.id.txt_all_column).setOnClickListener(this);
        findViewById(R.id.txt_all_topic).setOnClickListener(this);
        //下拉刷新处理
        ptr.disableWhenHorizontalMove(true);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        // The header is both the shown view and a UI handler, so it follows the pull and refresh
        // states of the frame.
        ptr.setHeaderView(header);
        ptr.addPtrUIHandler(header);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads both the home-page data and the column list, not just the part
                // the user sees.
                requestData();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        requestData();
    }

    /**
     * The banner is focused first so the page returns to its top; the two requests then run
     * independently and may complete in either order.
     */
    private void requestData() {
        scrollViewTop();
        iniTrace();
        initColumn();
    }

    private void iniTrace() {
        HttpHomeApi.selectedHomePage(new HttpRequestListener<DynamicResponse>(DynamicResponse.class) {
            @Override
            public void onResponse(DynamicResponse response) {
                // Responses that arrive after the fragment has left its activity are dropped,
                // since getContext would then give no context for building views.
                if (getActivity() == null) {
                    return;
                }
                // The refresh ends before the status check, so a response with a failure status
                // still stops the refresh indicator before the toast.
                ptr.refreshComplete();
                if (response == null || response.getStatus() != 0) {
                    showToast("网络请求失败，请稍后重试");
                    return;
                }

                // The old carousel is removed first, so repeated refreshes replace it instead of
                // stacking a new one below.
                linearBoardViewpager.removeAllViews();
                View pictureRotator = new PictureRotator(getContext(), inflater, 3000).initView(response.getBannerList());
                linearBoardViewpager.addView(pictureRotator);

                //初始化专题
                initTopic(response.getTopicList());
                //动态
                initTrace(response.getTraceList());
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
            }
        });
    }

    private void initColumn() {
        HttpColumnApi.columnListDisplay(1, 0, 5, new HttpRequestListener<ColumnListResp>() {
            @Override
            public void onResponse(ColumnListResp resp) {
                if (getActivity() == null) {
                    return;
                }
                // Only status 0 with a non-null list updates the adapter. An empty entity is
                // appended because the adapter draws its last row as the more tile; for example,
                // three returned columns give four rows, the fourth being the more tile.
                if (resp.status == 0 && resp.list != null) {
                    resp.list.add(new ColumnListResp.ColumnListEntity());
                    mColumnAdapter.setData(resp.list);
                }
            }
        });
    }

    /**
     * 为GridView填充动态数据
     */
    private void initTrace(List<DynamicResponse.Trace> list) {
        // A new adapter is built for each response, so the grid shows only the latest traces
        // rather than adding them to earlier ones.
        GridDynamicAdapter adapter = new GridDynamicAdapter(this, GridDynamicHolder.class);
        gridDynamic.setAdapter(adapter);
        adapter.addData(list);
    }

    /**
     * 为专题填充数据
     */
    private void initTopic(List<DynamicResponse.Topic> list) {
        // The same list is given to the adapter and kept for the all-topics screen, so both see
        // the same topics.
        mTopicAdapter.setData(list);
        topicList = list;
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.txt_all_column:
                startActivity(getActivity(), ColumnActivity.class);
                break;
            case R.id.txt_all_topic:
                Bundle bundle = new Bundle();
                // The topic list travels as a serializable extra; Topic implements Serializable
                // for this.
                bundle.putSerializable("topicList", (Serializable) topicList);
                startActivity(getActivity(), AllTopicsActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    //使轮播区域获得焦点，使其出现在页面最上方
    private void scrollViewTop() {
        // Making the container focusable in touch mode and requesting focus scrolls it into view,
        // which puts the carousel at the top of the page.
        linearBoardViewpager.setFocusable(true);
        linearBoardViewpager.setFocusableInTouchMode(true);
        linearBoardViewpager.requestFocus();
    }

    //使界面刷新
    public void refreshData() {
        // initData ignores its bundle and only calls requestData, so passing null reloads
        // everything.
        initData(null);
    }

    //友盟统计
    @Override
    public void onResume() {
        super.onResume();
        // Page start here and page end in onPause are paired so the analytics library can time
        // visits to this page.
        MobclickAgent.onPageStart(MobclickAgentConst.SelectedPage);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MobclickAgentConst.SelectedPage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned result, whatever its request or result code, repeats only the home-page
        // request; the column list keeps its current data.
        iniTrace();
    }
}
