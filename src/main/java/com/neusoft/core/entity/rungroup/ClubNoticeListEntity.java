/*
 * Holds a run group's notices: a status, a refresh time and a list of notices, each with id, type,
 * content, link, update time and images. All three levels are Serializable, so the whole list can
 * be written out in one piece.
 */
package com.neusoft.core.entity.rungroup;

import java.io.Serializable;
import java.util.List;

/**
 * 跑团公告
 */
public class ClubNoticeListEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private int status;
	/**
	 * This field is public and has no getter, so callers read and write it directly.
	 */
	public long refreshTime;
	private List<Notice> noticeList;

	public int getStatus() {
		return status;
	}

	public List<Notice> getNoticeList() {
		return noticeList;
	}

	/**
	 * A non-static inner class keeps a hidden reference to its enclosing object, so serializing
	 * one Notice also writes the ClubNoticeListEntity that holds it; ImageUrl likewise pulls in
	 * its Notice.
	 */
	public class Notice implements Serializable {
		private static final long serialVersionUID = 1L;

		private int noticeId;
		private int type;
		private String content;
		private String url;
		private long updateTime;
		private List<ImageUrl> imgList;

		public int getNoticeId() {
			return noticeId;
		}

		public int getType() {
			return type;
		}

		public String getContent() {
			return content;
		}

		public String getUrl() {
			return url;
		}

		public long getUpdateTime() {
			return updateTime;
		}

		public List<ImageUrl> getImgList() {
			return imgList;
		}

		public class ImageUrl implements Serializable {
			private static final long serialVersionUID = 1L;

			private String url;

			public String getUrl() {
				return url;
			}

			public void setUrl(String url) {
				this.url = url;
			}
		}
	}
}
