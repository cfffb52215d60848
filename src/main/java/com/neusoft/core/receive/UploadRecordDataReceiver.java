/*
 * Handles the timed sports-data upload alarm. Each firing starts an UploadRecordDataThread, unless
 * the intent has isCancel set or the local hour is 7; in those cases it cancels the alarm instead.
 */
package com.neusoft.core.receive;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.neusoft.core.service.async.UploadRecordDataThread;

import java.util.Calendar;

/**
 * 定时上传---运动数据
 */
public class UploadRecordDataReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        /** 判断是否设置过取消定时上传数据的标示   true：取消   false：可以定时上传 */
        boolean mark = intent.getBooleanExtra("isCancel", false);
        /** 已取消或当前为7点时取消定时器，否则上传 */
        if (mark || Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 7) {
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The PendingIntent is rebuilt from the received intent with request code 0.
            // AlarmManager.cancel matches pending intents by intent equality, so this finds the
            // alarm that delivered it.
            PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
            am.cancel(pi);
        } else {
            new UploadRecordDataThread(context).startUpload();
        }
    }
}
