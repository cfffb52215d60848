/*
 * Base screen for one run's details, with the share bar, a map that can be hidden or shown full
 * height, and a back path that reports map-visibility changes. initData reads routeId and userId
 * from the intent, and only for the signed-in user's own run shows the share bar and the map-hide
 * row. Subclasses fill length, recordL, costTime, version, gps and runInfoWEntity, then call
 * updateRunInfoUI, which parses the track on a worker thread and hands the results to the top
 * view, the bottom fragment and the map fragment. On back, a difference between oldVisiable and
 * visiable is passed to the mid fragment's upload before the activity finishes.
 */
package com.neusoft.run.ui.activity.detail;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.neusoft.R;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.db.dao.RunLocation;
import com.neusoft.core.entity.run.detail.RunInfoWEntity;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.dialog.run.HideRunningMapDialog;
import com.neusoft.core.ui.fragment.dialog.IllegalLengthDialog;
import com.neusoft.core.ui.fragment.run.runinfo.RuninfoMidFragment;
import com.neusoft.core.ui.view.run.RunInfoScrollView;
import com.neusoft.core.ui.view.run.RunInfoTopExView;
import com.neusoft.core.utils.run.GpsTransform;
import com.neusoft.core.utils.run.RunDataExUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.button.NeuSwitchButton;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.ui.widget.NeuTextView;
import com.neusoft.library.util.ScreenUtil;
import com.neusoft.run.db.GpsTrack;
import com.neusoft.run.ui.fragment.RuninfoMapViewFragment;
import com.neusoft.run.ui.fragment.detail.RunDetailBottomFragment;
import com.neusoft.run.utils.RunUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Random;

@SuppressWarnings("deprecation")
public class RunInfoDetailActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    /**
     * Intent extra keys read in initData; both ids default to 0 when the extra is absent.
     */
    public static final String INTENT_KEY_USERID = "userId";
    public static final String INTENT_KEY_ROUTE_ID = "routeId";
    public long routeId;
    public long memberId;

    protected PtrFrameLayout ptr;
    /**
     * Set by subclasses from server data; length and recordL also feed the length-error dialog,
     * and costTime is cast to int wherever it is shown.
     */
    protected double length, costTime, recordL, startTime;
    protected int version, detailVersion;
    protected RunInfoWEntity runInfoWEntity;
    /**
     * Raw track bytes; RunInfoData parses them only when version is 5 or more.
     */
    protected byte[] gps;
    protected byte[] gpsEx, step;
    protected String slogan = "";

    /**
     * oldVisiable holds the value last applied by updateMapVisiable, while visiable (1 = visible)
     * also follows the switch; onTitleBackPressed compares the two.
     */
    private int oldVisiable = 1;
    protected int visiable = 1;
    /**
     * Once set to true in onTitleBackPressed, nothing in this class sets it back to false.
     */
    protected boolean isChangeMapV = false;

    private RelativeLayout relTitle;
    protected RunInfoScrollView vScroll;
    protected LinearLayout linearHideMap;
    private NeuImageView imgMapBack;
    protected TextView txtMap;
    private NeuTextView txtWebShare, txtImgShare;
    private LinearLayout linShare, linBottom;
    private RelativeLayout relMidMap;
    protected NeuSwitchButton mapSwitch;
    protected RunDetailBottomFragment fragBottom;
    protected RuninfoMidFragment fragMid;
    protected RunInfoTopExView vRunTop;
    RuninfoMapViewFragment runinfoMap;
    List<RunLocation> gpslist;
    /**
     * Scroll position saved by showMap and restored by hintMap.
     */
    int mapTop = 0;
    private ImageView imgNotice;

    /**
     * Created with the activity, so it posts to the main thread; RunInfoData and hintMap use it
     * for deferred UI work.
     */
    protected Handler mHandler = new Handler();
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onActivityCreate(Bundle savedInstance) {
        setContentView(R.layout.activity_run_info_detail);
    }

    @Override
    protected void initView() {
        imgMapBack = (NeuImageView) findViewById(R.id.img_map_back);
        vScroll = (RunInfoScrollView) findViewById(R.id.scorll_info);
        relTitle = (RelativeLayout) findViewById(R.id.title_bar);
        vRunTop = (RunInfoTopExView) findViewById(R.id.v_top);
        relMidMap = (RelativeLayout) findViewById(R.id.rel_mid_map);
        linBottom = (LinearLayout) findViewById(R.id.lin_bottom);
        txtMap = (TextView) findViewById(R.id.txt_map);
        txtWebShare = (NeuTextView) findViewById(R.id.txt_share_detail);// 分享路线给好友
        txtImgShare = (NeuTextView) findViewById(R.id.txt_share_img);// 分享跑步信息
        linShare = (LinearLayout) findViewById(R.id.lin_share);
        linearHideMap = (LinearLayout) findViewById(R.id.linear_hide_map);
        mapSwitch = (NeuSwitchButton) findViewById(R.id.map_switch);
        imgNotice = (ImageView) findViewById(R.id.img_notice_hint);

        // fragMid is only constructed here; RunInfoDetailShowActivity attaches it to frag_mid in
        // its own initData.
        fragBottom = new RunDetailBottomFragment();
        fragMid = new RuninfoMidFragment();
        runinfoMap = new RuninfoMapViewFragment();
        instantiateFrament(R.id.frag_bottom, fragBottom);
        instantiateFrament(R.id.frg_map, runinfoMap);

        txtMap.setOnClickListener(this);
        imgMapBack.setOnClickListener(this);
        txtWebShare.setOnClickListener(this);
        txtImgShare.setOnClickListener(this);
        imgNotice.setOnClickListener(this);
        mapSwitch.setOnCheckedChangeListener(this);
        ptr = (PtrFrameLayout) findViewById(R.id.ptr);
    }

    @Override
    protected void initData(Bundle savedInstance) {
        initTitle("跑步详情");
        String[] slogans = getResources().getStringArray(R.array.share_title);
        Random r = new Random();
        // nextInt(8) returns 0 to 7, so share_title needs at least eight entries.
        int randomInt = r.nextInt(8);
        slogan = slogans[randomInt];

        routeId = getIntent().getLongExtra(INTENT_KEY_ROUTE_ID, 0);
        memberId = getIntent().getLongExtra(INTENT_KEY_USERID, 0);
        // Only the run's owner gets the share bar, the scroll listener that toggles it, and the
        // map-hide row.
        if (memberId == UserUtil.getUserId()) {
            linShare.setVisibility(View.VISIBLE);
            vScroll.setOnScrollListener(new RunInfoScrollView.OnScrollListener() {
                @Override
                public void onScrollChanged(RunInfoScrollView scrollView, int start, int end, int currentScrollY) {
                    // When end is greater than start the share bar shows, when it is smaller the
                    // bar hides, and when they are equal it keeps its state.
                    if (end > start) {
                        linShare.setVisibility(View.VISIBLE);
                    } else if (end < start) {
                        linShare.setVisibility(View.GONE);
                    }
                }
            });

            linearHideMap.setVisibility(View.VISIBLE);
        }
        vRunTop.setOnRunInfoTopListener(new RunInfoTopExView.OnRunInfoTopListener() {
            @Override
            public void onLengthErrClick() {
                // Passes both the track length and the recorded mileage to the dialog.
                Bundle bundle = new Bundle();
                bundle.putDouble("illegal_length_length", RunInfoDetailActivity.this.length);
                bundle.putDouble("illegal_length_recordmileage", RunInfoDetailActivity.this.recordL);
                IllegalLengthDialog.show(getSupportFragmentManager(), bundle);
            }
        });
        // Falls back to 5 when the intent carries no "version" extra.
        detailVersion = getIntent().getIntExtra("version", 5);
        fragBottom.setDetailVersion(detailVersion);
    }

    /**
     * @param visiable 1=可见
     */
    public void updateMapVisiable(int visiable) {
        // Setting both fields makes this value the baseline that later switch changes are measured
        // against; the txtMap button is disabled while the map is visible.
        oldVisiable = visiable;
        this.visiable = visiable;
        mapSwitch.setChecked(visiable == 1);
        runinfoMap.setMapVisible(visiable);
        if (visiable == 1) {
            txtMap.setEnabled(false);
        } else {
            txtMap.setEnabled(true);
        }
    }

    public void updateRunInfoUI() {
        // Must be called only after gps, version, costTime, recordL and runInfoWEntity are set,
        // because the runnable reads them on its own thread.
        new Thread(new RunInfoData()).start();
    }

    /**
     * 转换定位点的坐标
     */
    public RunLocation trastForm(RunLocation arg0) {
        // Changes the coordinates on the passed object itself and returns that same object.
        LatLng latlng = GpsTransform.transformGps(new LatLng(arg0.getLatitude(), arg0.getLongitude()));
        arg0.setLatitude(latlng.latitude);
        arg0.setLongitude(latlng.longitude);
        return arg0;
    }

    /* Requests */

    protected void requestLoca() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.txt_map) {
            showMap();
        } else if (id == R.id.img_map_back) {
            hintMap();
        } else if (id == R.id.txt_share_img) {
            MobclickAgent.onEvent(mContext, MobclickAgentConst.RunRecord_Pic_Share_DetailView);
            onShareImage();
        } else if (id == R.id.txt_share_detail) {
            MobclickAgent.onEvent(mContext, MobclickAgentConst.RunRecord_Detail_Share_DetailView);
            onShareWeb();
        } else if (id == R.id.img_notice_hint) {
            HideRunningMapDialog.show(getSupportFragmentManager());
        }
    }

    private void changeMapVis(boolean isChecked) {
        // Only visiable changes here; oldVisiable keeps the server value. For example, with a
        // server value of 1 and the switch turned off, visiable becomes 0, and back reports a
        // change. switchMapVisiable is called with no argument, so it relies on the map staying in
        // step with the switch.
        visiable = isChecked ? 1 : 0;
        runinfoMap.switchMapVisiable();
        if (visiable == 1) {
            txtMap.setEnabled(false);
        } else {
            txtMap.setEnabled(true);
        }
    }

    protected void showMap() {
        // The scroll offset is saved before the surrounding views are hidden, so hintMap can
        // return to it.
        mapTop = vScroll.getScrollY();

        relTitle.setVisibility(View.GONE);
        linBottom.setVisibility(View.GONE);
        vRunTop.setVisibility(View.GONE);
        linearHideMap.setVisibility(View.GONE);
        // In map mode the map container takes the whole visible display height.
        relMidMap.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                ScreenUtil.getVisibleDisplayHeight(this)));
        txtMap.setVisibility(View.GONE);
        imgMapBack.setVisibility(View.VISIBLE);
    }

    protected void hintMap() {
        imgMapBack.setVisibility(View.GONE);
        txtMap.setVisibility(View.VISIBLE);
        relTitle.setVisibility(View.VISIBLE);
        vRunTop.setVisibility(View.VISIBLE);
        linBottom.setVisibility(View.VISIBLE);
        if (memberId == UserUtil.getUserId()) {
            linearHideMap.setVisibility(View.VISIBLE);
        }
        // Restores the container's normal height of 220 dp.
        relMidMap.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil
                .dp2px(this, 220.0F)));
        // The scroll restore and the map update are posted to a later turn of the main thread's
        // queue instead of running inside the click.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                vScroll.scrollTo(0, mapTop);
                runinfoMap.hintMap();
            }
        });
    }

    protected void onShareImage() {
    }

    protected void onShareWeb() {
    }

    @Override
    protected void onTitleBackPressed() {
        if (oldVisiable != visiable) {
            isChangeMapV = true;
        }
        // Passes whether the map is outside China, the current visibility and the change flag; the
        // activity finishes right after.
        fragMid.onBackUpload(runinfoMap.isOutOfChina(), visiable, isChangeMapV);
        finish();
    }

    /**
     * 设置地图类型后延时关闭页面
     */
    private void isChangeMapView() {
        runinfoMap.setType(visiable);
        runinfoMap.screenMapView();
        // The Handler is created on the calling thread, so this method needs a thread with a
        // looper; the activity closes 500 ms after the map type is set.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                RunInfoDetailActivity.this.finish();
            }
        }, 500);
    }

    @Override
    public void onBackPressed() {
        // System back takes the same upload-then-finish path as the title back button.
        onTitleBackPressed();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every switch change goes through changeMapVis.
        changeMapVis(isChecked);
    }

    class RunInfoData implements Runnable {
        @Override
        public void run() {
            // Track data is only parsed for format version 5 and above; for older versions only
            // the summary and bottom details are shown.
            List<GpsTrack> gpsTrackList = null;
            List<RunLocation> effList = null;
            if (version >= 5) {
                byte[] eggs = gps;
                // routeId is passed as a decimal string.
                gpsTrackList = RunUtil.parseGps(eggs, "" + routeId);
                effList = RunDataExUtil.getChangeGpsTrack(gpsTrackList);
            }
            // Only the top-view update and dismissing the dialog are posted to the main thread;
            // the fragBottom and runinfoMap calls below run on this worker thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    vRunTop.setTopLength(recordL, (int) costTime);
                    dismissLoadingDialog();
                }
            });
            fragBottom.updateTime((int) costTime);
            fragBottom.initRunInfo();
            fragBottom.setEntity(runInfoWEntity);
            if (version >= 5) {
                // gpsTrackList and effList stay null below version 5, hence the same guard.
                runinfoMap.init(gpsTrackList, effList, routeId);
            }
        }
    }

}
