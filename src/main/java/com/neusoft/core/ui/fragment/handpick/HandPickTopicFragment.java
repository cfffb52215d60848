/*
 * Shows a paged list of traces for one topic inside HandPickTopicActivity. Both pull-to-refresh
 * and load-more go through requestData, which pages by the adapter's sp cursor. initData reads the
 * topic id and selected tab from the arguments, then starts a refresh 100 ms later. Each
 * successful response fills the activity's title and description, shows the expand view when the
 * description exceeds two lines, and updates whether more pages exist. A scroll listener switches
 * the activity's header, title bar and release view as the list moves.
 */
package com.neusoft.core.ui.fragment.handpick;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.entity.handpick.GetTraceListByTopicEntity;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpEventApi;
import com.neusoft.core.ui.activity.handpick.HandPickTopicActivity;
import com.neusoft.core.ui.adapter.handpick.HandPickTopicAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.holder.handpick.HandPickTopicHolder;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

public class HandPickTopicFragment extends BaseFragment {

    private int topicId;
    public TextView txtTitle;
    private HandPickTopicAdapter myAdapter;
    private PtrFrameLayout ptrMain;
    private PullToLoadMoreListView plvEventsTopic;
    private HandPickTopicActivity activity;

    /**
     * Read from "select_fg" (default 0) and given to the adapter. It also picks the request flag:
     * 0 sends 1, and any other value sends 0.
     */
    private int selectFg  = 0 ;

    /**
     * Scroll length at the last visibility switch. It is -1 until the first callback reporting
     * length 0, and later switches need a move of more than 200 from it.
     */
    private int mLastScrollRestPosition = -1;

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
        // Load-more starts enabled and stays enabled until a response returns a short page.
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

        plvEventsTopic.setOnScrollDirectListener(new PullToLoadMoreListView.OnScrollDirectListener() {
            @Override
            public void onScrollDirectChangedListener(int oritention, int length) {
                // Runs only while the marker is still -1 and the length is 0, so it fires at most
                // once per fragment instance.
                if(mLastScrollRestPosition == -1 && length == 0){  //开头复位
                    mLastScrollRestPosition = length;
                    activity.setReleaseVisible(View.VISIBLE);
                    activity.setRelTitle(View.GONE);
                    activity.setParentHead(View.VISIBLE);

                }else if(oritention == 1 && Math.abs(length-mLastScrollRestPosition) > 200){
                    // Direction 1 after moving more than 200 since the last switch shows the title
                    // and hides the parent head. For example, with the marker at 0, a length of
                    // 250 switches and stores 250.
                    mLastScrollRestPosition = length;
                    activity.setReleaseVisible(View.GONE);
                    activity.setRelTitle(View.VISIBLE);
                    activity.setParentHead(View.GONE);
                }else if(oritention == 0x10){
                    // For direction 0x10 the release view is always shown. The header comes back
                    // only when item 0 is the first visible row and the list has moved more than
                    // 200 since the last switch.
                    activity.setReleaseVisible(View.VISIBLE);
                    if (plvEventsTopic.getFirstVisiblePosition() == 0){
                        if (Math.abs(length-mLastScrollRestPosition) > 200) {
                            mLastScrollRestPosition = length;
                            activity.setRelTitle(View.GONE);
                            activity.setParentHead(View.VISIBLE);
                        }
                    }
                }
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // getArguments() is dereferenced, so the fragment must be created with arguments; topic_id
        // falls back to 0 when absent.
        selectFg = getArguments().getInt("select_fg", 0);
        topicId = getArguments().getInt("topic_id");

        // Cached here because the scroll and response callbacks call activity methods through this
        // field.
        activity = (HandPickTopicActivity) getActivity();
        myAdapter = new HandPickTopicAdapter(getActivity(), HandPickTopicHolder.class);
        plvEventsTopic.setAdapter(myAdapter);
        myAdapter.setCurrentFg(selectFg);
        // The refresh goes through ptrMain, whose handler calls requestData(true).
        autoRefresh();
    }

    public void autoRefresh() {
        ptrMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrMain.autoRefresh(true);
            }
        }, 100);
    }


    private void requestData(final boolean isRefresh) {
        if (isRefresh) {
            // A refresh resets the cursor to 0, while load-more keeps the adapter's current sp.
            myAdapter.setSp(0);
        }

        // Requests up to 20 traces starting at sp for this topic.
        HttpEventApi.getInstance(getActivity()).getTraceListByTopic(myAdapter.getSp(), 20, topicId,
                selectFg == 0 ? 1 : 0, new HttpRequestListener<GetTraceListByTopicEntity>() {

                    @Override
                    public void onResponse(GetTraceListByTopicEntity response) {
                        // Completion is signalled before the status check, so the refresh or
                        // load-more indicator stops even on a null or failed response.
                        if (isRefresh) {
                            ptrMain.refreshComplete();
                        } else {
                            plvEventsTopic.loadMoreComplete();
                        }
                        if (response != null && response.getStatus() == 0) {
                            activity.getTxtTitle().setText(response.getTopicName());
                            activity.getDesTxt().setText(response.getDescription());
                            // The view is fixed at two lines high. The posted check runs after
                            // layout, so getLineCount reflects the full text, and more than 2
                            // lines reveals the expand view.
                            activity.getDesTxt().setHeight(activity.getDesTxt().getLineHeight() * 2);
                            activity.getDesTxt().post(new Runnable() {
                                @Override
                                public void run() {
                                    if(activity.getDesTxt().getLineCount() > 2){
                                        activity.getExpandView().setVisibility(View.VISIBLE);
                                    } else {
                                        activity.getExpandView().setVisibility(View.GONE);
                                    }
                                }
                            });
                            // A refresh clears the rows before adding; load-more appends through
                            // addDataIncrement.
                            if (isRefresh) {
                                myAdapter.clearData(true);
                            }
                            myAdapter.addDataIncrement(response.getTraceList());
                            // Fewer than 20 items marks the last page. For example, 7 items turns
                            // load-more off, while exactly 20 keeps it on, so one more request may
                            // return nothing.
                            if (response.getTraceList().size() < 20) {
                                plvEventsTopic.setHasMore(false);
                            } else {
                                plvEventsTopic.setHasMore(true);
                            }
                        }
                    }
                });
    }
}
