// Part of the shop back-end stand-in (see ShopServer): the catalogue (stores, categories, products, specs, skus),
// goods lists, search, detail and specs; also the small row helpers the other route classes of this half use.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;

class GoodsRoutes {
    /** A 1x1 PNG served for every placeholder image. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");

    static void register(ShopServer s) {
        seed(s);
        Db db = s.db;
        s.on("api/product/category", c -> {
            JsonArray tops = new JsonArray();
            for (JsonObject top : db.where("categories", r -> "0".equals(Db.str(r, "parent_id")))) {
                JsonArray children = new JsonArray();
                for (JsonObject child : db.where("categories", r -> top.get("product_category_id").getAsString().equals(Db.str(r, "parent_id")))) {
                    children.add(o("product_category_id", Db.str(child, "product_category_id"), "name", Db.str(child, "name")));
                }
                tops.add(o("product_category_id", Db.str(top, "product_category_id"), "name", Db.str(top, "name"), "children", children));
            }
            return o("category", tops);
        });
        s.on("api/search/list", c -> search(c));
        s.on("api/config/hot", c -> {
            JsonArray words = new JsonArray();
            for (JsonObject w : db.table("hot_words")) {
                words.add(Db.str(w, "word"));
            }
            return o("lists", words);
        });
        s.on("api/product/info", c -> detail(c, productOrFail(db, c.str("id"))));
        s.on("api/product/property", c -> spec(db, productOrFail(db, c.str("id"))));
        s.on("api/user/suggest", c -> {
            String pid = c.str("product_id");
            JsonObject seen = pid == null ? null : product(db, pid);
            List<JsonObject> rows = onShelf(db, p -> !Db.str(p, "product_id").equals(pid));
            if (seen != null) { // the same category first
                rows.sort(Comparator.comparing(p -> Db.str(p, "category_id").equals(Db.str(seen, "category_id")) ? 0 : 1));
            }
            return goodsPage(c, db, rows);
        });
        s.on("api/store/suggest", c -> {
            String sid = c.str("store_id");
            return goodsPage(c, db, onShelf(db, p -> Db.str(p, "store_id").equals(sid)));
        });
    }

    private static void seed(ShopServer s) {
        Db db = s.db;
        long now = Db.now();
        String[][] stores = {{"1", "网得多优选店", "0"}, {"2", "鲜味零食铺", "1"}};
        for (String[] st : stores) {
            db.table("stores").add(o("store_id", st[0], "name", st[1], "logo", img(s, "store" + st[0]),
                    "background", img(s, "store_bg" + st[0]), "intro", st[1] + "，正品保障，七天无理由退换。",
                    "company_name", st[1] + "有限公司", "address", "浙江省杭州市西湖区文三路" + st[0] + "号",
                    "addtime", now - 400 * 86400L, "style_type", Integer.parseInt(st[2]), "has_service", 1,
                    "serving", o("qiyu_customer_id", "kf" + st[0])));
        }
        String[][] categories = {{"1", "0", "服饰"}, {"11", "1", "上衣"}, {"12", "1", "裤装"},
                {"2", "0", "食品"}, {"21", "2", "零食"}, {"22", "2", "饮品"}};
        for (String[] ca : categories) {
            db.table("categories").add(o("product_category_id", ca[0], "parent_id", ca[1], "name", ca[2], "image", img(s, "cat" + ca[0])));
        }
        // id, store, category, name, price, original price, sales, is_groupwork, active type (0 none)
        Object[][] products = {
                {"1", "1", "11", "纯棉短袖T恤", 59.0, 99.0, 320, 0, 0},
                {"2", "1", "12", "休闲直筒长裤", 129.0, 199.0, 150, 0, 0},
                {"3", "1", "21", "坚果大礼盒", 88.0, 128.0, 60, 0, 3},
                {"4", "1", "22", "便携保温水杯", 39.0, 69.0, 210, 1, 0},
                {"5", "2", "21", "风干牛肉干", 45.0, 0.0, 530, 0, 0},
                {"6", "2", "11", "运动速干T恤", 79.0, 99.0, 95, 0, 1},
                {"7", "2", "22", "明前龙井茶", 68.0, 98.0, 40, 1, 0},
                {"8", "2", "12", "加绒运动裤", 99.0, 139.0, 75, 0, 0}};
        for (Object[] p : products) {
            String id = (String) p[0];
            int act = (Integer) p[8];
            JsonObject active = act == 0 ? null : act == 3
                    ? o("type", 3, "label", "预售", "price", p[4], "deposit", 20.0, "start_at", now - 86400, "end_at", now + 7 * 86400,
                    "rest_start_at", Db.time((now - 3600) * 1000), "rest_end_at", Db.time((now + 10 * 86400) * 1000), "icon", img(s, "act3"))
                    : o("type", 1, "label", "秒杀", "price", p[4], "deposit", 0.0, "start_at", now - 3600, "end_at", now + 86400 - 1800, "icon", img(s, "act1")); // ends in 23.5 h, off an hour's edge
            db.table("products").add(o("product_id", id, "store_id", p[1], "category_id", p[2], "name", p[3],
                    "image", img(s, "p" + id), "banner", a(img(s, "p" + id), img(s, "p" + id + "b")),
                    "video", "", "video_image", "", "info", "<p>" + p[3] + "，品质之选。</p><img src=\"" + img(s, "p" + id + "d") + "\"/>",
                    "price", p[4], "original_price", p[5], "sales", p[6], "status", 1, "is_groupwork", p[7],
                    "post_amount", "满99包邮", "fx_amount", Math.round((Double) p[4] * 10) / 100.0, "addtime", now - Integer.parseInt(id) * 86400L,
                    "active", active, "tag", a(o("image", img(s, "tag_new")), o("image", img(s, "tag_hot")))));
        }
        // two multi-spec products (2 specs x 2 values), the rest a single sku
        String[][][] specs = {{{"1", "颜色", "红色", "白色"}, {"2", "尺码", "M", "L"}}, {{"3", "颜色", "黑色", "灰色"}, {"4", "尺码", "M", "L"}}};
        for (int n = 0; n < 2; n++) {
            String pid = String.valueOf(n + 1);
            double price = n == 0 ? 59.0 : 129.0;
            for (String[] sp : specs[n]) {
                JsonArray values = new JsonArray();
                for (int v = 2; v < 4; v++) {
                    values.add(o("product_property_id", sp[0], "product_property_value_id", sp[0] + (v - 1), "value", sp[v], "image", img(s, "p" + pid)));
                }
                db.table("specs").add(o("product_property_id", sp[0], "product_id", pid, "store_id", "1", "name", sp[1], "properties", values));
            }
            int k = 1;
            for (int c1 = 1; c1 <= 2; c1++) {
                for (int c2 = 1; c2 <= 2; c2++) {
                    String[] a1 = specs[n][0], a2 = specs[n][1];
                    db.table("skus").add(o("product_sku_id", pid + "0" + k++, "product_id", pid,
                            "properties", a1[0] + ":" + a1[0] + c1 + ";" + a2[0] + ":" + a2[0] + c2,
                            "sku_data", a1[1] + ":" + a1[c1 + 1] + " " + a2[1] + ":" + a2[c2 + 1],
                            "price", price + (c2 - 1) * 10, "stock", 100));
                }
            }
        }
        for (Object[] p : products) {
            String pid = (String) p[0];
            if (!pid.equals("1") && !pid.equals("2")) {
                db.table("skus").add(o("product_sku_id", pid + "01", "product_id", pid, "properties", "", "sku_data", "默认",
                        "price", p[4], "stock", 100));
            }
        }
        db.table("hot_words").add(o("word", "T恤"));
        db.table("hot_words").add(o("word", "坚果"));
    }

    /** api/search/list: category goods, store goods, store search or goods search (server.md 0.5). */
    private static Object search(Call c) {
        Db db = c.db;
        String category = c.str("category_id");
        String storeId = c.str("store_id");
        String name = c.str("name") == null ? "" : c.str("name").trim();
        JsonArray sort = c.arr("sort");
        JsonObject first = sort.size() > 0 && sort.get(0).isJsonObject() ? sort.get(0).getAsJsonObject() : new JsonObject();
        int type = first.has("type") ? first.get("type").getAsInt() : 0;
        int order = first.has("order") ? first.get("order").getAsInt() : 0;
        if (!empty(category)) {
            return goodsPage(c, db, onShelf(db, p -> category.equals(Db.str(p, "category_id"))
                    || category.equals(Db.str(db.byField("categories", "product_category_id", Db.str(p, "category_id")), "parent_id"))));
        }
        if (!empty(storeId)) {
            return goodsPage(c, db, sorted(onShelf(db, p -> storeId.equals(Db.str(p, "store_id"))), type, order));
        }
        if (type == 4) {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject st : db.table("stores")) {
                List<JsonObject> goods = onShelf(db, p -> Db.str(p, "store_id").equals(Db.str(st, "store_id")));
                if (Db.str(st, "name").contains(name) || goods.stream().anyMatch(p -> Db.str(p, "name").contains(name))) {
                    JsonArray items = new JsonArray();
                    goods.stream().limit(3).forEach(p -> items.add(goodsItem(db, p)));
                    rows.add(o("store_id", Db.str(st, "store_id"), "name", Db.str(st, "name"), "logo", Db.str(st, "logo"), "product", items));
                }
            }
            return Db.page(rows, c.page(), c.pageSize());
        }
        String couponId = c.str("coupon");
        JsonObject coupon = empty(couponId) ? null : CouponRoutes.template(db, couponId);
        if (!empty(couponId) && coupon == null) {
            throw Fail.hint("优惠券不存在");
        }
        return goodsPage(c, db, sorted(onShelf(db, p -> Db.str(p, "name").contains(name)
                && (coupon == null || CouponRoutes.appliesTo(coupon, p))), type, order));
    }

    /** Sort type 1 sales, 2 newest (both highest first), 3 price (order 0 ascending, 1 descending); else as listed. */
    private static List<JsonObject> sorted(List<JsonObject> rows, int type, int order) {
        String field = type == 1 ? "sales" : type == 2 ? "addtime" : type == 3 ? "price" : null;
        if (field != null) {
            Comparator<JsonObject> cmp = Comparator.comparingDouble(p -> d(p, field));
            rows.sort(type == 3 && order == 0 ? cmp : cmp.reversed());
        }
        return rows;
    }

    private static JsonObject detail(Call c, JsonObject p) {
        Db db = c.db;
        JsonObject store = db.byField("stores", "store_id", Db.str(p, "store_id"));
        JsonObject active = null;
        if (p.get("active").isJsonObject()) {
            active = p.getAsJsonObject("active").deepCopy();
            active.addProperty("now_time", Db.now());
        }
        JsonArray discount = new JsonArray();
        JsonArray couponTexts = new JsonArray();
        for (JsonObject t : CouponRoutes.claimable(db, Db.str(p, "store_id"), Db.str(p, "product_id"))) {
            couponTexts.add(Db.str(t, "describe"));
        }
        if (couponTexts.size() > 0) {
            discount.add(o("type", 1, "name", "领券", "content", couponTexts));
        }
        JsonArray fullTexts = new JsonArray();
        for (JsonObject f : db.table("full_reductions")) {
            fullTexts.add(Db.str(f, "name"));
        }
        if (fullTexts.size() > 0) {
            discount.add(o("type", 2, "name", "满减", "content", fullTexts));
        }
        return o("product_id", Db.str(p, "product_id"), "name", Db.str(p, "name"), "price", d(p, "price"),
                "original_price", d(p, "original_price"), "post_amount", Db.str(p, "post_amount"), "sales", i(p, "sales"),
                "info", Db.str(p, "info"), "video", Db.str(p, "video"), "video_image", Db.str(p, "video_image"),
                "banner", p.get("banner"), "status", i(p, "status"), "quantity", quantity(db, Db.str(p, "product_id")),
                "is_groupwork", i(p, "is_groupwork"), "show_agent", 0, "fx_amount", d(p, "fx_amount"),
                "has_community", db.find("community_goods", g -> Db.str(p, "product_id").equals(Db.str(g, "product_id"))) == null ? 0 : 1,
                "store", o("store_id", Db.str(store, "store_id"), "name", Db.str(store, "name"), "logo", Db.str(store, "logo"),
                        "has_service", i(store, "has_service"), "serving", store.get("serving")),
                "discount", discount, "detail_notice", o("content", "下单后48小时内发货"), "active", active, "pre_active", null);
    }

    static JsonObject spec(Db db, JsonObject p) {
        String pid = Db.str(p, "product_id");
        JsonArray property = new JsonArray();
        db.where("specs", r -> pid.equals(Db.str(r, "product_id"))).forEach(property::add);
        JsonArray stock = new JsonArray();
        db.where("skus", r -> pid.equals(Db.str(r, "product_id"))).forEach(stock::add);
        return o("property", property, "stock", stock);
    }

    // ---- catalogue lookups (used by the other route classes) ----

    static JsonObject product(Db db, String id) {
        return db.byField("products", "product_id", id);
    }

    static JsonObject productOrFail(Db db, String id) {
        JsonObject p = product(db, id);
        if (p == null) {
            throw Fail.hint("商品不存在");
        }
        return p;
    }

    static JsonObject sku(Db db, String id) {
        return db.byField("skus", "product_sku_id", id);
    }

    static int quantity(Db db, String productId) {
        return db.where("skus", r -> productId.equals(Db.str(r, "product_id"))).stream().mapToInt(r -> i(r, "stock")).sum();
    }

    static List<JsonObject> onShelf(Db db, java.util.function.Predicate<JsonObject> test) {
        return db.where("products", p -> i(p, "status") == 1 && test.test(p));
    }

    /** A product as the app's GoodsBean list item. */
    static JsonObject goodsItem(Db db, JsonObject p) {
        JsonElement act = p.get("active");
        return o("product_id", Db.str(p, "product_id"), "store_id", Db.str(p, "store_id"), "name", Db.str(p, "name"),
                "image", Db.str(p, "image"), "price", d(p, "price"), "original_price", d(p, "original_price"),
                "sales", i(p, "sales"), "is_groupwork", i(p, "is_groupwork"),
                "active", act.isJsonObject() ? o("label", Db.str(act.getAsJsonObject(), "label"), "type", i(act.getAsJsonObject(), "type")) : null,
                "tag", p.get("tag"));
    }

    static JsonObject goodsPage(Call c, Db db, List<JsonObject> products) {
        List<JsonObject> items = new ArrayList<>();
        products.forEach(p -> items.add(goodsItem(db, p)));
        return Db.page(items, c.page(), c.pageSize());
    }

    // ---- small helpers ----

    /** Serves a placeholder image under img/ and returns its absolute URL. */
    static String img(ShopServer s, String name) {
        String path = "img/" + name + ".png";
        s.on(path, c -> new ShopServer.Raw(PNG, "image/png"));
        return s.baseUrl() + path;
    }

    /** A JSON object from key, value pairs (null values are written as JSON null). */
    static JsonObject o(Object... kv) {
        JsonObject obj = new JsonObject();
        for (int n = 0; n < kv.length; n += 2) {
            obj.add((String) kv[n], json(kv[n + 1]));
        }
        return obj;
    }

    static JsonArray a(Object... items) {
        JsonArray arr = new JsonArray();
        for (Object item : items) {
            arr.add(json(item));
        }
        return arr;
    }

    private static JsonElement json(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        return new JsonPrimitive(v.toString());
    }

    static int i(JsonObject row, String field) {
        String v = row == null ? null : Db.str(row, field);
        return v == null || v.isEmpty() ? 0 : (int) Double.parseDouble(v);
    }

    static double d(JsonObject row, String field) {
        String v = row == null ? null : Db.str(row, field);
        return v == null || v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    static double money(double v) {
        return Math.round(v * 100) / 100.0;
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
