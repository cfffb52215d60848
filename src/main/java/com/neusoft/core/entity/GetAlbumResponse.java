/*
 * Album response adding an image count and image list to CommonResp's fields; size is held apart
 * from the list and need not equal its length.
 */
package com.neusoft.core.entity;

import com.neusoft.core.entity.CommonResp;

import java.util.List;

/**
 * 相册图片列表
 */
public class GetAlbumResponse extends CommonResp {
	private int size;
	private List<AlbumListItem> eventImgList;

	public int getSize() {
		return size;
	}

	public List<AlbumListItem> getEventImgList() {
		return eventImgList;
	}
}
