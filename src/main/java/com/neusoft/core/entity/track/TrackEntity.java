/*
 * Bean describing one activity record in a feed: location, owner, run statistics, weather, album
 * images, comments and likes. Most fields have plain get/set pairs. Two getters derive their
 * result: getCity reads through the weather object, and getRecordTimespan falls back to rTimespan.
 * The nested TraceTopic and the public fields at the end of the class are read and written
 * directly, with no accessors.
 */
package com.neusoft.core.entity.track;

import com.neusoft.core.entity.WeatherEntity;

import java.util.List;

/**
 * 活动实体
 */
public class TrackEntity {
	private long routeId;		//线路ID
	private long traceId;		//活动ID
	/**
	 * Latitude and longitude default to 0.0 when never set, which is also a valid coordinate, so
	 * zero cannot signal that no position was recorded.
	 */
	private double lat;			//纬度
	private double lon;			//经度
	private String siteName;	//地点名称
	private String playTime;    //停留时间
	private long time;			//上传时间
	private long userId;		//用户ID
	private int version;		//跑步版本号
	private String nickName;	//用户昵称
	private int imgVersion;		//用户头像版本号
	/**
	 * Only the four codes listed in this comment are documented; the setter accepts any int
	 * without checking.
	 */
	private int traceType;		//跑步类型（1正常跑步 2签到 3轨迹暂停 4相册）
	private double mileage;		//里程
	private String medalName;	//勋章名称
	private String activityName;//活动名称
	private String achieve;		//历史里程数
	private String achieveMedal;//达成某成就
	private String nextTarget;	//下一个目标
	private String url;
	private int mapVisible;
	private String sportsType;	//运动类型
	private String content;		//微迹内容
	private int valid;

	/**
	 * Stays null unless set; getCity checks for that before use.
	 */
	private WeatherEntity weather;		//天气对象
	/**
	 * Held separately from time, the upload time; nothing here relates the two.
	 */
	private long sTimeStamp;			//服务器时间戳
	
	private long medalId;				//完成照片相关Id
	private long pictureId;
	private long toTraceId;
	private int catagory;
	/**
	 * Returned as is; unlike recordTimespan, it has no fallback in its getter.
	 */
	private double recordMileage;
	private double recordTimespan;
	private int imgCount;			//图片数量
	/**
	 * Cover images for an album record; imgCount is stored separately and may differ from the size
	 * of this list.
	 */
	private List<TrackImage> mList;	//相册封面照片集合信息描述
	
	/**
	 * The r-prefixed fields use accessors such as getrLength, which keep the lowercase prefix
	 * letter.
	 */
	private double rLength;		//本次跑步的长度
	private int rCalor;			//本次跑步的消耗卡路里
	private int rStepCount;		//跑步的步数
	private double rTimespan;	//本次跑步的耗时
	
	private int dsteps;
	private int dcalorie;
	private long dtime;
	
	/**
	 * Separate from cList, so it can differ from cList.size(); nothing here keeps the two in step.
	 */
	private int commentTotal;
	private List<TrackComment> cList;
	/**
	 * Has the same relation to pList that commentTotal has to cList.
	 */
	private int praisedCount;
	private List<TrackPraised> pList;	//点赞列表
	/**
	 * An int flag, not a boolean; the values it takes are decided by whoever sets it.
	 */
	private int isPraise;			//是否本人点过赞
	
	public long getRouteId() {
		return routeId;
	}

	public long getTraceId() {
		return traceId;
	}

	public void setTraceId(long traceId) {
		this.traceId = traceId;
	}

	public void setRouteId(long routeId) {
		this.routeId = routeId;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	/**
	 * Named Lng while the field is lon, so anything that reads fields sees "lon", while bean-style
	 * readers that use getters see "lng".
	 */
	public double getLng() {
		return lon;
	}

	/**
	 * Writes the lon field; no setLon exists.
	 */
	public void setLng(double lng) {
		this.lon = lng;
	}

	public String getSiteName() {
		return siteName;
	}

	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public long getMedalId() {
		return medalId;
	}

	public void setMedalId(long medalId) {
		this.medalId = medalId;
	}

	public int getImgCount() {
		return imgCount;
	}

	public void setImgCount(int imgCount) {
		this.imgCount = imgCount;
	}

	public List<TrackImage> getmList() {
		return mList;
	}

	public void setmList(List<TrackImage> mList) {
		this.mList = mList;
	}

	public WeatherEntity getWeather() {
		return weather;
	}

	public void setWeather(WeatherEntity weather) {
		this.weather = weather;
	}

	public double getrLength() {
		return rLength;
	}

	public void setrLength(double rLength) {
		this.rLength = rLength;
	}

	public int getrCalor() {
		return rCalor;
	}

	public void setrCalor(int rCalor) {
		this.rCalor = rCalor;
	}

	public double getrTimespan() {
		return rTimespan;
	}

	public void setrTimespan(double rTimespan) {
		this.rTimespan = rTimespan;
	}

	public int getCommentTotal() {
		return commentTotal;
	}

	public void setCommentTotal(int commentTotal) {
		this.commentTotal = commentTotal;
	}

	public List<TrackComment> getcList() {
		return cList;
	}

	public void setcList(List<TrackComment> cList) {
		this.cList = cList;
	}

	public int getPraisedCount() {
		return praisedCount;
	}

	public void setPraisedCount(int praisedCount) {
		this.praisedCount = praisedCount;
	}

	public List<TrackPraised> getpList() {
		return pList;
	}

	public void setpList(List<TrackPraised> pList) {
		this.pList = pList;
	}

	public int getIsPraise() {
		return isPraise;
	}

	public void setIsPraise(int isPraise) {
		this.isPraise = isPraise;
	}

	public int getValid() {
		return valid;
	}

	public void setValid(int valid) {
		this.valid = valid;
	}

	public long getsTimeStamp() {
		return sTimeStamp;
	}

	public void setsTimeStamp(long sTimeStamp) {
		this.sTimeStamp = sTimeStamp;
	}

	/**
	 * Returns the weather's city, or an empty string when weather is null or its getCity throws;
	 * the result is null only if weather.getCity() itself returns null.
	 */
	public String getCity() {
		try {
			if (weather!=null) {
				return weather.getCity();
			}
		} catch (Exception e) {
			// The exception is printed and swallowed, so control falls through to the empty-string
			// return.
			e.printStackTrace();
		}
		return "";
	}

	public long getPictureId() {
		return pictureId;
	}

	public void setPictureId(long pictureId) {
		this.pictureId = pictureId;
	}

	public int getCatagory() {
		return catagory;
	}

	public void setCatagory(int catagory) {
		this.catagory = catagory;
	}

	public String getMedalName() {
		return medalName;
	}

	public void setMedalName(String medalName) {
		this.medalName = medalName;
	}

	public String getActivityName() {
		return activityName;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public String getAchieve() {
		return achieve;
	}

	public void setAchieve(String achieve) {
		this.achieve = achieve;
	}

	public String getAchieveMedal() {
		return achieveMedal;
	}

	public void setAchieveMedal(String achieveMedal) {
		this.achieveMedal = achieveMedal;
	}

	public String getNextTarget() {
		return nextTarget;
	}

	public void setNextTarget(String nextTarget) {
		this.nextTarget = nextTarget;
	}

	public int getMapVisible() {
		return mapVisible;
	}

	public void setMapVisible(int mapVisible) {
		this.mapVisible = mapVisible;
	}

	/**
	 * A negative recordTimespan means rTimespan is used instead. With recordTimespan -1 and
	 * rTimespan 1800.5, this returns 1800.5; a recordTimespan of 0 is not negative and is returned
	 * as 0.
	 */
	public double getRecordTimespan() {
		return recordTimespan<0?rTimespan:recordTimespan;
	}

	public void setRecordTimespan(double recordTimespan) {
		this.recordTimespan = recordTimespan;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public double getRecordMileage() {
		return recordMileage;
	}

	public void setRecordMileage(double recordMileage) {
		this.recordMileage = recordMileage;
	}

	public int getrStepCount() {
		return rStepCount;
	}

	public void setrStepCount(int rStepCount) {
		this.rStepCount = rStepCount;
	}

	public String getSportsType() {
		return sportsType;
	}

	public void setSportsType(String sportsType) {
		this.sportsType = sportsType;
	}


	public double getMileage() {
		return mileage;
	}

	public void setMileage(double mileage) {
		this.mileage = mileage;
	}

	public long getToTraceId() {
		return toTraceId;
	}

	public void setToTraceId(long toTraceId) {
		this.toTraceId = toTraceId;
	}

	public int getDsteps() {
		return dsteps;
	}

	public void setDsteps(int dsteps) {
		this.dsteps = dsteps;
	}

	public int getDcalorie() {
		return dcalorie;
	}

	public void setDcalorie(int dcalorie) {
		this.dcalorie = dcalorie;
	}

	public long getDtime() {
		return dtime;
	}

	public void setDtime(long dtime) {
		this.dtime = dtime;
	}

	public String getPlayTime() {
		return playTime;
	}

	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public int getImgVersion() {
		return imgVersion;
	}

	public void setImgVersion(int imgVersion) {
		this.imgVersion = imgVersion;
	}

	public int getTraceType() {
		return traceType;
	}

	public void setTraceType(int traceType) {
		this.traceType = traceType;
	}


	/**
	 * Topic tag attached to an activity and listed in traceTopics; its public fields are set
	 * directly.
	 */
	public static class TraceTopic{
		
		public int topicId;
		public String topicName;
	}
	
	/**
	 * These public fields sit outside the getter/setter pattern of the rest of the class. When
	 * unset, the list is null and the ints are zero.
	 */
	public List<TraceTopic> traceTopics;
	public int cmptId;
	public String cmptImg;
	public String cmptName;
	
}
