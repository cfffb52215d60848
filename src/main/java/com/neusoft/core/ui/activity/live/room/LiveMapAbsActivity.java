/*
 * Base activity for a live map run screen. It sets up an AMap map from the subclass's mapView and
 * forwards the MapView lifecycle calls to it. While resumed, it requests a location fix every 2000
 * ms. Each successful fix goes first to the subclass through locationChanged, then to the map's
 * location layer through the listener stored by activate. Subclasses that call registReciever also
 * get chat and start-live broadcasts, plus RxBus member positions filtered by clubMembSet.
 * onDestroy unregisters the RxBus observable and clears the socket living flag.
 */
package com.neusoft.core.ui.activity.live.room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MyLocationStyle;
import com.google.gson.Gson;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.app.RxBus;
import com.neusoft.core.constant.Config;
import com.neusoft.core.http.socket.SocketService;
import com.neusoft.core.http.socket.entity.MemberLocation;
import com.neusoft.core.service.LocationService;
import com.neusoft.core.ui.activity.BaseActivity;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.PreferenceUtil;
import com.neusoft.library.util.LogUtil;

import java.util.HashSet;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 实时地图跑
 * 
 */
public abstract class LiveMapAbsActivity extends BaseActivity implements
		LocationSource, AMapLocationListener, AMap.OnMarkerClickListener,
		AMap.OnMapClickListener, AMap.OnInfoWindowClickListener {
	public static final String LIVE_RES_NAME = "resName";
	public static final String LIVE_THEME_IMG = "themeImage";
	public static final String LIVE_RES_ID = "resId";
	public static final String LIVE_SIZE = "livesize";
	public static final int LIVE_CHANGE_RESULT_SETTINGS = 15;
	// 高德地图
	protected AMap aMap;
	protected PreferenceUtil preUtil;
	protected AMapLocation currLoc;
	protected LocationSource.OnLocationChangedListener mListener;

	protected MapView mapView;
	/**
	 * User ids whose RxBus location events are passed on to updateMemberLocation; while the set is
	 * empty, no event passes.
	 */
	protected Set<Long> clubMembSet = new HashSet<Long>();

	/**
	 * Kept so onDestroy can unregister the same observable from RxBus; it stays null if
	 * registReciever never ran, and onDestroy checks for that.
	 */
	private Observable mMemberLocationObs;
	
	/**
	 * Bearing written into every fix forwarded to the map listener in onLocationChanged; it starts
	 * at 0.
	 */
	protected int cacheDire;

	/**
	 * 初始化地图
	 * */
	protected void initMap() {
		preUtil = AppContext.getInstance().getPreUtils();
		// The null check makes initMap safe to call again: listeners, UI settings and the starting
		// camera are applied only on the first call.
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setOnMapClickListener(this);// 地图单击事件
			aMap.setOnMarkerClickListener(this);
			initMyLocType();

			aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
			aMap.getUiSettings().setRotateGesturesEnabled(false);
			aMap.getUiSettings().setZoomControlsEnabled(false);
			aMap.getUiSettings().setTiltGesturesEnabled(false);
			aMap.getUiSettings().setLogoPosition(2);// 设置高德Logo向右显示
			aMap.getUiSettings().setScaleControlsEnabled(true);//设置是否显示缩放比例尺
			aMap.setMyLocationEnabled(true);
			
			// A stored map_type of 0, or no stored value, gives the normal map; any other value
			// gives satellite.
			if(preUtil.getInt("map_type", 0)== 0){
				aMap.setMapType(AMap.MAP_TYPE_NORMAL);// 地图模式
			}else{
				aMap.setMapType(AMap.MAP_TYPE_SATELLITE);// 地图模式
			}

			// The camera starts at the last saved coordinates at zoom 6, or at Config.SHLATLNG
			// when none are saved; values pass through float preferences, so they keep only float
			// precision.
			LatLng centerLat = new LatLng(preUtil.getFloat(
					"pre_location_lat", (float) Config.SHLATLNG.latitude),
					preUtil.getFloat("pre_location_lon",
							(float) Config.SHLATLNG.longitude));
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(centerLat, 6f));
			
		}
	}

	/**
	 * 初始化地图位置和类型图标
	 * */
	protected void initMyLocType() {
		MyLocationStyle myLocationStyle = new MyLocationStyle();
		// A fully transparent stroke and fill with zero width hide the accuracy circle drawn
		// around the location marker.
		myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
		myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
		myLocationStyle.strokeWidth(0);
		aMap.setMyLocationStyle(myLocationStyle);
	}

	/**
	 * 切换地图类型
	 * */
	protected void changeMapType() {
		// Only the live map changes here; the map_type preference read by initMap is not updated.
		if (aMap.getMapType() == AMap.MAP_TYPE_NORMAL) {
			aMap.setMapType(AMap.MAP_TYPE_SATELLITE);
		} else {
			aMap.setMapType(AMap.MAP_TYPE_NORMAL);
		}
	}

	@Override
	protected void initData(Bundle savedInstance) {
		// mapView must be non-null by now, because MapView needs onCreate with the saved state
		// before it can be resumed or drawn.
		mapView.onCreate(savedInstance);
	}

	@Override
	public void activate(LocationSource.OnLocationChangedListener listener) {
		// The stored listener receives every successful fix in onLocationChanged; deactivate sets
		// it back to null, so fixes stop reaching the map layer.
		mListener = listener;
	}

	@Override
	public void deactivate() {
		mListener = null;
	}

	/**
	 * 聚焦用户定位
	 * */
	protected void onFocusLiveUserLoacion() {
		// Does nothing until a first successful fix has set currLoc; zoom 18 is a close
		// street-level view.
		if (currLoc != null) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(
					currLoc.getLatitude(), currLoc.getLongitude()), 18));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();

		// Location is requested on every resume and released in onPause, so fixes arrive only
		// between those two calls.
		regiterLocation();
	}

	protected void regiterLocation() {
		LocationService.getInstance(this).requestAMapLocation(this, 2000);
	}

	/**
	 * 注册跑步中需要的广播
	 * */
	protected void registReciever() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_message_receice_chat");
		filter.addAction("action_message_start_live");
		registerReceiver(locaReceiver, filter);

		// Marks the socket service as living; onDestroy sets this back to false.
		SocketService.setLiving(true);

		mMemberLocationObs = RxBus.getInstance().register(
				"action_receive_friendlocation", MemberLocation.class);

		// observeOn the main thread lets updateMemberLocation work on the map directly.
		mMemberLocationObs.observeOn(AndroidSchedulers.mainThread()).subscribe(
				new Action1<MemberLocation>() {
					@Override
					public void call(MemberLocation ml) {
						LogUtil.e("--->" + new Gson().toJson(ml));
						// Only users in clubMembSet whose status is not 2 pass; for example, user
						// 42 with status 1 is drawn if 42 is in the set, but not with status 2.
						if (clubMembSet.contains(ml.getUserId())
								&& ml.getStatus() != 2)
							updateMemberLocation(ml);
						
						LogUtil.e("--->updateMemberLocation");
					}
				});
	}

	/**
	 * 接收聊天消息和开始直播广播
	 * */
	protected BroadcastReceiver locaReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The club id defaults to 0 when the broadcast carries no intent_club_id extra.
			if ("action_message_receice_chat".equals(intent.getAction())) {
				long cId = intent
						.getLongExtra("intent_club_id", 0);
				recieverMsg(cId);

			} else if ("action_message_start_live".equals(intent.getAction())) {
				int num = intent.getIntExtra("action_message_start_live", 0);
				// A value of 2 picks gotoRunLiveByGPShz; any other value, including 0 when the
				// extra is missing, picks gotoRunLive.
				if (num == 2) {
					gotoRunLiveByGPShz();
				} else {
					gotoRunLive();
				}
			}
		}
	};

	/**
	 * The empty hooks below do nothing here; locaReceiver calls recieverMsg, gotoRunLiveByGPShz
	 * and gotoRunLive, so subclasses override the ones they need.
	 */
	protected void initClubMember() {

	}

	protected void recieverMsg(long cId) {

	}

	protected void gotoRunLiveByGPShz() {

	}

	protected void gotoRunLive() {

	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		// Pairs with regiterLocation in onResume, so no location updates are requested while
		// paused.
		LocationService.getInstance(this).unRegistLocationListener();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// The observable is null when registReciever was never called.
		if (mMemberLocationObs != null)
			RxBus.getInstance().unregister("action_receive_friendlocation",
					mMemberLocationObs);
		
		SocketService.setLiving(false);
	}

	@Override
	public void onMapClick(LatLng arg0) {
	}

	@Override
	public void onInfoWindowClick(Marker arg0) {
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// A null fix or one with a nonzero error code is dropped, and currLoc keeps the previous
		// good fix.
		if (location != null && location.getErrorCode() == 0) {
			currLoc = location;
			locationChanged(location);
			if (!ObjectUtil.isNullOrEmpty(mListener)) {
				// The bearing is overwritten with cacheDire only after locationChanged has run, so
				// the subclass sees the fix's own bearing and the map layer sees cacheDire.
				location.setBearing(cacheDire);
				mListener.onLocationChanged(location);
			}
		}
	}

	/**
	 * Called with each successful fix, after currLoc is set and before it reaches the map
	 * listener.
	 */
	protected abstract void locationChanged(AMapLocation location);

	/**
	 * Called on the main thread for each member position that passes the club and status filter in
	 * registReciever.
	 */
	protected abstract void updateMemberLocation(MemberLocation ml);
}
