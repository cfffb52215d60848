/*
 * Gives the run module one shared greenDAO session, getters for each of its DAOs, and bulk
 * deletion of stored run data. The session and master live in static fields and are created on
 * first use from the application context. Every DAO getter goes through getDaoSession, so they all
 * share that one session. clearUploadCache deletes data route by route on an RxJava io thread and
 * reports back through RunDBActionCallBack. clear empties tables synchronously on the caller's
 * thread.
 */
package com.neusoft.run.db;

import android.content.Context;

import com.neusoft.core.app.AppContext;
import com.neusoft.run.db.history.RunHistoryDao;
import com.neusoft.run.db.history.RunHistoryMonthDao;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class RunDBHelper {


    /**
     * Created lazily by getDaoSession and then kept. Nothing in this class resets it.
     */
    private static DaoSession daoSession;

    private static DaoMaster daoMaster;

    /**
     * The first call builds the master if needed and opens a session from it. Later calls return
     * that same session without touching the database helper again.
     */
    public static DaoSession getDaoSession() {
        if (null == daoSession) {
            if (null == daoMaster) {
                daoMaster = getDaoMaster(AppContext.getInstance());
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    private static DaoMaster getDaoMaster(Context context) {
        if (null == daoMaster) {
            // Opens the writable database on the calling thread, so the first call can do disk
            // work, including any schema creation or upgrade the helper performs.
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static RunMainDao getRunMainDao() {
        return getDaoSession().getRunMainDao();
    }

    /**
     * 通过异步的方式删除
     * @param runDBActionCallBack
     */
    public static void clearUploadCache(final RunDBActionCallBack runDBActionCallBack) {
        // The RunMain rows are read here on the calling thread, before any scheduling. Only the
        // per-row deletes below move to the io scheduler.
        RunMainDao dao = getRunMainDao();
        List<RunMain> list =  dao.loadRunMainUpload(true);
        // subscribeOn(Schedulers.io()) makes onNext and onCompleted run on an io thread, so the
        // callback is not called on the caller's thread. An empty list goes straight to
        // onCompleted.
        Observable<RunMain> mainObservable = Observable.from(list).subscribeOn(Schedulers.io());
        mainObservable.subscribe(new Subscriber<RunMain>() {
            @Override
            public void onCompleted() {
                // Needs a non-null callback, because it is called unconditionally. It fires before
                // the route library and marker tables are emptied, so those deletes may still be
                // running when the caller reacts.
                runDBActionCallBack.onSuccess(true);//表明删除完成
                //删除完所有的运动记录后，直接删除全部的路线库和标注点的数据
                RunDBHelper.getRouteLibDao().deleteAll();
                RunDBHelper.getRouteMarkerDao().deleteAll();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(RunMain runMain) {
                 // Deletes everything tied to one route id across the main, track, photo,
                 // distance and minute analysis tables.
                 RunDBHelper.getRunMainDao().deleteRunMain(runMain.getRouteId());
                 RunDBHelper.getGpsTrackDao().deleteGpsTracks(runMain.getRouteId());
                 RunDBHelper.getRunPhotoDao().deleteRunPhoto(runMain.getRouteId());
                 RunDBHelper.getHectometreAnalysisDao().deleteHectometreAnalysis(runMain.getRouteId());
                 RunDBHelper.getKilometreAnalysisDao().deleteKilometreAnalysis(runMain.getRouteId());
                 // Only this route's minute analysis rows are deleted.
                 RunDBHelper.getMinuteAnalysisDao().queryBuilder().where(MinuteAnalysisDao.Properties.RouteId
                         .eq(runMain.getRouteId())).buildDelete().executeDeleteWithoutDetachingEntities();
            }
        });
    }


    /**
     * 公里信息 表 管理类
     *
     * @return
     */
    public static KilometreAnalysisDao getKilometreAnalysisDao() {
        return getDaoSession().getKilometreAnalysisDao();
    }

    /**
     * 百米信息 表 管理类
     *
     * @return
     */
    public static HectometreAnalysisDao getHectometreAnalysisDao() {
        return getDaoSession().getHectometreAnalysisDao();
    }

    /**
     * 跑步 轨迹 点 表 管理类
     *
     * @return
     */
    public static GpsTrackDao getGpsTrackDao() {
        return getDaoSession().getGpsTrackDao();
    }

    /**
     * 分钟分析 表 管理类
     *
     * @return
     */
    public static MinuteAnalysisDao getMinuteAnalysisDao() {
        return getDaoSession().getMinuteAnalysisDao();
    }


    /**
     * 照片 表 管理类
     *
     * @return
     */
    public static RunPhotoDao getRunPhotoDao() {
        return getDaoSession().getRunPhotoDao();
    }

    /**
     * 标注点表
     *
     * @return
     */
    public static RouteMarkerDao getRouteMarkerDao() {
        return getDaoSession().getRouteMarkerDao();
    }

    /**
     * 路线库表
     *
     * @return
     */
    public static RouteLibDao getRouteLibDao() {
        return getDaoSession().getRouteLibDao();
    }

    /**
     * 清除所有缓存
     */
    public static void clear() {
        // Each deleteAll is a separate statement, so a failure partway through leaves the earlier
        // tables already emptied.
        getRunMainDao().deleteAll();
        getGpsTrackDao().deleteAll();
        getRunPhotoDao().deleteAll();
        getHectometreAnalysisDao().deleteAll();
        getKilometreAnalysisDao().deleteAll();
        getMinuteAnalysisDao().deleteAll();
        getRouteMarkerDao().deleteAll();
    }

    /**
     * The history DAOs come from the same shared session as the run tables above.
     */
    public static RunHistoryMonthDao getRunHistoryMonthDao() {
        return getDaoSession().getRunHistoryMonthDao();
    }

    public static RunHistoryDao getRunHistoryDao() {
        return getDaoSession().getRunHistoryDao();
    }

    /**
     * 删除运动中表中的数据的回调
     */
    public interface RunDBActionCallBack {

        /**
         * clearUploadCache always passes true here, after every listed RunMain has gone through
         * its per-route deletes.
         */
        public void onSuccess(boolean success);
    }
}
