/*
 * Base screen for the details of one run. It combines a top summary view, a map fragment and a
 * bottom info fragment. The empty protected hooks updateUserInfo, requestLoca, onShareImage and
 * onShareWeb do nothing here. The protected byte, length and time fields must hold the run's raw
 * data before updateRunInfoUI is called. requestRunInfo passes a non-null server result to
 * updateUserInfo. updateRunInfoUI decodes the stored bytes on a worker thread and gives the
 * location list to the top view, the bottom fragment and the map. Map visibility is an int, 1 for
 * shown and 0 for hidden, and it is reported to the mid fragment when the user leaves.
 */
package com.neusoft.core.ui.activity.run;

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
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.db.dao.RunLocation;
import com.neusoft.core.http.ex.HttpRankApi;
import com.neusoft.core.http.json.rank.RouteDetailResponse;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.ui.dialog.run.HideRunningMapDialog;
import com.neusoft.core.ui.fragment.dialog.IllegalLengthDialog;
import com.neusoft.core.ui.fragment.run.runinfo.RuninfoBottomFragment;
import com.neusoft.core.ui.fragment.run.runinfo.RuninfoMapViewFragment;
import com.neusoft.core.ui.fragment.run.runinfo.RuninfoMidFragment;
import com.neusoft.core.ui.view.run.RunInfoScrollView;
import com.neusoft.core.ui.view.run.RunInfoTopExView;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.core.utils.ByteUtil;
import com.neusoft.core.utils.run.GpsTransform;
import com.neusoft.core.utils.run.RunDataExUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.ui.button.NeuSwitchButton;
import com.neusoft.library.ui.pulltorefresh.PtrFrameLayout;
import com.neusoft.library.ui.widget.NeuImageView;
import com.neusoft.library.ui.widget.NeuTextView;
import com.neusoft.library.util.LogUtil;
import com.neusoft.library.util.ScreenUtil;
import com.umeng.analytics.MobclickAgent;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Random;

public class RunInfoActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	
	/**
	 * Intent keys for the run and its owner. A missing extra gives 0, and memberId compared with
	 * the current user id controls the share and hide-map controls.
	 */
	public static final String INTENT_KEY_ROUTE_ID = "routeId";
	public static final String INTENT_KEY_USERID = "userId";
	
	protected TextView txtMap;
	//顶部维多控件
	protected RunInfoTopExView vRunTop;

	/**
	 * Twelve bytes per point, read as three 4-byte ints: altitude, horizontal accuracy and
	 * lAccuracy. Entry i is matched by index to point i decoded from gps.
	 */
	protected byte[] gpsEx;
	protected byte[] gps;
	protected byte[] step;
	
	/**
	 * length and recordL are both passed to IllegalLengthDialog, and only recordL is shown in the
	 * top view.
	 */
	protected double length;//原始里程
	protected double recordL;//记录里程
	/**
	 * When positive, costTime is shown instead of the time computed from the gps list. startTime
	 * is the base for recoveryGpsList.
	 */
	protected int costTime;//后台数据耗时
	protected long startTime;//开始时间
	
	public long routeId;
	public long memberId;
	private RelativeLayout relMidMap;
	private LinearLayout linBottom;
	
	
	protected RunInfoScrollView vScroll;
	
	protected RuninfoBottomFragment fragBottom;
	protected RuninfoMidFragment fragMid;

	protected LinearLayout linearHideMap;

	protected NeuSwitchButton mapSwitch;

	
	RuninfoMapViewFragment runinfoMap;
	protected String slogan = "";
	private NeuImageView imgMapBack;
	private RelativeLayout relTitle;
	private NeuTextView txtWebShare;
	private NeuTextView txtImgShare;
	private LinearLayout linShare;
	
	/**
	 * A version of 2 or higher adds effective-point filtering before the list reaches the bottom
	 * fragment and the map.
	 */
	protected int version;
	protected PtrFrameLayout         ptr;
	
	private ImageView imgNotice;
	
	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_run_save);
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
		
		txtWebShare = (NeuTextView) findViewById(R.id.txt_share_detail);
		txtImgShare =	(NeuTextView) findViewById(R.id.txt_share_img);
		
		linShare = (LinearLayout) findViewById(R.id.lin_share);
		linearHideMap=(LinearLayout) findViewById(R.id.linear_hide_map);
		
		mapSwitch = (NeuSwitchButton) findViewById(R.id.map_switch);
		imgNotice = (ImageView) findViewById(R.id.img_notice_hint);
		fragBottom = new RuninfoBottomFragment();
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
		String[] slogans = getResources().getStringArray(R.array.share_title);
		Random ran = new Random();
		// nextInt(8) returns 0 to 7, so the share_title array needs at least eight entries or this
		// lookup throws.
		int randomInt = ran.nextInt(8);
		slogan = slogans[randomInt];
		
		routeId = getIntent().getLongExtra(INTENT_KEY_ROUTE_ID, 0);
		memberId = getIntent().getLongExtra(INTENT_KEY_USERID,0);
		initTitle("跑步详情");
		// The share bar and the hide-map row appear only for the viewer's own run and when isEcnu
		// is false. hintMap repeats the same test so the row returns after the full-screen map
		// closes.
		if(!AppUtil.isEcnu()&&memberId==UserUtil.getUserId()){
			linShare.setVisibility(View.VISIBLE);
			vScroll.setOnScrollListener(new RunInfoScrollView.OnScrollListener() {
				@Override
				public void onScrollChanged(RunInfoScrollView scrollView, int start, int end, int currentScrollY) {
					
					// The listener passes the vertical offsets as start and end. Scrolling up shows
					// the share bar and scrolling down hides it; an unchanged offset leaves it as
					// it is.
					if(end > start) { // 向上
						linShare.setVisibility(View.VISIBLE);
					} else if(end < start){  // 向下
						linShare.setVisibility(View.GONE);
				    }
				}
			});
			linearHideMap.setVisibility(View.VISIBLE);
		}
		
		vRunTop.setOnRunInfoTopListener(new RunInfoTopExView.OnRunInfoTopListener() {
			
			@Override
			public void onLengthErrClick() {
				Bundle bundle = new Bundle();
				// The dialog reads the raw and recorded lengths under these two keys.
				bundle.putDouble("illegal_length_length", length);
				bundle.putDouble("illegal_length_recordmileage", recordL);
				IllegalLengthDialog.show(getSupportFragmentManager(), bundle);
			}
		});
	}
	/**
	 * Value 1 means the map is shown. oldVisiable keeps the last value set by updateMapVisiable,
	 * while visiable also follows the switch. A difference between them at exit marks the map
	 * setting as changed.
	 */
	private int oldVisiable = 1;
	protected int visiable = 1;
	/**
	 * Both fields are set to the same value here, so a value applied this way does not count as a
	 * user change. txtMap is disabled while the map is visible and enabled while it is hidden.
	 */
	public void updateMapVisiable(int visiable){
		oldVisiable = visiable;
		this.visiable = visiable;
		mapSwitch.setChecked(visiable == 1);
		
		runinfoMap.setMapVisible(visiable);
		if (visiable == 1)
			txtMap.setEnabled(false);
		else
			txtMap.setEnabled(true);
	}

	protected void requestRunInfo() {
		HttpRankApi.getInstance(RunInfoActivity.this).getRunDetail(memberId, routeId, false, new HttpResponeListener<RouteDetailResponse>() {
			@Override
			public void responeData(RouteDetailResponse detail) {
				// A null detail is ignored and updateUserInfo is not called. onFinish below ends
				// the pull-to-refresh indicator.
				if (detail != null){
					updateUserInfo(detail);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				AppContext.showToast("服务器异常，请尝试刷新");
			}

			@Override
			public void onFinish() {
				ptr.refreshComplete();
			}
		});
	}
	
	protected void updateUserInfo(RouteDetailResponse detail) {
	};

	public void updateRunInfoUI() {
		// Decoding and list recovery run off the main thread, and each call starts a new thread.
		new Thread(new RunInfoData()).start();
	}
	
	// 转化坐标
	public RunLocation trastForm(RunLocation run) {
		LatLng des = GpsTransform.transformGps(new LatLng(run.getLatitude(), run.getLongitude()));
		run.setLatitude(des.latitude);
		run.setLongitude(des.longitude);
		return run;
	}

	protected void requestLoca() {
		
	}
	List<RunLocation> gpslist;
	/**
	 * Used only for logging. uploadTime is in seconds, so it is multiplied by 1000 before
	 * formatting, for example 1500000000 becomes 1500000000000 ms.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	/**
	 * Created when the activity is constructed on the main thread, so work posted to it runs on
	 * the UI thread.
	 */
	protected Handler mHandler = new Handler();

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
	
	/**
	 * switchMapVisiable toggles the map instead of setting a value. The map stays in step with
	 * visiable only if each checked change flips it exactly once.
	 */
	private void changeMapVis(boolean isChecked ) {
		visiable = isChecked ? 1 : 0;
		runinfoMap.switchMapVisiable();
		if (visiable == 1)
			txtMap.setEnabled(false);
		else
			txtMap.setEnabled(true);
	}
	
	
	int mapTop = 0;
	protected void showMap(){
		// The scroll offset is saved before the layout changes, so hintMap can return to the same
		// position.
		mapTop = vScroll.getScrollY();
		relTitle.setVisibility(View.GONE);
		linBottom.setVisibility(View.GONE);
		vRunTop.setVisibility(View.GONE);
		linearHideMap.setVisibility(View.GONE);
		// The map container grows to the visible display height while the title, summary and
		// bottom views are hidden.
		relMidMap.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getVisibleDisplayHeight(this)));
		txtMap.setVisibility(View.GONE);
		imgMapBack.setVisibility(View.VISIBLE);
	}
	
	protected void hintMap(){
		imgMapBack.setVisibility(View.GONE);
		txtMap.setVisibility(View.VISIBLE);
		relTitle.setVisibility(View.VISIBLE);
		vRunTop.setVisibility(View.VISIBLE);
		linBottom.setVisibility(View.VISIBLE);
		if(!AppUtil.isEcnu()&&memberId==UserUtil.getUserId()){
			linearHideMap.setVisibility(View.VISIBLE);
		}
		// The map goes back to a fixed 220dp height inside the scroll view.
		relMidMap.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(this, 220F)));
		// Posted so the scroll and the map reset run on a later main-loop pass, after the new
		// layout params have been set.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				vScroll.scrollTo(0, mapTop);
				runinfoMap.hintMap();
			}
		});
	}
	
	protected void onShareImage(){
		
	}
	
	protected void onShareWeb(){
		
	}


	@Override
	protected void onTitleBackPressed() {
		// isChangeMapV is never reset, so once it becomes true it stays true for later back
		// presses.
		if (oldVisiable != visiable) {
			isChangeMapV = true;
		}
		// Passes the out-of-China flag, the current visibility and the changed flag to the mid
		// fragment, then closes the screen.
		fragMid.onBackUpload(runinfoMap.isOutOfChina(),visiable,isChangeMapV);
		finish();
	}
	
	protected boolean isChangeMapV = false;
	private void isChangeMapView() {
		runinfoMap.setType(visiable);
		runinfoMap.screenMapView();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 500);
	}
	
	@Override
	public void onBackPressed() {
		onTitleBackPressed();
	}
	/**
	 * Worker that rebuilds the location list from the byte fields and pushes the results to the
	 * views.
	 */
	class RunInfoData implements Runnable {

		@Override
		public void run() {
			// 运动轨迹
			List<RunLocation> gpslist = RunDataExUtil.getRoutePosition(gps);
			// gps must decode to a non-null list, because its size is read straight away.
			LogUtil.e("--size-->"+gpslist.size());
			
			if (gpsEx != null && gpsEx.length > 12) {
				// Point count taken from gpsEx and capped at the decoded list size. For example,
				// 36 bytes give 3, and 60 bytes with 4 decoded points give 4.
				int eS = gpsEx.length / 12;
				if (eS > gpslist.size()) {
					eS = gpslist.size();
				}
				for (int i = 0; i < eS; i++) {
					// Point i uses bytes i*12 to i*12+11.
					byte[] altitude = new byte[] { gpsEx[i * 12 + 0], gpsEx[i * 12 + 1], gpsEx[i * 12 + 2], gpsEx[i * 12 + 3] };
					byte[] hAccuracy = new byte[] { gpsEx[i * 12 + 4], gpsEx[i * 12 + 5], gpsEx[i * 12 + 6], gpsEx[i * 12 + 7] };
					byte[] lAccuracy= new byte[] { gpsEx[i * 12 + 8], gpsEx[i * 12+ 9], gpsEx[i * 12 + 10], gpsEx[i * 12 + 11] };
					int a = ByteUtil.getInt(altitude);
					int hv = ByteUtil.getInt(hAccuracy);
					int lv= ByteUtil.getInt(lAccuracy);
					
					// A failure on one point is printed and the loop continues with the next
					// point.
					try {
						gpslist.get(i).setAltitude(a);
						gpslist.get(i).setAccuracy(hv);
						gpslist.get(i).setlAccuracy(lv);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}
			}
			
			
			for(RunLocation rl : gpslist){
				LogUtil.e("---->"+rl.getLatitude()+"---->"+rl.getLongitude()+"--->"+rl.getAccuracy()+"====="+">"+sdf.format(rl.getUploadTime()*1000l));
			}

			// 计算总的耗时
			final int recordTime = RunDataExUtil.getTotalTimeByGpsList(gpslist);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// 里程与耗时
					if(costTime>0){
						vRunTop.setTopLength(recordL, costTime);	
					}else{
						vRunTop.setTopLength(recordL, recordTime);
					}
				}
			});
			
			if(costTime>0){
				fragBottom.updateTime(costTime);
			}else{
				fragBottom.updateTime(recordTime);
			}
			if (version >= 2) {
				// 2.0处理

				// 恢复正常的经纬度
				List<RunLocation> temp = RunDataExUtil.recoveryGpsList(gpslist, RunDataExUtil.getStepList(step), startTime);
				List<RunLocation> eg = RunDataExUtil.getEffGpsList(temp);
				// 配速
				fragBottom.initRunInfo(eg);
				runinfoMap.init(eg, routeId);
			} else {
				// 1.0无处理
				List<RunLocation> temp = RunDataExUtil.recoveryGpsList(gpslist, RunDataExUtil.getStepList(step), startTime);					
				// 配速
				fragBottom.initRunInfo(temp);
				runinfoMap.init(temp, routeId);
			}
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Every switch change goes through changeMapVis, including changes made by setChecked in
		// updateMapVisiable if the switch reports them.
		changeMapVis(isChecked);
	}
	
	
}
