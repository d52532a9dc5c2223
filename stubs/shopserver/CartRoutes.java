// Part of the shop back-end stand-in (see ShopServer): the shopping cart (table "carts", one row per sku line).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shopserver.GoodsRoutes.d;
import static shopserver.GoodsRoutes.i;
import static shopserver.GoodsRoutes.money;
import static shopserver.GoodsRoutes.o;

class CartRoutes {
    static void register(ShopServer s) {
        Db db = s.db;
        db.table("carts").add(o("id", "1", "uid", "1", "store_id", "1", "product_id", "1", "sku_id", "101", "num", 1, "is_select", 1));
        db.table("carts").add(o("id", "2", "uid", "1", "store_id", "2", "product_id", "5", "sku_id", "501", "num", 2, "is_select", 1));
        s.on("api/user/cart/list", c -> {
            JsonObject u = c.requireUser();
            Map<String, JsonObject> stores = new LinkedHashMap<>();
            double total = 0;
            int num = 0;
            List<JsonObject> lines = mine(db, u);
            for (JsonObject line : lines) {
                JsonObject p = GoodsRoutes.product(db, Db.str(line, "product_id"));
                JsonObject sku = GoodsRoutes.sku(db, Db.str(line, "sku_id"));
                JsonObject st = db.byField("stores", "store_id", Db.str(p, "store_id"));
                JsonObject group = stores.computeIfAbsent(Db.str(st, "store_id"), k -> o("store_id", k, "store_name", Db.str(st, "name"),
                        "logo", Db.str(st, "logo"), "product", new JsonArray()));
                group.getAsJsonArray("product").add(o("id", Db.str(line, "id"), "cart_id", Db.str(line, "id"),
                        "product_id", Db.str(p, "product_id"), "sku_id", Db.str(sku, "product_sku_id"), "product_name", Db.str(p, "name"),
                        "product_image", Db.str(p, "image"), "sku_data", Db.str(sku, "sku_data"), "pro_price", d(sku, "price"),
                        "num", i(line, "num"), "is_select", i(line, "is_select"), "quantity", i(sku, "stock"), "status", i(p, "status")));
                if (i(line, "is_select") == 1) {
                    total += d(sku, "price") * i(line, "num");
                    num += i(line, "num");
                }
            }
            JsonArray lists = new JsonArray();
            stores.values().forEach(lists::add);
            return o("count", lines.size(), "lists", lists, "total_price", money(total), "total_num", num);
        });
        s.on("api/user/cart/add", c -> {
            JsonObject u = c.requireUser();
            JsonObject sku = GoodsRoutes.sku(db, c.str("sku_id"));
            JsonObject p = GoodsRoutes.product(db, c.str("product_id"));
            int num = c.num("num", 1);
            if (p == null || sku == null || !Db.str(sku, "product_id").equals(Db.str(p, "product_id"))) {
                throw Fail.hint("请选择商品规格");
            }
            if (i(p, "status") != 1) {
                throw Fail.hint("商品已下架");
            }
            JsonObject line = db.find("carts", r -> Db.str(r, "uid").equals(Db.str(u, "uid")) && Db.str(r, "sku_id").equals(Db.str(sku, "product_sku_id")));
            int total = num + (line == null ? 0 : i(line, "num"));
            if (num < 1 || total > i(sku, "stock")) {
                throw Fail.hint(num < 1 ? "数量不能小于1" : "库存不足");
            }
            if (line == null) {
                db.table("carts").add(o("id", db.nextId(), "uid", Db.str(u, "uid"), "store_id", Db.str(p, "store_id"),
                        "product_id", Db.str(p, "product_id"), "sku_id", Db.str(sku, "product_sku_id"), "num", num, "is_select", 1));
            } else {
                line.addProperty("num", total);
            }
            return null;
        });
        s.on("api/user/cart/update", c -> {
            JsonObject line = lineOrFail(c, c.str("id"));
            int num = c.num("num", 0);
            if (num < 1 || num > i(GoodsRoutes.sku(db, Db.str(line, "sku_id")), "stock")) {
                throw Fail.hint(num < 1 ? "数量不能小于1" : "库存不足");
            }
            line.addProperty("num", num);
            return null;
        });
        s.on("api/user/cart/editsku", c -> {
            JsonObject line = lineOrFail(c, c.str("id"));
            JsonObject sku = GoodsRoutes.sku(db, c.str("sku_id"));
            if (sku == null || !Db.str(sku, "product_id").equals(Db.str(line, "product_id"))) {
                throw Fail.hint("请选择商品规格");
            }
            JsonObject same = db.find("carts", r -> r != line && Db.str(r, "uid").equals(Db.str(line, "uid"))
                    && Db.str(r, "sku_id").equals(Db.str(sku, "product_sku_id")));
            if (same != null) { // merge into the line that already holds that sku
                same.addProperty("num", i(same, "num") + i(line, "num"));
                db.table("carts").remove(line);
            } else {
                line.addProperty("sku_id", Db.str(sku, "product_sku_id"));
            }
            return null;
        });
        s.on("api/user/cart/select", c -> {
            int select = c.num("is_select", 1) == 1 ? 1 : 0;
            lines(c).forEach(l -> l.addProperty("is_select", select));
            return null;
        });
        s.on("api/user/cart/del", c -> {
            db.table("carts").removeAll(lines(c));
            return null;
        });
        s.on("api/user/cart/store/coupon", c -> {
            List<JsonObject> rows = new ArrayList<>();
            JsonObject u = c.user();
            for (JsonObject t : CouponRoutes.claimable(db, c.str("store_id"), null)) {
                JsonObject bean = CouponRoutes.bean(t, null);
                bean.addProperty("status", u != null && CouponRoutes.mine(db, u).stream()
                        .anyMatch(r -> Db.str(r, "coupon_id").equals(Db.str(t, "id"))) ? 0 : 1);
                rows.add(bean);
            }
            return Db.page(rows, 1, Math.max(1, rows.size()));
        });
    }

    static List<JsonObject> mine(Db db, JsonObject u) {
        return db.where("carts", r -> Db.str(u, "uid").equals(Db.str(r, "uid")));
    }

    private static JsonObject lineOrFail(Call c, String id) {
        JsonObject line = c.db.find("carts", r -> Db.str(r, "id").equals(id) && Db.str(r, "uid").equals(Db.str(c.requireUser(), "uid")));
        if (line == null) {
            throw Fail.hint("购物车商品不存在");
        }
        return line;
    }

    /** The caller's cart lines named by "ids" (an array, or a string holding one). */
    private static List<JsonObject> lines(Call c) {
        JsonObject u = c.requireUser();
        List<String> ids = new ArrayList<>();
        for (JsonElement e : c.arr("ids")) {
            ids.add(e.getAsString());
        }
        return c.db.where("carts", r -> ids.contains(Db.str(r, "id")) && Db.str(r, "uid").equals(Db.str(u, "uid")));
    }
}
