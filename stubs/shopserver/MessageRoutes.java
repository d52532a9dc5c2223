// Part of the shop back-end stand-in (see ShopServer): the message centre (server.md 1.13, N1-N7). Table "messages"
// (type 1 activity, 2 system, 3 interaction; read 0/1); logistics messages are the user's shipped-or-paid orders.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static shopserver.ConfigRoutes.s;
import static shopserver.GoodsRoutes.a;
import static shopserver.GoodsRoutes.i;
import static shopserver.GoodsRoutes.o;
import static shopserver.SpellGroupRoutes.sync;
import static shopserver.SpellGroupRoutes.uid;

/**
 * Serves the message-centre routes from an in-memory "messages" table that is seeded at
 * registration with six fixed messages for user "1", two of each type. It also lists logistics
 * entries, which are built from that user's paid or shipped orders rather than from stored
 * messages.
 */
class MessageRoutes {

    static void register(ShopServer s) {
        Db db = s.db;
        long now = System.currentTimeMillis(), hour = 3600000L;
        // A: two of each type; unread 2 activity, 1 system, 1 interaction
        JsonObject page = o("cType", 0, "path", "/pages/tabBar/micropage?page_id=2");
        add(db, "1", 1, "红包雨来袭", "整点红包雨，最高可得50元优惠券", GoodsRoutes.img(s, "msg_act1"), page, now - 30 * hour, 0);
        add(db, "1", 1, "限时秒杀", "爆款好物限时秒杀，先到先得", GoodsRoutes.img(s, "msg_act2"), page, now - 2 * hour, 0);
        add(db, "1", 2, "账户安全提醒", "您的账号于今日在新设备登录，如非本人操作请及时修改密码。", "", null, now - 50 * hour, 1);
        add(db, "1", 2, "优惠券到账", "您有2张优惠券已到账，快去使用吧。", "", null, now - 3 * hour, 0);
        add(db, "1", 3, "新粉丝", "用户B通过您的邀请码成为了您的粉丝。", "", null, now - 40 * hour, 1);
        add(db, "1", 3, "拼团提醒", "您开的团还差1人成团，快去邀请好友吧。", "", null, now - hour, 0);
        s.on("api/msg", c -> sync(c, () -> {
            String uid = uid(c.requireUser());
            JsonArray lists = new JsonArray();
            for (int type = 1; type <= 3; type++) {
                int t = type;
                lists.add(o("type", type, "notice", db.where("messages", m -> s(m, "uid").equals(uid) && i(m, "type") == t && i(m, "read") == 0).size()));
            }
            return o("lists", lists);
        }));
        s.on("api/msg/allread", c -> sync(c, () -> {
            String uid = uid(c.requireUser());
            int type = c.num("type", 0);
            db.where("messages", m -> s(m, "uid").equals(uid) && (type == 0 || i(m, "type") == type)).forEach(m -> m.addProperty("read", 1));
            return null;
        }));
        s.on("api/msg/has", c -> sync(c, () -> {
            String uid = uid(c.requireUser());
            return o("has_msg", db.find("messages", m -> s(m, "uid").equals(uid) && i(m, "read") == 0) != null);
        }));
        s.on("api/msg/list/active", c -> sync(c, () -> list(c, 1)));
        s.on("api/msg/list/system", c -> sync(c, () -> list(c, 2)));
        s.on("api/msg/list/inter", c -> sync(c, () -> list(c, 3)));
        s.on("api/msg/list/express", c -> sync(c, () -> {
            String uid = uid(c.requireUser());
            List<JsonObject> orders = db.where("orders", r -> s(r, "uid").equals(uid) && i(r, "order_status") >= 2 && i(r, "order_status") != 5);
            orders.sort(Comparator.comparingLong((JsonObject r) -> Math.max(i(r, "pay_time"), shipped(r))).reversed());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : orders) {
                JsonObject st = db.byField("stores", "store_id", s(r, "store_id"));
                JsonObject p = r.getAsJsonArray("product_lists").get(0).getAsJsonObject();
                JsonArray packages = r.getAsJsonArray("package_lists");
                long at = Math.max(i(r, "pay_time"), shipped(r)) * 1000L;
                String time = Db.time(at);
                int status = i(r, "order_status");
                rows.add(o("uid", uid, "order_id", s(r, "order_id"), "express", packages.size() == 0 ? "" : s(packages.get(0).getAsJsonObject(), "express_no"),
                        "created_at", time, "store_id", s(r, "store_id"), "store", o("store_id", s(st, "store_id"), "name", s(st, "name"), "logo", s(st, "logo")),
                        "product", o("product_id", s(p, "product_id"), "product_name", s(p, "product_name"), "order_id", s(r, "order_id"),
                                "product_image", s(p, "product_image")),
                        "date", o("day", time.substring(8, 10), "mouth", time.substring(5, 7)),
                        "order_status", status == 7 ? 4 : Math.min(status, 4), "order_type", i(r, "order_type")));
            }
            return Db.page(rows, c.page(), c.pageSize());
        }));
    }

    private static long shipped(JsonObject order) {
        JsonArray packages = order.getAsJsonArray("package_lists");
        return packages.size() == 0 ? 0 : packages.get(0).getAsJsonObject().get("shipped_at").getAsLong();
    }

    /** A message of the type, newest first; the system ones carry their text as key/value rows. */
    private static JsonObject list(Call c, int type) {
        String uid = uid(c.requireUser());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : c.db.where("messages", m -> s(m, "uid").equals(uid) && i(m, "type") == type)) {
            JsonObject content = m.getAsJsonObject("content").deepCopy();
            if (type == 2) {
                content.addProperty("intro", s(content, "content"));
                content.add("content", a(o("key", "通知内容", "val", s(content, "intro")), o("key", "通知时间", "val", s(m, "created_at"))));
            }
            rows.add(0, o("id", s(m, "id"), "created_at", s(m, "created_at"), "content", content, "skip_type", i(m, "skip_type"),
                    "skip_value", m.get("skip_value")));
        }
        rows.sort(Comparator.comparing((JsonObject r) -> s(r, "created_at")).reversed());
        return Db.page(rows, c.page(), c.pageSize());
    }

    /** Sends the user a message (unread). */
    static void add(Db db, String uid, int type, String title, String text) {
        add(db, uid, type, title, text, "", null, System.currentTimeMillis(), 0);
    }

    private static void add(Db db, String uid, int type, String title, String text, String image, JsonObject skip, long at, int read) {
        db.table("messages").add(o("id", db.nextId(), "uid", uid, "type", type, "read", read, "created_at", Db.time(at),
                "content", o("title", title, "content", text, "image", image), "skip_type", skip == null ? 0 : 1,
                "skip_value", skip == null ? o("cType", 0, "path", "") : skip));
    }
}
