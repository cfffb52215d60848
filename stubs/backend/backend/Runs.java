// Stand-in for the app's own backend: runs. Keeps each uploaded run (insertRouteInfo_W: running info,
// per-100 m and per-km analyses, GPS bytes and the map picture) so the home, history and summary answers
// are computed from them.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Runs {

    private Runs() {
    }

    static void register(BackendServer s) {
        Store st = s.store();
        s.on("insertRouteInfo_W", r -> upload(st, r));
        s.on("getRouteContent", r -> {
            Map<String, Object> run = st.get("run", r.lng("routeId"));
            return run == null || run.get("location") == null ? new byte[0] : run.get("location");
        });
        s.on("getRunHistoryByMonthV2", r -> historyByMonth(st, r));
    }

    /** The user's runs grouped by month (yyyyMM) from startMonth to stopMonth, newest month first. */
    private static Object historyByMonth(Store st, Req r) {
        long userId = r.userId();
        Map<String, Object> u = Accounts.user(st, userId);
        String from = r.has("startMonth") ? r.str("startMonth") : "000000";
        String to = r.has("stopMonth") ? r.str("stopMonth") : "999999";
        java.util.TreeMap<String, List<Map<String, Object>>> months = new java.util.TreeMap<>(java.util.Collections.reverseOrder());
        String first = null;
        for (Map<String, Object> run : st.find("run", "userId", userId)) {
            long start = Store.num(run.get("startTime"));
            String month = Weeks.day(start).substring(0, 6);
            if (first == null || month.compareTo(first) < 0) {
                first = month;
            }
            if (month.compareTo(from) < 0 || month.compareTo(to) > 0) {
                continue;
            }
            List<Map<String, Object>> list = months.get(month);
            if (list == null) {
                list = new ArrayList<>();
                months.put(month, list);
            }
            list.add(0, Store.row("date", start, "startTime", start, "city", run.get("startCity"), "userId", userId,
                    "nickName", u == null ? "" : u.get("nickName"), "time", (long) Store.dbl(run.get("duration")),
                    "calorie", Store.dbl(run.get("calorie")), "mileage", Store.dbl(run.get("distance")),
                    "recordMile", Store.dbl(run.get("distance")), "routeId", String.valueOf(run.get("id")),
                    "rVersion", 0, "avatarVersion", u == null ? 0 : Store.num(u.get("resVersion")),
                    "routeFrom", run.get("location") == null ? 0 : 1,
                    "dataVersion", Store.num(run.get("version")), "traceId", 0,
                    "timeCost", (long) Store.dbl(run.get("duration")), "month", month));
        }
        List<Map<String, Object>> runlist = new ArrayList<>();
        List<String> keys = new ArrayList<>(months.keySet());
        for (int i = 0; i < keys.size(); i++) {
            double sum = 0;
            for (Map<String, Object> h : months.get(keys.get(i))) {
                sum += Store.dbl(h.get("mileage"));
            }
            runlist.add(Store.row("month", keys.get(i), "sumLength", sum,
                    "prevMonth", i + 1 < keys.size() ? keys.get(i + 1) : "", "nextMonth", i > 0 ? keys.get(i - 1) : "",
                    "userId", userId, "monthList", months.get(keys.get(i))));
        }
        return Store.row("status", 0, "runlist", runlist, "size", runlist.size(), "startMonth", from, "stopMonth", to,
                "firstRecordMonth", first == null ? "" : first);
    }

    /** status 0 = stored, 2 = this run (same user and start time or uid) is already stored, 1 = unreadable. */
    private static Object upload(Store st, Req r) {
        long userId = r.userId();
        String info = r.part("runningInfo");
        if (Accounts.user(st, userId) == null || info == null) {
            return Accounts.status(1);
        }
        JsonObject o;
        try {
            o = JsonParser.parseString(info).getAsJsonObject();
        } catch (RuntimeException e) {
            return Accounts.status(1);
        }
        long start = Weeks.seconds(num(o, "startDate"));
        String uid = text(o, "uid");
        for (Map<String, Object> run : st.find("run", "userId", userId)) {
            if (Store.num(run.get("startTime")) == start || (!uid.isEmpty() && uid.equals(run.get("uid")))) {
                return Store.row("status", 2, "routeId", run.get("id"));
            }
        }
        JsonObject running = obj(o, "runningInfo");
        JsonObject address = obj(o, "addressInfo");
        JsonObject weather = obj(o, "weatherInfo");
        Map<String, Object> run = st.insert("run", Store.row(
                "userId", userId,
                "uid", uid,
                "startTime", start,
                "endTime", Weeks.seconds(num(o, "endDate")),
                "version", num(o, "version"),
                "distance", dbl(running, "distance"),
                "duration", dbl(running, "duration"),
                "pace", dbl(running, "pace"),
                "calorie", dbl(running, "calorie"),
                "climb", dbl(running, "climb"),
                "stepCount", (long) dbl(running, "stepCount"),
                "frequency", dbl(running, "frequency"),
                "stride", dbl(running, "stride"),
                "startCity", text(address, "startCity"),
                "endCity", text(address, "endCity"),
                "startLatitude", dbl(address, "startLatitude"),
                "startLongitude", dbl(address, "startLongitude"),
                "weather", text(weather, "weather"),
                "temperature", text(weather, "temperature"),
                "runningInfo", info,
                "hectometreAnalyses", r.part("hectometreAnalyses"),
                "kilometreAnalyses", r.part("kilometreAnalyses"),
                "location", r.files.get("location"),
                "description", ""));
        if (r.files.containsKey("mapImage")) {
            Files.put(st, Files.resPath(3, Store.num(run.get("id"))), r.files.get("mapImage"));
        }
        return Store.row("status", 0, "routeId", run.get("id"));
    }

    /** The user's run as the app names it: a run it recorded by its own id (the uid it uploaded), else this server's id. */
    static Map<String, Object> named(Store st, long userId, String routeId) {
        Map<String, Object> run = st.first("run", "userId", userId, "uid", routeId);
        if (run != null) {
            return run;
        }
        try {
            return st.get("run", Long.parseLong(routeId));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static double dbl(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        try {
            return e != null && e.isJsonPrimitive() ? e.getAsDouble() : 0;
        } catch (NumberFormatException ex) {
            return 0;
        }
    }

    static long num(JsonObject o, String k) {
        return (long) dbl(o, k);
    }

    static String text(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : "";
    }
}
