// Stand-in for the app's own HTTP API server (URLConst.SERVER_URL "<name>.do?appId=..." endpoints, the
// Geexek/Weex bases of EventsUrlConst and the Retrofit interfaces of core.http.api), run on 127.0.0.1 only.
// It keeps what the app sends in backend.Store and answers each endpoint the app's jobs call from it,
// in the JSON its entity classes read. main() also starts the chat socket stand-in (chatserver.ChatServer).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import chatserver.ChatServer;

public class BackendServer {

    public static final int HTTP_PORT = 8917;
    public static final int SOCKET_PORT = 8918;

    /** One endpoint: reads the request, returns the answer (a Map/List/bean sent as JSON, or byte[] sent as a file). */
    public interface Endpoint {
        Object handle(Req r) throws Exception;
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store = new Store();
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();

    private BackendServer(int port) throws IOException {
        Accounts.register(this);
        Home.register(this);
        Runs.register(this);
        RunJobs.register(this);
        Groups.register(this);
        GroupActs.register(this);
        GroupEvents.register(this);
        GroupAdmin.register(this);
        Routes.register(this);
        Bindings.register(this);
        Profile.register(this);
        Content.register(this);
        Social.register(this);
        Live.register(this);
        Messages.register(this);
        Races.register(this);
        Share.register(this);
        Acts.register(this);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(8);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the HTTP stand-in on 127.0.0.1:port with a freshly seeded store. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public Store store() {
        return store;
    }

    /** Back to the seed rows only (for tests). */
    public void reset() {
        store.reset();
    }

    /**
     * A signed-up user with phone and password as the app's registration sends them (encrypted with the
     * registration fragments' key, see Accounts.ACCOUNT_KEY), stored plain as register stores them; returns the user id.
     */
    public long addUser(String phoneAsSent, String passwordAsSent, String nickName) {
        return Store.num(store.insert("user", Store.row("phone", Accounts.plain(phoneAsSent, Accounts.ACCOUNT_KEY), "areaCode", "86",
                "password", Accounts.plain(passwordAsSent, Accounts.ACCOUNT_KEY),
                "nickName", nickName, "resVersion", 0L, "createTime", Weeks.now())).get("id"));
    }

    void on(String name, Endpoint e) {
        routes.put(name, e);
    }

    Endpoint route(String name) {
        return routes.get(name);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            byte[] body = readAll(ex.getRequestBody());
            Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath(), ex.getRequestURI().getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), body);
            Endpoint e = routes.get(r.name);
            Object answer = e != null ? e.handle(r) : Files.get(store, ex.getRequestURI().getPath().substring(1));
            if (answer == null) {
                send(ex, 404, "text/plain", ("no endpoint " + r.name).getBytes(StandardCharsets.UTF_8));
            } else if (answer instanceof byte[]) {
                send(ex, 200, "application/octet-stream", (byte[]) answer);
            } else {
                send(ex, 200, "application/json;charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The start command: both stand-ins on this machine, the socket server reading rooms and names from the HTTP store. */
    public static void main(String[] args) throws Exception {
        BackendServer server = start(HTTP_PORT);
        ChatServer.start(SOCKET_PORT, new StoreDirectory(server.store()));
        System.out.println("backend on 127.0.0.1:" + HTTP_PORT + ", chat on 127.0.0.1:" + SOCKET_PORT);
    }
}
