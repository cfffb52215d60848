// Stand-in for the app's own backend: the friends' feed and the curated content around it. Posts (table
// "trace"), their comments and praises (table "comment", cType 5 comment / 10 praise, read by the post's
// owner), photos (table "photo", files kept by album group, owner id and file name), topics and the
// hand-picked page, column search, and the photo album.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class Content {

    /** Comment types as the app sends them with insertComment. */
    static final int COMMENT = 5;
    static final int PRAISE = 10;
    /** Album group of post photos (ImageUrlUtil.getTrackImageUrl). */
    static final long GROUP_TRACE = 7;
    /** uploadImgToFile operation that removes the file named in needReImges. */
    private static final long OPER_DELETE = 2;
    /** uploadImgToFile operation that puts the photo sent in place of the file named in needReImges. */
    private static final long OPER_REPLACE = 1;

    private Content() {
    }

    static void register(BackendServer s) {
        Store st = s.store();
        s.on("insertTraceInfo", r -> insertTrace(st, r));
        s.on("mainTraceDisplay_W2_2", r -> {
            long userId = r.userId();
            List<Map<String, Object>> rows = r.integer("index", 4) == 5 ? st.find("trace", "userId", userId) : feedOf(st, userId);
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> t : page(newestFirst(rows), r.integer("sp", 0), r.integer("pages", 10))) {
                list.add(trace(st, t, userId));
            }
            Map<String, Object> u = Accounts.user(st, userId);
            return Store.row("total", rows.size(), "traceList", list, "userId", userId,
                    "nickName", u == null ? "" : u.get("nickName"), "imgVersion", u == null ? 0 : Store.num(u.get("resVersion")));
        });
        s.on("getTraceById_W2_2", r -> {
            Map<String, Object> t = st.get("trace", r.lng("traceId"));
            if (t == null) {
                return Accounts.status(1);
            }
            Map<String, Object> out = trace(st, t, r.userId());
            out.put("status", 0);
            return out;
        });
        s.on("insertComment", r -> {
            // A post, or a run of the rankings (its record is answered under the run's id).
            Map<String, Object> t = st.get("trace", r.lng("toTraceId")) != null ? st.get("trace", r.lng("toTraceId")) : st.get("run", r.lng("toTraceId"));
            Map<String, Object> u = Accounts.user(st, r.userId());
            if (t == null || u == null || !r.has("comment")) {
                return Store.row("status", 1, "errorMsg", "评论失败");
            }
            int type = r.integer("traceType", COMMENT);
            if (type == PRAISE && st.first("comment", "traceId", t.get("id"), "userId", r.userId(), "cType", PRAISE) != null) {
                return Store.row("status", 1, "errorMsg", "已赞过");
            }
            Map<String, Object> c = st.insert("comment", Store.row("traceId", t.get("id"), "userId", r.userId(),
                    "cType", type, "content", r.str("comment"), "time", r.lng("time", Weeks.now()),
                    "targetUserId", t.get("userId"), "read", Store.num(t.get("userId")) == r.userId() ? 1 : 0));
            return Store.row("status", 0, "traceId", c.get("id"), "errorMsg", "");
        });
        s.on("deletePraise", r -> Accounts.status(
                st.deleteWhere("comment", "traceId", r.lng("traceId"), "userId", r.userId(), "cType", PRAISE) > 0 ? 0 : 1));
        s.on("getTracePraise2_2", r -> Store.row("status", 0, "pList", praises(st, r.lng("traceId"))));
        s.on("getTraceComment2_2", r -> Store.row("status", 0, "cList", comments(st, r.lng("traceId"))));
        s.on("getCommentsList", r -> {
            List<Map<String, Object>> mine = st.find("comment", "targetUserId", r.userId());
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : page(newestFirst(mine), r.integer("sp", 0), r.integer("pages", 20))) {
                if (Store.num(c.get("userId")) == r.userId()) {
                    continue;
                }
                Map<String, Object> t = st.get("trace", Store.num(c.get("traceId")));
                Map<String, Object> u = Accounts.user(st, Store.num(c.get("userId")));
                list.add(Store.row("tTraceId", c.get("traceId"), "tType", t == null ? 0 : t.get("traceType"),
                        "cType", c.get("cType"), "userId", c.get("userId"), "nickName", u == null ? "" : u.get("nickName"),
                        "resVersion", u == null ? 0 : Store.num(u.get("resVersion")), "comment", c.get("content"),
                        "status", c.get("read"), "time", c.get("time"), "timeShow", Weeks.day(Store.num(c.get("time")))));
                c.put("read", 1);
            }
            return Store.row("status", 0, "list", list);
        });
        s.on("shareByTraceId_W", r -> {
            Map<String, Object> t = st.get("trace", r.lng("traceId"));
            if (t == null || Accounts.user(st, r.userId()) == null) {
                return Accounts.status(1);
            }
            st.insert("trace", Store.row("userId", r.userId(), "traceType", t.get("traceType"), "content", t.get("content"),
                    "siteName", t.get("siteName"), "lat", t.get("lat"), "lon", t.get("lon"), "time", Weeks.now(),
                    "toTraceId", t.get("id"), "topicIds", t.get("topicIds")));
            return Accounts.status(0);
        });

        // Topics and the hand-picked page; topics are what the operator has put in table "topic".
        s.on("getTopicList", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> t : st.find("topic")) {
                list.add(Store.row("id", t.get("id"), "title", t.get("topicName")));
            }
            return Store.row("status", 0, "topicList", list);
        });
        s.on("getTraceListByTopic", r -> {
            Map<String, Object> topic = st.get("topic", r.lng("topicId"));
            if (topic == null) {
                return Accounts.status(1);
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> t : st.find("trace")) {
                if (topicIds(t).contains(Store.num(topic.get("id")))) {
                    rows.add(t);
                }
            }
            rows = newestFirst(rows);
            if (r.integer("isHot", 0) == 1) {
                rows.sort((a, b) -> Integer.compare(st.find("comment", "traceId", b.get("id")).size(),
                        st.find("comment", "traceId", a.get("id")).size()));
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> t : page(rows, r.integer("sp", 0), r.integer("pages", 20))) {
                list.add(trace(st, t, r.userId()));
            }
            return Store.row("status", 0, "topicId", topic.get("id"), "topicName", topic.get("topicName"),
                    "description", Store.str(topic.get("description")), "traceList", list, "urlList", new ArrayList<>());
        });
        s.on("selectedHomePage", r -> {
            List<Map<String, Object>> topics = new ArrayList<>();
            for (Map<String, Object> t : st.find("topic")) {
                topics.add(Store.row("topicId", t.get("id"), "topicName", t.get("topicName"),
                        "description", Store.str(t.get("description")), "resVersion", Store.num(t.get("resVersion")),
                        "resType", 14, "urlList", new ArrayList<>()));
            }
            List<Map<String, Object>> banners = new ArrayList<>();
            for (Map<String, Object> b : st.find("banner")) {
                banners.add(Store.row("url", b.get("url"), "mainUrl", Store.str(b.get("mainUrl")), "resVersion", Store.num(b.get("resVersion")),
                        "actName", Store.str(b.get("actName")), "activityType", Store.num(b.get("activityType"))));
            }
            // Hand-picked posts: those filed under a topic, most commented first.
            List<Map<String, Object>> picked = new ArrayList<>();
            for (Map<String, Object> t : newestFirst(st.find("trace"))) {
                if (!topicIds(t).isEmpty()) {
                    picked.add(t);
                }
            }
            picked.sort((a, b) -> Integer.compare(st.find("comment", "traceId", b.get("id")).size(),
                    st.find("comment", "traceId", a.get("id")).size()));
            List<Map<String, Object>> traces = new ArrayList<>();
            for (Map<String, Object> t : page(picked, 0, 6)) {
                Map<String, Object> u = Accounts.user(st, Store.num(t.get("userId")));
                Map<String, Object> photo = st.first("photo", "groupId", GROUP_TRACE, "resId", t.get("id"));
                // "type" 0: a post (traceType 1) shown with its own photo; 1: an outline picture.
                traces.add(Store.row("traceid", t.get("id"), "userId", t.get("userId"), "content", t.get("content"),
                        "praiseCount", st.find("comment", "traceId", t.get("id"), "cType", PRAISE).size(),
                        "comCount", st.find("comment", "traceId", t.get("id"), "cType", COMMENT).size(),
                        "picid", photo == null ? 0 : photo.get("id"), "filename", photo == null ? "" : photo.get("fileName"),
                        "type", Store.num(t.get("traceType")) == 1 ? 0 : 1, "resversion", u == null ? 0 : Store.num(u.get("resVersion"))));
            }
            return Store.row("status", 0, "topicList", topics, "bannerList", banners, "traceList", traces);
        });
        s.on("searchColumnListByKeyword", r -> {
            String key = r.str("keyword");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> c : st.find("column")) {
                if (!key.isEmpty() && (Store.str(c.get("title")).contains(key) || Store.str(c.get("description")).contains(key))) {
                    found.add(c);
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : page(found, r.integer("sp", 0), r.integer("pages", 10))) {
                list.add(Store.row("id", c.get("id"), "resVersion", c.get("resVersion"), "title", c.get("title"),
                        "description", c.get("description"), "content", c.get("content"), "format", c.get("format"),
                        "url", c.get("url"), "articletype", c.get("articletype")));
            }
            return Store.row("status", 0, "list", list);
        });
        s.on("insertColumnToTrace", r -> {
            if (Accounts.user(st, r.userId()) == null) {
                return Accounts.status(1);
            }
            st.insert("trace", Store.row("userId", r.userId(), "traceType", 15, "content", r.str("columnName"),
                    "url", r.str("url"), "siteName", "", "time", Weeks.now()));
            return Accounts.status(0);
        });

        // Photos: posts (group 7) and albums (3 own, 5 a user's space), by owner id.
        s.on("uploadImgToFile", r -> {
            long group = r.lng("groupId");
            long resId = r.lng("resId");
            if (r.lng("operType") == OPER_DELETE) {
                Map<String, Object> p = st.first("photo", "resId", resId, "fileName", r.str("needReImges"));
                if (p == null) {
                    return Accounts.status(1);
                }
                deletePhoto(st, p);
                return Accounts.status(0);
            }
            byte[] data = r.files.get("photo");
            if (data == null || data.length == 0) {
                return Accounts.status(1);
            }
            Map<String, Object> old = r.lng("operType") == OPER_REPLACE
                    ? st.first("photo", "resId", resId, "fileName", r.str("needReImges")) : null;
            if (old != null) {
                Files.put(st, Store.str(old.get("path")), data);
                old.put("time", Weeks.now());
                return Accounts.status(0);
            }
            long n = st.find("photo").size() + 1;
            String name = r.userId() + "_" + Weeks.now() + "_" + n + ".jpg";
            String path = Files.albumPath(group, resId, name);
            Files.put(st, path, data);
            st.insert("photo", Store.row("groupId", group, "resId", resId, "userId", r.userId(), "fileName", name,
                    "path", path, "content", Store.str(r.part("content")), "time", Weeks.now(), "okUsers", new ArrayList<Long>()));
            return Accounts.status(0);
        });
        s.on("getAllPhotoList", r -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> p : newestFirst(st.find("photo", "resId", r.lng("id")))) {
                if (Store.num(p.get("groupId")) != GROUP_TRACE) {
                    rows.add(p);
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> p : page(rows, r.integer("sp", 0), r.integer("pages", 20))) {
                List<?> ok = (List<?>) p.get("okUsers");
                StringBuilder ids = new StringBuilder();
                for (Object o : ok) {
                    ids.append(ids.length() == 0 ? "" : ",").append(o);
                }
                list.add(Store.row("mRLibId", p.get("id"), "userId", p.get("userId"), "okCount", ok.size(),
                        "okCountUserIdArr", ids.toString(), "mRLibFilename", p.get("fileName"), "url", p.get("path")));
            }
            return Store.row("mRLibList", list, "mRLibsize", rows.size());
        });
        s.on("delPhotoFromAlbum", r -> {
            Map<String, Object> p = st.get("photo", r.lng("photoId"));
            if (p == null || Store.num(p.get("userId")) != r.userId()) {
                return Accounts.status(1);
            }
            deletePhoto(st, p);
            return Accounts.status(0);
        });
        s.on("clickImageOk", r -> {
            Map<String, Object> p = st.get("photo", r.lng("operId"));
            if (p == null) {
                return Accounts.status(1);
            }
            @SuppressWarnings("unchecked")
            List<Long> ok = (List<Long>) p.get("okUsers");
            if (ok.contains(r.userId())) {
                ok.remove(r.userId());
            } else {
                ok.add(r.userId());
            }
            return Accounts.status(0);
        });
    }

    private static Object insertTrace(Store st, Req r) {
        JsonObject o;
        try {
            JsonElement e = JsonParser.parseString(Store.str(r.part("traceInfo")));
            o = e.getAsJsonObject();
        } catch (RuntimeException e) {
            return Accounts.status(1);
        }
        long userId = r.userId();
        if (Accounts.user(st, userId) == null) {
            return Accounts.status(1);
        }
        int operate = num(o, "operateType");
        if (operate == 2) {
            long id = (long) dbl(o, "traceId");
            Map<String, Object> t = st.get("trace", id);
            if (t != null && Store.num(t.get("userId")) == userId) {
                st.delete("trace", id);
                st.deleteWhere("comment", "traceId", id);
                for (Map<String, Object> p : st.find("photo", "groupId", GROUP_TRACE, "resId", id)) {
                    deletePhoto(st, p);
                }
                return Store.row("status", 0, "traceId", String.valueOf(id));
            }
            Map<String, Object> c = st.get("comment", id);
            if (c != null && (Store.num(c.get("userId")) == userId || Store.num(c.get("targetUserId")) == userId)) {
                st.delete("comment", id);
                return Store.row("status", 0, "traceId", String.valueOf(id));
            }
            return Accounts.status(1);
        }
        String content = o.has("content") && !o.get("content").isJsonNull() ? o.get("content").getAsString() : "";
        List<Long> topics = new ArrayList<>();
        if (o.has("traceTopicIds") && o.get("traceTopicIds").isJsonArray()) {
            JsonArray a = o.getAsJsonArray("traceTopicIds");
            for (JsonElement e : a) {
                if (st.get("topic", e.getAsLong()) != null) {
                    topics.add(e.getAsLong());
                }
            }
        }
        int type = num(o, "traceType");
        Map<String, Object> t = st.insert("trace", Store.row("userId", userId,
                "traceType", type,
                "content", content,
                "siteName", o.has("siteName") && !o.get("siteName").isJsonNull() ? o.get("siteName").getAsString() : "",
                "lat", dbl(o, "lat"), "lon", dbl(o, "lng"),
                "time", o.has("time") && dbl(o, "time") > 0 ? (long) dbl(o, "time") : Weeks.now(),
                "topicIds", topics));
        return Store.row("status", 0, "traceId", String.valueOf(t.get("id")));
    }

    /** The user's own posts and those of everyone the user follows. */
    private static List<Map<String, Object>> feedOf(Store st, long userId) {
        List<Long> who = new ArrayList<>();
        who.add(userId);
        for (Map<String, Object> f : st.find("follow", "userId", userId)) {
            who.add(Store.num(f.get("friendId")));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : st.find("trace")) {
            if (who.contains(Store.num(t.get("userId")))) {
                out.add(t);
            }
        }
        return out;
    }

    /** A post as TrackEntity reads it, seen by the viewer (isPraise). */
    static Map<String, Object> trace(Store st, Map<String, Object> t, long viewer) {
        long id = Store.num(t.get("id"));
        Map<String, Object> u = Accounts.user(st, Store.num(t.get("userId")));
        List<Map<String, Object>> images = new ArrayList<>();
        for (Map<String, Object> p : st.find("photo", "groupId", GROUP_TRACE, "resId", id)) {
            images.add(Store.row("mFilename", p.get("fileName"), "mSmallFile", ""));
        }
        List<Map<String, Object>> topics = new ArrayList<>();
        for (Long topicId : topicIds(t)) {
            Map<String, Object> topic = st.get("topic", topicId);
            if (topic != null) {
                topics.add(Store.row("topicId", topicId, "topicName", topic.get("topicName")));
            }
        }
        List<Map<String, Object>> praised = praises(st, id);
        return Store.row("traceId", id, "userId", t.get("userId"),
                "nickName", u == null ? "" : u.get("nickName"), "imgVersion", u == null ? 0 : Store.num(u.get("resVersion")),
                "traceType", t.get("traceType"), "content", Store.str(t.get("content")), "siteName", Store.str(t.get("siteName")),
                "lat", Store.dbl(t.get("lat")), "lon", Store.dbl(t.get("lon")), "time", t.get("time"), "url", Store.str(t.get("url")),
                "toTraceId", Store.num(t.get("toTraceId")),
                "imgCount", images.size(), "mList", images,
                "commentTotal", st.find("comment", "traceId", id, "cType", COMMENT).size(), "cList", comments(st, id),
                "praisedCount", praised.size(), "pList", praised,
                "isPraise", st.first("comment", "traceId", id, "userId", viewer, "cType", PRAISE) == null ? 0 : 1,
                "traceTopics", topics);
    }

    private static List<Map<String, Object>> comments(Store st, long traceId) {
        Map<String, Object> t = st.get("trace", traceId);
        Map<String, Object> owner = t == null ? null : Accounts.user(st, Store.num(t.get("userId")));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : st.find("comment", "traceId", traceId, "cType", COMMENT)) {
            Map<String, Object> u = Accounts.user(st, Store.num(c.get("userId")));
            out.add(Store.row("cTraceId", c.get("id"), "cUserId", c.get("userId"), "cNickName", u == null ? "" : u.get("nickName"),
                    "cImgVersion", u == null ? 0 : Store.num(u.get("resVersion")),
                    "cToUserId", t == null ? 0 : t.get("userId"), "cToNickName", owner == null ? "" : owner.get("nickName"),
                    "cContent", c.get("content"), "cCreateTime", c.get("time")));
        }
        return out;
    }

    private static List<Map<String, Object>> praises(Store st, long traceId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : st.find("comment", "traceId", traceId, "cType", PRAISE)) {
            Map<String, Object> u = Accounts.user(st, Store.num(c.get("userId")));
            out.add(Store.row("pTraceId", traceId, "pUserId", c.get("userId"), "pNickName", u == null ? "" : u.get("nickName"),
                    "pImgVersion", u == null ? 0 : Store.num(u.get("resVersion"))));
        }
        return out;
    }

    @SuppressWarnings("unchecked")
    private static List<Long> topicIds(Map<String, Object> t) {
        Object ids = t.get("topicIds");
        return ids == null ? Collections.<Long>emptyList() : (List<Long>) ids;
    }

    private static void deletePhoto(Store st, Map<String, Object> p) {
        st.deleteWhere("file", "path", p.get("path"));
        st.delete("photo", Store.num(p.get("id")));
    }

    static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
        List<Map<String, Object>> out = new ArrayList<>(rows);
        Collections.reverse(out);
        return out;
    }

    static <T> List<T> page(List<T> rows, int start, int size) {
        if (start >= rows.size() || size <= 0) {
            return new ArrayList<>();
        }
        return new ArrayList<>(rows.subList(Math.max(0, start), Math.min(rows.size(), start + size)));
    }

    private static int num(JsonObject o, String k) {
        return (int) dbl(o, k);
    }

    private static double dbl(JsonObject o, String k) {
        return o.has(k) && o.get(k).isJsonPrimitive() ? o.get(k).getAsDouble() : 0;
    }
}
