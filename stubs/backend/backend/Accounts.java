// Stand-in for the app's own backend: accounts. Phone check and sign-up token, registration, phone/password
// sign-in, password reset, device token, the user's life summary and personal settings. The app sends phone
// number, password and device id 3DES-encrypted (library.util.DESedeUtil); each endpoint decrypts them with the
// key its callers in the app use, and the store keeps and compares the plain values.
package backend;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Accounts {

    /** The key LoginActivity encrypts with (login). */
    static final String LOGIN_KEY = "YOUR_DES_KEY";
    /** The key the registration and password-reset fragments encrypt with. */
    static final String ACCOUNT_KEY = "YOUR_DESEDE_KEY";
    /** The key the signed-in user's phone binding (GetSMSAuthCodeFragment, SetPwdFragment) encrypts with. */
    static final String BIND_KEY = "DESEDE_KEY_PLACEHOLDER";

    private Accounts() {
    }

    /** A parameter as DESedeUtil.encryptMode(key, text) sent it, decrypted; "" when it is not such a value. */
    static String plain(String sent, String key) {
        try {
            byte[] k = new byte[24];
            byte[] src = key.getBytes(StandardCharsets.UTF_8);
            System.arraycopy(src, 0, k, 0, Math.min(src.length, k.length));
            Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
            // loopj decodes the app's URL before sending it again, so a "+" of the Base64 text arrives as a space.
            return new String(c.doFinal(Base64.getDecoder().decode(sent.replace(' ', '+'))), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    static void register(BackendServer s) {
        Store st = s.store();
        s.on("checkPhone_W", r -> checkPhone(st, r));
        s.on("checkPhone", r -> checkPhone(st, r));
        s.on("getSMSCode", r -> {
            Map<String, Object> t = newToken(st, plain(r.str("accountNo"), ACCOUNT_KEY), r.str("areaCode"));
            return Store.row("status", 0, "token", t.get("token"), "message", "");
        });
        s.on("register", r -> registerUser(st, r));
        s.on("login", r -> login(st, r));
        s.on("updatePwd_W", r -> resetPassword(st, r));
        s.on("updatePwd", r -> resetPassword(st, r));
        s.on("updateToken", r -> {
            Map<String, Object> u = user(st, r.userId());
            if (u == null) {
                return status(1);
            }
            u.put("deviceId", r.str("deviceId"));
            u.put("token", r.str("token"));
            return status(0);
        });
        s.on("uploadLocation", r -> {
            Map<String, Object> u = user(st, r.userId());
            if (u == null) {
                return status(1);
            }
            u.put("lat", r.dbl("lat"));
            u.put("lng", r.dbl("lng"));
            u.put("locationTime", System.currentTimeMillis() / 1000);
            return status(0);
        });
        s.on("getUserLifeSummary", r -> lifeSummary(st, r.userId()));
        s.on("getPersonalSetting18", r -> {
            Map<String, Object> u = user(st, r.userId());
            if (u == null) {
                return status(1);
            }
            return Store.row("status", 0, "body", Store.row(
                    "nickName", u.get("nickName"),
                    "resVersion", Store.num(u.get("resVersion")),
                    "userGender", Store.str(u.get("gender")),
                    "birthday", Store.num(u.get("birthday")),
                    "height", Store.str(u.get("height")),
                    "weight", Store.str(u.get("weight")),
                    "userCity", Store.str(u.get("city")),
                    "userSchool", Store.str(u.get("school")),
                    "gid", Store.str(u.get("gid")),
                    "race", Store.str(u.get("race"))));
        });
        s.on("updatePersonalSetting", r -> {
            Map<String, Object> u = user(st, r.userId());
            if (u == null) {
                return status(1);
            }
            for (String k : new String[] {"nickName", "gender", "age", "birthday", "height", "weight", "city", "school", "race"}) {
                if (r.params.containsKey(k) && r.params.get(k) != null) {
                    u.put(k, r.str(k));
                }
            }
            return status(0);
        });
    }

    static Map<String, Object> status(int status) {
        return Store.row("status", status);
    }

    static Map<String, Object> user(Store st, long userId) {
        return st.get("user", userId);
    }

    private static Map<String, Object> newToken(Store st, String phone, String areaCode) {
        return st.insert("token", Store.row(
                "token", UUID.randomUUID().toString().replace("-", ""),
                "phone", phone,
                "areaCode", areaCode));
    }

    /** phoneStatus 0 = not registered yet, 1 = registered; the token carries the phone to the next step. */
    private static Object checkPhone(Store st, Req r) {
        // Registration and reset ask before anyone is signed in; a signed-in user asks to bind a phone.
        String phone = plain(r.str("accountNo"), r.userId() == 0 ? ACCOUNT_KEY : BIND_KEY);
        if (phone.isEmpty()) {
            return Store.row("status", 1, "phoneStatus", 0, "token", "");
        }
        boolean registered = st.first("user", "phone", phone) != null;
        Map<String, Object> t = newToken(st, phone, r.str("areaCode"));
        return Store.row("status", 0, "phoneStatus", registered ? 1 : 0, "token", t.get("token"));
    }

    private static Object registerUser(Store st, Req r) {
        Map<String, Object> t = st.first("token", "token", r.str("token"));
        if (t == null || !r.has("password")) {
            return Store.row("status", 1, "userId", 0);
        }
        String phone = Store.str(t.get("phone"));
        if (st.first("user", "phone", phone) != null) {
            return Store.row("status", 2, "userId", 0);
        }
        Map<String, Object> u = st.insert("user", Store.row(
                "phone", phone,
                "areaCode", t.get("areaCode"),
                "password", plain(r.str("password"), ACCOUNT_KEY),
                "nickName", r.str("nickName"),
                "resVersion", 0L,
                "createTime", System.currentTimeMillis() / 1000));
        st.delete("token", Store.num(t.get("id")));
        return Store.row("status", 0, "userId", u.get("id"));
    }

    private static Object login(Store st, Req r) {
        Map<String, Object> u = st.first("user", "phone", plain(r.str("phoneNum"), LOGIN_KEY));
        if (u == null) {
            return Store.row("status", 1, "message", "该手机号未注册");
        }
        if (!Store.str(u.get("password")).equals(plain(r.str("password"), LOGIN_KEY))) {
            return Store.row("status", 1, "message", "手机号或密码错误");
        }
        u.put("deviceId", plain(r.str("deviceId"), LOGIN_KEY));
        return Store.row("status", 0,
                "userId", u.get("id"),
                "nickName", u.get("nickName"),
                "resVersion", Store.num(u.get("resVersion")),
                "message", "");
    }

    private static Object resetPassword(Store st, Req r) {
        Map<String, Object> t = st.first("token", "token", r.str("token"));
        Map<String, Object> u = t == null ? null : st.first("user", "phone", t.get("phone"));
        if (u == null || !r.has("pwd")) {
            return status(1);
        }
        u.put("password", plain(r.str("pwd"), ACCOUNT_KEY));
        st.delete("token", Store.num(t.get("id")));
        return status(0);
    }

    /** Lifetime totals from the runs the user has sent: metres, steps, days run, friends, cities, activities joined. */
    static Map<String, Object> lifeSummary(Store st, long userId) {
        List<Map<String, Object>> runs = st.find("run", "userId", userId);
        double mileage = 0;
        long steps = 0;
        Set<String> days = new HashSet<>();
        Set<String> cities = new HashSet<>();
        for (Map<String, Object> run : runs) {
            mileage += Store.dbl(run.get("distance"));
            steps += Store.num(run.get("stepCount"));
            days.add(Weeks.day(Store.num(run.get("startTime"))));
            String city = Store.str(run.get("startCity"));
            if (!city.isEmpty()) {
                cities.add(city);
            }
        }
        return Store.row(
                "status", 0,
                "mileage", mileage,
                "steps", steps,
                "days", days.size(),
                "friends", st.find("follow", "userId", userId).size(),
                "citys", cities.size(),
                "activity", st.find("member", "userId", userId, "kind", "activity").size());
    }
}
