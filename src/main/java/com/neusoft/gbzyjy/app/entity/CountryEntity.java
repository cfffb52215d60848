package com.neusoft.gbzyjy.app.entity;

import java.io.Serializable;

/**
 * 国家/地区及其电话区号, key 为索引字母, status 为 1 时表示已选中
 */
public class CountryEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String code;
	private String key;
	private int status;

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public String getKey() {
		return key;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
