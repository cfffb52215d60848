// Stand-in for the app's own backend: run groups (clubs). Create/edit, the public and "my" lists, detail with
// the week's training, verification settings, applying (joining at once, or waiting when the group verifies;
// either way a notice to the group's admins), members, quitting and dismissing. Members are rows of table
// "member" (kind "club" or "activity"); the chat stand-in reads the same rows as the group rooms.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Groups {

    /** Roles as the app reads them: 1 creator, 2 manager, 0 member, 3 waiting for verification, -1 none. */
    static final int CREATOR = 1;
    static final int MANAGER = 2;
    static final int MEMBER = 0;
    static final int WAITING = 3;
    static final int NONE = -1;

    private Groups() {
    }

    static void register(BackendServer s) {
        Store st = s.store();
        s.on("editClubV2", r -> edit(st, r));
        s.on("getClubListV2", r -> {
            long userId = r.userId();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : page(visibleClubs(st, userId), r)) {
                long id = Store.num(c.get("id"));
                list.add(Store.row("clubId", id, "location", c.get("tarLocation"), "memberCount", members(st, id).size(),
                        "monthTotalMiles", mileageSince(st, id, monthStart()), "genderIndex", genderIndex(st, id),
                        "name", c.get("name"), "role", role(st, id, userId), "privacy", String.valueOf(privacy(c)),
                        "type", 0, "avatarVersion", Store.num(c.get("resVersion"))));
            }
            return Store.row("status", 0, "clubList", list);
        });
        s.on("getMyClubListV2", r -> {
            long userId = r.userId();
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> m : st.find("member", "kind", "club", "userId", userId)) {
                Map<String, Object> c = st.get("club", Store.num(m.get("groupId")));
                if (c != null && Store.num(m.get("role")) != WAITING) {
                    mine.add(c);
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : page(mine, r)) {
                long id = Store.num(c.get("id"));
                Map<String, Object> week = weekTraining(st, id, userId);
                list.add(Store.row("type", 1, "clubId", id, "name", c.get("name"), "avatarVersion", Store.num(c.get("resVersion")),
                        "location", c.get("tarLocation"), "memberCount", members(st, id).size(), "role", role(st, id, userId),
                        "genderIndex", genderIndex(st, id), "happinessIndex", 0, "hasNewMessage", 0,
                        "hasNewNotice", hasNewNotice(st, id, userId), "hasNewLive", 0,
                        "backgroundVersion", Store.num(c.get("backgroundVersion")),
                        "weekTraining", Store.row("No", week.get("No"), "curMileage", week.get("curMileage"),
                                "praise", 0, "comment", 0, "tarMileage", week.get("tarMileage"), "totalTime", week.get("totalTime"))));
            }
            return Store.row("status", 0, "clubCount", mine.size(), "refreshTime", Weeks.now(), "clubList", list);
        });
        s.on("getClubDetailV2_6_W", r -> detail(st, r.lng("clubId"), r.userId()));
        s.on("getClubVerifyInfo", r -> {
            Map<String, Object> c = st.get("club", r.lng("clubId"));
            if (c == null) {
                return Accounts.status(1);
            }
            return Store.row("status", 0, "verify", Store.num(c.get("needVerify")), "verifyItem", Store.str(c.get("verifyItem")),
                    "isFistJoin", st.find("member", "kind", "club", "userId", r.userId()).isEmpty() ? 1 : 0);
        });
        s.on("applyForClub", r -> {
            long clubId = r.lng("clubId");
            long userId = r.userId();
            Map<String, Object> c = st.get("club", clubId);
            if (c == null || Accounts.user(st, userId) == null) {
                return Accounts.status(1);
            }
            if (role(st, clubId, userId) != NONE) {
                return Accounts.status(2);
            }
            boolean verify = Store.num(c.get("needVerify")) == 1;
            st.insert("member", Store.row("kind", "club", "groupId", clubId, "userId", userId, "role", verify ? WAITING : MEMBER,
                    "verified", verify ? 1L : 0L, "verifyInfo", r.str("verifyInfo"), "joinTime", Weeks.now()));
            Messages.applicationNotice(st, c, userId);
            return Accounts.status(0);
        });
        s.on("getClubMembersV2", r -> memberList(st, r.lng("groupId"), r.str("keyWord"), r));
        s.on("getClubMember", r -> memberList(st, r.has("groupId") ? r.lng("groupId") : r.lng("clubId"), r.str("keyWord"), r));
        s.on("quitClub", r -> {
            long clubId = r.lng("clubId");
            int role = role(st, clubId, r.userId());
            if (role == NONE || role == CREATOR) {
                return Accounts.status(1);
            }
            st.deleteWhere("member", "kind", "club", "groupId", clubId, "userId", r.userId());
            return Accounts.status(0);
        });
        s.on("getClubNoticeList", r -> {
            long clubId = r.lng("clubId");
            if (st.get("club", clubId) == null) {
                return Accounts.status(1);
            }
            List<Map<String, Object>> all = st.find("clubNotice", "clubId", clubId);
            List<Map<String, Object>> newestFirst = new ArrayList<>();
            for (int i = all.size() - 1; i >= 0; i--) {
                Map<String, Object> n = all.get(i);
                newestFirst.add(Store.row("noticeId", n.get("id"), "type", n.get("type"), "content", n.get("content"),
                        "url", n.get("url"), "updateTime", n.get("time"), "imgList", new ArrayList<>()));
            }
            Map<String, Object> m = st.first("member", "kind", "club", "groupId", clubId, "userId", r.userId());
            if (m != null) {
                m.put("noticeReadTime", Weeks.now());
            }
            return Store.row("status", 0, "refreshTime", Weeks.now(), "noticeList", page(newestFirst, r));
        });
        s.on("editClubNotice", r -> {
            long clubId = r.lng("clubId");
            int role = role(st, clubId, r.userId());
            if (role != CREATOR && role != MANAGER) {
                return Accounts.status(1);
            }
            long id = r.lng("id", 0);
            if ("delete".equals(r.str("operation"))) {
                return Store.row("status", st.deleteWhere("clubNotice", "id", id, "clubId", clubId) > 0 ? 0 : 1, "noticeId", id);
            }
            Map<String, Object> n = id > 0 ? st.first("clubNotice", "id", id, "clubId", clubId) : null;
            if (n == null) {
                n = st.insert("clubNotice", Store.row("clubId", clubId, "userId", r.userId()));
            }
            n.put("type", r.lng("type"));
            n.put("content", r.str("content"));
            n.put("url", r.str("url"));
            n.put("time", Weeks.now());
            return Store.row("status", 0, "noticeId", n.get("id"));
        });
        s.on("dismissClub", r -> {
            long clubId = r.lng("clubId");
            if (role(st, clubId, r.userId()) != CREATOR) {
                return Accounts.status(1);
            }
            st.deleteWhere("member", "kind", "club", "groupId", clubId);
            st.delete("club", clubId);
            return Accounts.status(0);
        });
    }

    /** Create (no id) or edit (id, by its creator or a manager): status 0 with clubId, 2 = name taken, 1 = refused. */
    private static Object edit(Store st, Req r) {
        long userId = r.userId();
        String name = r.str("name").trim();
        if (Accounts.user(st, userId) == null || name.isEmpty()) {
            return Accounts.status(1);
        }
        Map<String, Object> same = st.first("club", "name", name);
        long id = r.lng("id", 0);
        if (same != null && Store.num(same.get("id")) != id) {
            return Accounts.status(2);
        }
        Map<String, Object> c;
        if (id == 0) {
            c = st.insert("club", Store.row("creator", userId, "createTime", Weeks.now(), "resVersion", 0L, "backgroundVersion", 0L));
            st.insert("member", Store.row("kind", "club", "groupId", c.get("id"), "userId", userId, "role", CREATOR,
                    "verifyInfo", "", "joinTime", Weeks.now()));
        } else {
            c = st.get("club", id);
            int role = role(st, id, userId);
            if (c == null || (role != CREATOR && role != MANAGER)) {
                return Accounts.status(1);
            }
        }
        c.put("name", name);
        for (String k : new String[] {"tarLocation", "verifyItem"}) {
            if (r.params.containsKey(k)) {
                c.put(k, r.str(k));
            }
        }
        for (String k : new String[] {"longitude", "latitude", "tarMileage"}) {
            if (r.params.containsKey(k)) {
                c.put(k, r.dbl(k));
            }
        }
        for (String k : new String[] {"isOpen", "needVerify"}) {
            if (r.params.containsKey(k)) {
                c.put(k, r.lng(k));
            }
        }
        return Store.row("status", 0, "clubId", c.get("id"));
    }

    private static Object detail(Store st, long clubId, long userId) {
        Map<String, Object> c = st.get("club", clubId);
        if (c == null) {
            return Accounts.status(1);
        }
        Map<String, Object> week = weekTraining(st, clubId, userId);
        Map<String, Object> u = Accounts.user(st, userId);
        return Store.row("status", 0, "refreshTime", Weeks.now(), "privacy", privacy(c), "clubId", clubId,
                "name", c.get("name"), "location", Store.str(c.get("tarLocation")), "role", role(st, clubId, userId),
                "backgroundVersion", Store.num(c.get("backgroundVersion")), "avatarVersion", Store.num(c.get("resVersion")),
                "memberCount", members(st, clubId).size(), "happinessIndex", 0, "needVerify", Store.num(c.get("needVerify")),
                "genderIndex", genderIndex(st, clubId), "verifyItem", Store.str(c.get("verifyItem")),
                "totalMileage", mileageSince(st, clubId, 0), "lastMonthMileage", mileageSince(st, clubId, monthStart()),
                "hasNewMessage", 0, "hasNewLive", 0, "hasNewNotice", hasNewNotice(st, clubId, userId),
                "weekTraining", Store.row("curMileage", week.get("curMileage"), "tarMileage", week.get("tarMileage"),
                        "No", week.get("No"), "comment", 0, "praise", 0, "lineCount", 0,
                        "memberCount", members(st, clubId).size(), "totalTime", week.get("totalTime"),
                        "user", Store.row("userId", userId, "name", u == null ? "" : u.get("nickName"),
                                "userGender", u == null ? "" : Store.str(u.get("gender")),
                                "avatarVersion", u == null ? 0 : Store.num(u.get("resVersion"))),
                        "punchCount", week.get("punchCount"), "clubWeekMileage", week.get("clubWeekMileage")),
                "offLineActivityList", GroupActs.current(st, clubId, userId),
                "onLineActivity", GroupEvents.current(st, clubId, userId), "oldActList", new ArrayList<>());
    }

    private static Object memberList(Store st, long clubId, String keyWord, Req r) {
        if (st.get("club", clubId) == null) {
            return Accounts.status(1);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        int male = 0;
        int female = 0;
        for (Map<String, Object> m : st.find("member", "kind", "club", "groupId", clubId)) {
            Map<String, Object> u = Accounts.user(st, Store.num(m.get("userId")));
            if (u == null || Store.num(m.get("role")) == WAITING
                    || (!keyWord.isEmpty() && !"null".equals(keyWord) && !Store.str(u.get("nickName")).contains(keyWord))) {
                continue;
            }
            String gender = Store.str(u.get("gender"));
            if ("1".equals(gender)) {
                male++;
            } else if ("0".equals(gender) || "2".equals(gender)) {
                female++;
            }
            list.add(Store.row("role", Store.num(m.get("role")), "user", Store.row("userId", u.get("id"),
                    "name", u.get("nickName"), "userGender", gender,
                    "verifyInfo", Store.row("info", Store.str(m.get("verifyInfo"))),
                    "avatarVersion", Store.num(u.get("resVersion")))));
        }
        return Store.row("status", 0, "maleCount", male, "famaleCount", female,
                "genderIndex", male + female == 0 ? 0.0 : male / (double) (male + female), "memberList", page(list, r));
    }

    /** Joined members (not those still waiting for verification). */
    static List<Long> members(Store st, long clubId) {
        List<Long> ids = new ArrayList<>();
        for (Map<String, Object> m : st.find("member", "kind", "club", "groupId", clubId)) {
            if (Store.num(m.get("role")) != WAITING) {
                ids.add(Store.num(m.get("userId")));
            }
        }
        return ids;
    }

    /** privacy as the app reads it: 1 private, 0 open. */
    static int privacy(Map<String, Object> c) {
        return Store.num(c.get("isOpen")) == 1 ? 0 : 1;
    }

    static int role(Store st, long clubId, long userId) {
        Map<String, Object> m = st.first("member", "kind", "club", "groupId", clubId, "userId", userId);
        return m == null ? NONE : (int) Store.num(m.get("role"));
    }

    private static List<Map<String, Object>> visibleClubs(Store st, long userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : st.find("club")) {
            if (Store.num(c.get("isOpen")) == 1 || role(st, Store.num(c.get("id")), userId) != NONE) {
                out.add(c);
            }
        }
        return out;
    }

    static <T> List<T> page(List<T> all, Req r) {
        int start = r.integer("pageStart", 0);
        int size = r.integer("pageSize", 20);
        List<T> out = new ArrayList<>();
        for (int i = Math.max(0, start); i < all.size() && out.size() < size; i++) {
            out.add(all.get(i));
        }
        return out;
    }

    private static double genderIndex(Store st, long clubId) {
        int male = 0;
        int known = 0;
        for (long id : members(st, clubId)) {
            Map<String, Object> u = Accounts.user(st, id);
            String g = u == null ? "" : Store.str(u.get("gender"));
            if (!g.isEmpty()) {
                known++;
                if ("1".equals(g)) {
                    male++;
                }
            }
        }
        return known == 0 ? 0 : male / (double) known;
    }

    private static long monthStart() {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(Weeks.dayStart(Weeks.now()) * 1000);
        c.set(java.util.Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis() / 1000;
    }

    /** Metres the members ran since the given second (their runs after joining). */
    private static double mileageSince(Store st, long clubId, long since) {
        double sum = 0;
        for (long id : members(st, clubId)) {
            for (Map<String, Object> run : st.find("run", "userId", id)) {
                if (Store.num(run.get("startTime")) >= since) {
                    sum += Store.dbl(run.get("distance"));
                }
            }
        }
        return sum;
    }

    /** This week: the user's metres and place among members, members who ran (punch), the group's metres. */
    private static Map<String, Object> weekTraining(Store st, long clubId, long userId) {
        long from = Weeks.weekStart(Weeks.now(), 0);
        Map<String, Object> c = st.get("club", clubId);
        double mine = 0;
        long time = 0;
        double all = 0;
        int punch = 0;
        List<Double> each = new ArrayList<>();
        for (long id : members(st, clubId)) {
            double d = 0;
            for (Map<String, Object> run : st.find("run", "userId", id)) {
                if (Store.num(run.get("startTime")) >= from) {
                    d += Store.dbl(run.get("distance"));
                    if (id == userId) {
                        time += (long) Store.dbl(run.get("duration"));
                    }
                }
            }
            if (id == userId) {
                mine = d;
            }
            if (d > 0) {
                punch++;
            }
            all += d;
            each.add(d);
        }
        int no = 1;
        for (double d : each) {
            if (d > mine) {
                no++;
            }
        }
        return Store.row("curMileage", mine, "tarMileage", c == null ? 0.0 : Store.dbl(c.get("tarMileage")), "No", no,
                "totalTime", time, "punchCount", punch, "clubWeekMileage", all);
    }

    /** 1 when the group has an announcement newer than the member last read. */
    static int hasNewNotice(Store st, long clubId, long userId) {
        Map<String, Object> m = st.first("member", "kind", "club", "groupId", clubId, "userId", userId);
        long read = m == null ? 0 : Store.num(m.get("noticeReadTime"));
        for (Map<String, Object> n : st.find("clubNotice", "clubId", clubId)) {
            if (Store.num(n.get("time")) > read) {
                return 1;
            }
        }
        return 0;
    }

    /** The activities the user has joined, as the home page lists them. */
    static List<Map<String, Object>> homeActs(Store st, long userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        long now = Weeks.now();
        for (Map<String, Object> m : st.find("member", "userId", userId, "kind", "activity")) {
            Map<String, Object> a = st.get("activity", Store.num(m.get("groupId")));
            if (a == null) {
                continue;
            }
            long end = Store.num(a.get("endTime"));
            out.add(Store.row("actId", a.get("id"), "actType", Store.num(a.get("actType")), "actName", a.get("name"),
                    "TopActVersion", Store.num(a.get("resVersion")), "actVersion", Store.num(a.get("resVersion")),
                    "actEndTime", end, "actStartTime", Store.num(a.get("startTime")), "isJoin", 1,
                    "isEnd", end > 0 && end < now ? 1 : 0, "newActType", Store.num(a.get("actType")),
                    "rankOfAct", 0, "runMileage", 0.0, "mainUrl", Store.str(a.get("mainUrl")), "url", Store.str(a.get("url"))));
        }
        return out;
    }
}
