/*
 * Shows a finished run loaded from the local route table and lets the user share it. initData
 * passes the marker list and ids to the middle fragment, then requestLoca reads the stored
 * RouteInfo row, decodes its JSON columns with Gson, and fills the inherited fields and the top
 * and bottom views. initLocaTop builds rdt, which the share methods read afterwards. Returning
 * from a share screen opens RunActivity and closes this screen; back triggers the fragment upload
 * and returns to HomeActivity.
 */
package com.neusoft.core.ui.activity.run;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.neusoft.MicroRun.app.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.db.dao.RouteInfo;
import com.neusoft.core.entity.WeatherEntity;
import com.neusoft.core.entity.live.ShareLiveIntentEntity;
import com.neusoft.core.entity.run.ShareIntentEntity;
import com.neusoft.core.http.json.rank.RouteDetailResponse;
import com.neusoft.core.http.request.run.RouteExtends;
import com.neusoft.core.http.request.run.RouteInfoRequest;
import com.neusoft.core.http.request.run.RunInfoRequest;
import com.neusoft.core.ui.activity.home.HomeActivity;
import com.neusoft.core.ui.activity.share.LiveShareActivity;
import com.neusoft.core.ui.activity.share.SharePhotoActivity;
import com.neusoft.core.ui.dialog.share.ShareRunInfoDialog;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.ShareUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.core.utils.run.RunUIUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.util.LogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 跑步后信息保存界面
 */
public class RunInfoSaveActivity extends RunInfoActivity{

	public static final String INTENT_KEY_MAKERLIST="marker_list";

	/**
	 * Built in initLocaTop and null until requestLoca has run. onShareImage and onShareWeb
	 * dereference it.
	 */
	RouteDetailResponse rdt;

	/**
	 * In onShareWeb the title gets the slogan with line breaks turned into commas, while the
	 * dialog receives it unchanged.
	 */
	private String slogan="";
	
	@Override
	protected void initData(Bundle savedInstance) {
		super.initData(savedInstance);
		
		// Raw List cast of the serialized extra, passed on unchecked.
		fragMid.initMarkerList((List)getIntent().getSerializableExtra(INTENT_KEY_MAKERLIST));
		fragMid.initIntentData(0,memberId,routeId);

		instantiateFrament(R.id.frag_mid, fragMid);
		requestLoca();
		requestRunInfo();

		updateMapVisiable(0);//默认本地没有下载地图
	}
	
	/**
	 * The server response is used only for rank history and the route-library flag; the top and
	 * bottom data come from the local row.
	 */
	@Override
	protected void updateUserInfo(RouteDetailResponse t) {
		fragMid.requestHistory(t.getAllRank(),t.getIsInRouteLib());	
	}

	
	@Override
	public void requestLoca() {
		//获取数据
		RouteInfo routeInfo = AppContext.getDaoSession().getRouteInfoDao().queryRouteByRouteId(routeId);

		RouteExtends rxtends = new Gson().fromJson(routeInfo.getRouteExtends(), RouteExtends.class);
		RouteInfoRequest routeCom = new Gson().fromJson(routeInfo.getRouteInfo(), RouteInfoRequest.class);

		gps = routeInfo.getRouteLatlng();
		step = routeInfo.getStepByte();
		gpsEx = routeInfo.getContentEx();

		startTime = routeCom.getStartTime();
		length = routeCom.getLength();
		recordL = rxtends.getRecordMileage();
		version = rxtends.getVersion();

		// The run info column is stored as bytes and turned into a String with the platform
		// default charset before parsing.
		RunInfoRequest runRequest = new Gson().fromJson(new String(routeInfo.getRuninfo()), RunInfoRequest.class);

		// Displayed time and distance come from the extends record (recordTimespan,
		// recordMileage), not from routeCom's length.
		costTime = rxtends.getRecordTimespan();
		LogUtil.e("1--->"+costTime);
		LogUtil.e("1--->"+length);
		//初始化顶部
		initLocaTop(routeCom, runRequest, recordL, costTime);

		// A valid flag of "1" marks the run as erroneous on both the bottom fragment and the map.
		if("1".equals(routeCom.getValid())){
			fragBottom.setVersion(3,true);
			runinfoMap.setError(true,3);
		}else{
			fragBottom.setVersion(3,false);
		}

		// The screenshot is taken only after the route data has been loaded.
		runinfoMap.onScreenShot();
		updateRunInfoUI();

	}

	public void initLocaTop(RouteInfoRequest routeCom,RunInfoRequest runInfo,double recordM,int recordTime){
		rdt = new RouteDetailResponse();
		rdt.setStartTime(routeCom.getStartTime());
		rdt.setStopTime(routeCom.getStopTime());
		rdt.setStepCount(runInfo.getStepCount());
		rdt.setNickName(UserUtil.getUserNickName());
		rdt.setLength(recordM);
		rdt.setTimes(recordTime);
		rdt.setAltitude(routeCom.getAltitude());
		rdt.setCalorie(routeCom.getCalorie());
		rdt.setUserSchool(UserUtil.getUserSchool());
		rdt.setRace(UserUtil.getUserRace());
		// Gson returns null for a null weather string, which is why the share code checks
		// getWeather for null.
		rdt.setWeather(new Gson().fromJson(routeCom.getWeather(), WeatherEntity.class));

		vRunTop.initTopData(rdt,runInfo.getUserId());
		vRunTop.setTopLength(recordM, recordTime);

		if("1".equals(routeCom.getValid())){
			vRunTop.setError(true);
		}

		fragBottom.updateStepDetail(rdt.getStepCount(),recordM,recordTime);
	}

	@Override
	protected void onShareImage() {
		MobclickAgent.onEvent(this, MobclickAgentConst.Geji_RunningInfo_Share);
		
		ShareLiveIntentEntity liveE=(ShareLiveIntentEntity) getIntent().getSerializableExtra("run_live");

		Bundle bundle = new Bundle();
		// The city comes from the weather parsed from the route; it is left empty when no weather is stored.
		ShareIntentEntity shareE = RunUIUtil.initEntity(0, rdt.getNickName(), rdt.getLength(), rdt.getTimes(),rdt.getStartTime(),String.valueOf(routeId),rdt.getWeather() == null ? "" : rdt.getWeather().getCity());
		shareE.setType(0);//首页类型
		shareE.setEndTime(rdt.getStopTime());
		bundle.putSerializable("entity", shareE);
		
		// When a live-run entity was passed, the live share screen opens with the club name. Both
		// screens use request code 100, which onActivityResult handles.
		if(!ObjectUtil.isNullOrEmpty(liveE)){

			bundle.putSerializable("club_name", liveE.getClubName());
			startActivityForResult(this, LiveShareActivity.class, 100, bundle);
			
		}else
		startActivityForResult(this, SharePhotoActivity.class, 100, bundle);
		
		try{
			// Altitude is truncated to int. A failure here is only printed, because the share
			// screen has already been started.
			ShareUtil.saveShareHB((int) rdt.getAltitude(), fragBottom.getUpTotal());
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	protected void onShareWeb() {
		String shareContent = "时间："+DateUtil.formatDateBySplitPoint(rdt.getStartTime())+
				"\n时长："+ RunDataFormatUtil.getTimeFormater((long) rdt.getTimes())+
				"\n平均配速："+ RunDataFormatUtil.getPace((long) rdt.getTimes(),rdt.getLength())+""+
				"\n卡路里："+ rdt.getCalorie()+"千卡";
		String shareTitle = rdt.getNickName()+"跑了"+ RunDataFormatUtil.getLengthFormate(rdt.getLength())+"公里,给加个油吧\n"+slogan.replace("\n", ",");
		ShareRunInfoDialog dialog = new ShareRunInfoDialog(this, shareTitle,
				shareContent, slogan, routeId, 0);
		dialog.show(getSupportFragmentManager(), dialog);
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Any return from request 100 leaves this screen, whatever the result code.
		if(arg0==100){//分享界面返回，跳转到跑步界面，finish 当前
			Intent intent = new Intent(mContext, RunActivity.class);
			mContext.startActivity(intent);
			finish();
		}
	}
	
	@Override
	protected void onTitleBackPressed() {
		// The upload is triggered before navigating. The two flags bring an existing HomeActivity
		// to the front and clear the activities above it.
		fragMid.onBackUpload(runinfoMap.isOutOfChina(),visiable,isChangeMapV);
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	 intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.setClass(mContext, HomeActivity.class); 
	 startActivity(intent);
     finish();
	}
}
