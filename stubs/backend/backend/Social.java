// Stand-in for the app's own backend: people. Follows (table "follow": userId follows friendId), follow and
// fan lists, suggestions and search, a user's personal space and the relation seen from another user, medals
// the server has awarded (table "userMedal"), interest tags (dictionary in table "interestTag"), and the run
// rankings computed from the runs users have uploaded (table "run").
package backend;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Social {

    private Social() {
    }

    static void register(BackendServer s) {
        Store st = s.store();
        s.on("updatefriendship_W", r -> {
            long me = r.userId();
            long target = r.lng("targetId");
            if (Accounts.user(st, me) == null || Accounts.user(st, target) == null || me == target) {
                return Accounts.status(1);
            }
            st.deleteWhere("follow", "userId", me, "friendId", target);
            if (r.integer("type", 1) == 1) {
                st.insert("follow", Store.row("userId", me, "friendId", target, "time", Weeks.now()));
                Messages.followNotice(st, me, target);
            }
            return Accounts.status(0);
        });
        s.on("friendList_W", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> f : Content.page(st.find("follow", "userId", r.userId()), r.integer("pageStart", 0), r.integer("pageSize", 20))) {
                list.add(friendEntry(st, Store.num(f.get("friendId")), r.userId()));
            }
            return Store.row("status", 0, "friendList", list);
        });
        s.on("followerList_W", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> f : Content.page(st.find("follow", "friendId", r.userId()), r.integer("pageStart", 0), r.integer("pageSize", 20))) {
                list.add(fanEntry(st, Store.num(f.get("userId")), r.userId()));
            }
            return Store.row("status", 0, "followerList", list);
        });
        s.on("searchFriendshipList_W", r -> {
            boolean fans = r.integer("type", 0) == 1;
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> f : st.find("follow", fans ? "friendId" : "userId", r.userId())) {
                long other = Store.num(f.get(fans ? "userId" : "friendId"));
                if (matches(Accounts.user(st, other), r.str("keyWord"))) {
                    list.add(friendEntry(st, other, r.userId()));
                }
            }
            return Store.row("status", 0, "friendsList", list);
        });
        s.on("searchFriends", r -> {
            List<Map<String, Object>> friends = new ArrayList<>();
            List<Map<String, Object>> strangers = new ArrayList<>();
            for (Map<String, Object> u : st.find("user")) {
                long id = Store.num(u.get("id"));
                if (id == r.userId() || !matches(u, r.str("keyWord"))) {
                    continue;
                }
                (follows(st, r.userId(), id) ? friends : strangers).add(friendEntry(st, id, r.userId()));
            }
            return Store.row("status", 0, "friendsList", friends, "strangersList", strangers);
        });
        s.on("getSuggestFriendsList", r -> suggestions(st, r.userId()));
        s.on("getSuggestedUsers", r -> {
            Map<String, Object> me = Accounts.user(st, r.userId());
            List<Map<String, Object>> city = new ArrayList<>();
            List<Map<String, Object>> label = new ArrayList<>();
            for (Map<String, Object> u : strangersOf(st, r.userId())) {
                Map<String, Object> e = Store.row("userId", u.get("id"), "nickName", u.get("nickName"),
                        "resVersion", Store.num(u.get("resVersion")), "userCity", Store.str(u.get("city")),
                        "label", tagName(st, u), "sumlength", mileage(st, Store.num(u.get("id"))));
                if (me != null && !Store.str(me.get("city")).isEmpty() && Store.str(me.get("city")).equals(Store.str(u.get("city")))) {
                    city.add(e);
                } else if (me != null && !tagName(st, me).isEmpty() && tagName(st, me).equals(tagName(st, u))) {
                    label.add(e);
                }
            }
            return Store.row("status", 0, "samecitySize", city.size(), "samelabelSize", label.size(),
                    "samecityList", city, "samelabelList", label);
        });

        s.on("personalSpace_W", r -> {
            Map<String, Object> u = Accounts.user(st, r.userId());
            return u == null ? Accounts.status(1) : Store.row("status", 0, "body", space(st, u));
        });
        s.on("getAuthentication", r -> {
            long me = r.userId();
            long target = r.lng("targetid");
            if (Accounts.user(st, target) == null) {
                return Accounts.status(1);
            }
            int relation = relation(st, me, target);
            return Store.row("status", 0, "friendshipStatus", relation, "photoauthority", relation == 2 ? 1 : 0,
                    "assistant", 0, "visible", 1, "bussinessInfo", 0, "isFriend", relation == 2 ? 1 : 0);
        });
        s.on("Geexek/queryScoreList", r -> {
            Map<String, Object> reg = st.first("raceAccount", "userId", r.userId());
            int times = 0;
            double mileage = 0;
            for (Map<String, Object> score : st.find("raceScore", "userId", r.userId())) {
                times++;
                mileage += Store.dbl(score.get("mileage"));
            }
            return Store.row("status", 0, "guserId", reg == null ? 0 : Store.num(reg.get("guserId")),
                    "sumTimes", String.valueOf(times), "sumMileage", String.valueOf(mileage));
        });

        // Medals: awarded by the server; the owner picks which are displayed and in what order.
        s.on("changeMedalOrder", r -> {
            List<Map<String, Object>> mine = st.find("userMedal", "userId", r.userId());
            if (mine.isEmpty()) {
                return Accounts.status(1);
            }
            List<String> shown = new ArrayList<>();
            for (String id : r.str("medalIds").split(",")) {
                if (!id.trim().isEmpty()) {
                    shown.add(id.trim());
                }
            }
            for (Map<String, Object> m : mine) {
                int at = shown.indexOf(Store.str(m.get("medalId")).split("_")[0]);
                at = at >= 0 ? at : shown.indexOf(Store.str(m.get("medalId")));
                m.put("display", at >= 0 ? 1 : 0);
                m.put("order", at);
            }
            return Accounts.status(0);
        });
        s.on("getMedalDetailInfo", r -> {
            Map<String, Object> m = medal(st, r.userId(), r.str("medalId"));
            return m == null ? Accounts.status(1)
                    : Store.row("status", 0, "achieveTime", Store.num(m.get("time")), "describe", Store.str(m.get("describe")));
        });
        s.on("getActMedalDetail", r -> {
            Map<String, Object> m = medal(st, r.userId(), r.str("actMedalId"));
            return m == null ? Accounts.status(1) : Store.row("status", 0, "actMedalName", Store.str(m.get("name")),
                    "actStartTime", Store.num(m.get("time")), "actEndTime", Store.num(m.get("endTime")));
        });

        // A run entered by hand (its photo is the proof) may be reported as not real, once per user (table "report").
        s.on("getReportCount", r -> {
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map<String, Object> rep : st.find("report", "routeId", r.lng("routeId"))) {
                users.add(Store.row("userId", rep.get("userId")));
            }
            return Store.row("status", 0, "count", users.size(), "ulist", users);
        });
        s.on("reportPhoto", r -> {
            Map<String, Object> run = st.get("run", r.lng("routeId"));
            if (run == null || Store.num(run.get("userId")) != r.lng("toUserId")
                    || st.first("report", "routeId", r.lng("routeId"), "userId", r.userId()) != null) {
                return Accounts.status(1);
            }
            st.insert("report", Store.row("routeId", r.lng("routeId"), "userId", r.userId(), "toUserId", r.lng("toUserId"),
                    "date", r.lng("date")));
            return Accounts.status(0);
        });

        // The invite page a user shares to bring friends in (table "appShareUrl", set by the operator).
        s.on("getAppShareUrl", r -> Store.row("status", 0,
                "url", Store.str(st.first("appShareUrl") == null ? "" : st.first("appShareUrl").get("url"))));

        s.on("getInterestTag", r -> {
            Map<String, Object> u = Accounts.user(st, r.userId());
            Map<String, Object> tag = u == null || !u.containsKey("interestTagId") ? null : st.get("interestTag", Store.num(u.get("interestTagId")));
            return u == null ? Accounts.status(1) : Store.row("status", 0, "userId", r.userId(),
                    "interestTagId", tag == null ? -1 : tag.get("id"), "name", tag == null ? "" : tag.get("name"));
        });
        s.on("getInterestTagDict", r -> {
            List<Map<String, Object>> dict = new ArrayList<>();
            for (Map<String, Object> t : st.find("interestTag")) {
                dict.add(Store.row("interestTagId", t.get("id"), "name", t.get("name")));
            }
            return Store.row("status", 0, "dict", dict);
        });
        s.on("setInterestTag", r -> {
            Map<String, Object> u = Accounts.user(st, r.userId());
            if (u == null || st.get("interestTag", r.lng("interestTagId")) == null) {
                return Accounts.status(1);
            }
            u.put("interestTagId", r.lng("interestTagId"));
            return Accounts.status(0);
        });

        // Rankings over a day, week, month, year (from the given yyyyMMdd) or all time.
        s.on("getWorldRankList", r -> {
            long[] span = span(r.integer("type", 0), r.str("day"));
            Map<Long, double[]> totals = new LinkedHashMap<>();
            for (Map<String, Object> run : st.find("run")) {
                long t = Store.num(run.get("startTime"));
                if (t >= span[0] && t < span[1]) {
                    double[] sum = totals.computeIfAbsent(Store.num(run.get("userId")), k -> new double[2]);
                    sum[0] += Store.dbl(run.get("distance"));
                    sum[1] += Store.dbl(run.get("duration"));
                }
            }
            List<Map.Entry<Long, double[]>> order = new ArrayList<>(totals.entrySet());
            order.sort((a, b) -> Double.compare(b.getValue()[0], a.getValue()[0]));
            List<Map<String, Object>> ranked = new ArrayList<>();
            for (int i = 0; i < order.size(); i++) {
                Map<String, Object> u = Accounts.user(st, order.get(i).getKey());
                if (u == null || (r.has("keyword") && !matches(u, r.str("keyword")))) {
                    continue;
                }
                ranked.add(Store.row("userId", u.get("id"), "nickName", u.get("nickName"), "avatarVersion", Store.num(u.get("resVersion")),
                        "sex", Store.str(u.get("gender")), "rank", i + 1, "school", Store.str(u.get("school")), "competition", Store.str(u.get("race")),
                        "totalMiles", order.get(i).getValue()[0], "totalTime", (long) order.get(i).getValue()[1]));
            }
            return Store.row("status", 0, "size", ranked.size(), "list", Content.page(ranked, r.integer("pageIndex", 0), r.integer("pageSize", 20)));
        });
        s.on("getPersonRunList", r -> personRuns(st, r));
        s.on("getPersonRunList1_9", r -> personRuns(st, r));
    }

    private static Object personRuns(Store st, Req r) {
        Map<String, Object> u = Accounts.user(st, r.lng("memberId"));
        if (u == null) {
            return Accounts.status(1);
        }
        long[] span = span(r.integer("type", 4), r.str("day"));
        List<Map<String, Object>> runs = new ArrayList<>();
        double mileage = 0;
        for (Map<String, Object> run : Content.newestFirst(st.find("run", "userId", u.get("id")))) {
            long t = Store.num(run.get("startTime"));
            if (t >= span[0] && t < span[1]) {
                runs.add(run);
                mileage += Store.dbl(run.get("distance"));
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> run : Content.page(runs, r.integer("sp", 0), r.integer("pages", 20))) {
            long id = Store.num(run.get("id"));
            List<Map<String, Object>> praised = new ArrayList<>();
            for (Map<String, Object> c : st.find("comment", "traceId", id, "cType", Content.PRAISE)) {
                Map<String, Object> p = Accounts.user(st, Store.num(c.get("userId")));
                praised.add(Store.row("pTraceId", id, "pUserId", c.get("userId"), "pImgVersion", p == null ? 0 : Store.num(p.get("resVersion"))));
            }
            List<Map<String, Object>> comments = new ArrayList<>();
            for (Map<String, Object> c : st.find("comment", "traceId", id, "cType", Content.COMMENT)) {
                Map<String, Object> p = Accounts.user(st, Store.num(c.get("userId")));
                comments.add(Store.row("cTraceId", c.get("id"), "cUserId", c.get("userId"), "cToUserId", u.get("id"),
                        "cNickName", p == null ? "" : p.get("nickName"), "cToNickName", u.get("nickName"),
                        "cImgVersion", p == null ? 0 : Store.num(p.get("resVersion")), "cContent", c.get("content"), "cCreateTime", c.get("time")));
            }
            list.add(Store.row("traceId", id, "routeId", id, "time", run.get("startTime"), "calorie", (long) Store.dbl(run.get("calorie")),
                    "routeFrom", Store.num(run.get("replenish")) == 1 ? 3 : 0, "rTimespan", (long) Store.dbl(run.get("duration")), "rLength", Store.dbl(run.get("distance")),
                    "dataVersion", Store.num(run.get("version")), "praisedCount", praised.size(), "pList", praised,
                    "commentTotal", comments.size(), "cList", comments));
        }
        return Store.row("status", 0, "nickName", u.get("nickName"), "race", Store.str(u.get("race")), "imgVersion", Store.num(u.get("resVersion")),
                "school", Store.str(u.get("school")), "mileage", mileage, "size", runs.size(), "list", list);
    }

    /** 0 none, 1 a follows b, 2 both follow each other. */
    static int relation(Store st, long a, long b) {
        if (!follows(st, a, b)) {
            return 0;
        }
        return follows(st, b, a) ? 2 : 1;
    }

    static boolean follows(Store st, long a, long b) {
        return st.first("follow", "userId", a, "friendId", b) != null;
    }

    private static boolean matches(Map<String, Object> u, String key) {
        return u != null && !key.isEmpty() && (Store.str(u.get("nickName")).contains(key) || Store.str(u.get("phone")).equals(key));
    }

    private static double mileage(Store st, long userId) {
        double m = 0;
        for (Map<String, Object> run : st.find("run", "userId", userId)) {
            m += Store.dbl(run.get("distance"));
        }
        return m;
    }

    /** All-time place in the world ranking by mileage (0 for someone who has not run). */
    private static int rank(Store st, long userId) {
        double mine = mileage(st, userId);
        if (mine <= 0) {
            return 0;
        }
        int place = 1;
        for (Map<String, Object> u : st.find("user")) {
            if (Store.num(u.get("id")) != userId && mileage(st, Store.num(u.get("id"))) > mine) {
                place++;
            }
        }
        return place;
    }

    private static String tagName(Store st, Map<String, Object> u) {
        Map<String, Object> tag = u.containsKey("interestTagId") ? st.get("interestTag", Store.num(u.get("interestTagId"))) : null;
        return tag == null ? "" : Store.str(tag.get("name"));
    }

    /** A user as FriendSuggestEntity / AttentionEntity.FriendList read it, seen by the viewer. */
    private static Map<String, Object> friendEntry(Store st, long id, long viewer) {
        Map<String, Object> u = Accounts.user(st, id);
        int rel = relation(st, viewer, id);
        return Store.row("friendId", id, "nickName", u == null ? "" : u.get("nickName"), "userName", u == null ? "" : Store.str(u.get("nickName")),
                "resVersion", u == null ? 0 : Store.num(u.get("resVersion")), "mobileNum", "", "race", u == null ? "" : Store.str(u.get("race")),
                "userSchool", u == null ? "" : Store.str(u.get("school")), "userGender", u == null ? "" : Store.str(u.get("gender")),
                "totalMileage", mileage(st, id), "rank", rank(st, id), "relation", rel, "applyStatus", rel == 2 ? 2 : 1);
    }

    private static Map<String, Object> fanEntry(Store st, long fan, long owner) {
        Map<String, Object> u = Accounts.user(st, fan);
        return Store.row("followerId", fan, "nickName", u == null ? "" : u.get("nickName"), "resVersion", u == null ? 0 : Store.num(u.get("resVersion")),
                "mobileNum", "", "userGender", u == null ? "" : Store.str(u.get("gender")), "totalMileage", mileage(st, fan),
                "rank", rank(st, fan), "applyStatus", follows(st, owner, fan) ? 2 : 1);
    }

    private static List<Map<String, Object>> strangersOf(Store st, long me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> u : st.find("user")) {
            long id = Store.num(u.get("id"));
            if (id != me && !follows(st, me, id)) {
                out.add(u);
            }
        }
        return out;
    }

    /** Users I don't follow yet: followed by those I follow, in my city, my school, my activities, my clubs. */
    private static Object suggestions(Store st, long me) {
        Map<String, Object> u = Accounts.user(st, me);
        if (u == null) {
            return Accounts.status(1);
        }
        List<Map<String, Object>> common = new ArrayList<>();
        List<Map<String, Object>> nearby = new ArrayList<>();
        List<Map<String, Object>> school = new ArrayList<>();
        List<Map<String, Object>> activity = new ArrayList<>();
        List<Map<String, Object>> club = new ArrayList<>();
        for (Map<String, Object> other : strangersOf(st, me)) {
            long id = Store.num(other.get("id"));
            Map<String, Object> e = friendEntry(st, id, me);
            boolean viaFriend = false;
            for (Map<String, Object> f : st.find("follow", "userId", me)) {
                viaFriend |= follows(st, Store.num(f.get("friendId")), id);
            }
            if (viaFriend) {
                common.add(e);
            }
            if (!Store.str(u.get("city")).isEmpty() && Store.str(u.get("city")).equals(Store.str(other.get("city")))) {
                nearby.add(e);
            }
            if (!Store.str(u.get("school")).isEmpty() && Store.str(u.get("school")).equals(Store.str(other.get("school")))) {
                school.add(e);
            }
            if (shareGroup(st, me, id, "activity")) {
                activity.add(e);
            }
            if (shareGroup(st, me, id, "club")) {
                club.add(e);
            }
        }
        return Store.row("status", 0, "friends", Store.row("commonFriends", common, "nearbyFriends", nearby,
                "schoolFriends", school, "activityFriends", activity, "sameClubFriendsList", club));
    }

    private static boolean shareGroup(Store st, long a, long b, String kind) {
        for (Map<String, Object> m : st.find("member", "kind", kind, "userId", a)) {
            if (st.first("member", "kind", kind, "userId", b, "groupId", m.get("groupId")) != null) {
                return true;
            }
        }
        return false;
    }

    /** UserHomeInfo of the user. */
    private static Map<String, Object> space(Store st, Map<String, Object> u) {
        long id = Store.num(u.get("id"));
        double total = 0;
        double max = 0;
        double lastMonth = 0;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        long monthStart = Weeks.dayStart(c.getTimeInMillis() / 1000);
        c.add(Calendar.MONTH, -1);
        long lastMonthStart = Weeks.dayStart(c.getTimeInMillis() / 1000);
        List<String> days = new ArrayList<>();
        for (Map<String, Object> run : st.find("run", "userId", id)) {
            double d = Store.dbl(run.get("distance"));
            long t = Store.num(run.get("startTime"));
            total += d;
            max = Math.max(max, d);
            if (t >= lastMonthStart && t < monthStart) {
                lastMonth += d;
            }
            if (!days.contains(Weeks.day(t))) {
                days.add(Weeks.day(t));
            }
        }
        List<Map<String, Object>> medals = new ArrayList<>(st.find("userMedal", "userId", id));
        medals.sort((a, b) -> Long.compare(Store.num(a.get("order")), Store.num(b.get("order"))));
        List<Map<String, Object>> display = new ArrayList<>();
        List<Map<String, Object>> undisplay = new ArrayList<>();
        for (Map<String, Object> m : medals) {
            (Store.num(m.get("display")) == 1 ? display : undisplay).add(Store.row("medalId", m.get("medalId"),
                    "name", Store.str(m.get("name")), "status", 1, "time", Store.num(m.get("time")), "describe", Store.str(m.get("describe"))));
        }
        Map<String, Object> tag = u.containsKey("interestTagId") ? st.get("interestTag", Store.num(u.get("interestTagId"))) : null;
        int clubs = 0;
        for (Map<String, Object> m : st.find("member", "kind", "club", "userId", id)) {
            clubs += Store.num(m.get("role")) != Groups.WAITING ? 1 : 0;
        }
        int pics = 0;
        for (Map<String, Object> p : st.find("photo", "resId", id)) {
            pics += Store.num(p.get("groupId")) != Content.GROUP_TRACE ? 1 : 0;
        }
        return Store.row("userId", id, "nickName", u.get("nickName"), "userName", Store.str(u.get("nickName")),
                "gender", Store.str(u.get("gender")), "race", Store.str(u.get("race")), "dayCount", days.size(),
                "totalMileage", total, "resVersion", Store.num(u.get("resVersion")), "bgImgVersion", Store.num(u.get("bgImgVersion")),
                "rank", rank(st, id), "signature", Store.str(u.get("signature")), "userCity", Store.str(u.get("city")),
                "raceCount", st.find("raceScore", "userId", id).size(), "picCount", pics, "clubCount", clubs,
                "Friends_Count", st.find("follow", "userId", id).size(), "Followers_Count", st.find("follow", "friendId", id).size(),
                "perRunMile", Store.row("totalLength", total / 1000, "maxLength", max / 1000, "lastMonthLength", lastMonth / 1000),
                "interestTag", tag == null ? null : Store.row("userId", id, "interestTagId", tag.get("id"), "name", tag.get("name")),
                "userSchool", Store.str(u.get("school")),
                "medalList", Store.row("display", display, "undisplay", undisplay));
    }

    /** The user's medal with this id; the app sends the id without its "_HL"/"_ACT" kind suffix. */
    private static Map<String, Object> medal(Store st, long userId, String id) {
        for (Map<String, Object> m : st.find("userMedal", "userId", userId)) {
            String stored = Store.str(m.get("medalId"));
            if (stored.equals(id) || stored.split("_")[0].equals(id)) {
                return m;
            }
        }
        return null;
    }

    /** [from, to) seconds of the ranking period: 0 day, 1 week, 2 month, 3 year from the given day, 4 all time. */
    private static long[] span(int type, String day) {
        if (type == 4) {
            return new long[] {0, Long.MAX_VALUE};
        }
        long from = Weeks.parseDay(day);
        if (from == 0) {
            from = Weeks.dayStart(Weeks.now());
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(from * 1000);
        c.add(type == 0 ? Calendar.DAY_OF_MONTH : type == 1 ? Calendar.WEEK_OF_YEAR : type == 2 ? Calendar.MONTH : Calendar.YEAR, 1);
        return new long[] {from, c.getTimeInMillis() / 1000};
    }
}
