/*
 * User lookup result holding a status string and a ResultBean with only the user's name.
 */
package com.neusoft.core.entity.events;

public class QueryByUserIdEntity {
	private String status;
	private ResultBean result;

	public String getStatus() {
		return status;
	}

	public ResultBean getResult() {
		return result;
	}

	public static class ResultBean {
		private String name;

		public String getName() {
			return name;
		}
	}
}
