// Part of the shop back-end stand-in (see ShopServer): community stores, their goods, follows, community red packets
// (draws, video chances), community group buy (groups shared with SpellGroupRoutes) with its red-packet tasks, and
// phone recharge (server.md 1.9, M1-M31). Tables: communities, community_goods, community_categories, follows,
// draws, red_envelopes, synthetic, groupbuy_products, red_tasks, recharge_options, recharge_orders.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static shopserver.ConfigRoutes.s;
import static shopserver.ConfigRoutes.yuan;
import static shopserver.GoodsRoutes.a;
import static shopserver.GoodsRoutes.d;
import static shopserver.GoodsRoutes.empty;
import static shopserver.GoodsRoutes.i;
import static shopserver.GoodsRoutes.img;
import static shopserver.GoodsRoutes.money;
import static shopserver.GoodsRoutes.o;
import static shopserver.SpellGroupRoutes.GROUP_BUY;
import static shopserver.SpellGroupRoutes.sync;
import static shopserver.SpellGroupRoutes.uid;

class CommunityRoutes {
    static final int VIDEO_TIMES = 3;
    /** Hours between two free draws. */
    static final int DRAW_EVERY = 1;

    static void register(ShopServer s) {
        Db db = s.db;
        seed(s);
        db.onPaid(GROUP_BUY, pay -> {
            SpellGroupRoutes.paid(db, pay);
            JsonObject order = db.byField("group_orders", "pay_order_id", s(pay, "pay_order_id"));
            if (order != null && SpellGroupRoutes.isMember(db.byField("groups", "id", s(order, "groupwork_id")), s(order, "uid"))) {
                newTask(db, order, 1, 0);
            }
        });
        db.onPaid("phone_recharge", pay -> {
            JsonObject r = db.byField("recharge_orders", "pay_order_id", s(pay, "pay_order_id"));
            r.addProperty("status", 2);
            JsonObject opt = db.byField("recharge_options", "id", s(r, "demo_id"));
            opt.addProperty("num", Math.max(0, i(opt, "num") - 1));
        });
        // M1, M2
        s.on("api/community/person/list_fans_community_prod", c -> sync(c, () -> communities(c, null)));
        s.on("api/community/person/list_my_community_prod", c -> sync(c, () -> communities(c, uid(c.requireUser()))));
        // M3-M5 carry the community id in the path, resolved per request
        s.on("api/community/person/fans_follow/", c -> sync(c, () -> {
            String cid = s(community(c), "id");
            String uid = uid(c.requireUser());
            if (following(db, uid, cid)) {
                throw Fail.hint("您已关注该社群");
            }
            JsonObject before = db.find("follows", f -> s(f, "uid").equals(uid) && s(f, "community_id").equals(cid));
            boolean first = before == null;
            if (first) {
                db.table("follows").add(o("uid", uid, "community_id", cid, "active", 1));
            } else {
                before.addProperty("active", 1);
            }
            // the first follow brings a red packet
            JsonObject env = first ? envelope(db, uid, cid, 2.0, "关注红包") : null;
            return o("envelope", env == null ? null : o("id", s(env, "id"), "money", d(env, "money")));
        }));
        s.on("api/community/person/fans_unfollow/", c -> sync(c, () -> {
            String cid = s(community(c), "id");
            String uid = uid(c.requireUser());
            if (!following(db, uid, cid)) {
                throw Fail.hint("您还未关注该社群");
            }
            db.where("follows", f -> s(f, "uid").equals(uid) && s(f, "community_id").equals(cid)).forEach(f -> f.addProperty("active", 0));
            return null;
        }));
        s.on("javaapi/community/homepage_info/", c -> sync(c, () -> homepage(c, community(c))));
        // M6, M7: drainage goods (1 hot sell, 2 special area), not tied to one community
        s.on("javaapi/community/drainage_product/list", c -> sync(c, () -> goodsList(c, db, c.num("type", 1), null, null, null)));
        s.on("javaapi/community/drainage_product/list_zq_product", c -> sync(c, () -> goodsList(c, db, 2, null, null, c.str("query_text"))));
        // M8, M9: a community's recommended goods and their categories
        s.on("api/community/product/list", c -> sync(c, () -> goodsList(c, db, 3, c.str("communityID"), c.str("categoryId"), c.str("key_word"))));
        s.on("javaapi/community/product/category", c -> sync(c, () -> {
            JsonArray lists = new JsonArray();
            db.where("community_categories", r -> s(r, "community_id").equals(c.str("communityId")))
                    .forEach(r -> lists.add(o("id", s(r, "id"), "name", s(r, "name"))));
            return o("lists", lists);
        }));
        // M10, M11: detail of catalogue goods sold in communities
        s.on("javaapi/community/product/info", c -> sync(c, () -> goodsDetail(db, GoodsRoutes.productOrFail(db, c.str("product_id")))));
        s.on("javaapi/community/drainage_product/info", c -> sync(c, () -> goodsDetail(db, GoodsRoutes.productOrFail(db, c.str("product_id")))));
        s.on("javaapi/community/product/Specifications", c -> sync(c, () -> GoodsRoutes.spec(db, GoodsRoutes.productOrFail(db, c.str("product_id")))));
        // M12, M14, M15: group-buy goods
        s.on("api/groupwork/new/product/info", c -> sync(c, () -> {
            JsonObject gp = groupBuyGoods(db, c.str("groupwork_product_id"));
            JsonObject detail = o("name", s(gp, "product_name"), "price", d(gp, "group_price"), "store_id", s(gp, "store_id"),
                    "info", s(gp, "info"), "video", "", "imgs", a(), "imgStrings", gp.get("imgStrings"), "group", null);
            JsonObject g = myGroup(db, uid(c.user()), s(gp, "id"), c.str("community_id"));
            if (g != null) {
                JsonArray users = new JsonArray();
                g.getAsJsonArray("members").forEach(m -> users.add(s(m.getAsJsonObject(), "avatar")));
                detail.add("group", o("all", String.valueOf(i(g, "size")), "has", String.valueOf(SpellGroupRoutes.need(g)),
                        "users", users, "end_at", Db.time(i(g, "end_at") * 1000L)));
            }
            return detail;
        }));
        s.on("api/groupwork/new/product/property", c -> sync(c, () -> {
            JsonObject gp = groupBuyGoods(db, c.str("groupwork_product_id"));
            return o("property", gp.get("property"), "stock", gp.get("stock"));
        }));
        s.on("api/groupwork/new/product/list", c -> sync(c, () -> {
            List<JsonObject> rows = new ArrayList<>();
            db.table("groupbuy_products").forEach(gp -> rows.add(o("id", i(gp, "id"), "product_name", s(gp, "product_name"),
                    "product_image", s(gp, "product_image"), "group_price", s(gp, "group_price"))));
            return Db.page(rows, c.page(), c.pageSize());
        }));
        // M16: the user's latest running group-buy group
        s.on("api/groupwork/new/share", c -> sync(c, () -> {
            String uid = uid(c.requireUser());
            List<JsonObject> mine = db.where("groups", g -> s(g, "kind").equals(GROUP_BUY)
                    && i(SpellGroupRoutes.refresh(db, g), "status") == 1 && SpellGroupRoutes.isMember(g, uid));
            if (mine.isEmpty()) {
                return null;
            }
            JsonObject g = mine.get(mine.size() - 1);
            JsonArray users = new JsonArray();
            g.getAsJsonArray("members").forEach(m -> users.add(s(m.getAsJsonObject(), "avatar")));
            return o("id", s(g, "id"), "product_image", s(groupBuyGoods(db, s(g, "product_id")), "product_image"),
                    "all", String.valueOf(i(g, "size")), "has", String.valueOf(SpellGroupRoutes.need(g)),
                    "end_at", Db.time(i(g, "end_at") * 1000L), "user", users);
        }));
        // M17, M18: confirm and create a group-buy order
        s.on("api/groupwork/new/order/page/info", c -> sync(c, () -> groupBuyConfirm(c, c.requireUser(), c.str("sku_id"))));
        s.on("api/groupwork/new/order/create", c -> sync(c, () -> {
            JsonObject u = c.requireUser();
            JsonObject conf = groupBuyConfirm(c, u, c.str("groupwork_product_sku_id"));
            if (conf.get("address").isJsonNull()) {
                throw Fail.hint("请选择收货地址");
            }
            JsonObject gp = db.byField("groupbuy_products", "id", s(conf, "groupwork_product_id"));
            String cid = c.str("community_id");
            JsonObject g = db.find("groups", r -> s(r, "kind").equals(GROUP_BUY) && s(r, "product_id").equals(s(gp, "id"))
                    && s(r, "community_id").equals(cid) && i(SpellGroupRoutes.refresh(db, r), "status") == 1 && SpellGroupRoutes.need(r) > 0);
            if (g == null) {
                g = SpellGroupRoutes.newGroup(db, GROUP_BUY, s(gp, "id"), cid, s(conf, "groupwork_product_sku_id"), i(gp, "size"), u, Db.now() + 24 * 3600);
            }
            JsonObject order = SpellGroupRoutes.newOrder(db, GROUP_BUY, u, g, Double.parseDouble(s(conf, "pay_price")), c.dbl("balance", 0));
            fillOrder(db, order, gp, s(conf, "groupwork_product_sku_id"), cid);
            order.addProperty("address_id", s(conf.getAsJsonObject("address"), "address_id"));
            order.addProperty("comment", s(c.params, "comment"));
            return SpellGroupRoutes.submitted(db, order);
        }));
        // M19-M21: red-packet tasks unlocked by paid group-buy orders (watch videos to get the packet)
        s.on("api/groupwork/new/task/list", c -> sync(c, () -> {
            String uid = uid(c.requireUser());
            List<JsonObject> rows = new ArrayList<>();
            db.where("red_tasks", t -> s(t, "uid").equals(uid)).forEach(t -> rows.add(0, task(t)));
            return Db.page(rows, c.page(), c.pageSize());
        }));
        s.on("api/groupwork/new/task/num", c -> sync(c, () -> {
            String uid = uid(c.requireUser());
            return o("count", db.where("red_tasks", t -> s(t, "uid").equals(uid) && i(t, "status") == 1).size(), "lists", a());
        }));
        s.on("api/groupwork/new/task/option", c -> sync(c, () -> {
            String uid = uid(c.requireUser());
            JsonObject t = db.find("red_tasks", r -> s(r, "id").equals(c.str("task_id")) && s(r, "uid").equals(uid));
            if (t == null || i(t, "status") != 1) {
                throw Fail.hint("任务不存在或已完成");
            }
            t.addProperty("finish", i(t, "finish") + 1);
            if (i(t, "finish") < i(t, "option")) {
                return o("price", "", "status", 1);
            }
            t.addProperty("status", 4);
            envelope(db, uid, s(t, "community_id"), d(t, "price"), "拼团红包补贴");
            JsonObject u = db.byField("users", "uid", uid);
            db.table("synthetic").add(o("nickname", s(u, "nickname"), "synthetic_config_amount", yuan(d(t, "price"))));
            return o("price", yuan(d(t, "price")), "status", 4);
        }));
        // M22: the user's red packets of a community for the order confirm page (1 usable, 2 not)
        s.on("api/community/getUserRedEnvelopeList", c -> sync(c, () -> {
            String uid = uid(c.requireUser());
            String cid = c.str("community_id");
            boolean usable = c.num("type", 1) == 1;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject e : db.where("red_envelopes", r -> s(r, "uid").equals(uid) && s(r, "community_id").equals(cid))) {
                if (usable(e) == usable) {
                    JsonObject bean = e.deepCopy();
                    bean.addProperty("status", usable ? 1 : i(e, "status") == 1 ? 3 : i(e, "status"));
                    rows.add(bean);
                }
            }
            return Db.page(rows, c.page(), c.pageSize());
        }));
        // M23-M25: the free draw (every DRAW_EVERY hours) and draws won by watching a video (VIDEO_TIMES a day)
        s.on("api/community/redEnvelope/drawinfo", c -> sync(c, () -> {
            JsonObject u = c.user();
            JsonObject st = u == null ? newDraw(null, c.str("communityId")) : draw(db, uid(u), c.str("communityId"));
            return o("vedioTimes", i(st, "vedioTimes"), "timeStatus", 0, "vedioAllTimes", VIDEO_TIMES,
                    "drawVedioStatus", i(st, "drawVedioStatus"), "drawStatus", i(st, "drawStatus"),
                    "nextDrawTime", i(st, "next_at") > 0 ? Db.time(i(st, "next_at") * 1000L) : "",
                    "lastDrawTime", i(st, "last_at") > 0 ? Db.time(i(st, "last_at") * 1000L) : "");
        }));
        s.on("api/community/redEnvelope/luckDraw", c -> sync(c, () -> {
            String uid = uid(c.requireUser());
            String cid = c.str("communityId");
            JsonObject st = draw(db, uid, cid);
            String field = c.num("type", 0) == 1 ? "drawVedioStatus" : "drawStatus";
            if (i(st, field) != 1) {
                throw Fail.hint("暂无抽红包机会");
            }
            st.addProperty(field, 0);
            st.addProperty("last_at", Db.now());
            if (field.equals("drawStatus")) {
                st.addProperty("next_at", Db.now() + DRAW_EVERY * 3600);
            }
            // the amount steps through a small table, one step per packet the user holds
            double[] amounts = {1.88, 0.66, 2.5, 0.88, 5.2};
            int n = db.where("red_envelopes", r -> s(r, "uid").equals(uid)).size();
            JsonObject env = envelope(db, uid, cid, amounts[n % amounts.length], "抽奖红包");
            return o("win", 1, "money", d(env, "money"), "id", s(env, "id"), "code", "QY" + s(env, "id"));
        }));
        s.on("api/community/redEnvelope/vedioWatch", c -> sync(c, () -> {
            JsonObject st = draw(db, uid(c.requireUser()), c.str("communityId"));
            if (i(st, "vedioTimes") <= 0) {
                throw Fail.hint("今日观看次数已用完");
            }
            st.addProperty("vedioTimes", i(st, "vedioTimes") - 1);
            st.addProperty("drawVedioStatus", 1);
            return null;
        }));
        s.on("api/community/success/syntheticRecord", c -> sync(c, () -> {
            List<JsonObject> rows = new ArrayList<>(db.table("synthetic"));
            java.util.Collections.reverse(rows); // newest first
            return o("lists", a(rows.toArray()));
        }));
        // M27: communities that sell the goods (all when none does)
        s.on("javaapi/community/product/community/list", c -> sync(c, () -> {
            String pid = c.str("productId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject cm : db.table("communities")) {
                if (db.find("community_goods", g -> s(g, "community_id").equals(s(cm, "id")) && s(g, "product_id").equals(pid)) != null) {
                    rows.add(o("id", s(cm, "id"), "name", s(cm, "name"), "logo", s(cm, "logo"), "level", i(cm, "level")));
                }
            }
            if (rows.isEmpty()) {
                db.table("communities").forEach(cm -> rows.add(o("id", s(cm, "id"), "name", s(cm, "name"), "logo", s(cm, "logo"), "level", i(cm, "level"))));
            }
            return o("lists", Db.page(rows, c.page(), c.pageSize()).get("lists"));
        }));
        // M28: the user runs no community here
        s.on("javaapi/community/auth_info", c -> o("community_id", "", "has_auth", false, "applied", false, "approve_status", 0));
        // M29-M31: phone recharge
        s.on("api/vadd/recharge/demo", c -> sync(c, () -> o("count", db.table("recharge_options").size(), "lists", a(db.table("recharge_options").toArray()).deepCopy())));
        s.on("api/vadd/mobile/info", c -> phoneInfo(c.str("phone")));
        s.on("api/vadd/create", c -> sync(c, () -> {
            JsonObject u = c.requireUser();
            JsonObject info = phoneInfo(c.str("phone"));
            JsonObject opt = db.byField("recharge_options", "id", c.str("demo_id"));
            if (opt == null || i(opt, "num") <= 0) {
                throw Fail.hint("该面额暂不可充值");
            }
            JsonObject pay = db.newPayOrder(uid(u), "phone_recharge", d(opt, "pay_price"));
            String id = db.nextId();
            pay.getAsJsonArray("order_ids").add(id);
            db.table("recharge_orders").add(o("id", id, "uid", uid(u), "phone", c.str("phone"), "sp", s(info, "sp"), "demo_id", s(opt, "id"),
                    "region", c.str("region"), "business", c.num("business", 0), "business_id", c.str("business_id"),
                    "pay_order_id", s(pay, "pay_order_id"), "status", 1));
            return o("pay_money", d(pay, "amount"), "pay_order_no", s(pay, "pay_order_no"), "pay_order_id", s(pay, "pay_order_id"),
                    "over_pay_time", Db.time(System.currentTimeMillis() + 1800 * 1000L));
        }));
    }

    private static void seed(ShopServer s) {
        Db db = s.db;
        // id, name, level, wealth, page template (communityStyle 0-12)
        String[][] cms = {{"1", "幸福里社区团购", "3", "1280.5", "7"}, {"2", "阳光花园邻里店", "2", "560", "11"}};
        for (String[] cm : cms) {
            String id = cm[0];
            JsonArray members = a(o("uid", "9101", "nickname", "团长" + id, "avatar", img(s, "avatar9101")),
                    o("uid", "9102", "nickname", "邻居小张", "avatar", img(s, "avatar9102")));
            JsonArray fans = a(o("uid", "9103", "nickname", "邻居小陈", "avatar", img(s, "avatar9103")),
                    o("uid", "9104", "nickname", "邻居小周", "avatar", img(s, "avatar9104")));
            db.table("communities").add(o("id", id, "name", cm[1], "logo", img(s, "community" + id),
                    "intro", cm[1] + "：每日新鲜直达，邻里拼团更实惠。关注社群领取大额红包，每天都能抽红包，看视频还能多抽几次。"
                            + "社群团长为您精选好物，品质保障，售后无忧。",
                    "level", Integer.parseInt(cm[2]), "wealth", Double.parseDouble(cm[3]), "style", Integer.parseInt(cm[4]),
                    "members", members, "fans", fans));
            db.table("community_categories").add(o("id", id + "1", "community_id", id, "name", "穿搭"));
            db.table("community_categories").add(o("id", id + "2", "community_id", id, "name", "好物"));
            // drainage goods (type 1, 2) and recommended goods (type 3) in the two categories
            String[][] goods = {{"1", "1", ""}, {"5", "1", ""}, {"2", "2", ""}, {"8", "2", ""},
                    {"1", "3", id + "1"}, {"2", "3", id + "1"}, {"5", "3", id + "2"}, {"8", "3", id + "2"}};
            for (String[] g : goods) {
                db.table("community_goods").add(o("community_id", id, "product_id", g[0], "type", Integer.parseInt(g[1]), "category_id", g[2]));
            }
        }
        // group-buy goods, each with one spec of two values
        Object[][] gbs = {{"1", "社区土鸡蛋30枚", 39.9, 29.9, 2, "规格", "30枚", "60枚"}, {"2", "东北珍珠大米5kg", 49.9, 36.8, 3, "包装", "5kg", "10kg"}};
        for (Object[] g : gbs) {
            String id = (String) g[0];
            JsonArray values = new JsonArray();
            JsonArray stock = new JsonArray();
            for (int v = 1; v <= 2; v++) {
                values.add(o("product_property_id", "9" + id, "product_property_value_id", "9" + id + v, "value", g[5 + v], "image", img(s, "gb" + id)));
                stock.add(o("product_sku_id", "9" + id + "0" + v, "price", (Double) g[3] * v, "properties", "9" + id + ":9" + id + v,
                        "sku_data", g[5] + ":" + g[5 + v], "stock", 100));
            }
            db.table("groupbuy_products").add(o("id", id, "product_name", g[1], "product_image", img(s, "gb" + id),
                    "imgStrings", a(img(s, "gb" + id), img(s, "gb" + id + "b")), "price", g[2], "group_price", yuan((Double) g[3]),
                    "size", g[4], "store_id", "1", "info", "<p>" + g[1] + "，产地直发，邻里拼团价。</p>",
                    "property", a(o("product_property_id", "9" + id, "name", g[5], "store_id", "1", "properties", values)), "stock", stock));
        }
        db.table("recharge_options").add(o("id", "1", "num", 20, "demo_price", 50.0, "pay_price", 49.5, "discount", "九九", "status", 1));
        db.table("recharge_options").add(o("id", "2", "num", 20, "demo_price", 100.0, "pay_price", 98.5, "discount", "九八五", "status", 1));
        db.table("recharge_options").add(o("id", "3", "num", 10, "demo_price", 200.0, "pay_price", 196.0, "discount", "九八", "status", 1));
        db.table("synthetic").add(o("nickname", "邻居小陈", "synthetic_config_amount", "10.00"));
        db.table("synthetic").add(o("nickname", "邻居小周", "synthetic_config_amount", "20.00"));
        // a running group of another user on goods 1
        JsonObject bot = o("uid", "9103", "nickname", "邻居小陈", "avatar", img(s, "avatar9103"));
        JsonObject open = SpellGroupRoutes.newGroup(db, GROUP_BUY, "1", "1", "9101", 2, bot, Db.now() + 24 * 3600);
        open.getAsJsonArray("members").add(bot);
        JsonObject a = db.byField("users", "uid", "1");
        if (a == null) {
            return;
        }
        // A follows community 1, holds two of its red packets, has one free draw and two video chances left
        db.table("follows").add(o("uid", "1", "community_id", "1", "active", 1));
        envelope(db, "1", "1", 3.0, "关注红包");
        envelope(db, "1", "1", 5.0, "抽奖红包");
        JsonObject st = newDraw("1", "1");
        st.addProperty("vedioTimes", VIDEO_TIMES - 1);
        db.table("draws").add(st);
        // A's group buys: one paid in a running group of goods 2, one in a group of goods 1 that succeeded
        JsonObject running = SpellGroupRoutes.newGroup(db, GROUP_BUY, "2", "1", "9201", 3, bot, Db.now() + 20 * 3600);
        JsonObject done = SpellGroupRoutes.newGroup(db, GROUP_BUY, "1", "1", "9101", 2, bot, Db.now() + 2 * 3600);
        int n = 0;
        for (JsonObject g : new JsonObject[]{running, done}) {
            g.getAsJsonArray("members").add(bot);
            g.getAsJsonArray("members").add(SpellGroupRoutes.member(a));
            JsonObject gp = db.byField("groupbuy_products", "id", s(g, "product_id"));
            JsonObject order = SpellGroupRoutes.newOrder(db, GROUP_BUY, a, g, d(gp, "group_price"), 0);
            fillOrder(db, order, gp, s(g, "sku_id"), "1");
            order.addProperty("created", Db.now() - 3600); // history: listed below the spell-group one seeded in the same second
            order.addProperty("pay_status", 1);
            db.byField("pay_orders", "pay_order_id", s(order, "pay_order_id")).addProperty("paid", true);
            order.addProperty("address_id", "1");
            newTask(db, order, n == 0 ? 1 : 4, n == 0 ? 1 : 3);
            n++;
        }
        SpellGroupRoutes.succeed(db, done);
    }

    // ---- communities ----

    /** The community whose id ends the request's path. */
    private static JsonObject community(Call c) {
        JsonObject cm = c.db.byField("communities", "id", c.path.substring(c.path.lastIndexOf('/') + 1));
        if (cm == null) {
            throw Fail.hint("社群不存在");
        }
        return cm;
    }

    private static boolean following(Db db, String uid, String cid) {
        return uid != null && db.find("follows", f -> s(f, "uid").equals(uid) && s(f, "community_id").equals(cid) && i(f, "active") == 1) != null;
    }

    /** Fans: the seeded ones and the users who follow now. */
    private static JsonArray fans(Db db, JsonObject cm) {
        JsonArray fans = cm.getAsJsonArray("fans").deepCopy();
        for (JsonObject f : db.where("follows", f -> s(f, "community_id").equals(s(cm, "id")) && i(f, "active") == 1)) {
            JsonObject u = db.byField("users", "uid", s(f, "uid"));
            if (u != null) {
                fans.add(SpellGroupRoutes.member(u));
            }
        }
        return fans;
    }

    /** M1 (all communities, by name) and M2 (those the user follows). */
    private static JsonObject communities(Call c, String follower) {
        Db db = c.db;
        String q = c.str("query_text") == null ? "" : c.str("query_text").trim();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject cm : db.table("communities")) {
            if (s(cm, "name").contains(q) && (follower == null || following(db, follower, s(cm, "id")))) {
                JsonArray products = new JsonArray();
                for (JsonObject g : goods(db, 3, s(cm, "id"), null)) {
                    JsonObject p = GoodsRoutes.product(db, s(g, "product_id"));
                    products.add(o("prod_id", s(p, "product_id"), "prod_name", s(p, "name"), "prod_logo", s(p, "image")));
                }
                rows.add(o("id", s(cm, "id"), "name", s(cm, "name"), "logo", s(cm, "logo"), "intro", s(cm, "intro"),
                        "followers_count", fans(db, cm).size(), "products", products));
            }
        }
        return Db.page(rows, c.page(), c.pageSize());
    }

    /** M5: a community's home page for the viewer (a guest sees it unfollowed). */
    private static JsonObject homepage(Call c, JsonObject cm) {
        Db db = c.db;
        JsonArray fans = fans(db, cm);
        JsonArray segments = new JsonArray();
        String[][] times = {{"10:00", "1"}, {"20:00", "2"}};
        List<JsonObject> picks = goods(db, 1, null, null);
        for (String[] t : times) {
            JsonArray lists = new JsonArray();
            for (JsonObject g : picks) {
                JsonObject p = GoodsRoutes.product(db, s(g, "product_id"));
                lists.add(o("id", t[1] + s(p, "product_id"), "productId", s(p, "product_id"), "name", s(p, "name"), "image", s(p, "image"),
                        "price", money(d(p, "price") * 0.8), "status", 1, "quantity", GoodsRoutes.quantity(db, s(p, "product_id"))));
            }
            segments.add(o("time", t[0], "status", Integer.parseInt(t[1]), "lists", lists));
        }
        return o("communityId", s(cm, "id"), "communityName", s(cm, "name"), "communityLogo", s(cm, "logo"),
                "communityIntro", s(cm, "intro"), "communityLevel", i(cm, "level"), "communityWealth", d(cm, "wealth"),
                "communityStyle", i(cm, "style"), "followState", following(db, uid(c.user()), s(cm, "id")),
                "memberTotal", cm.getAsJsonArray("members").size(), "fansTotal", fans.size(),
                "memberList", cm.get("members"), "fansList", fans, "seckillingProduct", segments);
    }

    /** Community goods rows of a type (distinct goods when no community is named). */
    private static List<JsonObject> goods(Db db, int type, String cid, String category) {
        Set<String> seen = new LinkedHashSet<>();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : db.where("community_goods", g -> i(g, "type") == type && (cid == null || s(g, "community_id").equals(cid))
                && (empty(category) || s(g, "category_id").equals(category)))) {
            if (seen.add(s(g, "product_id")) && GoodsRoutes.product(db, s(g, "product_id")) != null) {
                rows.add(g);
            }
        }
        return rows;
    }

    /** M6-M8: CommunityGoodsListBean. */
    private static JsonObject goodsList(Call c, Db db, int type, String cid, String category, String keyword) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject g : goods(db, type, cid == null ? null : cid, category)) {
            JsonObject p = GoodsRoutes.product(db, s(g, "product_id"));
            if (empty(keyword) || s(p, "name").contains(keyword.trim())) {
                rows.add(o("product_id", s(p, "product_id"), "name", s(p, "name"), "image", s(p, "image"), "price", d(p, "price")));
            }
        }
        return Db.page(rows, c.page(), c.pageSize());
    }

    /** M10, M11: CommunityGoodsDetailBean of catalogue goods. */
    private static JsonObject goodsDetail(Db db, JsonObject p) {
        JsonArray imgs = new JsonArray();
        JsonArray banner = p.has("banner") && p.get("banner").isJsonArray() ? p.getAsJsonArray("banner") : a(s(p, "image"));
        banner.forEach(b -> imgs.add(o("image", b.getAsString())));
        return o("name", s(p, "name"), "price", d(p, "price"), "store_id", s(p, "store_id"), "info", s(p, "info"),
                "video", s(p, "video"), "imgs", imgs, "imgStrings", a(), "group", null);
    }

    // ---- group buy ----

    private static JsonObject groupBuyGoods(Db db, String id) {
        JsonObject gp = db.byField("groupbuy_products", "id", id);
        if (gp == null) {
            throw Fail.hint("拼团商品不存在");
        }
        return gp;
    }

    private static JsonObject groupBuySku(JsonObject gp, String skuId) {
        for (JsonElement e : gp.getAsJsonArray("stock")) {
            if (s(e.getAsJsonObject(), "product_sku_id").equals(skuId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user's running group of the goods in the community: joined, or joined but not paid yet. */
    private static JsonObject myGroup(Db db, String uid, String goodsId, String cid) {
        if (uid == null) {
            return null;
        }
        return db.find("groups", g -> s(g, "kind").equals(GROUP_BUY) && s(g, "product_id").equals(goodsId)
                && s(g, "community_id").equals(cid) && i(SpellGroupRoutes.refresh(db, g), "status") == 1
                && (SpellGroupRoutes.isMember(g, uid) || db.find("group_orders", r -> s(r, "groupwork_id").equals(s(g, "id"))
                && s(r, "uid").equals(uid) && i(r, "pay_status") == 0) != null));
    }

    /** M17 (and the checks of M18): GroupBuyOrderConfirmBean, money as strings. */
    private static JsonObject groupBuyConfirm(Call c, JsonObject u, String skuId) {
        Db db = c.db;
        JsonObject gp = null, sku = null;
        for (JsonObject r : db.table("groupbuy_products")) {
            if (groupBuySku(r, skuId) != null) {
                gp = r;
                sku = groupBuySku(r, skuId);
            }
        }
        if (gp == null || !empty(c.str("groupwork_product_id")) && !c.str("groupwork_product_id").equals(s(gp, "id"))) {
            throw Fail.hint("请选择商品规格");
        }
        String cid = c.str("community_id");
        if (db.byField("communities", "id", cid) == null) {
            throw Fail.hint("社群不存在");
        }
        if (myGroup(db, uid(u), s(gp, "id"), cid) != null) {
            throw Fail.hint("您已参加该商品的拼团");
        }
        double price = d(sku, "price");
        double max = money(Math.min(d(u, "balance"), price * SpellGroupRoutes.BALANCE_RATE));
        double balance = c.dbl("balance", 0);
        if (balance > max + 0.001) {
            throw Fail.hint("红利抵扣超出可用额度");
        }
        JsonObject store = db.byField("stores", "store_id", s(gp, "store_id"));
        return o("groupwork_product_id", s(gp, "id"), "groupwork_product_sku_id", s(sku, "product_sku_id"),
                "address", AddressRoutes.brief(AddressRoutes.pick(db, u, c.str("address_id"))), "num", "1",
                "pay_price", yuan(Math.max(0, price - balance)), "order_price", yuan(price), "group_price", yuan(price),
                "postage", "0.00", "max_balance", yuan(max), "user_balance", String.valueOf(SpellGroupRoutes.BALANCE_RATE),
                "store_name", s(store, "name"), "product_image", s(gp, "product_image"), "product_name", s(gp, "product_name"),
                "properties_str", s(sku, "sku_data"));
    }

    private static void fillOrder(Db db, JsonObject order, JsonObject gp, String skuId, String cid) {
        JsonObject sku = groupBuySku(gp, skuId);
        JsonObject store = db.byField("stores", "store_id", s(gp, "store_id"));
        order.addProperty("community_name", s(db.byField("communities", "id", cid), "name"));
        order.addProperty("product_id", s(gp, "id"));
        order.addProperty("product_name", s(gp, "product_name"));
        order.addProperty("product_image", s(gp, "product_image"));
        order.addProperty("sku_id", skuId);
        order.addProperty("sku_data", s(sku, "sku_data"));
        order.addProperty("pro_num", "1");
        order.addProperty("pro_price", d(sku, "price"));
        order.addProperty("order_price", d(sku, "price"));
        order.addProperty("store_id", s(store, "store_id"));
        order.addProperty("store_name", s(store, "name"));
    }

    /** A red-packet task of a paid group-buy order: watch `option` videos to unlock `price`. */
    private static void newTask(Db db, JsonObject order, int status, int finish) {
        JsonObject t = order.deepCopy();
        t.addProperty("id", db.nextId());
        t.addProperty("group_order_id", s(order, "id"));
        t.addProperty("status", status);
        t.addProperty("option", 3);
        t.addProperty("finish", finish);
        t.addProperty("price", money(d(order, "pro_price") * 0.05 + 0.5));
        t.addProperty("end_at", Db.now() + 3 * 86400);
        db.table("red_tasks").add(t);
    }

    /** A task as the app's SpellGroupOrderBean (the app opens groupwork_order_id as group-buy goods). */
    private static JsonObject task(JsonObject t) {
        JsonObject bean = t.deepCopy();
        bean.addProperty("id", i(t, "id"));
        bean.addProperty("groupwork_product_id", i(t, "product_id"));
        bean.addProperty("groupwork_order_id", i(t, "product_id"));
        bean.addProperty("status_remark", i(t, "status") == 1 ? "待解锁" : "已获得奖励");
        bean.addProperty("end_time1", i(t, "end_at"));
        bean.addProperty("system_time", Db.now());
        bean.add("info", a());
        return bean;
    }

    // ---- red packets ----

    /** Gives the user a red packet of the community, usable for 7 days (status 1 usable, 2 used). */
    static JsonObject envelope(Db db, String uid, String cid, double amount, String title) {
        long now = System.currentTimeMillis();
        JsonObject e = o("id", db.nextId(), "uid", uid, "community_id", cid, "red_envelope_id", cid,
                "title", title, "money", money(amount), "start_time", Db.time(now), "end_time", Db.time(now + 7 * 86400000L),
                "use_remark", "仅限本社群商品使用", "status", 1);
        db.table("red_envelopes").add(e);
        return e;
    }

    static boolean usable(JsonObject e) {
        return i(e, "status") == 1 && s(e, "end_time").compareTo(Db.time(System.currentTimeMillis())) > 0;
    }

    private static JsonObject newDraw(String uid, String cid) {
        return o("uid", uid, "community_id", cid, "day", today(), "drawStatus", 1, "drawVedioStatus", 0,
                "vedioTimes", VIDEO_TIMES, "next_at", 0, "last_at", 0);
    }

    /** The user's draw state in the community: video chances renew each day, the free draw DRAW_EVERY hours after the last. */
    private static JsonObject draw(Db db, String uid, String cid) {
        if (db.byField("communities", "id", cid) == null) {
            throw Fail.hint("社群不存在");
        }
        JsonObject st = db.find("draws", r -> s(r, "uid").equals(uid) && s(r, "community_id").equals(cid));
        if (st == null) {
            st = newDraw(uid, cid);
            db.table("draws").add(st);
        }
        if (!s(st, "day").equals(today())) {
            st.addProperty("day", today());
            st.addProperty("vedioTimes", VIDEO_TIMES);
        }
        if (i(st, "drawStatus") == 0 && i(st, "next_at") <= Db.now()) {
            st.addProperty("drawStatus", 1);
            st.addProperty("next_at", 0);
        }
        return st;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    // ---- phone recharge ----

    /** M30: carrier and region of a mainland mobile number, from its prefix. */
    private static JsonObject phoneInfo(String phone) {
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            throw Fail.hint("请输入正确的手机号");
        }
        String p3 = phone.substring(0, 3);
        String sp = "130 131 132 145 155 156 166 175 176 185 186".contains(p3) ? "联通"
                : "133 149 153 173 177 180 181 189 190 191 193 199".contains(p3) ? "电信" : "移动";
        String[][] regions = {{"北京", "北京"}, {"上海", "上海"}, {"浙江", "杭州"}, {"江苏", "南京"}, {"广东", "广州"},
                {"湖南", "长沙"}, {"湖北", "武汉"}, {"四川", "成都"}, {"山东", "济南"}, {"福建", "福州"}};
        String[] region = regions[phone.charAt(3) - '0'];
        return o("province", region[0], "sp", sp, "city", region[1]);
    }
}
