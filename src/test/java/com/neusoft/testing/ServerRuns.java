/*
 * Writes a run straight into the backend store, as if it had been uploaded before, so screens that
 * read runs from the server have one to show. Its runningInfo JSON and one-split kilometre
 * analysis are built as text, and the id the store assigns is returned.
 */
package com.neusoft.testing;

import java.util.Map;

import backend.BackendServer;
import backend.Store;

/** A run the server already holds (uploaded earlier from another phone), in the rows insertRouteInfo_W keeps. */
public final class ServerRuns {

    private ServerRuns() {
    }

    /** Returns the run's route id; fast5 = best 5 km time in seconds within the run (0 = none). */
    public static long add(BackendServer server, long userId, long startSecond, double metres, double seconds, double fast5) {
        // The uid joins the digits of startSecond and userId, so 1000 and 7 give "10007"; endDate
        // truncates startSecond + seconds to whole seconds.
        String info = "{\"uid\":\"" + startSecond + userId + "\",\"version\":6,\"startDate\":" + startSecond
                + ",\"endDate\":" + (long) (startSecond + seconds)
                + ",\"runningInfo\":{\"distance\":" + metres + ",\"validDistance\":" + metres + ",\"duration\":" + seconds
                + ",\"validDuration\":" + seconds + ",\"calorie\":300,\"stepCount\":5000,\"fast5\":" + fast5 + "},"
                + "\"addressInfo\":{\"startCity\":\"北京\",\"startLatitude\":39.9,\"startLongitude\":116.4,"
                + "\"endLatitude\":39.95,\"endLongitude\":116.4},\"weatherInfo\":{\"weather\":\"晴\",\"temperature\":\"20\"}}";
        // A single split: the first 1000 m taking 300 s.
        String km = "[{\"distanceToOrigin\":1000,\"timeCost\":300,\"latitude\":39.909,\"longitude\":116.4,\"stepCount\":1000}]";
        // Pace is seconds per kilometre: 1800 s over 5230 m gives 1800 / 5.23 ≈ 344.2.
        Map<String, Object> run = server.store().insert("run", Store.row("userId", userId, "uid", startSecond + "" + userId,
                "startTime", startSecond, "endTime", (long) (startSecond + seconds), "version", 6L, "distance", metres,
                "duration", seconds, "pace", seconds / (metres / 1000), "calorie", 300.0, "climb", 0.0, "stepCount", 5000L,
                "startCity", "北京", "runningInfo", info, "kilometreAnalyses", km, "hectometreAnalyses", "[]",
                "location", new byte[0], "description", ""));
        return Store.num(run.get("id"));
    }
}
