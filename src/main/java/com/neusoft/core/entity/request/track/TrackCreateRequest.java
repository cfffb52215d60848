/*
 * Request for publishing a track post, holding userId, routeId and traceId, traceType and
 * operateType codes, a tag, a time, lat and lng, a siteName, content text and topic ids; only
 * content can be read back.
 */
package com.neusoft.core.entity.request.track;

/**
 * 发布动态
 */
public class TrackCreateRequest {
	private long userId;
	private long routeId;
	private long traceId;
	private int traceType;
	private int operateType;
	private int tag;
	private long time;
	private double lat;
	private double lng;
	private String siteName;
	private String content;
	/**
	 * setTraceTopicIds stores the passed array reference, not a copy, so later changes to that
	 * array show in this request.
	 */
	private int[] traceTopicIds;

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public void setRouteId(long routeId) {
		this.routeId = routeId;
	}

	public void setTraceId(long traceId) {
		this.traceId = traceId;
	}

	public void setTraceType(int traceType) {
		this.traceType = traceType;
	}

	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * lat and lng are accepted without any range check.
	 */
	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTraceTopicIds(int[] traceTopicIds) {
		this.traceTopicIds = traceTopicIds;
	}
}
