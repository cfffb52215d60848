package com.neusoft.run.service;

import com.neusoft.run.constant.RunConst;
import com.neusoft.run.db.GpsTrack;

/**
 * What the run screens call on the run recorder; CoreService's binder (its RunController) is one.
 */
public interface ICoreService {

    void runStart();

    void runShareStart();

    void runPause();

    void runResume();

    void runFinish();

    void runShareFinish();

    /**
     * Auto pause is switched on and off separately from runPause and runResume.
     */
    void openAutoPause();

    void closeAutoPause();

    /**
     * isRunStarted and getRunStatus report the state that the run calls above leave behind.
     */
    boolean isRunStarted();

    RunConst.RunStatus getRunStatus();

    String getRouteId();

    int getRunTime();

    float getRunMileage();

    GpsTrack getLastGps();

    GpsTrack getLastRunGps();
}
