// Stand-in for the app's own backend: run groups (clubs), their members and activities.
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Groups {

    private Groups() {
    }

    static void register(BackendServer s) {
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
