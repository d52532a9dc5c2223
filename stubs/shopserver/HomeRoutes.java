// Part of the shop back-end stand-in (see ShopServer): bottom navigation, home tabs, micro pages and their module
// contents, splash and banner ads, the red-packet rain and reward-video material.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static shopserver.GoodsRoutes.a;
import static shopserver.GoodsRoutes.d;
import static shopserver.GoodsRoutes.i;
import static shopserver.GoodsRoutes.img;
import static shopserver.GoodsRoutes.o;

class HomeRoutes {
    static void register(ShopServer s) {
        Db db = s.db;
        seed(s);
        s.on("api/config/menu", c -> o("content", array(db.table("nav"))));
        s.on("api/config/tab", c -> {
            JsonArray tabs = new JsonArray();
            db.where("pages", p -> i(p, "tab") == 1).forEach(p -> tabs.add(o("page_id", Db.str(p, "page_id"), "title", Db.str(p, "title"))));
            return o("tab", tabs, "activity", o("skip_type", 1, "title", "红包雨", "skip_value", o("cType", 0, "path", "/pages/tabBar/micropage?page_id=2")));
        });
        s.on("api/page/info", c -> {
            JsonObject page = db.byField("pages", "page_id", c.str("id"));
            if (page == null) {
                throw Fail.hint("页面不存在");
            }
            JsonObject u = c.user();
            page = page.deepCopy();
            for (JsonElement m : page.getAsJsonArray("content")) { // coupon items: 1 claimable, 0 claimed by this user
                for (JsonElement item : i(m.getAsJsonObject(), "module_type") == 70 ? m.getAsJsonObject().getAsJsonArray("module_data") : new JsonArray()) {
                    String id = Db.str(item.getAsJsonObject(), "coupon_id");
                    boolean owned = u != null && CouponRoutes.mine(db, u).stream().anyMatch(r -> id.equals(Db.str(r, "coupon_id")));
                    item.getAsJsonObject().addProperty("status", owned ? 0 : 1);
                }
            }
            return page;
        });
        s.on("api/page/module/content", c -> {
            JsonObject module = module(db, c.str("id"));
            if (module == null) {
                throw Fail.hint("模块不存在");
            }
            List<JsonObject> goods = new ArrayList<>();
            for (JsonElement id : module.getAsJsonArray("product_ids")) {
                JsonObject p = GoodsRoutes.product(db, id.getAsString());
                if (p != null && i(p, "status") == 1) {
                    goods.add(p);
                }
            }
            if (i(module, "module_type") != 71) {
                return GoodsRoutes.goodsPage(c, db, goods);
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject p : goods) {
                JsonElement act = p.get("active");
                items.add(o("product_id", Db.str(p, "product_id"), "name", Db.str(p, "name"), "image", Db.str(p, "image"),
                        "price", d(p, "price"), "original_price", d(p, "original_price"),
                        "type", act.isJsonObject() ? i(act.getAsJsonObject(), "type") : 2, "sales", Db.str(p, "sales"),
                        "bonus_amount", String.valueOf(d(p, "fx_amount")), "province_amount", 0.0, "country_amount", 0.0,
                        "origin_province_amount", 0.0, "origin_country_amount", 0.0));
            }
            return Db.page(items, c.page(), c.pageSize());
        });
        s.on("api/index/ad", c -> db.table("splash").get(0));
        s.on("api/ad/content", c -> {
            JsonObject ad = db.byField("ads", "ad_id", c.str("ad_id"));
            return ad == null ? o("ad", null, "lists", new JsonArray()) : o("ad", ad.get("ad"), "lists", ad.get("lists"));
        });
        s.on("api/active/rain/info", c -> {
            JsonObject u = c.user();
            JsonObject rain = current(db);
            return o("config", db.table("rain_config").get(0), "rain", rain == null ? null
                    : o("id", Db.str(rain, "id"), "start_at", rain.get("start_at"), "end_at", rain.get("end_at"), "is_draw", drawn(db, rain, u) ? 1 : 0));
        });
        s.on("api/active/rain/draw", c -> {
            JsonObject u = c.requireUser();
            JsonObject rain = db.byField("rain", "id", c.str("rain_id"));
            long now = Db.now();
            if (rain == null || now < rain.get("start_at").getAsLong() || now >= rain.get("end_at").getAsLong()) {
                throw Fail.hint("红包雨不在进行中");
            }
            if (drawn(db, rain, u)) {
                throw Fail.hint("您已参与过本场红包雨");
            }
            db.table("rain_draws").add(o("rain_id", Db.str(rain, "id"), "uid", Db.str(u, "uid"), "red_num", c.num("red_num", 0)));
            JsonObject coupon = db.byField("coupons", "source", "rain");
            if (c.num("red_num", 0) <= 0 || coupon == null) {
                return o("type", 0, "content", null);
            }
            CouponRoutes.grant(db, u, coupon);
            return o("type", 1, "content", o("id", Db.str(coupon, "id"), "name", Db.str(coupon, "name"),
                    "price", Math.round(d(coupon, "reduce_money") * 100)));
        });
        s.on("api/ad/lmat/info", c -> {
            JsonObject ad = db.byField("video_ads", "location_id", c.str("location_id"));
            return o("video_info", ad);
        });
    }

    private static void seed(ShopServer s) {
        Db db = s.db;
        String[][] nav = {{"首页", "1", "1"}, {"分类", "2", ""}, {"社群", "7", ""}, {"会员", "3", ""}, {"购物车", "4", ""}, {"我的", "5", ""}};
        for (int n = 0; n < nav.length; n++) {
            db.table("nav").add(o("title", nav[n][0], "skip_type", Integer.parseInt(nav[n][1]), "status", 1,
                    "img", img(s, "nav" + n), "img_select", img(s, "nav" + n + "s"), "skip_value", o("id", nav[n][2])));
        }
        String goods = "/pages/APP/details/goodsdetail?goods_id=";
        // page 1 (home): banner, image navigation, coupons, goods list (last)
        page(db, "1", "首页", 1,
                module("11", 10, 0, null, item(img(s, "banner11"), "新品上市", 1, goods + "1"), item(img(s, "banner12"), "红包雨", 1, "/pages/tabBar/micropage?page_id=2")),
                module("12", 40, 0, null, item(img(s, "nav12a"), "优惠券", 1, "/pages/MINE/coupon/list"), item(img(s, "nav12b"), "精选", 1, "/pages/tabBar/micropage?page_id=3")),
                module("13", 70, 0, null, coupon("1", 10.0), coupon("7", 20.0)),
                module("14", 50, 0, a("1", "2", "3", "4", "5", "6", "7", "8")));
        // page 2 (activities, also the red-packet rain page): banner, activity goods list (last)
        JsonObject act = module("22", 71, 0, a("6", "3", "4"));
        act.addProperty("show_clock", 1);
        act.addProperty("show_bg", 1);
        act.addProperty("start_time", Db.now() - 3600);
        act.addProperty("end_time", Db.now() + 86400 - 1800); // ends in 23.5 h, off an hour's edge
        page(db, "2", "限时活动", 0, module("21", 10, 0, null, item(img(s, "banner21"), "秒杀", 1, goods + "6"), item(img(s, "banner22"), "预售", 1, goods + "3")), act);
        // page 3: banner, cube (two 2x2 cells), title with "more", tab pager (last) to pages 4 and 5
        JsonObject cube = module("33", 20, 0, null, item(img(s, "cube33a"), "龙井", 1, goods + "7"), item(img(s, "cube33b"), "食品", 1, "/pages/tabBar/micropage?page_id=5"));
        for (int n = 0; n < 2; n++) {
            JsonObject cell = cube.getAsJsonArray("module_data").get(n).getAsJsonObject();
            cell.addProperty("x", 2 * n);
            cell.addProperty("row", 2);
            cell.addProperty("column", 2);
        }
        JsonObject title = module("34", 30, 0, null, item("", "为你推荐", 1, "/pages/tabBar/micropage?page_id=4"));
        title.getAsJsonArray("module_data").get(0).getAsJsonObject().addProperty("show_more", 1);
        JsonObject tabs = module("32", 60, 0, null, item(img(s, "tab4"), "服饰", 0, null), item(img(s, "tab5"), "食品", 0, null));
        tabs.getAsJsonArray("module_data").get(0).getAsJsonObject().addProperty("page_id", "4");
        tabs.getAsJsonArray("module_data").get(1).getAsJsonObject().addProperty("page_id", "5");
        page(db, "3", "精选", 1, module("31", 10, 0, null, item(img(s, "banner31"), "精选好物", 1, goods + "2"), item(img(s, "banner32"), "零食", 1, goods + "5")), cube, title, tabs);
        page(db, "4", "服饰", 0, module("41", 50, 1, a("1", "2", "6", "8")));
        page(db, "5", "食品", 0, module("51", 50, 2, a("3", "4", "5", "7")));
        // pages the app opens by id: 76 (open member), 600 (community store)
        page(db, "76", "开通会员", 0, module("761", 10, 0, null, item(img(s, "banner761"), "会员权益", 1, "/pages/MEMBER/privilege/index"), item(img(s, "banner762"), "会员专享", 0, null)),
                module("762", 50, 3, a("2", "5", "7", "8")));
        page(db, "600", "社群好物", 0, module("601", 10, 0, null, item(img(s, "banner601"), "社群", 0, null), item(img(s, "banner602"), "好物", 0, null)),
                module("602", 50, 0, a("1", "4", "5", "7")));
        db.table("splash").add(o("status", 0, "image", img(s, "splash")));
        for (String id : new String[]{"61", "62", "63", "64", "65", "74", "75"}) {
            JsonArray lists = new JsonArray();
            for (int n = 1; n <= 2; n++) {
                lists.add(o("type", 1, "source", img(s, "ad" + id + "_" + n),
                        "content", o("skip_type", 1, "skip_value", o("cType", 0, "path", goods + n)), "cube", new JsonArray()));
            }
            db.table("ads").add(o("ad_id", id, "ad", o("ad_id", id, "name", "广告位" + id, "type", 2,
                    "content", o("number", 2, "times", 0, "position", 0, "close_button", 0, "close_time", 0)), "lists", lists));
        }
        db.table("rain_config").add(o("show", 1, "wpage_show", 1, "wx_page", a("2"), "countdown", 3, "red_num", 20, "continued", 10));
        db.table("rain").add(o("id", "1", "start_at", Db.now() - 60, "end_at", Db.now() + 3600));
        s.on("media/reward.mp4", c -> new ShopServer.Raw(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2'}, "video/mp4"));
        for (String loc : new String[]{"1", "2"}) {
            db.table("video_ads").add(o("location_id", loc, "material", o("video_url", s.baseUrl() + "media/reward.mp4", "seconds", 15,
                    "href", "", "logo", img(s, "video_logo"), "main_title", "看视频领奖励", "sub_title", "完整观看即可获得奖励", "material_id", "9" + loc)));
        }
    }

    private static void page(Db db, String id, String title, int tab, JsonObject... modules) {
        db.table("pages").add(o("page_id", id, "title", title, "tab", tab, "page_bg_start_color", "#FFF5F0",
                "page_bg_end_color", "#FFFFFF", "content", array(java.util.Arrays.asList(modules))));
    }

    /** A module; goods modules (50, 71) name their products, the others carry items. */
    private static JsonObject module(String id, int type, int style, JsonArray productIds, JsonObject... items) {
        return o("module_id", id, "module_type", type, "module_style", style, "module_name", "模块" + id,
                "margin_top", 0, "margin_bottom", 10, "margin_left", 0, "margin_right", 0, "bg_scale", 1, "scale", 1,
                "bg_url", "", "bg_img", "", "img1", "", "img2", "", "img3", "", "color", "#333333", "select_color", "#FF4400",
                "show_bg", 0, "show_clock", 0, "show_title", 1, "show_name", 1, "show_price", 1, "show_original_price", 1,
                "show_buy", 1, "show_cart", 1, "buy_style", 1, "cart_style", 1, "img_type", 1, "show_explain", 0,
                "button_text", "", "show_button", 0, "indicator_style", 0, "scrollable_num", 4, "select_index", 0,
                "start_time", 0, "end_time", 0, "product_ids", productIds == null ? new JsonArray() : productIds,
                "module_data", array(java.util.Arrays.asList(items)));
    }

    private static JsonObject item(String image, String title, int skipType, String path) {
        return o("page_id", "", "title", title, "sub_title", title, "description", "", "img", image, "img_type", 1,
                "x", 0, "y", 0, "row", 1, "column", 1, "coupon_id", "", "amount", 0.0, "status", 1, "color", "#333333",
                "bg_type", 0, "bg_img", "", "bg_start_color", "#FFFFFF", "bg_end_color", "#FFFFFF", "title_align", 0, "show_more", 0,
                "skip_type", skipType, "skip_value", o("cType", 0, "path", path == null ? "" : path));
    }

    private static JsonObject coupon(String couponId, double amount) {
        JsonObject item = item("", "满减券", 1, "/pages/MINE/couponMerchandise/couponMerchandise?coupon_id=" + couponId + "&work_coupon=0&describe=");
        item.addProperty("coupon_id", couponId);
        item.addProperty("amount", amount);
        return item;
    }

    private static JsonObject module(Db db, String id) {
        for (JsonObject page : db.table("pages")) {
            for (JsonElement m : page.getAsJsonArray("content")) {
                if (Db.str(m.getAsJsonObject(), "module_id").equals(id)) {
                    return m.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject current(Db db) {
        long now = Db.now();
        return db.find("rain", r -> r.get("end_at").getAsLong() > now);
    }

    private static boolean drawn(Db db, JsonObject rain, JsonObject u) {
        return u != null && db.find("rain_draws", r -> Db.str(r, "rain_id").equals(Db.str(rain, "id"))
                && Db.str(r, "uid").equals(Db.str(u, "uid"))) != null;
    }

    private static JsonArray array(List<JsonObject> rows) {
        JsonArray arr = new JsonArray();
        rows.forEach(arr::add);
        return arr;
    }
}
