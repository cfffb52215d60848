package com.neusoft.core.http.json;

/**
 * 推送消息的自定义内容
 */
public class JpushResponse {
	private String type;
	private String content;
	private String url;
	private int customType;
	private int actId;
	private int actType;
	private long endTime;
	private String activityId;
	private int cmptId;
	private int topicId;
	private String pId;
	private String pName;
	private String xId;
	private String xName;
	private String avatarVersion;

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public int getCustomType() {
		return customType;
	}

	public int getActId() {
		return actId;
	}

	public int getActType() {
		return actType;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getActivityId() {
		return activityId;
	}

	public int getCmptId() {
		return cmptId;
	}

	public int getTopicId() {
		return topicId;
	}

	public String getpId() {
		return pId;
	}

	public String getpName() {
		return pName;
	}

	public String getxId() {
		return xId;
	}

	public String getxName() {
		return xName;
	}

	public String getAvatarVersion() {
		return avatarVersion;
	}
}
