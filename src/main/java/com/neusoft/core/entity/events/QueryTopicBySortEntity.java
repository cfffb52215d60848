/*
 * Topic list response nested three levels deep: result holds content, a list of ContentBean
 * topics, and each topic holds commentList, a list of CommentBean replies. Most topic fields are
 * read-only, but commentNum, praiseNum, praiseUserId and commentList have setters, so a topic
 * already held in memory can be changed in place without a new response. CommentBean is also the
 * item type of QueryCommentsByTopicIdEntity, so changing its fields changes that response as well.
 */
package com.neusoft.core.entity.events;

import java.util.List;

public class QueryTopicBySortEntity {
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
			private int id;
			private int cmptId;
			private int type;
			private String title;
			private String content;
			private String imgUrl;
			private String author;
			private String authorImg;
			private long creatorId;
			private long createTime;
			private int commentNum;
			private int praiseNum;
			private long praiseUserId;
			private List<CommentBean> commentList;

			public int getId() {
				return id;
			}

			public int getCmptId() {
				return cmptId;
			}

			public int getType() {
				return type;
			}

			public String getTitle() {
				return title;
			}

			public String getContent() {
				return content;
			}

			public String getImgUrl() {
				return imgUrl;
			}

			public String getAuthor() {
				return author;
			}

			public String getAuthorImg() {
				return authorImg;
			}

			public long getCreatorId() {
				return creatorId;
			}

			public long getCreateTime() {
				return createTime;
			}

			public int getCommentNum() {
				return commentNum;
			}

			/**
			 * Accepts any int, negatives included, and is not checked against the size of
			 * commentList.
			 */
			public void setCommentNum(int commentNum) {
				this.commentNum = commentNum;
			}

			public int getPraiseNum() {
				return praiseNum;
			}

			/**
			 * Kept as its own count; nothing here ties it to praiseUserId.
			 */
			public void setPraiseNum(int praiseNum) {
				this.praiseNum = praiseNum;
			}

			public long getPraiseUserId() {
				return praiseUserId;
			}

			/**
			 * A single id, so it records one user, not a list of praising users.
			 */
			public void setPraiseUserId(long praiseUserId) {
				this.praiseUserId = praiseUserId;
			}

			public List<CommentBean> getCommentList() {
				return commentList;
			}

			/**
			 * Stores the given list reference, not a copy, so later changes to that list show
			 * through getCommentList.
			 */
			public void setCommentList(List<CommentBean> commentList) {
				this.commentList = commentList;
			}

			/**
			 * Static nested type with setters for every field, so a comment can be built locally
			 * before it is added to a topic's list.
			 */
			public static class CommentBean {
				private long userId;
				private String name;
				private String toUserName;
				private String content;

				public long getUserId() {
					return userId;
				}

				public void setUserId(long userId) {
					this.userId = userId;
				}

				public String getName() {
					return name;
				}

				public void setName(String name) {
					this.name = name;
				}

				public String getToUserName() {
					return toUserName;
				}

				public void setToUserName(String toUserName) {
					this.toUserName = toUserName;
				}

				public String getContent() {
					return content;
				}

				public void setContent(String content) {
					this.content = content;
				}
			}
		}
	}
}
