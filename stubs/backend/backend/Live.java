// Stand-in for the app's own backend: live location sharing rooms. A room is created as a club (origin 1)
// holding its creator and the picked members; the room list, the members with their last known positions
// (the users' uploaded locations) answer from the store; the room settings read and rename the club.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Live {

    private Live() {
    }

    static void register(BackendServer s) {
        Store st = s.store();
        s.on("createClub", r -> {
            long creator = r.has("creatorId") ? r.lng("creatorId") : r.userId();
            if (Accounts.user(st, creator) == null || !r.has("name")) {
                return Accounts.status(1);
            }
            Map<String, Object> club = st.insert("club", Store.row("name", r.str("name"), "creatorId", creator,
                    "origin", r.integer("origin", 0), "resVersion", 0L, "isOpen", 0, "updateTime", Weeks.now()));
            long clubId = Store.num(club.get("id"));
            st.insert("member", Store.row("kind", "club", "groupId", clubId, "userId", creator,
                    "role", Groups.CREATOR, "joinTime", Weeks.now()));
            for (String id : r.str("memberIds").split(",")) {
                long userId = Store.num(id.trim());
                if (userId != 0 && userId != creator && Accounts.user(st, userId) != null) {
                    st.insert("member", Store.row("kind", "club", "groupId", clubId, "userId", userId,
                            "role", Groups.MEMBER, "joinTime", Weeks.now()));
                }
            }
            return Store.row("status", 0, "clubId", clubId);
        });
        s.on("getLiveStudioList_W", r -> {
            List<Map<String, Object>> rooms = new ArrayList<>();
            for (Map<String, Object> m : st.find("member", "kind", "club", "userId", r.userId())) {
                Map<String, Object> c = st.get("club", Store.num(m.get("groupId")));
                if (c != null && Store.num(c.get("origin")) == 1) {
                    rooms.add(c);
                }
            }
            int start = r.integer("startIndex", 0);
            int size = r.integer("pageSize", 20);
            List<Map<String, Object>> list = new ArrayList<>();
            for (int i = start; i < rooms.size() && list.size() < size; i++) {
                Map<String, Object> c = rooms.get(i);
                long id = Store.num(c.get("id"));
                list.add(Store.row("liveStudioId", id, "name", c.get("name"), "creatorId", c.get("creatorId"),
                        "verify", 0, "themeImageVersion", Store.num(c.get("resVersion")),
                        "size", Groups.members(st, id).size(), "liveCount", sharing(st, id),
                        "updateTime", c.get("updateTime")));
            }
            return Store.row("status", 0, "liveStudioList", list);
        });
        s.on("getLiveStudioInfo", r -> {
            long clubId = r.lng("clubId");
            if (st.get("club", clubId) == null) {
                return Accounts.status(1);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (long userId : Groups.members(st, clubId)) {
                Map<String, Object> u = Accounts.user(st, userId);
                list.add(Store.row("userId", userId, "nickName", u == null ? "" : u.get("nickName"),
                        "avatarVersion", u == null ? 0 : Store.num(u.get("resVersion")),
                        "role", Groups.role(st, clubId, userId),
                        "latitude", u == null ? 0 : Store.dbl(u.get("lat")), "longitude", u == null ? 0 : Store.dbl(u.get("lng")),
                        "updateTime", u == null ? 0 : Store.num(u.get("locationTime"))));
            }
            return Store.row("status", 0, "memberList", list);
        });
        s.on("getClubDetail", r -> {
            long clubId = r.lng("clubId");
            Map<String, Object> c = st.get("club", clubId);
            if (c == null) {
                return Accounts.status(1);
            }
            int role = Groups.role(st, clubId, r.userId());
            Map<String, Object> push = st.first("pushSetting", "userId", r.userId(), "chatroomId", clubId, "type", 0L);
            return Store.row("status", 0, "clubId", clubId, "clubName", c.get("name"),
                    "avatarVersion", Store.num(c.get("resVersion")), "backgroundVersion", Store.num(c.get("backgroundVersion")),
                    "memberCount", Groups.members(st, clubId).size(), "isJoin", role == Groups.NONE ? 0 : 1,
                    "isAdmin", role == Groups.CREATOR || role == Groups.MANAGER ? 1 : 0,
                    "notify", push == null ? 0 : Store.num(push.get("pushSetting")), // as the room settings store it: 0 receive, 1 mute
                    "declaration", Store.str(c.get("declaration")), "clusterPoint", Store.str(c.get("clusterPoint")));
        });
        s.on("editClub", r -> {
            long clubId = r.lng("clubId");
            String name = r.str("name").trim();
            Map<String, Object> c = st.get("club", clubId);
            int role = Groups.role(st, clubId, r.userId());
            if (c == null || name.isEmpty() || (role != Groups.CREATOR && role != Groups.MANAGER)) {
                return Accounts.status(1);
            }
            Map<String, Object> same = st.first("club", "name", name);
            if (same != null && Store.num(same.get("id")) != clubId) {
                return Accounts.status(2);
            }
            c.put("name", name);
            c.put("declaration", r.str("declaration"));
            c.put("clusterPoint", r.str("clusterPoint"));
            c.put("updateTime", Weeks.now());
            return Accounts.status(0);
        });
        // origin 1: a member of a live room adds friends directly; other origins approve a request
        BackendServer.Endpoint approve = s.route("joinClub");
        s.on("joinClub", r -> {
            if (r.integer("origin", 0) != 1) {
                return approve.handle(r);
            }
            long clubId = r.lng("clubId");
            boolean added = false;
            for (String id : r.str("proposerId").split(",")) {
                long userId = Store.num(id.trim());
                if (Groups.role(st, clubId, r.userId()) != Groups.NONE && Accounts.user(st, userId) != null
                        && Groups.role(st, clubId, userId) == Groups.NONE) {
                    st.insert("member", Store.row("kind", "club", "groupId", clubId, "userId", userId,
                            "role", Groups.MEMBER, "joinTime", Weeks.now()));
                    added = true;
                }
            }
            return Accounts.status(added ? 0 : 1);
        });
        // a plain member who removes himself leaves the room; other removals are the managers'
        BackendServer.Endpoint remove = s.route("deleteClubMember");
        s.on("deleteClubMember", r -> {
            long clubId = r.lng("clubId");
            if (!String.valueOf(r.userId()).equals(r.str("deleteId").trim())
                    || Groups.role(st, clubId, r.userId()) != Groups.MEMBER) {
                return remove.handle(r);
            }
            st.deleteWhere("member", "kind", "club", "groupId", clubId, "userId", r.userId());
            return Accounts.status(0);
        });
        s.on("getLiveStudioPath", r -> {
            Map<String, Object> u = Accounts.user(st, r.lng("liveUserId"));
            List<Map<String, Object>> path = new ArrayList<>();
            if (u != null && u.get("locationTime") != null) {
                path.add(Store.row("latitude", Store.dbl(u.get("lat")), "longitude", Store.dbl(u.get("lng")),
                        "updateTime", Store.num(u.get("locationTime"))));
            }
            return Store.row("status", 0, "path", path);
        });
    }

    /** The other members of the clubs (rooms) the user belongs to. */
    static java.util.Set<Long> roommates(Store st, long userId) {
        java.util.Set<Long> mates = new java.util.LinkedHashSet<>();
        for (Map<String, Object> m : st.find("member", "kind", "club", "userId", userId)) {
            mates.addAll(Groups.members(st, Store.num(m.get("groupId"))));
        }
        mates.remove(userId);
        return mates;
    }

    /** Members of the room whose position the server heard within the last hour. */
    private static int sharing(Store st, long clubId) {
        int n = 0;
        for (long userId : Groups.members(st, clubId)) {
            Map<String, Object> u = Accounts.user(st, userId);
            if (u != null && Weeks.now() - Store.num(u.get("locationTime")) < 3600) {
                n++;
            }
        }
        return n;
    }
}
