/*
 * When connectivity changes to an available network that is not a failover, it looks up the
 * current user's runs or routes that have not been uploaded. If any exist and UploadService is not
 * already running, it starts the upload. Otherwise it does nothing.
 */
package com.neusoft.core.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.neusoft.core.app.AppContext;
import com.neusoft.core.utils.AppUtil;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.db.RunMain;
import com.neusoft.run.service.UploadService;

import java.util.List;

public class NetStateReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// 获得网络连接服务
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// A null NetworkInfo means no active network, so nothing is attempted.
		if (activeNetworkInfo != null && activeNetworkInfo.isAvailable() && !activeNetworkInfo.isFailover()) {
			// 有网络连接
			List<RunMain> mRunCache = null;
			boolean isNeedUpload=false;
			mRunCache=RunDBHelper.getDaoSession().getRunMainDao().loadRunMainOrRouteNotUpload(AppContext.getUserId_2());
			if(mRunCache!=null && mRunCache.size()>0){
				isNeedUpload=true;
			}else{
				isNeedUpload=false;
			}
			if (isNeedUpload) {// 有需要上传的记录且服务还未开启的前提下才启动上传。
				if (!AppUtil.isServiceRunning(context, UploadService.class.getName())) {
					UploadService.startUpload(context);
				}
			}
		}
	}
}
