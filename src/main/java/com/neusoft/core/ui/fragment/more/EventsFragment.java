/*
 * Shows the events home screen: a header of shortcut entries above a list of up to 20 competitions
 * from HttpEventApi.searchCmptList. Pull-to-refresh and onResume both call checkHasNew, which sets
 * two red-dot indicators in the header from an unread count and an unpaid count. Whether a WeChat
 * union id is bound decides what the my-events entry and list taps do: unbound users get the
 * adapter's bind dialog or a guserId of -10. onResume also passes any pending WXEntryActivity code
 * to the adapter once, and it pairs with onPause for Umeng page tracking.
 */
package com.neusoft.core.ui.fragment.more;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.neusoft.MicroRun.app.wxapi.WXEntryActivity;
import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.events.HomeEventsResp;
import com.neusoft.core.entity.events.UnReadNumEntity;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpEventApi;
import com.neusoft.core.ui.activity.events.EventsApplyActivity;
import com.neusoft.core.ui.activity.events.EventsDetailActivity;
import com.neusoft.core.ui.activity.events.EventsWeexActivity;
import com.neusoft.core.ui.activity.more.EventsWebActivity;
import com.neusoft.core.ui.adapter.events.EventsApplyAdapter;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.holder.events.EventsApplyHolder;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.headviewpage.NEventsTopicActivity;
import com.neusoft.library.ui.pulltorefresh.PtrClassicDefaultHeader;
import com.neusoft.library.ui.pulltorefresh.PtrDefaultHandler;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * 活动模块首页
 *
 */

public class EventsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private PtrFrameLayout ptrMain; //下拉刷新
    private ListView lvEvents;
    private EventsApplyAdapter myAdapter;
    /**
     * Red dot on the event-topic entry, shown while the unread count is above zero.
     */
    private ImageView imgNoticeEventTopic;
    private ImageView imgNoticeMyEvent; //已报名赛事是否有小红点


    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_events);
    }

    @Override
    protected void initView() {
        ptrMain = (PtrFrameLayout) findViewById(R.id.ptr_main);
        lvEvents = (ListView) findViewById(R.id.lv_events);
        lvEvents.setOnItemClickListener(this);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        ptrMain.setHeaderView(header);
        ptrMain.addPtrUIHandler(header);
        //刷新监听
        ptrMain.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh re-checks both red dots as well as reloading the list.
                checkHasNew();
                requestData();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        //添加头
        addHeadView();
        //参赛项目
        myAdapter = new EventsApplyAdapter(getActivity(), EventsApplyHolder.class);
        lvEvents.setAdapter(myAdapter);

        // Third-party status is requested here and again on every onResume.
        myAdapter.requestThirdStatus();
        requestData();

    }

    /**
     * 增加头
     */
    private void addHeadView() {
        // The header holds the five clickable entries handled in onClick, plus the two red-dot
        // images.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_head_events, null);
        view.findViewById(R.id.txt_event_apply).setOnClickListener(this);
        view.findViewById(R.id.txt_grade_query).setOnClickListener(this);
        view.findViewById(R.id.txt_event_topic).setOnClickListener(this);
        view.findViewById(R.id.txt_my_event).setOnClickListener(this);
        view.findViewById(R.id.rel_all_events).setOnClickListener(this);
        imgNoticeEventTopic = (ImageView) view.findViewById(R.id.img_notice_event_topic);
        imgNoticeMyEvent = (ImageView) view.findViewById(R.id.img_notice_my_event);
        // Passing false makes the header unselectable, so onItemClick only sees competition rows.
        lvEvents.addHeaderView(view, null, false);
    }

    /**
     * 请求赛事列表
     */
    private void requestData() {
        // onResponse dismisses this dialog before it checks the body, so a null response still
        // closes it.
        showLoadingDialog();
        HttpEventApi.getInstance(getActivity());
        // Requests 20 entries from offset 0 with an empty keyword. There is no paging on this
        // screen.
        HttpEventApi.searchCmptList(0, 20, "", new HttpRequestListener<HomeEventsResp>() {
            @Override
            public void onResponse(HomeEventsResp response) {
                dismissLoadingDialog();
                ptrMain.refreshComplete();
                // A null body or null content leaves the current rows in place instead of clearing
                // them.
                if (response != null && response.content != null) {
                    myAdapter.clearData(true);
                    myAdapter.addData(response.content);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The apply entry and the view-all row open the same screen.
        if (id == R.id.txt_event_apply || id == R.id.rel_all_events) { //活动报名, 查看全部
            startActivity(getActivity(), EventsApplyActivity.class);
        } else if (id == R.id.txt_grade_query) { //成绩查询
            Bundle bundle = new Bundle();
            bundle.putString("intent_web_title", "成绩查询");
            bundle.putString("intent_web_url", "http://timer.geexek.com/score/mob/cmptList");
            startActivity(getActivity(), EventsWebActivity.class, bundle);
        } else if (id == R.id.txt_event_topic) { //赛事专题
            startActivity(getActivity(), NEventsTopicActivity.class);
        } else if (id == R.id.txt_my_event) { //我的参赛
            // Without a bound WeChat union id, the adapter's bind dialog is shown instead of the
            // page.
            if (ObjectUtil.isNullOrEmpty(UserUtil.getBindingWeChatUnionId())) {
                myAdapter.showBindDialog();
            } else {
                Bundle bundleWeex = new Bundle();
                bundleWeex.putString("url", HttpEventApi.getMyWeexUrl());
                startActivity(getActivity(), EventsWeexActivity.class, bundleWeex);
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(MobclickAgentConst.RaceHome); //统计页面
        // WXEntryActivity.code is static. It is used once and then cleared, so later resumes don't
        // send it again.
        if (!ObjectUtil.isNullOrEmpty(WXEntryActivity.code)) {
            myAdapter.requestAccessToken(WXEntryActivity.code);
            WXEntryActivity.code = null;
        }
        myAdapter.requestThirdStatus();
        checkHasNew();
    }

    /**
     * 检测是否有更新
     */
    public void checkHasNew() {

        //1.新资讯
        HttpEventApi.getInstance(getActivity());
        HttpEventApi.getUnReadNum(new HttpRequestListener<UnReadNumEntity>() {
            @Override
            public void onResponse(UnReadNumEntity response) {
                // The unread status is a string compared with "success". A result above zero shows
                // the dot; otherwise INVISIBLE keeps its space in the layout.
                if (response != null && response.getStatus().equals("success")) {
                    imgNoticeEventTopic.setVisibility(response.getResult() > 0 ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });

        //2.未付款
        if (UserUtil.getEventsUserId() != -10L) {
            HttpEventApi.getInstance(getActivity());
            HttpEventApi.getUnPayCount_W(new HttpRequestListener() {
                @Override
                public void onResponse(Object response) {
                    // The untyped response is read as a Double, so a count of 2.0 shows the dot
                    // and 0.0 hides it.
                    imgNoticeMyEvent.setVisibility(((Double) response).doubleValue() > 0 ? View.VISIBLE : View.INVISIBLE);
                }
            });
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        HomeEventsResp.Content data = (HomeEventsResp.Content) adapterView.getItemAtPosition(position);
        // Rows without a data item are ignored.
        if (data == null) {
            return;
        }

        Intent intent = new Intent(getActivity(), EventsDetailActivity.class);
        intent.putExtra("cmptId", data.cmptId);
        // guserId is -10 when no WeChat union id is bound and the events user id otherwise. type
        // is always 0 from this screen.
        if (ObjectUtil.isNullOrEmpty(UserUtil.getBindingWeChatUnionId())) {
            intent.putExtra("guserId", -10L);
        } else {
            intent.putExtra("guserId", UserUtil.getEventsUserId());
        }
        intent.putExtra("type", 0);
        startActivity(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the page span that onResume opened.
        MobclickAgent.onPageEnd(MobclickAgentConst.RaceHome); //统计页面
    }
}
