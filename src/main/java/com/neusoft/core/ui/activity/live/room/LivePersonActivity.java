/*
 * Shows one user's shared running route live on an AMap map, with elapsed time, distance, pace,
 * signal freshness and split data. On start the activity gets the runner's name and head image
 * from the intent or from a profile request, then loads the stored path, corrects each point with
 * GpsTransform and draws it in onDrawMapLine. After that, socket location updates for the same
 * user arrive through updateMemberLocation and extend the line in onDrawMapPoint. Both paths share
 * length, lastLat, the markers and the split lists, so the live points only build on the loaded
 * path once isLoadData is true. Buttons send cheer, chase and voice messages to the group chat
 * over the socket session.
 */
package com.neusoft.core.ui.activity.live.room;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.chat.db.ChatMessage;
import com.neusoft.core.chat.entity.ChatMsgEntity;
import com.neusoft.core.chat.service.ChatClient;
import com.neusoft.core.chat.utils.ChatDBHelper;
import com.neusoft.core.constant.Config;
import com.neusoft.core.db.dao.RouteAnalysis;
import com.neusoft.core.entity.live.LivePositionEntity;
import com.neusoft.core.http.ex.HttpLiveApi;
import com.neusoft.core.http.ex.HttpUserApi;
import com.neusoft.core.http.json.UserInfoResp;
import com.neusoft.core.http.json.live.LiveRunPathResp;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.http.socket.SocketService;
import com.neusoft.core.http.socket.entity.MemberLocation;
import com.neusoft.core.service.LocationService;
import com.neusoft.core.ui.activity.common.chat.ChatLiveActivity;
import com.neusoft.core.ui.dialog.live.LiveXHInfoDialog;
import com.neusoft.core.ui.fragment.live.LiveAnalyzeFragment;
import com.neusoft.core.ui.fragment.live.LiveMapFragment;
import com.neusoft.core.ui.view.run.MarkerView;
import com.neusoft.core.ui.view.widget.chat.LiveRecordButton;
import com.neusoft.core.ui.view.widget.chat.RecordButton;
import com.neusoft.core.utils.AnimationController;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.FileUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.permission.AudioPermissionUtils;
import com.neusoft.core.utils.run.GpsTransform;
import com.neusoft.core.utils.run.LatlngUtil;
import com.neusoft.core.utils.run.RunDataExUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.core.utils.voice.VoiceUtil;
import com.neusoft.library.ui.view.IndicatorView;
import com.neusoft.library.ui.widget.viewpager.FragmentViewPageAdapter;
import com.neusoft.library.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能：单人直播界面
 */
public class LivePersonActivity extends LiveMapAbsActivity {

    /**
     * Intent extra key for the group id; a non-zero value selects the group data type in initData.
     */
    public static final String LIVE_CLUB_ID = "clubid";
    /**
     * Intent extra key for the head image version used to build the avatar thumbnail URL.
     */
    public static final String LIVE_RES_VERSION = "headversion";

    private ImageView imgHead;
    private TextView txtTitle;
    private ImageView imgLengthB;
    private ImageView imgXh;

    private TextView txtTime;
    private TextView txtLength;
    private TextView txtPs;
    private TextView txtLat;
    private TextView txtLng;
    /**
     * Right-side map menu, shown only while the top and bottom panels are slid out of view.
     */
    private LinearLayout relRightM;
    private LiveRecordButton txtSpeech;// 按住说话按钮

    private LiveMapFragment lmFrag;
    private LiveAnalyzeFragment laFrag;

    private ViewPager vp;
    private IndicatorView inVp;
    private LinearLayout relBottom;
    private RelativeLayout relTop;

    private Marker startMarker;// 开始点标识
    /**
     * Shared by onDrawMapLine and onDrawMapPoint; onDrawMapPoint creates an empty one if live
     * points arrive before the stored path, so the polyline can still be added later.
     */
    protected PolylineOptions mPolylineOption;
    private Polyline mPolyline;
    /**
     * Total route distance in metres, accumulated segment by segment from the stored path and then
     * from live points.
     */
    private double length;

    /**
     * One entry per whole kilometre reached, holding distance and seconds since mStartTime; given
     * to the analysis fragment once the distance reaches 2000 m.
     */
    private List<RouteAnalysis> rList = new ArrayList<RouteAnalysis>();
    /**
     * One entry per 100 m bucket reached while the distance is under 2000 m; given to the analysis
     * fragment instead of rList below 2000 m.
     */
    private List<RouteAnalysis> bmList = new ArrayList<RouteAnalysis>();

    /**
     * Compared with System.currentTimeMillis() / 1000 in updateTime, so it is held in seconds.
     */
    private long mStartTime;// 起点时间戳utc
    private Marker currMarker;
    /**
     * Last whole kilometre that got a marker; a new marker is added only when length / 1000 goes
     * above it.
     */
    private int lengthInt;
    /**
     * Last 100 m bucket recorded in bmList, used the same way as lengthInt but with 100 m steps.
     */
    private int lengthBm;
    /**
     * Last drawn point; each new point's distance is measured from it.
     */
    private LatLng lastLat;

    /**
     * Set when the path response arrives, even if it holds no usable data, so that live points are
     * drawn from then on.
     */
    public boolean isLoadData = false;

    private long userId;// 用户ID
    private long clubId;// 圈子ID
    private String zName;// 用户昵称
    /**
     * Chosen in initData from the group id and sent with the path request.
     */
    private int type;//数据类型,0圈子直播，1单人直播像跑步记录点

    /**
     * Message 0 runs updateTime, which posts message 0 again after 1000 ms, so the header
     * refreshes once a second until onDestroy clears the queue.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    updateTime();// 定时更新用户信息
                    break;
            }
        }
    };
    /**
     * Shown over the voice button only while audio permission is missing, so a touch opens the
     * permission dialog instead of starting a recording.
     */
    private Button btnVoicePermission;

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_live_person);
    }

    @Override
    protected void initView() {
        mapView = (MapView) findViewById(R.id.map);
        txtTitle = (TextView) findViewById(R.id.txt_name);
        imgHead = (ImageView) findViewById(R.id.img_head);
        imgLengthB = (ImageView) findViewById(R.id.img_run_length_bg);
        imgXh = (ImageView) findViewById(R.id.img_xinhao);
        txtLat = (TextView) findViewById(R.id.txt_map_lat);
        txtLng = (TextView) findViewById(R.id.txt_map_lng);

        txtTime = (TextView) findViewById(R.id.txt_run_time);
        txtLength = (TextView) findViewById(R.id.txt_run_length);
        txtPs = (TextView) findViewById(R.id.txt_run_pesi);
        relTop = (RelativeLayout) findViewById(R.id.rel_live_top);
        relBottom = (LinearLayout) findViewById(R.id.rel_live_bottom);
        vp = (ViewPager) findViewById(R.id.vp_live_an);
        inVp = (IndicatorView) findViewById(R.id.ind_run_page);
        relRightM = (LinearLayout) findViewById(R.id.rel_right_menu);
        txtSpeech = (LiveRecordButton) findViewById(R.id.img_run_live_voice);
        btnVoicePermission = (Button) findViewById(R.id.btn_voice_permission);

        btnVoicePermission.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only the first touch event opens the dialog; returning false leaves the event
                // unconsumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    VoiceUtil.showVoicePermissionDialog(LivePersonActivity.this, "请开启微跑麦克风功能", "允许微跑访问“麦克风”才能实现千里传音功能");
                }
                return false;
            }
        });

        findViewById(R.id.img_map_back).setOnClickListener(this);
        findViewById(R.id.btn_title_back).setOnClickListener(this);
        findViewById(R.id.img_map_mine).setOnClickListener(this);
        findViewById(R.id.img_map_type).setOnClickListener(this);
        imgXh.setOnClickListener(this);
        findViewById(R.id.img_xinhao_info).setOnClickListener(this);
        findViewById(R.id.img_run_live_ok).setOnClickListener(this);
        findViewById(R.id.img_run_live_dog).setOnClickListener(this);
        txtSpeech.setOnClickListener(this);
        findViewById(R.id.img_run_live_msg).setOnClickListener(this);
        lmFrag = new LiveMapFragment();
        laFrag = new LiveAnalyzeFragment();
        // A tap on the map body slides the top and bottom panels out and shows the right menu;
        // backFromMap reverses this.
        lmFrag.setOnMapClickListener(new LiveMapFragment.OnMapClickListener() {
            @Override
            public void onBodyClick() {
                relRightM.setVisibility(View.VISIBLE);
                vp.setVisibility(View.GONE);
                inVp.setVisibility(View.GONE);
                AnimationController.getInstance().slideOutToTop(relTop, 200, 0);
                AnimationController.getInstance().slideOutFromBottom(relBottom, 200, 0);
            }

            @Override
            public void onChangeType() {
                changeMapType();
            }

            @Override
            public void onLocation() {
                onFocusLiveUserLoacion();
            }
        });

        vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the page indicator in step with the selected pager page.
                inVp.setCurr(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The finished recording path is sent as a voice chat message.
        txtSpeech.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
            @Override
            public void onFinishedRecord(String audioPath) {
                sendVoice(audioPath);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so the cover button updates after the user grants permission in
        // system settings.
        boolean haspermis = AudioPermissionUtils.isHasPermission(LivePersonActivity.this);
        btnVoicePermission.setVisibility(haspermis ? View.GONE : View.VISIBLE);
    }

    @Override
    public void initMyLocType() {
        // The activity acts as the map's location source; locationChanged passes fixes to
        // mListener.
        aMap.setLocationSource(this);// 设置定位监听
        // 定位蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // 图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_location));
        // 设置圆形的边框颜色
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        // 设置圆形的填充颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        // 设置圆形的边框粗细
        myLocationStyle.strokeWidth(0.1f);
        // 设置定位蓝点的Style
        aMap.setMyLocationStyle(myLocationStyle);
    }

    @Override
    public void regiterLocation() {
        // Location fixes come from the shared LocationService and reach this activity through
        // locationChanged.
        LocationService.getInstance(this).requestAMapLocation(this, 2000);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        super.initData(savedInstance);
        // 初始化地图
        initMap();
        // The watched user's id; it filters socket updates in updateMemberLocation and goes into
        // chat message options.
        userId = getIntent().getLongExtra("resId", 0);
        clubId = getIntent().getLongExtra(LIVE_CLUB_ID, 0);
        if (clubId != 0) {
            type = 0;
        } else {
            type = 1;
        }

        zName = getIntent().getStringExtra("resName");
        // With a name in the intent the profile request is skipped; otherwise the name and head
        // version come from the profile response before the path is loaded.
        if (!ObjectUtil.isNullOrEmpty(zName)) {
            //初始化成员
            updateUserData(getIntent().getIntExtra(LIVE_RES_VERSION, 0));
        } else {
            // 初始化用户数据
            requestMemberData();
        }
        // 初始化转动动画
        imgLengthB.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_rotate));
        // 初始化ViewPager
        FragmentViewPageAdapter mViewPageAdapter = new FragmentViewPageAdapter(this.getSupportFragmentManager());
        mViewPageAdapter.addFragment(lmFrag, laFrag);
        vp.setAdapter(mViewPageAdapter);
        // A limit of 2 keeps both the map and the analysis fragment alive while paging.
        vp.setOffscreenPageLimit(2);

        // The receiver is unregistered in onDestroy, so the two calls must stay paired.
        registReciever();
        // Starts the one-second header refresh loop.
        updateTime();
    }

    public void updateUserData(int ver) {
        txtTitle.setText(zName);
        // Adds the watched user to the base class's member set.
        clubMembSet.add(userId);
        ImageLoaderUtil.displayHeadDefault(ImageUrlUtil.getUserHeadThumbnailUrl(userId, ver), "", imgHead);
        // The path is requested only after the name is known, so it is not loaded when the profile
        // request fails or returns a non-zero status.
        requestLiveData();
    }

    public void requestMemberData() {
        new HttpUserApi(this).getPersonalInfoById(userId, false, new HttpResponeListener<UserInfoResp>() {
            @Override
            public void responeData(UserInfoResp t) {
                // A null response or non-zero status leaves the title empty and the path unloaded.
                if (t != null) {
                    if (t.getStatus() == 0) {
                        zName = t.getNickName();
                        updateUserData(t.getResVersion());
                    }
                }
            }
        });
    }

    /**
     * 获取直播数据
     */
    public void requestLiveData() {
        new HttpLiveApi(mContext).getLiveStudioPath(userId, type, new HttpResponeListener<LiveRunPathResp>() {
            @Override
            public void responeData(LiveRunPathResp t) {
                // Set before any checks, so a failed response still lets live points draw from
                // scratch.
                isLoadData = true;
                if (!ObjectUtil.isNullOrEmpty(t)) {
                    if (t.getStatus() == 0) {
                        List<LivePositionEntity> list = t.getPath();
                        if (list == null) {
                            onDrawMapLine(null);
                            return;
                        }
                        // The first point serves only as the start timestamp and is removed before
                        // drawing, so it adds no distance or line segment.
                        if (list.size() > 0) {
                            mStartTime = list.get(0).getUpdateTime();
                            list.remove(0);
                        }
                        // 轨迹纠偏
                        for (LivePositionEntity lpe : list) {
                            LatLng loc = new LatLng(lpe.getLatitude(), lpe.getLongitude());
                            LatLng locW = GpsTransform.transformGps(loc);
                            lpe.setLatitude(locW.latitude);
                            lpe.setLongitude(locW.longitude);
                        }
                        onDrawMapLine(t.getPath());
                    }
                }
            }
        });
    }


    /**
     * Draws the stored path as one polyline with start, kilometre and current markers, fills the
     * split lists and updates the analysis fragment. A null list shows an error toast; an empty
     * list only sets isLoadData. lastLat, length, lengthInt and lengthBm are left at the path's
     * end so onDrawMapPoint can continue from them.
     */
    public void onDrawMapLine(List<LivePositionEntity> list) {
        RouteAnalysis ra;
        if (null == list) {
            isLoadData = true;
            showToast("数据获取异常");
            return;
        } else if (list.size() == 0) {
            isLoadData = true;
            return;
        }
        lastLat = new LatLng(list.get(0).getLatitude(), list.get(0).getLongitude());
        // Used when the first point was not taken as the start time in requestLiveData.
        if (mStartTime == 0) {
            mStartTime = list.get(0).getUpdateTime();
        }
        startMarker = aMap.addMarker(new MarkerOptions()
                .period(100)
                .anchor(0.5f, 1)
                .position(lastLat)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_position_start))
                .draggable(false));

        mPolylineOption = new PolylineOptions().width(15).color(0xFFFB8A40).geodesic(true).add(lastLat);
        for (int i = 1; i < list.size(); i++) {
            lastLat = new LatLng(list.get(i).getLatitude(), list.get(i).getLongitude());
            // Distance is summed pairwise from the first point, so a list of n points adds n - 1
            // segments.
            length += RunDataExUtil.calculateLineDistance(list.get(i), list.get(i - 1));
            mPolylineOption.add(lastLat);
            // 设置第几公里标示
            if ((int) (length) / 1000 > lengthInt) {
                lengthInt = (int) (length) / 1000;
                aMap.addMarker(new MarkerOptions()
                        .period(100)
                        .anchor(0.5f, 1)
                        .position(lastLat)
                        .icon(BitmapDescriptorFactory.fromView(new MarkerView(mContext, R.drawable.icon_run_position_mid, String.valueOf(lengthInt))))
                        .draggable(false));
                ra = new RouteAnalysis();
                ra.setLength(length);
                ra.setTime((int) (list.get(i).getUpdateTime() - mStartTime));
                rList.add(ra);
            }
            // 2公里内按每100米记录分段
            if (length < 2000) {
                // For example, at 350 m, 350 / 100 = 3 is above lengthBm 2, so one split is
                // stored. A step from 150 to 400 m stores only one split, for bucket 4.
                if ((int) (length) / 100 > lengthBm) {
                    lengthBm = (int) (length) / 100;
                    ra = new RouteAnalysis();
                    ra.setLength(length);
                    ra.setTime((int) (list.get(i).getUpdateTime() - mStartTime));
                    bmList.add(ra);
                }
            }
        }
        // Routes of 2000 m or more show kilometre splits; shorter ones show the 100 m splits.
        if (length >= 2000) {
            laFrag.initData(rList);
        } else {
            laFrag.initDataBm(bmList);
        }
        currMarker = aMap.addMarker(new MarkerOptions()
                .period(100)
                .anchor(0.5f, 0.5f)
                .position(lastLat)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_1))
                .draggable(false));
        // A polyline is added only when there are at least two points; otherwise onDrawMapPoint
        // adds it from mPolylineOption on the first live point.
        if (list.size() > 1) {
            mPolyline = aMap.addPolyline(mPolylineOption);
        }
        // 延迟200毫秒移动
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(lastLat, 16));
            }
        }, 200);

        // The time of the last point gives the elapsed time for the fragment and the signal
        // freshness icon.
        long lastT = list.get(list.size() - 1).getUpdateTime();
        isLoadData = true;
        laFrag.updateCurr(length, (int) (lastT - mStartTime));
        updateRunInfo(lastT);
    }

    /**
     * Elapsed time runs from mStartTime to now in seconds and stays 0 until a start time is known.
     * Pace is computed only for non-zero distance, to avoid dividing time by zero metres. The call
     * also schedules its own next run one second later through mHandler.
     */
    public void updateTime() {
        int coastTime = 0;
        if (mStartTime > 0) {
            coastTime = (int) (System.currentTimeMillis() / 1000 - mStartTime);
        }
        txtTime.setText(RunDataFormatUtil.getTimeFormater(coastTime, false));
        txtLength.setText(RunDataFormatUtil.getLengthFormate(length));
        if (length == 0) {
            txtPs.setText(RunDataFormatUtil.getPisu(0.0));
        } else {
            txtPs.setText(RunDataFormatUtil.getPace(coastTime, length));
        }
        mHandler.sendMessageDelayed(mHandler.obtainMessage(0), 1000);
    }

    public void updateRunInfo(long lastTime) {
        // Seconds since the last point; under 60 gives the first signal icon, under 300 the
        // second, anything older the third. For example, 90 s gives the second icon.
        int span = (int) (System.currentTimeMillis() / 1000 - lastTime);
        if (span < 60) {
            imgXh.setImageResource(R.drawable.icon_zbj_xinhao1);
        } else if (span < 5 * 60) {
            imgXh.setImageResource(R.drawable.icon_zbj_xinhao2);
        } else {
            imgXh.setImageResource(R.drawable.icon_zbj_xinhao3_1);
        }
    }


    /**
     * Appends one live point for the watched user. The value from getSpeed() is used as the
     * point's time in seconds: it feeds the signal icon, the start time when none is known, and
     * every split's elapsed time. Before the path has loaded the point is dropped, and only an
     * empty polyline option is prepared.
     */
    public void onDrawMapPoint(MemberLocation mLoc) {
        LogUtil.e("Live", "--->" + new Gson().toJson(mLoc));
        updateRunInfo(mLoc.getSpeed());
        LatLng latlng = new LatLng(mLoc.getLat(), mLoc.getLng());
        if (!isLoadData) {
            if (mPolylineOption == null) {
                mPolylineOption = new PolylineOptions().width(15).color(0xFFFB8A40).geodesic(true);
            }
            return;
        }
        // 地图移动
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(latlng));
        if (mStartTime == 0) {
            // When the stored path gave no start time, the first live point's time becomes the
            // start.
            mStartTime = mLoc.getSpeed();
        }
        if (currMarker == null) {
            currMarker = aMap.addMarker(new MarkerOptions()
                    .period(100)
                    .anchor(0.5f, 0.5f)
                    .position(latlng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location_1))
                    .draggable(false));
        } else {
            currMarker.setPosition(latlng);
        }
        // With no stored path, the first live point also becomes the start marker and sets the
        // zoom to 16.
        if (startMarker == null) {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 16));
            startMarker = aMap.addMarker(new MarkerOptions()
                    .period(100)
                    .anchor(0.5f, 1)
                    .position(latlng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_run_position_start))
                    .draggable(false));
        }

        // lastLat is null only when no earlier point exists, so the first point adds no distance.
        if (lastLat != null) {
            length += AMapUtils.calculateLineDistance(lastLat, latlng);
        }

        // Rebuilds the point list from the current polyline plus the new point and sets it back;
        // any exception is printed and the rest of the update still runs.
        try {
            if (mPolyline == null) {
                mPolyline = aMap.addPolyline(mPolylineOption);
            }
            ArrayList<LatLng> pathPoints = new ArrayList<LatLng>();
            if (mPolyline.getPoints() != null) {
                pathPoints.addAll(mPolyline.getPoints());
            }
            pathPoints.add(latlng);
            mPolyline.setPoints(pathPoints);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must be updated after the distance step so the next point measures from this one.
        lastLat = latlng;

        RouteAnalysis ra;
        // Same 100 m and kilometre split rules as in onDrawMapLine, with the point's own time.
        if (length < 2000) {
            if ((int) (length) / 100 > lengthBm) {
                lengthBm = (int) (length) / 100;
                ra = new RouteAnalysis();
                ra.setLength(length);
                ra.setTime((int) (mLoc.getSpeed() - mStartTime));
                bmList.add(ra);
            }
        }
        // 设置第几公里标示
        if ((int) (length) / 1000 > lengthInt) {
            lengthInt = (int) (length) / 1000;
            aMap.addMarker(new MarkerOptions()
                    .period(100)
                    .anchor(0.5f, 1)
                    .position(latlng)
                    .icon(BitmapDescriptorFactory.fromView(new MarkerView(mContext, R.drawable.icon_run_position_mid, String.valueOf(lengthInt))))
                    .draggable(false));
            ra = new RouteAnalysis();
            ra.setLength(length);
            ra.setTime((int) (mLoc.getSpeed() - mStartTime));
            rList.add(ra);
        }
        if (length >= 2000) {
            laFrag.initData(rList);
        } else {
            laFrag.initDataBm(bmList);
        }
        int timeSpan = (int) (mLoc.getSpeed() - mStartTime);
        // The header and fragment figures are only updated for a positive elapsed time; the
        // one-second loop in updateTime also rewrites the same three text views.
        if (timeSpan > 0) {
            laFrag.updateCurr(length, timeSpan);
            txtTime.setText(RunDataFormatUtil.getTimeFormater(timeSpan, false));
            txtLength.setText(RunDataFormatUtil.getLengthFormate(length));
            txtPs.setText(RunDataFormatUtil.getPace(timeSpan, length));
        }

    }

    @Override
    protected void locationChanged(AMapLocation location) {
        // Forwards the fix to the map's location source so the location icon moves.
        if (mListener != null) {
            mListener.onLocationChanged(location);
        }
        txtLat.setText(LatlngUtil.convertToSexagesimal(location.getLatitude()) + "E");
        txtLng.setText(LatlngUtil.convertToSexagesimal(location.getLongitude()) + "N");
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the map's default marker click handling in place.
        return false;
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.img_map_back) {
            backFromMap();

        } else if (i == R.id.btn_title_back) {
            finish();

        } else if (i == R.id.img_xinhao) {
            showXinhaoTip();

        } else if (i == R.id.img_xinhao_info) {
            showXinhaoTip();

        } else if (i == R.id.img_map_mine) {
            onFocusLiveUserLoacion();
        } else if (i == R.id.img_map_type) {
            changeMapType();
        } else if (i == R.id.img_run_live_ok) {
            sendOK();

        } else if (i == R.id.img_run_live_dog) {
            sendDog();

        } else if (i == R.id.img_run_live_voice) {

        } else if (i == R.id.img_run_live_msg) {
            gotoChat();

        }
    }

    /**
     * 跳往聊天页
     */
    public void gotoChat() {
        Bundle b = new Bundle();
        // The chat page opens on the group id, with the group name only when the intent has one.
        b.putLong("resId", clubId);
        String clubName = getIntent().getStringExtra("clubName");
        if (clubName != null) b.putString("name", clubName);
        b.putInt("type", 2);
        startActivity(this, ChatLiveActivity.class, b);
    }

    /**
     * 加油
     */
    private void sendOK() {
        // The cheer message goes to the group chat; the option string combines a code, the watched
        // user's id and nickname.
        ChatMessage chat = ChatMsgEntity.getChatMsgWithGroup(clubId, "我给位置共享中的\"" + zName + "\"加油啦!");
        chat.setOption("14," + userId + ",4," + zName);
        // With no socket session the message is stored with status 3; with a session it is stored
        // with status 0, then written, and marked as failed if the write throws.
        if (SocketService.getSession() == null) {
            chat.setStatus(3);
        } else {
            chat.setStatus(0);
        }
        // The message is inserted before the socket write, so sendMsgError has a stored row to
        // update.
        ChatDBHelper.getChatMessageDao().insert(chat);
        if (SocketService.getSession() != null) {
            try {
                SocketService.getSession().write(ChatClient.getTextMsgByte(chat));
            } catch (IOException e) {
                e.printStackTrace();
                ChatDBHelper.getChatMessageDao().sendMsgError(chat.getChatId());
            }
        }
        VoiceUtil.playLocJiayou(this);
    }

    /**
     * 放狗
     */
    private void sendDog() {
        // Same store-then-send flow as sendOK, with a different text, option code and sound.
        ChatMessage chat = ChatMsgEntity.getChatMsgWithGroup(clubId, "我放狗追位置共享中的\"" + zName + "\"啦!");
        chat.setOption("11," + userId + ",3," + zName);
        if (SocketService.getSession() == null) {
            chat.setStatus(3);
        } else {
            chat.setStatus(0);
        }
        ChatDBHelper.getChatMessageDao().insert(chat);
        if (SocketService.getSession() != null) {
            try {
                SocketService.getSession().write(ChatClient.getTextMsgByte(chat));
            } catch (IOException e) {
                e.printStackTrace();
                ChatDBHelper.getChatMessageDao().sendMsgError(chat.getChatId());
            }
        }
        VoiceUtil.playLocDog(this);
    }

    /**
     * Moves the recording into the chat voice folder, named by the chat id, which is the current
     * time in milliseconds. The stored message points to that file and its option carries the
     * recording length. It is stored with status 2, or 3 without a session, and written to the
     * socket after a one-second delay; a write failure marks it as failed.
     */
    private void sendVoice(String outFile) {
        final ChatMessage chat = new ChatMessage();
        chat.setChatId(System.currentTimeMillis());
        FileUtil.renameFile(outFile, Config.RUN_CHAT_VOICE_PATH + "/" + chat.getChatId());
        chat.setChatType(0);
        chat.setGroupType(0);
        chat.setType(2);
        chat.setGroupId(clubId);
        chat.setConType(3);
        chat.setFormat(3);
        chat.setContent(Config.RUN_CHAT_VOICE_PATH + "/" + chat.getChatId());
        chat.setStatus(2);
        chat.setTime(DateUtil.getCurrSimpleDateFormat());
        chat.setCreateId(AppContext.getInstance().getUserId_2());
        chat.setCreateName(UserUtil.getUserNickName());
        chat.setOption("12," + userId + "," + txtSpeech.getRecordTime() + "," + zName);
        chat.setUserId(UserUtil.getUserId());
        if (SocketService.getSession() == null) {
            chat.setStatus(3);
        }
        ChatDBHelper.getChatMessageDao().insert(chat);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (SocketService.getSession() != null) {
                    try {
                        SocketService.getSession().write(ChatClient.getVoiceMsgByte(chat));
                    } catch (IOException e) {
                        e.printStackTrace();
                        ChatDBHelper.getChatMessageDao().sendMsgError(chat.getChatId());
                    }
                }
            }
        }, 1000);
    }

    /**
     * 点击title 返回时
     */
    public void backFromMap() {
        // Hides the right menu and slides the panels and pager back in, reversing the map body
        // tap.
        relRightM.setVisibility(View.GONE);
        AnimationController.getInstance().slideInFromTop(relTop, 200, 0);
        AnimationController.getInstance().slideInFromBottom(relBottom, 200, 0);
        vp.setVisibility(View.VISIBLE);
        inVp.setVisibility(View.VISIBLE);
    }

    /**
     * 信号说明
     */
    public void showXinhaoTip() {
        new LiveXHInfoDialog().showDialog(getSupportFragmentManager());
    }

    @Override
    protected void updateMemberLocation(MemberLocation ml) {
        // Updates for other users are ignored, so only the watched user's points are drawn.
        if (ml.getUserId() == userId) {
            onDrawMapPoint(ml);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the one-second refresh loop and any pending camera move so neither runs after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(locaReceiver);
    }
}
