/*
 * Holds the detail of one route: ids, public and owner flags, tag, distances, endpoints, five
 * float ratings, runner and wish counts, the owner's id and image version, and a list of RList
 * runners. Each private field has a getter and setter that store and return it unchanged; version
 * alone is public with no accessors.
 */
package com.neusoft.core.entity.json.route;

import java.util.List;

public class RouteDetail {

	/**
	 * routeId and routeLibId are separate long ids; passing one where the other is expected raises
	 * no error, since both share a type.
	 */
	private long routeId;
	private long routeLibId;
	// 1--私有，0--公开
	private int isPublic;
	private int isOwner;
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
	//路线评分--路线长度
	private float lsLevel;
	private float djLevel;
	//路线评分--路线私密度
	private float smLevel;
	//路线评分--路线绿色指数
	private float aqLevel;
	//路线历史跑者数
	private int runCount;
	//1--已经想跑，0--否
	private int isWishRun;
	//路线想跑人数
	private int wishCount;
	//路线主人的id
	private long fUserId;
	//路线主人头像的id
	private int fImgVer;
	//路线历史跑者的总数
	private int mRLibsize;
	//前五名跑者列表
	private List<RList> mRLibList;
    //路线版本
    public int version;
	
	public long getRouteId() {
		return routeId;
	}
	public void setRouteId(long routeId) {
		this.routeId = routeId;
	}

	public long getRouteLibId() {
		return routeLibId;
	}

	public void setRouteLibId(long routeLibId) {
		this.routeLibId = routeLibId;
	}

	public int getIsPublic() {
		return isPublic;
	}

	/**
	 * No check that the value is 0 or 1; any other int is stored as given.
	 */
	public void setIsPublic(int isPublic) {
		this.isPublic = isPublic;
	}

	public int getIsOwner() {
		return isOwner;
	}

	public void setIsOwner(int isOwner) {
		this.isOwner = isOwner;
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
	/**
	 * Stores the float exactly as passed; no rounding to one decimal happens in this class.
	 */
	public void setStarLevel(float starLevel) {
		this.starLevel = starLevel;
	}
	public float getLsLevel() {
		return lsLevel;
	}
	public void setLsLevel(float lsLevel) {
		this.lsLevel = lsLevel;
	}
	public float getDjLevel() {
		return djLevel;
	}
	public void setDjLevel(float djLevel) {
		this.djLevel = djLevel;
	}
	public float getSmLevel() {
		return smLevel;
	}
	public void setSmLevel(float smLevel) {
		this.smLevel = smLevel;
	}
	public float getAqLevel() {
		return aqLevel;
	}
	public void setAqLevel(float aqLevel) {
		this.aqLevel = aqLevel;
	}
	public int getRunCount() {
		return runCount;
	}
	public void setRunCount(int runCount) {
		this.runCount = runCount;
	}

	public int getIsWishRun() {
		return isWishRun;
	}

	public void setIsWishRun(int isWishRun) {
		this.isWishRun = isWishRun;
	}

	public int getWishCount() {
		return wishCount;
	}

	public void setWishCount(int wishCount) {
		this.wishCount = wishCount;
	}


	public long getfUserId() {
		return fUserId;
	}
	public void setfUserId(long fUserId) {
		this.fUserId = fUserId;
	}
	public int getfImgVer() {
		return fImgVer;
	}
	public void setfImgVer(int fImgVer) {
		this.fImgVer = fImgVer;
	}
	public int getmRLibsize() {
		return mRLibsize;
	}
	/**
	 * Set independently of mRLibList, so a list of two entries can sit beside a stored size of
	 * five.
	 */
	public void setmRLibsize(int mRLibsize) {
		this.mRLibsize = mRLibsize;
	}
	public List<RList> getmRLibList() {
		return mRLibList;
	}
	public void setmRLibList(List<RList> mRLibList) {
		this.mRLibList = mRLibList;
	}
	/**
	 * RList is a non-static inner class, so each instance holds a reference to a RouteDetail and
	 * cannot be created without one; it pairs a runner's user id with that runner's image version.
	 */
	public class RList{
		
		private long mUserId;
		private int mImgVer;
		
		public long getmUserId() {
			return mUserId;
		}
		public void setmUserId(long mUserId) {
			this.mUserId = mUserId;
		}
		public int getmImgVer() {
			return mImgVer;
		}
		public void setmImgVer(int mImgVer) {
			this.mImgVer = mImgVer;
		}
		
	}

}
