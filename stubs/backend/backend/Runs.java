// Stand-in for the app's own backend: runs. Keeps each uploaded run (insertRouteInfo_W: running info,
// per-100 m and per-km analyses, GPS bytes and the map picture) so the home, history and summary answers
// are computed from them.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

final class Runs {

    private Runs() {
    }

    static void register(BackendServer s) {
        Store st = s.store();
        s.on("insertRouteInfo_W", r -> upload(st, r));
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
                "version", (long) num(o, "version"),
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
