/*
 * Bean for one like on an activity, naming who gave it by id, nickname and avatar version.
 */
package com.neusoft.core.entity.track;

/** 活动点赞实体 */
public class TrackPraised {
	private long pTraceId;
	private String pNickName;
	private int pImgVersion;
	private long pUserId;

	public long getpUserId() {
		return pUserId;
	}

	public void setpUserId(long pUserId) {
		this.pUserId = pUserId;
	}

	public int getpImgVersion() {
		return pImgVersion;
	}

	public void setpImgVersion(int pImgVersion) {
		this.pImgVersion = pImgVersion;
	}

	public long getpTraceId() {
		return pTraceId;
	}

	public void setpTraceId(long pTraceId) {
		this.pTraceId = pTraceId;
	}

	/**
	 * Spelled with a capital P, unlike the other getpX accessors, so bean-style readers name this
	 * property PNickName rather than pNickName.
	 */
	public String getPNickName() {
		return pNickName;
	}

	public void setPNickName(String nickName) {
		this.pNickName = nickName;
	}
}
