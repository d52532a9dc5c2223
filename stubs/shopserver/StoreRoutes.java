// Part of the shop back-end stand-in (see ShopServer): a store's profile (server.md 1.15, T1). The store's goods (T2)
// come from api/search/list with store_id, answered by GoodsRoutes.
package shopserver;

import com.google.gson.JsonObject;

import static shopserver.GoodsRoutes.d;
import static shopserver.GoodsRoutes.i;
import static shopserver.GoodsRoutes.o;
import static shopserver.ConfigRoutes.s;

class StoreRoutes {

    static void register(ShopServer s) {
        s.on("api/store/info", c -> {
            JsonObject st = c.db.byField("stores", "store_id", c.str("store_id"));
            if (st == null) {
                throw Fail.hint("店铺不存在");
            }
            return o("store_id", s(st, "store_id"), "name", s(st, "name"), "style_type", i(st, "style_type"), "logo", s(st, "logo"),
                    "background", s(st, "background"), "intro", s(st, "intro"), "addtime", (long) d(st, "addtime"),
                    "company_name", s(st, "company_name"), "address", s(st, "address"));
        });
    }
}
