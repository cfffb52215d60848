/*
 * Holds one day's run history as a list of runs. Each run has trace and route ids, source and
 * version numbers, nickname, avatar version, city, date and times, mileage values, calories, route
 * image, weather, a cache flag, and praise and comment counts and lists. Every run field has a
 * setter, so a run can be built in code as well as read from a reply.
 */
package com.neusoft.core.entity.user;

import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.WeatherEntity;
import com.neusoft.core.entity.track.TrackComment;
import com.neusoft.core.entity.track.TrackPraised;

import java.util.List;

/**
 * 某天的跑步历史
 */
public class UserHistoryOfDayResponse extends CommonResp {
	private List<RunListOfDay> runList;

	public List<RunListOfDay> getRunList() {
		return runList;
	}

	/**
	 * This is an inner class, so building one in code needs an enclosing response, as in resp.new
	 * RunListOfDay(); a run cannot exist without an outer UserHistoryOfDayResponse.
	 */
	public class RunListOfDay {
		private long traceId;
		private long routeId;
		private int routeFrom;
		private int dataVersion;
		/**
		 * rVersion, avatarVersion, cache, praisedCount and commentTotal have setters but no
		 * getters, so once set they can be read only by reflection.
		 */
		private int rVersion;
		private String nickName;
		private int avatarVersion;
		private String city;
		private long date;
		private long startTime;
		/**
		 * time (a double) and timeCost (a long) are separate fields, and setting one leaves the
		 * other unchanged.
		 */
		private double time;
		private long timeCost;
		/**
		 * mileage and recordMile are likewise independent, and no code here keeps them in step.
		 */
		private double mileage;
		private double recordMile;
		private int calorie;
		private String routeImg;
		private WeatherEntity weather;
		private boolean cache;
		private int praisedCount;
		/**
		 * The setters store the lists they are given, not copies, so later changes to a passed
		 * list show through getpList and getcList.
		 */
		private List<TrackPraised> pList;
		/**
		 * commentTotal is set on its own and is not derived from cList's size; for example, a
		 * total of 12 can sit beside a list of 3.
		 */
		private int commentTotal;
		private List<TrackComment> cList;

		public long getTraceId() {
			return traceId;
		}

		public void setTraceId(long traceId) {
			this.traceId = traceId;
		}

		public long getRouteId() {
			return routeId;
		}

		public void setRouteId(long routeId) {
			this.routeId = routeId;
		}

		public int getRouteFrom() {
			return routeFrom;
		}

		public void setRouteFrom(int routeFrom) {
			this.routeFrom = routeFrom;
		}

		public int getDataVersion() {
			return dataVersion;
		}

		public void setDataVersion(int dataVersion) {
			this.dataVersion = dataVersion;
		}

		public void setrVersion(int rVersion) {
			this.rVersion = rVersion;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public void setAvatarVersion(int avatarVersion) {
			this.avatarVersion = avatarVersion;
		}

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}

		public long getDate() {
			return date;
		}

		public void setDate(long date) {
			this.date = date;
		}

		public long getStartTime() {
			return startTime;
		}

		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}

		public double getTime() {
			return time;
		}

		public void setTime(double time) {
			this.time = time;
		}

		public long getTimeCost() {
			return timeCost;
		}

		public void setTimeCost(long timeCost) {
			this.timeCost = timeCost;
		}

		public double getMileage() {
			return mileage;
		}

		public void setMileage(double mileage) {
			this.mileage = mileage;
		}

		public double getRecordMile() {
			return recordMile;
		}

		public void setRecordMile(double recordMile) {
			this.recordMile = recordMile;
		}

		public int getCalorie() {
			return calorie;
		}

		public void setCalorie(int calorie) {
			this.calorie = calorie;
		}

		public String getRouteImg() {
			return routeImg;
		}

		public void setRouteImg(String routeImg) {
			this.routeImg = routeImg;
		}

		public WeatherEntity getWeather() {
			return weather;
		}

		public void setWeather(WeatherEntity weather) {
			this.weather = weather;
		}

		public void setCache(boolean cache) {
			this.cache = cache;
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

		public void setCommentTotal(int commentTotal) {
			this.commentTotal = commentTotal;
		}

		public List<TrackComment> getcList() {
			return cList;
		}

		public void setcList(List<TrackComment> cList) {
			this.cList = cList;
		}
	}

	/**
	 * Weather of a locally recorded run, in the server's shape.
	 */
	public class Weather extends WeatherEntity {
	}
}
