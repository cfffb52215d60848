/*
 * Groups the string keys under which home-screen and run-history data are cached, so each cache
 * entry is looked up through a named constant.
 */
package com.neusoft.core.constant;

public class CacheConst {

	public static class HomeCacheConst {
		public static final String HOME_INFO = "cache_home_info";
		public static final String HOME_WEEK_INFO = "cache_home_week_info";
	}

	public static class HistoryCacheConst {
		/** 近n天历史统计 **/
		public static final String N_HISTORY_RUN_INFO = "cache_n_history_run_info";
		/** 一天历史统计 **/
		public static final String HISTORY_OF_DAY_INFO = "cache_history_of_day_info";
	}

}
