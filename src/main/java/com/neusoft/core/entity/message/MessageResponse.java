/*
 * Notice response adding an int hasNew flag and a list of NoticeEntity items to CommonResp's
 * fields.
 */
package com.neusoft.core.entity.message;

import com.neusoft.core.entity.CommonResp;

import java.util.List;

public class MessageResponse extends CommonResp {
	private int hasNew;
	private List<NoticeEntity> noticeList;

	public int getHasNew() {
		return hasNew;
	}

	public List<NoticeEntity> getNoticeList() {
		return noticeList;
	}
}
