// Part of the shop back-end stand-in (see ShopServer): order confirm and submit, the order list and its status
// changes, payment (never completed here: see Db.markPaid), logistics, and pre-sale orders. Tables "orders" (one per
// store, products in product_lists, parcels in package_lists) and "pre_orders".
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static shopserver.GoodsRoutes.d;
import static shopserver.GoodsRoutes.empty;
import static shopserver.GoodsRoutes.i;
import static shopserver.GoodsRoutes.money;
import static shopserver.GoodsRoutes.o;

/**
 * Handles the order, payment and pre-sale routes against in-memory tables, which are seeded at
 * registration with user "1"'s orders in every status and two pre-sale orders. A pay order becomes
 * paid only through the onPaid callbacks registered here, which move its orders on. None of these
 * routes takes any money.
 */
public class OrderRoutes {
    private static final String OVER_PAY_TIME = "30";
    /** Postage per store below the free-shipping line. */
    private static final double POSTAGE = 8, FREE_POSTAGE = 99, BALANCE_PAY_RATE = 0.1;

    static void register(ShopServer s) {
        Db db = s.db;
        seed(db);
        db.onPaid("order", pay -> orders(db, pay).forEach(order -> paid(db, order, pay)));
        db.onPaid("presale_deposit", pay -> {
            JsonObject pre = db.byField("pre_orders", "pay_order_id", Db.str(pay, "pay_order_id"));
            if (pre != null && i(pre, "status") == 1) {
                pre.addProperty("status", 2);
                pre.addProperty("pay_status", 1);
                pre.addProperty("pay_time", Db.now());
                pre.addProperty("pay_type", Db.str(pay, "pay_type") == null ? "weixin" : Db.str(pay, "pay_type"));
                pre.addProperty("pay_money", money(d(pre, "pay_money") + d(pay, "amount")));
            }
        });
        db.onPaid("presale_rest", pay -> {
            JsonObject pre = db.byField("pre_orders", "pre_order_id", Db.str(pay, "pre_order_id"));
            if (pre != null && i(pre, "status") == 2) {
                pre.addProperty("status", 3);
                pre.addProperty("pay_money", money(d(pre, "pay_money") + d(pay, "amount")));
            }
            orders(db, pay).forEach(order -> paid(db, order, pay));
        });

        s.on("api/order/pre/add", c -> quote(c, c.requireUser()));
        s.on("api/order/add", c -> submit(c, c.requireUser()));
        s.on("api/order/lists", c -> {
            JsonObject u = c.requireUser();
            int status = c.num("order_status", 0);
            List<JsonObject> rows = db.where("orders", r -> Db.str(u, "uid").equals(Db.str(r, "uid")) && (status == 0
                    || (status == 4 ? i(r, "order_status") == 4 || i(r, "order_status") == 7 : i(r, "order_status") == status)));
            rows.sort(Comparator.comparingLong((JsonObject r) -> r.get("addtime").getAsLong())
                    .thenComparingLong(r -> Long.parseLong(Db.str(r, "order_id"))).reversed()); // newest first within a second too
            List<JsonObject> views = new ArrayList<>();
            rows.forEach(r -> views.add(view(db, r)));
            JsonObject page = Db.page(views, c.page(), c.pageSize());
            JsonArray unpaid = new JsonArray();
            if ((status == 0 || status == 1) && c.page() == 1) {
                Map<String, JsonObject> groups = new LinkedHashMap<>();
                rows.stream().filter(r -> i(r, "order_status") == 1).forEach(r -> groups.computeIfAbsent(Db.str(r, "pay_order_id"), k -> view(db, r)));
                groups.values().forEach(unpaid::add);
            }
            page.add("pay_off_order_lists", unpaid);
            return page;
        });
        s.on("api/order/detail", c -> view(db, order(c)));
        s.on("api/order/cancel", c -> {
            JsonObject order = order(c);
            if (i(order, "order_status") != 1) {
                throw Fail.hint("该订单不能取消");
            }
            for (JsonObject o : orders(db, db.byField("pay_orders", "pay_order_id", Db.str(order, "pay_order_id")))) {
                cancel(db, o);
            }
            return null;
        });
        s.on("api/order/del", c -> {
            JsonObject order = order(c);
            if (i(order, "order_status") != 4 && i(order, "order_status") != 5) {
                throw Fail.hint("该订单不能删除");
            }
            db.table("orders").remove(order);
            return null;
        });
        s.on("api/order/confirm/send", c -> move(order(c), 3, 7, "该订单不能确认收货"));
        s.on("api/order/complete", c -> move(order(c), 7, 4, "该订单不能完成"));
        s.on("api/order/address/edit", c -> {
            JsonObject order = order(c);
            JsonObject a = AddressRoutes.pick(db, c.requireUser(), c.str("address_id"));
            if (i(order, "order_status") > 2 || a == null) {
                throw Fail.hint(a == null ? "地址不存在" : "订单已发货，不能修改地址");
            }
            order.add("address_info", a.deepCopy());
            return null;
        });
        s.on("api/order/invoice/add", c -> {
            JsonObject order = order(c);
            if (empty(c.str("name"))) {
                throw Fail.hint("请填写发票抬头");
            }
            order.add("invoice_info", o("type", c.num("type", 1), "name", c.str("name"), "tax_no", c.str("tax_no"),
                    "phone", c.str("phone"), "email", c.str("email"), "addtime", Db.time(System.currentTimeMillis())));
            return null;
        });
        s.on("api/order/pay", c -> {
            JsonObject u = c.requireUser();
            JsonObject pay = payOrder(c, u);
            if (pay.get("paid").getAsBoolean()) {
                throw Fail.hint("该订单已支付");
            }
            JsonObject pre = db.byField("pre_orders", "pay_order_id", Db.str(pay, "pay_order_id"));
            if (orders(db, pay).stream().anyMatch(r -> i(r, "order_status") == 5) || pre != null && i(pre, "status") == 5) {
                throw Fail.hint("订单已关闭");
            }
            String type = "alipay".equals(c.str("pay_type")) ? "alipay" : "weixin";
            pay.addProperty("pay_type", type);
            // what a payment SDK would be handed; the stand-in completes no payment
            String nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
            return o("pay_order_id", Db.str(pay, "pay_order_id"), "pay_order_no", Db.str(pay, "pay_order_no"), "pay_type", type,
                    "amount", d(pay, "amount"), "appid", "wx-stand-in", "partnerid", "stand-in", "prepayid", "prepay" + Db.str(pay, "pay_order_id"),
                    "package", "Sign=WXPay", "noncestr", nonce, "timestamp", String.valueOf(Db.now()), "sign", nonce.toUpperCase(),
                    "order_string", "out_trade_no=" + Db.str(pay, "pay_order_no") + "&total_amount=" + d(pay, "amount"));
        });
        s.on("api/order/pay/overtime", c -> o("over_pay_time", OVER_PAY_TIME));
        s.on("api/order/pay/find", c -> {
            JsonObject pay = payOrder(c, c.requireUser());
            return o("pay_order_id", Db.str(pay, "pay_order_id"), "pay_status", pay.get("paid").getAsBoolean() ? 1 : 0);
        });
        s.on("api/express/detail", c -> {
            JsonArray lists = new JsonArray();
            for (JsonObject order : db.table("orders")) {
                for (JsonElement e : order.getAsJsonArray("package_lists")) {
                    JsonObject pk = e.getAsJsonObject();
                    if (Db.str(pk, "express_code").equals(c.str("code")) && Db.str(pk, "express_no").equals(c.str("no"))) {
                        tracks(pk.get("shipped_at").getAsLong(), i(order, "order_status") == 7 || i(order, "order_status") == 4).forEach(lists::add);
                    }
                }
            }
            for (JsonObject r : db.where("refunds", r -> !empty(c.str("no")) && c.str("no").equals(Db.str(r, "express_no")) && Db.str(r, "express_code").equals(c.str("code")))) {
                tracks(r.get("express_at").getAsLong(), i(r, "status") == 5 || i(r, "status") == 7).forEach(lists::add); // a return parcel
            }
            return o("lists", lists);
        });

        // pre-sale
        s.on("api/pre/order/pre/add", c -> preQuote(c, c.requireUser()));
        s.on("api/pre/order/add", c -> {
            JsonObject u = c.requireUser();
            JsonObject q = preQuote(c, u);
            if (q.get("user_address").isJsonNull()) {
                throw Fail.hint("请选择收货地址");
            }
            JsonObject line = q.getAsJsonArray("store").get(0).getAsJsonObject().getAsJsonArray("product").get(0).getAsJsonObject();
            JsonObject pay = db.newPayOrder(Db.str(u, "uid"), "presale_deposit", d(q, "real_pay_price"));
            JsonObject sku = GoodsRoutes.sku(db, Db.str(line, "sku_id"));
            sku.addProperty("stock", i(sku, "stock") - i(line, "pro_num"));
            db.table("pre_orders").add(preOrder(db, u, line, AddressRoutes.pick(db, u, c.str("address_id")), pay, c.num("is_notice", 0)));
            return submitted(pay);
        });
        s.on("api/pre/order/lists", c -> {
            JsonObject u = c.requireUser();
            List<JsonObject> rows = db.where("pre_orders", r -> Db.str(u, "uid").equals(Db.str(r, "uid")));
            rows.sort(Comparator.comparingLong((JsonObject r) -> r.get("addtime").getAsLong()).reversed());
            JsonObject page = Db.page(rows, c.page(), c.pageSize());
            page.addProperty("now_time", Db.now());
            return page;
        });
        s.on("api/pre/order/detail", c -> {
            JsonObject pre = preOrder(c).deepCopy();
            pre.addProperty("now_time", Db.now());
            return pre;
        });
        s.on("api/pre/order/count", c -> o("total_count", db.where("pre_orders", r -> Db.str(c.requireUser(), "uid").equals(Db.str(r, "uid"))).size()));
        s.on("api/pre/order/cancel", c -> {
            JsonObject pre = preOrder(c);
            if (i(pre, "status") != 1) {
                throw Fail.hint("该订单不能取消");
            }
            pre.addProperty("status", 5);
            JsonObject sku = GoodsRoutes.sku(db, Db.str(pre, "sku_id"));
            sku.addProperty("stock", i(sku, "stock") + i(pre, "pro_num"));
            return null;
        });
        s.on("api/pre/order/del", c -> {
            JsonObject pre = preOrder(c);
            if (i(pre, "status") != 5) {
                throw Fail.hint("该订单不能删除");
            }
            db.table("pre_orders").remove(pre);
            return null;
        });
        s.on("api/pre/order/address/edit", c -> {
            JsonObject pre = preOrder(c);
            JsonObject a = AddressRoutes.pick(db, c.requireUser(), c.str("address_id"));
            if (a == null || i(pre, "status") > 2) {
                throw Fail.hint(a == null ? "地址不存在" : "该订单不能修改地址");
            }
            pre.add("address_info", a.deepCopy());
            return null;
        });
    }

    /**
     * Test hook (the merchant ships): a paid order waiting for shipment (status 2) gets a parcel and waits for
     * receipt (status 3). False when the order is not waiting for shipment.
     */
    public static boolean ship(Db db, String orderId) {
        synchronized (db) {
            JsonObject order = db.byField("orders", "order_id", orderId);
            if (order == null || i(order, "order_status") != 2) {
                return false;
            }
            ship(db, order, Db.now());
            return true;
        }
    }

    private static void ship(Db db, JsonObject order, long at) {
        order.getAsJsonArray("package_lists").add(o("express_company", "顺丰速运", "express_code", "SF",
                "express_no", "SF" + db.nextId() + Db.str(order, "order_id"), "shipped_at", at));
        order.getAsJsonArray("product_lists").forEach(p -> p.getAsJsonObject().addProperty("in_package_status", 1));
        status(order, 3);
    }

    /** Tracking lines of a parcel sent at this time, newest first, as far as time (and receipt) has got. */
    private static List<JsonObject> tracks(long at, boolean received) {
        Object[][] steps = {{0L, "【杭州市】您的快件已由顺丰速运揽收"}, {6 * 3600L, "【杭州转运中心】快件已发出，正在运输途中"},
                {24 * 3600L, "【派送站】快件正在派送中，派送员：李师傅 13900000000"}, {30 * 3600L, "【派送站】快件已签收，感谢使用顺丰速运"}};
        List<JsonObject> lines = new ArrayList<>();
        for (int n = 0; n < steps.length; n++) {
            long t = at + (Long) steps[n][0];
            if (t <= Db.now() && (n < 3 || received)) {
                lines.add(0, o("time", Db.time(t * 1000), "context", steps[n][1]));
            }
        }
        return lines;
    }

    // ---- confirm and submit ----

    /** Prices the request (api/order/pre/add) from the catalogue and the user's state; changes nothing. */
    private static JsonObject quote(Call c, JsonObject u) {
        Db db = c.db;
        int type = c.num("order_type", 0);
        JsonObject pre = null;
        if (type == 4) {
            pre = db.find("pre_orders", r -> Db.str(r, "pre_order_id").equals(c.str("business_id")) && Db.str(r, "uid").equals(Db.str(u, "uid")));
            if (pre == null || i(pre, "status") != 2) {
                throw Fail.hint("该预售订单无需支付尾款");
            }
            if (Db.str(pre, "rest_start_at").compareTo(Db.time(System.currentTimeMillis())) > 0) {
                throw Fail.hint("尾款支付尚未开始");
            }
        }
        JsonArray request = c.arr("store");
        if (request.size() == 0) {
            throw Fail.hint("请选择商品");
        }
        JsonArray stores = new JsonArray();
        List<JsonObject> all = new ArrayList<>();
        double goods = 0, postage = 0, storeCoupons = 0;
        int count = 0;
        for (JsonElement e : request) {
            JsonObject entry = e.getAsJsonObject();
            JsonObject st = db.byField("stores", "store_id", Db.str(entry, "store_id"));
            if (st == null) {
                throw Fail.hint("店铺不存在");
            }
            List<JsonObject> lines = new ArrayList<>();
            JsonArray product = new JsonArray();
            for (JsonElement pe : entry.getAsJsonArray("product")) {
                JsonObject line = line(db, pe.getAsJsonObject(), pre);
                if (!Db.str(line, "store_id").equals(Db.str(st, "store_id"))) {
                    throw Fail.hint("商品不属于该店铺");
                }
                lines.add(line);
                product.add(line);
            }
            double total = CouponRoutes.total(lines);
            double coupon = 0;
            String couponId = Db.str(entry, "coupon_id");
            if (!empty(couponId)) {
                coupon = couponDiscount(db, u, couponId, Db.str(st, "store_id"), lines);
            }
            double post = type == 4 || total >= FREE_POSTAGE ? 0 : POSTAGE;
            int num = lines.stream().mapToInt(l -> i(l, "pro_num")).sum();
            stores.add(o("store_id", Db.str(st, "store_id"), "store_name", Db.str(st, "name"), "product", product,
                    "store_product_total_price", total, "store_product_num", num, "store_postage", post, "coupon_price", coupon,
                    "store_minus_profit", 0.0, "store_total_price", money(total + post - coupon),
                    "coupon_id", couponId == null ? "" : couponId, "comment", Db.str(entry, "comment") == null ? "" : Db.str(entry, "comment")));
            all.addAll(lines);
            goods += total;
            postage += post;
            storeCoupons += coupon;
            count += num;
        }
        goods = money(goods);
        String couponId = c.str("coupon_id");
        double platformCoupon = empty(couponId) ? 0 : couponDiscount(db, u, couponId, "", all);
        double full = 0;
        JsonObject rule = db.byField("full_reductions", "id", c.str("full_reduction_id"));
        if (rule != null && c.num("is_groupwork_coupon", 0) != 1) {
            if (goods < d(rule, "full")) {
                throw Fail.hint("未满足满减条件");
            }
            full = d(rule, "reduce");
        }
        double due = money(Math.max(0, goods + postage - storeCoupons - platformCoupon - full));
        double balanceMax = money(Math.min(due, goods * BALANCE_PAY_RATE));
        double balance = money(c.dbl("balance_pay", 0));
        if (balance < 0 || balance > balanceMax || balance > d(u, "balance")) {
            throw Fail.hint("奖金抵扣超出可用额度");
        }
        // a welfare card, then (community orders) a red packet of the community pay part of the rest
        List<JsonObject> cards = welfareCards(db, u);
        String cardId = c.str("welfare_card_account_id");
        JsonObject card = empty(cardId) ? null : cards.stream().filter(r -> cardId.equals(Db.str(r, "id"))).findFirst().orElse(null);
        if (!empty(cardId) && card == null) {
            throw Fail.hint("福利卡不可用");
        }
        double welfare = card == null ? 0 : money(Math.min(d(card, "balance"), due - balance));
        String cid = type == 8 ? c.str("business_id") : null;
        List<JsonObject> envelopes = db.where("red_envelopes", r -> cid != null && cid.equals(Db.str(r, "community_id"))
                && Db.str(u, "uid").equals(Db.str(r, "uid")) && i(r, "status") == 1 && Db.str(r, "end_time").compareTo(Db.time(System.currentTimeMillis())) > 0);
        String envelopeId = c.str("user_red_envelope_id");
        JsonObject envelope = empty(envelopeId) ? null : envelopes.stream().filter(r -> envelopeId.equals(Db.str(r, "id"))).findFirst().orElse(null);
        if (!empty(envelopeId) && envelope == null) {
            throw Fail.hint("红包不可用");
        }
        double red = envelope == null ? 0 : money(Math.min(d(envelope, "money"), due - balance - welfare));
        JsonObject community = cid == null ? null : db.byField("communities", "id", cid);
        JsonObject a = AddressRoutes.pick(db, u, c.str("address_id"));
        return o("business_id", c.str("business_id") == null ? "" : c.str("business_id"), "order_type", type, "user_address", AddressRoutes.brief(a), "store", stores,
                "product_total_num", count, "product_total_price", goods, "postage", money(postage),
                "full_reduction_price", full, "tym_coupon_price", platformCoupon, "coupon_id", couponId == null ? "" : couponId,
                "balance_pay", balance, "balance_pay_max", balanceMax, "balance_pay_rate", BALANCE_PAY_RATE,
                "welfare_card_price", welfare, "is_exist_welfare", cards.isEmpty() ? 0 : 1, "welfare_card_account_id", card == null ? "" : cardId,
                "red_envelope_price", red, "is_exist_red_envelope", envelopes.isEmpty() ? 0 : 1, "user_red_envelope_id", envelope == null ? "" : envelopeId,
                "minus_profit", 0.0, "community_id", cid == null ? "" : cid, "community_name", community == null ? "" : Db.str(community, "name"),
                "real_pay_price", money(due - balance - welfare - red));
    }

    /** One order line from a request product {product_id, sku_id, number, cart_id}; a pre-sale balance is priced at what is left. */
    private static JsonObject line(Db db, JsonObject req, JsonObject pre) {
        JsonObject sku = GoodsRoutes.sku(db, Db.str(req, "sku_id"));
        JsonObject p = sku == null ? null : GoodsRoutes.product(db, Db.str(sku, "product_id"));
        if (p == null || !Db.str(p, "product_id").equals(Db.str(req, "product_id"))) {
            throw Fail.hint("商品规格不存在");
        }
        int num = i(req, "number") > 0 ? i(req, "number") : i(req, "num");
        if (pre != null && (!Db.str(pre, "sku_id").equals(Db.str(sku, "product_sku_id")) || num != i(pre, "pro_num"))) {
            throw Fail.hint("商品与预售订单不符");
        }
        if (pre == null && i(p, "status") != 1) {
            throw Fail.hint(Db.str(p, "name") + "已下架");
        }
        if (num < 1 || pre == null && num > i(sku, "stock")) {
            throw Fail.hint(num < 1 ? "购买数量不能小于1" : Db.str(p, "name") + "库存不足");
        }
        double price = pre == null ? d(sku, "price") : d(pre, "pre_price") - d(pre, "deposit");
        return o("sku_id", Db.str(sku, "product_sku_id"), "product_id", Db.str(p, "product_id"), "store_id", Db.str(p, "store_id"),
                "product_name", Db.str(p, "name"), "product_image", Db.str(p, "image"), "sku_data", Db.str(sku, "sku_data"),
                "pro_price", money(price), "pro_num", num, "cart_id", Db.str(req, "cart_id") == null ? "" : Db.str(req, "cart_id"));
    }

    /** What the user's claimed coupon takes off (a store coupon for storeId, or a platform coupon for ""). */
    private static double couponDiscount(Db db, JsonObject u, String id, String storeId, List<JsonObject> lines) {
        JsonObject uc = db.find("user_coupons", r -> id.equals(Db.str(r, "id")) && Db.str(u, "uid").equals(Db.str(r, "uid")));
        JsonObject t = uc == null ? null : db.byField("coupons", "id", Db.str(uc, "coupon_id"));
        if (t == null || i(uc, "status") != 0 || !storeId.equals(Db.str(t, "store_id"))) {
            throw Fail.hint("优惠券不可用");
        }
        double off = CouponRoutes.discount(db, t, lines);
        if (off <= 0) {
            throw Fail.hint("未满足优惠券使用条件");
        }
        return off;
    }

    private static JsonObject submit(Call c, JsonObject u) {
        Db db = c.db;
        JsonObject q = quote(c, u);
        JsonObject a = AddressRoutes.pick(db, u, c.str("address_id"));
        if (a == null) {
            throw Fail.hint("请选择收货地址");
        }
        int type = i(q, "order_type");
        JsonObject pay = db.newPayOrder(Db.str(u, "uid"), type == 4 ? "presale_rest" : "order", d(q, "real_pay_price"));
        if (type == 4) {
            pay.addProperty("pre_order_id", c.str("business_id"));
        }
        // the platform-wide deductions are shared among the stores' orders by their totals
        double shared = money(d(q, "tym_coupon_price") + d(q, "full_reduction_price") + d(q, "balance_pay")
                + d(q, "welfare_card_price") + d(q, "red_envelope_price"));
        double sum = 0, left = shared;
        for (JsonElement e : q.getAsJsonArray("store")) {
            sum += d(e.getAsJsonObject(), "store_total_price");
        }
        JsonArray stores = q.getAsJsonArray("store");
        for (int n = 0; n < stores.size(); n++) {
            JsonObject st = stores.get(n).getAsJsonObject();
            double share = n == stores.size() - 1 ? left : money(sum == 0 ? 0 : shared * d(st, "store_total_price") / sum);
            left = money(left - share);
            JsonObject order = newOrder(db, u, st, a, type, c.str("business_id"), pay, Db.now());
            order.addProperty("coupon_price", money(d(st, "coupon_price") + (n == 0 ? d(q, "tym_coupon_price") : 0)));
            order.addProperty("full_reduction_price", n == 0 ? d(q, "full_reduction_price") : 0);
            order.addProperty("balance_pay", n == 0 ? d(q, "balance_pay") : 0);
            order.addProperty("welfare_card_price", n == 0 ? d(q, "welfare_card_price") : 0);
            order.addProperty("welfare_card_account_id", n == 0 ? Db.str(q, "welfare_card_account_id") : "");
            order.addProperty("red_envelope_price", n == 0 ? d(q, "red_envelope_price") : 0);
            order.addProperty("community_id", Db.str(q, "community_id"));
            order.addProperty("community_name", Db.str(q, "community_name"));
            order.addProperty("pay_money", money(Math.max(0, d(st, "store_total_price") - share)));
            JsonElement invoice = c.params.get("invoice");
            if (invoice != null && invoice.isJsonObject()) {
                JsonObject inv = invoice.getAsJsonObject().deepCopy();
                inv.addProperty("addtime", Db.time(System.currentTimeMillis()));
                order.add("invoice_info", inv);
            }
            for (JsonElement pe : st.getAsJsonArray("product")) {
                if (type != 4) {
                    JsonObject sku = GoodsRoutes.sku(db, Db.str(pe.getAsJsonObject(), "sku_id"));
                    sku.addProperty("stock", i(sku, "stock") - i(pe.getAsJsonObject(), "pro_num"));
                }
            }
            useCoupon(db, Db.str(st, "coupon_id"), order);
            if (n == 0) {
                useCoupon(db, Db.str(q, "coupon_id"), order);
                JsonObject envelope = db.byField("red_envelopes", "id", Db.str(q, "user_red_envelope_id"));
                if (envelope != null) {
                    envelope.addProperty("status", 2);
                    envelope.addProperty("order_id", Db.str(order, "order_id"));
                }
                spendWelfare(db, Db.str(q, "welfare_card_account_id"), d(q, "welfare_card_price"), order, 1);
            }
            db.table("orders").add(order);
            pay.getAsJsonArray("order_ids").add(Db.str(order, "order_id"));
        }
        u.addProperty("balance", money(d(u, "balance") - d(q, "balance_pay")));
        List<String> cartIds = Arrays.asList(String.valueOf(c.str("cart_ids")).split(","));
        db.table("carts").removeIf(r -> Db.str(u, "uid").equals(Db.str(r, "uid")) && cartIds.contains(Db.str(r, "id")));
        return submitted(pay);
    }

    /** The user's welfare cards that can pay now (table "welfare_cards": balance left, within their dates). */
    private static List<JsonObject> welfareCards(Db db, JsonObject u) {
        String now = Db.time(System.currentTimeMillis());
        return db.where("welfare_cards", r -> Db.str(u, "uid").equals(Db.str(r, "uid")) && d(r, "balance") > 0
                && Db.str(r, "start_time").compareTo(now) <= 0 && Db.str(r, "end_time").compareTo(now) > 0);
    }

    /** Takes an order's share from a welfare card (sign 1), or gives it back when the order is cancelled (sign -1). */
    private static void spendWelfare(Db db, String cardId, double amount, JsonObject order, int sign) {
        JsonObject card = empty(cardId) || amount <= 0 ? null : db.byField("welfare_cards", "id", cardId);
        if (card != null) {
            card.addProperty("balance", money(d(card, "balance") - sign * amount));
            card.getAsJsonArray("details").add(o("money", -sign * amount, "add_time", Db.time(System.currentTimeMillis()),
                    "type_remark", sign > 0 ? "订单抵扣" : "订单取消退回", "order_no", Db.str(order, "order_no")));
        }
    }

    private static JsonObject submitted(JsonObject pay) {
        return o("pay_order_id", Db.str(pay, "pay_order_id"), "pay_order_no", Db.str(pay, "pay_order_no"),
                "pay_money", d(pay, "amount"), "over_pay_time", OVER_PAY_TIME);
    }

    private static void useCoupon(Db db, String id, JsonObject order) {
        JsonObject uc = empty(id) ? null : db.byField("user_coupons", "id", id);
        if (uc != null) {
            uc.addProperty("status", 1);
            uc.addProperty("order_id", Db.str(order, "order_id"));
        }
    }

    /** A new unpaid order of one store from a priced store block {store_id, store_name, product[], totals, comment}. */
    private static JsonObject newOrder(Db db, JsonObject u, JsonObject st, JsonObject address, int type, String businessId, JsonObject pay, long at) {
        String id = db.nextId();
        JsonArray products = new JsonArray();
        for (JsonElement pe : st.getAsJsonArray("product")) {
            JsonObject l = pe.getAsJsonObject();
            products.add(o("order_product_id", db.nextId(), "order_id", id, "product_id", Db.str(l, "product_id"),
                    "product_name", Db.str(l, "product_name"), "product_image", Db.str(l, "product_image"), "product_tag", "",
                    "sku_id", Db.str(l, "sku_id"), "sku_data", Db.str(l, "sku_data"), "pro_num", i(l, "pro_num"),
                    "pro_price", d(l, "pro_price"), "total_pay_price", money(d(l, "pro_price") * i(l, "pro_num")), "addtime", at,
                    "in_package_status", 0, "pay_order_id", Db.str(pay, "pay_order_id"), "order_refund_id", "",
                    "refund_status", 0, "product_refund_status", 0));
        }
        double goods = d(st, "store_product_total_price");
        JsonObject order = o("order_id", id, "order_no", "D" + at + id, "uid", Db.str(u, "uid"), "store_id", Db.str(st, "store_id"),
                "store_name", Db.str(st, "store_name"), "community_id", "", "community_name", "", "order_type", type,
                "order_type_name", type == 4 ? "预售订单" : type == 8 ? "社群订单" : "普通订单", "order_source", "app", "order_source_name", "APP",
                "business_id", businessId == null ? "" : businessId, "order_status", 1, "order_status_name", "",
                "pay_status", 0, "pay_type", "", "pay_order_id", Db.str(pay, "pay_order_id"), "addtime", at, "pay_time", 0,
                "order_price", goods, "total_price", money(goods + d(st, "store_postage")), "postage", d(st, "store_postage"),
                "coupon_price", d(st, "coupon_price"), "minus_profit", 0.0, "full_reduction_price", 0.0, "red_envelope_price", 0.0,
                "welfare_card_price", 0.0, "balance_pay", 0.0, "pay_money", d(st, "store_total_price"), "comment", Db.str(st, "comment"),
                "over_pay_time", OVER_PAY_TIME, "is_read_not", false, "address_info", address.deepCopy(), "order_remark", new JsonArray(),
                "invoice_info", null, "product_lists", products, "package_lists", new JsonArray());
        status(order, 1);
        return order;
    }

    private static final Map<Integer, String> NAMES = new java.util.HashMap<>();

    static {
        String[] names = {"", "待付款", "待发货", "待收货", "已完成", "交易取消", "", "交易成功"};
        for (int n = 1; n < names.length; n++) {
            NAMES.put(n, names[n]);
        }
    }

    static void status(JsonObject order, int status) {
        order.addProperty("order_status", status);
        order.addProperty("order_status_name", NAMES.getOrDefault(status, ""));
    }

    private static Object move(JsonObject order, int from, int to, String refusal) {
        if (i(order, "order_status") != from) {
            throw Fail.hint(refusal);
        }
        status(order, to);
        return null;
    }

    private static void paid(Db db, JsonObject order, JsonObject pay) {
        if (i(order, "order_status") != 1) {
            return;
        }
        status(order, 2);
        order.addProperty("pay_status", 1);
        order.addProperty("pay_time", Db.now());
        order.addProperty("pay_type", Db.str(pay, "pay_type") == null ? "weixin" : Db.str(pay, "pay_type"));
        JsonObject u = db.byField("users", "uid", Db.str(order, "uid"));
        for (JsonElement pe : order.getAsJsonArray("product_lists")) {
            JsonObject p = GoodsRoutes.product(db, Db.str(pe.getAsJsonObject(), "product_id"));
            if (p != null) {
                p.addProperty("sales", i(p, "sales") + i(pe.getAsJsonObject(), "pro_num"));
            }
        }
        u.addProperty("consume", money(d(u, "consume") + d(order, "pay_money")));
        JsonObject parent = db.byField("users", "uid", Db.str(u, "parent_uid"));
        if (parent != null && d(order, "pay_money") > 0) { // the inviter earns a pending reward
            double reward = money(d(order, "pay_money") * 0.05);
            parent.addProperty("not_balance", money(d(parent, "not_balance") + reward));
            db.table("bonus_records").add(o("id", db.nextId(), "uid", Db.str(parent, "uid"), "source_type", 1, "source_type_remark", "推广奖励",
                    "create_time", Db.time(System.currentTimeMillis()), "price", reward, "status", 1, "status_remark", "待入账",
                    "order_no", Db.str(order, "order_no"), "order_no_remark", "订单号：" + Db.str(order, "order_no"), "in_out_time", "",
                    "avatar", Db.str(u, "avatar"), "phone", Db.str(u, "phone")));
        }
    }

    private static void cancel(Db db, JsonObject order) {
        if (i(order, "order_status") != 1) {
            return;
        }
        status(order, 5);
        for (JsonElement pe : order.getAsJsonArray("product_lists")) {
            JsonObject sku = GoodsRoutes.sku(db, Db.str(pe.getAsJsonObject(), "sku_id"));
            if (sku != null && i(order, "order_type") != 4) {
                sku.addProperty("stock", i(sku, "stock") + i(pe.getAsJsonObject(), "pro_num"));
            }
        }
        db.where("user_coupons", r -> Db.str(order, "order_id").equals(Db.str(r, "order_id"))).forEach(r -> {
            r.addProperty("status", 0);
            r.addProperty("order_id", "");
        });
        JsonObject u = db.byField("users", "uid", Db.str(order, "uid"));
        u.addProperty("balance", money(d(u, "balance") + d(order, "balance_pay")));
        db.where("red_envelopes", r -> Db.str(order, "order_id").equals(Db.str(r, "order_id"))).forEach(r -> {
            r.addProperty("status", 1);
            r.addProperty("order_id", "");
        });
        spendWelfare(db, Db.str(order, "welfare_card_account_id"), d(order, "welfare_card_price"), order, -1);
    }

    /** The orders a pay order pays for. */
    static List<JsonObject> orders(Db db, JsonObject pay) {
        List<JsonObject> rows = new ArrayList<>();
        if (pay != null) {
            for (JsonElement id : pay.getAsJsonArray("order_ids")) {
                JsonObject order = db.byField("orders", "order_id", id.getAsString());
                if (order != null) {
                    rows.add(order);
                }
            }
        }
        return rows;
    }

    /** An order as the app reads it, with the store orders paid together (store_order_lists, and for an unpaid order their whole amount as order_price). */
    static JsonObject view(Db db, JsonObject order) {
        JsonObject v = order.deepCopy();
        JsonArray storeOrders = new JsonArray();
        List<JsonObject> group = i(order, "order_status") == 1 ? orders(db, db.byField("pay_orders", "pay_order_id", Db.str(order, "pay_order_id"))) : null;
        for (JsonObject r : group == null || group.isEmpty() ? java.util.Collections.singletonList(order) : group) {
            storeOrders.add(o("store_id", Db.str(r, "store_id"), "store_name", Db.str(r, "store_name"), "comment", Db.str(r, "comment"),
                    "order_status", i(r, "order_status"), "order_type", i(r, "order_type"), "postage", d(r, "postage"),
                    "product_count", r.getAsJsonArray("product_lists").size(), "product_total_price", d(r, "order_price"),
                    "store_total_price", d(r, "pay_money"), "coupon_price", d(r, "coupon_price"), "minus_profit", d(r, "minus_profit"),
                    "community_id", Db.str(r, "community_id"), "community_name", Db.str(r, "community_name"),
                    "product_lists", r.get("product_lists")));
        }
        v.add("store_order_lists", storeOrders);
        if (group != null && !group.isEmpty()) { // an unpaid order is paid with its group: order_price is what that costs
            v.addProperty("order_price", d(db.byField("pay_orders", "pay_order_id", Db.str(order, "pay_order_id")), "amount"));
        }
        return v;
    }

    private static JsonObject order(Call c) {
        JsonObject u = c.requireUser();
        JsonObject order = c.db.find("orders", r -> Db.str(r, "order_id").equals(c.str("order_id")) && Db.str(r, "uid").equals(Db.str(u, "uid")));
        if (order == null) {
            throw Fail.hint("订单不存在");
        }
        return order;
    }

    private static JsonObject payOrder(Call c, JsonObject u) {
        JsonObject pay = c.db.find("pay_orders", r -> Db.str(r, "pay_order_id").equals(c.str("pay_order_id")) && Db.str(r, "uid").equals(Db.str(u, "uid")));
        if (pay == null) {
            throw Fail.hint("支付单不存在");
        }
        return pay;
    }

    // ---- pre-sale ----

    private static JsonObject preQuote(Call c, JsonObject u) {
        Db db = c.db;
        JsonArray request = c.arr("store");
        if (request.size() == 0 || request.get(0).getAsJsonObject().getAsJsonArray("product").size() == 0) {
            throw Fail.hint("请选择商品");
        }
        JsonObject line = line(db, request.get(0).getAsJsonObject().getAsJsonArray("product").get(0).getAsJsonObject(), null);
        JsonObject p = GoodsRoutes.product(db, Db.str(line, "product_id"));
        JsonObject act = p.get("active").isJsonObject() ? p.getAsJsonObject("active") : null;
        if (act == null || i(act, "type") != 3) {
            throw Fail.hint("该商品不是预售商品");
        }
        int num = i(line, "pro_num");
        line.addProperty("pre_price", d(line, "pro_price"));
        line.addProperty("deposit", d(act, "deposit"));
        line.addProperty("start_at", Db.time(act.get("start_at").getAsLong() * 1000));
        line.addProperty("end_at", Db.time(act.get("end_at").getAsLong() * 1000));
        line.addProperty("rest_start_at", Db.str(act, "rest_start_at"));
        line.addProperty("rest_end_at", Db.str(act, "rest_end_at"));
        double deposit = money(d(act, "deposit") * num);
        JsonObject st = db.byField("stores", "store_id", Db.str(p, "store_id"));
        return o("user_address", AddressRoutes.brief(AddressRoutes.pick(db, u, c.str("address_id"))),
                "store", GoodsRoutes.a(o("store_id", Db.str(st, "store_id"), "store_name", Db.str(st, "name"), "product", GoodsRoutes.a(line),
                        "store_product_num", num, "store_product_total_price", money(d(line, "pro_price") * num), "store_postage", 0.0,
                        "coupon_price", 0.0, "store_minus_profit", 0.0, "store_total_price", deposit)),
                "product_total_num", num, "product_total_price", money(d(line, "pro_price") * num), "postage", 0.0, "real_pay_price", deposit);
    }

    private static JsonObject preOrder(Db db, JsonObject u, JsonObject line, JsonObject address, JsonObject pay, int notice) {
        JsonObject st = db.byField("stores", "store_id", Db.str(line, "store_id"));
        String id = db.nextId();
        return o("pre_order_id", id, "pre_order_no", "Y" + Db.now() + id, "uid", Db.str(u, "uid"), "pay_order_id", Db.str(pay, "pay_order_id"),
                "store_id", Db.str(st, "store_id"), "store_name", Db.str(st, "name"), "product_id", Db.str(line, "product_id"),
                "product_name", Db.str(line, "product_name"), "product_image", Db.str(line, "product_image"), "sku_id", Db.str(line, "sku_id"),
                "sku_data", Db.str(line, "sku_data"), "pro_num", i(line, "pro_num"), "pro_price", d(line, "pro_price"),
                "pre_price", d(line, "pre_price"), "deposit", d(line, "deposit"), "order_price", d(pay, "amount"), "pay_money", 0.0,
                "status", 1, "pay_status", 0, "pay_type", "", "addtime", Db.now(), "pay_time", 0,
                "start_at", Db.str(line, "start_at"), "end_at", Db.str(line, "end_at"),
                "rest_start_at", Db.str(line, "rest_start_at"), "rest_end_at", Db.str(line, "rest_end_at"),
                "address_info", address.deepCopy(), "is_notice", notice);
    }

    private static JsonObject preOrder(Call c) {
        JsonObject u = c.requireUser();
        JsonObject pre = c.db.find("pre_orders", r -> Db.str(r, "pre_order_id").equals(c.str("pre_order_id")) && Db.str(r, "uid").equals(Db.str(u, "uid")));
        if (pre == null) {
            throw Fail.hint("订单不存在");
        }
        return pre;
    }

    // ---- seed: user A's orders in every state, two pre-sale orders ----

    private static void seed(Db db) {
        JsonObject a = db.byField("users", "uid", "1");
        JsonObject address = AddressRoutes.pick(db, a, "");
        int[] states = {1, 1, 2, 2, 3, 3, 7, 7, 4, 5};
        String[][] buys = {{"101", "501"}, {"301"}, {"102"}, {"501"}, {"202"}, {"601"}, {"401"}, {"701"}, {"801"}, {"103"}};
        long now = Db.now();
        for (int n = 0; n < states.length; n++) {
            long at = now - (10 - n) * 86400L * 2;
            List<JsonObject> lines = new ArrayList<>();
            for (String skuId : buys[n]) {
                JsonObject sku = GoodsRoutes.sku(db, skuId);
                JsonObject p = GoodsRoutes.product(db, Db.str(sku, "product_id"));
                lines.add(o("sku_id", skuId, "product_id", Db.str(p, "product_id"), "store_id", Db.str(p, "store_id"), "product_name", Db.str(p, "name"),
                        "product_image", Db.str(p, "image"), "sku_data", Db.str(sku, "sku_data"), "pro_price", d(sku, "price"), "pro_num", 1));
            }
            // one pay order; one order per store
            Map<String, List<JsonObject>> byStore = new LinkedHashMap<>();
            lines.forEach(l -> byStore.computeIfAbsent(Db.str(l, "store_id"), k -> new ArrayList<>()).add(l));
            double amount = 0;
            List<JsonObject> made = new ArrayList<>();
            JsonObject pay = db.newPayOrder("1", "order", 0);
            for (Map.Entry<String, List<JsonObject>> e : byStore.entrySet()) {
                double total = CouponRoutes.total(e.getValue());
                double post = total >= FREE_POSTAGE ? 0 : POSTAGE;
                JsonArray product = new JsonArray();
                e.getValue().forEach(product::add);
                JsonObject st = o("store_id", e.getKey(), "store_name", Db.str(db.byField("stores", "store_id", e.getKey()), "name"),
                        "product", product, "store_product_total_price", total, "store_postage", post, "coupon_price", 0.0,
                        "store_total_price", money(total + post), "comment", "");
                JsonObject order = newOrder(db, a, st, address, 0, "", pay, at);
                amount += money(total + post);
                made.add(order);
                db.table("orders").add(order);
                pay.getAsJsonArray("order_ids").add(Db.str(order, "order_id"));
            }
            pay.addProperty("amount", money(amount));
            for (JsonObject order : made) {
                if (states[n] != 1 && states[n] != 5) {
                    pay.addProperty("paid", true);
                    pay.addProperty("pay_type", "weixin");
                    status(order, 2);
                    order.addProperty("pay_status", 1);
                    order.addProperty("pay_time", at + 600);
                    order.addProperty("pay_type", "weixin");
                    if (states[n] != 2) {
                        ship(db, order, at + 86400);
                    }
                }
                status(order, states[n]);
            }
        }
        // pre-sale: one with the deposit unpaid, one waiting for the balance
        for (int n = 0; n < 2; n++) {
            JsonObject sku = GoodsRoutes.sku(db, "301");
            JsonObject p = GoodsRoutes.product(db, "3");
            JsonObject act = p.getAsJsonObject("active");
            JsonObject line = o("sku_id", "301", "product_id", "3", "store_id", Db.str(p, "store_id"), "product_name", Db.str(p, "name"),
                    "product_image", Db.str(p, "image"), "sku_data", Db.str(sku, "sku_data"), "pro_price", d(sku, "price"), "pro_num", n + 1,
                    "pre_price", d(sku, "price"), "deposit", d(act, "deposit"), "start_at", Db.time(act.get("start_at").getAsLong() * 1000),
                    "end_at", Db.time(act.get("end_at").getAsLong() * 1000), "rest_start_at", Db.str(act, "rest_start_at"), "rest_end_at", Db.str(act, "rest_end_at"));
            JsonObject pay = db.newPayOrder("1", "presale_deposit", money(d(act, "deposit") * (n + 1)));
            JsonObject pre = preOrder(db, a, line, address, pay, 0);
            pre.addProperty("addtime", now - (2 - n) * 3600L);
            if (n == 1) {
                pay.addProperty("paid", true);
                pre.addProperty("status", 2);
                pre.addProperty("pay_status", 1);
                pre.addProperty("pay_time", now - 3000);
                pre.addProperty("pay_type", "weixin");
                pre.addProperty("pay_money", d(pay, "amount"));
            }
            db.table("pre_orders").add(pre);
        }
    }
}
