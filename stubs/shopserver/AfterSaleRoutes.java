// Part of the shop back-end stand-in (see ShopServer): after-sale requests (table "refunds") on the products of paid
// orders, their return parcels, and the express companies.
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import static shopserver.GoodsRoutes.d;
import static shopserver.GoodsRoutes.empty;
import static shopserver.GoodsRoutes.i;
import static shopserver.GoodsRoutes.money;
import static shopserver.GoodsRoutes.o;

public class AfterSaleRoutes {
    /** Refund states: 1 applied, 2 rejected, 3 approved (return the goods), 4 goods sent back, 5 refunding, 6 closed, 7 refunded. */
    private static final String[] NAMES = {"", "待商家处理", "商家已拒绝", "待寄回商品", "待商家收货", "退款中", "已关闭", "退款成功"};

    static void register(ShopServer s) {
        Db db = s.db;
        for (String[] e : new String[][]{{"顺丰速运", "SF"}, {"中通快递", "ZTO"}, {"圆通速递", "YTO"}}) {
            db.table("express_companies").add(o("name", e[0], "code", e[1]));
        }
        JsonObject a = db.byField("users", "uid", "1");
        for (int state : new int[]{2, 3}) { // refund only on an order waiting for shipment, a return on a shipped one
            JsonObject order = db.find("orders", r -> "1".equals(Db.str(r, "uid")) && i(r, "order_status") == state);
            JsonObject refund = apply(db, a, order, order.getAsJsonArray("product_lists").get(0).getAsJsonObject(), 1, state == 2 ? 9 : 1,
                    Db.str(a, "phone"), state == 2 ? "不想要了" : "尺码不合适", "");
            refund.addProperty("addtime", Db.now() - 3600);
            if (state == 3) {
                status(db, refund, 3);
            }
        }
        s.on("api/order/refund/add", c -> {
            JsonObject u = c.requireUser();
            JsonObject order = db.find("orders", r -> Db.str(r, "order_id").equals(c.str("order_id")) && Db.str(r, "uid").equals(Db.str(u, "uid")));
            JsonObject product = null;
            for (JsonElement e : order == null ? new com.google.gson.JsonArray() : order.getAsJsonArray("product_lists")) {
                if (Db.str(e.getAsJsonObject(), "order_product_id").equals(c.str("order_product_id"))) {
                    product = e.getAsJsonObject();
                }
            }
            if (product == null) {
                throw Fail.hint("订单商品不存在");
            }
            if (!Arrays.asList(2, 3, 7).contains(i(order, "order_status"))) {
                throw Fail.hint("该订单不能申请售后");
            }
            int refundStatus = i(product, "refund_status");
            if (refundStatus != 0 && refundStatus != 2) {
                throw Fail.hint("该商品已在售后中");
            }
            int num = c.num("refund_num", 0), type = c.num("refund_type", 0);
            if (num < 1 || num > i(product, "pro_num")) {
                throw Fail.hint("退款数量不正确");
            }
            if (type < 1 || type > 10) {
                throw Fail.hint("请选择退款原因");
            }
            JsonObject refund = apply(db, u, order, product, num, type, c.str("phone"), c.str("content"), c.str("images"));
            return o("order_refund_id", Db.str(refund, "order_refund_id"));
        });
        s.on("api/order/refund/lists", c -> {
            String uid = Db.str(c.requireUser(), "uid");
            int search = c.num("search_status", 1); // 1 all, 2 in progress, 3 finished
            List<JsonObject> rows = db.where("refunds", r -> uid.equals(Db.str(r, "uid")) && (search <= 1
                    || (search == 2) == Arrays.asList(1, 3, 4, 5).contains(i(r, "status"))));
            rows.sort(Comparator.comparingLong((JsonObject r) -> r.get("addtime").getAsLong())
                    .thenComparingLong(r -> Long.parseLong(Db.str(r, "order_refund_id"))).reversed()); // newest first within a second too
            return Db.page(rows, c.page(), c.pageSize());
        });
        s.on("api/express/company/lists", c -> {
            com.google.gson.JsonArray lists = new com.google.gson.JsonArray();
            db.table("express_companies").forEach(lists::add);
            return o("lists", lists);
        });
        s.on("api/order/refund/cancel", c -> {
            JsonObject refund = refund(c);
            if (i(refund, "status") != 1 && i(refund, "status") != 3) {
                throw Fail.hint("该售后申请不能取消");
            }
            status(db, refund, 6);
            return null;
        });
        s.on("api/order/refund/del", c -> {
            JsonObject refund = refund(c);
            if (!Arrays.asList(2, 6, 7).contains(i(refund, "status"))) {
                throw Fail.hint("售后处理中，不能删除");
            }
            db.table("refunds").remove(refund);
            return null;
        });
        s.on("api/order/refund/detail", c -> refund(c));
        s.on("api/order/refund/express", c -> {
            JsonObject refund = refund(c);
            if (i(refund, "status") != 3 && i(refund, "status") != 4) {
                throw Fail.hint("当前无需填写快递信息");
            }
            if (empty(c.str("express_no")) || empty(c.str("express_company"))) {
                throw Fail.hint("请填写快递公司和单号");
            }
            for (String f : new String[]{"express_company", "express_code", "express_no"}) {
                refund.addProperty(f, c.str(f) == null ? "" : c.str(f));
            }
            refund.addProperty("express_at", Db.now());
            status(db, refund, 4);
            return null;
        });
    }

    /**
     * Test hook (the merchant handles a request): agreeing moves 1 to 3 (goods to return) or 5 (refund only),
     * 4 (goods received) to 5, and 5 to 7 (refunded); refusing moves 1 to 2. False when nothing applies.
     */
    public static boolean merchant(Db db, String orderRefundId, boolean agree) {
        synchronized (db) {
            JsonObject refund = db.byField("refunds", "order_refund_id", orderRefundId);
            int st = refund == null ? 0 : i(refund, "status");
            int next = st == 1 ? (agree ? (i(refund, "is_delivered") == 1 ? 3 : 5) : 2) : agree && st == 4 ? 5 : agree && st == 5 ? 7 : 0;
            if (next == 0) {
                return false;
            }
            status(db, refund, next);
            return true;
        }
    }

    private static JsonObject apply(Db db, JsonObject u, JsonObject order, JsonObject product, int num, int type,
                                    String phone, String content, String images) {
        String id = db.nextId();
        double money = money(d(product, "pro_price") * num);
        JsonObject refund = o("order_refund_id", id, "refund_no", "T" + Db.now() + id, "uid", Db.str(u, "uid"),
                "order_id", Db.str(order, "order_id"), "order_product_id", Db.str(product, "order_product_id"),
                "store_id", Db.str(order, "store_id"), "store_name", Db.str(order, "store_name"),
                "community_id", Db.str(order, "community_id"), "community_name", Db.str(order, "community_name"),
                "product_id", Db.str(product, "product_id"), "product_name", Db.str(product, "product_name"),
                "product_image", Db.str(product, "product_image"), "sku_data", Db.str(product, "sku_data"),
                "refund_num", num, "buy_num", i(product, "pro_num"), "product_money", String.format(java.util.Locale.ROOT, "%.2f", money), "product_pay_money", String.format(java.util.Locale.ROOT, "%.2f", money),
                "type", type, "phone", phone == null ? "" : phone, "content", content == null ? "" : content, "images", images == null ? "" : images,
                "is_delivered", i(order, "order_status") >= 3 || i(product, "in_package_status") == 1 ? 1 : 0,
                "addtime", Db.now(), "express_company", "", "express_code", "", "express_no", "");
        product.addProperty("order_refund_id", id);
        db.table("refunds").add(refund);
        status(db, refund, 1);
        return refund;
    }

    /** Sets a request's state, and the product's refund state (back to 0 once the request is closed). */
    private static void status(Db db, JsonObject refund, int status) {
        refund.addProperty("status", status);
        refund.addProperty("status_name", NAMES[status]);
        JsonObject order = db.byField("orders", "order_id", Db.str(refund, "order_id"));
        if (order != null) {
            for (JsonElement e : order.getAsJsonArray("product_lists")) {
                JsonObject p = e.getAsJsonObject();
                if (Db.str(p, "order_product_id").equals(Db.str(refund, "order_product_id"))) {
                    p.addProperty("refund_status", status == 6 ? 0 : status);
                    p.addProperty("product_refund_status", status == 6 ? 0 : status);
                }
            }
        }
    }

    private static JsonObject refund(Call c) {
        JsonObject u = c.requireUser();
        JsonObject refund = c.db.find("refunds", r -> Db.str(r, "order_refund_id").equals(c.str("order_refund_id"))
                && Db.str(r, "uid").equals(Db.str(u, "uid")));
        if (refund == null) {
            throw Fail.hint("售后申请不存在");
        }
        return refund;
    }
}
