// Stand-in for the app's own backend: what the running screens ask about stored runs besides the upload
// (backend.Runs): one run's details, weekly/monthly/yearly statistics, personal bests, a run added by
// hand (补录), a run's note and map visibility, runners nearby and the live-position sharing setting. Everything is computed from the "run" rows.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class RunJobs {

    /** The sharing setting of a user who never chose one: 5 = sharing off (RunActivity sends 4 = on, 5 = off). */
    private static final int SHARE_OFF = 5;

    private RunJobs() {
    }

    static void register(BackendServer s) {
        Store st = s.store();
        s.on("getRunInfo_W", r -> runInfo(st, r));
        s.on("getUserRunhistory_W", r -> statistics(st, r.userId(), r.integer("type", 1)));
        s.on("getPerMost", r -> personalBests(st, r.userId()));
        s.on("checkOrReplenish", r -> replenish(st, r));
        s.on("uploadDescrip", r -> {
            Map<String, Object> run = st.get("run", r.lng("routeId"));
            if (run == null || Store.num(run.get("userId")) != r.userId()) {
                return Accounts.status(1);
            }
            run.put("description", r.str("descript"));
            run.put("mapVisible", r.lng("mapVisible"));
            return Accounts.status(0);
        });
        s.on("getReplenishRunInfor", r -> {
            Map<String, Object> run = st.get("run", r.lng("routeId"));
            if (run == null) {
                return Accounts.status(1);
            }
            return Store.row("status", 0, "routeId", run.get("id"), "userId", run.get("userId"),
                    "mileage", Store.dbl(run.get("distance")), "timespan", (long) Store.dbl(run.get("duration")),
                    "calorie", (long) Store.dbl(run.get("calorie")), "stepCount", Store.num(run.get("stepCount")),
                    "descript", Store.str(run.get("description")), "tag", 1);
        });
        s.on("getRunCountAndNearbyRunners", r -> nearby(st, r));
        s.on("getMylocationShare", r -> {
            Map<String, Object> u = Accounts.user(st, r.userId());
            if (u == null) {
                return Accounts.status(1);
            }
            return Store.row("status", 0, "setting", u.containsKey("locationShare") ? Store.num(u.get("locationShare")) : SHARE_OFF);
        });
        s.on("setMylocationShare", r -> {
            Map<String, Object> u = Accounts.user(st, r.userId());
            if (u == null || !r.has("setting")) {
                return Accounts.status(1);
            }
            u.put("locationShare", r.lng("setting"));
            return Accounts.status(0);
        });
    }

    /** One run in the form of RunInfoWEntity, named as the app names it (Runs.named); status 1 when the run is not stored. */
    private static Object runInfo(Store st, Req r) {
        Map<String, Object> run = Runs.named(st, r.lng("userId"), r.str("routeId"));
        if (run == null || run.get("runningInfo") == null) {
            return Accounts.status(1);
        }
        Map<String, Object> u = Accounts.user(st, Store.num(run.get("userId")));
        JsonObject o = JsonParser.parseString(Store.str(run.get("runningInfo"))).getAsJsonObject();
        JsonObject running = Runs.obj(o, "runningInfo");
        JsonObject address = Runs.obj(o, "addressInfo");
        JsonObject weather = Runs.obj(o, "weatherInfo");
        Map<String, Object> answer = Store.row(
                "status", 0,
                "routeId", run.get("id"),
                "memberId", run.get("userId"),
                "nickName", u == null ? "" : u.get("nickName"),
                "length", Runs.dbl(running, "validDistance"),
                "recordMileage", Store.dbl(run.get("distance")),
                "timespan", Runs.dbl(running, "validDuration"),
                "timeCost", Store.dbl(run.get("duration")),
                "startTime", Store.num(run.get("startTime")),
                "stopTime", Store.num(run.get("endTime")),
                "slat", Runs.dbl(address, "startLatitude"),
                "slng", Runs.dbl(address, "startLongitude"),
                "latitude", Runs.dbl(address, "endLatitude"),
                "longitude", Runs.dbl(address, "endLongitude"),
                "startPlace", Runs.text(address, "startThoroughfare"),
                "eplace", Runs.text(address, "endThoroughfare"),
                "calorie", Store.dbl(run.get("calorie")),
                "climb", Store.dbl(run.get("climb")),
                "pace", Store.dbl(run.get("pace")),
                "validPace", Runs.dbl(running, "validPace"),
                "stride", Store.dbl(run.get("stride")),
                "frequency", Store.dbl(run.get("frequency")),
                "numberOfSteps", Store.num(run.get("stepCount")),
                "validNumberOfSteps", Runs.num(running, "validStepCount"),
                "avgHeight", Runs.dbl(running, "avgHeight"),
                "version", Store.num(run.get("version")),
                "routeFrom", 1,
                "mapVisible", Store.num(run.get("mapVisible")),
                "weather", Store.row("city", Store.str(run.get("startCity")), "desc", Runs.text(weather, "weather"),
                        "temp", Runs.text(weather, "temperature"), "wet", Runs.text(weather, "humidity"),
                        "wind", Runs.text(weather, "wind"), "pm2_5", Runs.text(weather, "PM25")),
                "kilometreAnalyses", array(run.get("kilometreAnalyses")),
                "hectometreAnalyses", array(run.get("hectometreAnalyses")));
        return answer;
    }

    /** How often the run's owner started in this city, and the other users who ran there. */
    private static Object nearby(Store st, Req r) {
        Map<String, Object> run = st.get("run", r.lng("routeId"));
        if (run == null) {
            return Accounts.status(1);
        }
        String city = Store.str(run.get("startCity"));
        long owner = Store.num(run.get("userId"));
        int count = 0;
        Set<Long> others = new HashSet<>();
        List<Map<String, Object>> heads = new ArrayList<>();
        for (Map<String, Object> other : st.find("run", "startCity", city)) {
            long user = Store.num(other.get("userId"));
            if (user == owner) {
                count++;
            } else if (others.add(user)) {
                Map<String, Object> u = Accounts.user(st, user);
                heads.add(Store.row("userId", user, "resVersion", u == null ? 0 : Store.num(u.get("resVersion"))));
            }
        }
        return Store.row("status", 0, "runCount", count, "list", heads);
    }

    private static Object array(Object stored) {
        if (stored == null) {
            return new ArrayList<>();
        }
        try {
            JsonElement e = JsonParser.parseString(Store.str(stored));
            return e.isJsonArray() ? e : new JsonArray();
        } catch (RuntimeException ex) {
            return new JsonArray();
        }
    }

    /**
     * The user's runs summed per week (type 1), month (2) or year (3), oldest first, each keyed by the
     * period's first second: mileage in km, time in seconds, pace in minutes per km, cadence in steps per minute.
     */
    private static Object statistics(Store st, long userId, int type) {
        TreeMap<Long, List<Map<String, Object>>> periods = new TreeMap<>();
        for (Map<String, Object> run : st.find("run", "userId", userId)) {
            long start = Store.num(run.get("startTime"));
            long key = type == 1 ? Weeks.weekStart(start, 0) : periodStart(start, type == 2 ? Calendar.MONTH : Calendar.YEAR);
            List<Map<String, Object>> list = periods.get(key);
            if (list == null) {
                list = new ArrayList<>();
                periods.put(key, list);
            }
            list.add(run);
        }
        List<Map<String, Object>> runList = new ArrayList<>();
        for (Map.Entry<Long, List<Map<String, Object>>> e : periods.entrySet()) {
            double metres = 0;
            double seconds = 0;
            double climb = 0;
            long steps = 0;
            Set<String> days = new HashSet<>();
            Set<String> cities = new HashSet<>();
            for (Map<String, Object> run : e.getValue()) {
                metres += Store.dbl(run.get("distance"));
                seconds += Store.dbl(run.get("duration"));
                climb += Store.dbl(run.get("climb"));
                steps += Store.num(run.get("stepCount"));
                days.add(Weeks.day(Store.num(run.get("startTime"))));
                if (!Store.str(run.get("startCity")).isEmpty()) {
                    cities.add(Store.str(run.get("startCity")));
                }
            }
            runList.add(Store.row("date", e.getKey(), "mileage", metres / 1000, "dayCount", days.size(),
                    "time", (long) seconds, "cities", cities.size(), "climbout", climb,
                    "aveSpeed", metres > 0 ? seconds / 60 / (metres / 1000) : 0,
                    "aveStepFre", seconds > 0 ? steps / (seconds / 60) : 0));
        }
        return Store.row("status", 0, "size", runList.size(), "runList", runList);
    }

    private static long periodStart(long second, int field) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(Weeks.dayStart(second) * 1000);
        c.set(Calendar.DAY_OF_MONTH, 1);
        if (field == Calendar.YEAR) {
            c.set(Calendar.MONTH, Calendar.JANUARY);
        }
        return c.getTimeInMillis() / 1000;
    }

    /** The longest run and the fastest 5 km / 10 km / half / full marathon times the uploads reported. */
    private static Object personalBests(Store st, long userId) {
        Map<String, Object> best = Store.row("farthest", 0.0, "longest", 0.0, "mostStep", 0, "mostCalorie", 0,
                "most5", 0L, "most10", 0L, "most50", 0L, "most100", 0L);
        String[][] races = {{"most5", "fast5"}, {"most10", "fast10"}, {"most50", "fastHalfMarathon"}, {"most100", "fastMarathon"}};
        for (Map<String, Object> run : st.find("run", "userId", userId)) {
            double distance = Store.dbl(run.get("distance"));
            if (distance > Store.dbl(best.get("farthest"))) {
                best.put("farthest", distance);
                best.put("farRouteId", String.valueOf(run.get("id")));
                best.put("farStartTime", Store.num(run.get("startTime")));
                best.put("farTimeSpan", Store.dbl(run.get("duration")));
                best.put("farDataVersion", Store.num(run.get("version")));
            }
            best.put("longest", Math.max(Store.dbl(best.get("longest")), Store.dbl(run.get("duration"))));
            best.put("mostStep", Math.max(Store.num(best.get("mostStep")), Store.num(run.get("stepCount"))));
            best.put("mostCalorie", Math.max(Store.num(best.get("mostCalorie")), (long) Store.dbl(run.get("calorie"))));
            if (run.get("runningInfo") == null) {
                continue;
            }
            JsonObject running = Runs.obj(JsonParser.parseString(Store.str(run.get("runningInfo"))).getAsJsonObject(), "runningInfo");
            for (String[] race : races) {
                long time = (long) Runs.dbl(running, race[1]);
                long held = Store.num(best.get(race[0]));
                if (time > 0 && (held == 0 || time < held)) {
                    best.put(race[0], time);
                    best.put(race[0] + "RouteId", String.valueOf(run.get("id")));
                    best.put(race[0] + "StartTime", Store.num(run.get("startTime")));
                    best.put(race[0] + "Length", distance);
                    best.put(race[0] + "DataVersion", Store.num(run.get("version")));
                }
            }
        }
        return best;
    }

    /** A run entered by hand (traceInfo = TrackCreateSignRequest): kept as a run without a track; status 1 when unreadable or empty. */
    private static Object replenish(Store st, Req r) {
        long userId = r.userId();
        String info = r.part("traceInfo");
        if (Accounts.user(st, userId) == null || info == null) {
            return Accounts.status(1);
        }
        JsonObject o;
        try {
            o = JsonParser.parseString(info).getAsJsonObject();
        } catch (RuntimeException e) {
            return Accounts.status(1);
        }
        double length = Runs.dbl(o, "length");
        long timespan = Runs.num(o, "timespan");
        if (length <= 0 || timespan <= 0) {
            return Accounts.status(1);
        }
        long start = Weeks.seconds(Runs.num(o, "startTime"));
        st.insert("run", Store.row(
                "userId", userId,
                "uid", "",
                "startTime", start,
                "endTime", start + timespan,
                "version", 0L,
                "distance", length,
                "duration", (double) timespan,
                "pace", timespan / (length / 1000),
                "calorie", Runs.dbl(o, "calorie"),
                "climb", 0.0,
                "stepCount", 0L,
                "startCity", "",
                "replenish", 1,
                "description", ""));
        return Accounts.status(0);
    }
}
