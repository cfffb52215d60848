/*
 * Result of adding a topic comment: a status, a msg and a ResultBean that returns the comment's
 * content, toName and userId.
 */
package com.neusoft.core.entity.events;

public class InsertTopicCommentEntity {
	private String status;
	private String msg;
	private ResultBean result;

	public String getStatus() {
		return status;
	}

	public String getMsg() {
		return msg;
	}

	public ResultBean getResult() {
		return result;
	}

	/**
	 * Static nested type, created without an outer instance; all three of its fields are read-only
	 * here.
	 */
	public static class ResultBean {
		private String content;
		private String toName;
		private long userId;

		public String getContent() {
			return content;
		}

		public String getToName() {
			return toName;
		}

		public long getUserId() {
			return userId;
		}
	}
}
