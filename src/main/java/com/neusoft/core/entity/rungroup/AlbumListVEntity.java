/*
 * Holds a run group's photo wall: a status, a role and the event images. Each image has its
 * uploader and lists of praises and comments, and all of these point to the shared User type; a
 * comment holds two of them, user and toUser.
 */
package com.neusoft.core.entity.rungroup;

import java.util.List;

/**
 * 照片墙
 */
public class AlbumListVEntity {
	private int status;
	private int role;
	private List<EventImgList> eventImgList;

	public int getStatus() {
		return status;
	}

	public int getRole() {
		return role;
	}

	public List<EventImgList> getEventImgList() {
		return eventImgList;
	}

	/**
	 * Unlike the other nested types here, this one is static, so an image can be created without
	 * an enclosing AlbumListVEntity.
	 */
	public static class EventImgList {
		private long id;
		private String fileName;
		private long uploadTime;
		private User uploadUser;
		private List<PraiseList> praiseList;
		private List<CommentList> commentList;

		public long getId() {
			return id;
		}

		public String getFileName() {
			return fileName;
		}

		public long getUploadTime() {
			return uploadTime;
		}

		public User getUploadUser() {
			return uploadUser;
		}

		public List<PraiseList> getPraiseList() {
			return praiseList;
		}

		public List<CommentList> getCommentList() {
			return commentList;
		}
	}

	/**
	 * This is an inner class, so each instance is tied to an enclosing AlbumListVEntity, and code
	 * that builds one needs an outer object, as in album.new PraiseList(); the same holds for
	 * CommentList and User.
	 */
	public class PraiseList {
		private User user;

		public User getUser() {
			return user;
		}

		public void setUser(User user) {
			this.user = user;
		}
	}

	public class CommentList {
		private String comment;
		private long commentTime;
		private User user;
		private User toUser;

		public String getComment() {
			return comment;
		}

		public void setComment(String comment) {
			this.comment = comment;
		}

		public long getCommentTime() {
			return commentTime;
		}

		public void setCommentTime(long commentTime) {
			this.commentTime = commentTime;
		}

		public User getUser() {
			return user;
		}

		public void setUser(User user) {
			this.user = user;
		}

		public User getToUser() {
			return toUser;
		}

		public void setToUser(User toUser) {
			this.toUser = toUser;
		}
	}

	public class User {
		private long userId;
		private String name;
		private String userGender;
		private int avatarVersion;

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

		/**
		 * userGender has only this setter and no getter, so the value can be read back only by
		 * reflection.
		 */
		public void setUserGender(String userGender) {
			this.userGender = userGender;
		}

		public int getAvatarVersion() {
			return avatarVersion;
		}

		public void setAvatarVersion(int avatarVersion) {
			this.avatarVersion = avatarVersion;
		}
	}
}
