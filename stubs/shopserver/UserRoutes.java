// Part of the shop back-end stand-in (see ShopServer): SMS codes, login and registration (phone and WeChat/QQ),
// the user's profile, inviter, "mine" page, balance and uploads. Keeps the tables "users" and "sms".
package shopserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import static shopserver.GoodsRoutes.d;
import static shopserver.GoodsRoutes.empty;
import static shopserver.GoodsRoutes.i;
import static shopserver.GoodsRoutes.img;
import static shopserver.GoodsRoutes.o;

public class UserRoutes {
    /** How long a checked SMS code lets the phone log in or register without typing it again. */
    private static final long VERIFIED_FOR = 10 * 60;

    static void register(ShopServer s) {
        Db db = s.db;
        seed(s);
        s.on("api/pub/sms/sendCode", c -> sendCode(c, "login"));
        s.on("api/user/phone/code", c -> sendCode(c, "change"));
        s.on("api/pub/sms/checkCode", c -> {
            JsonObject sms = lastSms(db, c.str("phone"));
            if (sms == null || !Db.str(sms, "code").equals(c.str("code"))) {
                throw Fail.hint("验证码错误");
            }
            sms.addProperty("verified", Db.now());
            return null;
        });
        s.on("api/user/isPhoneReg", c -> {
            JsonObject u = byPhone(db, c.str("phone"));
            JsonObject oauth = u == null ? new JsonObject() : u.getAsJsonObject("oauth_info");
            return o("is_reg", u == null ? 0 : 1, "is_checked", i(u, "is_checked"),
                    "app_wx_bind", i(oauth, "app_wx_bind"), "app_qq_bind", i(oauth, "app_qq_bind"));
        });
        s.on("api/user/login/userReg", c -> {
            String phone = c.str("phone");
            JsonObject sms = verified(db, phone, c.str("code"));
            JsonObject u = byPhone(db, phone);
            if (u == null) {
                u = newUser(s, phone);
            }
            return token(db, u, sms);
        });
        s.on("api/user/login/phoneLogin", c -> {
            JsonObject u = byPhone(db, c.str("phone"));
            if (u == null) {
                throw new Fail("30001", 0, "该手机号还未注册");
            }
            return token(db, u, verified(db, c.str("phone"), c.str("code")));
        });
        s.on("api/user/login/changePhone", c -> {
            JsonObject sms = verified(db, c.str("phone"), c.str("code"));
            JsonObject u = byPhone(db, c.str("phone"));
            if (u == null) {
                throw new Fail("30001", 0, "该手机号还未注册");
            }
            bind(u, "wx_android", c.str("openid"), c.str("unionid"), null, null);
            return token(db, u, sms);
        });
        s.on("api/user/login/oauthLogin", c -> {
            String side = side(c.str("oauth_type"));
            String unionid = c.str("unionid"), openid = c.str("openid");
            JsonObject u = db.find("users", r -> {
                JsonObject oa = r.getAsJsonObject("oauth_info");
                return i(oa, "app_" + side + "_bind") == 1 && (!empty(unionid) && unionid.equals(Db.str(oa, side + "_unionid"))
                        || !empty(openid) && openid.equals(Db.str(oa, side + "_openid")));
            });
            if (u == null) {
                throw new Fail("30001", 0, "wx".equals(side) ? "该微信还未注册" : "该QQ还未注册");
            }
            return o("token", db.login(u));
        });
        s.on("api/user/login/bindOauth", c -> {
            String phone = c.str("phone");
            JsonObject sms = verified(db, phone, c.str("code"));
            JsonObject u = byPhone(db, phone);
            if (u == null) {
                u = newUser(s, phone);
            }
            bind(u, c.str("oauth_type"), c.str("openid"), c.str("unionid"), c.str("nickname"), c.str("avatar"));
            return token(db, u, sms);
        });
        s.on("api/user/bind/oauth", c -> {
            bind(c.requireUser(), c.str("oauth_type"), c.str("openid"), c.str("unionid"), c.str("nickname"), c.str("avatar"));
            return null;
        });
        s.on("api/user/bind/unset", c -> {
            JsonObject oa = c.requireUser().getAsJsonObject("oauth_info");
            String side = side(c.str("oauth_type"));
            oa.addProperty("app_" + side + "_bind", 0);
            for (String f : new String[]{"_unionid", "_openid", "_nickname", "_avatar"}) {
                oa.addProperty(side + f, "");
            }
            return null;
        });
        s.on("api/user/oauthcheck", c -> {
            JsonObject u = byPhone(db, c.str("phone"));
            String side = String.valueOf(c.str("oauth_type")).startsWith("qq") ? "qq" : "wx";
            String bound = u == null ? null : Db.str(u.getAsJsonObject("oauth_info"), side + "_unionid");
            return o("result", u == null ? 2 : empty(bound) || bound.equals(c.str("key")) ? 1 : 3);
        });
        s.on("api/user/info", c -> info(db, c.requireUser()));
        s.on("api/user/info/update", c -> {
            JsonObject u = c.requireUser();
            for (String f : new String[]{"avatar", "nickname", "birthday"}) {
                if (!empty(c.str(f))) {
                    u.addProperty(f, c.str(f));
                }
            }
            if (c.str("sex") != null) {
                u.addProperty("sex", c.num("sex", 0));
            }
            return null;
        });
        s.on("api/user/supply", c -> {
            JsonObject u = c.requireUser();
            JsonObject parent = db.byField("users", "invite_code", c.str("invite_code"));
            if (parent == null || parent == u) {
                throw Fail.hint("邀请码无效");
            }
            if (!empty(Db.str(u, "parent_uid"))) {
                throw Fail.hint("您已填写过邀请码");
            }
            u.addProperty("parent_uid", Db.str(parent, "uid"));
            u.addProperty("parent_at", Db.time(System.currentTimeMillis()));
            return null;
        });
        s.on("api/user/defcode", c -> o("code", Db.str(db.table("users").get(0), "invite_code")));
        s.on("api/user/phone/change", c -> {
            JsonObject u = c.requireUser();
            String phone = c.str("phone");
            JsonObject sms = lastSms(db, phone);
            if (sms == null || !Db.str(sms, "code").equals(c.str("code"))) {
                throw Fail.hint("验证码错误");
            }
            if (byPhone(db, phone) != null) {
                throw Fail.hint("该手机号已被绑定");
            }
            db.table("sms").remove(sms);
            u.addProperty("phone", phone);
            return null;
        });
        s.on("api/person/show", c -> {
            JsonObject u = c.requireUser();
            JsonObject m = o("avatar", Db.str(u, "avatar"), "nickname", Db.str(u, "nickname"), "phone", Db.str(u, "phone"),
                    "role", i(u, "role"), "role_name", Db.str(u, "role_name"), "balance", d(u, "balance"),
                    "consume", d(u, "consume"), "consume_strip", d(u, "consume_strip"), "fans_count", fans(db, u),
                    "integral", i(u, "integral"), "invite_code", Db.str(u, "invite_code"), "is_member", i(u, "is_member"),
                    "member_show", o("show", i(u.getAsJsonObject("member_show"), "show"), "show_rmk", Db.str(u.getAsJsonObject("member_show"), "show_rmk")),
                    "order_count", orderCount(db, u), "group_level", i(u, "role") >= 6 ? 1 : 0,
                    "hasCommunity", i(u, "role") >= 6 ? 1 : 0, "show_agent", i(u, "role") >= 6 ? 1 : 0,
                    "h5_game_show", 0, "sign_switch", 1, "change_parent_button", empty(Db.str(u, "parent_uid")) ? 1 : 0,
                    "group_work_one", groupBuying(db, u));
            return m;
        });
        s.on("api/user/parent", c -> {
            JsonObject u = c.requireUser();
            JsonObject p = db.byField("users", "uid", Db.str(u, "parent_uid"));
            if (p == null) {
                throw Fail.hint("您还没有邀请人");
            }
            return o("nickname", Db.str(p, "nickname"), "avatar", Db.str(p, "avatar"), "addtime", Db.str(u, "parent_at"));
        });
        s.on("api/share/getFansCode", c -> {
            JsonObject p = db.byField("users", "uid", Db.str(c.requireUser(), "parent_uid"));
            return o("code", p == null ? "" : Db.str(p, "invite_code"));
        });
        s.on("api/user/combineProfit/getUserBalance", c -> o("balance", d(c.requireUser(), "balance")));
        s.on("api/user/order/count", c -> orderCount(db, c.requireUser()));
        s.on("api/activity/user/getuserlevel", c -> o("level", i(c.requireUser(), "role") >= 6 ? 1 : 0));
        s.on("api/upload/file", c -> {
            c.requireUser();
            String text = new String(c.body, StandardCharsets.ISO_8859_1);
            int b = c.contentType.indexOf("boundary=");
            int part = b < 0 ? -1 : text.indexOf("name=\"file\"");
            int start = part < 0 ? -1 : text.indexOf("\r\n\r\n", part);
            if (start < 0) {
                throw Fail.hint("请选择要上传的文件");
            }
            String boundary = c.contentType.substring(b + 9).replace("\"", "").split(";")[0];
            int end = text.indexOf("\r\n--" + boundary, start + 4);
            byte[] bytes = text.substring(start + 4, end < 0 ? text.length() : end).getBytes(StandardCharsets.ISO_8859_1);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"").matcher(text.substring(part));
            String ext = name.find() && name.group(1) != null ? name.group(1).toLowerCase() : ".jpg";
            String path = "files/" + db.nextId() + ext;
            c.server.on(path, f -> new ShopServer.Raw(bytes, ext.equals(".png") ? "image/png" : "image/jpeg"));
            return o("url", c.server.baseUrl() + path);
        });
    }

    private static void seed(ShopServer s) {
        Db db = s.db;
        // A: shopkeeper and member with a bonus balance, WeChat bound; B: a fan invited by A
        db.table("users").add(o("uid", "1", "phone", "13800000001", "nickname", "用户A", "avatar", img(s, "avatar1"),
                "sex", 1, "birthday", "1990-01-01", "register_at", "2023-01-01 10:00:00", "role", 6, "role_name", "店主",
                "is_member", 1, "invite_code", "A1001", "parent_uid", "", "parent_at", "", "fyw_id", "F1001", "is_checked", 1,
                "balance", 200.0, "not_balance", 50.0, "already_balance", 300.0, "withdrawal_balance", 100.0,
                "integral", 120, "consume", 569.96, "consume_strip", 1000.0, "last_province_id", "",
                "member_show", o("show", 1, "show_rmk", "再消费430.04元升级", "show_text", "升级会员享更多权益", "button", "去升级",
                        "link", o("skip_type", 1, "skip_value", o("cType", 0, "path", "/pages/tabBar/micropage?page_id=76"))),
                "oauth_info", o("app_wx_bind", 1, "wx_nickname", "微信A", "wx_avatar", img(s, "avatar1"), "wx_unionid", "wxunion-a",
                        "wx_openid", "wxopen-a", "app_qq_bind", 0, "qq_nickname", "", "qq_avatar", "", "qq_unionid", "", "qq_openid", "")));
        db.table("users").add(o("uid", "2", "phone", "13800000002", "nickname", "用户B", "avatar", img(s, "avatar2"),
                "sex", 2, "birthday", "1995-06-01", "register_at", "2023-05-01 09:30:00", "role", 0, "role_name", "粉丝",
                "is_member", 0, "invite_code", "B1002", "parent_uid", "1", "parent_at", "2023-05-01 09:30:00", "fyw_id", "F1002",
                "is_checked", 1, "balance", 0.0, "not_balance", 0.0, "already_balance", 0.0, "withdrawal_balance", 0.0,
                "integral", 0, "consume", 0.0, "consume_strip", 1000.0, "last_province_id", "",
                "member_show", o("show", 0, "show_rmk", "", "show_text", "", "button", "", "link", null),
                "oauth_info", o("app_wx_bind", 0, "wx_nickname", "", "wx_avatar", "", "wx_unionid", "", "wx_openid", "",
                        "app_qq_bind", 0, "qq_nickname", "", "qq_avatar", "", "qq_unionid", "", "qq_openid", "")));
    }

    /** The code of the last SMS sent to the phone (what the user would read on it), or null; for tests. */
    public static String lastSmsCode(Db db, String phone) {
        JsonObject sms = lastSms(db, phone);
        return sms == null ? null : Db.str(sms, "code");
    }

    private static Object sendCode(Call c, String purpose) {
        String phone = c.str("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw Fail.hint("请输入正确的手机号");
        }
        String codeId = c.db.nextId();
        // The six-digit code is only stored in the "sms" table, where lastSmsCode, checkCode and
        // verified read it. No text message goes to the phone, unlike the real back-end, which
        // delivers the code by SMS.
        c.db.table("sms").add(o("phone", phone, "purpose", purpose, "code_id", codeId,
                "code", String.format("%06d", ThreadLocalRandom.current().nextInt(1000000)), "created", Db.now(), "verified", 0));
        return o("code_id", codeId);
    }

    private static JsonObject lastSms(Db db, String phone) {
        List<JsonObject> sent = db.where("sms", r -> Db.str(r, "phone").equals(phone));
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    /**
     * The SMS that proves the phone: the typed code, or (code empty, or the code_id that registration sends) a code
     * checked through api/pub/sms/checkCode in the last minutes.
     */
    private static JsonObject verified(Db db, String phone, String code) {
        JsonObject sms = lastSms(db, phone);
        if (sms == null) {
            throw Fail.hint("请先获取验证码");
        }
        boolean typed = !empty(code) && code.equals(Db.str(sms, "code"));
        boolean checked = i(sms, "verified") > 0 && Db.now() - i(sms, "verified") < VERIFIED_FOR
                && (empty(code) || code.equals(Db.str(sms, "code_id")));
        if (!typed && !checked) {
            throw Fail.hint("验证码错误");
        }
        return sms;
    }

    /** Issues a token; the SMS that proved the phone is used up. */
    private static JsonObject token(Db db, JsonObject user, JsonObject sms) {
        db.table("sms").remove(sms);
        return o("token", db.login(user));
    }

    private static JsonObject newUser(ShopServer s, String phone) {
        String uid = s.db.nextId();
        JsonObject u = s.db.table("users").get(1).deepCopy();
        for (String f : new String[]{"balance", "not_balance", "already_balance", "withdrawal_balance", "consume"}) {
            u.addProperty(f, 0.0);
        }
        u.addProperty("uid", uid);
        u.addProperty("phone", phone);
        u.addProperty("nickname", "用户" + phone.substring(phone.length() - 4));
        u.addProperty("avatar", img(s, "avatar2"));
        u.addProperty("sex", 0);
        u.addProperty("birthday", "");
        u.addProperty("register_at", Db.time(System.currentTimeMillis()));
        u.addProperty("invite_code", "U" + uid);
        u.addProperty("fyw_id", "F" + uid);
        u.addProperty("parent_uid", "");
        u.addProperty("parent_at", "");
        u.addProperty("integral", 0);
        u.add("oauth_info", s.db.table("users").get(1).getAsJsonObject("oauth_info").deepCopy());
        s.db.table("users").add(u);
        return u;
    }

    private static String side(String oauthType) {
        return "qq".equals(oauthType) ? "qq" : "wx";
    }

    private static void bind(JsonObject u, String oauthType, String openid, String unionid, String nickname, String avatar) {
        JsonObject oa = u.getAsJsonObject("oauth_info");
        String side = side(oauthType);
        oa.addProperty("app_" + side + "_bind", 1);
        oa.addProperty(side + "_unionid", unionid == null ? "" : unionid);
        oa.addProperty(side + "_openid", openid == null ? "" : openid);
        if (nickname != null) {
            oa.addProperty(side + "_nickname", nickname);
        }
        if (avatar != null) {
            oa.addProperty(side + "_avatar", avatar);
        }
    }

    static JsonObject byPhone(Db db, String phone) {
        return db.byField("users", "phone", phone);
    }

    private static int fans(Db db, JsonObject u) {
        return db.where("users", r -> Db.str(u, "uid").equals(Db.str(r, "parent_uid"))).size();
    }

    private static JsonObject info(Db db, JsonObject u) {
        JsonObject info = u.deepCopy();
        info.addProperty("fans_count", fans(db, u));
        info.add("last", o("province_id", Db.str(u, "last_province_id")));
        info.addProperty("show_agent", i(u, "role") >= 6 ? 1 : 0);
        info.addProperty("change_parent_button", empty(Db.str(u, "parent_uid")) ? 1 : 0);
        return info;
    }

    /** The user's latest running community group-buy group (tables "groups", "groupbuy_products"), or {} for none. */
    private static JsonObject groupBuying(Db db, JsonObject u) {
        List<JsonObject> mine = db.where("groups", g -> "group_buy".equals(Db.str(g, "kind")) && i(g, "status") == 1
                && i(g, "end_at") > Db.now() && member(g, Db.str(u, "uid")));
        if (mine.isEmpty()) {
            return new JsonObject();
        }
        JsonObject g = mine.get(mine.size() - 1);
        JsonObject gp = db.byField("groupbuy_products", "id", Db.str(g, "product_id"));
        int size = i(g, "size");
        return o("id", Db.str(g, "id"), "groupwork_product_id", i(gp, "id"), "product_id", i(gp, "id"), "community_id", i(g, "community_id"),
                "product_name", Db.str(gp, "product_name"), "product_image", Db.str(gp, "product_image"), "all", String.valueOf(size),
                "has", String.valueOf(Math.max(0, size - g.getAsJsonArray("members").size())),
                "start_at", Db.time((i(g, "end_at") - 86400L) * 1000), "end_at", Db.time(i(g, "end_at") * 1000L));
    }

    private static boolean member(JsonObject group, String uid) {
        for (com.google.gson.JsonElement m : group.getAsJsonArray("members")) {
            if (uid.equals(Db.str(m.getAsJsonObject(), "uid"))) {
                return true;
            }
        }
        return false;
    }

    /** Counts of the user's orders waiting for payment, shipment and receipt. */
    static JsonObject orderCount(Db db, JsonObject u) {
        String uid = Db.str(u, "uid");
        int[] n = new int[4];
        db.where("orders", r -> uid.equals(Db.str(r, "uid")) && i(r, "order_status") < 4).forEach(r -> n[i(r, "order_status")]++);
        return o("created", n[1], "paid", n[2], "sent", n[3]);
    }
}
