/*
 * Holds one travel-note entry for a route as a plain bean of private fields with getter and setter
 * pairs: five float rating scores, the author's id, nickname and avatar version, the note text and
 * update time, and three nested lists for praises, comments and images. Each count sits beside its
 * list, so praisedCount, commentTotal and imgCount are carried as separate values, and no code
 * here derives them from the list sizes.
 */
package com.neusoft.core.entity.json.route;

import com.neusoft.core.entity.track.TrackComment;
import com.neusoft.core.entity.track.TrackImage;
import com.neusoft.core.entity.track.TrackPraised;

import java.util.List;

public class RouteTrackEntity {
	/**
	 * Identifier of this note; RouteTrackList groups entries of this type in its traceList.
	 */
	private long traceId;
	// 尊贵星级
	private float starLevel;
	// 愉快乐活
	private float lsLevel;
	// 登山等级
	private float djLevel;
	// 设施美味
	private float smLevel;
	// 安全指数
	private float aqLevel;
	// 用户ID
	private long userId;
	// 用户昵称
	private String nickName;
	// 用户头像版本
	private int imgVersion;
	// 游记更新时间
	private long time;
	// 游记内容
	private String content;
	// 赞总数
	private int praisedCount;
	// 赞的用户
	private List<TrackPraised> pList;
	// 是否已赞
	private int isPraise;
	// 评论总数
	private int commentTotal;
	// 评论列表
	private List<TrackComment> cList;
	// 应该在游记列表中根据条数显示，但接口又返回云盘中的总数
	private int imgCount;
	// 图片列表
	private List<TrackImage> mList;

	public long getTraceId() {
		return traceId;
	}

	public void setTraceId(long traceId) {
		this.traceId = traceId;
	}

	public float getStarLevel() {
		return starLevel;
	}

	public void setStarLevel(float starLevel) {
		this.starLevel = starLevel;
	}

	public float getLsLevel() {
		return lsLevel;
	}

	public void setLsLevel(float lsLevel) {
		this.lsLevel = lsLevel;
	}

	public float getDjLevel() {
		return djLevel;
	}

	public void setDjLevel(float djLevel) {
		this.djLevel = djLevel;
	}

	public float getSmLevel() {
		return smLevel;
	}

	public void setSmLevel(float smLevel) {
		this.smLevel = smLevel;
	}

	public float getAqLevel() {
		return aqLevel;
	}

	public void setAqLevel(float aqLevel) {
		this.aqLevel = aqLevel;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getImgVersion() {
		return imgVersion;
	}

	public void setImgVersion(int imgVersion) {
		this.imgVersion = imgVersion;
	}

	/**
	 * time is a raw long with no unit conversion here; getTime returns it exactly as set.
	 */
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getPraisedCount() {
		return praisedCount;
	}

	public void setPraisedCount(int praisedCount) {
		this.praisedCount = praisedCount;
	}

	/**
	 * The accessor names getpList, getcList and getmList keep the lower-case letter after get,
	 * matching the field names pList, cList and mList as written; each list getter returns the
	 * stored reference, which is null until its setter is called.
	 */
	public List<TrackPraised> getpList() {
		return pList;
	}

	public void setpList(List<TrackPraised> pList) {
		this.pList = pList;
	}

	/**
	 * isPraise is an int flag rather than a boolean, so it reads as Java's default 0 until set.
	 */
	public int getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(int isPraise) {
		this.isPraise = isPraise;
	}

	public int getCommentTotal() {
		return commentTotal;
	}

	public void setCommentTotal(int commentTotal) {
		this.commentTotal = commentTotal;
	}

	public List<TrackComment> getcList() {
		return cList;
	}

	public void setcList(List<TrackComment> cList) {
		this.cList = cList;
	}

	public int getImgCount() {
		return imgCount;
	}

	public void setImgCount(int imgCount) {
		this.imgCount = imgCount;
	}

	public List<TrackImage> getmList() {
		return mList;
	}

	public void setmList(List<TrackImage> mList) {
		this.mList = mList;
	}
}
