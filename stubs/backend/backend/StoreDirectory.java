// Stand-in for the app's own backend: answers the chat socket stand-in (chatserver.Directory) from the
// HTTP stand-in's store: run-group and activity rooms are their members, names and head versions are the
// users', and picture/voice messages are kept as files the app fetches through getChatFile.do.
package backend;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import chatserver.Directory;

public class StoreDirectory implements Directory {

    private final Store store;

    public StoreDirectory(Store store) {
        this.store = store;
    }

    @Override
    public Collection<Long> members(long groupId) {
        String kind = kind(groupId);
        if (kind == null) {
            return null;
        }
        if ("club".equals(kind)) {
            return Groups.members(store, groupId);
        }
        List<Long> ids = new ArrayList<>();
        for (Map<String, Object> m : store.find("member", "kind", kind, "groupId", groupId)) {
            ids.add(Store.num(m.get("userId")));
        }
        return ids;
    }

    @Override
    public int roomType(long groupId) {
        return "activity".equals(kind(groupId)) ? 1 : 2;
    }

    private String kind(long groupId) {
        if (store.get("club", groupId) != null) {
            return "club";
        }
        if (store.get("activity", groupId) != null) {
            return "activity";
        }
        return null;
    }

    @Override
    public String nickName(long userId) {
        Map<String, Object> u = store.get("user", userId);
        return u == null ? "" : Store.str(u.get("nickName"));
    }

    @Override
    public int imageVersion(long userId) {
        Map<String, Object> u = store.get("user", userId);
        return u == null ? 0 : (int) Store.num(u.get("resVersion"));
    }

    @Override
    public void talked(long userId, long otherId) {
        if (store.first("chatPair", "userId", userId, "otherId", otherId) == null) {
            store.insert("chatPair", Store.row("userId", userId, "otherId", otherId, "time", Weeks.now()));
            store.insert("chatPair", Store.row("userId", otherId, "otherId", userId, "time", Weeks.now()));
        }
    }

    @Override
    public String keepFile(long chatId, byte[] data) {
        Files.put(store, "chat/" + chatId, data);
        return "getChatFile.do?chatId=" + chatId;
    }

    @Override
    public Collection<Long> roommates(long userId) {
        return Live.roommates(store, userId);
    }
}
