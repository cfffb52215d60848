// Stand-in for the app's own backend: run-group search, administration (approving applicants, removing
// members, naming managers, the member's nickname in the group), the weekly training ranking and the training
// count of a day, week, month, year or all time, computed from the runs the members have uploaded (table "run")
// and their week aims (table "weekAim").
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class GroupAdmin {

    private GroupAdmin() {
    }

    static void register(BackendServer s) {
        Store st = s.store();
        s.on("searchClubAndActivity", r -> {
            String key = r.str("search").trim();
            if (key.isEmpty()) {
                return Accounts.status(1);
            }
            long userId = r.userId();
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : st.find("club")) {
                long id = Store.num(c.get("id"));
                int role = Groups.role(st, id, userId);
                if (Store.str(c.get("name")).contains(key) && (Store.num(c.get("isOpen")) == 1 || role != Groups.NONE)) {
                    list.add(Store.row("type", 1, "clubId", id, "name", c.get("name"), "memberCount", Groups.members(st, id).size(),
                            "location", Store.str(c.get("tarLocation")), "role", role, "privacy", Groups.privacy(c),
                            "avatarVersion", Store.num(c.get("resVersion"))));
                }
            }
            for (Map<String, Object> a : st.find("offAct")) {
                long clubId = Store.num(a.get("clubId"));
                Map<String, Object> c = st.get("club", clubId);
                if (c != null && Store.str(a.get("name")).contains(key) && GroupActs.status(a) != GroupActs.ACT_FINISHED
                        && (Store.num(c.get("isOpen")) == 1 || Groups.role(st, clubId, userId) != Groups.NONE)) {
                    list.add(GroupActs.listItem(st, a, userId, r.dbl("latitude"), r.dbl("longitude")));
                }
            }
            return Store.row("status", 0, "list", Groups.page(list, r));
        });
        // The creator (or a manager) lets a waiting applicant in.
        s.on("joinClub", r -> {
            long clubId = r.lng("clubId");
            if (!admin(st, clubId, r.userId())) {
                return Accounts.status(1);
            }
            Map<String, Object> m = st.first("member", "kind", "club", "groupId", clubId, "userId", r.lng("proposerId"));
            if (m == null || Store.num(m.get("role")) != Groups.WAITING) {
                return Accounts.status(1);
            }
            m.put("role", (long) Groups.MEMBER);
            return Accounts.status(0);
        });
        s.on("deleteClubMember", r -> {
            long clubId = r.lng("clubId");
            int mine = Groups.role(st, clubId, r.userId());
            if (mine != Groups.CREATOR && mine != Groups.MANAGER) {
                return Accounts.status(1);
            }
            for (String id : r.str("deleteId").split(",")) {
                int role = Groups.role(st, clubId, Store.num(id));
                // managers remove plain members only; nobody removes the creator
                if (role == Groups.CREATOR || (role == Groups.MANAGER && mine != Groups.CREATOR)) {
                    return Accounts.status(1);
                }
            }
            for (String id : r.str("deleteId").split(",")) {
                st.deleteWhere("member", "kind", "club", "groupId", clubId, "userId", Store.num(id));
            }
            return Accounts.status(0);
        });
        // The managers become exactly the listed members (empty: none).
        s.on("editClubManager", r -> {
            long clubId = r.lng("clubId");
            if (Groups.role(st, clubId, r.userId()) != Groups.CREATOR) {
                return Accounts.status(1);
            }
            List<Long> ids = new ArrayList<>();
            for (String id : r.str("manager").split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(Store.num(id.trim()));
                }
            }
            for (Map<String, Object> m : st.find("member", "kind", "club", "groupId", clubId)) {
                long role = Store.num(m.get("role"));
                if (role == Groups.MANAGER || role == Groups.MEMBER) {
                    m.put("role", (long) (ids.contains(Store.num(m.get("userId"))) ? Groups.MANAGER : Groups.MEMBER));
                }
            }
            return Accounts.status(0);
        });
        s.on("setClubNickName", r -> {
            Map<String, Object> m = st.first("member", "kind", "club", "groupId", r.lng("clubId"), "userId", r.userId());
            if (m == null || r.str("nickName").trim().isEmpty()) {
                return Accounts.status(1);
            }
            m.put("nickName", r.str("nickName").trim());
            return Accounts.status(0);
        });
        s.on("getRunClubTrainingRankOfWeek", r -> weekRank(st, r));
        s.on("getRunClubTrainingRank", r -> trainingRank(st, r));
    }

    static boolean admin(Store st, long clubId, long userId) {
        int role = Groups.role(st, clubId, userId);
        return role == Groups.CREATOR || role == Groups.MANAGER;
    }

    /** type 0 the day, 1 the week, 2 the month, 3 the year starting at day (yyyyMMdd), 4 all: members ranked by metres. */
    private static Object trainingRank(Store st, Req r) {
        if (st.get("club", r.lng("clubId")) == null) {
            return Store.row("status", 1, "errorMsg", "跑团不存在");
        }
        int type = r.integer("type", 0);
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(Weeks.parseDay(r.str("day")) * 1000);
        long from = type == 4 ? 0 : c.getTimeInMillis() / 1000;
        int[] step = {java.util.Calendar.DAY_OF_MONTH, java.util.Calendar.WEEK_OF_YEAR, java.util.Calendar.MONTH, java.util.Calendar.YEAR};
        if (type < 4) {
            c.add(step[type], 1);
        }
        long to = type == 4 ? Long.MAX_VALUE : c.getTimeInMillis() / 1000;
        String key = r.str("keyWord").trim().toLowerCase();
        List<Map<String, Object>> rows = new ArrayList<>();
        for (long id : Groups.members(st, r.lng("clubId"))) {
            Map<String, Object> u = Accounts.user(st, id);
            if (u == null || !Store.str(u.get("nickName")).toLowerCase().contains(key)) {
                continue;
            }
            double[] runs = runTotals(st, id, from, to);
            double metres = runs[0];
            double time = runs[1];
            rows.add(Store.row("userId", id, "nickName", u.get("nickName"), "avatarVersion", Store.num(u.get("resVersion")),
                    "totalMiles", metres, "totalTime", (long) time));
        }
        rows.sort((a, b) -> Double.compare(Store.dbl(b.get("totalMiles")), Store.dbl(a.get("totalMiles"))));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("rank", i + 1);
        }
        return Store.row("status", 0, "list", Content.page(rows, r.integer("sp", 0), r.integer("pages", 20)));
    }

    /** The user's metres and seconds run in runs started in [from, to). */
    private static double[] runTotals(Store st, long userId, long from, long to) {
        double[] totals = new double[2];
        for (Map<String, Object> run : st.find("run", "userId", userId)) {
            long t = Store.num(run.get("startTime"));
            if (t >= from && t < to) {
                totals[0] += Store.dbl(run.get("distance"));
                totals[1] += Store.dbl(run.get("duration"));
            }
        }
        return totals;
    }

    /** This week (weekType 0) or last week (1): each member's metres, time and aim, ranked by metres. */
    private static Object weekRank(Store st, Req r) {
        long clubId = r.lng("clubId");
        Map<String, Object> c = st.get("club", clubId);
        if (c == null) {
            return Store.row("status", 1, "errorMsg", "跑团不存在");
        }
        long from = Weeks.weekStart(Weeks.now(), r.integer("weekType", 0));
        long to = from + 7 * 24 * 3600;
        List<Map<String, Object>> rows = new ArrayList<>();
        double sum = 0;
        int punch = 0;
        for (long id : Groups.members(st, clubId)) {
            double[] runs = runTotals(st, id, from, to);
            double metres = runs[0];
            double time = runs[1];
            Map<String, Object> aim = st.first("weekAim", "userId", id, "weekStart", from);
            Map<String, Object> u = Accounts.user(st, id);
            rows.add(Store.row("userId", id, "nickName", u == null ? "" : u.get("nickName"),
                    "avatarVersion", u == null ? 0 : Store.num(u.get("resVersion")), "weekMileage", metres,
                    "userAim", aim != null ? Store.dbl(aim.get("runAim")) : Home.currentAim(st, id), "sumTime", (long) time));
            sum += metres;
            punch += metres > 0 ? 1 : 0;
        }
        rows.sort((a, b) -> Double.compare(Store.dbl(b.get("weekMileage")), Store.dbl(a.get("weekMileage"))));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("rank", i + 1);
        }
        int start = r.integer("sp", 0);
        int size = r.integer("pages", 20);
        return Store.row("status", 0, "clubCreateTime", Store.num(c.get("createTime")), "sumMileage", sum,
                "clubAim", Store.dbl(c.get("tarMileage")), "punchRate", rows.isEmpty() ? 0.0 : punch / (double) rows.size(),
                "list", rows.subList(Math.min(start, rows.size()), Math.min(start + size, rows.size())));
    }
}
