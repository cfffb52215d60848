/*
 * Pull-to-refresh list of event topics whose source depends on the select_fg argument. The value
 * EventsChildTopicActivity.CHILD_TOPIC_FG loads the topics of the competition given by
 * events_cmp_id; any other value loads the sorted topic list for that value. Pulling down, and the
 * automatic refresh after setup, reset the adapter's page to 0 and replace the list, while
 * reaching the list end requests the page the adapter reports and appends it. Both paths end in
 * onTopics, which closes the open loading indicator and sets whether more pages exist from the
 * size of the page received.
 */
package com.neusoft.core.ui.fragment.events;

import android.os.Bundle;

import com.neusoft.R;
import com.neusoft.core.entity.events.QueryTopicBySortEntity;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpEventApi;
import com.neusoft.core.ui.activity.events.EventsChildTopicActivity;
import com.neusoft.core.ui.adapter.events.EventsTopicAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.holder.events.EventsTopicHolder;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

import java.util.List;

/**
 * 赛事话题列表。"select_fg"：0 热门、1 最新、2 最新评论（按此排序取全部话题），
 * 3 某一赛事的话题（"events_cmp_id"）
 */
public class EventsTopicFragment extends BaseFragment {

    /**
     * A page shorter than this means the end was reached; see onTopics.
     */
    private static final int PAGE_SIZE = 10;

    private EventsTopicAdapter myAdapter;
    private PtrFrameLayout ptrMain;
    private PullToLoadMoreListView plvEventsTopic;
    /**
     * Copied from the arguments in initData; it also tells the adapter which list it shows.
     */
    private int selectFg;
    /**
     * Used only when selectFg selects the single-competition list; getInt without a default gives
     * 0 if the key is missing.
     */
    private int cmptId;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_events_topic);
    }

    @Override
    protected void initView() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        plvEventsTopic = (PullToLoadMoreListView) findViewById(R.id.plv_events_topic);
        PtrClassicDefaultHeader mPtrClassicDefaultHeader = new PtrClassicDefaultHeader(getActivity());
        ptrMain.setHeaderView(mPtrClassicDefaultHeader);
        ptrMain.addPtrUIHandler(mPtrClassicDefaultHeader);
        // Load-more starts enabled; onTopics updates it after each page.
        plvEventsTopic.setHasMore(true);
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(true);
            }
        });
        plvEventsTopic.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // getArguments is used without a null check, so the fragment has to be created with
        // arguments.
        selectFg = getArguments().getInt("select_fg", 0);
        cmptId = getArguments().getInt("events_cmp_id");
        myAdapter = new EventsTopicAdapter(getActivity(), EventsTopicHolder.class);
        myAdapter.setCurrentFg(selectFg);
        plvEventsTopic.setAdapter(myAdapter);
        // Runs after the adapter is attached, so the first response has a list to fill.
        autoRefresh();
    }

    public EventsTopicAdapter getMyAdapter() {
        return myAdapter;
    }

    public void autoRefresh() {
        // Posted with a 100 ms delay instead of being called directly; the frame's auto refresh
        // then starts the pull-to-refresh path.
        ptrMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrMain.autoRefresh(true);
            }
        }, 100);
    }

    private void requestData(final boolean isRefresh) {
        if (isRefresh) {
            // A refresh restarts at page 0; load-more keeps whatever page the adapter holds.
            myAdapter.setPage(0);
        }
        if (selectFg == EventsChildTopicActivity.CHILD_TOPIC_FG) {
            HttpEventApi.getQueryCmptPage(cmptId, -1, myAdapter.getPage(),
                    new HttpRequestListener<QueryTopicBySortEntity.ResultBean>() {
                        @Override
                        public void onResponse(QueryTopicBySortEntity.ResultBean response) {
                            onTopics(isRefresh, response);
                        }
                    });
        } else {
            HttpEventApi.getQueryTopicBySort(selectFg, myAdapter.getPage(), "",
                    new HttpRequestListener<QueryTopicBySortEntity>() {
                        @Override
                        public void onResponse(QueryTopicBySortEntity response) {
                            // The wrapper is unwrapped here so both branches hand onTopics the
                            // same ResultBean type; a null response becomes null.
                            onTopics(isRefresh, response == null ? null : response.getResult());
                        }
                    });
        }
    }

    private void onTopics(boolean isRefresh, QueryTopicBySortEntity.ResultBean result) {
        if (isRefresh) {
            // The indicator is closed before the null check, so a failed or empty response never
            // leaves it running.
            ptrMain.refreshComplete();
        } else {
            plvEventsTopic.loadMoreComplete();
        }
        // Nothing is cleared on a null result, so a refresh that gets no data keeps the old list.
        if (result == null || result.getContent() == null) {
            return;
        }
        List<QueryTopicBySortEntity.ResultBean.ContentBean> topics = result.getContent();
        if (isRefresh) {
            // The list is cleared only once a page has arrived, so the old list stays visible
            // until then.
            myAdapter.clearData(true);
        }
        myAdapter.addDataIncrement(topics);
        // Example: with PAGE_SIZE 10, a page of 10 topics keeps load-more on, while a page of 7 or
        // an empty page turns it off.
        plvEventsTopic.setHasMore(topics.size() >= PAGE_SIZE);
    }
}
