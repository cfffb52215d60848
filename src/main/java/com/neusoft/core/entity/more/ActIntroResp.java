/*
 * Introduction response holding text, an int introductionDisplay flag, a URL and an image list in
 * which each ImgList holds one image URL and file name.
 */
package com.neusoft.core.entity.more;

import java.util.List;

/**
 * 活动/跑团介绍, 图文两部分
 */
public class ActIntroResp {
	private String introduction;
	private int introductionDisplay;
	private String url;
	/**
	 * Kept apart from imgList and not derived from its size.
	 */
	private int listSize;
	private List<ImgList> imgList;

	public String getIntroduction() {
		return introduction;
	}

	public int getIntroductionDisplay() {
		return introductionDisplay;
	}

	public String getUrl() {
		return url;
	}

	public int getListSize() {
		return listSize;
	}

	public List<ImgList> getImgList() {
		return imgList;
	}

	public static class ImgList {
		private String url;
		private String fileName;

		public String getUrl() {
			return url;
		}

		public String getFileName() {
			return fileName;
		}
	}
}
