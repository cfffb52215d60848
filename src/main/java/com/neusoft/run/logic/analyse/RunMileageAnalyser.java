package com.neusoft.run.logic.analyse;

import com.neusoft.run.db.GpsTrack;
import com.neusoft.run.db.GpsTrackDao;
import com.neusoft.run.db.HectometreAnalysis;
import com.neusoft.run.db.KilometreAnalysis;
import com.neusoft.run.db.RunDBHelper;
import com.neusoft.run.utils.RunUtil;

/**
 * Cuts a run into 100 m and 1 km splits as its total mileage passes each mark. A split's time and
 * steps are those of the point that passes the mark minus those at the previous mark. Kilometres
 * are counted from 0 (the first kilometre is 0); a hectometre is its distance from the start.
 */
public abstract class RunMileageAnalyser {

    private String mRouteId;
    /** Run time (s) and steps at the last 100 m mark */
    private float mHmTime, mHmSteps;
    /** Run time (s) and steps at the last kilometre mark */
    private float mKmTime, mKmSteps;

    public abstract void onHmAnalyseResult(HectometreAnalysis hma);

    public abstract void onKmAnalyseResult(KilometreAnalysis kma);

    public void analyse(GpsTrack pre, GpsTrack cur) {
        // Marks passed are found by comparing two mileages, so a point without a previous point or
        // without a mileage yields no split and does not reseed.
        if (pre == null || pre.getTotalMileage() == null || cur.getTotalMileage() == null) {
            return;
        }
        // The first call, or a point from another route, reloads the split state. The route id
        // must not be null here.
        if (!cur.getRouteId().equals(mRouteId)) {
            seed(cur.getRouteId());
        }
        float time = cur.getTime();
        float steps = cur.getSteps();

        // Example: pre at 180 m and cur at 420 m give hectometres 200, 300 and 400. The first
        // split gets the whole time and step difference; the next ones get 0 because the marks
        // were moved to this point.
        int preHm = (int) (pre.getTotalMileage() / 100);
        int curHm = (int) (cur.getTotalMileage() / 100);
        for (int hm = preHm + 1; hm <= curHm; hm++) {
            HectometreAnalysis hma = new HectometreAnalysis();
            hma.setRouteId(mRouteId);
            hma.setTimestamp(cur.getTimestamp());
            hma.setHectometre(hm * 100);
            // The 1000 m mark (hm 10) belongs to kilometre 0, and 1100 m belongs to kilometre 1.
            hma.setKilometre((hm - 1) / 10);
            hma.setDuration(time - mHmTime);
            hma.setSteps(steps - mHmSteps);
            hma.setLongitude(cur.getLongitude());
            hma.setLatitude(cur.getLatitude());
            hma.setStatus(RunUtil.getHectometreAnalysisStatus(hma.getDuration(), hma.getSteps()));
            mHmTime = time;
            mHmSteps = steps;
            onHmAnalyseResult(hma);
        }

        int preKm = (int) (pre.getTotalMileage() / 1000);
        int curKm = (int) (cur.getTotalMileage() / 1000);
        for (int km = preKm + 1; km <= curKm; km++) {
            KilometreAnalysis kma = new KilometreAnalysis();
            kma.setRouteId(mRouteId);
            // Passing the 1000 m mark (km 1) records kilometre 0.
            kma.setKilometre((float) (km - 1));
            kma.setDuration(time - mKmTime);
            kma.setSteps(steps - mKmSteps);
            kma.setLongitude(cur.getLongitude());
            kma.setLatitude(cur.getLatitude());
            // Ascent and descent are taken from the kilometre's average altitude, as for the last
            // (partial) kilometre when the run ends.
            GpsTrackDao gpsTrackDao = RunDBHelper.getGpsTrackDao();
            float avgAltitude = gpsTrackDao.loadKilometreAvgAltitude(mRouteId, km);
            // Clamped so that ascent and descent are never negative.
            kma.setFloorsAscended(Math.max(0, gpsTrackDao.loadKilometreAltitudeMax(mRouteId, km) - avgAltitude));
            kma.setFloorsDescended(Math.max(0, avgAltitude - gpsTrackDao.loadKilometreAltitudeMin(mRouteId, km)));
            mKmTime = time;
            mKmSteps = steps;
            onKmAnalyseResult(kma);
        }
    }

    /** Continues a route's splits from those already stored (a recovered run), else from zero. */
    private void seed(String routeId) {
        mRouteId = routeId;
        // Each split is a difference from the previous mark, so the stored splits add up to the
        // run time and steps at the last stored mark.
        HectometreAnalysis hmSum = RunDBHelper.getHectometreAnalysisDao().sumHectometreAnalysis(routeId);
        mHmTime = hmSum.getDuration();
        mHmSteps = hmSum.getSteps();
        mKmTime = 0;
        mKmSteps = 0;
        for (KilometreAnalysis kma : RunDBHelper.getKilometreAnalysisDao().loadKilometreAnalysis(routeId)) {
            mKmTime += kma.getDuration();
            mKmSteps += kma.getSteps();
        }
    }
}
