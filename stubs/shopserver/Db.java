// Part of the shop back-end stand-in (see ShopServer): the in-memory state, kept for the run. Tables are lists of
// JSON objects with the field names the app reads; each *Routes class seeds and keeps its own tables.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

public class Db {
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** Login token -> uid. */
    public final Map<String, String> tokens = new HashMap<>();
    private final AtomicInteger ids = new AtomicInteger(1000);

    /** What each kind of pay order does to its orders once paid (registered by the route classes). */
    private final Map<String, java.util.function.Consumer<JsonObject>> paidHooks = new HashMap<>();

    /**
     * A new unpaid pay order (table "pay_orders"): pay_order_id, pay_order_no, uid, kind (order, presale_deposit,
     * presale_rest, spell_group, group_buy, phone_recharge), amount, paid=false, order_ids (filled by the caller).
     */
    public synchronized JsonObject newPayOrder(String uid, String kind, double amount) {
        JsonObject pay = new JsonObject();
        String id = nextId();
        pay.addProperty("pay_order_id", id);
        pay.addProperty("pay_order_no", "P" + System.currentTimeMillis() + id);
        pay.addProperty("uid", uid);
        pay.addProperty("kind", kind);
        pay.addProperty("amount", amount);
        pay.addProperty("paid", false);
        pay.add("order_ids", new JsonArray());
        table("pay_orders").add(pay);
        return pay;
    }

    public synchronized void onPaid(String kind, java.util.function.Consumer<JsonObject> hook) {
        paidHooks.put(kind, hook);
    }

    /**
     * Marks a pay order paid (by id or number) and moves its orders on. Nothing in the server calls this: no
     * payment completes here, so only a test's own call may mark an order paid.
     */
    public synchronized boolean markPaid(String payOrderIdOrNo) {
        JsonObject pay = find("pay_orders", p -> payOrderIdOrNo.equals(str(p, "pay_order_id"))
                || payOrderIdOrNo.equals(str(p, "pay_order_no")));
        if (pay == null || pay.get("paid").getAsBoolean()) {
            return false;
        }
        pay.addProperty("paid", true);
        java.util.function.Consumer<JsonObject> hook = paidHooks.get(str(pay, "kind"));
        if (hook != null) {
            hook.accept(pay);
        }
        return true;
    }

    /** A table by name, created empty on first use. */
    public synchronized List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** A fresh digit-only id. */
    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public synchronized JsonObject find(String table, Predicate<JsonObject> test) {
        for (JsonObject row : table(table)) {
            if (test.test(row)) {
                return row;
            }
        }
        return null;
    }

    public synchronized List<JsonObject> where(String table, Predicate<JsonObject> test) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : table(table)) {
            if (test.test(row)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The row whose field equals the value (compared as strings). */
    public JsonObject byField(String table, String field, String value) {
        return find(table, row -> value != null && value.equals(str(row, field)));
    }

    public synchronized JsonObject userByToken(String token) {
        String uid = tokens.get(token);
        return uid == null ? null : byField("users", "uid", uid);
    }

    /** Issues a new login token for the user. */
    public synchronized String login(JsonObject user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, str(user, "uid"));
        return token;
    }

    /** A field as a string; null when absent or JSON null. */
    public static String str(JsonObject row, String field) {
        JsonElement e = row.get(field);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** One page of rows as {"count": total, "lists": [...]}. */
    public static JsonObject page(List<JsonObject> rows, int page, int size) {
        JsonObject data = new JsonObject();
        data.addProperty("count", rows.size());
        JsonArray lists = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            lists.add(rows.get(i));
        }
        data.add("lists", lists);
        return data;
    }

    /** "yyyy-MM-dd HH:mm:ss" of a time in milliseconds. */
    public static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** Unix seconds now. */
    public static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
