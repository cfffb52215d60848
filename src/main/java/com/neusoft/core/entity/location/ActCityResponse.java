/*
 * Splits cities into a domestic group and an abroad group, each as a count plus a list of
 * ActCityDetail entries behind getters and setters.
 */
package com.neusoft.core.entity.location;

import java.util.List;

/**
 * 
 * @ClassName: ActCityResponse
 * @Description: 地理位置列表
 */
public class ActCityResponse {
	/**
	 * Each size field is stored on its own and is never checked against its list's length.
	 */
	private int chinaCitySize;
	private List<ActCityDetail> chinaCityList;
	private int abroadCitySize;
	private List<ActCityDetail> abroadCityList;

	public int getChinaCitySize() {
		return chinaCitySize;
	}

	public void setChinaCitySize(int chinaCitySize) {
		this.chinaCitySize = chinaCitySize;
	}

	public List<ActCityDetail> getChinaCityList() {
		return chinaCityList;
	}

	public void setChinaCityList(List<ActCityDetail> chinaCityList) {
		this.chinaCityList = chinaCityList;
	}

	public int getAbroadCitySize() {
		return abroadCitySize;
	}

	public void setAbroadCitySize(int abroadCitySize) {
		this.abroadCitySize = abroadCitySize;
	}

	public List<ActCityDetail> getAbroadCityList() {
		return abroadCityList;
	}

	public void setAbroadCityList(List<ActCityDetail> abroadCityList) {
		this.abroadCityList = abroadCityList;
	}
}
