/*
 * Holds a run group's online events: a status and a list that reuses the club-detail
 * online-activity bean.
 */
package com.neusoft.core.entity.rungroup.detail;

import java.util.List;

/**
 * 跑团全部线上赛事
 */
public class AllOnlineEventEntity {
	private int status;
	/**
	 * Although it is a list, the field is named onLineEventListBean, and name-based JSON mapping
	 * such as Gson's looks for exactly that key.
	 */
	private List<OnLineEventListBean> onLineEventListBean;

	public int getStatus() {
		return status;
	}

	public List<OnLineEventListBean> getOnLineEventListBean() {
		return onLineEventListBean;
	}

	/**
	 * Same bean as in the club detail.
	 */
	public static class OnLineEventListBean extends RunGroupDetailWEntity.OnLineActivityBean {
	}
}
