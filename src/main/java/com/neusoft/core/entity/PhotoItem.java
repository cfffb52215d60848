/*
 * Mutable record for one local album photo, holding id, name, path and an int select flag that
 * callers change through setSelect.
 */
package com.neusoft.core.entity;

/**
 * 本地相册中的一张图片, select 为 1 时表示已选中
 */
public class PhotoItem {
	private String id;
	private String name;
	private String path;
	/**
	 * Defaults to 0 on construction, so a new item starts unselected under the class comment's
	 * rule.
	 */
	private int select;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getSelect() {
		return select;
	}

	public void setSelect(int select) {
		this.select = select;
	}
}
