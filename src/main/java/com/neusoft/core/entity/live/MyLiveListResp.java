/*
 * Extends CommonResp with one extra field, a list of MyClubLive beans, each a flat set of studio
 * values exposed through getter and setter pairs.
 */
package com.neusoft.core.entity.live;

import com.neusoft.core.entity.CommonResp;

import java.util.List;

/**
 * 
 * @ClassName: MyLiveListResp
 * @Description:我参加的直播列表(俱乐部)
 */
public class MyLiveListResp extends CommonResp {

	/**
	 * Null until setLiveStudioList is called; the getter hands back the stored list itself.
	 */
	private List<MyClubLive> liveStudioList;

	public List<MyClubLive> getLiveStudioList() {
		return liveStudioList;
	}

	public void setLiveStudioList(List<MyClubLive> liveStudioList) {
		this.liveStudioList = liveStudioList;
	}

	/**
	 * MyClubLive is a non-static inner class, so each instance is tied to an enclosing
	 * MyLiveListResp object; creating one outside that object needs an outer instance, as in
	 * resp.new MyClubLive().
	 */
	public class MyClubLive {
		private long creatorId;
		private int verify;
		private long liveStudioId;
		private String name;
		private int themeImageVersion;
		private int size;
		private int liveCount;
		/**
		 * updateTime is kept as a raw long; no unit is applied or converted in this class.
		 */
		private long updateTime;

		public long getCreatorId() {
			return creatorId;
		}

		public void setCreatorId(long creatorId) {
			this.creatorId = creatorId;
		}

		public int getVerify() {
			return verify;
		}

		public void setVerify(int verify) {
			this.verify = verify;
		}

		public long getLiveStudioId() {
			return liveStudioId;
		}

		public void setLiveStudioId(long liveStudioId) {
			this.liveStudioId = liveStudioId;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getThemeImageVersion() {
			return themeImageVersion;
		}

		public void setThemeImageVersion(int themeImageVersion) {
			this.themeImageVersion = themeImageVersion;
		}

		public int getSize() {
			return size;
		}

		public void setSize(int size) {
			this.size = size;
		}

		public int getLiveCount() {
			return liveCount;
		}

		public void setLiveCount(int liveCount) {
			this.liveCount = liveCount;
		}

		public long getUpdateTime() {
			return updateTime;
		}

		public void setUpdateTime(long updateTime) {
			this.updateTime = updateTime;
		}
	}
}
