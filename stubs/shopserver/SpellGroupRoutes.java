// Part of the shop back-end stand-in (see ShopServer): spell groups (拼团, server.md 1.10, S1-S11) on catalogue goods,
// and the group machinery the community group buy (CommunityRoutes) shares: tables "groups" (a group's members are
// the buyers whose order is paid) and "group_orders" (one row per buyer, SpellGroupOrderBean fields).
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static shopserver.ConfigRoutes.s;
import static shopserver.GoodsRoutes.a;
import static shopserver.GoodsRoutes.d;
import static shopserver.GoodsRoutes.empty;
import static shopserver.GoodsRoutes.i;
import static shopserver.GoodsRoutes.money;
import static shopserver.GoodsRoutes.o;

class SpellGroupRoutes {
    static final String SPELL = "spell_group";
    static final String GROUP_BUY = "group_buy";
    /** Share of the goods total that bonus may pay. */
    static final double BALANCE_RATE = 0.1;

    static void register(ShopServer s) {
        Db db = s.db;
        seed(s);
        db.onPaid(SPELL, pay -> paid(db, pay));
        // S1: the viewer's own running group on the goods, and the others' open groups
        s.on("api/groupwork/getProductGroupworkData", c -> sync(c, () -> {
            String uid = uid(c.user());
            String pid = c.str("product_id");
            JsonObject mine = null;
            JsonArray others = new JsonArray();
            for (JsonObject g : running(db, SPELL, pid)) {
                if (isMember(g, uid)) {
                    mine = mine == null ? item(db, g) : mine;
                } else if (need(g) > 0 && !g.getAsJsonArray("members").isEmpty()) {
                    others.add(item(db, g));
                }
            }
            return o("userGroupwork", mine, "groupwork", others);
        }));
        // S2: the user's latest running group (home floating card); none for a guest
        s.on("api/groupwork/getGroupworkOne", c -> sync(c, () -> {
            String uid = uid(c.user());
            List<JsonObject> mine = db.where("groups", g -> uid != null && s(g, "kind").equals(SPELL) && isMember(refresh(db, g), uid)
                    && i(g, "status") == 1);
            return mine.isEmpty() ? null : item(db, mine.get(mine.size() - 1));
        }));
        s.on("api/groupwork/getGroupworkRule", c -> o("remark", "1. 开团或参团并支付后，在有效期内邀请好友参团，满员即拼团成功；\n"
                + "2. 有效期内未满员则拼团失败，款项原路退回；\n3. 每个团同一用户只能参加一次。"));
        // S4, both paths (Retrofit sends them %2F-encoded; ShopServer decodes before routing)
        s.on("api/groupwork/getSuccessToGroupwork", c -> sync(c, () -> {
            JsonObject u = c.requireUser();
            JsonObject order = db.find("group_orders", r -> s(r, "pay_order_id").equals(c.str("pay_order_id")) && s(r, "uid").equals(uid(u)));
            if (order == null) {
                throw Fail.hint("拼团订单不存在");
            }
            return detail(db, group(db, s(order, "groupwork_id")), uid(u));
        }));
        s.on("api/groupwork/inviteFriend", c -> sync(c, () -> detail(db, group(db, c.str("id")), uid(c.user()))));
        // S5: the sku the group's opener bought, which joiners must take too
        s.on("api/groupwork/getSelect", c -> sync(c, () -> o("sku_id", s(group(db, c.str("id")), "sku_id"))));
        // S6: goods to show after paying (others than the group's)
        s.on("api/groupwork/getCommanderSuccess", c -> sync(c, () -> {
            JsonObject g = db.byField("groups", "id", c.str("id"));
            String pid = g == null ? "" : s(g, "product_id");
            return GoodsRoutes.goodsPage(c, db, GoodsRoutes.onShelf(db, p -> !s(p, "product_id").equals(pid)));
        }));
        s.on("api/groupwork/checkGroupwork", c -> sync(c, () -> {
            JsonObject g = refresh(db, group(db, c.str("groupwork_id")));
            if (i(g, "status") != 1 || need(g) <= 0) {
                throw Fail.hint("该团参团人数已满，请重新开团/参团");
            }
            return null;
        }));
        s.on("api/groupwork/preOrder", c -> sync(c, () -> confirm(c, c.requireUser())));
        s.on("api/groupwork/orderList", c -> sync(c, () -> {
            String uid = uid(c.requireUser());
            int status = c.num("status", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : db.where("group_orders", r -> s(r, "uid").equals(uid))) {
                JsonObject bean = orderBean(db, r);
                if (status == 0 || i(bean, "groupwork_status") == status || status == 3 && i(bean, "groupwork_status") == 4) {
                    rows.add(0, bean);
                }
            }
            return Db.page(rows, c.page(), c.pageSize());
        }));
        // S10: the user's spell-group coupons
        s.on("api/groupwork/getCouponList", c -> sync(c, () -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject uc : CouponRoutes.mine(db, c.requireUser())) {
                JsonObject t = db.byField("coupons", "id", s(uc, "coupon_id"));
                if (i(t, "is_groupwork_coupon") == 1) {
                    rows.add(CouponRoutes.bean(t, uc));
                }
            }
            return Db.page(rows, c.page(), c.pageSize());
        }));
        // S11: the order (unpaid) with its pay order; opens a group, or joins the one named by "id"
        s.on("api/groupwork/addOrder", c -> sync(c, () -> {
            JsonObject u = c.requireUser();
            JsonObject conf = confirm(c, u);
            JsonObject st = conf.getAsJsonObject("store");
            JsonObject line = st.getAsJsonObject("product");
            JsonObject p = GoodsRoutes.product(db, s(line, "product_id"));
            String couponId = c.str("couponId");
            if (!empty(couponId)) {
                JsonObject uc = db.byField("user_coupons", "id", couponId);
                uc.addProperty("status", 1);
            }
            JsonObject g = empty(c.str("id"))
                    ? newGroup(db, SPELL, s(p, "product_id"), "", s(line, "sku_id"), 2, u, Db.now() + 24 * 3600)
                    : group(db, c.str("id"));
            JsonObject order = newOrder(db, SPELL, u, g, d(conf, "pay_price"), c.dbl("balance_pay", 0));
            copy(order, line, "product_id", "sku_id", "product_name", "product_image", "pro_num", "pro_price");
            order.addProperty("sku_data", s(line, "properties_str"));
            order.addProperty("store_id", s(st, "store_id"));
            order.addProperty("store_name", s(st, "store_name"));
            order.addProperty("order_price", d(conf, "total_price"));
            order.addProperty("address_id", s(conf.getAsJsonObject("user_address"), "address_id"));
            order.addProperty("comment", s(c.params, "comment"));
            return submitted(db, order);
        }));
    }

    private static void seed(ShopServer s) {
        Db db = s.db;
        JsonObject a = db.byField("users", "uid", "1");
        JsonObject bot1 = o("uid", "9001", "nickname", "拼友小王", "avatar", GoodsRoutes.img(s, "avatar9001"));
        JsonObject bot2 = o("uid", "9002", "nickname", "拼友小李", "avatar", GoodsRoutes.img(s, "avatar9002"));
        long now = Db.now();
        // an open group of another user (A's unpaid order would join it), A's own running group, a finished one
        JsonObject open = newGroup(db, SPELL, "4", "", "401", 2, bot1, now + 24 * 3600);
        open.getAsJsonArray("members").add(bot1);
        JsonObject own = newGroup(db, SPELL, "4", "", "401", 3, a, now + 20 * 3600);
        JsonObject done = newGroup(db, SPELL, "7", "", "701", 2, bot2, now + 5 * 3600);
        done.getAsJsonArray("members").add(bot2);
        if (a == null) {
            return;
        }
        for (JsonObject g : new JsonObject[]{open, own, done}) {
            JsonObject p = GoodsRoutes.product(db, s(g, "product_id"));
            JsonObject sku = GoodsRoutes.sku(db, s(g, "sku_id"));
            JsonObject store = db.byField("stores", "store_id", s(p, "store_id"));
            JsonObject order = newOrder(db, SPELL, a, g, d(sku, "price"), 0);
            order.addProperty("product_id", s(p, "product_id"));
            order.addProperty("product_name", s(p, "name"));
            order.addProperty("product_image", s(p, "image"));
            order.addProperty("sku_id", s(sku, "product_sku_id"));
            order.addProperty("sku_data", s(sku, "sku_data"));
            order.addProperty("pro_num", "1");
            order.addProperty("pro_price", d(sku, "price"));
            order.addProperty("order_price", d(sku, "price"));
            order.addProperty("store_id", s(store, "store_id"));
            order.addProperty("store_name", s(store, "name"));
            order.addProperty("address_id", "1");
            order.addProperty("comment", "");
            if (g != open) { // seeded history: paid before the run
                order.addProperty("pay_status", 1);
                db.byField("pay_orders", "pay_order_id", s(order, "pay_order_id")).addProperty("paid", true);
                g.getAsJsonArray("members").add(member(a));
            }
        }
        succeed(db, done);
    }

    /** Runs a handler with the tables locked (requests come on several threads). */
    static Object sync(Call c, java.util.concurrent.Callable<Object> body) throws Exception {
        synchronized (c.db) {
            return body.call();
        }
    }

    static String uid(JsonObject user) {
        return user == null ? null : Db.str(user, "uid");
    }

    static JsonObject member(JsonObject user) {
        return o("uid", Db.str(user, "uid"), "nickname", Db.str(user, "nickname"), "avatar", Db.str(user, "avatar"));
    }

    static void copy(JsonObject to, JsonObject from, String... fields) {
        for (String f : fields) {
            to.add(f, from.get(f));
        }
    }

    // ---- groups ----

    static JsonObject newGroup(Db db, String kind, String productId, String communityId, String skuId, int size,
                               JsonObject commander, long endAt) {
        JsonObject g = o("id", db.nextId(), "kind", kind, "product_id", productId, "community_id", communityId,
                "sku_id", skuId, "size", size, "commander", member(commander), "members", a(), "end_at", endAt, "status", 1);
        db.table("groups").add(g);
        return g;
    }

    static JsonObject group(Db db, String id) {
        JsonObject g = db.byField("groups", "id", id);
        if (g == null) {
            throw Fail.hint("该团不存在");
        }
        return refresh(db, g);
    }

    /** A running group past its end fails (status 3); 2 = full. */
    static JsonObject refresh(Db db, JsonObject g) {
        if (i(g, "status") == 1 && i(g, "end_at") <= Db.now()) {
            g.addProperty("status", 3);
        }
        return g;
    }

    static List<JsonObject> running(Db db, String kind, String productId) {
        return db.where("groups", g -> s(g, "kind").equals(kind) && s(g, "product_id").equals(productId)
                && i(refresh(db, g), "status") == 1);
    }

    static int need(JsonObject g) {
        return Math.max(0, i(g, "size") - g.getAsJsonArray("members").size());
    }

    static boolean isMember(JsonObject g, String uid) {
        for (JsonElement m : g.getAsJsonArray("members")) {
            if (Db.str(m.getAsJsonObject(), "uid").equals(uid)) {
                return true;
            }
        }
        return false;
    }

    private static JsonArray info(JsonObject g) {
        JsonArray info = new JsonArray();
        String commander = s(g.getAsJsonObject("commander"), "uid");
        for (JsonElement e : g.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            info.add(o("uid", s(m, "uid"), "groupwork_id", s(g, "id"), "status", s(m, "uid").equals(commander) ? 1 : 0, "avatar", s(m, "avatar")));
        }
        return info;
    }

    /** Time left as "HH:mm:ss". */
    static String left(JsonObject g) {
        long sec = Math.max(0, i(g, "end_at") - Db.now());
        return String.format("%02d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60);
    }

    /** Goods name, image and price of a group (catalogue goods, or a community group-buy goods). */
    private static JsonObject goodsOf(Db db, JsonObject g) {
        if (s(g, "kind").equals(GROUP_BUY)) {
            JsonObject gp = db.byField("groupbuy_products", "id", s(g, "product_id"));
            return o("name", s(gp, "product_name"), "image", s(gp, "product_image"), "price", d(gp, "group_price"), "store_id", s(gp, "store_id"));
        }
        JsonObject p = GoodsRoutes.product(db, s(g, "product_id"));
        return o("name", s(p, "name"), "image", s(p, "image"), "price", d(GoodsRoutes.sku(db, s(g, "sku_id")), "price"), "store_id", s(p, "store_id"));
    }

    /** A group as the app's SpellItemBean. */
    static JsonObject item(Db db, JsonObject g) {
        JsonObject goods = goodsOf(db, g);
        JsonObject cmd = g.getAsJsonObject("commander");
        return o("id", s(g, "id"), "product_id", s(g, "product_id"), "product_name", s(goods, "name"), "product_img", s(goods, "image"),
                "end_time", left(g), "end_time1", i(g, "end_at"), "system_time", Db.now(), "groupwork_people", i(g, "size"),
                "need_people", need(g), "info", info(g), "avatar", s(cmd, "avatar"), "commander_name", s(cmd, "nickname"),
                "commander_uid", s(cmd, "uid"));
    }

    /** A group as the app's SpellGroupDetailBean, for the viewer (groupwork_status 0 may join, 1 over, 2 joined). */
    static JsonObject detail(Db db, JsonObject g, String viewer) {
        JsonObject goods = goodsOf(db, g);
        JsonObject store = db.byField("stores", "store_id", s(goods, "store_id"));
        JsonObject cmd = g.getAsJsonObject("commander");
        boolean joined = viewer != null && (isMember(g, viewer) || db.find("group_orders",
                r -> s(r, "groupwork_id").equals(s(g, "id")) && s(r, "uid").equals(viewer) && i(r, "pay_status") == 0) != null);
        return o("id", s(g, "id"), "store_id", s(store, "store_id"), "store_name", s(store, "name"), "product_id", s(g, "product_id"),
                "product_name", s(goods, "name"), "product_img", s(goods, "image"), "product_price", d(goods, "price"),
                "groupwork_people", i(g, "size"), "need_people", need(g), "end_time", left(g), "end_time1", i(g, "end_at"),
                "system_time", Db.now(), "is_open", s(cmd, "uid").equals(viewer) ? 1 : 0,
                "groupwork_status", joined ? 2 : i(g, "status") == 1 && need(g) > 0 ? 0 : 1,
                "commander_name", s(cmd, "nickname"), "commander_uid", s(cmd, "uid"), "info", info(g));
    }

    /** Checks that the user may join the group (open, not full, not already in it). */
    static void checkJoin(Db db, JsonObject g, String uid) {
        if (i(refresh(db, g), "status") != 1) {
            throw Fail.hint("该团已结束，请重新开团");
        }
        if (need(g) <= 0) {
            throw Fail.hint("该团参团人数已满，请重新开团/参团");
        }
        if (isMember(g, uid) || db.find("group_orders", r -> s(r, "groupwork_id").equals(s(g, "id")) && s(r, "uid").equals(uid)
                && i(r, "pay_status") == 0) != null) {
            throw Fail.hint("您已参加该团");
        }
    }

    // ---- group orders ----

    /** A new unpaid group order of the user in the group, with its pay order (amount = what is left to pay). */
    static JsonObject newOrder(Db db, String kind, JsonObject u, JsonObject g, double payMoney, double balance) {
        JsonObject pay = db.newPayOrder(uid(u), kind, money(payMoney));
        String id = db.nextId();
        pay.getAsJsonArray("order_ids").add(id);
        JsonObject order = o("id", id, "uid", uid(u), "kind", kind, "groupwork_id", s(g, "id"), "community_id", s(g, "community_id"),
                "pay_order_id", s(pay, "pay_order_id"), "pay_order_no", s(pay, "pay_order_no"), "pay_status", 0,
                "pay_money", money(payMoney), "balance", money(balance), "order_id", "0", "created", Db.now());
        db.table("group_orders").add(order);
        return order;
    }

    /** The SubmitOrderBean answer for a new group order. */
    static JsonObject submitted(Db db, JsonObject order) {
        return o("pay_money", d(order, "pay_money"), "pay_order_no", s(order, "pay_order_no"), "pay_order_id", s(order, "pay_order_id"),
                "over_pay_time", Db.time((i(order, "created") + 1800) * 1000L));
    }

    /** Paid (only ever from Db.markPaid): the buyer joins the group and pays the bonus used; a full group succeeds. */
    static void paid(Db db, JsonObject pay) {
        JsonObject order = db.byField("group_orders", "pay_order_id", s(pay, "pay_order_id"));
        if (order == null) {
            return;
        }
        order.addProperty("pay_status", 1);
        JsonObject u = db.byField("users", "uid", s(order, "uid"));
        if (u != null && d(order, "balance") > 0) {
            u.addProperty("balance", money(d(u, "balance") - d(order, "balance")));
        }
        JsonObject g = refresh(db, db.byField("groups", "id", s(order, "groupwork_id")));
        if (i(g, "status") != 1 || need(g) <= 0 || u == null || isMember(g, uid(u))) {
            return; // too late: the order fails and is refunded
        }
        g.getAsJsonArray("members").add(member(u));
        if (need(g) == 0) {
            succeed(db, g);
        }
    }

    /** A group that filled: each paid buyer's order enters the order list, waiting for shipment, and the buyer is told. */
    static void succeed(Db db, JsonObject g) {
        g.addProperty("status", 2);
        for (JsonObject r : db.where("group_orders", r -> s(r, "groupwork_id").equals(s(g, "id")) && i(r, "pay_status") == 1)) {
            if (isMember(g, s(r, "uid")) && s(r, "order_id").equals("0")) {
                toOrder(db, r);
                MessageRoutes.add(db, s(r, "uid"), 2, "拼团成功", "您参与的「" + s(r, "product_name") + "」拼团已成功，商家将尽快发货。");
            }
        }
    }

    /** A paid group order as a row of OrderRoutes' "orders" (order_type 2 spell group, 8 community group buy). */
    private static void toOrder(Db db, JsonObject r) {
        String id = db.nextId();
        long now = Db.now();
        boolean community = s(r, "kind").equals(GROUP_BUY);
        JsonObject address = db.byField("addresses", "id", s(r, "address_id"));
        JsonObject line = o("order_product_id", db.nextId(), "order_id", id, "product_id", s(r, "product_id"),
                "product_name", s(r, "product_name"), "product_image", s(r, "product_image"), "product_tag", "", "sku_id", s(r, "sku_id"),
                "sku_data", s(r, "sku_data"), "pro_num", i(r, "pro_num"), "pro_price", d(r, "pro_price"),
                "total_pay_price", money(d(r, "pro_price") * i(r, "pro_num")), "addtime", now, "in_package_status", 0,
                "pay_order_id", s(r, "pay_order_id"), "order_refund_id", "", "refund_status", 0, "product_refund_status", 0);
        JsonObject order = o("order_id", id, "order_no", "D" + now + id, "uid", s(r, "uid"), "store_id", s(r, "store_id"),
                "store_name", s(r, "store_name"), "community_id", s(r, "community_id"), "community_name", s(r, "community_name"),
                "order_type", community ? 8 : 2, "order_type_name", community ? "社群团购" : "拼团订单", "order_source", "app",
                "order_source_name", "APP", "business_id", community ? s(r, "community_id") : s(r, "groupwork_id"),
                "pay_status", 1, "pay_type", "weixin", "pay_order_id", s(r, "pay_order_id"), "addtime", i(r, "created"), "pay_time", now,
                "order_price", d(r, "order_price"), "total_price", d(r, "order_price"), "postage", 0.0,
                "coupon_price", money(d(r, "order_price") - d(r, "pay_money") - d(r, "balance")), "minus_profit", 0.0,
                "full_reduction_price", 0.0, "red_envelope_price", 0.0, "welfare_card_price", 0.0, "balance_pay", d(r, "balance"),
                "pay_money", d(r, "pay_money"), "comment", s(r, "comment"), "over_pay_time", "30", "is_read_not", false,
                "address_info", address == null ? new JsonObject() : address.deepCopy(), "order_remark", a(), "invoice_info", null,
                "product_lists", a(line), "package_lists", a());
        OrderRoutes.status(order, 2);
        db.table("orders").add(order);
        r.addProperty("order_id", id);
    }

    /**
     * A group order as the app's SpellGroupOrderBean. groupwork_status (and status): 1 waiting for payment or for
     * the group to fill, 2 group succeeded, 3 group failed, 4 paid too late (refunded).
     */
    static JsonObject orderBean(Db db, JsonObject r) {
        JsonObject g = refresh(db, db.byField("groups", "id", s(r, "groupwork_id")));
        boolean paid = i(r, "pay_status") == 1, member = isMember(g, s(r, "uid"));
        int gs = i(g, "status");
        int state = !paid ? (gs == 1 && need(g) > 0 ? 1 : 3) : !member ? 4 : gs;
        String[] remarks = {"", paid ? "拼团中" : "待支付", "拼团成功", "拼团失败", "拼团失败，已退款"};
        JsonObject bean = r.deepCopy();
        bean.addProperty("id", i(r, "id"));
        bean.addProperty("groupwork_product_id", s(r, "kind").equals(GROUP_BUY) ? i(g, "product_id") : 0);
        bean.addProperty("groupwork_order_id", i(r, "id"));
        bean.addProperty("need_money", d(r, "pay_money"));
        bean.addProperty("groupwork_status", state);
        bean.addProperty("status", state);
        bean.addProperty("status_remark", remarks[state]);
        bean.addProperty("need_people", need(g));
        bean.addProperty("groupwork_people", String.valueOf(g.getAsJsonArray("members").size()));
        bean.addProperty("is_commander", s(g.getAsJsonObject("commander"), "uid").equals(s(r, "uid")) ? 1 : 0);
        bean.addProperty("end_time1", i(g, "end_at"));
        bean.addProperty("system_time", Db.now());
        bean.addProperty("end_time", left(g));
        JsonArray avatars = new JsonArray();
        info(g).forEach(m -> avatars.add(Db.str(m.getAsJsonObject(), "avatar")));
        bean.add("info", avatars);
        return bean;
    }

    /** S8: the confirm page of a spell-group purchase (one goods line), checked as S11 will check it. */
    private static JsonObject confirm(Call c, JsonObject u) {
        Db db = c.db;
        JsonArray stores = c.arr("store");
        JsonObject st = stores.size() > 0 ? stores.get(0).getAsJsonObject() : new JsonObject();
        JsonArray lines = st.has("product") ? st.getAsJsonArray("product") : new JsonArray();
        JsonObject line = lines.size() > 0 ? lines.get(0).getAsJsonObject() : new JsonObject();
        JsonObject p = GoodsRoutes.productOrFail(db, s(line, "product_id"));
        JsonObject sku = GoodsRoutes.sku(db, s(line, "sku_id"));
        if (i(p, "is_groupwork") != 1 || sku == null || !s(sku, "product_id").equals(s(p, "product_id"))) {
            throw Fail.hint("该商品不支持拼团");
        }
        String groupId = c.str("id");
        if (!empty(groupId)) {
            JsonObject g = group(db, groupId);
            checkJoin(db, g, uid(u));
            if (!s(g, "sku_id").equals(s(sku, "product_sku_id"))) {
                throw Fail.hint("该规格不参与该团");
            }
        }
        int num = Math.max(1, i(line, "number"));
        if (i(sku, "stock") < num) {
            throw Fail.hint("库存不足");
        }
        double total = money(d(sku, "price") * num);
        double coupon = 0;
        String couponId = c.str("coupon_id") != null ? c.str("coupon_id") : c.str("couponId");
        if (!empty(couponId)) {
            JsonObject uc = db.byField("user_coupons", "id", couponId);
            if (uc == null || !s(uc, "uid").equals(uid(u)) || i(uc, "status") != 0) {
                throw Fail.hint("优惠券不可用");
            }
            coupon = CouponRoutes.discount(db, CouponRoutes.template(db, couponId),
                    CouponRoutes.lines(db, a(s(sku, "product_sku_id") + ":" + num)));
        }
        double max = money(Math.min(d(u, "balance"), total * BALANCE_RATE));
        double balance = c.dbl("balance_pay", 0);
        if (balance > max + 0.001) {
            throw Fail.hint("红利抵扣超出可用额度");
        }
        JsonObject store = db.byField("stores", "store_id", s(p, "store_id"));
        JsonObject address = AddressRoutes.brief(AddressRoutes.pick(db, u, c.str("address_id")));
        if (address == null && c.path.equals("api/groupwork/addOrder")) {
            throw Fail.hint("请选择收货地址");
        }
        return o("user_address", address, "store", o("store_id", s(store, "store_id"), "store_name", s(store, "name"),
                        "product", o("product_id", s(p, "product_id"), "sku_id", s(sku, "product_sku_id"), "product_name", s(p, "name"),
                                "product_image", s(p, "image"), "pro_num", String.valueOf(num), "pro_price", d(sku, "price"),
                                "postage", 0.0, "properties_str", s(sku, "sku_data"))),
                "pay_price", money(Math.max(0, total - coupon - balance)), "total_price", total, "product_total_num", num,
                "balance_pay_max", max, "balance_pay_rate", BALANCE_RATE);
    }
}
