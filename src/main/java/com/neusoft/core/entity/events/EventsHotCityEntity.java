/*
 * Hot-city response holding a status string and a list of ResultBean entries, each holding one
 * city name.
 */
package com.neusoft.core.entity.events;

import java.util.List;

public class EventsHotCityEntity {
	private String status;
	private List<ResultBean> result;

	public String getStatus() {
		return status;
	}

	public List<ResultBean> getResult() {
		return result;
	}

	/**
	 * Static nested type, so it can be created without an outer EventsHotCityEntity.
	 */
	public static class ResultBean {
		private String city;

		public String getCity() {
			return city;
		}

		public void setCity(String city) {
			this.city = city;
		}
	}
}
