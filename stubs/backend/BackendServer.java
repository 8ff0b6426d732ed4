// Part of the backend stand-in: the HTTP server and its routes.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend: answers the app's paths under /admin/ on 127.0.0.1, state in memory.
 * Run: java -Dbackend.port=8080 backend.BackendServer ; in tests: BackendServer.start(0).baseUrl().
 */
public final class BackendServer {
    private final HttpServer http;
    private final Store store;
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> prefixes = new LinkedHashMap<>();
    private final Gson gson = new Gson();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        store = new Store("http://127.0.0.1:" + http.getAddress().getPort() + "/admin/");
        http.createContext("/admin/", this::serve);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        }));
        AccountRoutes.register(this);
        ProfileRoutes.register(this);
        ContentRoutes.register(this);
    }

    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("backend: cannot bind port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return store.baseUrl();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
    }

    /** Exact path after /admin/, as the app spells it. */
    public void route(String path, Handler h) {
        routes.put(path, h);
    }

    /** Paths starting with prefix; req.rest holds what follows it. */
    public void routePrefix(String prefix, Handler h) {
        prefixes.put(prefix, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            String path = ex.getRequestURI().getRawPath().substring("/admin/".length());
            path = java.net.URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
            byte[] body = ex.getRequestBody().readAllBytes();
            String fileName = path.substring(path.lastIndexOf('/') + 1);
            if ((path.startsWith("files/") || path.startsWith("user_images/")) && store.file(fileName) != null) {
                out = store.file(fileName);
                String t = URLConnection.guessContentTypeFromName(path);
                type = t != null ? t : path.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
            } else {
                Handler h = routes.get(path);
                String rest = "";
                if (h == null) {
                    String best = null;
                    for (String p : prefixes.keySet()) {
                        if (path.startsWith(p) && (best == null || p.length() > best.length())) best = p;
                    }
                    if (best != null) {
                        h = prefixes.get(best);
                        rest = path.substring(best.length());
                    }
                }
                Object result;
                if (h == null) {
                    code = 404;
                    result = Store.error("unknown path " + path);
                } else {
                    Req req = new Req(store, ex.getRequestMethod(), path, rest, ex.getRequestURI().getRawQuery(),
                            ex.getRequestHeaders().getFirst("Content-Type"), body);
                    synchronized (store) {
                        result = h.handle(req);
                    }
                }
                out = gson.toJson(result).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = gson.toJson(Store.error(String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    public static void main(String[] args) {
        BackendServer s = start(Integer.parseInt(System.getProperty("backend.port", "8080")));
        System.out.println("backend running at " + s.baseUrl());
    }
}
