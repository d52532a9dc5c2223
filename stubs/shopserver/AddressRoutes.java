// Part of the shop back-end stand-in (see ShopServer): the user's delivery addresses (table "addresses").
package shopserver;

import com.google.gson.JsonObject;

import java.util.List;

import static shopserver.GoodsRoutes.empty;
import static shopserver.GoodsRoutes.i;
import static shopserver.GoodsRoutes.o;

class AddressRoutes {
    static void register(ShopServer s) {
        Db db = s.db;
        db.table("addresses").add(address(db, "1", "1", "张三", "13800000001", "浙江省", "杭州市", "西湖区", "文三路100号", "家", 1));
        db.table("addresses").add(address(db, "2", "1", "张三", "13800000001", "上海市", "上海市", "浦东新区", "世纪大道200号", "公司", 0));
        s.on("api/user/address/list", c -> {
            List<JsonObject> rows = mine(db, c.requireUser());
            rows.sort((x, y) -> i(y, "is_default") - i(x, "is_default"));
            return Db.page(rows, c.page(), c.pageSize());
        });
        s.on("api/user/address/add", c -> {
            JsonObject u = c.requireUser();
            JsonObject a = address(db, db.nextId(), Db.str(u, "uid"), null, null, null, null, null, null, null, 0);
            save(c, a);
            db.table("addresses").add(a);
            if (c.num("is_default", 0) == 1 || mine(db, u).size() == 1) {
                setDefault(db, a);
            }
            return null;
        });
        s.on("api/user/address/update", c -> {
            JsonObject a = mineOrFail(c, c.str("id"));
            save(c, a);
            if (c.num("is_default", 0) == 1) {
                setDefault(db, a);
            }
            return null;
        });
        s.on("api/user/address/del", c -> {
            JsonObject u = c.user();
            JsonObject a = mineOrFail(c, c.str("id"));
            db.table("addresses").remove(a);
            List<JsonObject> left = mine(db, u);
            if (i(a, "is_default") == 1 && !left.isEmpty()) {
                setDefault(db, left.get(0));
            }
            return null;
        });
    }

    private static JsonObject address(Db db, String id, String uid, String name, String phone, String province, String city,
                                      String area, String detail, String tag, int isDefault) {
        JsonObject a = o("id", id, "uid", uid, "name", name, "phone", phone, "adr_detail", detail, "tag", tag, "is_default", isDefault);
        region(a, province, city, area);
        return a;
    }

    /** Province, city and area as {id, name, parent_id}; the app may send names or region ids. */
    private static void region(JsonObject a, String province, String city, String area) {
        String[] names = {province, city, area};
        String[] keys = {"province", "city", "area"};
        String parent = "0";
        StringBuilder text = new StringBuilder();
        for (int n = 0; n < 3; n++) {
            String v = names[n] == null ? "" : names[n];
            String id = v.matches("\\d+") ? v : String.valueOf(Math.abs((parent + v).hashCode()) % 900000 + 100000);
            a.add(keys[n], o("id", id, "name", v, "parent_id", parent));
            parent = id;
            text.append(v);
        }
        a.addProperty("detail", text + (Db.str(a, "adr_detail") == null ? "" : Db.str(a, "adr_detail")));
    }

    private static void save(Call c, JsonObject a) {
        for (String f : new String[]{"name", "phone", "adr_detail"}) {
            if (empty(c.str(f))) {
                throw Fail.hint("请填写完整的收货信息");
            }
            a.addProperty(f, c.str(f));
        }
        a.addProperty("tag", c.str("tag") == null ? "" : c.str("tag"));
        region(a, c.str("province"), c.str("city"), c.str("area"));
    }

    private static void setDefault(Db db, JsonObject a) {
        db.where("addresses", r -> Db.str(r, "uid").equals(Db.str(a, "uid"))).forEach(r -> r.addProperty("is_default", r == a ? 1 : 0));
    }

    static List<JsonObject> mine(Db db, JsonObject u) {
        return db.where("addresses", r -> Db.str(u, "uid").equals(Db.str(r, "uid")));
    }

    private static JsonObject mineOrFail(Call c, String id) {
        JsonObject u = c.requireUser();
        JsonObject a = c.db.find("addresses", r -> Db.str(r, "id").equals(id) && Db.str(r, "uid").equals(Db.str(u, "uid")));
        if (a == null) {
            throw Fail.hint("地址不存在");
        }
        return a;
    }

    /** The user's address by id, or the default (or first) one when the id is empty; null when there is none. */
    static JsonObject pick(Db db, JsonObject u, String id) {
        List<JsonObject> rows = mine(db, u);
        if (!empty(id)) {
            return rows.stream().filter(r -> id.equals(Db.str(r, "id"))).findFirst().orElse(null);
        }
        return rows.stream().filter(r -> i(r, "is_default") == 1).findFirst().orElse(rows.isEmpty() ? null : rows.get(0));
    }

    /** The short address form of the confirm pages: {address_id, name, phone, detail}. */
    static JsonObject brief(JsonObject a) {
        return a == null ? null : o("address_id", Db.str(a, "id"), "name", Db.str(a, "name"), "phone", Db.str(a, "phone"), "detail", Db.str(a, "detail"));
    }
}
