/*
 * Background service that uploads, one at a time, the runs returned by loadRunMainOrRouteNotUpload
 * for the current user. A start intent broadcasts a start notice, then checkUpload hands the first
 * run to a RunHttpSyncTask. Each success calls checkUpload again, so the queue drains until the
 * query returns nothing. A failure or cancel calls release, which stops the service and broadcasts
 * a stop notice. The dialog helpers keep a single ProgressDialog in pDialog.
 */
package com.neusoft.run.service;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.neusoft.core.app.AppContext;
import com.neusoft.core.utils.user.UserUtil;
import com.neusoft.library.util.LogUtil;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.db.RunMain;

import java.util.List;

public class UploadService extends Service {

	public static final String ACTION_START_UPLOAD = "action.start.upload";
	public static final String ACTION_STOP_UPLOAD = "action.stop.upload";
	/**
	 * Both constants hold the same string: one is the broadcast action, the other the extra key
	 * whose value is the start or stop action.
	 */
	public static final String INTENT_ACTION_NAME = "action.upload.service";
	public static final String ACTION_UPLOAD_SERVICE = "action.upload.service";

	public static void startUpload(Context context) {
		Intent intent = new Intent(context, UploadService.class);
		intent.setAction(ACTION_START_UPLOAD);
		context.startService(intent);
	}

	/**
	 * Stopping is also delivered through startService, so onStartCommand handles it, and the
	 * service is started first if it is not already running.
	 */
	public static void stopUpload(Context context) {
		Intent intent = new Intent(context, UploadService.class);
		intent.setAction(ACTION_STOP_UPLOAD);
		context.startService(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (action != null) {
				if (action.equals(ACTION_START_UPLOAD)) {
					Intent mIntent = new Intent(INTENT_ACTION_NAME);
					mIntent.putExtra(ACTION_UPLOAD_SERVICE, ACTION_START_UPLOAD);
					sendBroadcast(mIntent);
					checkUpload();
				} else if (action.equals(ACTION_STOP_UPLOAD)) {
					release();
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void release() {
		stopSelf();
		Intent mIntent = new Intent(INTENT_ACTION_NAME);
		mIntent.putExtra(ACTION_UPLOAD_SERVICE, ACTION_STOP_UPLOAD);
		sendBroadcast(mIntent);
	}

	private void checkUpload() {
		List<RunMain> mRunCache = RunDBHelper.getDaoSession().getRunMainDao().loadRunMainOrRouteNotUpload(AppContext.getUserId_2());
		// A null or empty result ends the drain with release.
		if (mRunCache != null && mRunCache.size() > 0) {
			upload(mRunCache.get(0));
		} else {
			release();
		}
	}

	private void upload(RunMain runMain) {
		RunHttpSyncTask task = new RunHttpSyncTask(this, UserUtil.getUserId(),
				runMain.getRouteId());
		task.registerSyncListener(new RunHttpSyncTask.RunHttpSyncListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onHttpSyncSuccess(int status) {
				checkUpload();
			}

			@Override
			public void onHttpSyncFailure(int type) {
				release();
			}

			@Override
			public void onHttpSyncCancel() {
				release();
			}

		});
		task.executeUpload();
	}

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.e("--------->onDestroy");
	}

	private void showLoadingDialog(Context mContext, String message,
			boolean cancelable) {
		if (pDialog == null) {
			pDialog = new ProgressDialog(mContext);
		}
		try {
			pDialog.setMessage("正在加载数据...");

			pDialog.setCancelable(!cancelable);
			pDialog.setCanceledOnTouchOutside(cancelable ? false : true);
			pDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showLoading(Context context, String message) {
		showLoadingDialog(context, message, true);
	}

	public void showLoading(Context context) {
		showLoadingDialog(context, null, true);
	}

	public void showLoading(Context context, boolean cancelable) {
		showLoadingDialog(context, null, cancelable);
	}

	/**
	 * Clearing pDialog makes the next showLoading build a new dialog instead of reusing the
	 * dismissed one.
	 */
	public void dismissLoading() {
		if (pDialog != null) {
			pDialog.dismiss();
			pDialog = null;
		}
	}

	private ProgressDialog pDialog;

}
