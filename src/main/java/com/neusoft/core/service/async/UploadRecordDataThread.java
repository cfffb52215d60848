/*
 * Folds stored records into daily records and uploads the daily records the server has not yet
 * received. startUpload runs uploadDayRecordWithNoBackUp on a new thread. That method first
 * converts records selected by the start of the current day into DayRecord rows and removes
 * zero-date rows. Then, when a user id is known, it loads the daily records not yet backed up into
 * dayTemp and sends them one at a time. uploadRecord recurses through dayTemp, and for each
 * accepted record it notifies UploadRecordDataReceiver, marks the record backed up, posts a trace
 * and saves the flag; it stops at the first failure.
 */
package com.neusoft.core.service.async;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.neusoft.core.app.AppContext;
import com.neusoft.core.constant.URLConst;
import com.neusoft.core.db.dao.DayRecord;
import com.neusoft.core.db.dao.DayRecordDao;
import com.neusoft.core.db.dao.Record;
import com.neusoft.core.db.dao.RecordDao;
import com.neusoft.core.db.dao.RouteInfo;
import com.neusoft.core.db.dao.RouteInfoDao;
import com.neusoft.core.entity.CommonResp;
import com.neusoft.core.entity.request.track.TrackCreateRequest;
import com.neusoft.core.receive.UploadRecordDataReceiver;
import com.neusoft.core.utils.DateUtil;
import com.neusoft.core.utils.PreferenceUtil;
import com.neusoft.core.utils.run.LatlngUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;

/**
 * 每日记录上传
 */
public class UploadRecordDataThread {
	DayRecordDao mDayrecordDao;
	RecordDao mRecordDao;
	RouteInfoDao mRouteInfoDao;
	List<DayRecord> dayTemp;
	private long userId;
	List<File> mapImglist;
	List<RouteInfo> runData;
	Context mContext;
	PreferenceUtil preferencesUtil;

	public UploadRecordDataThread(Context context) {
		preferencesUtil = AppContext.getInstance().getPreUtils();
		mDayrecordDao = AppContext.getInstance().getDaoSession().getDayRecordDao();
		mRecordDao = AppContext.getInstance().getDaoSession().getRecordDao();
		mRouteInfoDao = AppContext.getInstance().getDaoSession().getRouteInfoDao();
		// Read once here; both upload URLs use this value, while uploadDayRecordTrace reads the
		// user id again for the request body.
		userId = AppContext.getInstance().getUserId_2();
		mContext = context;
	}

	public void startUpload(){
		new Thread(new UploadDayRecord()).start();
	}
	
	/**
	 * 备份每日记录
	 */
	public void backUpDayRecord() {
		// step1:对单日记录进行备份
		long date = DateUtil.getDateFirstSecondByCurrentTime(System.currentTimeMillis());
		// Each inner list becomes one DayRecord, and the records of that date are then deleted so
		// they are not folded twice.
		List<List<Record>> temp = mRecordDao.quaryAllRecordWithOutBackUpByDateFromDb(date);

		for (List<Record> list : temp) {
			DayRecord dayRecord = mDayrecordDao.insertDayRecordFromLocal(list, 400);
			mRecordDao.deleteRecordWithBackUpToDayRecord(dayRecord.getDate());
		}
		// 删除0时间记录
		mDayrecordDao.deleteDayRecordWith0();
	}

	class UploadDayRecord implements Runnable {

		@Override
		public void run() {
			uploadDayRecordWithNoBackUp();
		}
		
	}

	public void uploadDayRecordWithNoBackUp() {

		// step1:对单日记录进行备份
		backUpDayRecord();

		// A userId of 0 skips uploading, but the backup step above still runs.
		if (userId != 0) {
			// step2:上传未插入服务器的日记录
			dayTemp = mDayrecordDao.quaryAllDayRecordWithNoBackUpByDate();
			try {
				// Any exception ends the chain; records already accepted are saved as backed up,
				// and the rest stay queued for the next run.
				uploadRecord();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void uploadRecord() throws Exception {
		if(dayTemp == null||dayTemp.size() <= 0){
			return;
		}
		DayRecord de = dayTemp.get(0);
		// Zero-date rows are deleted locally and skipped without sending a request.
		if(de.getDate() == 0){
			mDayrecordDao.delete(de);
			dayTemp.remove(0);
			// Each record adds one level of recursion, so stack depth grows with the size of
			// dayTemp.
			uploadRecord();
			return;
		}
		String url = URLConst.UrlRun.INSERTDAYRECORD_URL
				+ "&userId=" + userId + "&dayTimeInterval="
				+ de.getDate();
		SyncHttpRequest request = SyncHttpRequest.post(url);
		request.part("dayrecord", new ByteArrayInputStream(de.getData()));
		// A failed response or non-zero status returns here, leaving the current record and those
		// after it in dayTemp unsent.
		if(request.ok()){	
			String result = request.body();
			CommonResp resp =  new Gson().fromJson(result, CommonResp.class);
			if (resp != null && resp.getStatus() == 0) {
				Intent i = new Intent();
				i.setClass(mContext, UploadRecordDataReceiver.class);
				i.putExtra("isCancel", true);
				mContext.sendBroadcast(i);
				// The flag is set and the trace posted before updateDay saves it; trace failures
				// are caught inside uploadDayRecordTrace, so the update still happens.
				de.setIsBackUp(1);
				uploadDayRecordTrace(de);
				mDayrecordDao.updateDay(de);
				dayTemp.remove(0);
				uploadRecord();
			}
		}
	}

	/**
	 * Posts the day's step, total time and calorie values as one comma-separated content string,
	 * timed with the day's date; an HttpRequestException is printed and ignored.
	 */
	public void uploadDayRecordTrace(DayRecord de) {
		try {
			TrackCreateRequest request = new TrackCreateRequest();
			request.setUserId(AppContext.getInstance().getUserId_2());
			request.setOperateType(0);
			request.setTraceType(13);
			request.setLat(LatlngUtil.getLat());
			request.setLng(LatlngUtil.getLng());
			request.setTag(0);
			request.setTime(de.getDate());
			request.setContent(de.getStep() + "," + de.getTotalTime() + ","
					+ de.getCaloris());
			String url = URLConst.UrlTrace.INSERTTRACEINFO_URL + "&userId="
					+ userId;
			SyncHttpRequest sr = SyncHttpRequest.post(url, false);
			sr.part("traceInfo", new ByteArrayInputStream(new Gson().toJson(request).getBytes()))
			.code();
		} catch (SyncHttpRequest.HttpRequestException e) {
			e.printStackTrace();
		}
	}
}
