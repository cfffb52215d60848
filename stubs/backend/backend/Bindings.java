// Stand-in for the app's own backend: third-party accounts (WeChat, Weibo, QQ) that sign in or are bound to
// a user, and the phone number bound to an account made through one of them. Table "third" keeps one row per
// binding: userId, openIdType (the app's codes: 2 Weibo, 3 QQ, 6 WeChat, whose key is the union id) and
// openId, plus the WeChat open id (wxOpenId) that updateWXInfo adds.
package backend;

import java.util.Map;

final class Bindings {

    static final int WEIBO = 2;
    static final int QQ = 3;
    static final int PHONE = 4;
    static final int WECHAT = 6;

    private Bindings() {
    }

    static void register(BackendServer s) {
        Store st = s.store();
        s.on("getThirdStatus", r -> thirdStatus(st, r.userId()));
        s.on("updateThirdUser", r -> bind(st, r.userId(), r.str("openId"), r.integer("openIdType", 0)));
        s.on("deleteThirdUser", r -> unbind(st, r.userId(), r.str("openId"), r.integer("openIdType", 0)));
        s.on("updateWXInfo", r -> {
            Map<String, Object> wx = st.first("third", "userId", r.userId(), "openIdType", WECHAT, "openId", r.str("unionId"));
            if (wx == null || !r.has("openId")) {
                return Accounts.status(1);
            }
            wx.put("wxOpenId", r.str("openId"));
            return Accounts.status(0);
        });
        s.on("registerThird", r -> registerThird(st, r));
        s.on("bindPhoneToThirdUser", r -> bindPhone(st, r));
    }

    /** thirdUserStatus: one digit per account, WeChat, Weibo, QQ (1 bound, 0 not). */
    private static Object thirdStatus(Store st, long userId) {
        Map<String, Object> u = Accounts.user(st, userId);
        if (u == null) {
            return Accounts.status(1);
        }
        Map<String, Object> wx = st.first("third", "userId", userId, "openIdType", WECHAT);
        Map<String, Object> wb = st.first("third", "userId", userId, "openIdType", WEIBO);
        Map<String, Object> qq = st.first("third", "userId", userId, "openIdType", QQ);
        return Store.row("status", 0,
                "mobileNum", Store.str(u.get("phone")),
                "thirdUserStatus", (wx == null ? "0" : "1") + (wb == null ? "0" : "1") + (qq == null ? "0" : "1"),
                "WXUnionId", wx == null ? null : wx.get("openId"),
                "WXOpenId", wx == null ? null : wx.get("wxOpenId"),
                "WBOpenId", wb == null ? null : wb.get("openId"),
                "QQOpenId", qq == null ? null : qq.get("openId"));
    }

    private static Object bind(Store st, long userId, String openId, int type) {
        if (Accounts.user(st, userId) == null || openId.isEmpty() || (type != WEIBO && type != QQ && type != WECHAT)) {
            return Accounts.status(1);
        }
        Map<String, Object> other = st.first("third", "openIdType", type, "openId", openId);
        if (other != null && Store.num(other.get("userId")) != userId) {
            return Store.row("status", 2, "msg", "该账号已绑定其他用户");
        }
        st.deleteWhere("third", "userId", userId, "openIdType", type);
        st.insert("third", Store.row("userId", userId, "openIdType", type, "openId", openId));
        return Accounts.status(0);
    }

    private static Object unbind(Store st, long userId, String openId, int type) {
        Map<String, Object> u = Accounts.user(st, userId);
        if (u == null || openId.isEmpty()) {
            return Accounts.status(1);
        }
        if (type == PHONE) {
            if (!openId.equals(Store.str(u.get("phone")))) {
                return Accounts.status(1);
            }
            u.remove("phone");
            u.remove("password");
            return Accounts.status(0);
        }
        return Accounts.status(st.deleteWhere("third", "userId", userId, "openIdType", type, "openId", openId) > 0 ? 0 : 1);
    }

    /** Sign-in with a third-party account: its user, made on the first sign-in. WeChat accounts are keyed by union id. */
    private static Object registerThird(Store st, Req r) {
        int type = r.integer("openIdType", 0);
        String key = type == WECHAT && r.has("unionId") ? r.str("unionId") : r.str("openId");
        if (key.isEmpty() || !r.has("sign") || (type != WEIBO && type != QQ && type != WECHAT)) {
            return Store.row("status", 1, "msg", "授权信息无效");
        }
        Map<String, Object> third = st.first("third", "openIdType", type, "openId", key);
        Map<String, Object> u;
        if (third != null) {
            u = Accounts.user(st, Store.num(third.get("userId")));
        } else {
            u = st.insert("user", Store.row("nickName", r.str("nickName"), "resVersion", 0L,
                    "createTime", System.currentTimeMillis() / 1000));
            st.insert("third", Store.row("userId", u.get("id"), "openIdType", type, "openId", key,
                    "wxOpenId", type == WECHAT ? r.str("openId") : null));
        }
        return Store.row("status", 0, "userId", u.get("id"), "nickName", u.get("nickName"),
                "resVersion", Store.num(u.get("resVersion")));
    }

    /** The phone of a checkPhone_W token and its new password become the user's sign-in. */
    private static Object bindPhone(Store st, Req r) {
        Map<String, Object> u = Accounts.user(st, r.userId());
        Map<String, Object> t = st.first("token", "token", r.str("token"));
        String pwd = Accounts.plain(r.str("pwd"), Accounts.BIND_KEY);
        if (u == null || t == null || pwd.isEmpty()) {
            return Accounts.status(1);
        }
        Map<String, Object> owner = st.first("user", "phone", t.get("phone"));
        if (owner != null && owner != u) {
            return Accounts.status(2);
        }
        u.put("phone", t.get("phone"));
        u.put("areaCode", t.get("areaCode"));
        u.put("password", pwd);
        st.delete("token", Store.num(t.get("id")));
        return Accounts.status(0);
    }
}
