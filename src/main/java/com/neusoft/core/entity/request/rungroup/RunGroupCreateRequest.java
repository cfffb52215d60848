/*
 * A mutable request describing a run group to be created, with its name, map position, target
 * place and mileage, and its visibility and verification settings. clone makes a field-by-field
 * copy, and equals compares a chosen subset of the fields against another request.
 */
package com.neusoft.core.entity.request.rungroup;

public class RunGroupCreateRequest implements Cloneable {
	public String name;// 团名称
	public double longitude;// 经度
	public double latitude;// 纬度
	public String tarLocation;// 目标地点
	public int isOpen;// 是否公开
	public int needVerify = 0;// 是否需要验证
	public String verifyItem = "";// 验证项目,以分号分割,如：昵称;跑步公里数
	public float tarMileage;// 跑团公里数

	/**
	 * The class implements Cloneable, so super.clone() does not throw here and the catch branch
	 * never leaves o null. The copy shares the same String instances, which is harmless because
	 * Strings are immutable.
	 */
	@Override
	public RunGroupCreateRequest clone() {
		RunGroupCreateRequest o = null;
		try {
			o = (RunGroupCreateRequest) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * This overloads Object.equals rather than overriding it, so it runs only when the argument's
	 * static type is RunGroupCreateRequest. It ignores longitude and latitude and compares
	 * tarMileage with float ==. It throws NullPointerException if info is null or if this object's
	 * name, tarLocation or verifyItem is null.
	 */
	public boolean equals(RunGroupCreateRequest info) {
		return name.equals(info.name) && tarLocation.equals(info.tarLocation) && verifyItem.equals(info.verifyItem)
				&& isOpen == info.isOpen && needVerify == info.needVerify && tarMileage == info.tarMileage;
	}
}
