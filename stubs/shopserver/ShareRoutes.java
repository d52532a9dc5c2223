// Part of the shop back-end stand-in (see ShopServer): share texts, sun codes (mini-program codes), the invite code
// image and short links (server.md 1.14, X1-X4). Code images are generated PNG placeholders that differ by what they
// stand for (this stand-in draws no real QR code). Tables: share_templates, short_links.
package shopserver;

import com.google.gson.JsonObject;

import static shopserver.ConfigRoutes.codeImage;
import static shopserver.ConfigRoutes.s;
import static shopserver.GoodsRoutes.empty;
import static shopserver.GoodsRoutes.i;
import static shopserver.GoodsRoutes.o;
import static shopserver.SpellGroupRoutes.sync;

class ShareRoutes {

    static void register(ShopServer s) {
        Db db = s.db;
        // name (the app's share entry), type (1 mini program, 2 H5 link), describe, mini-program page
        db.table("share_templates").add(o("name", "product_details", "type", 2, "describe", "我在网得多发现了一件好物，快来看看吧",
                "page", "/pages/goods/detail?id="));
        db.table("share_templates").add(o("name", "groupwork", "type", 1, "describe", "就差你了，快来和我一起拼团吧",
                "page", "/pages/groupwork/detail?id="));
        // X1: what to share for an entry (null data: no share for the entry)
        s.on("api/share/info", c -> sync(c, () -> {
            JsonObject t = db.byField("share_templates", "name", c.str("name"));
            if (t == null) {
                return null;
            }
            String id = c.str("id") == null ? "" : c.str("id");
            JsonObject p = GoodsRoutes.product(db, id);
            String url = c.server.baseUrl() + "h5/" + s(t, "name") + "?id=" + id;
            return o("type", i(t, "type"), "title", p == null ? "网得多" : s(p, "name"), "describe", s(t, "describe"), "url", url,
                    "image", p == null ? "" : s(p, "image"), "page", s(t, "page") + id, "text", s(t, "describe") + " " + url);
        }));
        // X2: the sun code of a share target; the app decodes plain base64 for the member and community entries
        // (ConvertUtils), and a data URI for the goods and group ones
        s.on("api/code/getSunCode", c -> sync(c, () -> {
            String name = c.str("name");
            if (empty(name)) {
                throw Fail.hint("分享参数错误");
            }
            JsonObject u = c.user();
            String target = name + "?id=" + s(c.params, "id") + "&community=" + s(c.params, "community")
                    + "&code=" + (u == null ? "" : s(u, "invite_code"));
            String png = codeImage(target);
            boolean plain = name.equals("vip") || c.params.has("type");
            return o("qrCode", plain ? png : "data:image/png;base64," + png);
        }));
        // X3: the user's invite code image, plain base64
        s.on("api/user/info/invite_qrcode", c -> sync(c, () -> o("qrcode", codeImage("invite?code=" + s(c.requireUser(), "invite_code")))));
        // X4: a short link of this server for a long URL (the same URL keeps its link)
        s.on("javaapi/dwz", c -> sync(c, () -> {
            String url = c.str("url");
            if (empty(url)) {
                return o("Code", 1, "ShortUrl", "", "LongUrl", "");
            }
            JsonObject link = db.byField("short_links", "long", url);
            if (link == null) {
                link = o("code", Integer.toString(db.table("short_links").size() + 1000, 36), "long", url);
                db.table("short_links").add(link);
            }
            return o("Code", 0, "ShortUrl", c.server.baseUrl() + "s/" + s(link, "code"), "LongUrl", url);
        }));
    }
}
