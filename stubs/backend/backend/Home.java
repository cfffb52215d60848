// Stand-in for the app's own backend: the start path and home screen. Splash posters, version check, home
// page and week figures (computed from the runs the user has sent and the weekly aims set) with the races held
// as its recommended races, notices, comment and live counters, columns by tag, the intro page, and the
// race-server counters HomeActivity asks for. It also stands in for the outside weather service
// (R.string.weather_server): the weather the operator put in for a city code (rows of "weather").
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Home {

    private Home() {
    }

    static void register(BackendServer s) {
        Store st = s.store();
        s.on("getChatFile", r -> Files.get(st, "chat/" + r.lng("chatId")));
        s.on("downloadImgFromDB", r -> Files.get(st, r.has("fileName") ? Files.albumPath(r.lng("groupId"), r.lng("resId"), r.str("fileName"))
                : Files.resPath(r.lng("resType"), r.lng("resId"))));
        s.on("getPosterList", r -> {
            List<Map<String, Object>> posters = new ArrayList<>();
            for (Map<String, Object> p : st.find("poster")) {
                posters.add(Store.row("posterId", p.get("id"), "deadline", p.get("deadline"),
                        "posterName", p.get("posterName"), "posterURL", p.get("posterURL")));
            }
            return Store.row("status", 0, "posterSize", posters.size(), "posterList", posters);
        });
        s.on("wtr-v2/weather", r -> {
            Map<String, Object> w = st.first("weather", "cityId", r.str("cityId"));
            return w == null ? null : Store.row(
                    "realtime", Store.row("SD", w.get("SD"), "temp", w.get("temp"), "weather", w.get("weather"),
                            "WD", w.get("WD"), "WS", w.get("WS")),
                    "today", Store.row("tempMin", w.get("tempMin"), "tempMax", w.get("tempMax")),
                    "aqi", Store.row("pm25", w.get("pm25")),
                    "accu_f5", Store.row("DailyForecasts", java.util.Collections.singletonList(Store.row("EpochDate", w.get("date"),
                            "Sun_EpochRise", w.get("sunRise"), "Sun_EpochSet", w.get("sunSet")))));
        });
        s.on("checkVersion", r -> {
            List<Map<String, Object>> versions = st.find("version");
            Map<String, Object> v = versions.get(versions.size() - 1);
            return Store.row("needUpdate", v.get("needUpdate"), "latestVersion", v.get("latestVersion"),
                    "updateInf", v.get("updateInf"), "downloadURL", v.get("downloadURL"),
                    "versionIcon", v.get("versionIcon"), "versionText", v.get("versionText"));
        });
        s.on("getHomePage2_0", r -> homePage(st, r.userId()));
        s.on("getWeekTrainingAim", r -> {
            long now = Weeks.now();
            return Store.row("status", 0,
                    "tswk", week(st, r.userId(), Weeks.weekStart(now, 0)),
                    "lswk", week(st, r.userId(), Weeks.weekStart(now, 1)),
                    "trunAim", currentAim(st, r.userId()));
        });
        s.on("setWeekTrainingAim", r -> {
            if (Accounts.user(st, r.userId()) == null || !r.has("runAim")) {
                return Accounts.status(1);
            }
            long from = Weeks.parseDay(r.str("weekDate"));
            st.deleteWhere("weekAim", "userId", r.userId(), "weekStart", Weeks.weekStart(from == 0 ? Weeks.now() : from, 0));
            st.insert("weekAim", Store.row("userId", r.userId(),
                    "weekStart", Weeks.weekStart(from == 0 ? Weeks.now() : from, 0),
                    "runAim", r.dbl("runAim")));
            return Accounts.status(0);
        });
        s.on("getCommentsMessage", r -> Store.row("status", 0,
                "count", st.find("comment", "targetUserId", r.userId(), "read", 0).size()));
        s.on("getNoticeList", r -> notices(st, r));
        s.on("getLiveNumber_W", r -> Store.row("status", 0, "liveNum", st.find("live", "status", 1).size()));
        s.on("columnListDisplay", r -> {
            int sp = r.integer("sp", 0);
            int pages = r.integer("pages", 10);
            int type = r.integer("type", 0);
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> c : st.find("column")) { // type 0: all; 1-4: the columns of that tag (articletype)
                if (type == 0 || Store.str(c.get("articletype")).equals(String.valueOf(type))) {
                    all.add(c);
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = sp; i < all.size() && list.size() < pages; i++) {
                Map<String, Object> c = all.get(i);
                list.add(Store.row("id", c.get("id"), "resVersion", c.get("resVersion"), "title", c.get("title"),
                        "description", c.get("description"), "content", c.get("content"), "format", c.get("format"),
                        "url", c.get("url"), "articletype", c.get("articletype")));
            }
            return Store.row("status", 0, "list", list);
        });
        s.on("getWeRunIntro", r -> Store.row("status", 0, "url", Store.str(st.first("intro") == null ? "" : st.first("intro").get("url"))));
        // Race (Geexek) server counters: this store holds no race accounts, so they count what it holds.
        s.on("weRun/notify/getUnReadNum", r -> Store.row("status", "success",
                "result", st.find("raceNotify", "userId", r.userId(), "read", 0).size()));
        s.on("weRun/enrollUser/getUnPayCount_w", r -> st.find("raceEnroll", "userId", r.userId(), "isPay", 0).size());
        s.on("weRun/registerInfo/queryByUserId", r -> {
            Map<String, Object> reg = st.first("raceAccount", "guserId", r.userId()); // the app sends its race user id
            return Store.row("status", reg == null ? "fail" : "success",
                    "result", reg == null ? null : Store.row("name", reg.get("name")));
        });
        s.on("Geexek/getMyEnrollCmptInfo", r -> Store.row("status", 0,
                "myEnrollCmptList", st.find("raceEnroll", "guserId", r.lng("guserId"))));
    }

    /** The weekly aim in force for the week starting at weekStart: the last one set for it or an earlier week, else the user's current aim. */
    static double aimFor(Store st, long userId, long weekStart) {
        Map<String, Object> best = null;
        for (Map<String, Object> a : st.find("weekAim", "userId", userId)) {
            if (Store.num(a.get("weekStart")) <= weekStart
                    && (best == null || Store.num(a.get("weekStart")) >= Store.num(best.get("weekStart")))) {
                best = a;
            }
        }
        return best != null ? Store.dbl(best.get("runAim")) : currentAim(st, userId);
    }

    /** The aim the user set last (metres), 0 when none. */
    static double currentAim(Store st, long userId) {
        List<Map<String, Object>> aims = st.find("weekAim", "userId", userId);
        return aims.isEmpty() ? 0 : Store.dbl(aims.get(aims.size() - 1).get("runAim"));
    }

    /** Runs of one week: count, metres, aim, calories, average pace (seconds per km), climb. */
    static Map<String, Object> week(Store st, long userId, long weekStart) {
        long end = weekStart + 7 * 24 * 3600;
        int count = 0;
        double length = 0;
        double calorie = 0;
        double duration = 0;
        double climb = 0;
        for (Map<String, Object> run : st.find("run", "userId", userId)) {
            long t = Store.num(run.get("startTime"));
            if (t >= weekStart && t < end) {
                count++;
                length += Store.dbl(run.get("distance"));
                calorie += Store.dbl(run.get("calorie"));
                duration += Store.dbl(run.get("duration"));
                climb += Store.dbl(run.get("climb"));
            }
        }
        return Store.row("runCount", count, "sumLength", length, "runAim", aimFor(st, userId, weekStart),
                "calorie", calorie, "pace", length > 0 ? duration / (length / 1000.0) : 0, "climbout", (long) climb);
    }

    private static Object homePage(Store st, long userId) {
        Map<String, Object> u = Accounts.user(st, userId);
        if (u == null) {
            return Accounts.status(1);
        }
        long now = Weeks.now();
        long today = Weeks.dayStart(now);
        double sum = 0;
        double dayMileage = 0;
        long time = 0;
        java.util.Set<String> days = new java.util.HashSet<>();
        for (Map<String, Object> run : st.find("run", "userId", userId)) {
            double d = Store.dbl(run.get("distance"));
            sum += d;
            time += (long) Store.dbl(run.get("duration"));
            days.add(Weeks.day(Store.num(run.get("startTime"))));
            if (Store.num(run.get("startTime")) >= today) {
                dayMileage += d;
            }
        }
        // Today's rank among all users by today's distance (1 = furthest).
        int rank = 1;
        for (Map<String, Object> other : st.find("user")) {
            long oid = Store.num(other.get("id"));
            if (oid == userId) {
                continue;
            }
            double od = 0;
            for (Map<String, Object> run : st.find("run", "userId", oid)) {
                if (Store.num(run.get("startTime")) >= today) {
                    od += Store.dbl(run.get("distance"));
                }
            }
            if (od > dayMileage) {
                rank++;
            }
        }
        Map<String, Object> tswk = week(st, userId, Weeks.weekStart(now, 0));
        Map<String, Object> raceAccount = st.first("raceAccount", "userId", userId);
        return Store.row(
                "status", 0,
                "guserId", raceAccount == null ? -10 : raceAccount.get("guserId"),
                "nickName", u.get("nickName"),
                "daycount", days.size(),
                "dayMileage", dayMileage,
                "dayRank", rank,
                "sumMileage", sum,
                "tswkAim", currentAim(st, userId),
                "tswkMileage", tswk.get("sumLength"),
                "tswk", tswk,
                "lswk", week(st, userId, Weeks.weekStart(now, 1)),
                "avatarVersion", Store.num(u.get("resVersion")),
                "geexRecommend", recommend(st),
                "time", time,
                "hasNewTopAct", 0,
                "actList", Groups.homeActs(st, userId));
    }

    /** The races the stand-in holds, as the home strip reads them: each with its race (cmpt) as the race lists answer it. */
    private static List<Map<String, Object>> recommend(Store st) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : st.find("race")) {
            Map<String, Object> cmpt = Store.row();
            cmpt.putAll(c);
            cmpt.put("cmptId", c.get("id"));
            cmpt.put("enrollNum", st.find("raceEnroll", "cmptId", c.get("id")).size());
            list.add(Store.row("id", c.get("id"), "remark", c.get("cmptName"), "picUrl", c.get("imageUrl"),
                    "cmptUrl", c.get("cmptUrl"), "minUnitPrice", Store.dbl(c.get("minUnitPrice")), "cmpt", cmpt));
        }
        return list;
    }

    /** type=1: only whether there is something unread (hasNew); type=0: one page of the user's notices, which are then read. */
    private static Object notices(Store st, Req r) {
        long userId = r.userId();
        List<Map<String, Object>> all = st.find("notice", "userId", userId);
        if (r.integer("type", 0) == 1) {
            return Store.row("status", 0, "hasNew", st.find("notice", "userId", userId, "read", 0).size(),
                    "noticeList", new ArrayList<>());
        }
        int start = r.integer("startIndex", 0);
        int size = r.integer("size", 20);
        List<Map<String, Object>> page = new ArrayList<>();
        for (int i = all.size() - 1 - start; i >= 0 && page.size() < size; i--) {
            Map<String, Object> n = all.get(i);
            n.put("read", 1);
            page.add(Store.row("type", Store.num(n.get("type")), "pId", n.get("pId"), "pName", n.get("pName"), "xId", n.get("xId"), "xName", n.get("xName"),
                    "avatarVersion", Store.num(n.get("avatarVersion")), "school", Store.str(n.get("school")),
                    "rank", Store.str(n.get("rank")), "sumMile", Store.dbl(n.get("sumMile")),
                    "isfriends", Store.num(n.get("isfriends")), "status", Store.num(n.get("status")),
                    "updateTime", n.get("updateTime")));
        }
        return Store.row("status", 0, "hasNew", 0, "noticeList", page);
    }
}
