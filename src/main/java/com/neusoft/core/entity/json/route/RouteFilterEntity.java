/*
 * Serializable route filter option with id, name and desc strings, all settable.
 */
package com.neusoft.core.entity.json.route;

import java.io.Serializable;

/**
 * 线路筛选条件
 */
public class RouteFilterEntity implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances compatible while the fields stay
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String desc;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
