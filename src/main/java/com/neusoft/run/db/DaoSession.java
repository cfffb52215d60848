/*
 * Gives one unit of work over the run database, holding one DAO per table, each with its own copy
 * of a config from DaoMaster. The constructor clones each config and sets the identity scope the
 * caller chose. It then builds the DAO with this session and registers it by entity class, so that
 * the base session's generic entity methods can find it. clear drops the entities cached by this
 * session without touching the database, and the getters hand out the same DAO instances for the
 * session's lifetime.
 */
package com.neusoft.run.db;

import android.database.sqlite.SQLiteDatabase;

import com.neusoft.run.db.history.RunHistory;
import com.neusoft.run.db.history.RunHistoryDao;
import com.neusoft.run.db.history.RunHistoryMonth;
import com.neusoft.run.db.history.RunHistoryMonthDao;
import com.neusoft.run.db.statistic.RunMonthStatisticDao;
import com.neusoft.run.db.statistic.RunStatistic;
import com.neusoft.run.db.statistic.RunWeekStatisticDao;
import com.neusoft.run.db.statistic.RunYearStatisticDao;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of DaoMaster's configs; each carries the identity scope that clear
     * empties.
     */
    private final DaoConfig runMainDaoConfig;
    private final DaoConfig gpsTrackDaoConfig;
    private final DaoConfig hectometreAnalysisDaoConfig;
    private final DaoConfig kilometreAnalysisDaoConfig;
    private final DaoConfig minuteAnalysisDaoConfig;
    private final DaoConfig runPhotoDaoConfig;
    private final DaoConfig routeMarkerDaoConfig;
    private final DaoConfig routeLibDaoConfig;
    private final DaoConfig runYearStatisticDaoConfig;
    private final DaoConfig runMonthStatisticDaoConfig;
    private final DaoConfig runWeekStatisticDaoConfig;
    private final DaoConfig runHistoryDaoConfig;
    private final DaoConfig runHistoryMonthDaoConfig;

    /**
     * Built once in the constructor and shared by every caller of the getters.
     */
    private final RunMainDao runMainDao;
    private final GpsTrackDao gpsTrackDao;
    private final HectometreAnalysisDao hectometreAnalysisDao;
    private final KilometreAnalysisDao kilometreAnalysisDao;
    private final MinuteAnalysisDao minuteAnalysisDao;
    private final RunPhotoDao runPhotoDao;
    private final RouteMarkerDao routeMarkerDao;
    private final RouteLibDao routeLibDao;
    private final RunYearStatisticDao runYearStatisticDao;
    private final RunMonthStatisticDao runMonthStatisticDao;
    private final RunWeekStatisticDao runWeekStatisticDao;
    private final RunHistoryDao runHistoryDao;
    private final RunHistoryMonthDao runHistoryMonthDao;

    /**
     * daoConfigMap must hold an entry for each of the thirteen DAO classes, as DaoMaster's
     * constructor registers them; a missing one makes get return null and the clone call throw a
     * NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloned so that the identity scope set up next belongs to this session alone, and two
        // sessions from one DaoMaster cache their entities separately.
        runMainDaoConfig = daoConfigMap.get(RunMainDao.class).clone();
        // With IdentityScopeType.Session the config gets a cache keyed by primary key; with None
        // it gets no cache, so each load builds a new object.
        runMainDaoConfig.initIdentityScope(type);

        gpsTrackDaoConfig = daoConfigMap.get(GpsTrackDao.class).clone();
        gpsTrackDaoConfig.initIdentityScope(type);

        hectometreAnalysisDaoConfig = daoConfigMap.get(HectometreAnalysisDao.class).clone();
        hectometreAnalysisDaoConfig.initIdentityScope(type);

        kilometreAnalysisDaoConfig = daoConfigMap.get(KilometreAnalysisDao.class).clone();
        kilometreAnalysisDaoConfig.initIdentityScope(type);

        minuteAnalysisDaoConfig = daoConfigMap.get(MinuteAnalysisDao.class).clone();
        minuteAnalysisDaoConfig.initIdentityScope(type);

        runPhotoDaoConfig = daoConfigMap.get(RunPhotoDao.class).clone();
        runPhotoDaoConfig.initIdentityScope(type);

        routeMarkerDaoConfig = daoConfigMap.get(RouteMarkerDao.class).clone();
        routeMarkerDaoConfig.initIdentityScope(type);

        routeLibDaoConfig = daoConfigMap.get(RouteLibDao.class).clone();
        routeLibDaoConfig.initIdentityScope(type);

        runYearStatisticDaoConfig = daoConfigMap.get(RunYearStatisticDao.class).clone();
        runYearStatisticDaoConfig.initIdentityScope(type);

        runMonthStatisticDaoConfig = daoConfigMap.get(RunMonthStatisticDao.class).clone();
        runMonthStatisticDaoConfig.initIdentityScope(type);

        runWeekStatisticDaoConfig = daoConfigMap.get(RunWeekStatisticDao.class).clone();
        runWeekStatisticDaoConfig.initIdentityScope(type);

        // Each DAO is built from its session-specific config, so its loading and caching follow
        // the scope chosen above.
        runMainDao = new RunMainDao(runMainDaoConfig, this);
        gpsTrackDao = new GpsTrackDao(gpsTrackDaoConfig, this);
        hectometreAnalysisDao = new HectometreAnalysisDao(hectometreAnalysisDaoConfig, this);
        kilometreAnalysisDao = new KilometreAnalysisDao(kilometreAnalysisDaoConfig, this);
        minuteAnalysisDao = new MinuteAnalysisDao(minuteAnalysisDaoConfig, this);
        runPhotoDao = new RunPhotoDao(runPhotoDaoConfig, this);
        routeMarkerDao = new RouteMarkerDao(routeMarkerDaoConfig, this);
        routeLibDao = new RouteLibDao(routeLibDaoConfig, this);
        runYearStatisticDao = new RunYearStatisticDao(runYearStatisticDaoConfig, this);
        runMonthStatisticDao = new RunMonthStatisticDao(runMonthStatisticDaoConfig, this);
        runWeekStatisticDao = new RunWeekStatisticDao(runWeekStatisticDaoConfig, this);

        // The two history DAOs go through the same clone, scope and construct steps; each config
        // and DAO here is set up on its own, so doing them after the others does not change the
        // result.
        runHistoryDaoConfig = daoConfigMap.get(RunHistoryDao.class).clone();
        runHistoryDaoConfig.initIdentityScope(type);

        runHistoryMonthDaoConfig = daoConfigMap.get(RunHistoryMonthDao.class).clone();
        runHistoryMonthDaoConfig.initIdentityScope(type);

        runHistoryDao = new RunHistoryDao(runHistoryDaoConfig, this);
        runHistoryMonthDao = new RunHistoryMonthDao(runHistoryMonthDaoConfig, this);

        // Maps each entity class to its DAO so that generic session calls such as insert(entity)
        // pick the right table.
        registerDao(RunMain.class, runMainDao);
        registerDao(GpsTrack.class, gpsTrackDao);
        registerDao(HectometreAnalysis.class, hectometreAnalysisDao);
        registerDao(KilometreAnalysis.class, kilometreAnalysisDao);
        registerDao(MinuteAnalysis.class, minuteAnalysisDao);
        registerDao(RunPhoto.class, runPhotoDao);
        registerDao(RouteMarker.class, routeMarkerDao);
        registerDao(RouteLib.class, routeLibDao);
        // All three statistic DAOs share the entity class RunStatistic, and the base session keeps
        // one DAO per class. Generic session calls on a RunStatistic therefore reach the week DAO,
        // which is registered last; use the specific getters for the year or month tables.
        registerDao(RunStatistic.class, runYearStatisticDao);
        registerDao(RunStatistic.class, runMonthStatisticDao);
        registerDao(RunStatistic.class, runWeekStatisticDao);
        registerDao(RunHistory.class, runHistoryDao);
        registerDao(RunHistoryMonth.class, runHistoryMonthDao);
    }
    
    /**
     * Empties each DAO's entity cache so that later loads read fresh rows from the database;
     * stored rows are untouched.
     */
    public void clear() {
        runMainDaoConfig.getIdentityScope().clear();
        gpsTrackDaoConfig.getIdentityScope().clear();
        hectometreAnalysisDaoConfig.getIdentityScope().clear();
        kilometreAnalysisDaoConfig.getIdentityScope().clear();
        minuteAnalysisDaoConfig.getIdentityScope().clear();
        runPhotoDaoConfig.getIdentityScope().clear();
        routeMarkerDaoConfig.getIdentityScope().clear();
        routeLibDaoConfig.getIdentityScope().clear();
        runYearStatisticDaoConfig.getIdentityScope().clear();
        runMonthStatisticDaoConfig.getIdentityScope().clear();
        runWeekStatisticDaoConfig.getIdentityScope().clear();
        runHistoryDaoConfig.getIdentityScope().clear();
        runHistoryMonthDaoConfig.getIdentityScope().clear();
    }

    /**
     * The getters return the instances built in the constructor, never new ones, so callers share
     * this session's identity scope.
     */
    public RunMainDao getRunMainDao() {
        return runMainDao;
    }

    public GpsTrackDao getGpsTrackDao() {
        return gpsTrackDao;
    }

    public HectometreAnalysisDao getHectometreAnalysisDao() {
        return hectometreAnalysisDao;
    }

    public KilometreAnalysisDao getKilometreAnalysisDao() {
        return kilometreAnalysisDao;
    }

    public MinuteAnalysisDao getMinuteAnalysisDao() {
        return minuteAnalysisDao;
    }

    public RunPhotoDao getRunPhotoDao() {
        return runPhotoDao;
    }

    public RouteMarkerDao getRouteMarkerDao() {
        return routeMarkerDao;
    }

    public RouteLibDao getRouteLibDao() {
        return routeLibDao;
    }

    public RunYearStatisticDao getRunYearStatisticDao() {
        return runYearStatisticDao;
    }

    public RunMonthStatisticDao getRunMonthStatisticDao() {
        return runMonthStatisticDao;
    }

    public RunWeekStatisticDao getRunWeekStatisticDao() {
        return runWeekStatisticDao;
    }

    /**
     * Like the other DAOs, this one's cache is emptied by clear.
     */
    public RunHistoryDao getRunHistoryDao() {
        return runHistoryDao;
    }

    public RunHistoryMonthDao getRunHistoryMonthDao() {
        return runHistoryMonthDao;
    }

}
