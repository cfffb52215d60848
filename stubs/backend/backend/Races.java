// Stand-in for the race (Geexek) servers the app reaches: the race lists with their search and filters,
// and the race topic circles (posts, comments, praises). Races are rows of table "race" (put there by the
// race organisers, i.e. by tests), answered with cmptId = row id; topic posts are rows of "raceTopic"
// (cmptId, creatorId = the poster's race user id), comments rows of "raceComment", praises of "racePraise",
// the notices they give the poster rows of "raceNotify"; uploaded pictures are files under "race/".
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Races {

    private Races() {
    }

    static void register(BackendServer s) {
        Store st = s.store();
        s.on("weRun/competition/cmptList", r -> racePage(st, r));
        s.on("Geexek/cmptList", r -> racePage(st, r));
        s.on("Geexek/queryTopicBySort", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            String key = Store.str(r.str("keyword"));
            for (Map<String, Object> t : st.find("raceTopic")) {
                if (key.isEmpty() || Store.str(t.get("title")).contains(key) || Store.str(t.get("content")).contains(key)) {
                    list.add(topic(st, t, r.lng("GuserId")));
                }
            }
            Collections.reverse(list); // newest first
            return Store.row("result", Store.row("content", page(list, r)));
        });
        s.on("Geexek/queryCmptPage", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> t : st.find("raceTopic", "cmptId", r.lng("cmptId"))) {
                if (!r.has("type") || Store.num(t.get("type")) == r.lng("type")) {
                    list.add(topic(st, t, r.lng("GuserId")));
                }
            }
            Collections.reverse(list);
            return Store.row("content", page(list, r));
        });
        s.on("Geexek/queryTopicById", r -> {
            Map<String, Object> t = st.get("raceTopic", r.lng("topicId"));
            return t == null ? null : topic(st, t, r.lng("GuserId"));
        });
        s.on("weRun/topic/queryCommentsByTopicId", r -> Store.row("content", page(comments(st, r.lng("topicId")), r)));
        s.on("weRun/topic/saveOrUpdate", r -> {
            String content = Store.str(r.str("content"));
            String img = Store.str(r.str("imgUrl"));
            if (r.lng("userId", -10) <= 0 || st.get("race", r.lng("cmptId")) == null || (content.isEmpty() && img.isEmpty())) {
                return Store.row("status", "fail");
            }
            st.insert("raceTopic", Store.row("cmptId", r.lng("cmptId"), "title", r.str("title"), "content", content,
                    "type", r.lng("type"), "imgUrl", img, "creatorId", r.lng("userId"), "createTime", System.currentTimeMillis()));
            return Store.row("status", "success");
        });
        s.on("weRun/topic/delete", r -> Store.row("status", st.delete("raceTopic", r.lng("id")) ? "success" : "fail"));
        s.on("weRun/praise/praiseTopic", r -> {
            long topicId = r.lng("relateId");
            long guser = r.lng("userId", -10);
            if (st.get("raceTopic", topicId) == null || guser <= 0) {
                return Store.row("status", "fail");
            }
            if (st.deleteWhere("racePraise", "topicId", topicId, "userId", guser) == 0) {
                st.insert("racePraise", Store.row("topicId", topicId, "userId", guser));
                notify(st, topicId, guser, "赞了你的话题");
            }
            return Store.row("status", "success");
        });
        s.on("weRun/comment/insertTopicComment", r -> {
            long topicId = r.lng("relateId");
            long guser = r.lng("userId", -10);
            String content = Store.str(r.str("content"));
            if (st.get("raceTopic", topicId) == null || guser <= 0 || content.isEmpty()) {
                return Store.row("status", "fail", "msg", "评论失败");
            }
            long to = r.lng("toUserId", -1);
            st.insert("raceComment", Store.row("topicId", topicId, "userId", guser, "toUserId", to, "content", content));
            notify(st, topicId, guser, content);
            return Store.row("status", "success", "result",
                    Store.row("content", content, "toName", to > 0 ? name(st, to) : "0", "userId", guser));
        });
        s.on("weRun/competition/getHotCity", r -> {
            Map<String, Integer> count = new java.util.HashMap<>();
            for (Map<String, Object> c : st.find("race")) {
                count.merge(Store.str(c.get("city")), 1, Integer::sum);
            }
            List<Map<String, Object>> cities = new ArrayList<>();
            count.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(r.integer("Size", 15))
                    .forEach(e -> cities.add(Store.row("city", e.getKey())));
            return Store.row("status", "success", "result", cities);
        });
        s.on("weRun/upload/filex", r -> {
            if (!r.files.containsKey("file")) {
                return Store.row("status", "fail");
            }
            String path = "race/" + System.nanoTime() + ".jpg";
            Files.put(st, path, r.files.get("file"));
            return Store.row("status", "success", "result", path);
        });
        // Notices of comments and praises on the user's topics; cmptId carries the topic the app opens.
        s.on("weRun/notify/getNotifyPageByType", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> n : st.find("raceNotify", "userId", r.userId())) {
                list.add(0, Store.row("cmptId", n.get("topicId"), "content", n.get("content"), "createTime", n.get("createTime"),
                        "fromUserName", name(st, Store.num(n.get("fromUserId"))), "isRead", n.get("read")));
            }
            return Store.row("status", "success", "result", Store.row("content", list));
        });
        s.on("weRun/notify/updateIsRead", r -> {
            for (Map<String, Object> n : st.find("raceNotify", "userId", r.userId())) {
                n.put("read", 1L);
            }
            return Store.row("status", "success", "result", 0);
        });
    }

    /** Tells the topic's poster what another race user did to it. */
    private static void notify(Store st, long topicId, long from, String content) {
        long to = Store.num(st.get("raceTopic", topicId).get("creatorId"));
        if (to != from) {
            st.insert("raceNotify", Store.row("userId", to, "topicId", topicId, "fromUserId", from, "content", content,
                    "read", 0L, "createTime", System.currentTimeMillis()));
        }
    }

    /** One page of the races, filtered by name, city, type and start date as the app sends them. */
    private static Map<String, Object> racePage(Store st, Req r) throws ParseException {
        String name = Store.str(r.str("searchName"));
        String city = Store.str(r.str("city"));
        long type = r.lng("type", 0);
        long from = day(r.str("startTime"), Long.MIN_VALUE);
        long to = day(r.str("endTime"), Long.MAX_VALUE);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : st.find("race")) {
            long start = Store.num(c.get("startTime"));
            if (Store.str(c.get("cmptName")).contains(name) && (city.isEmpty() || city.equals(c.get("city")))
                    && (type == 0 || type == Store.num(c.get("type"))) && start >= from && start < to) {
                Map<String, Object> row = Store.row();
                row.putAll(c);
                row.put("cmptId", c.get("id"));
                row.put("enrollNum", st.find("raceEnroll", "cmptId", c.get("id")).size());
                list.add(row);
            }
        }
        int size = r.integer("size", 20);
        int pageNo = r.integer("page", 0);
        List<Map<String, Object>> content = page(list, r);
        boolean last = (pageNo + 1) * size >= list.size();
        return Store.row("content", content, "number", pageNo, "size", size, "numberOfElements", content.size(),
                "totalElements", list.size(), "totalPages", (list.size() + size - 1) / size,
                "firstPage", pageNo == 0, "lastPage", last, "nextPage", last ? pageNo : pageNo + 1);
    }

    private static long day(String s, long def) throws ParseException {
        return s == null || s.isEmpty() ? def : new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(s).getTime();
    }

    private static <T> List<T> page(List<T> all, Req r) {
        int size = r.integer("size", 10);
        int start = r.integer("page", 0) * size;
        return new ArrayList<>(all.subList(Math.min(start, all.size()), Math.min(start + size, all.size())));
    }

    private static Map<String, Object> topic(Store st, Map<String, Object> t, long viewer) {
        long id = Store.num(t.get("id"));
        long creator = Store.num(t.get("creatorId"));
        List<Map<String, Object>> comments = comments(st, id);
        boolean praised = st.first("racePraise", "topicId", id, "userId", viewer) != null;
        return Store.row("id", id, "cmptId", t.get("cmptId"), "type", t.get("type"), "title", t.get("title"),
                "content", t.get("content"), "imgUrl", t.get("imgUrl"), "author", name(st, creator), "creatorId", creator,
                "createTime", t.get("createTime"), "commentNum", comments.size(),
                "praiseNum", st.find("racePraise", "topicId", id).size(), "praiseUserId", praised ? viewer : 0L,
                "commentList", comments);
    }

    private static List<Map<String, Object>> comments(Store st, long topicId) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> c : st.find("raceComment", "topicId", topicId)) {
            long to = Store.num(c.get("toUserId"));
            list.add(Store.row("userId", c.get("userId"), "name", name(st, Store.num(c.get("userId"))),
                    "toUserName", to > 0 ? name(st, to) : "0", "content", c.get("content")));
        }
        return list;
    }

    /** The race account's name of a race user id. */
    private static String name(Store st, long guserId) {
        Map<String, Object> a = st.first("raceAccount", "guserId", guserId);
        return a == null ? null : Store.str(a.get("name"));
    }
}
