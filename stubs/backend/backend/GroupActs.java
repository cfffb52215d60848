// Stand-in for the app's own backend: run-group offline activities. Create/edit (single or repeating on
// weekdays), the recent and per-group lists, detail, sign-up and booking per day, sign-in (by the member or
// by a manager for them), attendance lists, cancel/close, appraisals. Activities are rows of table "offAct";
// each user's booking and sign-in of one activity day is a row of "actBook" (activityDate "0" for a single one).
// The photo wall: the photos uploaded for an activity (Content's table "photo", album group 3 by activity id),
// their praises (the photo's okUsers) and comments (table "photoComment").
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GroupActs {

    /** actStatus as the app reads it: 3 = finished. */
    static final int ACT_OPEN = 1;
    static final int ACT_RUNNING = 2;
    static final int ACT_FINISHED = 3;

    private GroupActs() {
    }

    static void register(BackendServer s) {
        Store st = s.store();
        s.on("editOffLineActivity", r -> edit(st, r));
        s.on("getOffLineActDetail", r -> {
            Map<String, Object> a = st.get("offAct", r.lng("actId"));
            return a == null ? Accounts.status(1) : detail(st, a, r.userId());
        });
        s.on("getOffLineActivityList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> a : st.find("offAct")) {
                long clubId = Store.num(a.get("clubId"));
                Map<String, Object> c = st.get("club", clubId);
                if (c != null && status(a) != ACT_FINISHED
                        && (Store.num(c.get("isOpen")) == 1 || Groups.role(st, clubId, r.userId()) != Groups.NONE)) {
                    list.add(listItem(st, a, r.userId(), r.dbl("latitude"), r.dbl("longitude")));
                }
            }
            return Store.row("status", 0, "offLineActList", Groups.page(list, r));
        });
        s.on("getClubOffLineActivity2_6_W", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> a : st.find("offAct", "clubId", r.lng("clubId"))) {
                if (status(a) != ACT_FINISHED) {
                    list.add(bean(st, a, r.userId()));
                }
            }
            return Store.row("status", 0, "offLineActivityList", Groups.page(list, r));
        });
        s.on("getClubHis", r -> history(st, r));
        s.on("appointAndSignActivity", r -> {
            Map<String, Object> a = st.get("offAct", r.lng("activityId"));
            if (a == null || Accounts.user(st, r.userId()) == null || status(a) == ACT_FINISHED) {
                return Accounts.status(1);
            }
            Map<String, Object> b = book(st, a, r.userId(), date(a, r.str("activityDate")));
            b.put(r.lng("type") == 2 ? "sign" : "appointment", 1L);
            return Accounts.status(0);
        });
        s.on("cancelAppointmentAndSign", r -> {
            Map<String, Object> b = st.first("actBook", "actId", r.lng("activityId"), "userId", r.userId(),
                    "activityDate", r.str("activityDate"));
            if (b == null) {
                return Accounts.status(1);
            }
            b.put(r.lng("type") == 2 ? "sign" : "appointment", 0L);
            return Accounts.status(0);
        });
        s.on("getActAppointAndSignList", r -> {
            Map<String, Object> a = st.get("offAct", r.lng("activityId"));
            if (a == null) {
                return Accounts.status(1);
            }
            String day = date(a, r.str("activityDate"));
            String search = r.str("search");
            List<Map<String, Object>> list = new ArrayList<>();
            int enrolled = 0;
            int signed = 0;
            for (long id : Groups.members(st, Store.num(a.get("clubId")))) {
                Map<String, Object> u = Accounts.user(st, id);
                Map<String, Object> b = st.first("actBook", "actId", a.get("id"), "userId", id, "activityDate", day);
                long appointment = b == null ? 0 : Store.num(b.get("appointment"));
                long sign = b == null ? 0 : Store.num(b.get("sign"));
                enrolled += appointment;
                signed += appointment == 1 ? sign : 0;
                if (search.isEmpty() || Store.str(u.get("nickName")).contains(search)) {
                    list.add(signRow(u, appointment, sign));
                }
            }
            return Store.row("status", 0, "signRate", enrolled == 0 ? 0.0 : signed / (double) enrolled,
                    "list", Groups.page(list, r));
        });
        s.on("getActAppointAndSignListByDate", r -> {
            Map<String, Object> a = st.get("offAct", r.lng("activityId"));
            if (a == null) {
                return Accounts.status(1);
            }
            String from = r.str("actStartDate");
            String to = r.str("actEndDate");
            Map<Long, long[]> perUser = new LinkedHashMap<>();
            for (long id : Groups.members(st, Store.num(a.get("clubId")))) {
                perUser.put(id, new long[2]);
            }
            for (Map<String, Object> b : st.find("actBook", "actId", a.get("id"))) {
                String d = Store.str(b.get("activityDate"));
                long[] n = perUser.get(Store.num(b.get("userId")));
                if (n != null && d.compareTo(from) >= 0 && d.compareTo(to) <= 0) {
                    n[0] += Store.num(b.get("appointment"));
                    n[1] += Store.num(b.get("sign"));
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            long appointments = 0;
            long signs = 0;
            for (Map.Entry<Long, long[]> e : perUser.entrySet()) {
                appointments += e.getValue()[0];
                signs += e.getValue()[1];
                list.add(signRow(Accounts.user(st, e.getKey()), e.getValue()[0], e.getValue()[1]));
            }
            return Store.row("status", 0, "signRate", appointments == 0 ? 0.0 : signs / (double) appointments, "list", list);
        });
        s.on("getActDaySignList", r -> daySigns(st, r));
        s.on("cancelActivity", r -> {
            Map<String, Object> a = st.get("offAct", r.lng("actId"));
            if (a == null || !manages(st, a, r.userId())) {
                return Accounts.status(1);
            }
            st.deleteWhere("actBook", "actId", a.get("id"));
            st.delete("offAct", Store.num(a.get("id")));
            return Accounts.status(0);
        });
        s.on("closeActivity", r -> {
            Map<String, Object> a = st.get("offAct", r.lng("actId"));
            if (a == null || !manages(st, a, r.userId())) {
                return Accounts.status(1);
            }
            a.put("closed", 1L);
            a.put("endTime", Weeks.now());
            return Accounts.status(0);
        });
        s.on("evaluateActivity", r -> {
            Map<String, Object> a = st.get("offAct", r.lng("activityId"));
            if (a == null || Accounts.user(st, r.userId()) == null) {
                return Accounts.status(1);
            }
            String day = date(a, r.str("activityDate"));
            st.deleteWhere("actEval", "actId", a.get("id"), "userId", r.userId(), "activityDate", day);
            st.insert("actEval", Store.row("actId", a.get("id"), "userId", r.userId(), "activityDate", day,
                    "orgnizeIndex", r.lng("orgnizeIndex"), "welfareIndex", r.lng("welfareIndex"),
                    "comment", r.str("comment"), "updateTime", Weeks.now()));
            return Accounts.status(0);
        });
        s.on("getAlbumListV2", r -> {
            long from = r.has("startDate") ? Weeks.parseDay(r.str("startDate")) : 0;
            long to = r.has("endDate") ? Weeks.parseDay(r.str("endDate")) + 24 * 3600 : Long.MAX_VALUE;
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> p : st.find("photo", "groupId", r.lng("groupId"), "resId", r.lng("resId"))) {
                long t = Store.num(p.get("time"));
                if (t < from || t >= to) {
                    continue;
                }
                List<Map<String, Object>> praises = new ArrayList<>();
                for (Object id : (List<?>) p.get("okUsers")) {
                    praises.add(Store.row("user", user(Accounts.user(st, Store.num(id)))));
                }
                List<Map<String, Object>> comments = new ArrayList<>();
                for (Map<String, Object> c : st.find("photoComment", "photoId", p.get("id"))) {
                    comments.add(Store.row("comment", c.get("comment"), "commentTime", c.get("time"),
                            "user", user(Accounts.user(st, Store.num(c.get("userId")))),
                            "toUser", user(Accounts.user(st, Store.num(c.get("toUser"))))));
                }
                list.add(0, Store.row("id", p.get("id"), "fileName", p.get("fileName"), "uploadTime", t,
                        "uploadUser", user(Accounts.user(st, Store.num(p.get("userId")))), "praiseList", praises, "commentList", comments));
            }
            Map<String, Object> a = st.get("offAct", r.lng("resId"));
            return Store.row("status", 0, "role", a == null ? Groups.NONE : Groups.role(st, Store.num(a.get("clubId")), r.userId()),
                    "eventImgList", Content.page(list, r.integer("start", 0), r.integer("limit", 20)));
        });
        // type 1 praises (comment "1") or takes the praise back ("0"); type 2 comments, to toUser when given
        s.on("praiseAndComment", r -> {
            Map<String, Object> p = st.get("photo", r.lng("targetId"));
            if (p == null || Accounts.user(st, r.userId()) == null) {
                return Accounts.status(1);
            }
            if (r.lng("type") == 2) {
                if (r.str("comment").trim().isEmpty()) {
                    return Accounts.status(1);
                }
                st.insert("photoComment", Store.row("photoId", p.get("id"), "userId", r.userId(), "toUser", r.lng("toUser"),
                        "comment", r.str("comment"), "time", Weeks.now()));
                return Accounts.status(0);
            }
            @SuppressWarnings("unchecked")
            List<Long> ok = (List<Long>) p.get("okUsers");
            ok.remove(r.userId());
            if ("1".equals(r.str("comment"))) {
                ok.add(r.userId());
            }
            return Accounts.status(0);
        });
        s.on("getActEvaluationList", r -> {
            Map<String, Object> a = st.get("offAct", r.lng("activityId"));
            if (a == null) {
                return Accounts.status(1);
            }
            Map<String, List<Map<String, Object>>> byDay = new LinkedHashMap<>();
            for (Map<String, Object> e : st.find("actEval", "actId", a.get("id"))) {
                String d = Store.str(e.get("activityDate"));
                if (!byDay.containsKey(d)) {
                    byDay.put(d, new ArrayList<>());
                }
                Map<String, Object> u = Accounts.user(st, Store.num(e.get("userId")));
                byDay.get(d).add(Store.row("user", user(u), "welfareIndex", e.get("welfareIndex"),
                        "orgnizeIndex", e.get("orgnizeIndex"), "activityDate", d, "comment", e.get("comment"),
                        "updateTime", e.get("updateTime")));
            }
            List<Map<String, Object>> days = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> e : byDay.entrySet()) {
                double org = 0;
                double wel = 0;
                for (Map<String, Object> d : e.getValue()) {
                    org += Store.dbl(d.get("orgnizeIndex"));
                    wel += Store.dbl(d.get("welfareIndex"));
                }
                long start = "0".equals(e.getKey()) ? Store.num(a.get("startTime")) : Weeks.parseDay(e.getKey());
                days.add(Store.row("startDate", start, "commentCount", e.getValue().size(),
                        "signCount", st.find("actBook", "actId", a.get("id"), "activityDate", e.getKey(), "sign", 1L).size(),
                        "avgOrgnizeIndex", org / e.getValue().size(), "avgWelfareIndex", wel / e.getValue().size(),
                        "list", e.getValue()));
            }
            return Store.row("status", 0, "actType", "0".equals(Store.str(a.get("repeatDay"))) ? 0 : 1,
                    "actName", a.get("name"), "actStartTime", a.get("startTime"), "evaluationList", Groups.page(days, r));
        });
    }

    /** Create (no id; the group's creator or managers) or edit (id): status 0 with the activity id. */
    private static Object edit(Store st, Req r) {
        long userId = r.userId();
        Map<String, Object> a;
        long id = r.lng("id", 0);
        if (id == 0) {
            long clubId = r.lng("clubId");
            int role = Groups.role(st, clubId, userId);
            if (role != Groups.CREATOR && role != Groups.MANAGER) {
                return Accounts.status(1);
            }
            a = Store.row("clubId", clubId, "creator", userId, "createTime", Weeks.now(), "closed", 0L);
        } else {
            a = st.get("offAct", id);
            if (a == null || !manages(st, a, userId)) {
                return Accounts.status(1);
            }
        }
        if (r.str("name").trim().isEmpty() || !r.has("startTime")) {
            return Accounts.status(1);
        }
        Map<String, Object> same = st.first("offAct", "clubId", a.get("clubId"), "name", r.str("name").trim());
        if (same != null && same != a) {
            return Accounts.status(2);
        }
        for (String k : new String[] {"name", "tarLocation", "mapAddress", "city", "repeatDay"}) {
            if (r.params.containsKey(k)) {
                a.put(k, r.str(k).trim());
            }
        }
        for (String k : new String[] {"latitude", "longitude", "tarMileage"}) {
            if (r.params.containsKey(k)) {
                a.put(k, r.dbl(k));
            }
        }
        a.put("tarPace", r.lng("tarPace"));
        a.put("startTime", Weeks.seconds(r.lng("startTime")));
        if (!a.containsKey("repeatDay") || Store.str(a.get("repeatDay")).isEmpty()) {
            a.put("repeatDay", "0");
        }
        if (id == 0) {
            st.insert("offAct", a);
        }
        return Store.row("status", 0, "actId", a.get("id"), "id", a.get("id"));
    }

    static boolean manages(Store st, Map<String, Object> a, long userId) {
        int role = Groups.role(st, Store.num(a.get("clubId")), userId);
        return role == Groups.CREATOR || role == Groups.MANAGER;
    }

    static boolean single(Map<String, Object> a) {
        return "0".equals(Store.str(a.get("repeatDay")));
    }

    /** The day key of a booking: "0" for a single activity, else the yyyyMMdd the app sends (today if none). */
    private static String date(Map<String, Object> a, String sent) {
        if (single(a)) {
            return "0";
        }
        return sent.isEmpty() || "0".equals(sent) ? Weeks.day(Weeks.now()) : sent;
    }

    static Map<String, Object> book(Store st, Map<String, Object> a, long userId, String day) {
        Map<String, Object> b = st.first("actBook", "actId", a.get("id"), "userId", userId, "activityDate", day);
        if (b == null) {
            b = st.insert("actBook", Store.row("actId", a.get("id"), "userId", userId, "activityDate", day,
                    "appointment", 0L, "sign", 0L));
        }
        return b;
    }

    /** Signs a user up for a single activity (the sign-up of the activity detail); false when it is no offline activity. */
    static Object signUp(Store st, long actId, long userId) {
        Map<String, Object> a = st.get("offAct", actId);
        if (a == null || Accounts.user(st, userId) == null || status(a) == ACT_FINISHED) {
            return Accounts.status(1);
        }
        book(st, a, userId, date(a, "")).put("appointment", 1L);
        return Accounts.status(0);
    }

    /** Takes a user's sign-up for a single activity back. */
    static Object quit(Store st, long actId, long userId) {
        Map<String, Object> a = st.get("offAct", actId);
        if (a == null) {
            return Accounts.status(1);
        }
        return Accounts.status(st.deleteWhere("actBook", "actId", actId, "userId", userId, "activityDate", date(a, "")) > 0 ? 0 : 1);
    }

    static int status(Map<String, Object> a) {
        if (Store.num(a.get("closed")) == 1) {
            return ACT_FINISHED;
        }
        return single(a) && Weeks.now() >= Store.num(a.get("startTime")) ? ACT_RUNNING : ACT_OPEN;
    }

    private static int bookedCount(Store st, Map<String, Object> a, String day) {
        return st.find("actBook", "actId", a.get("id"), "activityDate", day, "appointment", 1L).size();
    }

    /** The user's role in the activity: the group's creator/manager role, 0 signed up, -1 not. */
    private static int actRole(Store st, Map<String, Object> a, long userId) {
        int clubRole = Groups.role(st, Store.num(a.get("clubId")), userId);
        if (clubRole == Groups.CREATOR || clubRole == Groups.MANAGER) {
            return clubRole;
        }
        if (single(a)) {
            return st.first("actBook", "actId", a.get("id"), "userId", userId, "appointment", 1L) != null ? Groups.MEMBER : Groups.NONE;
        }
        return clubRole == Groups.MEMBER ? Groups.MEMBER : Groups.NONE;
    }

    private static Map<String, Object> club(Store st, long clubId, long userId) {
        Map<String, Object> c = st.get("club", clubId);
        return Store.row("clubId", clubId, "name", c == null ? "" : c.get("name"),
                "avatarVersion", c == null ? 0 : Store.num(c.get("resVersion")), "role", Groups.role(st, clubId, userId));
    }

    private static Object detail(Store st, Map<String, Object> a, long userId) {
        long actId = Store.num(a.get("id"));
        String today = date(a, "");
        Map<String, Object> mine = st.first("actBook", "actId", actId, "userId", userId, "activityDate", today);
        List<Map<String, Object>> times = new ArrayList<>();
        if (!single(a)) {
            List<String> days = new ArrayList<>();
            for (Map<String, Object> b : st.find("actBook", "actId", actId, "appointment", 1L)) {
                String d = Store.str(b.get("activityDate"));
                if (!days.contains(d)) {
                    days.add(d);
                }
            }
            for (String d : days) {
                times.add(Store.row("activityDate", d, "memberCount", bookedCount(st, a, d),
                        "status", st.first("actBook", "actId", actId, "userId", userId, "activityDate", d, "appointment", 1L) == null ? 0 : 1));
            }
        }
        double org = 0;
        double wel = 0;
        List<Map<String, Object>> evals = st.find("actEval", "actId", actId);
        for (Map<String, Object> e : evals) {
            org += Store.dbl(e.get("orgnizeIndex"));
            wel += Store.dbl(e.get("welfareIndex"));
        }
        return Store.row("status", 0, "actId", actId, "name", a.get("name"), "groupId", a.get("clubId"),
                "role", actRole(st, a, userId), "mapAddress", Store.str(a.get("mapAddress")), "createTime", a.get("createTime"),
                "memberCount", bookedCount(st, a, today), "orgnizeIndex", evals.isEmpty() ? 0 : org / evals.size(),
                "welfareIndex", evals.isEmpty() ? 0 : wel / evals.size(), "latitude", Store.dbl(a.get("latitude")),
                "longitude", Store.dbl(a.get("longitude")), "tarLocation", Store.str(a.get("tarLocation")),
                "tarMileage", Store.num(a.get("tarMileage")), "tarPace", Store.num(a.get("tarPace")),
                "startTime", a.get("startTime"), "endTime", Store.num(a.get("endTime")),
                "isAppointed", mine == null ? 0 : Store.num(mine.get("appointment")),
                "isSigned", mine == null ? 0 : Store.num(mine.get("sign")), "actStatus", status(a),
                "albumCount", albumCount(st, actId), "isEvaluation", st.first("actEval", "actId", actId, "userId", userId) == null ? 0 : 1,
                "repeatDay", a.get("repeatDay"), "timeList", times, "club", club(st, Store.num(a.get("clubId")), userId));
    }

    /** Photos uploaded for the activity (album group 3, as the app's upload sends them). */
    private static int albumCount(Store st, long actId) {
        return st.find("photo", "groupId", 3L, "resId", actId).size();
    }

    /** A row of the recent-activities list and of the search. */
    static Map<String, Object> listItem(Store st, Map<String, Object> a, long userId, double lat, double lng) {
        return Store.row("id", a.get("id"), "name", a.get("name"), "club", club(st, Store.num(a.get("clubId")), userId),
                "repeatDay", a.get("repeatDay"), "startTime", a.get("startTime"), "type", 2, "actType", single(a) ? 0 : 1,
                "memberCount", bookedCount(st, a, date(a, "")), "tarLocation", Store.str(a.get("tarLocation")),
                "longitude", Store.dbl(a.get("longitude")), "latitude", Store.dbl(a.get("latitude")),
                "distance", distance(lat, lng, Store.dbl(a.get("latitude")), Store.dbl(a.get("longitude"))),
                "tarMileage", Store.num(a.get("tarMileage")), "tarPace", Store.num(a.get("tarPace")),
                "role", actRole(st, a, userId));
    }

    /** The group page's offline activity card (status 1 = there is one). */
    static Map<String, Object> bean(Store st, Map<String, Object> a, long userId) {
        Map<String, Object> mine = st.first("actBook", "actId", a.get("id"), "userId", userId, "activityDate", date(a, ""));
        return Store.row("id", a.get("id"), "name", a.get("name"), "location", Store.str(a.get("tarLocation")),
                "longitude", Store.dbl(a.get("longitude")), "latitude", Store.dbl(a.get("latitude")),
                "repeatDay", a.get("repeatDay"), "distance", Store.dbl(a.get("tarMileage")),
                "tarMileage", Store.dbl(a.get("tarMileage")), "tarPace", Store.num(a.get("tarPace")),
                "actStatus", status(a), "memberCount", bookedCount(st, a, date(a, "")), "role", actRole(st, a, userId),
                "isAppointed", mine == null ? 0 : Store.num(mine.get("appointment")),
                "isSigned", mine == null ? 0 : Store.num(mine.get("sign")), "startTime", a.get("startTime"),
                "endTime", Store.num(a.get("endTime")), "isTodaySign", mine == null ? 0 : Store.num(mine.get("sign")), "status", 1);
    }

    /** The group's next open activity for its page, or status 0. */
    static Map<String, Object> current(Store st, long clubId, long userId) {
        for (Map<String, Object> a : st.find("offAct", "clubId", clubId)) {
            if (status(a) != ACT_FINISHED) {
                return bean(st, a, userId);
            }
        }
        return Store.row("status", 0, "repeatDay", "0");
    }

    /** Finished activities of the group (history, also the photo-wall list). */
    private static Object history(Store st, Req r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> a : st.find("offAct", "clubId", r.lng("clubId"))) {
            if (status(a) == ACT_FINISHED) {
                list.add(Store.row("actId", a.get("id"), "id", a.get("id"), "name", a.get("name"),
                        "startTime", a.get("startTime"), "endTime", a.get("endTime"), "repeatDay", a.get("repeatDay"),
                        "tarLocation", a.get("tarLocation"), "createTime", a.get("createTime"),
                        "memberCount", st.find("actBook", "actId", a.get("id"), "sign", 1L).size(),
                        "albumCount", albumCount(st, Store.num(a.get("id")))));
            }
        }
        return Store.row("status", 0, "list", Groups.page(list, r), "actList", Groups.page(list, r));
    }

    /** Per day of a repeating activity between two yyyyMMdd dates: bookings and sign-ins. */
    private static Object daySigns(Store st, Req r) {
        Map<String, Object> a = st.get("offAct", r.lng("activityId"));
        if (a == null) {
            return Accounts.status(1);
        }
        Map<String, long[]> days = new java.util.TreeMap<>();
        for (Map<String, Object> b : st.find("actBook", "actId", a.get("id"))) {
            String d = Store.str(b.get("activityDate"));
            if (d.compareTo(r.str("startDate")) >= 0 && d.compareTo(r.str("endDate")) <= 0) {
                long[] n = days.computeIfAbsent(d, k -> new long[2]);
                n[0] += Store.num(b.get("appointment"));
                n[1] += Store.num(b.get("sign"));
            }
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, long[]> e : days.entrySet()) {
            list.add(Store.row("activityDate", e.getKey(), "appointmentCount", e.getValue()[0], "signCount", e.getValue()[1],
                    "signRate", e.getValue()[0] == 0 ? 0.0 : e.getValue()[1] / (double) e.getValue()[0]));
        }
        return Store.row("status", 0, "list", list);
    }

    private static Map<String, Object> signRow(Map<String, Object> u, long appointment, long sign) {
        return Store.row("appointment", appointment, "enroll", appointment > 0 ? 1 : 0, "sign", sign, "user", user(u));
    }

    static Map<String, Object> user(Map<String, Object> u) {
        return Store.row("userId", u == null ? 0 : u.get("id"), "name", u == null ? "" : u.get("nickName"),
                "userGender", u == null ? "" : Store.str(u.get("gender")), "avatarVersion", u == null ? 0 : Store.num(u.get("resVersion")));
    }

    /** Metres between two points (0 when the app sent no position). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        if ((lat1 == 0 && lng1 == 0) || (lat2 == 0 && lng2 == 0)) {
            return 0;
        }
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }
}
