// Stand-in for the app's own backend: pictures and other files kept in the store (table "file"), served
// by their path (e.g. http://127.0.0.1:8917/files/poster.png) or by resource type and id
// (downloadImgFromDB.do?resType=..&resId=.., the addresses core.utils.image.ImageUrlUtil builds).
package backend;

import java.util.Map;

final class Files {

    private Files() {
    }

    static void put(Store s, String path, byte[] data) {
        s.deleteWhere("file", "path", path);
        s.insert("file", Store.row("path", path, "data", data));
    }

    static byte[] get(Store s, String path) {
        Map<String, Object> f = s.first("file", "path", path);
        return f == null ? null : (byte[]) f.get("data");
    }

    /** A photo of an album group (3 own album, 5 a user's space, 7 a post) by owner id and file name. */
    static String albumPath(long groupId, long resId, String fileName) {
        return "album/" + groupId + "/" + resId + "/" + fileName;
    }

    static String resPath(long resType, long resId) {
        return "res/" + resType + "/" + resId;
    }
}
