// Stand-in for the app's own backend: one HTTP request as backend.BackendServer reads it. Query string,
// urlencoded form, multipart (text parts and file parts) and JSON bodies all end up in the same parameters.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Req {

    public final String method;
    /** Path after the first folder, without ".do": "login", "Geexek/cmptList", "weRun/notify/getUnReadNum". */
    public final String name;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public JsonElement json;

    Req(String method, String path, String query, String contentType, byte[] body) {
        this.method = method;
        String p = path.startsWith("/") ? path.substring(1) : path;
        int slash = p.indexOf('/');
        p = slash >= 0 ? p.substring(slash + 1) : p;
        this.name = p.endsWith(".do") ? p.substring(0, p.length() - 3) : p;
        parseForm(query);
        String ct = contentType == null ? "" : contentType.toLowerCase();
        if (body.length == 0) {
            return;
        }
        if (ct.startsWith("multipart/")) {
            parseMultipart(contentType, body);
        } else if (ct.contains("json") || (body[0] == '{' && !ct.contains("urlencoded"))) {
            parseJson(new String(body, StandardCharsets.UTF_8));
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    public String str(String key) {
        String v = params.get(key);
        return v == null ? "" : v;
    }

    public boolean has(String key) {
        return params.containsKey(key) && !params.get(key).isEmpty() && !"null".equals(params.get(key));
    }

    public long lng(String key) {
        return Store.num(params.get(key));
    }

    public long lng(String key, long def) {
        return has(key) ? Store.num(params.get(key)) : def;
    }

    public int integer(String key, int def) {
        return (int) lng(key, def);
    }

    public double dbl(String key) {
        return Store.dbl(params.get(key));
    }

    /** The signed-in user the app names in the request. */
    public long userId() {
        return lng("userId");
    }

    /** A file part, or a part sent as text that holds a JSON document (loopj sends streams as files). */
    public String part(String key) {
        byte[] b = files.get(key);
        if (b != null) {
            return new String(b, StandardCharsets.UTF_8);
        }
        return params.get(key);
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq >= 0 ? pair.substring(0, eq) : pair;
            String v = eq >= 0 ? pair.substring(eq + 1) : "";
            params.put(decode(k), decode(v));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private void parseJson(String text) {
        try {
            json = JsonParser.parseString(text);
        } catch (RuntimeException e) {
            parseForm(text);
            return;
        }
        if (json.isJsonObject()) {
            JsonObject o = json.getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                JsonElement v = e.getValue();
                params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        }
    }

    private void parseMultipart(String contentType, byte[] body) {
        String boundary = null;
        for (String piece : contentType.split(";")) {
            piece = piece.trim();
            if (piece.toLowerCase().startsWith("boundary=")) {
                boundary = piece.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            return;
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                pos = next;
                continue;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = next - 2; // CRLF before the next boundary
            byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
            System.arraycopy(body, dataStart, data, 0, data.length);
            String name = headerValue(head, "name");
            String fileName = headerValue(head, "filename");
            if (name != null) {
                if (fileName != null) {
                    files.put(name, data);
                } else {
                    params.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String headerValue(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) {
                continue;
            }
            for (String piece : line.split(";")) {
                piece = piece.trim();
                if (piece.startsWith(key + "=")) {
                    return piece.substring(key.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
