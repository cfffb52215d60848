/*
 * Plain bean for one comment on an activity, recording the commenter and the person replied to by
 * id and nickname, plus the content and creation time.
 */
package com.neusoft.core.entity.track;

/** 活动评论实体 */
public class TrackComment {
	/**
	 * Id of the activity this comment belongs to; the accessors keep the lowercase c prefix, as in
	 * getcTraceId, so callers must use that exact spelling.
	 */
	private long cTraceId;
	private String cToNickName;	// 被评论者昵称
	private long cToUserId;		// 被评论者ID
	private long cUserId;		// 评论者ID
	private String cNickName;	// 评论者昵称
	/**
	 * Avatar image version of the commenter, held as an int like imgVersion on TrackEntity.
	 */
	private int cImgVersion;
	private String cContent;
	private long cCreateTime;

	public long getcTraceId() {
		return cTraceId;
	}

	public void setcTraceId(long cTraceId) {
		this.cTraceId = cTraceId;
	}

	public String getcToNickName() {
		return cToNickName;
	}

	public void setcToNickName(String cToNickName) {
		this.cToNickName = cToNickName;
	}

	public long getcToUserId() {
		return cToUserId;
	}

	public void setcToUserId(long cToUserId) {
		this.cToUserId = cToUserId;
	}

	public long getcUserId() {
		return cUserId;
	}

	public void setcUserId(long cUserId) {
		this.cUserId = cUserId;
	}

	public String getcNickName() {
		return cNickName;
	}

	public void setcNickName(String cNickName) {
		this.cNickName = cNickName;
	}

	public int getcImgVersion() {
		return cImgVersion;
	}

	public void setcImgVersion(int cImgVersion) {
		this.cImgVersion = cImgVersion;
	}

	public String getcContent() {
		return cContent;
	}

	public void setcContent(String cContent) {
		this.cContent = cContent;
	}

	public long getcCreateTime() {
		return cCreateTime;
	}

	public void setcCreateTime(long cCreateTime) {
		this.cCreateTime = cCreateTime;
	}
}
