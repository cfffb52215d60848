// Stand-in for the app's own backend: the route library. A route (table "routeLib") is made from one of
// the owner's uploaded runs (insertRouteLib_W) and carries that run's track; users add routes to their
// own library ("routeWish"), comment on them ("routeTrace": five scores and text) and place markers
// (updateRouteLibMarks). Lists, search, detail, ranking and the user's library are computed from these rows.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Routes {

    /** routeLibType filters the app sends: 1..6 route type (tag), 7 official, 8 personal. */
    private static final int TYPE_OFFICIAL = 7;
    private static final int TYPE_PERSONAL = 8;

    private Routes() {
    }

    static void register(BackendServer s) {
        Store st = s.store();
        s.on("getRouteLists", r -> runsForRoutes(st, r));
        s.on("insertRouteLib_W", r -> insert(st, r));
        s.on("editRouteLib", r -> edit(st, r));
        s.on("getRouteLibListByType", r -> page(listOf(st, r, r.integer("routeLibType", 0), null), r, "page"));
        s.on("searchRouteLibByDestination", r -> page(listOf(st, r, r.integer("routeLibType", 0), r.str("city")), r, "page"));
        s.on("searchRouteLib", r -> search(st, r));
        s.on("getRouteLibCity", r -> cities(st));
        s.on("getDetailRouteLib", r -> detail(st, r));
        s.on("getMyRouteLibList", r -> page(myLibrary(st, r), r, "pages"));
        s.on("toRunRouteLib", r -> wish(st, r));
        s.on("delRunRoute", r -> {
            st.deleteWhere("routeWish", "userId", r.userId(), "routeLibId", r.lng("routeLibId"));
            return Accounts.status(0);
        });
        s.on("getRouteLibContent", r -> {
            Map<String, Object> lib = st.get("routeLib", r.lng("routeLibId"));
            Map<String, Object> run = lib == null ? null : st.get("run", Store.num(lib.get("routeId")));
            return run == null || run.get("location") == null ? new byte[0] : run.get("location");
        });
        s.on("getRouteLibMarks", r -> {
            List<Map<String, Object>> marks = new ArrayList<>();
            for (Map<String, Object> m : st.find("routeMark", "routeLibId", r.lng("routeLibId"))) {
                marks.add(Store.row("id", m.get("id"), "markName", m.get("markName"), "lat", m.get("lat"), "lon", m.get("lon"),
                        "markType", m.get("markType"), "coordinatesType", m.get("coordinatesType")));
            }
            return Store.row("status", 0, "size", marks.size(), "list", marks);
        });
        s.on("updateRouteLibMarks", r -> updateMarks(st, r));
        s.on("commentRouteLib", r -> comment(st, r));
        s.on("getRouteLibTraceList", r -> traces(st, r));
        s.on("getRankOfRouteLibRun", r -> rank(st, r));
    }

    /** The user's runs, newest first, each telling whether a route was already made from it (isRoadmap, mapName). */
    private static Object runsForRoutes(Store st, Req r) {
        List<Map<String, Object>> runs = new ArrayList<>(st.find("run", "userId", r.userId()));
        runs.sort(Comparator.comparingLong((Map<String, Object> m) -> Store.num(m.get("startTime"))).reversed());
        List<Map<String, Object>> out = new ArrayList<>();
        int from = r.integer("pageStart", 0);
        int size = r.integer("pageSize", 20);
        for (int i = from; i < runs.size() && out.size() < size; i++) {
            Map<String, Object> run = runs.get(i);
            Map<String, Object> lib = st.first("routeLib", "routeId", run.get("id"));
            out.add(Store.row("routeId", run.get("id"), "mapName", lib == null ? "" : lib.get("routeName"),
                    "isRoadmap", lib == null ? 0 : 1, "startTime", Store.num(run.get("startTime")),
                    "timespan", (long) Store.dbl(run.get("duration")), "length", Store.dbl(run.get("distance")),
                    "calorie", (int) Store.dbl(run.get("calorie"))));
        }
        return Store.row("status", 0, "routeList", out);
    }

    /** status 0 = made (routeLibId), 2 = the owner already has a route of that name, 1 = no such run of the user. */
    private static Object insert(Store st, Req r) {
        long userId = r.userId();
        Map<String, Object> run = Runs.named(st, userId, r.str("routeId"));
        if (run == null || Store.num(run.get("userId")) != userId || r.str("routeName").trim().isEmpty()) {
            return Accounts.status(1);
        }
        if (nameTaken(st, userId, r.str("routeName"), 0)) {
            return Accounts.status(2);
        }
        Map<String, Object> lib = st.first("routeLib", "routeId", run.get("id"));
        if (lib == null) {
            lib = st.insert("routeLib", Store.row("userId", userId, "routeId", run.get("id"), "official", 0,
                    "length", Store.dbl(run.get("distance")), "splace", Store.str(run.get("startCity")),
                    "eplace", Store.str(run.get("endCity")), "lat", Store.dbl(run.get("startLatitude")),
                    "lng", Store.dbl(run.get("startLongitude")), "version", Store.num(run.get("version")),
                    "createTime", Weeks.now()));
        }
        lib.put("routeName", r.str("routeName"));
        lib.put("tag", r.lng("tag"));
        lib.put("isPublic", r.lng("isPublic"));
        lib.put("cityType", r.lng("cityType"));
        return Store.row("status", 0, "routeLibId", lib.get("id"));
    }

    /** The owner renames, retypes, hides/shows (isPublic 0 = public) or deletes (delete=1) a route. */
    private static Object edit(Store st, Req r) {
        long id = r.lng("routeLibId");
        Map<String, Object> lib = st.get("routeLib", id);
        if (lib == null || Store.num(lib.get("userId")) != r.userId()) {
            return Accounts.status(1);
        }
        if (r.lng("delete") == 1) {
            st.delete("routeLib", id);
            st.deleteWhere("routeWish", "routeLibId", id);
            st.deleteWhere("routeMark", "routeLibId", id);
            st.deleteWhere("routeTrace", "routeLibId", id);
            return Accounts.status(0);
        }
        if (r.str("routeName").trim().isEmpty()) {
            return Accounts.status(1);
        }
        if (nameTaken(st, r.userId(), r.str("routeName"), id)) {
            return Accounts.status(2);
        }
        lib.put("routeName", r.str("routeName"));
        lib.put("isPublic", r.lng("isPublic"));
        lib.put("tag", r.lng("tag"));
        return Accounts.status(0);
    }

    private static boolean nameTaken(Store st, long userId, String name, long exceptId) {
        for (Map<String, Object> lib : st.find("routeLib", "userId", userId, "routeName", name)) {
            if (Store.num(lib.get("id")) != exceptId) {
                return true;
            }
        }
        return false;
    }

    /** Public routes of the type (1..6 tag, 7 official, 8 personal, 0 all), optionally in a city, in the asked order. */
    private static List<Map<String, Object>> listOf(Store st, Req r, int type, String city) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> lib : st.find("routeLib", "isPublic", 0)) {
            if (!ofType(lib, type)) {
                continue;
            }
            if (city != null && !city.isEmpty() && !"全部".equals(city)
                    && !Store.str(lib.get("splace")).contains(city) && !Store.str(lib.get("eplace")).contains(city)) {
                continue;
            }
            out.add(item(st, lib, r.userId(), r.has("lat") ? r.dbl("lat") : r.dbl("userLat"), r.has("lon") ? r.dbl("lon") : r.dbl("userLng")));
        }
        sort(out, r.integer("orderType", 1));
        return out;
    }

    private static boolean ofType(Map<String, Object> lib, int type) {
        if (type == TYPE_OFFICIAL) {
            return Store.num(lib.get("official")) == 1;
        }
        if (type == TYPE_PERSONAL) {
            return Store.num(lib.get("official")) == 0;
        }
        return type <= 0 || Store.num(lib.get("tag")) == type;
    }

    /** orderType: 1 nearest, 2 most wished, 3 longest, 4 best rated, 5 green, 6 holiday, 7 safety, 8 privacy index. */
    private static void sort(List<Map<String, Object>> items, int order) {
        String[] keys = {"dist", "wishCount", "length", "starLevel", "lsLevel", "djLevel", "aqLevel", "smLevel"};
        String key = order >= 1 && order <= keys.length ? keys[order - 1] : "dist";
        Comparator<Map<String, Object>> c = Comparator.comparingDouble(m -> Store.dbl(m.get(key)));
        items.sort(order == 1 ? c : c.reversed());
    }

    /** Keyword (name, start or end place), type (tag, 0 = any) and city ("全部" = any) among public routes. */
    private static Object search(Store st, Req r) {
        String key = r.str("keyWord").toLowerCase();
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> item : listOf(st, r, r.integer("tag", 0), r.str("city"))) {
            if (key.isEmpty() || Store.str(item.get("routeName")).toLowerCase().contains(key)
                    || Store.str(item.get("splace")).contains(key) || Store.str(item.get("eplace")).contains(key)) {
                out.add(item);
            }
        }
        return Store.row("status", 0, "list", out);
    }

    /** Cities of public official routes (clist) and of public personal routes (flist). */
    private static Object cities(Store st) {
        Map<String, Boolean> official = new LinkedHashMap<>();
        Map<String, Boolean> personal = new LinkedHashMap<>();
        for (Map<String, Object> lib : st.find("routeLib", "isPublic", 0)) {
            String city = Store.str(lib.get("splace"));
            if (!city.isEmpty()) {
                (Store.num(lib.get("official")) == 1 ? official : personal).put(city, true);
            }
        }
        List<Map<String, Object>> clist = new ArrayList<>();
        for (String c : official.keySet()) {
            clist.add(Store.row("cCityName", c));
        }
        List<Map<String, Object>> flist = new ArrayList<>();
        for (String c : personal.keySet()) {
            flist.add(Store.row("fCityName", c));
        }
        return Store.row("status", 0, "csize", clist.size(), "clist", clist, "fsize", flist.size(), "flist", flist);
    }

    /** The routes the user made and the routes the user added, the one being used (routeLibId) first. */
    private static List<Map<String, Object>> myLibrary(Store st, Req r) {
        long userId = r.userId();
        List<Map<String, Object>> out = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        for (Map<String, Object> lib : st.find("routeLib", "userId", userId)) {
            ids.add(Store.num(lib.get("id")));
        }
        for (Map<String, Object> w : st.find("routeWish", "userId", userId)) {
            long id = Store.num(w.get("routeLibId"));
            if (!ids.contains(id) && st.get("routeLib", id) != null) {
                ids.add(id);
            }
        }
        long current = r.lng("routeLibId");
        if (ids.remove(current)) {
            ids.add(0, current);
        }
        for (long id : ids) {
            out.add(item(st, st.get("routeLib", id), userId, r.dbl("userLat"), r.dbl("userLng")));
        }
        return out;
    }

    private static Object page(List<Map<String, Object>> items, Req r, String sizeKey) {
        int from = r.integer("sp", 0);
        int size = r.integer(sizeKey, 10);
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = Math.max(0, from); i < items.size() && out.size() < size; i++) {
            out.add(items.get(i));
        }
        return Store.row("status", 0, "list", out);
    }

    /** One list row (RouteItem) as the user at lat/lng sees it; dist in km from the route's start. */
    private static Map<String, Object> item(Store st, Map<String, Object> lib, long userId, double lat, double lng) {
        long id = Store.num(lib.get("id"));
        List<Map<String, Object>> wishes = st.find("routeWish", "routeLibId", id);
        List<Map<String, Object>> eList = new ArrayList<>();
        for (Map<String, Object> w : wishes) {
            Map<String, Object> u = Accounts.user(st, Store.num(w.get("userId")));
            eList.add(Store.row("eUserId", w.get("userId"), "eImgVersion", u == null ? 0 : Store.num(u.get("resVersion"))));
        }
        Map<String, Object> m = Store.row("routeId", lib.get("routeId"), "routeLibId", id, "tag", Store.num(lib.get("tag")),
                "dist", distanceKm(lat, lng, Store.dbl(lib.get("lat")), Store.dbl(lib.get("lng"))),
                "length", Store.dbl(lib.get("length")), "routeName", lib.get("routeName"),
                "splace", lib.get("splace"), "eplace", lib.get("eplace"),
                "imgCount", 0, "enabelCount", wishes.size(), "wishCount", wishes.size(),
                "isWish", st.first("routeWish", "routeLibId", id, "userId", userId) != null ? 1 : 0,
                "version", Store.num(lib.get("version")), "eList", eList);
        m.putAll(levels(st, id));
        return m;
    }

    /** Averages of the comments' scores: starLevel to one decimal, the four indexes likewise. */
    private static Map<String, Object> levels(Store st, long routeLibId) {
        String[] keys = {"starLevel", "lsLevel", "djLevel", "smLevel", "aqLevel"};
        List<Map<String, Object>> traces = st.find("routeTrace", "routeLibId", routeLibId);
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) {
            double sum = 0;
            for (Map<String, Object> t : traces) {
                sum += Store.dbl(t.get(k));
            }
            m.put(k, traces.isEmpty() ? 0 : Math.round(sum / traces.size() * 10) / 10.0);
        }
        return m;
    }

    private static Object detail(Store st, Req r) {
        long id = r.lng("routeLibId");
        Map<String, Object> lib = st.get("routeLib", id);
        if (lib == null) {
            return Accounts.status(1);
        }
        long userId = r.userId();
        Map<String, Object> item = item(st, lib, userId, r.dbl("userLat"), r.dbl("userLng"));
        List<Long> runners = runners(st, id);
        List<Map<String, Object>> top = new ArrayList<>();
        for (long u : runners.subList(0, Math.min(5, runners.size()))) {
            Map<String, Object> user = Accounts.user(st, u);
            top.add(Store.row("mUserId", u, "mImgVer", user == null ? 0 : Store.num(user.get("resVersion"))));
        }
        Map<String, Object> owner = Accounts.user(st, Store.num(lib.get("userId")));
        Map<String, Object> d = Store.row("routeId", lib.get("routeId"), "routeLibId", id,
                "isPublic", Store.num(lib.get("isPublic")), "isOwner", Store.num(lib.get("userId")) == userId ? 1 : 0,
                "tag", item.get("tag"), "dist", item.get("dist"), "length", item.get("length"),
                "routeName", lib.get("routeName"), "splace", lib.get("splace"), "eplace", lib.get("eplace"),
                "runCount", runners.size(), "isWishRun", item.get("isWish"), "wishCount", item.get("wishCount"),
                "fUserId", lib.get("userId"), "fImgVer", owner == null ? 0 : Store.num(owner.get("resVersion")),
                "mRLibsize", runners.size(), "mRLibList", top, "version", lib.get("version"));
        d.putAll(levels(st, id));
        return d;
    }

    /** Users who wrote a trace (a run report) on the route, most traces first. */
    private static List<Long> runners(Store st, long routeLibId) {
        Map<Long, Integer> count = new LinkedHashMap<>();
        for (Map<String, Object> t : st.find("routeTrace", "routeLibId", routeLibId)) {
            count.merge(Store.num(t.get("userId")), 1, Integer::sum);
        }
        List<Long> users = new ArrayList<>(count.keySet());
        users.sort((a, b) -> count.get(b) - count.get(a));
        return users;
    }

    private static Object rank(Store st, Req r) {
        long id = r.lng("routeLibId");
        List<Long> runners = runners(st, id);
        List<Map<String, Object>> list = new ArrayList<>();
        int from = r.integer("sp", 0);
        int size = r.integer("pages", 10);
        for (int i = Math.max(0, from); i < runners.size() && list.size() < size; i++) {
            Map<String, Object> u = Accounts.user(st, runners.get(i));
            list.add(Store.row("userId", runners.get(i), "nickName", u == null ? "" : u.get("nickName"),
                    "resVersion", u == null ? 0 : Store.num(u.get("resVersion")), "rank", i + 1,
                    "school", u == null ? "" : Store.str(u.get("school")), "race", u == null ? "" : Store.str(u.get("race")),
                    "runCount", st.find("routeTrace", "routeLibId", id, "userId", runners.get(i)).size()));
        }
        return Store.row("status", 0, "list", list);
    }

    /** Adds the route to the user's library; answers the route's wish count. */
    private static Object wish(Store st, Req r) {
        long id = r.lng("routeLibId");
        if (st.get("routeLib", id) == null || Accounts.user(st, r.userId()) == null) {
            return Store.row("status", 1, "wishCount", 0);
        }
        if (st.first("routeWish", "routeLibId", id, "userId", r.userId()) == null) {
            st.insert("routeWish", Store.row("routeLibId", id, "userId", r.userId(), "time", Weeks.now()));
        }
        return Store.row("status", 0, "wishCount", st.find("routeWish", "routeLibId", id).size());
    }

    /** Replaces the route's markers with the JSON list sent (owner only). */
    private static Object updateMarks(Store st, Req r) {
        long id = r.lng("routeLibId");
        Map<String, Object> lib = st.get("routeLib", id);
        if (lib == null || Store.num(lib.get("userId")) != r.userId()) {
            return Accounts.status(1);
        }
        JsonArray marks;
        try {
            JsonElement e = JsonParser.parseString(r.str("marks"));
            marks = e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return Accounts.status(1);
        }
        st.deleteWhere("routeMark", "routeLibId", id);
        for (JsonElement e : marks) {
            JsonObject o = e.getAsJsonObject();
            st.insert("routeMark", Store.row("routeLibId", id, "markName", Runs.text(o, "markName"),
                    "lat", Runs.dbl(o, "lat"), "lon", Runs.dbl(o, "lon"), "markType", Runs.num(o, "markType"),
                    "coordinatesType", Runs.num(o, "coordinatesType")));
        }
        return Accounts.status(0);
    }

    private static Object comment(Store st, Req r) {
        long id = r.lng("routeLibId");
        if (st.get("routeLib", id) == null || Accounts.user(st, r.userId()) == null) {
            return Store.row("status", 1, "traceId", 0);
        }
        Map<String, Object> t = st.insert("routeTrace", Store.row("routeLibId", id, "userId", r.userId(),
                "content", r.str("content"), "starLevel", r.lng("starLevel"), "lsLevel", r.lng("lsLevel"),
                "djLevel", r.lng("djLevel"), "smLevel", r.lng("smLevel"), "aqLevel", r.lng("aqLevel"),
                "time", Weeks.now()));
        return Store.row("status", 0, "traceId", t.get("id"));
    }

    private static Object traces(Store st, Req r) {
        List<Map<String, Object>> all = new ArrayList<>(st.find("routeTrace", "routeLibId", r.lng("routeLibId")));
        java.util.Collections.reverse(all);
        List<Map<String, Object>> list = new ArrayList<>();
        int from = r.integer("sp", 0);
        int size = r.integer("pages", 10);
        for (int i = Math.max(0, from); i < all.size() && list.size() < size; i++) {
            Map<String, Object> t = all.get(i);
            Map<String, Object> u = Accounts.user(st, Store.num(t.get("userId")));
            list.add(Store.row("traceId", t.get("id"), "starLevel", t.get("starLevel"), "lsLevel", t.get("lsLevel"),
                    "djLevel", t.get("djLevel"), "smLevel", t.get("smLevel"), "aqLevel", t.get("aqLevel"),
                    "userId", t.get("userId"), "nickName", u == null ? "" : u.get("nickName"),
                    "imgVersion", u == null ? 0 : Store.num(u.get("resVersion")), "time", t.get("time"),
                    "content", t.get("content"), "praisedCount", 0, "pList", new ArrayList<>(), "isPraise", 0,
                    "commentTotal", 0, "cList", new ArrayList<>(), "imgCount", 0, "mList", new ArrayList<>()));
        }
        return Store.row("status", 0, "traceSize", all.size(), "traceList", list);
    }

    /** Great-circle distance in km. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371.0088 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
