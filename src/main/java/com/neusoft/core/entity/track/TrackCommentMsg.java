/*
 * Holds one comment or praise notice on a posted track: the track's id and type, the kind of
 * message, the sender, the text, a status, a time and its display form.
 */
package com.neusoft.core.entity.track;

import com.neusoft.core.utils.DateUtil;

/**
 * 动态的评论/点赞消息, cType 5 为评论, 10 为赞
 */
public class TrackCommentMsg {
	private long tTraceId;
	private int tType;
	private int cType;
	private long userId;
	private String nickName;
	private int resVersion;
	private String comment;
	private int status;
	private long time;
	private String timeShow;

	/**
	 * Takes no argument and derives timeShow from time, so it must run after time holds its value;
	 * until it is called, getTimeShow returns null.
	 */
	public void setTimeShow() {
		this.timeShow = DateUtil.formatShowTime(time);
	}

	public long gettTraceId() {
		return tTraceId;
	}

	public int gettType() {
		return tType;
	}

	public int getcType() {
		return cType;
	}

	public long getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public int getResVersion() {
		return resVersion;
	}

	public String getComment() {
		return comment;
	}

	public int getStatus() {
		return status;
	}

	public String getTimeShow() {
		return timeShow;
	}
}
