/*
 * Extends CommonResp with a poster count and a list of PosterEntity items, each holding an id,
 * deadline, name and URL.
 */
package com.neusoft.core.entity.home;

import com.neusoft.core.entity.CommonResp;

import java.util.List;

public class PosterListResp extends CommonResp {
	
	//海报数量
	private int posterSize;
	
	//海报列表
	private List<PosterEntity> posterList;
	

	public int getPosterSize() {
		return posterSize;
	}

	/**
	 * posterSize is stored apart from posterList and neither setter touches the other, so the
	 * count and the list length can differ.
	 */
	public void setPosterSize(int posterSize) {
		this.posterSize = posterSize;
	}

	public List<PosterEntity> getPosterList() {
		return posterList;
	}

	public void setPosterList(List<PosterEntity> posterList) {
		this.posterList = posterList;
	}
	
	/**
	 * PosterEntity is a non-static inner class, so each instance needs an enclosing PosterListResp
	 * to be created.
	 */
	@SuppressWarnings("unused")
	public class PosterEntity{
		private long posterId;
		private long deadline;
		private String posterName;
		private String posterURL;
		
		public long getPosterId() {
			return posterId;
		}
		public void setPosterId(long posterId) {
			this.posterId = posterId;
		}
		public long getDeadline() {
			return deadline;
		}
		public void setDeadline(long deadline) {
			this.deadline = deadline;
		}
		public String getPosterName() {
			return posterName;
		}
		public void setPosterName(String posterName) {
			this.posterName = posterName;
		}
		public String getPosterURL() {
			return posterURL;
		}
		public void setPosterURL(String posterURL) {
			this.posterURL = posterURL;
		}
		
		
	}

}
