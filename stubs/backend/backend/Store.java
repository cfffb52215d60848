// Stand-in for the app's own backend database: the in-memory store behind backend.BackendServer.
// Tables of rows (field name -> value) holding what the app sends; the endpoints answer from them.
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Store {

    /** One id sequence for every table, so a club id never equals an activity or user id (chat rooms are keyed by them). */
    private long nextId;
    private final Map<String, TreeMap<Long, Map<String, Object>>> tables = new LinkedHashMap<>();

    public Store() {
        reset();
    }

    /** Empties every table and puts back the seed rows the start path shows. */
    public synchronized void reset() {
        tables.clear();
        nextId = 1000;
        Seed.fill(this);
    }

    public static Map<String, Object> row(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** Adds the row under a new id (field "id") and returns it. */
    public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
        long id = nextId++;
        row.put("id", id);
        table(table).put(id, row);
        return row;
    }

    public synchronized Map<String, Object> get(String table, long id) {
        return table(table).get(id);
    }

    public synchronized boolean delete(String table, long id) {
        return table(table).remove(id) != null;
    }

    /** Rows of the table in insertion order, optionally filtered by field/value pairs. */
    public synchronized List<Map<String, Object>> find(String table, Object... fieldValues) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : table(table).values()) {
            boolean ok = true;
            for (int i = 0; i + 1 < fieldValues.length; i += 2) {
                if (!same(r.get((String) fieldValues[i]), fieldValues[i + 1])) {
                    ok = false;
                    break;
                }
            }
            if (ok) {
                out.add(r);
            }
        }
        return out;
    }

    public synchronized Map<String, Object> first(String table, Object... fieldValues) {
        List<Map<String, Object>> l = find(table, fieldValues);
        return l.isEmpty() ? null : l.get(0);
    }

    public synchronized int deleteWhere(String table, Object... fieldValues) {
        List<Map<String, Object>> l = find(table, fieldValues);
        for (Map<String, Object> r : l) {
            table(table).remove(((Number) r.get("id")).longValue());
        }
        return l.size();
    }

    private TreeMap<Long, Map<String, Object>> table(String name) {
        TreeMap<Long, Map<String, Object>> t = tables.get(name);
        if (t == null) {
            t = new TreeMap<>();
            tables.put(name, t);
        }
        return t;
    }

    /** Numbers compare by value (the app sends "5", the store may hold 5L); anything else by its text. */
    static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number || b instanceof Number) {
            try {
                return Double.parseDouble(a.toString()) == Double.parseDouble(b.toString());
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return a.toString().equals(b.toString());
    }

    public static long num(Object o) {
        if (o == null) {
            return 0;
        }
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        try {
            return (long) Double.parseDouble(o.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static double dbl(Object o) {
        if (o == null) {
            return 0;
        }
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        try {
            return Double.parseDouble(o.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String str(Object o) {
        return o == null ? "" : o.toString();
    }
}
