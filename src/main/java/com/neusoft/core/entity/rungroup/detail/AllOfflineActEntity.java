/*
 * Holds all offline activities of a run group: a status and a list whose items reuse the
 * club-detail offline-activity bean unchanged.
 */
package com.neusoft.core.entity.rungroup.detail;

import java.util.List;

/**
 * 跑团全部线下活动
 */
public class AllOfflineActEntity {
	private int status;
	private List<OffLineActivityListBean> offLineActivityList;

	public int getStatus() {
		return status;
	}

	public List<OffLineActivityListBean> getOffLineActivityList() {
		return offLineActivityList;
	}

	/**
	 * Same bean as in the club detail.
	 */
	public static class OffLineActivityListBean extends RunGroupDetailWEntity.OffLineActivityListBean {
	}
}
