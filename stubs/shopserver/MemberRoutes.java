// Part of the shop back-end stand-in (see ShopServer): the member tab, team, reward videos and right-member
// contribution with its original-points account (server.md 1.12, R1-R15). Tables: contributions (what each user
// earned), contribution_settles, video_watches, point_accounts, point_codes, member_profiles, qb_rewards.
package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import static shopserver.ConfigRoutes.s;
import static shopserver.GoodsRoutes.d;
import static shopserver.GoodsRoutes.empty;
import static shopserver.GoodsRoutes.i;
import static shopserver.GoodsRoutes.money;
import static shopserver.GoodsRoutes.o;
import static shopserver.SpellGroupRoutes.sync;
import static shopserver.SpellGroupRoutes.uid;

class MemberRoutes {
    static final int VIDEOS_A_DAY = 3;
    static final int VIDEO_REWARD = 1;

    static void register(ShopServer s) {
        Db db = s.db;
        seed(db);
        // R1: guests and fans (role 0) see member goods; shopkeepers (6, 7) their bonus, cheap and hot goods, hot stores
        s.on("api/user/power/index", c -> sync(c, () -> {
            JsonObject u = c.user();
            List<JsonObject> goods = GoodsRoutes.onShelf(db, p -> true);
            if (u == null || i(u, "role") < 6) {
                List<JsonObject> special = GoodsRoutes.onShelf(db, p -> d(p, "original_price") > d(p, "price"));
                special.sort(Comparator.comparingDouble(p -> d(p, "price") / d(p, "original_price")));
                return o("fans_count", 0, "balance", 0.0, "not_balance", 0.0,
                        "normal_product", GoodsRoutes.goodsPage(c, db, goods), "special_product", GoodsRoutes.goodsPage(c, db, special),
                        "hot_product", null, "cheap_product", null, "store_product", null);
            }
            List<JsonObject> cheap = new ArrayList<>(goods);
            cheap.sort(Comparator.comparingDouble(p -> d(p, "price")));
            goods.sort(Comparator.comparingDouble(p -> -d(p, "sales")));
            JsonArray stores = new JsonArray();
            for (JsonObject st : db.table("stores")) {
                JsonArray items = new JsonArray();
                GoodsRoutes.onShelf(db, p -> s(p, "store_id").equals(s(st, "store_id"))).stream().limit(3)
                        .forEach(p -> items.add(GoodsRoutes.goodsItem(db, p)));
                stores.add(o("store_id", s(st, "store_id"), "name", s(st, "name"), "logo", s(st, "logo"), "product", items));
            }
            return o("fans_count", team(db, uid(u), false).size(), "balance", d(u, "balance"), "not_balance", d(u, "not_balance"),
                    "normal_product", null, "special_product", null, "hot_product", items(db, goods, 4),
                    "cheap_product", items(db, cheap, 4), "store_product", stores);
        }));
        // R2-R4: the users the member invited (valid = members), and one of them's own team
        s.on("api/user/power/myteam", c -> sync(c, () -> Db.page(team(db, uid(c.requireUser()), false), c.page(), c.pageSize())));
        s.on("api/user/power/myteam/valid", c -> sync(c, () -> Db.page(team(db, uid(c.requireUser()), true), c.page(), c.pageSize())));
        s.on("api/user/power/myteam/valid/sub", c -> sync(c, () -> {
            String uid = uid(c.requireUser());
            JsonObject sub = db.byField("users", "uid", c.str("sub_uid"));
            if (sub == null || !s(sub, "parent_uid").equals(uid)) {
                throw Fail.hint("该用户不是您的粉丝");
            }
            return Db.page(team(db, uid(sub), false), c.page(), c.pageSize());
        }));
        s.on("api/agent/store/showButton", c -> o("show", i(c.requireUser(), "role") >= 6 ? 1 : 0));
        // R6, R7: reward videos, VIDEOS_A_DAY a day, each worth VIDEO_REWARD contribution; number is what is left today
        s.on("api/ad/video/config", c -> sync(c, () -> o("number", VIDEOS_A_DAY - watched(db, uid(c.requireUser())),
                "config", o("open_reward_video", 1, "video_day_count", VIDEOS_A_DAY, "video_watch_reward", VIDEO_REWARD))));
        s.on("api/ad/video/add", c -> sync(c, () -> {
            String uid = uid(c.requireUser());
            if (watched(db, uid) >= VIDEOS_A_DAY) {
                throw Fail.hint("您今日观看次数已完，请明天再来！");
            }
            db.table("video_watches").add(o("uid", uid, "day", day(0), "channel", c.num("channel", 0)));
            earn(db, uid, VIDEO_REWARD, "观看激励视频", "看视频");
            return null;
        }));
        // the qubian reward-video callbacks of QbAdVerifyCallback, which the base-URL setting points here: the ad
        // network's check (sign = SHA-256 of the order number) and the rewards platform's grant, one row per order
        s.on("back/callbackUrlTest", c -> sync(c, () -> {
            String no = c.str("orderNo");
            if (empty(no) || !sha256(no).equalsIgnoreCase(c.str("sign"))) {
                throw Fail.hint("签名错误");
            }
            JsonObject r = qbReward(db, no);
            r.addProperty("user_key", c.str("userKey"));
            r.addProperty("position_id", c.str("positionId"));
            return null;
        }));
        s.on("api/task/qb_rewardvideo/callback", c -> sync(c, () -> {
            if (empty(c.str("orderNo")) || empty(c.str("userId"))) {
                throw Fail.hint("参数错误");
            }
            qbReward(db, c.str("orderNo")).addProperty("rewarded_user", c.str("userId"));
            return null;
        }));
        // R8-R15: contribution
        s.on("api/contribution/info", c -> sync(c, () -> {
            JsonObject u = c.requireUser();
            String month = day(0).substring(0, 7);
            double total = 0, inMonth = 0, sales = 0;
            for (JsonObject r : contributions(db, uid(u))) {
                total += d(r, "contribution");
                inMonth += s(r, "add_time").startsWith(month) ? d(r, "contribution") : 0;
                sales += s(r, "origin_name").equals("消费") ? d(r, "contribution") : 0;
            }
            JsonObject profile = db.byField("member_profiles", "uid", uid(u));
            return o("userInfo", o("uid", uid(u), "nickname", s(u, "nickname"), "avatar", s(u, "avatar")),
                    "totalContribution", money(total), "monthContribution", money(inMonth), "salesContribution", money(sales),
                    "sign_frequency", i(profile, "sign_frequency"), "sign_point", 1,
                    "contributionConfig", o("contribute_reach", 100, "recommend_member", 10, "consume_money", 1, "sign_integral", 1,
                            "consume_max_toplimit", 1000.0, "description", "每月贡献值达到100即可享受权益会员福利；邀请会员、消费、签到、看视频均可获得贡献值。",
                            "jump_type", 2, "app_url", "76"));
        }));
        s.on("api/contribution/userscore", c -> sync(c, () -> o("totalScore", i(account(db, uid(c.requireUser())), "score"))));
        s.on("api/contribution/sendcode", c -> sync(c, () -> {
            c.requireUser();
            String phone = c.str("phone");
            if (phone == null || !phone.matches("1\\d{10}")) {
                throw Fail.hint("请输入正确的手机号");
            }
            db.table("point_codes").add(o("phone", phone, "code", String.format("%06d", ThreadLocalRandom.current().nextInt(1000000))));
            return null;
        }));
        s.on("api/contribution/binduserid", c -> sync(c, () -> bind(c, c.str("account"))));
        s.on("api/contribution/binduser", c -> sync(c, () -> {
            List<JsonObject> sent = db.where("point_codes", r -> s(r, "phone").equals(c.str("mobile")));
            if (sent.isEmpty() || !s(sent.get(sent.size() - 1), "code").equals(c.str("code"))) {
                throw Fail.hint("验证码错误");
            }
            db.table("point_codes").removeAll(sent);
            return bind(c, c.str("mobile"));
        }));
        s.on("api/contribution/remove", c -> sync(c, () -> {
            JsonObject acc = account(db, uid(c.requireUser()));
            if (acc == null) {
                throw Fail.hint("您还未绑定原始积分账户");
            }
            db.table("point_accounts").remove(acc);
            return null;
        }));
        // R14: records in [start_time, end_time] (the app sends "yyyy-MM-ddHH:mm:ss"); R15: settled periods
        s.on("api/contribution/list", c -> sync(c, () -> {
            String from = norm(c.str("start_time"), day(-1) + " 00:00:00"), to = norm(c.str("end_time"), day(-1) + " 23:59:59");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : contributions(db, uid(c.requireUser()))) {
                if (s(r, "add_time").compareTo(from) >= 0 && s(r, "add_time").compareTo(to) <= 0) {
                    rows.add(r.deepCopy());
                }
            }
            rows.sort(Comparator.comparing((JsonObject r) -> s(r, "add_time")).reversed());
            return record(c, rows);
        }));
        s.on("api/contribution/settle", c -> sync(c, () -> {
            String uid = uid(c.requireUser());
            List<JsonObject> rows = new ArrayList<>();
            db.where("contribution_settles", r -> s(r, "uid").equals(uid)).forEach(r -> rows.add(0, r.deepCopy()));
            return record(c, rows);
        }));
    }

    private static void seed(Db db) {
        Object[][] records = {{20.0, -1, "订单消费贡献", "消费"}, {10.0, -1, "邀请会员贡献", "邀请"}, {50.0, -40, "订单消费贡献", "消费"}, {40.0, -70, "签到贡献", "签到"}};
        for (Object[] r : records) {
            db.table("contributions").add(o("uid", "1", "contribution", r[0], "add_time", day((Integer) r[1]) + " 10:00:00",
                    "remark", r[2], "origin_name", r[3], "settle_start_time", "", "settle_end_time", ""));
        }
        for (int m = 2; m >= 1; m--) {
            db.table("contribution_settles").add(o("uid", "1", "contribution", m == 2 ? 40.0 : 50.0, "add_time", day(-30 * m + 30) + " 02:00:00",
                    "remark", "月度贡献结算", "origin_name", "结算", "settle_start_time", day(-30 * m) + " 00:00:00",
                    "settle_end_time", day(-30 * m + 29) + " 23:59:59"));
        }
        db.table("member_profiles").add(o("uid", "1", "sign_frequency", 5));
    }

    private static JsonArray items(Db db, List<JsonObject> products, int n) {
        JsonArray items = new JsonArray();
        products.stream().limit(n).forEach(p -> items.add(GoodsRoutes.goodsItem(db, p)));
        return items;
    }

    private static List<JsonObject> team(Db db, String uid, boolean validOnly) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : db.where("users", r -> s(r, "parent_uid").equals(uid) && (!validOnly || i(r, "is_member") == 1))) {
            rows.add(o("uid", s(u, "uid"), "nickname", s(u, "nickname"), "avatar", s(u, "avatar"), "phone", s(u, "phone"),
                    "role", i(u, "role"), "role_name", s(u, "role_name"), "is_member", i(u, "is_member"),
                    "addtime", s(u, "parent_at"), "fans_count", db.where("users", r -> s(r, "parent_uid").equals(s(u, "uid"))).size()));
        }
        return rows;
    }

    private static int watched(Db db, String uid) {
        return db.where("video_watches", r -> s(r, "uid").equals(uid) && s(r, "day").equals(day(0))).size();
    }

    /** The row of a qubian reward order (table "qb_rewards"), created on its first callback. */
    private static JsonObject qbReward(Db db, String orderNo) {
        JsonObject r = db.byField("qb_rewards", "order_no", orderNo);
        if (r == null) {
            r = o("order_no", orderNo);
            db.table("qb_rewards").add(r);
        }
        return r;
    }

    private static String sha256(String text) throws java.security.NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(text.getBytes(java.nio.charset.StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    static List<JsonObject> contributions(Db db, String uid) {
        return db.where("contributions", r -> s(r, "uid").equals(uid));
    }

    /** Adds contribution to the user. */
    static void earn(Db db, String uid, double amount, String remark, String origin) {
        db.table("contributions").add(o("uid", uid, "contribution", amount, "add_time", Db.time(System.currentTimeMillis()),
                "remark", remark, "origin_name", origin, "settle_start_time", "", "settle_end_time", ""));
    }

    private static JsonObject account(Db db, String uid) {
        return db.byField("point_accounts", "uid", uid);
    }

    /** Binds the original-points account (one per user); its points come from the account number. */
    private static JsonObject bind(Call c, String account) {
        String uid = uid(c.requireUser());
        if (empty(account) || empty(c.str("id_card")) || c.str("id_card").length() < 15) {
            throw Fail.hint("请填写正确的账号和身份证号");
        }
        if (account(c.db, uid) != null) {
            throw Fail.hint("您已绑定原始积分账户");
        }
        JsonObject acc = o("uid", uid, "account", account, "id_card", c.str("id_card"), "name", "用户" + account.substring(Math.max(0, account.length() - 4)),
                "score", 100 + Math.abs(account.hashCode() % 900));
        c.db.table("point_accounts").add(acc);
        return o("name", s(acc, "name"), "score", i(acc, "score"));
    }

    /** "yyyy-MM-ddHH:mm:ss" (no space) or "yyyy-MM-dd HH:mm:ss" as the latter; def when empty. */
    private static String norm(String t, String def) {
        return empty(t) ? def : t.length() == 18 ? t.substring(0, 10) + " " + t.substring(10) : t;
    }

    private static JsonObject record(Call c, List<JsonObject> rows) {
        JsonObject page = Db.page(rows, c.page(), c.pageSize());
        page.add("list", page.remove("lists"));
        page.addProperty("total", money(rows.stream().mapToDouble(r -> d(r, "contribution")).sum()));
        return page;
    }

    /** "yyyy-MM-dd" of a day counted from today. */
    static String day(int offset) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }
}
