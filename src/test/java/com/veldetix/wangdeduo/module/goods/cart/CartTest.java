/*
 * Tests the shopping cart under Robolectric against the server's carts table. Before each test,
 * user 1's rows are replaced with two known lines; each test then logs in, works the cart tab, the
 * spec pop or CartActivity, and checks both the drawn totals and the rows the server now holds.
 * Edits to server.db are made while holding its lock. The helpers turn the shown rows and the JSON
 * passed to OrderConfirmActivity into short strings, so a whole state is checked in one assertion.
 */
package com.veldetix.wangdeduo.module.goods.cart;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldetix.wangdeduo.AppTestBase;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.order.orderconfirm.OrderConfirmActivity;
import com.veldetix.wangdeduo.module.user.UserInfoManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shopserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cart, filled from the spec pop and changed line by line; the stand-in keeps it and sums the selected lines. */
@Config(qualifiers = "h1600dp") // tall enough that every cart line is laid out
public class CartTest extends AppTestBase {

    /**
     * The account whose cart rows carry uid 1, as seedCart and cartOf("1") assume.
     */
    private static final String USER_A = "13800000001";

    /** User A's cart as seeded: 纯棉短袖T恤 红色 M ×1 (store 网得多优选店) and 风干牛肉干 ×2 (store 鲜味零食铺), both selected. */
    @Before
    public void seedCart() {
        synchronized (server.db) {
            List<JsonObject> carts = server.db.table("carts");
            // Removes rows left by earlier tests, so every test starts from the same two lines.
            carts.removeIf(r -> "1".equals(Db.str(r, "uid")));
            carts.add(line("1", "1", "1", "101", 1));
            carts.add(line("2", "2", "5", "501", 2));
        }
    }

    private static JsonObject line(String id, String store, String product, String sku, int num) {
        // Ids are JSON strings and num is a number; is_select 1 starts each line selected.
        return JsonParser.parseString("{\"id\":\"" + id + "\",\"uid\":\"1\",\"store_id\":\"" + store + "\",\"product_id\":\"" + product
                + "\",\"sku_id\":\"" + sku + "\",\"num\":" + num + ",\"is_select\":1}").getAsJsonObject();
    }

    @Test
    public void addFromTheSpecPopThenCheckOutTheSelectedLines() {
        loginAs(USER_A);
        Activity main = launchMain();
        openCartTab();
        assertEquals("¥149.00", text("tv_total_price")); // 59 + 45 × 2
        assertEquals("结算(3)", text("tv_settle"));

        clickText("纯棉短袖T恤");
        Activity detail = follow(main);
        waitUntil("the product", () -> find("tv_add_cart") != null);
        click("tv_add_cart");
        waitUntil("its specs", () -> findText("白色") != null);
        clickText("白色");
        click("tv_solid");
        assertEquals("请选择 \"尺码\" ", ShadowToast.getTextOfLatestToast()); // the size is missing: nothing is added
        // The refused choice adds nothing: the server still holds the two seeded rows.
        assertEquals(2, cartOf("1").size());
        clickText("L");
        // The quantity row in the pop raises the count from 1 to 2 before the line is added.
        click("iv_add");
        assertEquals("2", text("et_num"));
        click("tv_solid");
        waitUntil("the cart tab to refresh", () -> "¥287.00".equals(text("tv_total_price"))); // + 69 × 2 for 白色 L
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        // 1 + 2 + 2 = 5 pieces across the three lines.
        assertEquals("结算(5)", text("tv_settle"));

        // the product page's cart opens CartActivity: the lines by store, the new one in its store
        click("ll_container_bottom_cart");
        Activity cart = follow(detail);
        waitUntil("CartActivity's lines", () -> shownLines(cart).size() == 3);
        // A store's name is shown only on its first row, so the new white L line follows the red M
        // line with no prefix.
        assertEquals("[网得多优选店: 颜色:红色 尺码:M ×1, 颜色:白色 尺码:L ×2, 鲜味零食铺: 默认 ×2]", shownLines(cart).toString());
        // Deselecting the beef drops 45 × 2 from 287, leaving 197.
        rowOf("风干牛肉干").findViewById(R.id.iv_check).performClick(); // only the selected lines are checked out
        waitUntil("the beef deselected", () -> "¥197.00".equals(text("tv_total_price")));
        click("tv_settle");
        Intent confirm = shadowOf(cart).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertTrue(confirm.getBooleanExtra("key_fromCart", false));
        // The new line's cart id is assigned by the server, so it is read back from the third row
        // of user 1's cart; the beef's store is absent because its line is deselected.
        assertEquals("[1: 101×1 cart 1, 104×2 cart " + Db.str(cartOf("1").get(2), "id") + "]",
                orderLines(confirm.getStringExtra("key_skuJsonArr")));
    }

    @Test
    public void selectingQuantitySpecAndDeleteChangeTheStandInsCart() {
        loginAs(USER_A);
        Activity main = launchMain();
        openCartTab();

        // quantity: never below 1, so minus on a line of 1 sends nothing
        click("tv_reduce");
        // No total changes to wait for, so the looper runs briefly and the server row is checked
        // for quantity still 1.
        run(300);
        assertEquals(1, num("1"));
        click("tv_add");
        // 59 × 2 + 45 × 2 = 208.
        waitUntil("2 T-shirts", () -> "¥208.00".equals(text("tv_total_price")));
        assertEquals(2, num("1"));
        click("tv_reduce");
        waitUntil("1 T-shirt", () -> "¥149.00".equals(text("tv_total_price")));

        // selecting: a line, then all
        click("iv_check");
        // Only the beef remains selected: 45 × 2 = 90.
        waitUntil("the T-shirt deselected", () -> "¥90.00".equals(text("tv_total_price")));
        assertEquals("结算(2)", text("tv_settle"));
        // The deselection is stored on the server row, not only on screen.
        assertEquals(0, cartOf("1").get(0).get("is_select").getAsInt());
        click("tv_check_all");
        waitUntil("all selected", () -> "¥149.00".equals(text("tv_total_price")));

        // another SKU: the spec pop in modify mode has no quantity row
        clickText("颜色:红色 尺码:M");
        waitUntil("the specs", () -> findText("白色") != null);
        assertNull(find("iv_add"));
        clickText("白色");
        clickText("L");
        click("tv_solid");
        waitUntil("the new SKU", () -> findText("颜色:白色 尺码:L") != null);
        assertEquals("104", Db.str(cartOf("1").get(0), "sku_id"));
        assertEquals("¥159.00", text("tv_total_price")); // 69 + 45 × 2

        // nothing selected: delete and check-out refuse
        click("tv_check_all");
        // With nothing selected the button shows no count in brackets.
        waitUntil("none selected", () -> "结算".equals(text("tv_settle")));
        click("tv_delete");
        assertEquals("请选择要删除的商品", ShadowToast.getTextOfLatestToast());
        click("tv_settle");
        assertEquals("请选择要结算的商品", ShadowToast.getTextOfLatestToast());

        // delete the selected store's line, then the last one: the empty cart page
        click("iv_store_check");
        waitUntil("store 1 selected", () -> "结算(1)".equals(text("tv_settle")));
        click("tv_delete");
        waitUntil("one line left", () -> findText("纯棉短袖T恤") == null);
        // Only the beef line is left, still under its store name.
        assertEquals("[鲜味零食铺: 默认 ×2]", shownLines(main).toString());
        click("iv_check");
        waitUntil("it selected", () -> "结算(2)".equals(text("tv_settle")));
        click("tv_delete");
        // Deleting the last line shows the empty-cart page, and the server holds no rows for user
        // 1.
        waitUntil("the empty cart", () -> findText("购物车还是空的") != null);
        assertTrue(cartOf("1").isEmpty());

        // logging out shows the guest page
        UserInfoManager.getInstance(app()).dealWithLogout();
        // After logout the cart tab shows the guest page instead of any lines.
        waitUntil("the guest cart", () -> findText("登录后可查看购物车") != null);
    }

    private static void openCartTab() {
        waitUntil("the bottom tabs", () -> findText("购物车") != null);
        clickText("购物车");
        waitUntil("the cart", () -> find("tv_total_price") != null);
    }

    private static String text(String id) {
        // Unlike GoodsBrowseTest's text, this returns the text of hidden views too, and null only
        // when the id is not found.
        TextView v = (TextView) find(id);
        return v == null ? null : v.getText().toString();
    }

    private static List<JsonObject> cartOf(String uid) {
        synchronized (server.db) {
            return server.db.where("carts", r -> uid.equals(Db.str(r, "uid")));
        }
    }

    private static int num(String cartId) {
        return server.db.byField("carts", "id", cartId).get("num").getAsInt();
    }

    /** The list row holding the shown text. */
    private static View rowOf(String text) {
        View v = findText(text);
        // Climbs from the text's view to the child whose parent is the RecyclerView, that is, the
        // whole row.
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The cart lines the activity shows, as "store: sku ×num". */
    private static List<String> shownLines(Activity activity) {
        List<String> lines = new ArrayList<>();
        View bottom = activity.findViewById(R.id.ll_container_bottom);
        // The bottom bar is hidden when no lines are shown, for example on the empty or guest
        // page, and an empty list is returned then.
        if (bottom == null || !bottom.isShown()) {
            return lines;
        }
        // The list is found through the bottom bar's parent, so the same helper reads both the
        // main cart tab and CartActivity.
        ViewGroup list = ((View) bottom.getParent()).findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only a store's first row shows its store header, so only that line gets a store
            // prefix.
            String store = row.findViewById(R.id.ll_container_store).isShown()
                    ? ((TextView) row.findViewById(R.id.tv_store_name)).getText() + ": " : "";
            lines.add(store + ((TextView) row.findViewById(R.id.tv_sku_data)).getText()
                    + " ×" + ((TextView) row.findViewById(R.id.tv_num)).getText());
        }
        return lines;
    }

    /** The order JSON handed to the confirm page as "store: sku×number cart id, ...". */
    private static String orderLines(String json) {
        List<String> lines = new ArrayList<>();
        for (JsonElement store : JsonParser.parseString(json).getAsJsonArray()) {
            JsonArray products = store.getAsJsonObject().getAsJsonArray("product");
            for (int i = 0; i < products.size(); i++) {
                JsonObject p = products.get(i).getAsJsonObject();
                // The store id is put before the first product of each store only, like the store
                // prefix in shownLines.
                lines.add((i == 0 ? Db.str(store.getAsJsonObject(), "store_id") + ": " : "")
                        + Db.str(p, "sku_id") + "×" + Db.str(p, "number") + " cart " + Db.str(p, "cart_id"));
            }
        }
        return lines.toString();
    }
}
