/*
 * Result of editing a club notice: a status and the notice's id, held as a long.
 */
package com.neusoft.core.entity.rungroup;

public class EditClubNoticeEntity {
	private int status;
	private long noticeId;

	public int getStatus() {
		return status;
	}

	public long getNoticeId() {
		return noticeId;
	}
}
