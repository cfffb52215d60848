/*
 * Downloads an APK and installs it from a started Android service, driving one FileDownloader and
 * mirroring its state in a single ongoing notification. Callers send actions through the static
 * helpers, and onStartCommand dispatches them to start, stop, pause or install. The downloader
 * calls this service's DownloadListener methods from its worker thread. Those methods redraw the
 * notification, show a retry button on failure, or launch the installer and stop the service when
 * the file is complete.
 */
package com.neusoft.core.service.update;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.neusoft.R;
import com.neusoft.core.utils.StringUtil;
import com.neusoft.library.util.LogUtil;

import java.text.DecimalFormat;

public class DownloadService extends Service implements DownloadListener {

    /**
     * Every notify and cancel uses this one ID, so each update replaces the same notification
     * instead of adding another.
     */
    private final int DOWNLOAD_NOTIFICATION_ID = 0;

    /**
     * Created once in onCreate with this service as its listener, so every start action reuses the
     * same downloader and its saved byte offset.
     */
    FileDownloader downloader;
    private NotificationManager mNotificationManager;
    Notification notification;

    private static final String ACTION_START_DOWNLOAD = "action.start.download";
    private static final String ACTION_STOP_DOWNLOAD = "action.stop.download";
    private static final String ACTION_PAUSE_DOWNLOAD = "action.ACTION_PAUSE.download";
    private static final String ACTION_RESUME_DOWNLOAD = "action.ACTION_RESUME.download";
    private static final String ACTION_DOWNLOAD = "action.download";
    private static final String ACTION_INSTALL_DOWNLOAD = "action.INSTALL.download";

    private static final String EXTRA_DOWNLOAD_URL = "download_url";
    private static final String EXTRA_DOWNLOAD_VERSION = "download_version";

    private String mDownloadUrl = "";
    private String mVersion = "";

    public static void startDownload(Context context, String url, String version) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_START_DOWNLOAD);
        intent.putExtra(EXTRA_DOWNLOAD_URL, url);
        intent.putExtra(EXTRA_DOWNLOAD_VERSION, version);
        context.startService(intent);
    }

    public static void stopDownload(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_STOP_DOWNLOAD);
        context.startService(intent);
    }

    /**
     * Pausing leaves the downloader's byte count in place, so a later start of the same download
     * continues from it.
     */
    public static void pauseDownload(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction(ACTION_PAUSE_DOWNLOAD);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloader = new FileDownloader(this);
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.view_download_notification);
        remoteViews.setTextViewText(R.id.notificationTitle, "微跑 等待下载...");
        remoteViews.setTextViewText(R.id.notificationPercent, "0%");
        remoteViews.setProgressBar(R.id.notificationProgress, 100, 0, false);
        remoteViews.setTextViewText(R.id.txt_action, "取消");
        Intent stopIntent = new Intent(this, DownloadService.class);
        stopIntent.setAction(ACTION_STOP_DOWNLOAD);
        // The cancel button sends the stop action back to this service.
        PendingIntent stopPendingIntent = PendingIntent.getService(this, 0, stopIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.txt_action, stopPendingIntent);
        notification = new Notification(R.drawable.icon, "微跑", System.currentTimeMillis());
        // The ongoing flag keeps the user from swiping the notification away while the service
        // runs.
        notification.flags|=Notification.FLAG_ONGOING_EVENT;
        notification.contentView = remoteViews;
        mNotificationManager.notify(DOWNLOAD_NOTIFICATION_ID, notification);
    }

    private void startDownloadNotification(String version) {
        // Builds a fresh RemoteViews, so the percent text and bar show the layout's defaults until
        // the first progress report.
        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.view_download_notification);
        remoteViews.setTextViewText(R.id.notificationTitle, "微跑" + version + " 开始下载...");
        remoteViews.setTextViewText(R.id.txt_action, "取消");
        Intent stopIntent = new Intent(this, DownloadService.class);
        stopIntent.setAction(ACTION_STOP_DOWNLOAD);
        PendingIntent stopPendingIntent = PendingIntent.getService(this, 0, stopIntent, 0);
        remoteViews.setOnClickPendingIntent(R.id.txt_action, stopPendingIntent);
        notification.contentView = remoteViews;
        mNotificationManager.notify(DOWNLOAD_NOTIFICATION_ID, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.e("--------->onStartCommand");
        // A null intent or action is ignored, and unknown actions have no effect.
        if (intent != null) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals(ACTION_START_DOWNLOAD)) {
                    mDownloadUrl = intent.getStringExtra(EXTRA_DOWNLOAD_URL);
                    mVersion = intent.getStringExtra(EXTRA_DOWNLOAD_VERSION);
                    startDownloadNotification(StringUtil.getText(mVersion));
                    downloader.download(StringUtil.getText(mDownloadUrl));
                } else if (action.equals(ACTION_STOP_DOWNLOAD)) {
                    stopDownloadNotification();
                    // stopSelf ends the service, but the worker thread keeps going until it reads
                    // the STOP status after writing its next chunk; stop also zeroes the counters
                    // so the next start begins at byte zero.
                    stopSelf();
                    downloader.stop();
                } else if (action.equals(ACTION_PAUSE_DOWNLOAD)) {
                    downloader.pause();
                } else if (action.equals(ACTION_INSTALL_DOWNLOAD)) {
                    intallApk(Uri.fromFile(downloader.getSaveFile()));
                    stopSelf();
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Opens the saved APK with the system installer; FLAG_ACTIVITY_NEW_TASK is needed because a
     * service has no activity task to start into.
     */
    private void intallApk(Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        this.startActivity(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDownloadProgress(float progress) {
        // Progress is a fraction of the file, and 1 means the last byte was written; values above
        // 1 are ignored.
        if (progress < 1) {
            downloading(progress);
        } else if (progress == 1) {
            downloadSuccess();
        }
    }

    /**
     * Called on the downloader's thread for a finished file: it hands the file to the installer,
     * removes the notification and ends the service.
     */
    private void downloadSuccess() {
        intallApk(Uri.fromFile(downloader.getSaveFile()));
        mNotificationManager.cancel(DOWNLOAD_NOTIFICATION_ID);
        stopSelf();
    }

    private void stopDownloadNotification() {
        mNotificationManager.cancel(DOWNLOAD_NOTIFICATION_ID);
    }

    @Override
    public void onDownloadFailure() {
        // The retry button resends the start action with the saved URL and version. If a length
        // was already known, the downloader kept its counters, so the new attempt asks for a range
        // starting at the bytes already written.
        Intent startIntent = new Intent(this, DownloadService.class);
        startIntent.putExtra(EXTRA_DOWNLOAD_URL, mDownloadUrl);
        startIntent.putExtra(EXTRA_DOWNLOAD_VERSION, mVersion);
        startIntent.setAction(ACTION_START_DOWNLOAD);
        PendingIntent startPendingIntent = PendingIntent.getService(this, 0, startIntent,0);

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.view_download_notification);
        remoteViews.setTextViewText(R.id.notificationTitle, "微跑" + mVersion + " 断开连接");
        remoteViews.setTextViewText(R.id.txt_action, "重试");
        remoteViews.setOnClickPendingIntent(R.id.txt_action, startPendingIntent);
        notification.contentView = remoteViews;
        mNotificationManager.notify(DOWNLOAD_NOTIFICATION_ID, notification);
    }

    private void downloading(float progress) {
        // Edits the views posted last instead of building new ones, so the button and its pending
        // intent stay as they were.
        RemoteViews remoteViews = notification.contentView;
        remoteViews.setTextViewText(R.id.notificationTitle, "微跑" + mVersion + " 正在下载...");
        // For example, progress 0.4567 shows "45.7%" and sets the bar to 45 of 100, since the cast
        // truncates.
        remoteViews.setTextViewText(R.id.notificationPercent, new DecimalFormat("0.0").format(progress * 100) + "%");
        remoteViews.setProgressBar(R.id.notificationProgress, 100, (int) (progress * 100), false);
        mNotificationManager.notify(DOWNLOAD_NOTIFICATION_ID, notification);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e("--------->onDestroy");
    }
}
