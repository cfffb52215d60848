// Stand-in for the app's own backend: run-group online events (challenges). A group's creator or managers
// create and edit them (table "activity" with the group's clubId, the same rows the home page lists; anyone a company one, clubId 0);
// members join and quit (table "member", kind "activity"); the lists rank members by the metres of their
// uploaded runs between the event's start and stop. Sign-up and quitting also serve the offline activities.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class GroupEvents {

    private GroupEvents() {
    }

    static void register(BackendServer s) {
        Store st = s.store();
        s.on("createActivity", r -> edit(st, r, null));
        s.on("editActivity", r -> {
            Map<String, Object> a = st.get("activity", r.lng("activityId"));
            return a == null ? Accounts.status(1) : edit(st, r, a);
        });
        s.on("getClubOnLineActivity2_6_W", r -> Store.row("status", 0,
                "onLineEventListBean", Groups.page(events(st, r.lng("clubId"), r.userId(), false), r)));
        s.on("getClubOnlineActHis", r -> Store.row("status", 0,
                "list", Groups.page(events(st, r.lng("clubId"), r.userId(), true), r)));
        s.on("getOnLineActivityList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> a : st.find("activity")) {
                long clubId = Store.num(a.get("clubId"));
                Map<String, Object> c = st.get("club", clubId);
                if (c != null && !ended(a) && (Store.num(a.get("clubVisible")) == 1 || Groups.role(st, clubId, r.userId()) != Groups.NONE)) {
                    list.add(Store.row("id", a.get("id"), "name", a.get("name"), "type", a.get("type"),
                            "startTime", a.get("startTime"), "endTime", a.get("endTime"),
                            "club", Store.row("clubId", clubId, "name", c.get("name"), "avatarVersion", Store.num(c.get("resVersion"))),
                            "memberCount", joined(st, a).size(), "groupCount", Store.num(a.get("teams"))));
                }
            }
            return Store.row("status", 0, "onLineActList", Groups.page(list, r));
        });
        s.on("signupActivity", r -> {
            long id = r.lng("activityId");
            if (st.get("offAct", id) != null) {
                return GroupActs.signUp(st, id, r.userId());
            }
            Map<String, Object> a = st.get("activity", id);
            if (a == null || Accounts.user(st, r.userId()) == null || ended(a)) {
                return Accounts.status(1);
            }
            if (st.first("member", "kind", "activity", "groupId", id, "userId", r.userId()) != null) {
                return Accounts.status(2);
            }
            st.insert("member", Store.row("kind", "activity", "groupId", id, "userId", r.userId(), "role", Groups.MEMBER,
                    "teamId", r.lng("teamId"), "verifyInfo", r.str("verifyInfo"), "joinTime", Weeks.now()));
            return Accounts.status(0);
        });
        s.on("quitActivity", r -> {
            long id = r.lng("activityId");
            if (st.get("offAct", id) != null) {
                return GroupActs.quit(st, id, r.userId());
            }
            return Accounts.status(st.deleteWhere("member", "kind", "activity", "groupId", id, "userId", r.userId()) > 0 ? 0 : 1);
        });
    }

    /** Create (a) null, by the group's creator or a manager) or edit: status 0 with the activity id. */
    private static Object edit(Store st, Req r, Map<String, Object> a) {
        long userId = r.userId();
        long clubId = a == null ? r.lng("clubId") : Store.num(a.get("clubId"));
        int role = Groups.role(st, clubId, userId);
        String name = r.str("name").trim();
        long start = Weeks.seconds(r.lng("startTime"));
        long stop = Weeks.seconds(r.lng("stopTime"));
        if ((clubId == 0 ? a != null && Store.num(a.get("creator")) != userId : role != Groups.CREATOR && role != Groups.MANAGER) || name.isEmpty() || stop <= start) {
            return Accounts.status(1);
        }
        Map<String, Object> same = st.first("activity", "clubId", clubId, "name", name);
        if (same != null && same != a) {
            return Accounts.status(2);
        }
        boolean create = a == null;
        if (create) {
            a = Store.row("clubId", clubId, "creator", userId, "createTime", Weeks.now(), "resVersion", 0L, "actType", 1L);
        }
        a.put("name", name);
        a.put("description", r.str("description"));
        a.put("startTime", start);
        a.put("endTime", stop);
        a.put("type", r.lng("type"));
        a.put("teams", r.lng("teams"));
        a.put("verify", r.lng("verify"));
        a.put("verifyItem", r.str("verifyItem"));
        a.put("clubVisible", r.lng("clubVisible", 1));
        a.put("targetMiles", r.dbl("targetMiles"));
        if (create) {
            st.insert("activity", a);
            if (r.lng("isCreatorJoin") == 1) {
                st.insert("member", Store.row("kind", "activity", "groupId", a.get("id"), "userId", userId, "role", Groups.CREATOR,
                        "teamId", 0L, "verifyInfo", "", "joinTime", Weeks.now()));
            }
        }
        return Store.row("status", 0, "activityId", a.get("id"), "id", a.get("id"));
    }

    static boolean ended(Map<String, Object> a) {
        return Store.num(a.get("endTime")) < Weeks.now();
    }

    static List<Long> joined(Store st, Map<String, Object> a) {
        List<Long> ids = new ArrayList<>();
        for (Map<String, Object> m : st.find("member", "kind", "activity", "groupId", a.get("id"))) {
            ids.add(Store.num(m.get("userId")));
        }
        return ids;
    }

    /** Metres the user ran inside the event's time. */
    static double mileage(Store st, Map<String, Object> a, long userId) {
        double sum = 0;
        for (Map<String, Object> run : st.find("run", "userId", userId)) {
            long t = Store.num(run.get("startTime"));
            if (t >= Store.num(a.get("startTime")) && t <= Store.num(a.get("endTime"))) {
                sum += Store.dbl(run.get("distance"));
            }
        }
        return sum;
    }

    /** The group page's event card: status 0 none, 1 the user has not joined, 2 joined (with place and metres). */
    static Map<String, Object> bean(Store st, Map<String, Object> a, long userId) {
        List<Long> ids = joined(st, a);
        double mine = mileage(st, a, userId);
        int no = 1;
        for (long id : ids) {
            if (id != userId && mileage(st, a, id) > mine) {
                no++;
            }
        }
        return Store.row("id", a.get("id"), "name", a.get("name"), "isEnd", ended(a) ? 1 : 0, "No", no,
                "status", ids.contains(userId) ? 2 : 1, "mileage", mine, "type", Store.num(a.get("type")),
                "memberCount", ids.size(), "groupCount", Store.num(a.get("teams")), "startTime", a.get("startTime"),
                "endTime", a.get("endTime"), "currTime", Weeks.now());
    }

    static List<Map<String, Object>> events(Store st, long clubId, long userId, boolean past) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : st.find("activity", "clubId", clubId)) {
            if (ended(a) == past) {
                out.add(bean(st, a, userId));
            }
        }
        return out;
    }

    /** The group's current event for its page, or status 0. */
    static Map<String, Object> current(Store st, long clubId, long userId) {
        List<Map<String, Object>> l = events(st, clubId, userId, false);
        return l.isEmpty() ? Store.row("status", 0) : l.get(0);
    }
}
