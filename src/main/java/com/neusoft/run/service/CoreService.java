package com.neusoft.run.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.neusoft.run.utils.RunUtil;

/**
 * The run recorder's service: it holds the RunController for one run, started and bound by the
 * run screens, and hands it out as the binder (an ICoreService).
 */
public class CoreService extends Service {

    private RunController mRunController;

    @Override
    public void onCreate() {
        super.onCreate();
        // One controller serves the service's whole life and is handed to every bind.
        mRunController = new RunController(this);
        // A run left unfinished (the app was killed while running) goes on where it stopped.
        if (RunUtil.isUnfinishRunExsit()) {
            mRunController.runRecovery();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system restart the service after killing it; onCreate then
        // recovers the unfinished run.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mRunController;
    }

    @Override
    public void onDestroy() {
        // Releases the controller before the service itself is torn down.
        mRunController.release();
        super.onDestroy();
    }
}
