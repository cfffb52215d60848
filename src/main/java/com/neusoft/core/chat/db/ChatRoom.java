/*
 * Record for one chat room: its type, receiver, the id and name tied to that type, avatar version,
 * member count, push flag, time, owner user and unread count. Values are stored as primitives but
 * read and written through boxed getters and setters. The full constructor converts its boxed
 * arguments to primitives.
 */
package com.neusoft.core.chat.db;

/**
 * 记录聊天室相关信息
 */
public class ChatRoom {

	/**
	 * This is the only boxed field, so it can be null, as the no-argument constructor leaves it.
	 */
	private Long _id;
	private int type;
	private long receiverId; // 接收者ID
	private long xId;// 相应类型的id
	private String xName;
	private int avatarVersion;
	private int memberCount;// 聊天室人数
	private int isPush;
	private long time;
	private long userId;
	private int unReadMsg;// 未读消息数

	public ChatRoom() {
	}

	public ChatRoom(Long _id) {
		this._id = _id;
	}

	public ChatRoom(Long _id, Integer type, Long receiverId, Long xId,
			String xName, Integer avatarVersion, Integer memberCount,
			Integer isPush, Long time, Long userId, Integer unReadMsg) {
		this._id = _id;
		this.type = type;
		this.receiverId = receiverId;
		this.xId = xId;
		this.xName = xName;
		// avatarVersion, memberCount and isPush fall back to 0 when null. type, receiverId, xId,
		// time, userId and unReadMsg are unboxed directly, so passing null for any of them throws
		// a NullPointerException.
		this.avatarVersion = avatarVersion == null ? 0 : avatarVersion;
		this.memberCount = memberCount == null ? 0 : memberCount;
		this.isPush = isPush == null ? 0 : isPush;
		this.time = time;
		this.userId = userId;
		this.unReadMsg = unReadMsg;
	}

	public Long get_id() {
		return _id;
	}

	public void set_id(Long _id) {
		this._id = _id;
	}

	public Integer getType() {
		return type;
	}

	/**
	 * The boxed setters unbox their argument too, so a null value throws a NullPointerException.
	 */
	public void setType(Integer type) {
		this.type = type;
	}

	public Long getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(Long receiverId) {
		this.receiverId = receiverId;
	}

	public Long getXId() {
		return xId;
	}

	public void setXId(Long xId) {
		this.xId = xId;
	}

	public String getXName() {
		return xName;
	}

	public void setXName(String xName) {
		this.xName = xName;
	}

	public Integer getAvatarVersion() {
		return avatarVersion;
	}

	public void setAvatarVersion(Integer avatarVersion) {
		this.avatarVersion = avatarVersion;
	}

	public Integer getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(Integer memberCount) {
		this.memberCount = memberCount;
	}

	public Integer getIsPush() {
		return isPush;
	}

	public void setIsPush(Integer isPush) {
		this.isPush = isPush;
	}

	public Long getTime() {
		return time;
	}

	public void setTime(Long time) {
		this.time = time;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Integer getUnReadMsg() {
		return unReadMsg;
	}

	public void setUnReadMsg(Integer unReadMsg) {
		this.unReadMsg = unReadMsg;
	}
}
