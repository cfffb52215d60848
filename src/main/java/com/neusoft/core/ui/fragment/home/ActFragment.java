/*
 * Runs a two-page ViewPager with an EventsFragment on page 0 and an AllRecomActivitiesFragment on
 * page 1, and keeps it in step with the rb_all/rb_my radio buttons both ways. Checking a button
 * moves the pager, and selecting a page checks the matching button and moves the underline views.
 * The img_create button changes its icon and its action with the page: a search screen on page 0,
 * and a create or web screen built from page 1's title and URL. A notice marker comes from the
 * cached hasNewTopAct flag and is cleared, saved and reported to HomeActivity when page 1 is first
 * shown while the marker is visible.
 */
package com.neusoft.core.ui.fragment.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.request.home.HomeUserResp;
import com.neusoft.core.ui.activity.company.CpCreateSelectActivity;
import com.neusoft.core.ui.activity.events.EventsSearchActivity;
import com.neusoft.core.ui.activity.home.HomeActivity;
import com.neusoft.core.ui.activity.more.EventsWebActivity;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.fragment.more.AllRecomActivitiesFragment;
import com.neusoft.core.ui.fragment.more.EventsFragment;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.UItools;
import com.neusoft.core.utils.home.HomeUtil;
import com.umeng.analytics.MobclickAgent;

public class ActFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup rgAct;
    private RadioButton rbAll;
    private RadioButton rbMy;
    private View viewLeft;
    private View viewRight;
    private ViewPager viewPager;
    private ImageView imgCreate;
    private ImageView imgBack;
    //是否存在最新通知
    private ImageView imgNoticeAct;
    /**
     * Home info read from the cache in initData; hideNotice writes its cleared flag back through
     * this object, and the marker is only made visible here when it was found.
     */
    private HomeUserResp resp;

    /**
     * Both page fragments are created lazily by MyPagerAdapter.getItem and then reused, so they
     * stay null until the pager first asks for their page; every caller checks for null.
     */
    private EventsFragment eventsFg;
    private AllRecomActivitiesFragment allFg;

    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_act);
    }

    @Override
    protected void initView() {
        rgAct = (RadioGroup) findViewById(R.id.rg_act);
        rbAll = (RadioButton) findViewById(R.id.rb_all);
        rbMy = (RadioButton) findViewById(R.id.rb_my);
        viewLeft = findViewById(R.id.view_left);
        viewRight = findViewById(R.id.view_right);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        imgCreate = (ImageView) findViewById(R.id.img_create);
        imgCreate.setOnClickListener(this);
        imgBack = (ImageView) findViewById(R.id.img_back);
        rgAct.setOnCheckedChangeListener(this);
        imgBack.setOnClickListener(this);
        // The back button only shows when AppUtil.isGbzy() is true; INVISIBLE keeps its space in
        // the layout, so the title row does not shift.
        imgBack.setVisibility(AppUtil.isGbzy() ? View.VISIBLE : View.INVISIBLE);
        imgNoticeAct = (ImageView) findViewById(R.id.img_notice_act);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The child fragment manager ties the page fragments to this fragment rather than to the
        // host activity.
        viewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        viewPager.addOnPageChangeListener(new MyOnPageChangeListener());
        viewPager.setCurrentItem(0);

        resp = HomeUtil.getHomeInfoCache();
        // With no cached info the marker keeps its layout visibility; any nonzero hasNewTopAct
        // shows it and 0 hides it.
        if (resp != null) {
            imgNoticeAct.setVisibility(resp.hasNewTopAct != 0 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_create:
//                创建 进入创建活动页面
//                搜索 进入搜索活动页面
                if (viewPager.getCurrentItem() == 0) {
                    startActivity(getActivity(), EventsSearchActivity.class);
                } else {
                    // Nothing starts until page 1's fragment exists and reports a non-empty title
                    // and URL; the break leaves the switch without opening a screen.
                    if (allFg == null || allFg.getTitle().equals("") || allFg.getUrl().equals("")) {
                        break;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("intent_web_title", allFg.getTitle());
                    bundle.putString("intent_web_url", allFg.getUrl());
                    //进入创建活动入口
                    if (AppUtil.isGbzy() || AppUtil.isEcnu()) {
                        MobclickAgent.onEvent(getActivity(), MobclickAgentConst.DiscoverEvent_CreateCompanyEvent);
                        startActivity(getActivity(), CpCreateSelectActivity.class, bundle);
                    } else {
                        startActivity(getActivity(), EventsWebActivity.class, bundle);
                    }
                }
                break;
            case R.id.img_back:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the pager and icon change here. The underline views change in onPageSelected, which
        // setCurrentItem triggers when the page actually changes.
        switch (checkedId) {
            case R.id.rb_all:
                viewPager.setCurrentItem(0);
                imgCreate.setImageResource(R.drawable.icon_search_2);
                break;
            case R.id.rb_my:
                viewPager.setCurrentItem(1);
                imgCreate.setImageResource(R.drawable.img_btn_create);
                // Reaching page 1 clears the new-activity notice, and the keyboard is closed once
                // page 1's fragment exists.
                hideNotice();
                if (allFg != null) {
                    //关闭输入法
                    UItools.hideSoftInput(getActivity());
                }
                break;
            default:
                break;
        }
    }


    /**
     * Two fixed pages; getItem hands back the cached instances, so the outer fields point at the
     * same fragments the pager shows.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment fg = null;
            switch (position) {
                case 0:
                    if (eventsFg == null) {
                        eventsFg = new EventsFragment();
                    }
                    fg = eventsFg;
                    break;
                case 1:
                    if (allFg == null) {
                        allFg = new AllRecomActivitiesFragment();
                    }
                    fg = allFg;
                    break;
            }
            return fg;
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Mirrors the selected page onto the buttons, underline views and icon, so a swipe and
            // a tap end in the same state. This includes clearing the notice and the keyboard on
            // page 1.
            if (position == 0) {
                rbAll.setChecked(true);
                rbMy.setChecked(false);
                viewLeft.setVisibility(View.VISIBLE);
                viewRight.setVisibility(View.INVISIBLE);
                imgCreate.setImageResource(R.drawable.icon_search_2);
            } else {
                rbAll.setChecked(false);
                rbMy.setChecked(true);
                viewLeft.setVisibility(View.INVISIBLE);
                viewRight.setVisibility(View.VISIBLE);
                imgCreate.setImageResource(R.drawable.img_btn_create);
                hideNotice();
                if (allFg != null) {
                    //关闭输入法
                    UItools.hideSoftInput(getActivity());
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * Forwards the refresh only to page 1's fragment and does nothing before it has been created.
     */
    public void autoRefresh() {
        if (allFg != null) {
            allFg.autoRefresh();
        }
    }

    /**
     * 隐藏通知
     */
    private void hideNotice() {
        // The marker's visibility makes this run once: after it is hidden, later calls skip the
        // cache write and the HomeActivity call. Setting hasNewTopAct to 0 before saving means the
        // next initData reads no notice. getActivity() is cast to HomeActivity, so the host must
        // be one.
        if (imgNoticeAct.getVisibility() == View.VISIBLE) {
            imgNoticeAct.setVisibility(View.INVISIBLE);
            resp.hasNewTopAct = 0;
            //保存到缓存
            HomeUtil.saveHomeInfoCache(resp);
            ((HomeActivity) getActivity()).checkHasActivities();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page "ActivityPage" is timed only
        // while this fragment is resumed.
        MobclickAgent.onPageStart("ActivityPage");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ActivityPage");
    }

    /**
     * Forwards the new-item check only to page 0's fragment, and only once it exists.
     */
    public void checkHasNew() {
        if (eventsFg!= null){
            eventsFg.checkHasNew();
        }
    }
}
