package com.neusoft.core.http.json.run;

import com.neusoft.core.entity.CommonResp;

import java.util.List;

/**
 * 在本地跑过的次数和附近跑过的人
 */
public class RunCountAndPersonResponse extends CommonResp {
	private int runCount;
	private List<UserHead> list;

	public int getRunCount() {
		return runCount;
	}

	public List<UserHead> getList() {
		return list;
	}

	public static class UserHead {
		private long userId;
		private int resVersion;

		public long getUserId() {
			return userId;
		}

		public int getResVersion() {
			return resVersion;
		}
	}
}
