package com.neusoft.core.ui.fragment.run.runinfo.listener;

import com.neusoft.core.db.dao.RouteInfo;

/**
 * Callback a run detail screen uses to push step stats and get or draw the run route.
 */
public interface OnRunInfoListener {
	/**
	 * 更新步态详情信息
	 * @param step
	 * @param mileage
	 * @param time
	 */
	public void updateStepDetail(int step,double mileage,int time);
	/**
	 * 跑步路线
	 * @return
	 */
	public RouteInfo getRouteInfo();
	/**
	 * 显示路线地图
	 * @param lineData
	 */
	public void loadMapLine(byte[] lineData);
}
