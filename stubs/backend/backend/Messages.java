// Stand-in for the app's own backend: messaging. The chat-room list (the run groups and activities the user
// belongs to and the people the user has talked with over the chat socket, table "chatPair" kept by
// StoreDirectory), the members of a room, searched by name, with each room's push switch taken from the
// settings Profile keeps (table "pushSetting", type 0 = a room's switch); the notice a new follower leaves
// (table "notice", listed by Home's getNoticeList) and its approval; the notice an application to a run group
// leaves its creator and managers, and the group's messages computed from the applications (member rows).
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Messages {

    private Messages() {
    }

    static void register(BackendServer s) {
        Store st = s.store();
        s.on("getChatList", r -> {
            long me = r.userId();
            if (Accounts.user(st, me) == null) {
                return Accounts.status(1);
            }
            List<Map<String, Object>> rooms = new ArrayList<>();
            for (Map<String, Object> m : st.find("member", "userId", me)) {
                long id = Store.num(m.get("groupId"));
                boolean club = "club".equals(m.get("kind"));
                Map<String, Object> g = st.get(club ? "club" : "activity", id);
                if (g == null || Store.num(m.get("role")) == Groups.WAITING) {
                    continue;
                }
                rooms.add(room(st, me, club ? 2 : 1, id, Store.str(g.get("name")), Store.num(g.get("resVersion")),
                        members(st, id).size(), Store.num(m.get("joinTime"))));
            }
            for (Map<String, Object> p : st.find("chatPair", "userId", me)) {
                Map<String, Object> other = Accounts.user(st, Store.num(p.get("otherId")));
                if (other != null) {
                    rooms.add(room(st, me, 0, Store.num(other.get("id")), Store.str(other.get("nickName")),
                            Store.num(other.get("resVersion")), 2, Store.num(p.get("time"))));
                }
            }
            return Store.row("status", 0, "chatList", rooms);
        });
        s.on("getChatroomMember", r -> memberList(st, r.lng("roomId"), "", 0, Integer.MAX_VALUE));
        s.on("getRoomMemberByKeyword", r -> memberList(st, r.lng("chatroomId"), r.str("keyword"),
                r.integer("pageStart", 0), r.integer("pageSize", 20)));
        s.on("getClubMessage", r -> {
            long me = r.userId();
            Map<String, Object> c = st.get("club", r.lng("clubId"));
            if (c == null) {
                return Accounts.status(1);
            }
            long clubId = Store.num(c.get("id"));
            boolean admin = GroupAdmin.admin(st, clubId, me);
            List<Map<String, Object>> list = new ArrayList<>();
            List<Map<String, Object>> rows = st.find("member", "kind", "club", "groupId", clubId);
            for (int i = rows.size() - 1; i >= 0; i--) {
                Map<String, Object> m = rows.get(i);
                long applicant = Store.num(m.get("userId"));
                Map<String, Object> u = Accounts.user(st, applicant);
                if (u == null || Store.num(m.get("role")) == Groups.CREATOR || (!admin && applicant != me)) {
                    continue;
                }
                // type 0 an application waiting for (status 0) or given (1) approval, 3 a member who joined at once
                list.add(Store.row("messageId", m.get("id"), "xId", clubId, "sponsorId", applicant,
                        "recipientId", admin ? me : Store.num(c.get("creator")), "teamId", 0, "name", u.get("nickName"),
                        "avatarVersion", Store.num(u.get("resVersion")), "message", Store.str(m.get("verifyInfo")),
                        "type", Store.num(m.get("verified")) == 1 ? 0 : 3, "status", Store.num(m.get("role")) == Groups.WAITING ? 0 : 1,
                        "updateTime", Store.num(m.get("joinTime"))));
            }
            return Store.row("status", 0, "verify", Store.num(c.get("needVerify")),
                    "messageList", Content.page(list, r.integer("pageIndex", 0), r.integer("pageSize", 20)));
        });
        // A follower's request approved from the push notification: the user follows back.
        s.on("approveRunFriends", r -> {
            long me = r.userId();
            long friend = r.lng("friendid");
            if (Accounts.user(st, me) == null || !Social.follows(st, friend, me)) {
                return Accounts.status(1);
            }
            if (!Social.follows(st, me, friend)) {
                st.insert("follow", Store.row("userId", me, "friendId", friend, "time", Weeks.now()));
            }
            for (Map<String, Object> n : st.find("notice", "userId", me, "type", 3000L, "pId", friend)) {
                n.put("isfriends", 11L);
            }
            return Accounts.status(0);
        });
    }

    /** A notice to the followed user (type 3000): who follows, and whether they already follow each other (11) or not (1). */
    static void followNotice(Store st, long follower, long target) {
        Map<String, Object> u = Accounts.user(st, follower);
        st.insert("notice", Store.row("userId", target, "type", 3000L, "pId", follower, "pName", u.get("nickName"),
                "xId", follower, "avatarVersion", Store.num(u.get("resVersion")), "sumMile", 0.0,
                "isfriends", Social.follows(st, target, follower) ? 11L : 1L, "status", 0L, "read", 0L,
                "updateTime", Weeks.now()));
    }

    /** A notice (type 200, the group's) to the group's creator and managers that the user applied to join. */
    static void applicationNotice(Store st, Map<String, Object> club, long applicant) {
        for (Map<String, Object> m : st.find("member", "kind", "club", "groupId", club.get("id"))) {
            if (GroupAdmin.admin(st, Store.num(club.get("id")), Store.num(m.get("userId")))) {
                st.insert("notice", Store.row("userId", m.get("userId"), "type", 200L, "pId", club.get("id"),
                        "pName", club.get("name"), "xId", applicant, "avatarVersion", Store.num(club.get("resVersion")),
                        "status", 0L, "read", 0L, "updateTime", Weeks.now()));
            }
        }
    }

    private static Map<String, Object> room(Store st, long me, int type, long id, String name, long avatarVersion,
            int memberCount, long time) {
        Map<String, Object> push = st.first("pushSetting", "userId", me, "chatroomId", id, "type", 0L);
        return Store.row("type", type, "receiverId", id, "xId", id, "xName", name, "avatarVersion", avatarVersion,
                "memberCount", memberCount, "isPush", push == null ? 1 : Store.num(push.get("pushSetting")),
                "time", time * 1000);
    }

    /** Member rows of a run-group or activity room (those still waiting for approval left out). */
    private static List<Map<String, Object>> members(Store st, long roomId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map<String, Object> m : st.find("member", "groupId", roomId)) {
            if (Store.num(m.get("role")) != Groups.WAITING) {
                rows.add(m);
            }
        }
        return rows;
    }

    private static Object memberList(Store st, long roomId, String keyword, int start, int size) {
        if (st.get("club", roomId) == null && st.get("activity", roomId) == null) {
            return Accounts.status(1);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : members(st, roomId)) {
            Map<String, Object> u = Accounts.user(st, Store.num(m.get("userId")));
            if (u != null && Store.str(u.get("nickName")).toLowerCase().contains(keyword.toLowerCase())) {
                list.add(Store.row("userId", u.get("id"), "nickName", u.get("nickName"), "role", Store.num(m.get("role"))));
            }
        }
        return Store.row("status", 0, "memberList", Content.page(list, start, size));
    }
}
