/*
 * Holds a run group's past activities: a status, a club-wide album count and one entry per
 * activity. Each entry carries id, name, type, start time, location, the orgnizeIndex and
 * welfareIndex values, sign and album counts, and a list of images that hold only a file name.
 */
package com.neusoft.core.entity.rungroup;

import java.util.List;

/**
 * 跑团历史活动
 */
public class ClubHistoryEntity {
	private int status;
	private int clubAlbumCount;
	private List<ClubHistoryList> list;

	public int getStatus() {
		return status;
	}

	public int getClubAlbumCount() {
		return clubAlbumCount;
	}

	public List<ClubHistoryList> getList() {
		return list;
	}

	/**
	 * There are only getters, so an entry is read-only to other code. albumCount here belongs to
	 * one activity, while clubAlbumCount above is a separate club-level value.
	 */
	public static class ClubHistoryList {
		private long id;
		private String name;
		private int type;
		private long startTime;
		private String location;
		private int orgnizeIndex;
		private int welfareIndex;
		private int signCount;
		private int albumCount;
		private List<ImgList> imgList;

		public long getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public int getType() {
			return type;
		}

		public long getStartTime() {
			return startTime;
		}

		public String getLocation() {
			return location;
		}

		public int getOrgnizeIndex() {
			return orgnizeIndex;
		}

		public int getWelfareIndex() {
			return welfareIndex;
		}

		public int getSignCount() {
			return signCount;
		}

		public int getAlbumCount() {
			return albumCount;
		}

		public List<ImgList> getImgList() {
			return imgList;
		}

		public static class ImgList {
			private String fileName;

			public String getFileName() {
				return fileName;
			}
		}
	}
}
