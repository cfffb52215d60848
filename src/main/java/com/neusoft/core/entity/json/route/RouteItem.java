/*
 * A serializable summary of one route: ids, tag, distances, endpoints, a float rating, image and
 * enabel counts, a wish count and flag, a version and a list of RouteListUser entries that pair a
 * user id with an image version. Accessors only store and return fields, with no checks.
 */
package com.neusoft.core.entity.json.route;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so it is computed from the class shape; adding or removing a
 * field changes it and older serialized forms stop loading.
 */
public class RouteItem  implements Serializable{
	
	private long routeId;
	private long routeLibId;
	private int tag;
    //最短距离
	private double dist;
	//最长距离
	private double length;
	private String routeName;
	//起点
	private String splace;
	//终点
	private String eplace;
	//路线评分，四舍五入保留一位小数
	private float starLevel;
	private int   imgCount;
	private int   enabelCount;
	//对于个人跑过的路线，记录跑者跑的次数
	private int   wishCount;
	//是否想跑,1代表现在相跑，2代表已经跑过
	private int   isWish;
    //路线版本
    private int version;

	
	// 对于个人想跑的路线，记录跑过该路线的跑者 
	private List<RouteListUser> eList;
	
	/**
	 * Here version is private behind accessors, unlike RouteDetail, where it is a public field.
	 */
	public int getVersion() {
        return version;
    }
    public void setVersion(int version) {
        this.version = version;
    }
    public long getRouteLibId() {
		return routeLibId;
	}
	public void setRouteLibId(long routeLibId) {
		this.routeLibId = routeLibId;
	}
	public long getRouteId() {
		return routeId;
	}
	public void setRouteId(long routeId) {
		this.routeId = routeId;
	}
	public int getTag() {
		return tag;
	}
	public void setTag(int tag) {
		this.tag = tag;
	}
	public double getDist() {
		return dist;
	}
	public void setDist(double dist) {
		this.dist = dist;
	}
	public double getLength() {
		return length;
	}
	public void setLength(double length) {
		this.length = length;
	}
	public String getRouteName() {
		return routeName;
	}
	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}
	public String getSplace() {
		return splace;
	}
	public void setSplace(String splace) {
		this.splace = splace;
	}
	public String getEplace() {
		return eplace;
	}
	public void setEplace(String eplace) {
		this.eplace = eplace;
	}
	public float getStarLevel() {
		return starLevel;
	}
	public void setStarLevel(float starLevel) {
		this.starLevel = starLevel;
	}
	public int getImgCount() {
		return imgCount;
	}
	public void setImgCount(int imgCount) {
		this.imgCount = imgCount;
	}
	public int getEnabelCount() {
		return enabelCount;
	}
	public void setEnabelCount(int enabelCount) {
		this.enabelCount = enabelCount;
	}
	public List<RouteListUser> geteList() {
		return eList;
	}
	/**
	 * Stores the given list reference as is; eList stays null until set.
	 */
	public void seteList(List<RouteListUser> eList) {
		this.eList = eList;
	}
	
	/**
	 * As a non-static inner class, each entry keeps a hidden reference to its RouteItem, so
	 * serializing an entry also writes that RouteItem.
	 */
	public class RouteListUser implements Serializable{
		private long eUserId;
		private int  eImgVersion;
		
		public long geteUserId() {
			return eUserId;
		}
		public void seteUserId(long eUserId) {
			this.eUserId = eUserId;
		}
		public int geteImgVersion() {
			return eImgVersion;
		}
		public void seteImgVersion(int eImgVersion) {
			this.eImgVersion = eImgVersion;
		}
		
	}
	
	
    public int getWishCount() {
		return wishCount;
	}
	public void setWishCount(int wishCount) {
		this.wishCount = wishCount;
	}
	public int getIsWish() {
		return isWish;
	}
	/**
	 * Stores any int; values other than the 1 and 2 listed on the field are not rejected.
	 */
	public void setIsWish(int isWish) {
		this.isWish = isWish;
	}

}
