/*
 * Club or activity message holding messageId, xId, sponsorId, recipientId, teamId, a name,
 * avatarVersion, message text, type and status codes, and a display time string that initTime
 * derives from updateTime.
 */
package com.neusoft.core.entity.message;

import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.TimeUtil;

/**
 * 跑团/活动消息
 */
public class MessageEntity {
	private long messageId;
	private long xId;
	private long sponsorId;
	private long recipientId;
	private long teamId;
	private String name;
	private int avatarVersion;
	private String message;
	private int type;
	private int status;
	private long updateTime;
	/**
	 * Null until initTime runs; getTime returns whatever the most recent initTime call produced.
	 */
	private String time;

	/**
	 * Fills time from updateTime: today as hour and minute, this year as a date, else with the year.
	 */
	public void initTime() {
		// Today is tested first because a timestamp from today also passes isThisYear; with the
		// order reversed, today's messages would show a date instead of hour and minute.
		if (DateUtil.isToday(updateTime)) {
			time = TimeUtil.formatTime(updateTime, TimeUtil.TIME_TYPE_HOUR_MIN);
		} else if (DateUtil.isThisYear(updateTime)) {
			// Format codes 2 and 3 are passed to DateUtil.formatDate unchanged.
			time = DateUtil.formatDate(updateTime, 2);
		} else {
			time = DateUtil.formatDate(updateTime, 3);
		}
	}

	public long getMessageId() {
		return messageId;
	}

	public long getxId() {
		return xId;
	}

	public long getSponsorId() {
		return sponsorId;
	}

	public long getRecipientId() {
		return recipientId;
	}

	public long getTeamId() {
		return teamId;
	}

	public String getName() {
		return name;
	}

	public int getAvatarVersion() {
		return avatarVersion;
	}

	public String getMessage() {
		return message;
	}

	public int getType() {
		return type;
	}

	public int getStatus() {
		return status;
	}

	public String getTime() {
		return time;
	}
}
