/*
 * Pages photo-wall image entries into a list whose rows come from the holder class passed to
 * CommonAdapter. role and clubId are plain fields that callers set and read. startIndex counts
 * appended pages, and getStartIndex converts it to a row offset of 20 per page.
 */
package com.neusoft.core.ui.adapter.rungroup;

import android.content.Context;

import com.neusoft.core.entity.rungroup.AlbumListVEntity;
import com.neusoft.core.ui.adapter.CommonAdapter;
import com.neusoft.core.ui.view.holder.ViewHolder;

import java.util.List;

/**
 * 照片墙详情列表适配器
 */
public class PhotoWallDetailAdapter extends
		CommonAdapter<AlbumListVEntity.EventImgList> {

	private int startIndex = 0;

	/**
	 * 用户所在跑组的角色
	 */
	private int role;

	/**
	 * 跑组id
	 */
	private long clubId;

	public PhotoWallDetailAdapter(Context context,
			Class<? extends ViewHolder<AlbumListVEntity.EventImgList>> viewHolderClass) {
		super(context, viewHolderClass);
	}

	/**
	 * 增加数据源的同时自增1
	 * 
	 * @param entities
	 */
	public void addDataIncrement(List<AlbumListVEntity.EventImgList> entities) {
		// The count is raised before addData, so the first page appended after clearData moves the
		// offset from 0 to 20.
		startIndex++;
		addData(entities);
	}

	/**
	 * 清空数据的同时将startIndex归零
	 */
	@Override
	public void clearData(boolean needRef) {
		startIndex = 0;
		super.clearData(needRef);
	}

	public int getStartIndex() {
		// 页码要乘以每页显示个数
		return startIndex * 20;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public long getClubId() {
		return clubId;
	}

	public void setClubId(long clubId) {
		this.clubId = clubId;
	}

}
