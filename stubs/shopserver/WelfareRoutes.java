// Part of the shop back-end stand-in (see ShopServer): welfare cards (福利卡, server.md 1.11, W1-W3). Table
// "welfare_cards": the app's WelfareCardBean fields plus uid and "details" (what was spent, newest last).
package shopserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static shopserver.ConfigRoutes.s;
import static shopserver.GoodsRoutes.a;
import static shopserver.GoodsRoutes.d;
import static shopserver.GoodsRoutes.money;
import static shopserver.GoodsRoutes.o;
import static shopserver.SpellGroupRoutes.sync;
import static shopserver.SpellGroupRoutes.uid;

class WelfareRoutes {
    static final String RULES = "1. 福利卡可在下单时抵扣商品金额，可与优惠券同时使用；\n2. 福利卡余额不可提现、不可转赠；\n3. 过期后余额失效。";

    static void register(ShopServer s) {
        Db db = s.db;
        long day = 86400000L, now = System.currentTimeMillis();
        Object[][] cards = {{"1", "新人福利卡", "100", 68.5, -10, 80}, {"2", "会员福利卡", "200", 200.0, -3, 180}, {"3", "中秋福利卡", "50", 20.0, -100, -10}};
        for (Object[] c : cards) {
            db.table("welfare_cards").add(o("id", c[0], "uid", "1", "card_name", c[1], "card_money", c[2], "balance", c[3],
                    "start_time", Db.time(now + (Integer) c[4] * day), "end_time", Db.time(now + (Integer) c[5] * day),
                    "remark", "全场商品通用", "past_remark", "已过期", "welfare_card_id", "1" + c[0], "page_id", "2", "details", a()));
        }
        JsonObject first = db.byField("welfare_cards", "id", "1");
        first.getAsJsonArray("details").add(o("money", -20.0, "add_time", Db.time(now - 5 * day), "type_remark", "订单抵扣", "order_no", "D20230005"));
        first.getAsJsonArray("details").add(o("money", -11.5, "add_time", Db.time(now - 2 * day), "type_remark", "订单抵扣", "order_no", "D20230012"));
        // W1 (1 usable, 0 not) and W3 (for the order confirm page: the cards serve every goods)
        s.on("api/welfareCard/getList", c -> sync(c, () -> list(c)));
        s.on("api/welfareCard/getWelfareCard", c -> sync(c, () -> list(c)));
        // W2
        s.on("api/welfareCard/getDetailsList", c -> sync(c, () -> {
            String uid = uid(c.requireUser());
            JsonObject card = db.find("welfare_cards", r -> s(r, "id").equals(c.str("id")) && s(r, "uid").equals(uid));
            if (card == null) {
                throw Fail.hint("福利卡不存在");
            }
            List<JsonObject> rows = new ArrayList<>();
            card.getAsJsonArray("details").forEach(e -> rows.add(0, e.getAsJsonObject().deepCopy()));
            JsonObject page = Db.page(rows, c.page(), c.pageSize());
            page.addProperty("card_name", s(card, "card_name"));
            return page;
        }));
    }

    static boolean usable(JsonObject card) {
        String now = Db.time(System.currentTimeMillis());
        return d(card, "balance") > 0 && s(card, "start_time").compareTo(now) <= 0 && s(card, "end_time").compareTo(now) > 0;
    }

    private static JsonObject list(Call c) {
        String uid = uid(c.requireUser());
        boolean usable = c.num("type", 1) == 1;
        double total = 0;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject card : c.db.where("welfare_cards", r -> s(r, "uid").equals(uid))) {
            total += usable(card) ? d(card, "balance") : 0;
            if (usable(card) == usable) {
                JsonObject bean = card.deepCopy();
                bean.remove("details");
                rows.add(bean);
            }
        }
        JsonObject page = Db.page(rows, c.page(), c.pageSize());
        page.addProperty("totalBalance", money(total));
        page.addProperty("content", RULES);
        return page;
    }
}
