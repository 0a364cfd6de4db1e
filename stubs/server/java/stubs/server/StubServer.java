// Stand-in for the savings society's backend server: a small HTTP server on 127.0.0.1:18089 (the
// app's setting R.string.server_url) with one route per URL of EndPoints and EndPointsThird, its
// state in memory (State), seeded from stubs/server/seed.json.
package stubs.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/** Starts, stops and resets the server, routes requests and writes the replies. */
public final class StubServer {

    public static final int PORT = 18089;

    private static final State STATE = new State();
    private static final Map<String, Route> ROUTES = new HashMap<>();
    private static HttpServer server;

    static {
        MemberRoutes.register();
        LoanRoutes.register();
        ShopRoutes.register();
        ManagerRoutes.register();
    }

    private StubServer() {
    }

    static final String NO_ACCOUNT = "No account was found for this phone number.";

    interface Route {
        Reply handle(Req r);
    }

    interface MemberRoute {
        Reply handle(Req r, State.Member m);
    }

    /** One request: its path (no leading '/'), the query and form parameters together, and this server's base URL. */
    static final class Req {
        final String path, base;
        final Map<String, String> params;

        Req(String path, String base, Map<String, String> params) {
            this.path = path;
            this.base = base;
            this.params = params;
        }

        /** A parameter, trimmed; "" when absent. */
        String p(String name) {
            String v = params.get(name);
            return v == null ? "" : v.trim();
        }
    }

    static final class Reply {
        final int status;
        final String type, body;

        Reply(int status, String type, String body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static Reply text(String body) {
        return new Reply(200, "text/plain; charset=utf-8", body);
    }

    static Reply json(Object value) {
        return new Reply(200, "application/json; charset=utf-8", new Gson().toJson(value));
    }

    static Reply html(String title, String body) {
        return new Reply(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title) + "</title><style>"
                + "body{font-family:sans-serif;font-size:14px;margin:8px}table{border-collapse:collapse;width:100%}"
                + "th,td{border:1px solid #999;padding:6px;text-align:left}th{background:#673AB7;color:#fff}"
                + "</style></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>");
    }

    /** An HTML table from a header row and data rows (cells are escaped). */
    static String table(String[] head, Iterable<String[]> rows) {
        StringBuilder b = new StringBuilder("<table><tr>");
        for (String h : head) {
            b.append("<th>").append(esc(h)).append("</th>");
        }
        b.append("</tr>");
        for (String[] row : rows) {
            b.append("<tr>");
            for (String c : row) {
                b.append("<td>").append(esc(c)).append("</td>");
            }
            b.append("</tr>");
        }
        return b.append("</table>").toString();
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A JSON object with its keys in the given order: obj("a", 1, "b", "x"). */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    static void route(String path, Route route) {
        ROUTES.put(path, route);
    }

    /** A route for the member named by the "phone" parameter; NO_ACCOUNT for a phone the society doesn't know. */
    static void memberRoute(String path, MemberRoute route) {
        route(path, r -> {
            State.Member m = STATE.member(r.p("phone"));
            return m == null ? text(NO_ACCOUNT) : route.handle(r, m);
        });
    }

    /** Starts the server once; a second call returns the one already running. */
    public static synchronized HttpServer start() {
        if (server != null) {
            return server;
        }
        if (STATE.seed == null) {
            STATE.load();
        }
        try {
            HttpServer s = bind();
            s.createContext("/", StubServer::serve);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the stub server on port " + PORT, e);
        }
    }

    /** Binds the port, waiting while another test run on this machine holds it. */
    private static HttpServer bind() throws IOException {
        for (int tries = 0; ; tries++) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (java.net.BindException e) {
                if (tries == 900) throw e;
                if (tries == 0) System.out.println("Port " + PORT + " is busy (another run holds it): waiting");
                try { Thread.sleep(1000); } catch (InterruptedException i) { throw e; }
            }
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Puts the state back to the seed. */
    public static void reset() {
        STATE.load();
    }

    /** The server's state (the same object across resets). */
    public static State state() {
        if (STATE.seed == null) {
            STATE.load();
        }
        return STATE;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Stub server listening on http://127.0.0.1:" + PORT + "/");
        Thread.currentThread().join();
    }

    private static void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            String host = ex.getRequestHeaders().getFirst("Host");
            Req req = new Req(path, "http://" + (host == null ? "127.0.0.1:" + PORT : host) + "/", params);
            Route route = ROUTES.get(path);
            if (route == null && path.startsWith("account/")) {
                route = ROUTES.get("account/");
            }
            if (route == null) {
                reply = new Reply(404, "text/plain; charset=utf-8", "Not found: /" + path);
            } else {
                synchronized (STATE) {
                    reply = route.handle(req);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain; charset=utf-8", "Uncaught exception 'PDOException' with message '" + e + "'");
        }
        byte[] body = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Decodes an application/x-www-form-urlencoded (UTF-8) string into params. */
    static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }
}
