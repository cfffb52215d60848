/*
 * Shows the trace list of one topic in a pull-to-refresh list that also loads more pages, and
 * fills the host activity's description text with clickable activity links. onCreateView reads
 * topic_id and flag from the arguments, routes both pull-to-refresh and load-more into
 * requestData, and starts an automatic refresh. requestData fetches pages of 20 from the adapter's
 * sp offset, resetting it to 0 on refresh. A successful reply rebuilds the description spans,
 * shows or hides the expand view, and replaces or appends rows. The host must be
 * NHandPickTopicActivity, because getActivity is cast to it for the description, expand view and
 * release image.
 */
package com.neusoft.headviewpage;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.entity.handpick.GetTraceListByTopicEntity;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpEventApi;
import com.neusoft.core.ui.activity.act.ActDetailActivity;
import com.neusoft.core.ui.activity.act.ActIntroActivity;
import com.neusoft.core.ui.activity.act.NewWebActDetailActivity;
import com.neusoft.core.ui.activity.act.NewWebActIntroActivity;
import com.neusoft.core.ui.activity.rungroup.notice.NoticeWebActivity;
import com.neusoft.core.ui.adapter.handpick.HandPickTopicAdapter;
import com.neusoft.core.ui.view.holder.handpick.HandPickTopicHolder;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.PullToLoadMoreListView;

public class NHandPickTopicFragment extends HeaderViewPagerFragment {


    private PullToLoadMoreListView plvEventsTopic;
    private HandPickTopicAdapter myAdapter;

    private PtrFrameLayout ptrMain;
    private int topicId; //话题详情id
    private int flag;
    private NHandPickTopicActivity activity;
    /**
     * Stays -1 until the first scroll callback that reports length 0, then holds the scroll length
     * at which the release image was last shown or hidden.
     */
    private int mLastScrollRestPosition = -1;

    public NHandPickTopicFragment() {
    }

    /**
     * The values go into the arguments Bundle rather than fields, so onCreateView reads them the
     * same way whether the fragment was built here or recreated through the empty constructor.
     */
    public NHandPickTopicFragment(int topicId, int flag) {
        Bundle args = new Bundle();
        args.putInt("topic_id", topicId);
        args.putInt("flag", flag);
        setArguments(args);
    }

    public static NHandPickTopicFragment newInstance(int id, int flag) {
        return new NHandPickTopicFragment(id, flag);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View views = inflater.inflate(R.layout.fragment_events_topic, container, false);
        // This needs arguments set by the two-argument constructor, because the empty constructor
        // sets none.
        topicId = getArguments().getInt("topic_id");
        flag = getArguments().getInt("flag");
        ptrMain = (PtrFrameLayout) views.findViewById(R.id.ptr_main);
        plvEventsTopic = (PullToLoadMoreListView) views.findViewById(R.id.plv_events_topic);

        activity = (NHandPickTopicActivity) getActivity();
        PtrClassicDefaultHeader defaultHeader = new PtrClassicDefaultHeader(getActivity());
        ptrMain.setHeaderView(defaultHeader);
        ptrMain.addPtrUIHandler(defaultHeader);
        // Load-more starts enabled, and each successful response then sets it again from the page
        // size.
        plvEventsTopic.setHasMore(true);

        //下拉刷新的事件处理回调
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(true);
            }
        });

        //加载更多
        plvEventsTopic.setOnLoadMoreListener(new PullToLoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestData(false);
            }
        });

        //列表滚动的处理
        plvEventsTopic.setOnScrollDirectListener(new PullToLoadMoreListView.OnScrollDirectListener() {
            @Override
            public void onScrollDirectChangedListener(int oritention, int length) {
                // A direction change only counts after the length has moved more than 100 from the
                // last reference. For example, with the reference at 0, direction 1 at length 150
                // hides the image and stores 150; direction 16 at length 40 then gives |40-150| =
                // 110 and shows it again. Until the first length-0 call, the other branches
                // compare against -1.
                if (mLastScrollRestPosition == -1 && length == 0) {
                    mLastScrollRestPosition = length;
                    ((NHandPickTopicActivity) getActivity()).getImgRelease().setVisibility(View.VISIBLE);
                } else if ((oritention == 1 && Math.abs(length - mLastScrollRestPosition) > 100)) {
                    mLastScrollRestPosition = length;
                    ((NHandPickTopicActivity) getActivity()).getImgRelease().setVisibility(View.GONE);
                } else if ((oritention == 16 && Math.abs(length - mLastScrollRestPosition) > 100)) {

                    mLastScrollRestPosition = length;
                    ((NHandPickTopicActivity) getActivity()).getImgRelease().setVisibility(View.VISIBLE);
                }
            }
        });

        myAdapter = new HandPickTopicAdapter(getActivity(), HandPickTopicHolder.class);
        plvEventsTopic.setAdapter(myAdapter);

        //自动刷新数据
        autoRefresh();

        //返回view容器
        return views;
    }

    //自动刷新数据
    public void autoRefresh() {

        // The refresh is posted with a 100 ms delay on the layout's message queue instead of being
        // started directly inside onCreateView.
        ptrMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrMain.autoRefresh(true);
            }
        }, 100);
    }

    //获取数据
    private void requestData(final boolean isRefresh) {
        if (isRefresh) {
            // A refresh restarts from offset 0, while load-more sends whatever sp the adapter
            // holds now.
            myAdapter.setSp(0);
        }
        // The page size of 20 must match the end-of-list check further down.
        HttpEventApi.getInstance(getActivity()).getTraceListByTopic(myAdapter.getSp(), 20, topicId, flag, new HttpRequestListener<GetTraceListByTopicEntity>() {
            @Override
            public void onResponse(GetTraceListByTopicEntity resp) {
                // The matching spinner is stopped before the status check, so it also stops on a
                // null reply or a nonzero status.
                if (isRefresh) {
                    ptrMain.refreshComplete();
                } else {
                    plvEventsTopic.loadMoreComplete();
                }
                // Only status 0 updates anything, so a failed reply leaves the description and the
                // rows as they were.
                if (resp != null && resp.getStatus() == 0) {
                    //取得urlList的长度
                    int listSize = resp.getUrlList() == null ? 0 : resp.getUrlList().size();
                    //创建一个新的描述
                    SpannableString span1 = new SpannableString(resp.getDescription());
                    //循环取出url,并设置对应的点击监听 当返回的活动urlList大小不为0的时候拼接#号
                    if (resp.getUrlList() != null && listSize != 0) {
                        for (int i = 0; i < listSize; i++) {
                            //根据下标取出集合的对象
                            GetTraceListByTopicEntity.UrlListBean urlListBean = resp.getUrlList().get(i);
                            //取出中文加#号
                            String urlName = "#" + urlListBean.getUrlName() + "#";
                            //下一次查找从上一次匹配的末尾开始
                            int endIndex = 0;
                            // Each #name# is searched from the end of the previous match, so every
                            // occurrence gets a span. For example, in "a #Run# b #Run#" the first
                            // match is at 2, which sets endIndex to 7; the next is at 10, which
                            // sets it to 15; then indexOf returns -1 and the loop ends.
                            int beginIndex;
                            do {
                                //这个方法会返回匹配上的str1的位置,相当于用str1截取字符串str2时的下标
                                beginIndex = resp.getDescription().indexOf(urlName, endIndex);
                                endIndex = beginIndex + urlName.length();
                                if (beginIndex != -1) {
                                    span1.setSpan(new TextSpan(urlListBean), beginIndex, endIndex, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                                }
                            } while (beginIndex != -1);
                        }
                    }
                    //设置文本
                    activity.getDesTxt().setText(span1);
                    //让textview可以点击
                    activity.getDesTxt().setMovementMethod(LinkMovementMethod.getInstance());
                    //设置固定的高度
                    activity.getDesTxt().setHeight(activity.getDesTxt().getLineHeight() * 6);
                    //当控件绘制完成再出来判断展开控件的显示与隐藏
                    activity.getDesTxt().post(new Runnable() {
                        // This runs after the posted layout pass, so getLineCount reflects the new
                        // text and not the previous one.
                        @Override
                        public void run() {
                            //动态显示与隐藏 因为上面设置了最多是六行
                            activity.getExpandView().setVisibility(activity.getDesTxt().getLineCount() > 6 ? View.VISIBLE : View.GONE);
                        }
                    });
                    if (isRefresh) {
                        // Old rows are cleared only once a refresh has succeeded, so a failed
                        // refresh keeps the current list.
                        myAdapter.clearData(true);
                    }
                    myAdapter.addDataIncrement(resp.getTraceList());
                    // A short page marks the end. An exact page of 20 keeps load-more on, so the
                    // next call may return 0 rows and then switch it off.
                    if (resp.getTraceList().size() < 20) {
                        plvEventsTopic.setHasMore(false);
                    } else {
                        plvEventsTopic.setHasMore(true);
                    }
                }
            }
        });
    }

    @Override
    public View getScrollableView() {
        // Gives the base class the list as this fragment's scrollable view.
        return plvEventsTopic;
    }

    //话题描述中可点击的活动链接
    private class TextSpan extends ClickableSpan {

        public GetTraceListByTopicEntity.UrlListBean urlListBean;

        public TextSpan(GetTraceListByTopicEntity.UrlListBean urlListBean) {
            this.urlListBean = urlListBean;
        }

        @Override
        public void onClick(View widget) {
            // One bundle carries every extra that any of the target screens may read, and only the
            // target class depends on the bean.
            Bundle bundle = new Bundle();
            Intent intent = new Intent();
            bundle.putString("url", urlListBean.getUrl());
            bundle.putLong("act_end_time", urlListBean.getActEndTime());
            bundle.putLong("intent_cp_act_id", urlListBean.getActId());
            // The query string is built by plain concatenation with a leading "?", in the form
            // mainUrl?userId=…&actId=…&appId=….
            String mainUrl = urlListBean.getMainUrl() + "?" + "userId=" + AppContext.getUserId_2() + "&actId=" + urlListBean.getActId() + "&appId=" + AppContext.getInstance().getString(R.string.app_id);
            bundle.putString("main_url", mainUrl);
            bundle.putInt("actVersion", urlListBean.getResVersion());
            bundle.putString("actName", urlListBean.getActName());
            bundle.putLong("act_start_time", urlListBean.getActStartTime());
            bundle.putString("intent_web_url", urlListBean.getTopicUrl());
            bundle.putString("intent_web_title", " ");
            // Type 2 takes priority over actType. Otherwise actType 6 picks the web screens, and
            // an isjoin of 0 picks the intro screen over the detail screen.
            if (urlListBean.getType() == 2) {
                intent.setClass(activity, NoticeWebActivity.class);
            } else if (urlListBean.getActType() == 6) {
                if (urlListBean.getIsjoin() == 0) {
                    intent.setClass(activity, NewWebActIntroActivity.class);
                } else {
                    intent.setClass(activity, NewWebActDetailActivity.class);
                }
            } else {
                if (urlListBean.getIsjoin() == 0) {
                    intent.setClass(activity, ActIntroActivity.class);
                } else {
                    intent.setClass(activity, ActDetailActivity.class);
                }
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so only the color changes and the default link underline is not
            // applied.
            ds.setColor(getResources().getColor(R.color.orange_FF6600));
        }
    }

}
