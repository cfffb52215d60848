/*
 * Shows a club's live map room: members are fetched from the live API into mMemberMap, and each
 * member who has reported a position gets an avatar marker, with the same members in a slide-out
 * list. Avatars load synchronously on worker threads (DrawMarker, ReDrawMark), and every marker,
 * bounds or list change is posted back through mHandler. Uploading one's own position sends it to
 * LocationClient and redraws only that member locally. A GPS live mode, entered through the base
 * class, keeps the user in the room, blocks Back and plays voice cues from chat broadcasts until
 * the stop button ends it.
 */
package com.neusoft.core.ui.activity.live.room;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.chat.db.ChatMessage;
import com.neusoft.core.chat.entity.ChatMsgEntity;
import com.neusoft.core.chat.utils.ChatDBHelper;
import com.neusoft.core.db.dao.RunLocation;
import com.neusoft.core.entity.live.ShareLiveIntentEntity;
import com.neusoft.core.http.ex.HttpLiveApi;
import com.neusoft.core.http.json.live.ClubMember;
import com.neusoft.core.http.json.live.LiveMemberResp;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.http.socket.SocketService;
import com.neusoft.core.http.socket.client.LocationClient;
import com.neusoft.core.http.socket.entity.MemberLocation;
import com.neusoft.core.ui.activity.common.chat.ChatLiveActivity;
import com.neusoft.core.ui.activity.live.LiveListActivity;
import com.neusoft.core.ui.activity.live.LiveSettingsActivity;
import com.neusoft.core.ui.activity.user.GzoneActivity;
import com.neusoft.core.ui.adapter.live.LiveMemberAdapter;
import com.neusoft.core.ui.fragment.dialog.GuideDialogExFragment;
import com.neusoft.core.ui.view.live.LiveMarkerView;
import com.neusoft.core.utils.AnimationController;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.image.ImageBitmapUtil;
import com.neusoft.core.utils.image.ImageLoaderUtil;
import com.neusoft.core.utils.image.ImageUrlUtil;
import com.neusoft.core.utils.run.Gps;
import com.neusoft.core.utils.run.GpsTransform;
import com.neusoft.core.utils.run.GpsUtil;
import com.neusoft.core.utils.run.LatlngUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.core.utils.voice.VoiceUtil;
import com.neusoft.library.ui.loading.LockUILoadDialog;
import com.neusoft.library.util.ScreenUtil;
import com.neusoft.run.ui.activity.run.RunActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class LiveRoomActivity extends LiveMapAbsActivity implements AdapterView.OnItemClickListener {
	private TextView txtTitle;
	private TextView txtLat;
	private TextView txtLng;
	private long clubId = 0;
	private String clubName = "";
	private ImageView imgChat;
	private ImageView imgFriend;
	private ListView lvFriend;
	private ImageView imgBack;
	private ImageView imgShare;
	private RelativeLayout relBottom;
	private View layoutUpdatePosition;
	private ShareLiveIntentEntity liveEntity;
	/**
	 * Sent with the studio info request and to the adapter; when it is 1, initData hides the share
	 * button and the position upload control.
	 */
	private int type = 0;
	private CheckBox cbxUserSwitch;
	/**
	 * Created with the activity, so posts run on the thread that owns the views and the map; the
	 * worker runnables below depend on this for every UI change.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Member by user id, holding only members the server returned with nonzero latitude and
	 * longitude; ReDrawMark updates these objects in place.
	 */
	private Map<Long, ClubMember> mMemberMap = new HashMap<Long, ClubMember>();
	/**
	 * One marker per user id; markers exist only for members whose update time is above zero.
	 */
	private Map<Long, Marker> mMemberMarker = new HashMap<Long, Marker>();
	/**
	 * Rebuilt from mMemberMap on each updateMemberUI and handed to the adapter.
	 */
	private List<ClubMember> listData = new ArrayList<ClubMember>();
	/**
	 * Checking the switch fits all members into view; unchecking centres on the current user.
	 */
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (buttonView.getId() == R.id.cbx_user_switch) {
				if (isChecked) {
					onShowAllMember();
				} else {
					onFocusUserLoacion();
				}
			}
		}
	};

	/**
	 * Uses the current user's stored position at zoom 18; a missing entry or an update time of
	 * zero shows a toast instead.
	 */
	protected void onFocusUserLoacion() {
		ClubMember cm = mMemberMap.get(UserUtil.getUserId());
		if (cm != null && cm.getUpdateTime() > 0) {
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(cm.getLatitude(), cm.getLongitude()), 18));
		} else {
			showToast("您还未更新位置...");
		}
	}

	/**
	 * mBounds is only set after DrawMarker finishes, so before that the switch has no effect; 250
	 * is the padding passed to newLatLngBounds.
	 */
	private void onShowAllMember() {
		if (mBounds != null)
			aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(mBounds.build(), 250));
	}

	/* new comer guide */
	private void newComerGuide() {
		// A stored 0 (also the default) means the guide was never shown; it is shown once and the
		// flag set to 1 so later calls skip it.
		if (AppContext.getInstance().getPreAppUtils().getInt("guide_model_live_home", 0) == 0) {
			GuideDialogExFragment.show(getSupportFragmentManager(), 12);
			AppContext.getInstance().getPreAppUtils().put("guide_model_live_home", 1);
		}
	}

	/**
	 * Only sets the layout; views are looked up in initView.
	 */
	@Override
	protected void onActivityCreate(Bundle savedInstance) {
		setContentView(R.layout.activity_live_room);
	}

	/**
	 * Every clickable control is routed to this activity's onClick; the switch and the list use
	 * their own listeners.
	 */
	@Override
	protected void initView() {
		mapView = (MapView) findViewById(R.id.map);
		txtTitle = (TextView) findViewById(R.id.txt_title_name);
		txtLat = (TextView) findViewById(R.id.txt_map_lat);
		txtLng = (TextView) findViewById(R.id.txt_map_lng);
		imgChat = (ImageView) findViewById(R.id.img_live_chat_new);
		imgFriend = (ImageView) findViewById(R.id.img_live_friend);
		lvFriend = (ListView) findViewById(R.id.lv_live_friend);
		relBottom = (RelativeLayout) findViewById(R.id.rel_sb_live);
		imgShare = (ImageView) findViewById(R.id.img_action);
		imgBack = (ImageView) findViewById(R.id.btn_title_back);
		imgBack.setOnClickListener(this);
		imgShare.setOnClickListener(this);
		cbxUserSwitch = (CheckBox) findViewById(R.id.cbx_user_switch);
		cbxUserSwitch.setOnCheckedChangeListener(mOnCheckedChangeListener);
		findViewById(R.id.img_map_type).setOnClickListener(this);
		findViewById(R.id.img_live_setting).setOnClickListener(this);
		findViewById(R.id.img_live_chat).setOnClickListener(this);
		findViewById(R.id.img_live_gps_stop).setOnClickListener(this);
		imgFriend.setOnClickListener(this);
		lvFriend.setOnItemClickListener(this);
		layoutUpdatePosition = findViewById(R.id.layout_update_position);
		layoutUpdatePosition.setOnClickListener(this);
	}

	/**
	 * Order matters: initMap must run before aMap gets its info window adapter, and clubId must be
	 * read from the intent before requestLiveData and the unread count use it. Without the extra,
	 * clubId stays 0.
	 */
	@Override
	protected void initData(Bundle savedInstance) {
		super.initData(savedInstance);
		initMap();
		aMap.setInfoWindowAdapter(new LiveMarkerInfoAdapter());
		liveEntity = (ShareLiveIntentEntity) getIntent().getSerializableExtra("live_entity");
		if (!ObjectUtil.isNullOrEmpty(liveEntity)) {
			clubId = liveEntity.getClubId();
			clubName = liveEntity.getClubName();

		}
		if (!ObjectUtil.isNullOrEmpty(clubName)) {
			txtTitle.setText(clubName);
		}
		if (type == 1) {
			imgShare.setVisibility(View.GONE);
			layoutUpdatePosition.setVisibility(View.GONE);
		}
		requestLiveData();
		// A nonzero unread count for this club shows the new-chat indicator, which gotoChat hides
		// again.
		int num = ChatDBHelper.getChatMessageDao().countUnReadMsg(clubId);
		if (num > 0) {
			imgChat.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * unregisterReceiver throws when the receiver is not registered, and this runs both from
	 * stopGpsLive and from onDestroy, so the failure is caught.
	 */
	public void unRegistVoice() {
		SocketService.setLiving(false);
		try {
			unregisterReceiver(voiceReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	LockUILoadDialog lockDialog;
	boolean isGpsHzLiving;

	/**
	 * Leaves GPS live mode and reports the stop at the last known location; clubId 0 picks the
	 * running-stop message, any other club the share-stop message. Coordinates are sent as currLoc
	 * holds them, without the WGS-84 conversion uploadMyPostion applies.
	 */
	public void stopGpsLive() {
		unRegistVoice();
		isGpsHzLiving = false;
		if (currLoc != null) {
			RunLocation rl = new RunLocation();
			rl.setLatitude(currLoc.getLatitude());
			rl.setLongitude(currLoc.getLongitude());
			if (clubId == 0) {
				LocationClient.sendQmxRunningStop(rl,"0");
			} else {
				LocationClient.sendRunShareStop(rl,"0");
			}
		}
	}

	/**
	 * Marks the response received, closes the waiting dialog and hands the live entity to
	 * RunActivity.
	 */
	@Override
	protected void gotoRunLive() {
		isResponse = true;
		if (lockDialog != null) {
			lockDialog.dismiss();
		}
		Intent intent = new Intent();
		intent.setClass(this, RunActivity.class);
		intent.putExtra("intent_live_entity", liveEntity);
		startActivity(intent);
	}

	@Override
	protected void gotoRunLiveByGPShz() {
		registVoiceReciever();
		isGpsHzLiving = true;
		isResponse = true;
		if (lockDialog != null) {
			lockDialog.dismiss();
		}
		relBottom.setVisibility(View.VISIBLE);
		imgBack.setVisibility(View.GONE);
		imgShare.setVisibility(View.GONE);
	}

	/**
	 * Request code 0; onActivityResult handles what the settings screen returns.
	 */
	public void gotoSetting() {
		Intent intent = new Intent(mContext, LiveSettingsActivity.class);
		intent.putExtra("liveStudioId", clubId);
		startActivityForResult(intent, 0);
	}

	/**
	 * Nothing happens until the base class has a currLoc. The server receives the position
	 * converted by gcj_To_Gps84, while the local redraw uses currLoc unchanged. The speed field
	 * carries the update time in seconds, the field ReDrawMark treats as the timestamp, and status
	 * 0 makes ReDrawMark give role 1.
	 */
	public void uploadMyPostion() {
		if (currLoc != null) {
			RunLocation rl = new RunLocation();
			Gps gps = GpsUtil.gcj_To_Gps84(currLoc.getLatitude(), currLoc.getLongitude());
			rl.setLatitude(gps.getWgLat());
			rl.setLongitude(gps.getWgLon());
			LocationClient.sendLiveRoomLoc(rl);
			List<MemberLocation> data = new ArrayList<MemberLocation>();
			MemberLocation ml = new MemberLocation();
			ml.setLat(currLoc.getLatitude());
			ml.setUserId(UserUtil.getUserId());
			ml.setLng(currLoc.getLongitude());
			ml.setSpeed((int) (System.currentTimeMillis() / 1000));
			ml.setStatus((byte) 0);
			data.add(ml);
			// ReDrawMark loads the avatar synchronously, so it runs on its own thread and posts
			// map changes back.
			new Thread(new ReDrawMark(data)).start();
		}
	}

	public void shareLive2Friends() {

	}

	@Override
	protected void recieverMsg(long id) {
		if (clubId == id) {
			imgChat.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void updateMemberLocation(MemberLocation data) {

	}

	/**
	 * Server coordinates go through GpsTransform.transformGps before being stored. A member with
	 * either coordinate exactly 0 is left out of mMemberMap and clubMembSet, so it gets no marker
	 * and no list row. Markers and the member list are built even when the response is empty or
	 * its status is nonzero.
	 */
	public void requestLiveData() {
		ChatMsgEntity.reLoginChatRoom();
		new HttpLiveApi(mContext).getLiveStudioInfo(clubId, type, new HttpResponeListener<LiveMemberResp>() {

			@Override
			public void responeData(LiveMemberResp t) {
				if (!ObjectUtil.isNullOrEmpty(t) && t.getStatus() == 0) {
					for (ClubMember cm : t.getMemberList()) {
						if ((cm.getLatitude() != 0) && (cm.getLongitude() != 0)) {
							LatLng loc = new LatLng(cm.getLatitude(), cm.getLongitude());
							LatLng locW = GpsTransform.transformGps(loc);
							cm.setLatitude(locW.latitude);
							cm.setLongitude(locW.longitude);
							clubMembSet.add(cm.getUserId());
							mMemberMap.put(cm.getUserId(), cm);
						}
					}
				}
				new Thread(new DrawMarker()).start();
				initMemberUI();
			}
		});
	}

	LiveMemberAdapter mAdapter;

	/**
	 * Creates a new adapter on every response and fills it immediately from mMemberMap.
	 */
	private void initMemberUI() {
		mAdapter = new LiveMemberAdapter(this);
		lvFriend.setAdapter(mAdapter);
		mAdapter.init(clubId, type, clubName);
		updateMemberUI();
	}

	/**
	 * The current user is always given role 1 here, so the own row and marker show the
	 * elapsed-time tip, not the sharing text; members with update time 0 are left out, and the
	 * rest are ordered by ClubMember's own ordering.
	 */
	private void updateMemberUI() {
		listData.clear();
		for (Iterator<Entry<Long, ClubMember>> it = mMemberMap.entrySet().iterator(); it.hasNext();) {
			ClubMember cm = it.next().getValue();
			if (cm.getUserId() == UserUtil.getUserId()) {
				cm.setRole(1);
			}
			if (cm.getUpdateTime() > 0) {
				listData.add(cm);
			}
		}
		Collections.sort(listData);
		mAdapter.setData(listData);
	}


	/**
	 * lastTime is in seconds. Example: 7,200 s ago exceeds 3,600 and gives 2 hours; 90,000 s
	 * exceeds 86,400 and gives 1 day; above 604,800 s (7 days) a fixed text is used; 59 s gives 0
	 * minutes.
	 */
	private String getMarkerTip(long lastTime) {
		long time = System.currentTimeMillis() / 1000 - lastTime;
		String tip;
		if (time > 7 * 24 * 60 * 60) {
			tip = "N年没有更新啦";
		} else {
			if (time > 24 * 60 * 60) {
				tip = "更新于" + time / (24 * 60 * 60) + "天前";
			} else if (time > 60 * 60) {
				tip = "更新于" + time / (60 * 60) + "小时前";
			} else {
				tip = "更新于" + time / 60 + "分钟前";
			}
		}
		return tip;
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		// the marker period carries the member's user id
		long id = marker.getPeriod();
		ClubMember cm = mMemberMap.get(id);
		Intent intent = new Intent();
		// Role 0 opens the live person screen with club and avatar details; any other role opens
		// the user's profile.
		if (cm.getRole() == 0) {
			intent.setClass(mContext, LivePersonActivity.class);
			intent.putExtra("resId", cm.getUserId());
			intent.putExtra("resName", cm.getNickName());
			intent.putExtra("clubid", clubId);
			intent.putExtra("headversion", cm.getAvatarVersion());
			intent.putExtra("clubName", clubName);
			startActivity(intent);

		} else {
			intent.setClass(mContext, GzoneActivity.class);
			intent.putExtra("user_id", cm.getUserId());
			startActivity(intent);
		}
		// Returning false lets the map run its default marker click handling.
		return false;
	}

	/**
	 * Keeps the window of a marker lying exactly at the clicked point and hides every other one.
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		for (Marker marker : mMemberMarker.values()) {
			if (!marker.getPosition().equals(latLng)) {
				marker.hideInfoWindow();
			}
		}
	}

	@Override
	protected void locationChanged(AMapLocation location) {
		txtLat.setText(LatlngUtil.convertToSexagesimal(location.getLatitude()) + "E");
		txtLng.setText(LatlngUtil.convertToSexagesimal(location.getLongitude()) + "N");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		long uId = ((ClubMember) parent.getItemAtPosition(position)).getUserId();
		if (mMemberMarker.containsKey(uId)) {
			mMemberMarker.get(uId).showInfoWindow();
			aMap.moveCamera(CameraUpdateFactory.changeLatLng(mMemberMarker.get(uId).getPosition()));
		}
	}

	@Override
	public void onInfoWindowClick(Marker marker) {
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_title_back) {
			finish();
		} else if (id == R.id.img_action) {
			shareLive2Friends();
		} else if (id == R.id.img_map_type) {
			changeMapType();
		} else if (id == R.id.img_live_setting) {
			gotoSetting();
		} else if (id == R.id.img_live_chat) {
			gotoChat();
		} else if (id == R.id.layout_update_position) {
			uploadMyPostion();
		} else if (id == R.id.img_live_friend) {
			if (isShowF) {
				hideFriend();
			} else {
				showFriend();
			}
		} else if (id == R.id.img_live_gps_stop) {
			imgBack.setVisibility(View.VISIBLE);
			if (clubId != 0) {
				imgShare.setVisibility(View.VISIBLE);
			}
			relBottom.setVisibility(View.GONE);
			stopGpsLive();
		}
	}
	int friendWith;

	/**
	 * isShowF is set before the animation starts because mAListener reads it at the end to know
	 * which way to shift the icon.
	 */
	public void showFriend() {
		isShowF = true;
		moveLeft2Right();
	}

	public void hideFriend() {
		isShowF = false;
		backRight2Left();
	}

	public void gotoChat() {
		imgChat.setVisibility(View.GONE);
		Bundle b = new Bundle();
		b.putLong("resId", clubId);
		b.putString("name", clubName);
		b.putInt("type", 2);
		startActivity(this, ChatLiveActivity.class, b);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registReciever();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// locaReceiver is unregistered on every pause after registReciever ran in onResume.
		unregisterReceiver(locaReceiver);
	}

	/**
	 * The translate animations only move the icon visually, so at the end the real leftMargin is
	 * shifted by friendWith and the animation cleared; without that the icon would jump back or be
	 * clicked at its old place. Clicks are blocked while moving, and setting the listener again
	 * makes the icon clickable.
	 */
	private Animation.AnimationListener mAListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
			imgFriend.setClickable(false);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			imgFriend.setOnClickListener(LiveRoomActivity.this);
			imgFriend.clearAnimation();

			if (isShowF) {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgFriend.getLayoutParams();
				params.leftMargin += friendWith;
				imgFriend.setLayoutParams(params);
				rotate(-180, 0);
			} else {
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgFriend.getLayoutParams();
				params.leftMargin -= friendWith;
				imgFriend.setLayoutParams(params);
				rotate(180, 0);
			}
		}
	};

	public void moveLeft2Right() {
		// Distance is 170 dp less half the icon width, e.g. at 2 px per dp with a 48 px icon: 340
		// - 24 = 316 px. backRight2Left reuses this value, so a show must come before a hide.
		friendWith = (ScreenUtil.dp2px(this, 170) - imgFriend.getWidth() / 2);
		TranslateAnimation animation = new TranslateAnimation(0, friendWith, 0, 0);
		animation.setFillAfter(true);
		animation.setFillEnabled(true);
		animation.setDuration(477);
		animation.setStartOffset(123);
		imgFriend.startAnimation(animation);
		animation.setAnimationListener(mAListener);
		AnimationController.getInstance().slideInFromLeft(lvFriend, 600, 0);
	}

	public void backRight2Left() {
		TranslateAnimation animation = new TranslateAnimation(0, -friendWith, 0, 0);
		animation.setFillAfter(true);
		animation.setFillEnabled(true);
		animation.setDuration(497);
		imgFriend.startAnimation(animation);
		animation.setAnimationListener(mAListener);
		AnimationController.getInstance().slideOutToLeft(lvFriend, 600, 0);
	}

	/**
	 * Rotates from fromDegree to the negative of toDegree around the icon centre: rotate(-180, 0)
	 * turns 0 to 180 when the list opens, rotate(180, 0) turns 0 to -180 when it closes.
	 */
	public void rotate(float toDegree, float fromDegree) {
		float centerX = imgFriend.getWidth() / 2.0f;
		float centerY = imgFriend.getHeight() / 2.0f;
		RotateAnimation rotateAnimation = new RotateAnimation(fromDegree, -toDegree, centerX, centerY);
		rotateAnimation.setDuration(400);
		rotateAnimation.setFillAfter(true);
		rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// At the end the icon is swapped for the open or closed image and the rotation
				// cleared, so the new image stands upright instead of being held turned.
				if (isShowF) {
					imgFriend.setImageResource(R.drawable.icon_live_friend_menu_back);
				} else {
					imgFriend.setImageResource(R.drawable.icon_live_friend_menu);
				}
				imgFriend.clearAnimation();
			}
		});
		imgFriend.startAnimation(rotateAnimation);
	}

	/**
	 * Slides the icon from list width less half the icon back to 0; its end runs mAListener, which
	 * shifts the margin by friendWith according to isShowF.
	 */
	public void moveBack(View view) {
		int with = lvFriend.getWidth() - imgFriend.getWidth() / 2;
		TranslateAnimation animation = new TranslateAnimation(with, 0, 0, 0);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(600);
		animation.setFillAfter(true);
		animation.setFillEnabled(true);
		imgFriend.startAnimation(animation);
		animation.setAnimationListener(mAListener);
	}

	public Bundle putData() {
		return new Bundle();
	}

	private boolean isShowF;

	/**
	 * Each id is followed by a comma, so ids 5 and 9 give "5,9,".
	 */
	private String getFriendIds() {
		StringBuilder sb = new StringBuilder();
		for (Long item : clubMembSet) {
			sb.append(item + ",");
		}
		return sb.toString();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A settings change is passed on to the calling screen and, when data is present, the new
		// name from "newName" replaces the title.
		if (resultCode == LIVE_CHANGE_RESULT_SETTINGS) {
			setResult(LiveListActivity.LIVE_STUDIO_FROM_ROOM);
			if (data != null) {
				txtTitle.setText(data.getStringExtra("newName"));
			}
		}
	}

	/**
	 * Applies pushed locations to known members; ids not in mMemberMap are skipped. isUpdateList
	 * is set for any known member, even an unchanged one, so the list is rebuilt at the end.
	 */
	class ReDrawMark implements Runnable {

		List<MemberLocation> data;

		public ReDrawMark(List<MemberLocation> data) {
			this.data = data;
		}

		@Override
		public void run() {
			boolean isUpdateList = false;
			try {
				for (MemberLocation ml : data) {
					if (mMemberMap.containsKey(ml.getUserId())) {
						isUpdateList = true;
						final ClubMember cm = mMemberMap.get(ml.getUserId());
						// Same timestamp and same coordinates means nothing moved, so the avatar
						// reload and marker rebuild are skipped.
						if ((cm.getUpdateTime() == ml.getSpeed()) && (cm.getLatitude() == ml.getLat())
								&& (cm.getLongitude() == ml.getLng())) {
							continue;
						}
						cm.setUpdateTime(ml.getSpeed());
						cm.setLatitude(ml.getLat());
						cm.setLongitude(ml.getLng());
						// Status 1 or 4 gives role 0, shown as position sharing in the info
						// window; any other status gives role 1.
						if (ml.getStatus() == 1 || ml.getStatus() == 4) {
							cm.setRole(0);
						} else {
							cm.setRole(1);
						}
						mMemberMap.put(cm.getUserId(), cm);
						if (cm.getUpdateTime() > 0) {
							Bitmap loadedImage = ImageLoader.getInstance().loadImageSync(
									ImageUrlUtil.getUserHeadThumbnailUrl(cm.getUserId(), cm.getAvatarVersion()),
									new ImageSize(72, 72));
							if (loadedImage != null) {
								cm.setHead(ImageBitmapUtil.getInstance().toRoundBitmap(loadedImage));
							}
						}
						// The old marker is removed before a new one is drawn from the updated
						// member, and none is drawn if the update time is not above 0.
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								if (mMemberMarker.containsKey(cm.getUserId())) {
									mMemberMarker.get(cm.getUserId()).remove();
									mMemberMarker.remove(cm.getUserId());
								}
								if (cm.getUpdateTime() > 0) {
									Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.1f, 1.0f)
											.icon(BitmapDescriptorFactory.fromView(new LiveMarkerView(mContext, cm)))
											.position(new LatLng(cm.getLatitude(), cm.getLongitude())).period((int) cm.getUserId()));
									mMemberMarker.put(cm.getUserId(), marker);
								}
							}
						});
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Posted after the marker posts, so the list rebuild runs after them even if an
			// exception stopped the loop.
			if (isUpdateList) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						updateMemberUI();
					}
				});
			}
		}
	}

	private LatLngBounds.Builder mBounds;

	/**
	 * Builds every marker in one pass on a worker thread, collecting the positions of members with
	 * update time above 0 into a bounds builder.
	 */
	class DrawMarker implements Runnable {

		public DrawMarker() {
		}

		@Override
		public void run() {
			final LatLngBounds.Builder bounds = new LatLngBounds.Builder();
			for (Iterator<Entry<Long, ClubMember>> it = mMemberMap.entrySet().iterator(); it.hasNext();) {
				final ClubMember cm = it.next().getValue();
				if (cm.getUpdateTime() > 0) {
					if (cm.getUpdateTime() > 0) {
						Bitmap loadedImage = ImageLoader.getInstance().loadImageSync(
								ImageUrlUtil.getUserHeadThumbnailUrl(cm.getUserId(), cm.getAvatarVersion()),
								new ImageSize(72, 72));
						if (loadedImage != null) {
							cm.setHead(ImageBitmapUtil.getInstance().toRoundBitmap(loadedImage));
						}
						LatLng latLng = new LatLng(cm.getLatitude(), cm.getLongitude());
						mHandler.post(new Runnable() {

							@Override
							public void run() {
								Marker marker = aMap.addMarker(new MarkerOptions().anchor(0.1f, 1.0f)
										.icon(BitmapDescriptorFactory.fromView(new LiveMarkerView(mContext, cm)))
										.position(new LatLng(cm.getLatitude(), cm.getLongitude()))
										.period((int) cm.getUserId()));
								// A marker already stored for the same user is replaced and
								// removed from the map, so a second pass leaves one marker per
								// member.
								Marker old = mMemberMarker.put(cm.getUserId(), marker);
								if (old != null) {
									old.remove();
								}
							}
						});
						bounds.include(latLng);
					}
				}
			}
			// Posted last, so mBounds becomes visible only after every marker post queued above
			// has run.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mBounds = bounds;
				}
			});
		}
	}

	class LiveMarkerInfoAdapter implements AMap.InfoWindowAdapter {

		private ImageView head;
		private ImageView headBg;
		private TextView tip1;
		private TextView tip;

		public LiveMarkerInfoAdapter() {
		}

		/**
		 * A new view is inflated for each call. Role 0 shows the sharing text, other roles the
		 * elapsed-time tip in both tip views; more than 604,800 s (7 days) since the last update
		 * also switches the avatar and tip backgrounds to the grey images, the same limit
		 * getMarkerTip uses.
		 */
		@Override
		public View getInfoWindow(Marker marker) {
			View infoWindow = LayoutInflater.from(mContext).inflate(R.layout.view_marker_info_live, null);
			head = (ImageView) infoWindow.findViewById(R.id.img_head);
			headBg = (ImageView) infoWindow.findViewById(R.id.img_head_bg);
			tip1 = (TextView) infoWindow.findViewById(R.id.txt_live_tip_1);
			tip = (TextView) infoWindow.findViewById(R.id.txt_live_tip);

			long userId = marker.getPeriod();
			ClubMember cm = mMemberMap.get(userId);
			String snipp = "";
			if (cm.getRole() == 0) {
				snipp = "位置共享中...";
			} else {
				snipp = getMarkerTip(cm.getUpdateTime());
			}

			tip.setText(snipp);
			tip1.setText(snipp);
			ImageLoaderUtil.displayHeadDefault(ImageUrlUtil.getUserHeadThumbnailUrl(userId, cm.getAvatarVersion()), "", head);
			if (System.currentTimeMillis() / 1000 - cm.getUpdateTime() > 7 * 24 * 60 * 60) {
				headBg.setImageResource(R.drawable.icon_img_grey);
				tip.setBackgroundResource(R.drawable.icon_img_text);
			}

			return infoWindow;
		}

		@Override
		public View getInfoContents(Marker marker) {
			return null;
		}
	}

	/**
	 * Marks the socket service as living and listens for living chat messages; unRegistVoice
	 * undoes both.
	 */
	protected void registVoiceReciever() {
		SocketService.setLiving(true);
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_living_chat_receive_msg");
		registerReceiver(voiceReceiver, filter);
	}

	protected BroadcastReceiver voiceReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, android.content.Intent intent) {

			if ("action_living_chat_receive_msg".equals(intent.getAction())) {
				ChatMessage msg = (ChatMessage) intent.getSerializableExtra("chat_data");
				// Only messages with group type 0, type 2 and an option string reach playback. The
				// option must split into exactly 4 comma-separated parts with the second equal to
				// the current user id, e.g. "12,<own id>,a,b"; the first part then picks which
				// VoiceUtil cue plays, and any other value plays nothing.
				if ((msg != null) && (0 == msg.getGroupType()) && (2 == msg.getType()) && (!ObjectUtil.isNullOrEmpty(msg.getOption()))) {
					String[] option = msg.getOption().split(",");
					if ((option.length == 4) && String.valueOf(UserUtil.getUserId()).equals(option[1])) {
						if ("12".equals(option[0])) {
							VoiceUtil.playLocVoice(context, msg, mHandler);
						} else if ("14".equals(option[0])) {
							VoiceUtil.playLocJiayou(context);
						} else if ("11".equals(option[0])) {
							VoiceUtil.playLocDog(context);
						}
					}
				}
			}
		}
	};

	private boolean isResponse = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegistVoice();
	}

	@Override
	public void onBackPressed() {
		if (!isGpsHzLiving) {
			finish();
		}
	}
}
