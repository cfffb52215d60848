/*
 * Shows another member's run record and lets the viewer share it. initData reads the share entity
 * from the intent, sets up the middle fragment, and requests both run info and route info. The
 * route info response fills length, mileage, version and start place, then starts a chain: route
 * content, then steps, then extended coordinates, then updateRunInfoUI. Each link runs only when
 * the previous response is non-null. Calories and altitude from updateUserInfo are kept for the
 * share paths, which either open the photo editor with the entity or show a share dialog.
 */
package com.neusoft.core.ui.activity.run;

import android.os.Bundle;

import com.amap.api.maps.model.LatLng;
import com.neusoft.R;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.MobclickAgentConst;
import com.neusoft.core.entity.run.ShareIntentEntity;
import com.neusoft.core.http.ex.HttpRunApi;
import com.neusoft.core.http.json.rank.RouteDetailResponse;
import com.neusoft.core.http.json.run.RouteInfoResponse;
import com.neusoft.core.http.response.HttpResponeListener;
import com.neusoft.core.ui.activity.share.SharePhotoActivity;
import com.neusoft.core.ui.dialog.share.ShareRunInfoDialog;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.ObjectUtil;
import com.neusoft.core.utils.ShareUtil;
import com.neusoft.core.utils.run.RunDataFormatUtil;
import com.neusoft.core.utils.user.UserUtil;
import com.umeng.analytics.MobclickAgent;

/***
 * 他人跑步页面：带有分享功能
 * 
 */
public class RunInfoShowActivity extends RunInfoActivity {

	/*** 海拔，用于分享的参数 ***/
	int altitude = 0;
	/*** 卡路里 ***/
	private int caloris;

	/**
	 * The share entity passed in the intent under "entity". When it is null or empty, both share
	 * actions do nothing except show a toast.
	 */
	ShareIntentEntity ste;
	private String city;

	/*** 初始化参数，包括跑步公共部分的参数和其他个性化的部分参数 ***/
	@Override
	protected void initData(Bundle savedInstance) {
		super.initData(savedInstance);
		ste = (ShareIntentEntity) getIntent().getSerializableExtra("entity");
		// The first argument, 1, is passed unchanged; its meaning lies in the fragment.
		fragMid.initIntentData(1, memberId, routeId);
		instantiateFrament(R.id.frag_mid, fragMid);
		requestRunInfo();
		requestRouteInfo();
	}

	/*** 关于他人跑步页面的处理,获得用户相关的数据，包括卡路里 ***/
	@Override
	protected void updateUserInfo(RouteDetailResponse t) {
		caloris = t.getCalorie();
		// Altitude is truncated to an int before it is stored for the share receipt.
		altitude = (int) t.getAltitude();
		vRunTop.initTopData(t, memberId);
		fragMid.requestHistory(t.getAllRank(), t.getIsInRouteLib());
		fragBottom.updateStepDetail(t.getStepCount(), t.getRecordMileage());
		// 将此部分的数据存入
		costTime = t.getRecordTimespan();
		// Route info is requested again whenever user info arrives, so the route fields and the
		// download chain are refreshed with it.
		requestRouteInfo();
	}

	protected void requestRouteInfo() {

		HttpRunApi.getInstance(this).getRouteInfo(routeId, false,
				new HttpResponeListener<RouteInfoResponse>() {
					@Override
					public void onFinish() {
						// Ends the pull-to-refresh indicator once the request finishes.
						ptr.refreshComplete();
					}

					@Override
					public void responeData(RouteInfoResponse t) {
						if (t != null) {

							length = t.getLength();
							recordL = t.getRecordMileage();
							version = t.getVersion();
							startTime = t.getStartTime();
                            // Kept so onShareImage can set it as the share entity's city.
                            city = t.getStartPlace();
							updateMapVisiable(t.getMapVisible());
							vRunTop.setTopLength(recordL);
							initCity(t.getSlat(), t.getSlng());

							if (version >= 2) {
                                // The top view is flagged when the ratio of route length to
                                // recorded mileage is below 0.8. Example: 3000 over 5000 falls
                                // below 0.8 and is flagged, while 6000 over 5000 is not.
                                if (((length / recordL)) < 0.8) {
                                    vRunTop.setError(true);
                                }
								// Only a valid value of 1 also marks the map with an error for
								// this version.
								if (t.getValid() == 1) {
									fragBottom.setVersion(t.getVersion(), false);
									runinfoMap.setError(true, t.getVersion());
								} else {
									fragBottom.setVersion(t.getVersion(), false);
								}
							} else {
								// Routes with a version below 2 are always treated as version 1.
								fragBottom.setVersion(1, false);
							}
							// The byte downloads start only after route info, so gps, step and
							// gpsEx are filled in that order before the UI update.
							requestBottomInfos();
						}

					}

					@Override
					public void onFailure(String error, String errorMessage) {
						super.onFailure(error, errorMessage);
						AppContext.showToast("服务器异常，请尝试刷新");
					}
				});

	}

	private void initCity(double slat, double slng) {

		new LatLng(slat, slng);
	}

	private void requestBottomInfos() {
		HttpRunApi.getInstance(this).getRouteContent(routeId,
				new HttpResponeListener<byte[]>() {
					@Override
					public void responeData(byte[] t) {
						if (t != null) {
							gps = t;
							requestStep();
						}
					}

				});
	}

	private void requestStep() {
		HttpRunApi.getInstance(this).getSteps(memberId, routeId,
				new HttpResponeListener<byte[]>() {

					@Override
					public void responeData(byte[] t) {
						if (t != null) {
							step = t;
							requestRunEx();
						}

					}
				});
	}

	private void requestRunEx() {

		HttpRunApi.getInstance(this).getRunExtendCoordinate(memberId, routeId,
				1, new HttpResponeListener<byte[]>() {
					@Override
					public void responeData(byte[] t) {
						if (t != null) {
							gpsEx = t;
							updateRunInfoUI();
						}
					}
				});

	}

	/*** 跑步页面中的分享图片，需要跳转到图片编辑页面 ***/
	@Override
	protected void onShareImage() {

		MobclickAgent.onEvent(this, MobclickAgentConst.Geji_RunningInfo_Share);
		Bundle bundle = null;
		Class<?> toClass = null;

		bundle = new Bundle();
		if (ObjectUtil.isNullOrEmpty(ste)) {
			showToast("分享失败...");
		} else {
            // The entity's own city is replaced only when the start place is non-empty.
            if(!ObjectUtil.isNullOrEmpty(city)){
                ste.setCity(city);
            }
			// The type is set to 1 before the entity is forwarded to the photo editor.
			ste.setType(1);
			bundle.putSerializable("entity", ste);
			toClass = SharePhotoActivity.class;
			startActivity(this, toClass, bundle);
			// 分享回执生成
			try {
                // Kept in a try block so that a failure while saving the receipt does not break
                // the share after the editor has already started.
                ShareUtil.saveShareHB(altitude, fragBottom.getUpTotal());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*** 跑步页面中的分享，需要跳转到分享弹出框 ***/
	@Override
	protected void onShareWeb() {
		if (!ObjectUtil.isNullOrEmpty(ste)) {
			String title = UserUtil.getUserNickName() + "跑了"
					+ RunDataFormatUtil.getLengthFormate(ste.getLength())
					+ "公里,给加个油吧\n" + slogan.replace("\n", ",");
			// Duration and pace come from the entity's time span and length, while calories come
			// from the last updateUserInfo.
			String content = "时间：" + DateUtil.formatDateBySplitPoint(ste.getStartTime())
					+ "\n时长：" + RunDataFormatUtil.getTimeFormater(ste.getTimeSpan(),false)
					+ "\n平均配速：" + RunDataFormatUtil.getPace(ste.getTimeSpan(),ste.getLength())
					+ "\n卡路里：" + caloris + "千卡";

			ShareRunInfoDialog dialog = new ShareRunInfoDialog(this, title,
					content, slogan, routeId, 0);
			dialog.show(getSupportFragmentManager(), dialog);
		}
	}
}
