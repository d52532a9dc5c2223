// Part of the shop back-end stand-in (see ShopServer): coupons (templates "coupons", claimed "user_coupons"), full
// reductions, the bonus account with its records, and withdrawals.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import static shopserver.GoodsRoutes.d;
import static shopserver.GoodsRoutes.empty;
import static shopserver.GoodsRoutes.i;
import static shopserver.GoodsRoutes.money;
import static shopserver.GoodsRoutes.o;

class CouponRoutes {
    static void register(ShopServer s) {
        Db db = s.db;
        seed(s);
        s.on("api/user_coupon/couponList", c -> {
            JsonObject u = c.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject t : claimable(db, c.str("store_id"), c.str("product_id"))) {
                JsonObject bean = bean(t, null);
                bean.addProperty("status", u != null && owned(db, u, t) ? 0 : 1);
                rows.add(bean);
            }
            return Db.page(rows, c.page(), c.pageSize());
        });
        s.on("api/user_coupon/getCoupon", c -> {
            JsonObject u = c.requireUser();
            JsonObject t = db.byField("coupons", "id", c.str("coupon_id"));
            if (t == null || i(t, "receivable") != 1) {
                throw Fail.hint("优惠券不存在");
            }
            if (owned(db, u, t)) {
                throw Fail.hint("您已领取过该优惠券");
            }
            grant(db, u, t);
            return o("apply", 1);
        });
        s.on("api/user_coupon/getList", c -> {
            JsonObject u = c.requireUser();
            int type = c.num("type", 0);
            String today = day(0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject uc : mine(db, u)) {
                boolean expired = Db.str(uc, "end_time").compareTo(today) < 0;
                int state = i(uc, "status") == 1 ? 2 : expired ? 3 : 1; // 1 unused, 2 used, 3 expired
                if (state == Math.max(type, 1)) {
                    rows.add(bean(db.byField("coupons", "id", Db.str(uc, "coupon_id")), uc));
                }
            }
            return Db.page(rows, c.page(), c.pageSize());
        });
        s.on("api/user_coupon/list", c -> {
            JsonObject u = c.requireUser();
            List<JsonObject> lines = lines(db, c.arr("product"));
            List<JsonObject> rows = usable(db, u, c.str("store_id"), lines);
            List<JsonObject> beans = new ArrayList<>();
            rows.forEach(uc -> beans.add(bean(db.byField("coupons", "id", Db.str(uc, "coupon_id")), uc)));
            return Db.page(beans, 1, Math.max(1, beans.size()));
        });
        s.on("api/full/list", c -> {
            c.requireUser();
            double total = total(lines(db, c.arr("product")));
            List<JsonObject> rows = new ArrayList<>();
            db.where("full_reductions", f -> d(f, "full") <= total).forEach(f -> rows.add(o("id", Db.str(f, "id"), "name", Db.str(f, "name"))));
            return Db.page(rows, 1, Math.max(1, rows.size()));
        });
        s.on("api/user/balance/detail", c -> {
            JsonObject u = c.requireUser();
            return o("balance", d(u, "balance"), "not_balance", d(u, "not_balance"), "already_balance", d(u, "already_balance"),
                    "withdrawal_balance", d(u, "withdrawal_balance"), "all_balance", money(d(u, "already_balance") + d(u, "not_balance")));
        });
        s.on("api/user/combineProfit/getList", c -> {
            String uid = Db.str(c.requireUser(), "uid");
            int status = c.num("status", 0), timeType = c.num("time_type", 0), type = c.num("type", 0);
            String phone = c.str("phone") == null ? "" : c.str("phone");
            String from = timeType == 1 ? Db.time(System.currentTimeMillis() - 7 * 86400000L)
                    : timeType == 2 ? Db.time(System.currentTimeMillis() - 30 * 86400000L) : timeType == 3 ? c.str("start_time") : null;
            String to = timeType == 3 ? c.str("end_time") : null;
            List<JsonObject> rows = db.where("bonus_records", r -> uid.equals(Db.str(r, "uid"))
                    && (status == 0 || i(r, "status") == status) && (type == 0 || i(r, "source_type") == type)
                    && Db.str(r, "phone").contains(phone)
                    && (empty(from) || Db.str(r, "create_time").compareTo(from) >= 0) && (empty(to) || Db.str(r, "create_time").compareTo(to) <= 0));
            rows.sort(Comparator.comparing((JsonObject r) -> Db.str(r, "create_time")).reversed());
            return Db.page(rows, c.page(), c.pageSize());
        });
        s.on("api/user/combineProfit/type", c -> o("lists", array(db.table("bonus_types"))));
        s.on("api/config/user_config", c -> o("peer_withdraw_config", db.table("withdraw_config").get(0)));
        s.on("api/config/peer_withdraw_description", c -> o("text", "1. 单笔提现金额" + d(db.table("withdraw_config").get(0), "minimum")
                + "元起；\n2. 提现申请将在1-3个工作日内处理。"));
        s.on("api/user/tixian/apply", c -> {
            JsonObject u = c.requireUser();
            JsonObject cfg = db.table("withdraw_config").get(0);
            double amount = c.dbl("amount", 0);
            if (amount < d(cfg, "minimum") || amount > d(cfg, "maximum")) {
                throw Fail.hint("提现金额需在" + d(cfg, "minimum") + "至" + d(cfg, "maximum") + "元之间");
            }
            if (amount > d(u, "balance")) {
                throw Fail.hint("可提现余额不足");
            }
            u.addProperty("balance", money(d(u, "balance") - amount));
            u.addProperty("withdrawal_balance", money(d(u, "withdrawal_balance") + amount));
            db.table("withdrawals").add(o("withdrawal_id", db.nextId(), "uid", Db.str(u, "uid"), "amount", money(amount),
                    "remarks", "提现到微信零钱", "addtime", Db.now(), "complate_time", 0, "status", 1));
            return null;
        });
        s.on("api/user/tixian/lists", c -> {
            String uid = Db.str(c.requireUser(), "uid");
            List<JsonObject> rows = db.where("withdrawals", r -> uid.equals(Db.str(r, "uid")));
            rows.sort(Comparator.comparingLong((JsonObject r) -> r.get("addtime").getAsLong()).reversed());
            JsonObject page = Db.page(rows, c.page(), c.pageSize());
            page.addProperty("total_amount", money(rows.stream().filter(r -> i(r, "status") == 3).mapToDouble(r -> d(r, "amount")).sum()));
            return page;
        });
    }

    private static void seed(ShopServer s) {
        Db db = s.db;
        // id, name, reduce, threshold, store, product, is_groupwork_coupon (1 spell group, 2 store, 3 platform), receivable
        Object[][] templates = {
                {"1", "平台满50减10", 10.0, 50.0, "", "", 3, 1}, {"2", "店铺满30减5", 5.0, 30.0, "1", "", 2, 1},
                {"3", "T恤专享券", 8.0, 0.0, "1", "1", 2, 1}, {"4", "店铺满100减15", 15.0, 100.0, "2", "", 2, 1},
                {"5", "店铺满60减8", 8.0, 60.0, "2", "", 2, 1}, {"6", "拼团专享券", 6.0, 0.0, "", "", 1, 0},
                {"7", "平台满100减20", 20.0, 100.0, "", "", 3, 1}, {"8", "红包雨券", 5.0, 20.0, "", "", 3, 0}};
        for (Object[] t : templates) {
            double full = (Double) t[3];
            db.table("coupons").add(o("id", t[0], "name", t[1], "reduce_money", t[2], "full_money", full,
                    "describe", full > 0 ? "满" + (int) full + "减" + ((Double) t[2]).intValue() : "无门槛减" + ((Double) t[2]).intValue(),
                    "store_id", t[4], "product_id", t[5], "is_groupwork_coupon", t[6], "receivable", t[7], "source", t[0].equals("8") ? "rain" : "",
                    "start_time", day(-30), "end_time", day(60)));
        }
        JsonObject a = db.byField("users", "uid", "1");
        for (String id : new String[]{"1", "7", "6", "2"}) {
            grant(db, a, db.byField("coupons", "id", id));
        }
        mine(db, a).get(3).addProperty("status", 1); // the store coupon was used
        db.table("full_reductions").add(o("id", "1", "name", "满50减5", "full", 50.0, "reduce", 5.0));
        db.table("full_reductions").add(o("id", "2", "name", "满150减20", "full", 150.0, "reduce", 20.0));
        db.table("bonus_types").add(o("id", 1, "label", "推广奖励"));
        db.table("bonus_types").add(o("id", 2, "label", "自购返利"));
        long now = System.currentTimeMillis();
        Object[][] records = {{1, 12.5, 1, 1}, {2, 8.8, 1, 3}, {1, 30.0, 2, 10}, {2, 19.9, 2, 20}};
        for (Object[] r : records) {
            int type = (Integer) r[0], status = (Integer) r[2];
            long at = now - (Integer) r[3] * 86400000L;
            String orderNo = "D" + (20230000 + (Integer) r[3]);
            db.table("bonus_records").add(o("id", db.nextId(), "uid", "1", "source_type", type,
                    "source_type_remark", type == 1 ? "推广奖励" : "自购返利", "create_time", Db.time(at), "price", r[1], "status", status,
                    "status_remark", status == 1 ? "待入账" : "已入账", "order_no", orderNo, "order_no_remark", "订单号：" + orderNo,
                    "in_out_time", status == 2 ? Db.time(at + 7 * 86400000L) : "", "avatar", type == 1 ? Db.str(db.byField("users", "uid", "2"), "avatar") : "",
                    "phone", type == 1 ? "13800000002" : "13800000001"));
        }
        db.table("withdraw_config").add(o("minimum", 1.0, "maximum", 5000.0, "fee", 0.0));
        db.table("withdrawals").add(o("withdrawal_id", db.nextId(), "uid", "1", "amount", 100.0, "remarks", "提现到微信零钱",
                "addtime", Db.now() - 20 * 86400, "complate_time", Db.now() - 19 * 86400, "status", 3));
        db.table("withdrawals").add(o("withdrawal_id", db.nextId(), "uid", "1", "amount", 50.0, "remarks", "提现到微信零钱",
                "addtime", Db.now() - 86400, "complate_time", 0, "status", 1));
    }

    /** "yyyy-MM-dd" of a day counted from today. */
    private static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    /** Gives the user a coupon of the template, valid as the template says. */
    static JsonObject grant(Db db, JsonObject u, JsonObject t) {
        JsonObject uc = o("id", db.nextId(), "uid", Db.str(u, "uid"), "coupon_id", Db.str(t, "id"), "status", 0,
                "start_time", Db.str(t, "start_time"), "end_time", Db.str(t, "end_time"), "order_id", "");
        db.table("user_coupons").add(uc);
        return uc;
    }

    static List<JsonObject> mine(Db db, JsonObject u) {
        return db.where("user_coupons", r -> Db.str(u, "uid").equals(Db.str(r, "uid")));
    }

    private static boolean owned(Db db, JsonObject u, JsonObject t) {
        return mine(db, u).stream().anyMatch(r -> Db.str(t, "id").equals(Db.str(r, "coupon_id")));
    }

    /** A coupon as the app's CouponBean; a claimed one carries its own id, dates and state. */
    static JsonObject bean(JsonObject t, JsonObject uc) {
        JsonObject bean = o("id", Db.str(uc == null ? t : uc, "id"), "coupon_id", Db.str(t, "id"), "name", Db.str(t, "name"),
                "reduce_money", d(t, "reduce_money"), "full_money", d(t, "full_money"), "describe", Db.str(t, "describe"),
                "start_time", Db.str(uc == null ? t : uc, "start_time"), "end_time", Db.str(uc == null ? t : uc, "end_time"),
                "status", uc == null ? 1 : i(uc, "status"), "is_groupwork_coupon", i(t, "is_groupwork_coupon"),
                "store_id", Db.str(t, "store_id"), "product_id", Db.str(t, "product_id"));
        return bean;
    }

    /** Templates a user can claim for a store or a product (the product's own and its store's). */
    static List<JsonObject> claimable(Db db, String storeId, String productId) {
        JsonObject p = empty(productId) ? null : GoodsRoutes.product(db, productId);
        return db.where("coupons", t -> i(t, "receivable") == 1 && !empty(Db.str(t, "store_id"))
                && (p == null || Db.str(t, "product_id").isEmpty() || Db.str(t, "product_id").equals(productId))
                && (p == null || Db.str(t, "store_id").equals(Db.str(p, "store_id")))
                && (empty(storeId) || Db.str(t, "store_id").equals(storeId))
                && (p != null || !empty(storeId)));
    }

    /** A template by id, or the template of a claimed coupon by the claim's id. */
    static JsonObject template(Db db, String id) {
        JsonObject t = db.byField("coupons", "id", id);
        JsonObject uc = t == null ? db.byField("user_coupons", "id", id) : null;
        return uc == null ? t : db.byField("coupons", "id", Db.str(uc, "coupon_id"));
    }

    static boolean appliesTo(JsonObject t, JsonObject product) {
        if (!empty(Db.str(t, "product_id"))) {
            return Db.str(t, "product_id").equals(Db.str(product, "product_id"));
        }
        if (!empty(Db.str(t, "store_id"))) {
            return Db.str(t, "store_id").equals(Db.str(product, "store_id"));
        }
        return i(t, "is_groupwork_coupon") != 1 || i(product, "is_groupwork") == 1;
    }

    /** Order lines {product_id, sku_id, pro_num, pro_price} from "sku_id:num" strings. */
    static List<JsonObject> lines(Db db, JsonArray skuNums) {
        List<JsonObject> lines = new ArrayList<>();
        for (JsonElement e : skuNums) {
            String[] kv = e.getAsString().split(":");
            JsonObject sku = GoodsRoutes.sku(db, kv[0]);
            if (sku != null && kv.length > 1) {
                lines.add(o("product_id", Db.str(sku, "product_id"), "sku_id", kv[0], "pro_num", Integer.parseInt(kv[1].trim()), "pro_price", d(sku, "price")));
            }
        }
        return lines;
    }

    static double total(List<JsonObject> lines) {
        return money(lines.stream().mapToDouble(l -> d(l, "pro_price") * i(l, "pro_num")).sum());
    }

    /** The user's unused, unexpired coupons that apply to the lines (of one store, or platform-wide), best first. */
    static List<JsonObject> usable(Db db, JsonObject u, String storeId, List<JsonObject> lines) {
        String today = day(0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject uc : mine(db, u)) {
            JsonObject t = db.byField("coupons", "id", Db.str(uc, "coupon_id"));
            if (i(uc, "status") == 0 && Db.str(uc, "end_time").compareTo(today) >= 0
                    && (empty(storeId) ? empty(Db.str(t, "store_id")) : storeId.equals(Db.str(t, "store_id")))
                    && discount(db, t, lines) > 0) {
                rows.add(uc);
            }
        }
        rows.sort(Comparator.comparingDouble((JsonObject uc) -> d(db.byField("coupons", "id", Db.str(uc, "coupon_id")), "reduce_money")).reversed());
        return rows;
    }

    /** What the coupon takes off the lines it applies to; 0 when it applies to none or their sum is under its threshold. */
    static double discount(Db db, JsonObject t, List<JsonObject> lines) {
        List<JsonObject> hit = new ArrayList<>();
        for (JsonObject l : lines) {
            if (appliesTo(t, GoodsRoutes.product(db, Db.str(l, "product_id")))) {
                hit.add(l);
            }
        }
        double base = total(hit);
        return hit.isEmpty() || base < d(t, "full_money") ? 0 : Math.min(base, d(t, "reduce_money"));
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray arr = new JsonArray();
        rows.forEach(arr::add);
        return arr;
    }
}
