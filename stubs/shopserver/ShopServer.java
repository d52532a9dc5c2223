// Stand-in for the app's shop back end (Api.BASE_URL), which can't be had here. A small HTTP server on 127.0.0.1
// that answers the endpoints of com.veldetix.wangdeduo.frame.net.Api from its own in-memory state (Db) and the
// request, in the app's envelope {"status","msg","error_type","data"}. Each *Routes class registers one domain.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Executors;

public class ShopServer {

    /** What a route answers: the envelope's data (any Gson-serializable value), or a Raw body. */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** A body sent as it is, not in the envelope (downloads, images). */
    public static class Raw {
        final byte[] bytes;
        final String contentType;

        public Raw(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    public final Db db = new Db();
    private final Map<String, Route> routes = new java.util.concurrent.ConcurrentHashMap<>(); // uploads add routes while serving
    private HttpServer http;

    /** Starts a server with its seed data on 127.0.0.1 and a free port. */
    public static ShopServer start() throws IOException {
        return start(0);
    }

    public static ShopServer start(int port) throws IOException {
        ShopServer server = new ShopServer();
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        Routes.registerAll(server); // after binding, so seeds can use baseUrl()
        server.http.createContext("/", server::serve);
        server.http.setExecutor(Executors.newCachedThreadPool());
        server.http.start();
        return server;
    }

    /** The base URL to hand to the app, ending in '/'. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Registers a route for a path relative to the base URL, e.g. "api/user/login/phoneLogin"; a path ending in '/'
     * also takes any last segment after it (an id in the path, which the route reads from Call.path).
     */
    public void on(String path, Route route) {
        routes.put(path, route);
    }

    private void serve(HttpExchange exchange) throws IOException {
        byte[] out;
        String type = "application/json; charset=utf-8";
        int code = 200;
        try {
            String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), "UTF-8").replaceFirst("^/+", "");
            Route route = routes.get(path);
            if (route == null) {
                route = routes.get(path.substring(0, path.lastIndexOf('/') + 1));
            }
            if (route == null) {
                code = 404;
                out = ("no route " + path).getBytes(StandardCharsets.UTF_8);
            } else {
                Call call = new Call(this, path, exchange, readAll(exchange.getRequestBody()));
                synchronized (db) { // one request at a time reads and changes the state, until its answer is written
                    Object data;
                    JsonObject envelope = new JsonObject();
                    try {
                        data = route.handle(call);
                        envelope.addProperty("status", "10001");
                        envelope.addProperty("msg", "ok");
                        envelope.addProperty("error_type", 0);
                    } catch (Fail fail) {
                        data = null;
                        envelope.addProperty("status", fail.status);
                        envelope.addProperty("msg", fail.getMessage());
                        envelope.addProperty("error_type", fail.errorType);
                    }
                    if (data instanceof Raw) {
                        out = ((Raw) data).bytes;
                        type = ((Raw) data).contentType;
                    } else {
                        envelope.add("data", data == null ? null : data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
                        out = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
                    }
                }
            }
        } catch (Exception e) {
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }

    /** Runs the server until the process ends; prints its base URL. */
    public static void main(String[] args) throws Exception {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.baseUrl());
    }
}
