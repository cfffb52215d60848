// Stand-in for the app's own backend: a user's own settings beyond sign-in. Privacy (auto-share of records,
// race results), push setting per chat room or message type, and pictures uploaded for a resource (a new
// head picture raises the user's resVersion, which the app puts into the picture's address).
package backend;

import java.util.Map;

final class Profile {

    /** ImageUrlUtil.RES_USER_HEAD. */
    private static final long RES_USER_HEAD = 1;

    private Profile() {
    }

    static void register(BackendServer s) {
        Store st = s.store();
        // share 0 = records shared automatically, 1 = not (the default); photo likewise.
        s.on("getUserPermission_W", r -> {
            Map<String, Object> u = Accounts.user(st, r.userId());
            if (u == null) {
                return Accounts.status(1);
            }
            return Store.row("status", 0, "share", Store.num(u.getOrDefault("share", 1L)),
                    "photo", Store.num(u.getOrDefault("photo", 1L)));
        });
        // permission = kind digit + value: "2" + share.
        s.on("setUserPermission_W", r -> {
            Map<String, Object> u = Accounts.user(st, r.userId());
            String p = r.str("permission");
            if (u == null || p.length() < 2 || p.charAt(0) != '2') {
                return Accounts.status(1);
            }
            u.put("share", Store.num(p.substring(1)));
            return Accounts.status(0);
        });
        // Race results shared: pushSetting 1 = on, 0 = off (the default).
        s.on("getGeexekSetting", r -> {
            Map<String, Object> u = Accounts.user(st, r.userId());
            return u == null ? Accounts.status(1)
                    : Store.row("status", 0, "pushSetting", Store.num(u.getOrDefault("raceShare", 0L)));
        });
        s.on("setGeexekSetting", r -> {
            Map<String, Object> u = Accounts.user(st, r.userId());
            if (u == null || !r.has("pushSetting")) {
                return Accounts.status(1);
            }
            u.put("raceShare", r.lng("pushSetting"));
            return Store.row("status", 0, "pushSetting", r.lng("pushSetting"));
        });
        // Pushes of a chat room (chatroomId) or of a message type: pushSetting 1 = on (the default), 0 = off.
        s.on("getChatPushSetting", r -> {
            if (Accounts.user(st, r.userId()) == null) {
                return Accounts.status(1);
            }
            Map<String, Object> p = st.first("pushSetting", "userId", r.userId(), "chatroomId", r.lng("chatroomId"), "type", r.lng("type"));
            return Store.row("status", 0, "pushSetting", p == null ? 1 : Store.num(p.get("pushSetting")));
        });
        s.on("setChatPushSetting", r -> {
            if (Accounts.user(st, r.userId()) == null || !r.has("action")) {
                return Accounts.status(1);
            }
            st.deleteWhere("pushSetting", "userId", r.userId(), "chatroomId", r.lng("chatroomId"), "type", r.lng("type"));
            st.insert("pushSetting", Store.row("userId", r.userId(), "chatroomId", r.lng("chatroomId"), "type", r.lng("type"),
                    "pushSetting", r.lng("action")));
            return Accounts.status(0);
        });
        // A picture for resource resType/resId; id = its new version.
        s.on("uploadImgToDb", r -> {
            byte[] photo = r.files.get("photo");
            if (photo == null || photo.length == 0 || Accounts.user(st, r.userId()) == null) {
                return Accounts.status(1);
            }
            String path = Files.resPath(r.lng("resType"), r.lng("resId"));
            Files.put(st, path, photo);
            long version = Store.num(st.first("file", "path", path).get("id"));
            if (r.lng("resType") == RES_USER_HEAD) {
                Map<String, Object> u = Accounts.user(st, r.lng("resId"));
                if (u == null) {
                    return Accounts.status(1);
                }
                u.put("resVersion", version);
            }
            return Store.row("status", 0, "id", version);
        });
    }
}
