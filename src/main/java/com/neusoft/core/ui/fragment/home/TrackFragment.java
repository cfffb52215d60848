/*
 * Shows a paged feed of track posts in a pull-to-refresh list whose header holds an unread-comment
 * counter and up to three recommended users. In initData, the locally cached first page is shown
 * at once; refresh() then sends three independent requests: the first track page, the suggested
 * users and the comment-message count. Each callback updates only its own part of the list or
 * header. Reaching the end of the list loads the next page, using the adapter's item count as the
 * offset. Child screens open for a result, and onActivityResult uses the request code to either
 * reload the feed or mark one recommended user as followed.
 */
package com.neusoft.core.ui.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.run.ShareIntentEntity;
import com.neusoft.core.entity.track.RecomUserResp;
import com.neusoft.core.entity.track.TraceDisplayResponse;
import com.neusoft.core.entity.track.TrackEntity;
import com.neusoft.core.entity.track.TrackMsgResp;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpTrackApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.handpick.HpCreateTrackActivity;
import com.neusoft.core.ui.activity.run.RunInfoShowActivity;
import com.neusoft.core.ui.activity.track.CreateTrackActivity;
import com.neusoft.core.ui.activity.track.TrackDetailActivity;
import com.neusoft.core.ui.activity.track.TrackMsgActivity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.adapter.track.TrackAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.fragment.dialog.BottomSelectEventDialog;
import com.neusoft.core.ui.view.trend.RecomUserView;
import com.neusoft.core.utils.AnimationController;
import com.neusoft.core.utils.common.RandomUtil;
import com.neusoft.core.utils.run.RunUIUtil;
import com.neusoft.core.utils.track.TrackUtil;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;
import com.neusoft.run.ui.activity.runinfo.NRunInfoActivity;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹信息动态
 */
public class TrackFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /** 轨迹动态的ActivityForResult */
    public static final int ACTIVITY_RESULT_FOR_TRACK_ACTION = 0;
    /** 加载的每页的动态数量 */
    private final int PAGE_SIZE = 10;
    /** 标记是否在刷新数据 */
    private boolean isOnRefresh = true;
    /** 标记推荐用户列表索引(1,2,3) */
    private int mRecommendUserPostion = 0;
    /**
     * Button that opens the track creator; the scroll-direction listener in initTrackList shows
     * and hides it.
     */
    private ImageView imgRelease;
    private PtrFrameLayout ptrMain;
    private PullToLoadMoreListView plvTrack;
    private View viewHeader;
    private View linRecommendedUsers;
    private RecomUserView mRecomUserView1;
    private RecomUserView mRecomUserView2;
    private RecomUserView mRecomUserView3;
    private TextView txtMsgCount;
    private ProgressBar pbLoading;
    private TrackAdapter mTrackAdapter;
    /**
     * Latest non-null comment-message response; setCommentsMessage reads it, so it must be
     * assigned before that call.
     */
    private TrackMsgResp trackCommentsMessage;

    /**
     * Stores which slot (1 to 3) was tapped, by view id, before opening the user's page;
     * onActivityResult later reads that slot to mark the matching view as followed. A view with
     * none of the three ids leaves the previous slot unchanged.
     */
    private RecomUserView.OnRecommendedUserClickListener onRecommendedUserClickListener = new RecomUserView.OnRecommendedUserClickListener() {
        public void onUserClick(RecomUserView recomUserView, long userId) {
            if (recomUserView.getId() == R.id.ruv_1) {
                mRecommendUserPostion = 1;
            } else if (recomUserView.getId() == R.id.ruv_2) {
                mRecommendUserPostion = 2;
            } else if (recomUserView.getId() == R.id.ruv_3) {
                mRecommendUserPostion = 3;
            }
            Bundle bundle = new Bundle();
            bundle.putLong("user_id", userId);
            // Request code 5 routes the result to the follow branch of onActivityResult rather
            // than to a refresh.
            startActivityForResult(getActivity(), GzoneActivity.class, ACTIVITY_RESULT_FOR_USER_RECOMMEND_FOLLOW, bundle);
        }
    };
    /** 上一次滑动记录的位置 */
    private int mLastScrollRestPosition = 0;

    /** 刷新跳转设置界面 */
    private final int ACTIVITY_RESULT_FOR_SETTINGS = 1;
    /** 刷新信息界面 */
    private final int Activity_RESULT_FOR_MSG = 2;
    /** 刷新上传Record */
    private final int ACTIVITY_RESULT_FOR_UPLOAD_RECORD = 3;
    /** 创建轨迹界面结果返回 */
    private final int ACTIVITY_RESULT_FOR_TRACK_CREATE = 4;
    /** 更新推荐用户关注与否界面 */
    private final int ACTIVITY_RESULT_FOR_USER_RECOMMEND_FOLLOW = 5;
    private int mListViewFirstItem = 0;
    private int mScreenY = 0;
    private boolean mIsScrollToUp = false;


    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_track);
    }

    @Override
    protected void initView() {
        pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
        // The header must be built first, because initTrackList adds viewHeader to the list; in
        // the other order it would still be null there.
        initHeaderInfos();
        initTrackList();
    }

    private void initHeaderInfos() {
        // Inflated without a parent because it is attached later as a list header view.
        viewHeader = LayoutInflater.from(getActivity()).inflate(R.layout.view_track_title, null);
        txtMsgCount = (TextView) viewHeader.findViewById(R.id.txt_msg_count);
        // Clicks go to this fragment's onClick, which matches the txt_msg_count id.
        txtMsgCount.setOnClickListener(this);
        //推荐的用户
        linRecommendedUsers = viewHeader.findViewById(R.id.lin_recommended_users);
        mRecomUserView1 = (RecomUserView) viewHeader.findViewById(R.id.ruv_1);
        // All three views share one listener, which tells them apart by view id.
        mRecomUserView1.setOnRecommendedUserClickListener(onRecommendedUserClickListener);
        mRecomUserView2 = (RecomUserView) viewHeader.findViewById(R.id.ruv_2);
        mRecomUserView2.setOnRecommendedUserClickListener(onRecommendedUserClickListener);
        mRecomUserView3 = (RecomUserView) viewHeader.findViewById(R.id.ruv_3);
        mRecomUserView3.setOnRecommendedUserClickListener(onRecommendedUserClickListener);
    }

    private void initTrackList() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        plvTrack = (PullToLoadMoreListView) findViewById(R.id.plv_track);
        imgRelease = (ImageView) findViewById(R.id.img_release);

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        ptrMain.setHeaderView(header);
        // Only loadMoreTrack turns this off, when a page comes back with fewer than PAGE_SIZE
        // items.
        plvTrack.setHasMore(true);//默认还有数据，当加载完后首页后，根据返回值再来定

        ptrMain.setPtrHandler(new PtrDefaultHandler() {

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull gesture slides in the loading bar; initTrack's callbacks slide it out
                // again.
                AnimationController.getInstance().slideInFromTop(pbLoading, 400, 0);
                isOnRefresh = true;//设置正在刷新数据
                refresh();
            }
        });
        plvTrack.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                loadMoreTrack();
            }
        });
        plvTrack.setOnScrollDirectListener(new PullToLoadMoreListView.OnScrollDirectListener() {

            @Override
            public void onScrollDirectChangedListener(int oritention, int length) {
                // At offset 0 the button is always shown. Otherwise direction 1 hides it and 16
                // shows it, but only once the offset has moved more than 100 from the last
                // recorded rest point. For example, with rest 0, length 150 in direction 1 hides
                // it and sets rest to 150; then length 220 in direction 16 differs by 70, so
                // nothing changes.
                if (length == 0) {
                    imgRelease.setVisibility(View.VISIBLE);
                } else if (oritention == 1 && (Math.abs(length - mLastScrollRestPosition) > 100)) {
                    mLastScrollRestPosition = length;
                    imgRelease.setVisibility(View.GONE);
                } else if (oritention == 16 && (Math.abs(length - mLastScrollRestPosition) > 100)) {
                    mLastScrollRestPosition = length;
                    imgRelease.setVisibility(View.VISIBLE);
                }
            }
        });
        // Added as not selectable, so taps on the header do not reach onItemClick; it also sits
        // outside the adapter, so getCount excludes it.
        plvTrack.addHeaderView(viewHeader, null, false);
        mTrackAdapter = new TrackAdapter(getActivity());
        mTrackAdapter.setOnItemActionClickListener(new TrackAdapter.OnItemActionClickListener() {

            @Override
            public void onActionClick(int postion, TrackEntity entity) {
                long trackId = entity.getTraceId();
                Bundle bundle = new Bundle();
                bundle.putLong("track_id", trackId);
                startActivityForResult(getActivity(), TrackDetailActivity.class, ACTIVITY_RESULT_FOR_TRACK_ACTION, bundle);
            }
        });
        plvTrack.setAdapter(mTrackAdapter);
        plvTrack.setOnItemClickListener(this);
        imgRelease.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The cache fills the empty adapter so the list shows items while the first request is
        // pending; initTrack's success path clears and replaces them.
        setCacheTrack();//设置缓存的轨迹动态
        refresh();//刷新
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-reads the unread count on every start, in addition to the read inside each refresh.
        initMsgInfo();
    }

    /**
     * 设置缓存的轨迹信息
     */
    private void setCacheTrack() {
        // This cache is written by initTrack after each successful first-page load.
        TraceDisplayResponse traceCache = TrackUtil.getTrackCache(getActivity());
        if (traceCache != null) {
            setUserInfo(traceCache);
            mTrackAdapter.addData(traceCache.getTraceList());
        }
    }

    /**
     * 初始化轨迹评论消息
     */
    private void initMsgInfo() {
        HttpTrackApi.getInstance(getActivity()).getCommentsMessage(new HttpResponeListener<TrackMsgResp>() {

            @Override
            public void responeData(TrackMsgResp trackCommentsMessageResponse) {
                // A null response is ignored, so the counter keeps its previous state.
                if (trackCommentsMessageResponse != null) {
                    trackCommentsMessage = trackCommentsMessageResponse;
                    setCommentsMessage();
                }
            }
        });
    }

    /**
     * The three requests run independently; no callback waits for another, and they may finish in
     * any order.
     */
    public void refresh() {
        initTrack();
        initRecommendedUser();
        initMsgInfo();
    }

    private void initRecommendedUser() {
        //获取推荐用户
        HttpTrackApi.getSuggestedUsers(new HttpRequestListener<RecomUserResp>() {
            @Override
            public void onResponse(RecomUserResp resp) {
                // The block continues only if at least one list is non-empty. The two lists are
                // merged city first, then label, and fewer than three merged entries hides the
                // whole block.
                if ((resp.samecityList != null && resp.samecityList.size() != 0) || (resp.samelabelList != null && resp.samelabelList.size() != 0)) {
                    mRecomUserView1.setVisibility(View.VISIBLE);
                    mRecomUserView2.setVisibility(View.VISIBLE);
                    mRecomUserView2.setVisibility(View.VISIBLE);

                    List<RecomUserResp.SameEntity> sameEntityList = new ArrayList<>();
                    if (resp.samecityList != null) {
                        sameEntityList.addAll(resp.samecityList);
                    }
                    if (resp.samelabelList != null) {
                        sameEntityList.addAll(resp.samelabelList);
                    }

                    // For example, 2 city + 2 label = 4 entries shows the first three (both city
                    // entries, then the first label entry). With 6 or more entries, three indexes
                    // come from RandomUtil given 0 and the list size.
                    if (sameEntityList.size() >= 3) {
                        linRecommendedUsers.setVisibility(View.VISIBLE);
                        if (sameEntityList.size() <= 5) {//取前3个
                            mRecomUserView1.setSameData(sameEntityList.get(0));
                            mRecomUserView2.setSameData(sameEntityList.get(1));
                            mRecomUserView3.setSameData(sameEntityList.get(2));
                        } else {//设置随机3个
                            int[] temp = RandomUtil.getRandomIntArray(3, 0, sameEntityList.size());
                            mRecomUserView1.setSameData(sameEntityList.get(temp[0]));
                            mRecomUserView2.setSameData(sameEntityList.get(temp[1]));
                            mRecomUserView3.setSameData(sameEntityList.get(temp[2]));
                        }
                    } else {//隐藏
                        linRecommendedUsers.setVisibility(View.GONE);
                    }

                } else {//隐藏
                    linRecommendedUsers.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * 初始化轨迹信息
     */
    private void initTrack() {
        // Offset 0 requests the first page of PAGE_SIZE items.
        HttpTrackApi.getInstance(getActivity()).getAllTracks(0, PAGE_SIZE, new HttpResponeListener<TraceDisplayResponse>() {

            @Override
            public void responeData(TraceDisplayResponse response) {
                // Ends the pull-to-refresh state whatever the response holds.
                ptrMain.refreshComplete();
                // A null response or null list keeps the items already shown.
                if (null != response && null != response.getTraceList()) {
                    setUserInfo(response);
                    // Saved for setCacheTrack on the next creation.
                    TrackUtil.saveTrackCache(getActivity(), response);
                    // Clearing first makes the first page replace cached and paged items instead
                    // of being appended to them.
                    mTrackAdapter.clearData();
                    mTrackAdapter.setData(response.getTraceList());
                    mTrackAdapter.notifyDataSetChanged();
                }
                AnimationController.getInstance().slideOutToTop(pbLoading, 400, 0);
                // isOnRefresh is cleared 1000 ms after the response, not immediately.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isOnRefresh = false;//设置刷新结束
                    }
                }, 1000);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ptrMain.refreshComplete();
                AnimationController.getInstance().slideOutToTop(pbLoading, 400, 0);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        isOnRefresh = false;//设置刷新结束
                    }
                }, 1000);
                // Only status -1 shows the network toast; other failures end silently.
                if (statusCode == -1) {
                    AppContext.showToast("网络异常，请检查网络连接");
                }
            }
        });
    }

    private void loadMoreTrack() {
        // The offset is the number of items already loaded; for example, after 20 items it
        // requests items from offset 20, with PAGE_SIZE 10.
        HttpTrackApi.getInstance(getActivity()).getAllTracks(mTrackAdapter.getCount(), PAGE_SIZE, new HttpResponeListener<TraceDisplayResponse>() {

            @Override
            public void responeData(TraceDisplayResponse t) {
                // Ends the load-more state first, even when the response is empty or null.
                plvTrack.loadMoreComplete();
                if (t != null && t.getTraceList() != null && t.getTraceList().size() > 0) {
                    mTrackAdapter.addData(t.getTraceList());
                    mTrackAdapter.notifyDataSetChanged();
                    // A short page means the end; for example, 7 items, fewer than 10, stops
                    // further loading. A full last page of exactly 10 leaves loading on; the next
                    // call returns nothing and changes nothing.
                    if (t.getTraceList().size() < PAGE_SIZE) {
                        plvTrack.setHasMore(false);
                    }
                }
            }
        });
    }

    private void setUserInfo(TraceDisplayResponse traceDisplayResponse) {
    }

    /**
     * 显示评论消息
     */
    private void setCommentsMessage() {
        // A count of 0 or less hides the label; a count of 3 shows "3条新消息".
        if (trackCommentsMessage.getCount() > 0) {
            txtMsgCount.setVisibility(View.VISIBLE);
            txtMsgCount.setText(trackCommentsMessage.getCount() + "条新消息");
        } else {
            txtMsgCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.img_action) {
            showSelectEventDialog();
        } else if (id == R.id.txt_msg_count) {
            // Hides the counter at once; request code 0 means a RESULT_OK from the message screen
            // reloads everything, including the count.
            txtMsgCount.setVisibility(View.GONE);
            startActivityForResult(getActivity(), TrackMsgActivity.class, ACTIVITY_RESULT_FOR_TRACK_ACTION);
        } else if (id == R.id.img_release) {
            // Request code 4 refreshes only when the creator returns result code 12.
            startActivityForResult(getActivity(), HpCreateTrackActivity.class, ACTIVITY_RESULT_FOR_TRACK_CREATE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast expects every item to be a TrackEntity.
        TrackEntity trackEntity = (TrackEntity) parent.getItemAtPosition(position);
        // Only trace type 8 opens a screen; taps on other types do nothing here.
        if (trackEntity.getTraceType() == 8) {//点击的是运行
            MobclickAgent.onEvent(getActivity(), MobclickAgentConst.Geji_RunningInfo);
            Bundle bundle = new Bundle();
            bundle.putLong("routeId", trackEntity.getRouteId());
            bundle.putLong("userId", trackEntity.getUserId());

            // Builds the share entity from the item's fields; the first argument is 0 and the
            // timespan is narrowed to int.
            ShareIntentEntity entity = RunUIUtil.initEntity(0, trackEntity.getNickName(),
                    trackEntity.getRecordMileage(), (int) trackEntity.getRecordTimespan(),
                    trackEntity.getTime(), String.valueOf(trackEntity.getRouteId()), trackEntity.getCity());
            bundle.putSerializable("entity", entity);
            // Version 5 and above opens the newer run screen with extra version and intent keys;
            // older items get only routeId, userId and the entity.
            if (trackEntity.getVersion() >= 5) {
                bundle.putInt("version", trackEntity.getVersion());
                bundle.putString("intent_route_id", "" + trackEntity.getRouteId());
                bundle.putLong("intent_user_id", trackEntity.getUserId());
                startActivity(getActivity(), NRunInfoActivity.class, bundle);
            } else {
                startActivity(getActivity(), RunInfoShowActivity.class, bundle);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 0 to 3 reload on RESULT_OK; code 1 also scrolls back to the top.
        if (requestCode == ACTIVITY_RESULT_FOR_TRACK_ACTION && resultCode == Activity.RESULT_OK) {
            refresh();
        } else if (requestCode == ACTIVITY_RESULT_FOR_SETTINGS && resultCode == Activity.RESULT_OK) {
            refresh();
            plvTrack.smoothScrollToPosition(0);//滚动到顶部
        } else if (requestCode == Activity_RESULT_FOR_MSG && resultCode == Activity.RESULT_OK) {
            refresh();
        } else if (requestCode == ACTIVITY_RESULT_FOR_UPLOAD_RECORD && resultCode == Activity.RESULT_OK) {
            refresh();
        } else if (requestCode == ACTIVITY_RESULT_FOR_TRACK_CREATE && resultCode == 12) {
            AnimationController.getInstance().slideInFromTop(pbLoading, 400, 0);
            plvTrack.smoothScrollToPosition(0);//滚动到顶部
            refresh();
        } else if (requestCode == ACTIVITY_RESULT_FOR_USER_RECOMMEND_FOLLOW && resultCode == Activity.RESULT_OK) {
            // Slot 0, meaning no recommended user was tapped yet, changes nothing.
            if (mRecommendUserPostion == 1) {
                mRecomUserView1.setHasFollowed(true);
            } else if (mRecommendUserPostion == 2) {
                mRecomUserView2.setHasFollowed(true);
            } else if (mRecommendUserPostion == 3) {
                mRecomUserView3.setHasFollowed(true);
            }
        }
    }

    /**
     * 显示选择事件Dialog
     */
    private void showSelectEventDialog() {
        Bundle bundle = new Bundle();
        // Passes dialog_style 1 to the dialog.
        bundle.putInt("dialog_style", 1);
        BottomSelectEventDialog.show(getChildFragmentManager(), bundle);
        // Listeners are set through static setters after show(); top maps to type 1, centre to
        // type 2, and each closes the dialog after starting the creator.
        BottomSelectEventDialog.setTopBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toAddContent(1);
                BottomSelectEventDialog.dismissDialog();
            }
        });
        BottomSelectEventDialog.setCenterBtnListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toAddContent(2);
                BottomSelectEventDialog.dismissDialog();
            }
        });
    }

    /**
     * 跳转创建轨迹界面
     *
     * @param type 选择的类型
     */
    private void toAddContent(int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("select_type", type);
        // Shares request code 4 with the release button, so creation results are handled by the
        // same resultCode 12 branch.
        startActivityForResult(getActivity(), CreateTrackActivity.class, ACTIVITY_RESULT_FOR_TRACK_CREATE, bundle);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start here pairs with page end in onPause so analytics time only the visible
        // period.
        MobclickAgent.onPageStart("FeedPage");  //统计页面
        MobclickAgent.onPageStart(MobclickAgentConst.FeedView);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FeedPage");
        MobclickAgent.onPageEnd(MobclickAgentConst.FeedView);
    }
}
