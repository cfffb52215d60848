/*
 * Holds the public fields of a run-activity creation request, with a shallow clone and a
 * comparison over a subset of those fields.
 */
package com.neusoft.core.entity.request;

/**
 * 运动请求信息
 */
public class ActivityCreateRequest implements Cloneable{
	public long clubId;// 梦想组织编号
	public String name;// 名称
	public String tarLocation;// 聚集地点
	public String mapAddress;// 地图标注
	public String city;// 城市
	public double latitude;// 纬度
	public double longitude;// 经度
	public String repeatDay;// 重复方式{0：不重复1：每天2：周一2：周二3：周三4：周四5：周五
							// 6:周六7:周日}
	public long startTime;// 开始时间
	public int tarPace;// 计划配速
	public double tarMileage;// 计划公里数

	@Override
	public ActivityCreateRequest clone() {
		ActivityCreateRequest cr = null;
		try {
			cr = (ActivityCreateRequest) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return cr;
	}
	
	/**
	 * Compares only name, tarLocation, mapAddress, repeatDay, tarPace, tarMileage and startTime,
	 * ignoring clubId, city and coordinates; a null string field on this object throws
	 * NullPointerException.
	 */
	public boolean equals(ActivityCreateRequest request) {
		boolean result = false;
		if (name.equals(request.name) 
				&& tarLocation.equals(request.tarLocation)
				&& mapAddress.equals(request.mapAddress) 
				&& repeatDay.equals(request.repeatDay)
				&& request.tarPace == tarPace
				&& request.tarMileage == this.tarMileage
				&& request.startTime == this.startTime
			) {
			result = true;
		}
		return result;
	}
}
