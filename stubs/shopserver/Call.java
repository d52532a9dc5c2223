// Part of the shop back-end stand-in (see ShopServer): one request, with its parameters merged from the query
// string, a form body and a JSON body, and the caller's login token.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class Call {
    public final ShopServer server;
    public final Db db;
    public final String path;
    /** Query, form and JSON body parameters together. */
    public final JsonObject params = new JsonObject();
    /** The raw body (multipart uploads read it). */
    public final byte[] body;
    public final String contentType;
    public final String token;

    Call(ShopServer server, String path, HttpExchange exchange, byte[] body) throws UnsupportedEncodingException {
        this.server = server;
        this.db = server.db;
        this.path = path;
        this.body = body;
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        this.contentType = type == null ? "" : type;
        addForm(exchange.getRequestURI().getRawQuery());
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (contentType.startsWith("application/x-www-form-urlencoded")) {
            addForm(text);
        } else if (text.startsWith("{")) {
            for (java.util.Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                params.add(e.getKey(), e.getValue());
            }
        }
        String t = exchange.getRequestHeaders().getFirst("token");
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (isEmpty(t) && !isEmpty(auth)) {
            t = auth.replaceFirst("^Bearer\\s+", "");
        }
        if (isEmpty(t)) {
            t = str("token");
        }
        this.token = isEmpty(t) ? null : t;
    }

    private void addForm(String form) throws UnsupportedEncodingException {
        if (isEmpty(form)) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.addProperty(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** A parameter as a string; null when absent or JSON null. */
    public String str(String key) {
        JsonElement e = params.get(key);
        if (e == null || e.isJsonNull()) {
            return null;
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A parameter as a number; def when absent, empty or not a number. */
    public int num(String key, int def) {
        String s = str(key);
        try {
            return s == null || s.isEmpty() ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double dbl(String key, double def) {
        String s = str(key);
        try {
            return s == null || s.isEmpty() ? def : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A parameter holding a JSON array, either as an array or as a string of one; empty when absent. */
    public JsonArray arr(String key) {
        JsonElement e = params.get(key);
        if (e == null || e.isJsonNull()) {
            return new JsonArray();
        }
        if (e.isJsonArray()) {
            return e.getAsJsonArray();
        }
        String s = e.getAsString().trim();
        return s.startsWith("[") ? JsonParser.parseString(s).getAsJsonArray() : new JsonArray();
    }

    /** The signed-in user, or null for an anonymous request; an unknown token is refused with 90002. */
    public JsonObject user() {
        if (token == null) {
            return null;
        }
        JsonObject user = db.userByToken(token);
        if (user == null) {
            throw Fail.loginExpired();
        }
        return user;
    }

    /** The signed-in user; a request without one is refused with 90002. */
    public JsonObject requireUser() {
        JsonObject user = user();
        if (user == null) {
            throw Fail.loginExpired();
        }
        return user;
    }

    /** The 1-based page asked for (key "page"). */
    public int page() {
        return Math.max(1, num("page", 1));
    }

    /** The page size asked for (key "page_num", or "page_size" on community lists). */
    public int pageSize() {
        return Math.max(1, num("page_num", num("page_size", 10)));
    }
}
