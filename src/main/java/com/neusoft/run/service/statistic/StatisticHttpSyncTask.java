/*
 * Keeps week, month and year exercise summaries in three local database tables and syncs them with
 * the server. loadRunStatistic first hands the listener the cached rows for the chosen type, then
 * asks the server; on a successful reply it writes the returned rows into the matching table and
 * hands the listener a fresh read of that table, so the listener can be called twice per load. The
 * other public methods are plain reads on the same tables, and clear() empties all three.
 */
package com.neusoft.run.service.statistic;

import android.content.Context;

import com.neusoft.core.app.AppContext;
import com.neusoft.core.http.api.HttpRequestListener;
import com.neusoft.core.http.ex.HttpRunApi;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.db.statistic.RunStatistic;
import com.neusoft.run.json.RunStatisticJson;

import cz.msebera.android.httpclient.Header;

import java.util.List;

/**
 * 与服务器同步锻炼概述数据
 * 
 * @Description:运动历史数据HTTP同步类
 */
public class StatisticHttpSyncTask {

	private Context mContext;
	
	public StatisticHttpSyncTask(Context context) {
		this.mContext = context;
	}
	
	/**
	 * 加载锻炼概述
	 * 
	 * @param userId
	 * @param type
	 * @param orderDesc
	 * @param listener
	 */
	public void loadRunStatistic(long userId, final RunStatisticType type, final boolean orderDesc, final OnRunStatisticDataLoadListener listener){
		// Cached rows are reported before the request so the caller can show something at once; an
		// empty list here decides the page size and whether a loading indicator appears.
		final List<RunStatistic> result = loadLocalRunStatistic(type, orderDesc);
		listener.onRunStatisticDataLoaded(type, result);
		
		// 本地无数据时全量加载，否则只请求一条
		int pageSize = (result.size() == 0) ? 2000 : 1;
		// The type goes to the server as its ordinal (WEEK=1, MONTH=2, YEAR=3) and the time in
		// seconds; with an empty cache pageSize is 2000 (full load), otherwise 1.
		HttpRunApi.getInstance(mContext).loadRunStatistic(userId, type.ordinal(), System.currentTimeMillis()/1000, pageSize, new HttpRequestListener<RunStatisticJson>() {

			@Override
			public void onStart() {
				// The loading indicator is shown only when nothing was cached, since otherwise the
				// cached list is already on screen.
				if(result.size() == 0){
					showLoading(mContext, "正在加载数据...");
				}
			}

			@Override
			public void onResponse(RunStatisticJson resp) {
				// The listener gets a re-read of the table rather than resp.runList, so it
				// receives the merged, sorted contents and not just the page the server returned.
				if (resp.status == 0 && resp.runList != null) {
					saveRunStatistic(resp.runList, type);
					
					List<RunStatistic> historyList = loadLocalRunStatistic(type, orderDesc);
					listener.onRunStatisticDataLoaded(type, historyList);
				} else {
					AppContext.showToast(StringUtil.getText(resp.errorMsg));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBytes, Throwable error) {

			}
		});
	}
	
	/**
	 * 获取跑量最大的锻炼概述
	 * 
	 * @param type
	 * @return
	 */
	public RunStatistic getMileageMaxRunStatistic(RunStatisticType type){
		// NONE matches no case and returns null; the same holds for the pace and cadence lookups
		// below.
		RunStatistic max = null;
		switch(type){
		case YEAR:
			max = RunDBHelper.getDaoSession().getRunYearStatisticDao().loadMileageMaxRunStatistic();
			break;
		case MONTH:
			max = RunDBHelper.getDaoSession().getRunMonthStatisticDao().loadMileageMaxRunStatistic();
			break;
		case WEEK:
			max = RunDBHelper.getDaoSession().getRunWeekStatisticDao().loadMileageMaxRunStatistic();
			break;
		default:
		}
		return max;
	}
	
	/**
	 * 获取配速最快的锻炼概述
	 * 
	 * @param type
	 * @return
	 */
	public RunStatistic getPaceMaxRunStatistic(RunStatisticType type){
		RunStatistic max = null;
		switch(type){
		case YEAR:
			max = RunDBHelper.getDaoSession().getRunYearStatisticDao().loadPaceMaxRunStatistic();
			break;
		case MONTH:
			max = RunDBHelper.getDaoSession().getRunMonthStatisticDao().loadPaceMaxRunStatistic();
			break;
		case WEEK:
			max = RunDBHelper.getDaoSession().getRunWeekStatisticDao().loadPaceMaxRunStatistic();
			break;
		default:
		}
		return max;
	}
	
	/**
	 * 获取步频最高的锻炼概述
	 * 
	 * @param type
	 * @return
	 */
	public RunStatistic getCadenceMaxRunStatistic(RunStatisticType type){
		RunStatistic max = null;
		switch(type){
		case YEAR:
			max = RunDBHelper.getDaoSession().getRunYearStatisticDao().loadCadenceMaxRunStatistic();
			break;
		case MONTH:
			max = RunDBHelper.getDaoSession().getRunMonthStatisticDao().loadCadenceMaxRunStatistic();
			break;
		case WEEK:
			max = RunDBHelper.getDaoSession().getRunWeekStatisticDao().loadCadenceMaxRunStatistic();
			break;
		default:
		}
		return max;
	}
	

	/**
	 * insertOrReplaceInTx writes the whole list in one transaction and replaces rows with an
	 * existing key, so repeating a sync does not duplicate rows; NONE writes nothing.
	 */
	private void saveRunStatistic(List<RunStatistic> runList, RunStatisticType type){
		switch(type){
		case YEAR:
			RunDBHelper.getDaoSession().getRunYearStatisticDao().insertOrReplaceInTx(runList);
			break;
		case MONTH:
			RunDBHelper.getDaoSession().getRunMonthStatisticDao().insertOrReplaceInTx(runList);
			break;
		case WEEK:
			RunDBHelper.getDaoSession().getRunWeekStatisticDao().insertOrReplaceInTx(runList);
			break;
		default:
		}
	}
	
	private List<RunStatistic> loadLocalRunStatistic(RunStatisticType type, boolean orderDesc){
		List<RunStatistic> list = null;
		// Clearing the session's entity cache makes the query below return rows as stored in the
		// database, including rows just replaced by saveRunStatistic.
		RunDBHelper.getDaoSession().clear();
		if(type == RunStatisticType.YEAR){
			list = RunDBHelper.getDaoSession().getRunYearStatisticDao().loadRunStatistic(orderDesc);
		} else if(type == RunStatisticType.MONTH){
			list = RunDBHelper.getDaoSession().getRunMonthStatisticDao().loadRunStatistic(orderDesc);
		} else {
			// Any type other than YEAR or MONTH, NONE included, reads the week table.
			list = RunDBHelper.getDaoSession().getRunWeekStatisticDao().loadRunStatistic(orderDesc);
		}
		return list;
	}
	
	/**
	 * 加载某年度月份锻炼概述的下标
	 * 
	 * @param year
	 * @return
	 */
	public long loadLastMonthRunStatisticPostion(long year){
		return RunDBHelper.getDaoSession().getRunMonthStatisticDao().loadLastMonthRunStatisticPostion(year);
	}
	
	/**
	 * 加载某月份周锻炼概述的下标
	 * 
	 * @param month
	 * @return
	 */
	public long loadLastWeekRunStatisticPosition(long month){
		return RunDBHelper.getDaoSession().getRunWeekStatisticDao().loadLastWeekRunStatisticPostion(month);
	}
	
	
	/**
	 * After this wipe the next loadRunStatistic finds an empty cache and requests the full 2000
	 * rows.
	 */
	public static void clear(){
		RunDBHelper.getDaoSession().getRunYearStatisticDao().deleteAll();
		RunDBHelper.getDaoSession().getRunMonthStatisticDao().deleteAll();
		RunDBHelper.getDaoSession().getRunWeekStatisticDao().deleteAll();
	}
	
	
	/**
	 * 锻炼概述种类
	 */
	public static enum RunStatisticType{
		/**
		 * Ordinals are sent to the server as the type code, so the order of these constants must
		 * not change.
		 */
		NONE,
		WEEK,
		MONTH,
		YEAR;
	}
	
	
	/**
	 * 锻炼概述数据加载事件监听
	 */
	public static interface OnRunStatisticDataLoadListener {
		public void onRunStatisticDataLoaded(RunStatisticType type, List<RunStatistic> list);
	}
}
