/*
 * Comment list response with an int status, reusing
 * GetTraceListByTopicEntity.TraceListBean.CListBean as its item type.
 */
package com.neusoft.core.entity.handpick;

import java.util.List;

public class CommentEntity {
	private int status;
	private List<GetTraceListByTopicEntity.TraceListBean.CListBean> cList;

	public int getStatus() {
		return status;
	}

	/**
	 * Getter named getcList to follow the field's lower-case first letter.
	 */
	public List<GetTraceListByTopicEntity.TraceListBean.CListBean> getcList() {
		return cList;
	}
}
