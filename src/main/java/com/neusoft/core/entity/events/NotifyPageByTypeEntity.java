/*
 * Notification page response in which result holds content, a list of ContentBean entries, each
 * one notification with sender name, avatar URL, read flag, create time and a display time string.
 */
package com.neusoft.core.entity.events;

import com.neusoft.core.utils.DateUtil;

import java.util.List;

public class NotifyPageByTypeEntity {
	private ResultBean result;

	public ResultBean getResult() {
		return result;
	}

	public static class ResultBean {
		private List<ContentBean> content;

		public List<ContentBean> getContent() {
			return content;
		}

		public static class ContentBean {
			private int cmptId;
			private String content;
			private long createTime;
			private String fromUserName;
			private String headImgUrl;
			private int isRead;
			/**
			 * Stays null until setTimeShow is called; it is not filled from createTime on its own.
			 */
			private String timeShow;

			/**
			 * Formats whatever timestamp is passed through DateUtil.formatShowTime and does not
			 * read createTime, so pass getCreateTime() to show the notification's own time.
			 */
			public void setTimeShow(long time) {
				this.timeShow = DateUtil.formatShowTime(time);
			}

			public int getCmptId() {
				return cmptId;
			}

			public String getContent() {
				return content;
			}

			public long getCreateTime() {
				return createTime;
			}

			public String getFromUserName() {
				return fromUserName;
			}

			public String getHeadImgUrl() {
				return headImgUrl;
			}

			public int getIsRead() {
				return isRead;
			}

			public String getTimeShow() {
				return timeShow;
			}
		}
	}
}
