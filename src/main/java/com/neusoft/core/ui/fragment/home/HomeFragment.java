/*
 * Builds and fills the home screen of a running app. The screen has a pull-to-zoom layout: a
 * header with avatar, city, weather, altitude and compass, and a content area with total distance,
 * this and last week's progress rings, a poster act, recommended events, the user's enrolled
 * competitions, a column list and a native ad. initView finds and wires the views, then initData
 * starts the network requests whose callbacks fill those views. initData runs again on
 * pull-to-refresh, on refreshData and when a settings-type result comes back OK. The last home
 * page response is kept in mHomeUserInfo and read by initHomeAct, setTodayInfo and the poster tap
 * handler. onStart checks for runs not yet uploaded and may start the upload service, and that
 * service's broadcasts toggle the upload spinner.
 */
package com.neusoft.core.ui.fragment.home;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.hubcloud.adhubsdk.NativeAd;
import com.hubcloud.adhubsdk.NativeAdListener;
import com.hubcloud.adhubsdk.NativeAdResponse;
import com.hubcloud.adhubsdk.internal.nativead.NativeAdEventListener;
import com.hubcloud.adhubsdk.internal.nativead.NativeAdUtil;
import com.neusoft.R;
import com.neusoft.chosen.ColumnActivity;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.db.city.CityDBHelper;
import com.neusoft.core.db.dao.RouteInfo;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.column.ColumnListResp;
import com.neusoft.core.entity.events.QueryByUserIdEntity;
import com.neusoft.core.entity.home.HomeUserEventResp;
import com.neusoft.core.entity.home.HomeWeatherEntity;
import com.neusoft.core.entity.request.home.HomeUserResp;
import com.neusoft.core.entity.request.home.HomeWeekInfoResp;
import com.neusoft.core.entity.request.run.RouteInfoRequest;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.api.HttpSimpleRequestListener;
import com.neusoft.core.http.ex.HttpColumnApi;
import com.neusoft.core.http.ex.HttpEventApi;
import com.neusoft.core.http.ex.HttpHomeApi;
import com.neusoft.core.http.ex.HttpRunGroupApi;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.service.DirectionListener;
import com.neusoft.core.service.LocationService;
import com.neusoft.core.ui.activity.act.ActDetailActivity;
import com.neusoft.core.ui.activity.act.ActIntroActivity;
import com.neusoft.core.ui.activity.act.NewWebActDetailActivity;
import com.neusoft.core.ui.activity.act.NewWebActIntroActivity;
import com.neusoft.core.ui.activity.act.WebActActivity;
import com.neusoft.core.ui.activity.act.WebActDetailActivity;
import com.neusoft.core.ui.activity.events.EventsDetailActivity;
import com.neusoft.core.ui.activity.history.NHistoryRunActivity;
import com.neusoft.core.ui.activity.home.HomeActivity;
import com.neusoft.core.ui.activity.user.UserActivity;
import com.neusoft.core.ui.adapter.common.ViewPagerAdapter;
import com.neusoft.core.ui.adapter.home.HomeColumnAdapter;
import com.neusoft.core.ui.adapter.home.HomeEventsAdapter;
import com.neusoft.core.ui.dialog.common.MileagePickDialog;
import com.neusoft.core.ui.fragment.BaseFragment;
import com.neusoft.core.ui.view.home.HomeEventItemView;
import com.neusoft.core.ui.view.pullzoom.PullToZoomBase;
import com.neusoft.core.ui.view.pullzoom.PullToZoomScrollView;
import com.neusoft.core.ui.view.textview.NumberTextView;
import com.neusoft.core.ui.view.widget.CircleProgressBar;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.DecimalUtil;
import com.neusoft.core.utils.common.LocationUtil;
import com.neusoft.core.utils.home.HomeUtil;
import com.neusoft.core.utils.home.WeatherUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.events.db.EventsNotice;
import com.neusoft.events.db.utils.EventsDBHelper;
import com.neusoft.library.ui.view.IndicatorView;
import com.neusoft.library.util.LogUtil;
import com.neusoft.core.utils.NetworkUtil;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.db.RunMain;
import com.neusoft.run.service.UploadService;
import com.neusoft.run.utils.RunUtil;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles checked changes for the two section checkboxes itself. View clicks reach onClick because
 * several views register this fragment as their click listener.
 */
public class HomeFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener{

    /**
     * Shown only when unuploaded runs exist but the upload service is not running and cannot be
     * started (see checkUnUpload).
     */
    private ImageView imgUploadNotice;

    /**
     * Upload spinner, shown while the upload service runs; checkUnUpload and mAutoUploadReceiver
     * both set it.
     */
    private ProgressBar pbUploadNotice;

    /**
     * Last week's distance in km, animated by setNumberAnimFloat from the home page response.
     */
    protected TextView txtWeekKmPre;

    /**
     * Last week's target, rendered as km text from lswk.runAim.
     */
    protected TextView txtWeekTargetPre;

    /**
     * Collapses the recommended events list; its state is saved through UserUtil and restored in
     * initData.
     */
    protected CheckBox cbxEvents;

    /**
     * Collapses the enrolled competitions area; unlike cbxEvents, its state is not saved.
     */
    protected CheckBox cbxUserEvents;

    private ImageView imgHead; // 头像
    private ImageView imgWeather; // 天气icon

    /**
     * Hosts header, zoom and content views. Zoom is switched off while a refresh is running and
     * back on when the home page request answers or fails, so a second pull cannot start during a
     * refresh.
     */
    private PullToZoomScrollView mPullToZoomScrollView;

    private TextView txtCity; // 城市
    private TextView txtTemp; // 气温
    private TextView txtPm25; // pm2.5
    private TextView txtSunrise; // 日出时间
    private TextView txtSunset; // 日落时间
    private TextView txtAlt; // 海拔

    /**
     * Total distance; setTodayInfo gives it the number and a 0.00 format and starts its count-up.
     */
    private NumberTextView txtTotalKm; // 跑步总公里数
    // 本周公里及本周目标
    protected TextView txtWeekTarget, txtWeekKm;
    /**
     * This week's progress ring, fed a fraction capped at 1 by setNumProAnim.
     */
    protected CircleProgressBar cpbWeek;
    /**
     * Last week's progress ring, capped the same way as cpbWeek.
     */
    protected CircleProgressBar cpbWeekPre;

    protected RecyclerView rcvEvents;
    protected RecyclerView rcvColumn;
    // 我的活动
    private View viewUserEventInfos;
    /**
     * Whole enrolled competitions section; hidden when the user has no enrolled competitions, the
     * request fails, or guserId is -10.
     */
    private View viewUserEvent;
    /**
     * Pager holding one HomeEventItemView per enrolled competition, rebuilt on each
     * updateEventView.
     */
    private ViewPager vpUserEvents;
    // 推荐活动
    protected HomeEventsAdapter mHomeEventsAdapter;
    /**
     * Column list adapter; initColumn gives it the server list plus one trailing empty entry.
     */
    protected HomeColumnAdapter mHomeColumnAdapter;

    /**
     * Poster for the first joined act in actList; tapping it opens the act chosen by mActIndex.
     */
    private ImageView imgAct;
    /**
     * Native ad image, filled with the first image URL of a loaded ad.
     */
    private ImageView imgAd;

    /**
     * Refresh spinner in the header, shown when a refresh starts and hidden by the home page
     * callback.
     */
    private ProgressBar pbRefresh;

    /**
     * Page indicator for vpUserEvents, moved by the pager's page change listener.
     */
    private IndicatorView eventIndicator;
    /**
     * Compass listener, created once in initData and then started, paused and destroyed by
     * onResume, onPause and onDestroy.
     */
    DirectionListener direcListener;
    /**
     * Compass image that direcListener rotates.
     */
    private ImageView imgCompass;
    /**
     * Last home page response with status 0; null until the first such response arrives.
     */
    private HomeUserResp mHomeUserInfo;
    /**
     * Index into mHomeUserInfo.actList of the act a poster tap opens; initHomeAct resets it to 0
     * each time it runs.
     */
    private int mActIndex;
    /**
     * Request code for ActIntroActivity and WebActActivity; a RESULT_OK return with this code
     * reruns initData.
     */
    private static final int ACTIVITY_REQUEST_SETTINGS = 11;
    private boolean hasNewNotice = false;
    /**
     * Request code for NewWebActIntroActivity; onActivityResult does not reload for this code.
     */
    private static final int INTENT_EVENT = 10;
    /**
     * Asset path of the typeface applied to the three distance numbers.
     */
    protected String FONT = "fonts/DINCond-Bold.otf";

    /**
     * BaseFragment hook for setting the layout; initView then looks views up in it.
     */
    @Override
    protected void onFragemntCreate(Bundle savedInstanceState) {
        setFragmentContentView(R.layout.fragment_home);
    }

    /**
     * Inflates the header, zoom and content parts, hands them to the scroll view and stores their
     * views in fields. initData and all later callbacks read these fields.
     */
    @Override
    protected void initView() {
        mPullToZoomScrollView = (PullToZoomScrollView) findViewById(R.id.scroll_view);

        // Inflated without a parent; the setters below attach them, so their children are looked
        // up on these inflated views directly.
        View headView = LayoutInflater.from(getActivity()).inflate(
                R.layout.view_home_pullzoom_head, null, false);
        View zoomView = LayoutInflater.from(getActivity()).inflate(
                R.layout.view_home_pullzoom_view, null, false);
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.view_home_content, null, false);

        mPullToZoomScrollView.setHeaderView(headView);
        mPullToZoomScrollView.setZoomView(zoomView);
        mPullToZoomScrollView.setScrollContentView(contentView);
        // Zoom starts off and is first turned on by the home page callback, so the first load
        // finishes before a pull can start another one.
        mPullToZoomScrollView.setParallax(false);
        mPullToZoomScrollView.setZoomEnabled(false);
        // 请求焦点
        mPullToZoomScrollView.setFocusable(true);
        mPullToZoomScrollView.setFocusableInTouchMode(true);
        // Focus goes to the scroll view; rcvEvents is also made non-focusable below, so neither
        // list takes focus.
        mPullToZoomScrollView.requestFocus();

        mPullToZoomScrollView.setOnPullZoomListener(new PullToZoomBase.OnPullZoomListener() {
            @Override
            public void onPullZooming(int newScrollValue) {

            }

            @Override
            public void onPullZoomEnd() {
                initData(null);
                if (NetworkUtil.hasNetwork(getActivity())) {
                    pbRefresh.setVisibility(View.VISIBLE);
                    mPullToZoomScrollView.setZoomEnabled(false);
                }
            }
        });

        // pbRefresh comes from the inflated header, while imgUploadNotice and pbUploadNotice below
        // come from the fragment layout through findViewById.
        pbRefresh = headView.findViewById(R.id.pb_refresh);
        // head
        imgHead = headView.findViewById(R.id.img_head);
        imgHead.setOnClickListener(this);
        txtCity = headView.findViewById(R.id.txt_city);
        txtTemp = headView.findViewById(R.id.txt_temp);
        txtPm25 = headView.findViewById(R.id.txt_pm25);
        txtSunrise = headView.findViewById(R.id.txt_sunrise);
        txtSunset = headView.findViewById(R.id.txt_sunset);
        txtAlt = headView.findViewById(R.id.txt_alt);
        imgWeather = headView.findViewById(R.id.img_weather);
        imgCompass = headView.findViewById(R.id.img_compass);
        imgAct = contentView.findViewById(R.id.img_act);
        imgAct.setOnClickListener(this);

        contentView.findViewById(R.id.layout_sport_record).setOnClickListener(this);
        txtTotalKm = contentView.findViewById(R.id.txt_total_km);

        imgUploadNotice = (ImageView) findViewById(R.id.img_upload_notice);
        pbUploadNotice = (ProgressBar) findViewById(R.id.pb_upload_notice);
        cpbWeek = contentView.findViewById(R.id.cpb_week);
        txtWeekKm = contentView.findViewById(R.id.txt_week_km);
        txtWeekTarget = contentView.findViewById(R.id.txt_week_target);
        cpbWeekPre = contentView.findViewById(R.id.cpb_week_pre);
        txtWeekKmPre = contentView.findViewById(R.id.txt_week_km_pre);
        txtWeekTargetPre = contentView.findViewById(R.id.txt_week_target_pre);
        // The typeface is created from assets on each initView and shared by the three distance
        // text views.
        Typeface tf = Typeface.createFromAsset(getContext().getAssets(), FONT);
        txtTotalKm.setTypeface(tf);
        txtWeekKm.setTypeface(tf);
        txtWeekKmPre.setTypeface(tf);

        cbxUserEvents = contentView.findViewById(R.id.cbx_user_events);
        // Listeners are set here, before initData calls setChecked, so restoring a saved state
        // that differs from the layout default runs onCheckedChanged and applies the visibility.
        cbxUserEvents.setOnCheckedChangeListener(this);
        cbxEvents = contentView.findViewById(R.id.cbx_events);
        cbxEvents.setOnCheckedChangeListener(this);
        // events
        contentView.findViewById(R.id.layout_column).setOnClickListener(this);
        rcvEvents = contentView.findViewById(R.id.rcv_events);
        // Both lists scroll horizontally, each with its own layout manager, since one manager
        // cannot serve two RecyclerViews.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcvEvents.setLayoutManager(linearLayoutManager);
        mHomeEventsAdapter = new HomeEventsAdapter(getActivity());
        rcvEvents.setAdapter(mHomeEventsAdapter);
        rcvEvents.setFocusable(false);

        rcvColumn = contentView.findViewById(R.id.rcv_column_selection);
        LinearLayoutManager ilinearLayoutManager = new LinearLayoutManager(getActivity());
        ilinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcvColumn.setLayoutManager(ilinearLayoutManager);
        mHomeColumnAdapter = new HomeColumnAdapter(getActivity());
        rcvColumn.setAdapter(mHomeColumnAdapter);

        // user events
        viewUserEventInfos = contentView.findViewById(R.id.view_user_events_infos);
        // The outer section view; viewUserEventInfos above is the inner part that cbxUserEvents
        // shows and hides.
        viewUserEvent = contentView.findViewById(R.id.view_user_event);

        vpUserEvents = contentView.findViewById(R.id.vp_user_events);
        eventIndicator = contentView.findViewById(R.id.events_indicator);

        // Container visibility for the ad is handled in initAdv through view_ad, not through this
        // image.
        imgAd = contentView.findViewById(R.id.img_ad);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // initData also runs on every pull-to-refresh, refreshData and a RESULT_OK settings
        // result. Each run registers the receiver again, while onDestroy unregisters only once.
        // The DirectionListener is built only on the first run.
        registerAutoUploadReceiver();
        // 方向识别
        if (direcListener == null) {
            direcListener = new DirectionListener(getActivity());
            direcListener.setImage(imgCompass);
            direcListener.registerSersorListener(null);
        }

        // setChecked calls onCheckedChanged only when the value changes, so an equal saved state
        // leaves the list's layout visibility as it is.
        cbxEvents.setChecked(UserUtil.isHomeEventsExpend());

        // The requests run independently and their callbacks may arrive in any order; only
        // initHomePageInfos ends the refresh spinner.
        if (NetworkUtil.hasNetwork(getActivity())) {
            initHomePageInfos(); // 加载主页基本信息,暂时包括:用户信息,用户本周最新周记信息,推荐活动/赛事信息
            initLocationInfo(); // 定位
            initWeekInfos(); // 跑步角标
            initEvents();
            initColumn();
        } else {
            // Custom centred toast with a large layout, shown instead of any request when there is
            // no network.
            View toastView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.view_toast_large, null);
            Toast mToast = new Toast(getActivity());
            mToast.setView(toastView);
            mToast.setGravity(Gravity.CENTER, 0, 0);
            ((TextView) toastView.findViewById(R.id.txt_msg)).setText("无网络 请检查网络设置");
            mToast.setDuration(Toast.LENGTH_LONG);
            mToast.show();
        }
        // Runs with or without a network; the ad SDK reports its own failure through onAdFailed.
        initAdv();
    }

    /**
     * Set when the user closes the ad; later initAdv calls then load no ad. Kept only in memory,
     * so a new fragment instance shows ads again.
     */
    boolean isAdvClose;

    /**
     * Loads one native ad for AD_UNIT_ID. On failure the ad container is hidden; on load the first
     * image is shown and impression and click tracking are registered on the container.
     */
    public void initAdv() {
        if (!isAdvClose) {
            // The close button hides the container and sets isAdvClose, so pulls and refreshes
            // after that skip the ad.
            findViewById(R.id.img_ad_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    findViewById(R.id.view_ad).setVisibility(View.GONE);
                    isAdvClose = true;
                }
            });

            NativeAd nativeAd = new NativeAd(getActivity(), AD_UNIT_ID,
                    new NativeAdListener() {
                        @Override
                        public void onAdFailed(int errorcode) {
                            findViewById(R.id.view_ad).setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdLoaded(NativeAdResponse response) {
                            LogUtil.e("---->");
                            ArrayList<String> imageUrls = response.getImageUrls();
                            // Only the first image URL is used; a null or empty list leaves the
                            // container's visibility unchanged.
                            if (imageUrls != null && imageUrls.size() > 0) {
                                findViewById(R.id.view_ad).setVisibility(View.VISIBLE);
                                ImageLoaderUtil.displayImage(imageUrls.get(0), imgAd,
                                        R.drawable.icon_image_default);
                                // A present event is logged each time an ad with an image is
                                // shown.
                                MobclickAgent.onEvent(getContext(), MobclickAgentConst.Home_Native_AD_Present);
                                NativeAdUtil.registerTracking(response, findViewById(R.id.view_ad), new NativeAdEventListener() {
                                    @Override
                                    public void onAdWasClicked() {
                                        LogUtil.e("---->");
                                        MobclickAgent.onEvent(getContext(), MobclickAgentConst.Home_Native_AD_Clicked);
                                    }

                                    @Override
                                    public void onAdWillLeaveApplication() {

                                    }
                                });

                            }

                        }
                    });
            // Loading is asynchronous; the listener above runs when the SDK answers.
            nativeAd.loadAd();
        }
    }

    /**
     * 初始化精彩列表
     */
    private void initColumn() {
        // The getActivity() check drops the response after the fragment has detached, so the
        // adapter is not updated then.
        HttpColumnApi.columnListDisplay(0, 0, 5,
                new HttpRequestListener<ColumnListResp>() {
                    @Override
                    public void onResponse(ColumnListResp resp) {
                        if (getActivity() != null) {
                            if (resp.status == 0 && resp.list != null) {
                                // One empty entry is appended after the server items, so the
                                // adapter always gets one more item than the server sent, e.g. 5
                                // columns become 6 entries.
                                resp.list.add(new ColumnListResp.ColumnListEntity());
                                mHomeColumnAdapter.setData(resp.list);
                            }
                        }
                    }
                });
    }

    private void initEvents() {
    }

    /**
     * 跑步battery
     */
    private void initWeekInfos() {
        // Only caches this week's info through HomeUtil; the week views are filled from the home
        // page response in updateWeekInfos.
        HttpHomeApi.getWeekRunInfo(new HttpRequestListener<HomeWeekInfoResp>(HomeWeekInfoResp.class) {
            @Override
            public void onResponse(HomeWeekInfoResp weekResp) {
                if (weekResp != null && weekResp.status == 0) {
                    HomeUtil.saveHomeWeekInFoCache(weekResp);
                }
            }
        });
    }

    /**
     * Counts txt from 0 up to num over 1000 ms, writing each frame's value through format2decimal.
     * num is narrowed to float first, so very precise doubles lose digits.
     */
    public void setNumberAnimFloat(final TextView txt, double num) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, (float) num);
        valueAnimator.setDuration(1000);
        //数字变化监听
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animated Float is turned into a string and parsed back as a double before
                // formatting.
                txt.setText(
                        DecimalUtil.format2decimal(Double.parseDouble("" + valueAnimator.getAnimatedValue().toString())));
            }

        });
        valueAnimator.start();
    }

    /**
     * Animates the ring's progress from 0 to num over 1000 ms; callers pass a fraction already
     * capped at 1.
     */
    private void setNumProAnim(final CircleProgressBar cpbWeek, float num) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, num);
        valueAnimator.setDuration(1000);
        //数字变化监听
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                cpbWeek.setProgress(Float.parseFloat("" + valueAnimator.getAnimatedValue().toString()));
            }

        });
        valueAnimator.start();
    }

    /**
     * 初始化主页用户个人信息,本周和推荐活动信息
     */
    private void initHomePageInfos() {
        // Both success and failure turn zoom back on and hide the spinner, which ends a refresh
        // started by a pull or refreshData.
        HttpHomeApi
                .getHomePage(new HttpRequestListener<HomeUserResp>(
                        HomeUserResp.class) {
                    @Override
                    public void onResponse(HomeUserResp response) {
                        mPullToZoomScrollView.setZoomEnabled(true);
                        pbRefresh.setVisibility(View.GONE);
                        // mHomeUserInfo is set before refreshUserInfo and initHomeAct because both
                        // read it, through setTodayInfo and directly.
                        if (response != null && response.status == 0) {
                            UserUtil.setEventsUserId(response.guserId);

                            mHomeUserInfo = response;
                            //存到sp里
                            HomeUtil.saveHomeInfoCache(response);

                            // Separate request that only stores the events user name; the rest of
                            // this callback does not wait for it.
                            getGUserInfo();
                            // Casts the host to HomeActivity; the null check skips the call after
                            // detaching.
                            if (getActivity() != null) {
                                ((HomeActivity) getActivity()).checkHasActivities();
                            }
                            refreshUserInfo(response);
                            // 设置本周目标
                            if (UserUtil.getWeekTarget() == 0) {
                                onSetWeekTargetAction();
                            }
                            initHomeAct();
                            updateWeekInfos(response);
                            updateEventInfos(response);
                            // updateUserEventInfo hides the section without a request when guserId
                            // is -10.
                            updateUserEventInfo(response.guserId);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                        // The superclass failure handling runs first, then the refresh state is
                        // reset as on success.
                        super.onFailure(statusCode, headers, bytes, throwable);
                        mPullToZoomScrollView.setZoomEnabled(true);
                        pbRefresh.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * 更新用户活动信息
     *
     * @param guserId
     */
    private void updateUserEventInfo(int guserId) {
        // -10 skips the request and hides the whole section.
        if (guserId != -10) {
            HttpEventApi.getMyEnrollCmptInfo(guserId, new HttpRequestListener<HomeUserEventResp>() {
                @Override
                public void onResponse(HomeUserEventResp resp) {
                    updateEventView(resp);
                }
            });
        } else {
            viewUserEvent.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the enrolled competitions pager from the response. A null response, a non-zero
     * status, or an empty or null list hides the section.
     */
    private void updateEventView(HomeUserEventResp resp) {

        if (resp != null && resp.status == 0) {
            if (resp.myEnrollCmptList != null && resp.myEnrollCmptList.size() > 0) {
                viewUserEvent.setVisibility(View.VISIBLE);
                List<View> views = new ArrayList<>();
                for (final HomeUserEventResp.UserEnrollCmpt cmpt : resp.myEnrollCmptList) {
                    //如果notice不为空的话
                    if (cmpt.noticelist != null) {
                        // Each notice is stored only when the local table has no record under its
                        // cmptId, inserted with status 0; existing records keep their stored
                        // status.
                        for (EventsNotice notice : cmpt.noticelist) {
                            //只查询一个第cmptid的EventsNotice对象
                            EventsNotice dbNotice = EventsDBHelper.getEventsNoticeDao().load(notice.getCmptId());
                            if (dbNotice == null) {
                                notice.setStatus(0);
                                EventsDBHelper.getEventsNoticeDao().insertOrReplace(notice);
                            }
                        }
                    }
                    // One item view per competition; a tap opens EventsDetailActivity with that
                    // competition's cmptId and type 0.
                    HomeEventItemView itemView = new HomeEventItemView(getActivity());
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("cmptId", cmpt.cmptId);
                            bundle.putInt("type", 0);

                            startActivity(getActivity(), EventsDetailActivity.class, bundle);
                        }
                    });
                    itemView.setData(cmpt);
                    views.add(itemView);
                }
                // A new adapter replaces the old pages on each update.
                ViewPagerAdapter mEventPagerAdapter = new ViewPagerAdapter(views);
                vpUserEvents.setAdapter(mEventPagerAdapter);
                vpUserEvents.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Keeps the indicator's current dot in step with the selected page.
                        eventIndicator.setCurr(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // The indicator shows only with two or more competitions; with one it is hidden.
                if (resp.myEnrollCmptList.size() >= 2) {
                    eventIndicator.setVisibility(View.VISIBLE);
                    eventIndicator.updateTotal(2);
                } else {
                    eventIndicator.setVisibility(View.GONE);
                }
            } else {
                viewUserEvent.setVisibility(View.GONE);
            }
        } else {
            viewUserEvent.setVisibility(View.GONE);
        }
    }

    /**
     * 更新用户信息，把一些用户信息设置到活动信息里面
     */
    private void getGUserInfo() {
        // Status must equal the string "success" and the result must be non-null for the name to
        // be stored; otherwise nothing changes.
        HttpEventApi.queryByUserId(new HttpRequestListener<QueryByUserIdEntity>() {
            @Override
            public void onResponse(QueryByUserIdEntity response) {
                if (response != null) {
                    if (response.getStatus().equals("success")) {
                        if (response.getResult() != null) {
                            UserUtil.setEventsName(response.getResult().getName());
                        }
                    }
                }
            }
        });
    }

    /**
     * 更新页面活动信息
     *
     * @param response
     */
    private void updateEventInfos(HomeUserResp response) {
        // Adds one empty GeexRecommend after the real items, e.g. 3 recommendations give 4 adapter
        // items. The list belongs to the same object as mHomeUserInfo, so that object also holds
        // the extra entry.
        if (response.geexRecommend != null) {
            response.geexRecommend.add(new HomeUserResp.GeexRecommend());
            mHomeEventsAdapter.setData(response.geexRecommend);
        }
    }

    /**
     * 更新周跑步信息
     *
     * @param response
     */
    private void updateWeekInfos(final HomeUserResp response) {
        // tswkAim is truncated to int and saved as the next week's target before anything else
        // here can fail.
        UserUtil.saveNextWeekTarget((int) response.tswkAim);
        try {
            double todayMilege = 0;
            // Distances of routes not yet uploaded are summed from their JSON and added to the
            // server's week total, so local runs count before upload. E.g. server 8000 m plus
            // pending 2500 m shows 10.50.
            List<RouteInfo> mRunCache = AppContext.getDaoSession().getRouteInfoDao().queryAllRouteWithNoUpload();
            if (mRunCache != null) {

                for (RouteInfo cache : mRunCache) {
                    // Each cached route is parsed from JSON into a RouteInfoRequest; getLength is
                    // read as metres, like sumLength.
                    RouteInfoRequest info = new Gson().fromJson(cache.getRouteInfo(), RouteInfoRequest.class);
                    todayMilege = todayMilege + info.getLength();

                }
            }
            setNumberAnimFloat(txtWeekKm, response.tswk.sumLength / 1000.0 + todayMilege / 1000.0);

            setNumberAnimFloat(txtWeekKmPre, response.lswk.sumLength / 1000.0);

            // The ratio is capped at 1: 12000 of a 10000 target gives 1.2, shown as 1; 5000 of
            // 10000 gives 0.5.
            setNumProAnim(cpbWeek, (float) (response.tswk.sumLength / response.tswk.runAim) > 1 ? 1 : (float) (response.tswk.sumLength / response.tswk.runAim));
            setNumProAnim(cpbWeekPre, (float) (response.lswk.sumLength / response.lswk.runAim) > 1 ? 1 : (float) (response.lswk.sumLength / response.lswk.runAim));
            // Targets are stored in metres and shown as km, e.g. a runAim of 10000 passes 10.0 to
            // format2decimal.
            txtWeekTarget.setText("目标:" + DecimalUtil.format2decimal(response.tswk.runAim / 1000.0) + "km");
            txtWeekTargetPre.setText("目标:" + DecimalUtil.format2decimal(response.lswk.runAim / 1000.0) + "km");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化主页面活动
     */
    private void initHomeAct() {
        mActIndex = 0;
        // A null or empty actList hides the poster section and leaves mActIndex at 0.
        if (mHomeUserInfo.actList != null && mHomeUserInfo.actList.size() > 0) {
            for (HomeUserResp.RecActEntity entity : mHomeUserInfo.actList) {
                // The first act with isJoin 1 sets the poster image (and mActIndex, the act a tap
                // opens) and shows the section. A non-joined act only hides the section, so a
                // later joined act can still show it.
                if (entity.isJoin == 1) {
                    // indexOf finds the first equal element; the loop stops here, so later joined
                    // acts are ignored.
                    mActIndex = mHomeUserInfo.actList.indexOf(entity);
                    String imgUrl =
                            ImageUrlUtil.getHomeActImg(entity.actId, entity.TopActVersion);
                    ImageLoaderUtil.displayImage(imgUrl, imgAct,
                            R.drawable.icon_home_event_default);
                    findViewById(R.id.layout_home_activity).setVisibility(View.VISIBLE);
                    break;
                } else {
                    findViewById(R.id.layout_home_activity).setVisibility(View.GONE);
                }
            }
        } else {
            findViewById(R.id.layout_home_activity).setVisibility(View.GONE);
        }
    }

    /**
     * Public reload entry for the host. It shows the spinner like a finished pull but leaves the
     * zoom setting as it is.
     */
    public void refreshData() {
        initData(null);
        if (NetworkUtil.hasNetwork(getActivity())) {
            pbRefresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置周目标
     */
    private void onSetWeekTargetAction() {
        // Dialog for the user's weekly target. It opens at 10 and cannot be dismissed by touching
        // outside; setNumRank(300, 1) sets the picker's range.
        MileagePickDialog numPickDialog = new MileagePickDialog(getActivity());
        numPickDialog.setTitle("设定个人周目标");
        numPickDialog.setTip("设置后可去:发现-设置-个人\n下周目标设置中修改");
        numPickDialog.setNumRank(300, 1);
        numPickDialog.setNum(10);
        numPickDialog.setCanceledOnTouchOutside(false); // 点击外部不可取消
        numPickDialog.setOnNumPickListener(new MileagePickDialog.OnNumPickListener() {

            @Override
            public void onNumPick(final float num) {
                (new HttpRunGroupApi(getActivity()))
                        .setWeekTrainingAim((int) num * 1000,
                                DateUtil.formatDate(DateUtil.getWeekDay(1, 0), "yyyyMMdd"),
                                new HttpResponeListener<CommonResp>() {

                                    @Override
                                    public void responeData(CommonResp t) {
                                        if (t != null && t.getStatus() == 0) {
                                            // Saved locally only when the server answers status 0;
                                            // otherwise the next load saves the server's tswkAim
                                            // again and, if that is still 0, shows the dialog
                                            // again.
                                            UserUtil.saveWeekTarget((int) num * 1000);
                                        }
                                    }
                                });
            }

            @Override
            public void onCancle() {

            }
        });
        numPickDialog.show();
    }

    /**
     * Shows the avatar for the response's avatarVersion, updates the total distance and saves this
     * week's target. setTodayInfo errors are printed and do not stop the target save.
     */
    private void refreshUserInfo(HomeUserResp response) {
        UserUtil.displayUserHead(imgHead, UserUtil.getUserId(), response.avatarVersion);
        try {
            setTodayInfo();

        } catch (Exception e) {
            e.printStackTrace();
        }
        UserUtil.saveWeekTarget((int) response.tswkAim);
    }


    /**
     * 记录跑步主界面数据
     *
     * @throws Exception
     */
    private void setTodayInfo() throws Exception {
        // Called after mHomeUserInfo is set, so the else branch builds the total: server
        // sumMileage plus today's cached distance not yet uploaded, in metres, shown as km. E.g.
        // 123456 + 544 gives 124.00.
        if (mHomeUserInfo == null) {
            RunUtil.getTodayCacheMileage();
            RunUtil.getTodayCacheTime();
        } else {
            double cacheMileageUpload = RunUtil.getTodayCacheMileageUpload(false);
            double totalMileage = mHomeUserInfo.sumMileage + cacheMileageUpload;
            txtTotalKm.withNumber((totalMileage / 1000))
                    .withFormat(new DecimalFormat("0.00"))
                    .start();

        }
    }

    private void initLocationInfo() {
        // A network fix comes first; its callback uploads the coordinates, shows the city,
        // requests weather and only then asks for a GPS fix for altitude.
        LocationService.getInstance(getActivity()).requestLocation(new LocationService.ILocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // 上传地理位置
                HttpUserApi.getInstance(getContext()).uploadLocation(location.getLatitude(), location.getLongitude());

                txtCity.setText(LocationUtil.getCity());
                requestWeather();
                LocationService.getInstance(getActivity()).requestGpsLocation(new LocationService.ILocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation location) {
                        // Altitude is shown only when accuracy is below 20 and altitude is at
                        // least 0.1; e.g. accuracy 35 or altitude 0 shows "--".
                        if (location.getAccuracy() < 20.0f && location.getAltitude() >= 0.1) {
                            txtAlt.setText(new DecimalFormat("0.0").format(location.getAltitude()));
                        } else {
                            txtAlt.setText("--");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch then acts on this fragment's own view
        // ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_head:
                MobclickAgent.onEvent(getContext(), MobclickAgentConst.Headshot);
                startActivity(new Intent(getActivity(), UserActivity.class));
                break;
            case R.id.layout_sport_record:
                startActivity(getActivity(), NHistoryRunActivity.class);
                break;
            case R.id.img_act:
                MobclickAgent.onEvent(getContext(), MobclickAgentConst.Poster);
                // The act the poster shows (mActIndex, see initHomeAct) decides the poster action.
                // newActType 7, 6 and 5 open web act screens, and any other type opens the native
                // intro or detail. isJoin 0 means not joined, which opens the intro; otherwise the
                // detail opens.
                if (mHomeUserInfo != null && mHomeUserInfo.actList != null) {
                    // The isEmpty and size checks both guard against an empty list before
                    // mActIndex is used.
                    if (!mHomeUserInfo.actList.isEmpty()) {
                        if (mHomeUserInfo.actList.size() > 0) {
                            int type = mHomeUserInfo.actList.get(mActIndex).newActType;
                            MobclickAgent.onEvent(getActivity(), "DiscoverEvent");
                            if (type == 7) {
                                if (mHomeUserInfo != null && mHomeUserInfo.actList != null) {
                                    if (mHomeUserInfo.actList.get(mActIndex).isJoin == 0) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", mHomeUserInfo.actList.get(mActIndex).url);
                                        // userId and appId are added with a leading "?", so
                                        // mainUrl is expected to carry no query string of its own.
                                        bundle.putString("main_url", mHomeUserInfo.actList.get(mActIndex).mainUrl + "?userId=" + UserUtil.getUserId() + "&appId=" + URLConst.APPID);
                                        bundle.putLong("act_start_time", mHomeUserInfo.actList.get(mActIndex).actStartTime);
                                        bundle.putLong("act_end_time", mHomeUserInfo.actList.get(mActIndex).actEndTime);
                                        bundle.putString("actName", mHomeUserInfo.actList.get(mActIndex).actName);//活动名称
                                        bundle.putInt("actVersion", mHomeUserInfo.actList.get(mActIndex).actVersion);
                                        bundle.putLong("intent_cp_act_id", mHomeUserInfo.actList.get(mActIndex).actId);
                                        // Started for result with INTENT_EVENT, which
                                        // onActivityResult ignores, so returning from the intro
                                        // does not reload the screen.
                                        startActivityForResult(getActivity(), NewWebActIntroActivity.class, INTENT_EVENT, bundle);
                                    } else {

                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", mHomeUserInfo.actList.get(mActIndex).url);
                                        bundle.putString("main_url", mHomeUserInfo.actList.get(mActIndex).mainUrl + "?userId=" + UserUtil.getUserId() + "&appId=" + URLConst.APPID);
                                        bundle.putLong("act_start_time", mHomeUserInfo.actList.get(mActIndex).actStartTime);
                                        bundle.putLong("act_end_time", mHomeUserInfo.actList.get(mActIndex).actEndTime);
                                        bundle.putString("actName", mHomeUserInfo.actList.get(mActIndex).actName);//活动名称
                                        bundle.putInt("actVersion", mHomeUserInfo.actList.get(mActIndex).actVersion);
                                        bundle.putLong("intent_cp_act_id", mHomeUserInfo.actList.get(mActIndex).actId);
                                        startActivity(getActivity(), NewWebActDetailActivity.class, bundle);
                                    }
                                }
                            } else if (type == 6) {
                                if (mHomeUserInfo != null && mHomeUserInfo.actList != null) {
                                    // When AppUtil.isEcnu() is true, type 6 always opens
                                    // WebActDetailActivity and passes isJoin along instead of
                                    // choosing between intro and detail.
                                    if (AppUtil.isEcnu()) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", mHomeUserInfo.actList.get(mActIndex).url);
                                        // Unlike type 7, type 6 passes mainUrl without the userId
                                        // and appId query.
                                        bundle.putString("main_url", mHomeUserInfo.actList.get(mActIndex).mainUrl);
                                        bundle.putInt("isJoin", mHomeUserInfo.actList.get(mActIndex).isJoin);
                                        bundle.putLong("actId", mHomeUserInfo.actList.get(mActIndex).actId);
                                        startActivity(getActivity(), WebActDetailActivity.class, bundle);
                                    } else if (mHomeUserInfo.actList.get(mActIndex).isJoin == 0) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", mHomeUserInfo.actList.get(mActIndex).url);
                                        bundle.putString("main_url", mHomeUserInfo.actList.get(mActIndex).mainUrl);
                                        bundle.putLong("act_start_time", mHomeUserInfo.actList.get(mActIndex).actStartTime);
                                        bundle.putLong("act_end_time", mHomeUserInfo.actList.get(mActIndex).actEndTime);
                                        bundle.putString("actName", mHomeUserInfo.actList.get(mActIndex).actName);//活动名称
                                        bundle.putInt("actVersion", mHomeUserInfo.actList.get(mActIndex).actVersion);
                                        bundle.putLong("intent_cp_act_id", mHomeUserInfo.actList.get(mActIndex).actId);
                                        startActivityForResult(getActivity(), NewWebActIntroActivity.class, INTENT_EVENT, bundle);
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", mHomeUserInfo.actList.get(mActIndex).url);
                                        bundle.putString("main_url", mHomeUserInfo.actList.get(mActIndex).mainUrl);
                                        bundle.putLong("act_start_time", mHomeUserInfo.actList.get(mActIndex).actStartTime);
                                        bundle.putLong("act_end_time", mHomeUserInfo.actList.get(mActIndex).actEndTime);

                                        bundle.putString("actName", mHomeUserInfo.actList.get(mActIndex).actName);//活动名称
                                        bundle.putInt("actVersion", mHomeUserInfo.actList.get(mActIndex).actVersion);
                                        bundle.putLong("intent_cp_act_id", mHomeUserInfo.actList.get(mActIndex).actId);
                                        startActivity(getActivity(), NewWebActDetailActivity.class, bundle);
                                    }
                                }
                            } else if (type == 5) {
                                if (mHomeUserInfo != null && mHomeUserInfo.actList != null) {
                                    // When AppUtil.isEcnu() is true, type 5 opens the intro screen
                                    // in only_web mode on mainUrl with the user and app ids;
                                    // otherwise it opens WebActActivity for a result.
                                    if (AppUtil.isEcnu()) {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("only_web", 1);
                                        bundle.putString("url", mHomeUserInfo.actList.get(mActIndex).mainUrl + "?userId=" + UserUtil.getUserId() + "&appId=" + URLConst.APPID);
                                        bundle.putString("title", mHomeUserInfo.actList.get(mActIndex).actName);
                                        startActivity(getActivity(), NewWebActIntroActivity.class, bundle);
                                    } else {
                                        Bundle bundle = new Bundle();
                                        // intent_join is true only for isJoin 1; the intent is
                                        // built by hand so it can be started for
                                        // ACTIVITY_REQUEST_SETTINGS.
                                        bundle.putBoolean("intent_join", mHomeUserInfo.actList.get(mActIndex).isJoin == 1);
                                        bundle.putString("intent_web_title", mHomeUserInfo.actList.get(mActIndex).actName);
                                        bundle.putString("intent_web_url", mHomeUserInfo.actList.get(mActIndex).mainUrl);
                                        bundle.putLong("intent_act_id", mHomeUserInfo.actList.get(mActIndex).actId);
                                        bundle.putInt("intent_act_version", mHomeUserInfo.actList.get(mActIndex).actVersion);
                                        bundle.putString("intent_url2", mHomeUserInfo.actList.get(mActIndex).url);
                                        Intent intent = new Intent();
                                        intent.putExtras(bundle);
                                        intent.setClass(getActivity(), WebActActivity.class);
                                        startActivityForResult(intent, ACTIVITY_REQUEST_SETTINGS);
                                    }
                                }
                            } else {
                                if (mHomeUserInfo.actList.get(mActIndex).isJoin == 0) {
                                    Bundle bundle = new Bundle();
                                    bundle.putLong("intent_cp_act_id", mHomeUserInfo.actList.get(mActIndex).actId);
                                    bundle.putString("url", mHomeUserInfo.actList.get(mActIndex).url);
                                    bundle.putLong("act_end_time", mHomeUserInfo.actList.get(mActIndex).actEndTime);
                                    bundle.putInt("new_act_type", mHomeUserInfo.actList.get(mActIndex).newActType);
                                    // An OK result with ACTIVITY_REQUEST_SETTINGS from the intro
                                    // reruns initData, which reloads the poster and join state.
                                    startActivityForResult(getActivity(), ActIntroActivity.class, ACTIVITY_REQUEST_SETTINGS, bundle);
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putLong("intent_cp_act_id", mHomeUserInfo.actList.get(mActIndex).actId);
                                    // Joined acts of other types open the native detail screen,
                                    // which is not started for a result.
                                    startActivity(getActivity(), ActDetailActivity.class, bundle);
                                }
                            }

                        }
                    }
                }
                break;
            // Column taps open the column screen directly, with no extras.
            case R.id.layout_column:
                // 精彩专栏
                startActivity(new Intent(getActivity(), ColumnActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Fills the weather header from a parsed entity; sunrise and sunset go through
     * DateUtil.formateTime.
     */
    private void updateWeather(HomeWeatherEntity entity) {
        imgWeather.setImageResource(entity.getWeatherIcon());
        // An empty or null temperature range shows as empty text.
        txtTemp.setText(TextUtils.isEmpty(entity.getTempRange()) ? "" : entity.getTempRange());
        // The PM2.5 value is concatenated as-is after its label.
        txtPm25.setText("PM2.5 " + entity.getPm2_5());
        txtSunrise.setText(DateUtil.formateTime(entity.getSunRiseTime()));
        txtSunset.setText(DateUtil.formateTime(entity.getSunSetTime()));
    }

    /**
     * Requests weather only after a fix has been stored (latitude not 0). It looks up the city's
     * weather code in the local city database, then parses, caches and shows the answer.
     */
    public void requestWeather() {
        try {
            if (LocationUtil.getLat() != 0) {
                String cityWeatherCode = CityDBHelper.loadCityWeatherCode(
                        LocationUtil.getCity());
                new HttpHomeApi(getActivity()).getWeatherInfo(
                        cityWeatherCode,
                        new HttpSimpleRequestListener() {
                            @Override
                            public void onResponse(String content) {
                                // Parse or cache errors are printed and leave the previous weather
                                // on screen.
                                if (content != null) {
                                    try {
                                        HomeWeatherEntity entity = WeatherUtil.parseWeatherFromXiaoMi(content);
                                        //更新缓存
                                        WeatherUtil.saveWeatherCache(getActivity(), entity);
                                        updateWeather(entity);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                );

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen rechecks pending uploads and may start
        // the upload service.
        checkUnUpload();
    }

    /**
     * Reads the status from the extra stored under the same key as the action.
     * "action.start.upload" shows the spinner; any other value hides both the spinner and the
     * notice icon.
     */
    private BroadcastReceiver mAutoUploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getStringExtra("action.upload.service");
            if (action.equals("action.start.upload")) {
                pbUploadNotice.setVisibility(View.VISIBLE);
                imgUploadNotice.setVisibility(View.GONE);
            } else {
                pbUploadNotice.setVisibility(View.GONE);
                imgUploadNotice.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Registered on the host activity for the upload action, and unregistered from that activity
     * in onDestroy.
     */
    private void registerAutoUploadReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.upload.service");
        getActivity().registerReceiver(mAutoUploadReceiver, intentFilter);
    }

    /**
     * Three cases for pending runs: a network and an idle service start the upload and show the
     * spinner; a running service shows the spinner; otherwise the notice icon shows. No pending
     * runs hides both.
     */
    private void checkUnUpload() {
        List<RunMain> mRunCache = RunDBHelper.getRunMainDao().loadRunMainOrRouteNotUpload(UserUtil.getUserId());

        boolean hasRunCache;
        if (mRunCache != null && mRunCache.size() > 0) {
            hasRunCache = true;
        } else {
            hasRunCache = false;
        }
        if (hasRunCache) {
            // The service is started only when it is not already running, so repeated onStart
            // calls do not start it again while it runs.
            if (NetworkUtil.hasNetwork(getActivity()) && !AppUtil.isServiceRunning(getActivity(), UploadService.class.getName())) {
                UploadService.startUpload(getActivity());
                pbUploadNotice.setVisibility(View.VISIBLE);
                imgUploadNotice.setVisibility(View.GONE);
            } else if (AppUtil.isServiceRunning(getActivity(), UploadService.class.getName())) {
                pbUploadNotice.setVisibility(View.VISIBLE);
                imgUploadNotice.setVisibility(View.GONE);
            } else {
                pbUploadNotice.setVisibility(View.GONE);
                imgUploadNotice.setVisibility(View.VISIBLE);
            }
        } else {
            pbUploadNotice.setVisibility(View.GONE);
            imgUploadNotice.setVisibility(View.GONE);
        }
    }

    /**
     * direcListener must already exist here; initData creates it. A pending avatar update from
     * settings is applied once and its flag cleared.
     */
    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(MobclickAgentConst.HomePage);
        direcListener.start();
        boolean flag = AppContext.getPreUtils().getBoolean("settings_head_img_update", false);
        if (flag) {
            // The stored avatar version defaults to 0 when the key is missing.
            int imgVersion = AppContext.getPreUtils().getInt("settings_head_img_version", 0);
            UserUtil.displayUserHead(imgHead, UserUtil.getUserId(), imgVersion);
            // The flag is reset to false after the reload, so later resumes do not reload the
            // avatar.
            AppContext.getPreUtils().put("settings_head_img_update", false);
        }

    }

    /**
     * Pausing stops the compass updates that onResume started and ends the analytics page view.
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MobclickAgentConst.HomePage);
        direcListener.pause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Destroys the compass listener and removes the upload receiver from the host activity.
        super.onDestroy();
        direcListener.detroy();
        getActivity().unregisterReceiver(mAutoUploadReceiver);
    }

    /**
     * 操作之后回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only ACTIVITY_REQUEST_SETTINGS with RESULT_OK reloads; INTENT_EVENT and cancelled
        // results change nothing.
        if (requestCode == ACTIVITY_REQUEST_SETTINGS && resultCode == Activity.RESULT_OK) {
            initData(null);
        }

    }

    /**
     * Native ad unit id passed to NativeAd in initAdv.
     */
    public static final String AD_UNIT_ID = "1089";

    /**
     * Shows or hides each section and logs a hide event only when a box is unchecked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.cbx_user_events:
                if (!isChecked) {
                    MobclickAgent.onEvent(getActivity(), MobclickAgentConst.MyRace_Hide);
                }
                viewUserEventInfos.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                break;
            case R.id.cbx_events:
                if (!isChecked) {
                    MobclickAgent.onEvent(getActivity(), MobclickAgentConst.RaceRecommend_Hide);
                }
                rcvEvents.setVisibility(isChecked ? View.VISIBLE : View.GONE);
                // Only the recommended events state is saved; initData reads it back through
                // isHomeEventsExpend.
                UserUtil.saveHomeEventsExpend(isChecked);
                break;
        }
    }
}
