/*
 * Holds a user's route history as a list of RouteList records. Each record gives route id, map
 * name, isRoadmap, start time, timespan, length, calorie and weather, through getters only.
 */
package com.neusoft.route;

import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.WeatherEntity;

import java.util.List;

/**
 * 用户跑过的线路
 */
public class UserRouteHistoryResponse extends CommonResp {
	private List<RouteList> routeList;

	/**
	 * Returns the list itself, not a copy, so a caller that changes it changes this response.
	 */
	public List<RouteList> getRouteList() {
		return routeList;
	}

	public static class RouteList {
		private long routeId;
		private String mapName;
		private int isRoadmap;
		private long startTime;
		private long timespan;
		private double length;
		private int calorie;
		private WeatherEntity weather;

		public long getRouteId() {
			return routeId;
		}

		public String getMapName() {
			return mapName;
		}

		public int getIsRoadmap() {
			return isRoadmap;
		}

		public long getStartTime() {
			return startTime;
		}

		public long getTimespan() {
			return timespan;
		}

		public double getLength() {
			return length;
		}

		public int getCalorie() {
			return calorie;
		}

		public WeatherEntity getWeather() {
			return weather;
		}
	}
}
