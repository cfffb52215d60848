// Stand-in for the app's own backend: official ("top") and company activities and their introductions.
// Activities are the rows of table "activity" that GroupEvents creates (company ones with clubId 0, official
// ones flagged "top" by the operator); members are rows of "member" (kind "activity", teamId = a row of
// "actTeam"); follows are rows of "actFollow". A company activity gets its invitation code from addEnterpriseAct_W.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Acts {

    private Acts() {
    }

    static void register(BackendServer s) {
        Store st = s.store();
        s.on("getActivityDetail1_8_16", r -> {
            Map<String, Object> a = st.get("activity", r.lng("activityId"));
            return a == null ? Accounts.status(1) : detail(st, a, r.userId());
        });
        s.on("getEnterpriseAct_W", r -> {
            Map<String, Object> a = st.first("activity", "invitedCode", r.lng("invitedCode"));
            return a == null ? Accounts.status(2) : detail(st, a, r.userId());
        });
        s.on("addEnterpriseAct_W", r -> {
            Map<String, Object> a = st.get("activity", r.lng("actId"));
            if (a == null || Store.num(a.get("creator")) != r.userId()) {
                return Accounts.status(1);
            }
            if (Store.num(a.get("invitedCode")) == 0) {
                a.put("invitedCode", 100000 + Store.num(a.get("id")) % 900000);
            }
            return Store.row("status", 0, "invitedCode", a.get("invitedCode"), "joinIntroImgUrl", "");
        });
        s.on("getAllTopActs_W", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> a : st.find("activity", "clubId", 0L)) {
                boolean joined = member(st, a, r.userId()) != null;
                if (Store.num(a.get("top")) == 1 || joined || Store.num(a.get("creator")) == r.userId()) {
                    list.add(Store.row("actId", a.get("id"), "actVersion", Store.num(a.get("resVersion")), "actName", a.get("name"),
                            "actStartTime", a.get("startTime"), "actEndTime", a.get("endTime"), "url", Store.str(a.get("url")),
                            "isJoin", joined ? 1 : 0, "mileage", GroupEvents.mileage(st, a, r.userId()),
                            "activityType", Store.num(a.get("top")) == 1 ? 1 : 0, "isEnd", GroupEvents.ended(a) ? 1 : 0,
                            "newActType", Store.num(a.get("newActType")), "mainUrl", Store.str(a.get("mainUrl"))));
                }
            }
            return Store.row("status", 0, "title", "创建活动", "createActUrl", "", "allActSize", list.size(),
                    "allActList", Groups.page(list, startAndSize(r)));
        });
        s.on("getActivityVerifyInfo", r -> {
            Map<String, Object> a = st.get("activity", r.lng("activityId"));
            if (a == null) {
                return Accounts.status(1);
            }
            List<Map<String, Object>> teams = new ArrayList<>();
            for (Map<String, Object> t : teams(st, a)) {
                teams.add(Store.row("teamId", t.get("id"), "teamIndex", t.get("teamIndex"), "teamName", t.get("teamName")));
            }
            return Store.row("status", 0, "activityId", a.get("id"), "activityType", Store.num(a.get("top")) == 1 ? 1 : 0,
                    "verify", Store.num(a.get("verify")), "verifyItem", Store.str(a.get("verifyItem")), "teamList", teams);
        });
        // The signed-in member's own answers to the activity's verify items ("key" rows with their "value").
        s.on("getActVerifyInfo_W", r -> {
            Map<String, Object> a = st.get("activity", r.lng("activityId"));
            Map<String, Object> m = a == null ? null : member(st, a, r.userId());
            if (m == null) {
                return Accounts.status(1);
            }
            List<Map<String, Object>> items = new ArrayList<>();
            for (Map.Entry<String, Object> e : answers(st, a, m).entrySet()) {
                items.add(Store.row("verifykey", e.getKey(), "verifyvalue", e.getValue()));
            }
            return Store.row("status", 0, "verify", Store.num(a.get("verify")), "verifyInfo", items);
        });
        s.on("editActVerifyInfo_W", r -> {
            Map<String, Object> a = st.get("activity", r.lng("activityId"));
            Map<String, Object> m = a == null ? null : member(st, a, r.userId());
            if (m == null) {
                return Accounts.status(1);
            }
            StringBuilder values = new StringBuilder();
            for (JsonElement e : JsonParser.parseString(r.str("verifyInfo")).getAsJsonArray()) {
                JsonElement v = e.getAsJsonObject().get("verifyvalue");
                values.append(values.length() == 0 ? "" : ",").append(v == null || v.isJsonNull() ? "" : v.getAsString());
            }
            m.put("verifyInfo", values.toString());
            return Accounts.status(0);
        });
        BackendServer.Endpoint memberList = r -> {
            Map<String, Object> a = st.get("activity", r.lng("activityId"));
            if (a == null) {
                return Accounts.status(1);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> m : ranked(st, a, st.find("member", "kind", "activity", "groupId", a.get("id")))) {
                if (r.has("teamId") && Store.num(m.get("teamId")) != r.lng("teamId")) {
                    continue;
                }
                Map<String, Object> u = Accounts.user(st, Store.num(m.get("userId")));
                if (u != null && Store.str(u.get("nickName")).contains(r.str("keyWord"))) {
                    list.add(memberEntity(st, a, m, u, list.size() + 1));
                }
            }
            return Store.row("status", 0, "memberList", Groups.page(list, r));
        };
        s.on("getActivityMembersV2", memberList);
        s.on("getActivityTeamMembersV2", memberList);
        s.on("getActivityTeamsV2", r -> {
            Map<String, Object> a = st.get("activity", r.lng("activityId"));
            if (a == null) {
                return Accounts.status(1);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> t : rankedTeams(st, a)) {
                List<Map<String, Object>> members = new ArrayList<>();
                for (Map<String, Object> m : st.find("member", "kind", "activity", "groupId", a.get("id"), "teamId", t.get("id"))) {
                    members.add(memberEntity(st, a, m, Accounts.user(st, Store.num(m.get("userId"))), members.size() + 1));
                }
                list.add(Store.row("actId", a.get("id"), "teamId", t.get("id"), "teamName", t.get("teamName"), "teamIndex", t.get("teamIndex"),
                        "mileage", teamMileage(st, a, t), "teamSize", members.size(), "runRank", list.size() + 1,
                        "showInfo", reached(st, a, st.find("member", "kind", "activity", "groupId", a.get("id"), "teamId", t.get("id"))),
                        "memberList", members));
            }
            return Store.row("status", 0, "teamList", Groups.page(list, r));
        });
        s.on("getActivityTeam", r -> {
            Map<String, Object> a = st.get("activity", r.lng("activityId"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> t : a == null ? new ArrayList<Map<String, Object>>() : teams(st, a)) {
                List<Map<String, Object>> members = users(st, st.find("member", "kind", "activity", "groupId", a.get("id"), "teamId", t.get("id")));
                list.add(Store.row("actId", a.get("id"), "teamId", t.get("id"), "teamIndex", t.get("teamIndex"), "teamName", t.get("teamName"),
                        "teamSize", members.size(), "isCaptain", 0, "memberList", members));
            }
            return Store.row("status", 0, "size", list.size(), "teamList", list);
        });
        s.on("getActivityMember", r -> {
            Map<String, Object> a = st.get("activity", r.lng("activityId"));
            List<Map<String, Object>> list = a == null ? new ArrayList<Map<String, Object>>()
                    : users(st, st.find("member", "kind", "activity", "groupId", a.get("id")));
            return Store.row("status", 0, "size", list.size(), "memberList", list);
        });
        s.on("getPerActRank", r -> {
            Map<String, Object> a = st.get("activity", r.lng("actId"));
            return perRank(st, a, a == null ? new ArrayList<Map<String, Object>>() : st.find("member", "kind", "activity", "groupId", a.get("id")));
        });
        s.on("getActTeamPerRank", r -> {
            Map<String, Object> a = st.get("activity", r.lng("actId"));
            List<Map<String, Object>> members = a == null ? new ArrayList<Map<String, Object>>() : r.lng("teamId") == 0
                    ? st.find("member", "kind", "activity", "groupId", a.get("id"))
                    : st.find("member", "kind", "activity", "groupId", a.get("id"), "teamId", r.lng("teamId"));
            Map<String, Object> out = perRank(st, a, members);
            out.put("teamPerList", out.remove("perActList"));
            return out;
        });
        s.on("getActTeamRank", r -> {
            Map<String, Object> a = st.get("activity", r.lng("actId"));
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> t : a == null ? new ArrayList<Map<String, Object>>() : rankedTeams(st, a)) {
                double km = teamMileage(st, a, t);
                list.add(Store.row("nowRank", list.size() + 1, "teamId", t.get("id"), "teamName", t.get("teamName"), "teamIndex", t.get("teamIndex"),
                        "perCount", st.find("member", "kind", "activity", "groupId", a.get("id"), "teamId", t.get("id")).size(),
                        "mileage", km, "showInfor", reached(st, a, st.find("member", "kind", "activity", "groupId", a.get("id"), "teamId", t.get("id"))),
                        "isCaptain", 0, "actId", a.get("id")));
            }
            return Store.row("status", 0, "size", list.size(), "teamActList", list);
        });
        s.on("followActivity", r -> {
            long id = r.lng("activityId");
            if (st.get("activity", id) == null) {
                return Accounts.status(1);
            }
            st.deleteWhere("actFollow", "actId", id, "userId", r.userId());
            if (r.lng("action") == 0) {
                st.insert("actFollow", Store.row("actId", id, "userId", r.userId()));
            }
            return Accounts.status(0);
        });
        s.on("changeActivityTeam", r -> {
            Map<String, Object> a = st.get("activity", r.lng("activityId"));
            Map<String, Object> m = a == null ? null : member(st, a, r.userId());
            Map<String, Object> t = a == null ? null : st.first("actTeam", "actId", a.get("id"), "teamIndex", r.lng("newTeamIndex"));
            if (m == null || t == null) {
                return Accounts.status(1);
            }
            m.put("teamId", t.get("id"));
            return Accounts.status(0);
        });
        s.on("deleteActivityMember", r -> {
            Map<String, Object> a = st.get("activity", r.lng("activityId"));
            if (a == null || Store.num(a.get("creator")) != r.userId()) {
                return Accounts.status(1);
            }
            for (String id : r.str("deleteId").split(",")) {
                if (!id.isEmpty()) {
                    st.deleteWhere("member", "kind", "activity", "groupId", a.get("id"), "userId", Store.num(id));
                }
            }
            return Accounts.status(0);
        });
        s.on("dismissActivity", r -> {
            Map<String, Object> a = st.get("activity", r.lng("activityId"));
            if (a == null || Store.num(a.get("creator")) != r.userId()) {
                return Accounts.status(1);
            }
            st.deleteWhere("member", "kind", "activity", "groupId", a.get("id"));
            st.delete("activity", Store.num(a.get("id")));
            return Accounts.status(0);
        });
        s.on("getActivityIntroduction", r -> {
            Map<String, Object> a = st.get("activity", r.lng("activityId"));
            if (a == null) {
                return Accounts.status(1);
            }
            List<Map<String, Object>> imgs = new ArrayList<>();
            for (Map<String, Object> p : st.find("photo", "resId", a.get("id"))) {
                imgs.add(Store.row("url", p.get("path"), "fileName", p.get("fileName")));
            }
            return Store.row("status", 0, "introduction", Store.str(a.get("introduction")),
                    "introductionDisplay", Store.num(a.get("introductionDisplay")), "url", Store.str(a.get("introUrl")),
                    "listSize", imgs.size(), "imgList", imgs);
        });
        s.on("saveActivityIntroduction", r -> {
            Map<String, Object> a = st.get("activity", r.lng("activityId"));
            if (a == null || Store.num(a.get("creator")) != r.userId()) {
                return Accounts.status(1);
            }
            a.put("introduction", r.str("introduction"));
            a.put("introductionDisplay", 1L);
            return Accounts.status(0);
        });
        s.on("addActUrl", r -> {
            Map<String, Object> a = st.get("activity", r.lng("activityId"));
            String url = r.has("url") ? r.str("url") : r.str("introduceURL");
            if (a == null || Store.num(a.get("creator")) != r.userId() || url.trim().isEmpty()) {
                return Accounts.status(1);
            }
            a.put("introUrl", url.trim());
            a.put("introductionDisplay", 2L);
            return Accounts.status(0);
        });
    }

    /** getAllTopActs_W pages with sp/pages instead of pageStart/pageSize. */
    private static Req startAndSize(Req r) {
        r.params.put("pageStart", String.valueOf(r.integer("sp", 0)));
        r.params.put("pageSize", String.valueOf(r.integer("pages", 20)));
        return r;
    }

    static Map<String, Object> member(Store st, Map<String, Object> a, long userId) {
        return st.first("member", "kind", "activity", "groupId", a.get("id"), "userId", userId);
    }

    /** The activity's teams (team indexes 1..teams), made when first asked for. */
    static List<Map<String, Object>> teams(Store st, Map<String, Object> a) {
        List<Map<String, Object>> l = st.find("actTeam", "actId", a.get("id"));
        for (long i = l.size() + 1; i <= Store.num(a.get("teams")); i++) {
            l.add(st.insert("actTeam", Store.row("actId", a.get("id"), "teamIndex", i, "teamName", "第" + i + "队")));
        }
        return l;
    }

    private static double teamMileage(Store st, Map<String, Object> a, Map<String, Object> t) {
        double sum = 0;
        for (Map<String, Object> m : st.find("member", "kind", "activity", "groupId", a.get("id"), "teamId", t.get("id"))) {
            sum += GroupEvents.mileage(st, a, Store.num(m.get("userId")));
        }
        return sum;
    }

    private static List<Map<String, Object>> rankedTeams(Store st, Map<String, Object> a) {
        List<Map<String, Object>> l = teams(st, a);
        l.sort(Comparator.comparingDouble((Map<String, Object> t) -> -teamMileage(st, a, t)));
        return l;
    }

    private static List<Map<String, Object>> ranked(Store st, Map<String, Object> a, List<Map<String, Object>> members) {
        members.sort(Comparator.comparingDouble((Map<String, Object> m) -> -GroupEvents.mileage(st, a, Store.num(m.get("userId")))));
        return members;
    }

    private static Map<String, Object> memberEntity(Store st, Map<String, Object> a, Map<String, Object> m, Map<String, Object> u, int rank) {
        double km = GroupEvents.mileage(st, a, Store.num(m.get("userId")));
        return Store.row("runRank", rank, "mileage", km, "showInfo", reached(st, a, java.util.Collections.singletonList(m)),
                "user", Store.row("userId", m.get("userId"), "name", u == null ? "" : u.get("nickName"),
                        "avatarVersion", u == null ? 0 : Store.num(u.get("resVersion")), "userGender", u == null ? "" : Store.str(u.get("gender")),
                        "verifyInfo", answers(st, a, m)));
    }

    /** The member's answers to the activity's verify items, item name to answer. */
    private static Map<String, Object> answers(Store st, Map<String, Object> a, Map<String, Object> m) {
        Map<String, Object> out = new java.util.LinkedHashMap<>();
        String[] values = Store.str(m.get("verifyInfo")).split(",", -1);
        for (String k : Store.str(a.get("verifyItem")).split(",")) {
            if (!k.isEmpty()) {
                out.put(k, out.size() < values.length ? values[out.size()] : "");
            }
        }
        return out;
    }

    private static List<Map<String, Object>> users(Store st, List<Map<String, Object>> members) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : members) {
            Map<String, Object> u = Accounts.user(st, Store.num(m.get("userId")));
            out.add(Store.row("userId", m.get("userId"), "nickName", u == null ? "" : u.get("nickName"),
                    "avatarVersion", u == null ? 0 : Store.num(u.get("resVersion"))));
        }
        return out;
    }

    private static Map<String, Object> perRank(Store st, Map<String, Object> a, List<Map<String, Object>> members) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : a == null ? members : ranked(st, a, members)) {
            Map<String, Object> u = Accounts.user(st, Store.num(m.get("userId")));
            double km = GroupEvents.mileage(st, a, Store.num(m.get("userId")));
            list.add(Store.row("nowRank", list.size() + 1, "uId", m.get("userId"), "headImgVer", u == null ? 0 : Store.num(u.get("resVersion")),
                    "nickName", u == null ? "" : u.get("nickName"), "mileage", km, "showInfor", reached(st, a, java.util.Collections.singletonList(m))));
        }
        return Store.row("status", 0, "size", list.size(), "perActList", list);
    }

    /**
     * showInfor/showInfo as the rankings read them: "0" while the members' runs in the activity (in start order) stay short of its
     * target (metres), else the second the run that reached it ended.
     */
    private static String reached(Store st, Map<String, Object> a, List<Map<String, Object>> members) {
        List<Map<String, Object>> runs = new ArrayList<>();
        for (Map<String, Object> m : members) {
            for (Map<String, Object> run : st.find("run", "userId", Store.num(m.get("userId")))) {
                long t = Store.num(run.get("startTime"));
                if (t >= Store.num(a.get("startTime")) && t <= Store.num(a.get("endTime"))) {
                    runs.add(run);
                }
            }
        }
        runs.sort(Comparator.comparingLong((Map<String, Object> run) -> Store.num(run.get("startTime"))));
        double target = Store.dbl(a.get("targetMiles"));
        double sum = 0;
        for (Map<String, Object> run : runs) {
            sum += Store.dbl(run.get("distance"));
            if (target > 0 && sum >= target) {
                return String.valueOf(Store.num(run.get("endTime")));
            }
        }
        return "0";
    }

    /** The ActDetailResp the detail screens read, for this user. */
    static Map<String, Object> detail(Store st, Map<String, Object> a, long userId) {
        long id = Store.num(a.get("id"));
        long creator = Store.num(a.get("creator"));
        Map<String, Object> u = Accounts.user(st, creator);
        Map<String, Object> me = member(st, a, userId);
        Map<String, Object> team = me == null ? null : st.get("actTeam", Store.num(me.get("teamId")));
        double sum = 0;
        for (long m : GroupEvents.joined(st, a)) {
            sum += GroupEvents.mileage(st, a, m);
        }
        long clubId = Store.num(a.get("clubId"));
        Map<String, Object> c = st.get("club", clubId);
        return Store.row("status", 0, "activityId", id, "activityName", a.get("name"), "description", Store.str(a.get("description")),
                "location", "", "creatorId", creator, "creatorName", u == null ? "" : u.get("nickName"), "groupId", id,
                "avatarVersion", Store.num(a.get("resVersion")), "startTime", a.get("startTime"), "endTime", a.get("endTime"),
                "targetMiles", Store.dbl(a.get("targetMiles")), "sumMiles", sum, "memberCount", GroupEvents.joined(st, a).size(),
                "followCount", st.find("actFollow", "actId", id).size(),
                "isFollowed", st.first("actFollow", "actId", id, "userId", userId) == null ? 0 : 1,
                "isJoin", me == null ? 0 : 1, "isAdmin", creator == userId ? 1 : 0, "isPK", Store.num(a.get("teams")) > 0 ? 1 : 0,
                "teamCount", Store.num(a.get("teams")), "verify", Store.num(a.get("verify")), "verifyItem", Store.str(a.get("verifyItem")),
                "introductionDisplay", Store.num(a.get("introductionDisplay")), "isCreatorJoin", member(st, a, creator) == null ? 0 : 1,
                "teamId", team == null ? 0 : team.get("id"), "teamIndex", team == null ? 0 : team.get("teamIndex"),
                "teamName", team == null ? "" : team.get("teamName"), "clubId", clubId, "clubName", c == null ? "" : c.get("name"),
                "club", Store.row("clubId", clubId, "name", c == null ? "" : c.get("name"), "avatarVersion", c == null ? 0 : Store.num(c.get("resVersion")),
                        "role", Groups.role(st, clubId, userId)),
                "newActType", Store.num(a.get("newActType")), "url", Store.str(a.get("url")), "mainUrl", Store.str(a.get("mainUrl")),
                "isRepeat", 0);
    }
}
