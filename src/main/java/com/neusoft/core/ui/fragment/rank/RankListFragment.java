/*
 * Shows a paged ranking list inside RankHomeActivity, with pull-to-refresh, load-more paging, a
 * search header row, a back-to-top button and a retry image. Every load goes through requestData.
 * Page 0 replaces the adapter contents and scrolls to the top, and later pages are appended. The
 * criteria set by onMainAction (type, day, keyword, isClick) are kept in fields and reused by
 * refresh, retry and load-more. The host is told through OnFragmentListener whether a
 * click-triggered search found rows, and is told after each scroll whether to hide its search bar.
 */
package com.neusoft.core.ui.fragment.rank;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.neusoft.R;
import com.neusoft.core.http.ex.HttpRankApi;
import com.neusoft.core.http.json.rank.WordRankResponse;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.rank.RankHomeActivity;
import com.neusoft.core.ui.activity.rank.RankPersonRecordActivity;
import com.neusoft.core.ui.adapter.rank.RankListAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.holder.rank.WorldRankHolder;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

import java.util.List;

/**
 * Handles its own item clicks and scroll events, forwarding scroll events to the list so its
 * load-more detection keeps working.
 */
public class RankListFragment extends BaseFragment implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    private RankHomeActivity mContext;
    protected PullToLoadMoreListView plvRank;
    private ImageView imgUp;
    protected PtrFrameLayout ptr;
    private int type;
    private String day;
    private String keyWord;
    private boolean isClick;
    private RankListAdapter mAdapter;
    private NeuImageView networkImg;
    private OnFragmentListener mListener;

    /**
     * First visible position from the previous onScroll call, used to tell the scroll direction.
     */
    private int firstv = 0;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentListener");
        }
    }

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_rank_list);
        // The host must be a RankHomeActivity, because its getType, getDay and hideSearch are
        // called later.
        mContext = (RankHomeActivity) getActivity();
    }

    @Override
    protected void initView() {
        plvRank = (PullToLoadMoreListView) findViewById(R.id.plv_rank);
        imgUp = (ImageView) findViewById(R.id.img_up);
        networkImg = (NeuImageView) findViewById(R.id.network_img);
        // 加入headerview
        View head = LayoutInflater.from(mContext).inflate(R.layout.activity_rank_home_search, null);
        // The header is added with null data and is not selectable, so it takes list position 0
        // and getItemAtPosition returns null for it, which onItemClick skips.
        plvRank.addHeaderView(head, null, false);

        mAdapter = new RankListAdapter(getActivity(), WorldRankHolder.class);
        plvRank.setAdapter(mAdapter);

        PtrClassicDefaultHeader header= new PtrClassicDefaultHeader(mContext);
        ptr = (PtrFrameLayout)findViewById(R.id.ptr_main);
        ptr.setHeaderView(header);
        ptr.addPtrUIHandler(header);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull re-runs the current query from page 0.
                loadFirstPage();
            }
        });

        plvRank.setOnItemClickListener(this);
        plvRank.setHasMore(true);
        plvRank.setOnLoadMoreListener(onLoadMoreListener);
        plvRank.setOnScrollListener(this);
        imgUp.setOnClickListener(this);
        networkImg.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {


    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Initial load uses type 0, today's date and an empty keyword in refresh mode. It does not
        // set the fields, so day stays null until onMainAction; loadFirstPage then falls back to
        // today.
        requestData(0, DateUtil.formatCurrentDate(), "", 0, false, true);
    }

    private void loadFirstPage() {
        // A previous short page may have turned load-more off, so it is switched back on before
        // reloading.
        plvRank.setHasMore(true);
        day = ObjectUtil.isNullOrEmpty(day) ? DateUtil.formatCurrentDate() : day;
        requestData(type, day, keyWord, 0, isClick, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_up:
                plvRank.setSelection(0);
                break;
            case R.id.network_img:
                loadFirstPage();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        WordRankResponse.RankPerson data = (WordRankResponse.RankPerson) adapterView.getItemAtPosition(position);
        if (data != null) {
            Intent intent = new Intent(mContext, RankPersonRecordActivity.class);
            Bundle bundle = new Bundle();
            bundle.putLong("userId", data.getUserId());
            bundle.putString("nickName", data.getNickName());
            bundle.putString("sex", data.getSex());
            // Type and day are read from the host activity, not from this fragment's fields.
            bundle.putInt("type", mContext.getType());
            bundle.putString("day", mContext.getDay());
            intent.putExtras(bundle);
            mContext.startActivity(intent);
        }
    }

    private PullToLoadMoreListView.OnLoadMoreListener onLoadMoreListener = new PullToLoadMoreListView.OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            plvRank.setHasMore(true);
            day = ObjectUtil.isNullOrEmpty(day) ? DateUtil.formatCurrentDate() : day;
            // The 1 only selects the append branch in requestData; the page actually requested
            // comes from mAdapter.getPageIndex().
            requestData(type, day, keyWord, 1, isClick, false);
        }
    };

    /**
     * Pages hold 20 rows. A response with fewer than 20, for example 13, turns load-more off.
     * isRefresh decides whether the pull indicator or the load-more footer is finished. A null
     * response counts as a network failure.
     */
    private void requestData(int type, String day, String keyWord, int pageIndex, final boolean isClick, final boolean isRefresh) {

        if (pageIndex == 0) {
            HttpRankApi.getInstance(mContext).getWorldRankList(type, day, 0, 20, keyWord, true, new HttpResponeListener<WordRankResponse>() {
                @Override
                public void responeData(WordRankResponse t) {
                    if (isRefresh) {
                        ptr.refreshComplete();
                    } else {
                        plvRank.loadMoreComplete();
                    }
                    if (t != null) {
                        ptr.setVisibility(View.VISIBLE);
                        networkImg.setVisibility(View.GONE);
                        // With no results, a click-triggered search keeps the old rows and reports
                        // false to the host; any other load clears the list.
                        if (t.getSize() == 0) {
                            if(isClick){
                                mListener.onFragmentAction(false);
                            }else{
                                mAdapter.clearData(true);
                            }
                        } else {
                            mAdapter.clearData(true);
                            mAdapter.addData(t.getList());
                            if(isClick){
                                mListener.onFragmentAction(true);
                            }
                        }
                        if (t.getSize() < 20) {
                            plvRank.setHasMore(false);
                        }
                        plvRank.setSelection(0);
                    }else{
                        // On page 0 failure the list is hidden and the retry image is shown;
                        // tapping that image calls loadFirstPage.
                        ptr.setVisibility(View.GONE);
                        networkImg.setVisibility(View.VISIBLE);
                        showToast("联网失败,请稍后重试!");
                    }
                }
            });
        } else {
            HttpRankApi.getInstance(mContext).getWorldRankList(type, day, mAdapter.getPageIndex(), 20, keyWord, false, new HttpResponeListener<WordRankResponse>() {
                @Override
                public void responeData(WordRankResponse t) {
                    if (isRefresh) {
                        ptr.refreshComplete();
                    }else {
                        plvRank.loadMoreComplete();
                    }

                    if (t != null) {
                        ptr.setVisibility(View.VISIBLE);
                        networkImg.setVisibility(View.GONE);
                        mAdapter.addDataIncrement(t.getList());
                        if (t.getSize() < 20) {
                            plvRank.setHasMore(false);
                        }
                    }else{
                        // A failed append only shows the toast; the list and rows already loaded
                        // stay visible.
                        showToast("联网失败,请稍后重试!");
                    }
                }
            });
        }
    }

    /**
     * Stores the criteria for later refreshes and load-mores, then reloads from page 0 in refresh
     * mode.
     */
    public void onMainAction(int type, String day, String keyWord, boolean isClick){
        this.type = type;
        this.day = day;
        this.keyWord = keyWord;
        this.isClick = isClick;
        plvRank.setHasMore(true);
        requestData(type, day, keyWord, 0, isClick, true);
    }

    public List<WordRankResponse.RankPerson> getData(){
        return mAdapter.getData();
    }

    public void clearData(){
        mAdapter.clearData(true);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        plvRank.onScrollStateChanged(view, scrollState);
        // State 0 is the idle state, so the host is only told to hide or show search once
        // scrolling stops.
        if(scrollState == 0){
            mContext.hideSearch(isHide);
        }
    }

    boolean isHide = false;
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        plvRank.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // The header counts as position 0. From position 2 on, scrolling down sets isHide and
        // scrolling up clears it. At position 0 isHide is set, and at position 1 it is left
        // unchanged.
        if(firstVisibleItem >= 2){
            if(firstVisibleItem > firstv){
                isHide = true;
            }else if(firstVisibleItem < firstv){
                isHide = false;
            }
        }else if(firstVisibleItem == 0){
            isHide = true;
        }
        firstv = firstVisibleItem;
        // The back-to-top button appears once the first visible position passes twice the visible
        // count; with 10 rows on screen that is after position 20.
        if(firstVisibleItem > visibleItemCount*2){
            imgUp.setVisibility(View.VISIBLE);
        }else{
            imgUp.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 与宿主通讯的接口
     */
    public interface OnFragmentListener{
        /**
         * hasData is true when a click-triggered search returned at least one row.
         */
        void onFragmentAction(boolean hasData);
    }

}
