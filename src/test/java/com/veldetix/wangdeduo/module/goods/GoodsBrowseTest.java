/*
 * Drives the goods screens under Robolectric: the category tab, search and its results,
 * coupon-limited results and the product page. Each test launches activities and then polls with
 * waitUntil until the server's answers are drawn, because the data arrives after the screen is
 * built. Tests that change rows in server.db (categories, product status, sku stock) undo the
 * change in a finally block, since later tests read the same tables. The private helpers report
 * only what is shown: text and textIn skip hidden views, list reads only laid-out rows, and opened
 * takes the next started intent off the activity and checks its target class.
 */
package com.veldetix.wangdeduo.module.goods;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.veldetix.wangdeduo.AppTestBase;
import com.veldetix.wangdeduo.R;
import com.veldetix.wangdeduo.module.goods.goodsdetail.GoodsDetailActivity;
import com.veldetix.wangdeduo.module.goods.search.SearchActivity;
import com.veldetix.wangdeduo.module.goods.search.SearchResultActivity;
import com.veldetix.wangdeduo.module.im.ChatActivity;
import com.veldetix.wangdeduo.module.store.StoreActivity;
import com.veldetix.wangdeduo.module.user.login.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shopserver.Db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Categories, search and the product page, against the stand-in's catalogue. */
@Config(qualifiers = "h2000dp") // tall enough that whole result lists are laid out
public class GoodsBrowseTest extends AppTestBase {

    // ---- browse a goods category and open a product ----

    @Test
    public void categoriesShowTheirLevelTwoGoodsAndOpenAProduct() {
        Activity main = launchMain();
        openTab("分类");
        waitUntil("服饰 > 上衣", () -> findText("纯棉短袖T恤") != null);
        // The selected level-one title is drawn in a different colour from the others, so the
        // colour tells which one is selected; after 食品 is chosen below, 服饰 must be back to the
        // unselected colour.
        assertEquals(Color.parseColor("#FF2B53"), findText("服饰").getCurrentTextColor()); // the first level one is selected
        assertEquals(names("纯棉短袖T恤", "秒杀运动速干T恤"), list("rv_goods"));
        clickText("裤装");
        waitUntil("服饰 > 裤装", () -> findText("休闲直筒长裤") != null);
        assertEquals(names("休闲直筒长裤", "加绒运动裤"), list("rv_goods"));

        clickText("食品");
        waitUntil("食品 > 零食", () -> findText("风干牛肉干") != null);
        assertEquals(Color.parseColor("#333333"), findText("服饰").getCurrentTextColor());
        assertNotNull(findText("饮品"));
        clickText("风干牛肉干");
        // A goods row starts GoodsDetailActivity with the product id as a string extra; opened
        // removes that intent from the shadow, so it can be checked only once.
        assertEquals("5", opened(main, GoodsDetailActivity.class).getStringExtra("goods_id"));

        // the cart icon's spec pop refuses a choice that leaves a spec out
        clickText("服饰");
        waitUntil("服饰 > 上衣", () -> findText("纯棉短袖T恤") != null);
        ((ViewGroup) findText("纯棉短袖T恤").getParent().getParent()).findViewById(R.id.iv_add_cart).performClick();
        waitUntil("the specs", () -> findText("白色") != null);
        clickText("白色");
        click("tv_solid");
        assertEquals("请选择 \"尺码\" ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreThanFourLevelTwoUseThePopAndNoCategoriesShowNoGoods() {
        // The list is changed in place, so the app sees the extra rows; saved is a copy that the
        // finally block uses to put the table back.
        List<JsonObject> categories = server.db.table("categories");
        List<JsonObject> saved = new ArrayList<>(categories);
        try {
            // Three more rows with parent_id 1 push 服饰's level-two categories past four, which
            // makes the tab offer them in a pop instead of the inline row.
            for (String[] c : new String[][]{{"13", "外套"}, {"14", "童装"}, {"15", "内衣"}}) {
                JsonObject row = new JsonObject();
                row.addProperty("product_category_id", c[0]);
                row.addProperty("parent_id", "1");
                row.addProperty("name", c[1]);
                categories.add(row);
            }
            Activity main = launchMain();
            openTab("分类");
            // view_cover exists only while the level-two pop is showing, so its presence stands
            // for the pop being open.
            waitUntil("the level-two pop over 服饰's ad", () -> find("view_cover") != null);
            clickText("裤装"); // in the pop, the topmost window
            waitUntil("服饰 > 裤装", () -> findText("休闲直筒长裤") != null);
            // Choosing a level-two category in the pop closes it.
            assertNull(find("view_cover"));
            click("iv_expand");
            waitUntil("the pop again", () -> find("view_cover") != null);
            // The first activity is finished so that, after the table is emptied, the second
            // launch loads the categories again and nothing from the first window is still found.
            main.finish();

            categories.clear();
            Activity again = launchMain();
            openTab("分类");
            // With no categories there is no view to wait for, so the looper runs for a fixed time
            // to let the empty answer arrive.
            run(1000);
            // textIn searches only this activity's window and only visible TextViews.
            assertNull(textIn(again.getWindow().getDecorView(), "服饰"));
            assertNull(again.findViewById(R.id.rv_goods)); // no right pane
        } finally {
            // Clearing and re-adding keeps the same list object the server holds, and runs even
            // when an assertion above failed.
            categories.clear();
            categories.addAll(saved);
        }
    }

    // ---- search goods or stores ----

    @Test
    public void searchShowsHotWordsAndHistoryAndSortsMatchingGoodsAndStores() {
        Activity main = launchMain();
        openTab("分类");
        waitUntil("the category tab", () -> find("tv_search_entry") != null);
        click("tv_search_entry");
        Activity search = follow(main);
        waitUntil("the hot words", () -> findText("坚果") != null);
        // The history block is absent before any search has been made.
        assertNull(find("ll_container_history"));
        click("tv_search"); // an empty keyword is refused
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // No activity is started when the keyword is empty.
        assertNull(shadowOf(search).getNextStartedActivity());

        // Tapping a hot word starts the search with that word at once.
        clickText("T恤");
        Activity result = follow(search);
        waitUntil("the matching goods", () -> findText("纯棉短袖T恤") != null);
        assertEquals(names("纯棉短袖T恤", "秒杀运动速干T恤"), list("rv_goods"));
        clickText("店铺");
        waitUntil("the stores", () -> findText("鲜味零食铺") != null);
        assertEquals(names("网得多优选店", "鲜味零食铺"), list("rv_store"));
        clickText("进店");
        // 进店 on the first store row opens StoreActivity with that store's id.
        assertEquals("1", opened(result, StoreActivity.class).getStringExtra("store_id"));
        // On the results page the keyword box does not edit in place; tapping it finishes the page
        // so the search page is shown again.
        click("tv_search_keyword"); // the keyword box closes the result page
        assertTrue(result.isFinishing());

        ((EditText) search.findViewById(R.id.et_search_keyword)).setText("裤"); // the result page's window is still there
        search.findViewById(R.id.tv_search).performClick();
        follow(search);
        waitUntil("the second search", () -> names("休闲直筒长裤", "加绒运动裤").equals(list("rv_goods")));
        clickText("价格"); // ascending, then descending on a second tap
        waitUntil("by price", () -> names("加绒运动裤", "休闲直筒长裤").equals(list("rv_goods")));
        clickText("价格");
        waitUntil("by price, descending", () -> names("休闲直筒长裤", "加绒运动裤").equals(list("rv_goods")));
        // History lists the newest keyword first: 裤 was searched after T恤.
        assertEquals(names("裤", "T恤"), words(find("autoFlowLayout_history")));
    }

    @Test
    public void couponSearchStaysEditableAndEmptyResultsShowTheEmptyPage() {
        // func_type 1 with the coupon extras opens results limited to that coupon's goods; in this
        // mode the store tab is absent and the keyword box stays editable.
        Intent coupon = new Intent(app(), SearchResultActivity.class).putExtra("func_type", 1).putExtra("coupon_id", "1")
                .putExtra("coupon_type", 0).putExtra("coupon_use_condition", "满30减5");
        Activity result = Robolectric.buildActivity(SearchResultActivity.class, coupon).setup().get();
        waitUntil("the coupon's goods", () -> findText("纯棉短袖T恤") != null);
        assertNull(findText("店铺"));
        assertEquals("以下商品可使用“满30减5”的优惠券", ((TextView) find("tv_coupon_use_condition_desc")).getText().toString());
        click("et_search_keyword");
        // Unlike a plain search, tapping the box here leaves the page open.
        assertFalse(result.isFinishing());
        EditText box = (EditText) find("et_search_keyword");
        box.setText("牛肉");
        // The editor action with IME_ACTION_SEARCH stands for the keyboard's search key.
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the search within the coupon", () -> names("风干牛肉干").equals(list("rv_goods")));
        box.setText("毛衣");
        box.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        waitUntil("the empty page", () -> findText("暂无商品") != null);
        // In this state the empty page's button starts LoginActivity.
        click("tv_solid");
        opened(result, LoginActivity.class);
    }

    // ---- view a product ----

    @Test
    public void productPageShowsTheChosenProductAndItsRealSkus() {
        Activity main = launchMain();
        waitUntil("the home page", () -> findText("纯棉短袖T恤") != null);
        clickText("纯棉短袖T恤");
        Activity detail = follow(main);
        waitUntil("product 1", () -> findText("运费：满99包邮") != null);
        // The indicator counts the banner images: the first of two.
        assertEquals("1/2", text(detail, "tv_banner_indicator"));
        assertEquals("¥59.00", text(detail, "tv_goods_price"));
        assertEquals("¥99.00", text(detail, "tv_goods_original_price"));
        assertEquals("纯棉短袖T恤", text(detail, "tv_goods_name"));
        assertNotNull(findText("无门槛减8"));
        assertNotNull(findText("满150减20"));
        assertEquals("网得多优选店", text(detail, "tv_store_name"));
        // The description is loaded into a WebView with loadDataWithBaseURL; html reads back the
        // data of that last load.
        assertTrue(html(detail).contains("<p>纯棉短袖T恤，品质之选。</p>"));
        waitUntil("guess-you-like", () -> findText("秒杀运动速干T恤") != null); // the same category first

        click("rl_container_goods_spec");
        waitUntil("the specs", () -> findText("白色") != null);
        assertNotNull(findText("红色"));
        assertNotNull(findText("M"));
        clickText("白色");
        clickText("L");
        // text with null searches every window, because the spec pop is a window of its own.
        assertEquals("¥69.00", text(null, "tv_sku_price")); // sku 104: 白色 L
        // Each chosen spec appears quoted as name:value, in the order of the specs.
        assertEquals("已选：\"颜色:白色\" \"尺码:L\" ", text(detail, "tv_goods_spec")); // the page's spec row follows the pop

        click("iv_share");
        waitUntil("the share sheet", () -> find("ll_container_share_wechat") != null);
        // The tap is repeated on every poll, because before the share info arrives the sheet
        // ignores it and no toast appears.
        waitUntil("a share once the share info is in", () -> { // until then the sheet ignores the tap
            View wechat = find("ll_container_share_wechat");
            if (wechat != null) {
                wechat.performClick();
            }
            return ShadowToast.getTextOfLatestToast() != null;
        });
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // Customer service first asks for a login; after loginAs the same tap opens ChatActivity
        // with the contact id of the product's store.
        click("ll_container_bottom_kefu");
        opened(detail, LoginActivity.class);
        loginAs("13800000001");
        click("ll_container_bottom_kefu");
        assertEquals("kf1", opened(detail, ChatActivity.class).getStringExtra("key_intent_contact_id"));
        click("ll_container_bottom_store");
        assertEquals("1", opened(detail, StoreActivity.class).getStringExtra("store_id"));

        // a second product: one sku, no specs, no crossed-out price, another store
        Activity other = open("5");
        waitUntil("product 5", () -> "风干牛肉干".equals(text(other, "tv_goods_name")));
        assertNull(text(other, "tv_goods_original_price"));
        assertEquals("鲜味零食铺", text(other, "tv_store_name"));
        click("tv_buy");
        // The buy pop needs two answers, its specs and its skus, before the price can be read.
        waitForAnswers(); // the pop's specs and skus
        assertEquals("¥45.00", text(null, "tv_sku_price"));
        click("tv_solid");
        assertEquals("com.veldetix.wangdeduo.module.order.orderconfirm.OrderConfirmActivity", nextStarted(other));
    }

    @Test
    public void theBottomBarFollowsTheProductsState() {
        // The product row and the sku rows are changed in place so the server serves the changed
        // values; the finally block sets them back.
        JsonObject p8 = server.db.byField("products", "product_id", "8");
        List<JsonObject> skus7 = server.db.where("skus", r -> "7".equals(Db.str(r, "product_id")));
        try {
            // status 0 makes the page show the off-shelf label instead of the cart and buy
            // buttons.
            p8.addProperty("status", 0);
            Activity off = open("8");
            waitUntil("the off-shelf product", () -> "已下架".equals(text(off, "tv_goods_cant_buy")));
            assertNull(text(off, "tv_add_cart"));
            assertNull(text(off, "tv_buy"));
            click("rl_container_goods_spec");
            waitUntil("the spec pop", () -> "已下架".equals(text(null, "tv_solid")));
            // In the spec pop the confirm button carries the same label and cannot be clicked.
            assertFalse(find("tv_solid").isClickable());

            // Setting stock to 0 on every sku of product 7 makes the whole product sold out.
            skus7.forEach(s -> s.addProperty("stock", 0));
            Activity soldOut = open("7");
            waitUntil("the sold-out product", () -> "已售罄".equals(text(soldOut, "tv_goods_cant_buy")));
            assertNull(text(soldOut, "tv_buy"));
        } finally {
            // Status 1 and stock 100 are the values the later tests expect these rows to have.
            p8.addProperty("status", 1);
            skus7.forEach(s -> s.addProperty("stock", 100));
        }

        Activity presale = open("3"); // the deposit bar replaces the buy buttons
        waitUntil("the presale product", () -> text(presale, "tv_yushou_deposit") != null);
        assertEquals("¥20.0", text(presale, "tv_yushou_deposit"));
        assertNull(text(presale, "tv_buy"));
        assertNull(text(presale, "tv_goods_cant_buy"));

        Activity flashSale = open("6"); // the activity bar counts down from the server's time
        waitUntil("the flash-sale product", () -> text(flashSale, "tv_act_goods_price") != null);
        assertEquals("¥79.00", text(flashSale, "tv_act_goods_price"));
        // The countdown's hour field is derived from the server's time.
        assertEquals("23", text(flashSale, "tv_hour"));

        // An id with no product shows the server's message as a toast, and the page fills in no
        // goods name.
        Activity unknown = open("99"); // the server's hint and the error page
        waitUntil("the refusal", () -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(text(unknown, "tv_goods_name"));
    }

    // ---- helpers ----

    private static void openTab(String title) {
        // Waits for the tab title, since the main activity may not have drawn its bottom bar yet.
        waitUntil("the bottom tabs", () -> findText(title) != null);
        clickText(title);
    }

    private static Activity open(String goodsId) {
        Intent intent = new Intent(app(), GoodsDetailActivity.class).putExtra("goods_id", goodsId);
        return Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
    }

    private static String html(Activity detail) {
        // Breadth-first walk of the window's views, with the list used as the queue; the first
        // WebView found gives the answer.
        List<View> views = new ArrayList<>();
        views.add(detail.getWindow().getDecorView());
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof WebView) {
                return shadowOf((WebView) v).getLastLoadDataWithBaseURL().data;
            }
            if (v instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) v).getChildCount(); c++) {
                    views.add(((ViewGroup) v).getChildAt(c));
                }
            }
        }
        // A page without any WebView fails the test rather than returning null.
        throw new AssertionError("no web view");
    }

    /** The text of the shown view with this id in the activity, or in any window for null; null when not shown. */
    private static String text(Activity in, String idName) {
        // When an activity is given, the id name is turned into a resource id with getIdentifier;
        // the view must be a TextView, or the cast fails.
        View v = in == null ? find(idName) : in.findViewById(app().getResources().getIdentifier(idName, "id", app().getPackageName()));
        // A hidden view counts as absent, so the tests can treat a hidden button and a missing one
        // alike.
        return v == null || !v.isShown() ? null : ((TextView) v).getText().toString();
    }

    /**
     * Builds a plain mutable list, so it compares with equals against the list that list()
     * returns.
     */
    private static List<String> names(String... names) {
        List<String> list = new ArrayList<>();
        java.util.Collections.addAll(list, names);
        return list;
    }

    /** The names shown in the rows of the shown list with this id, top to bottom. */
    private static List<String> list(String idName) {
        RecyclerView rv = (RecyclerView) find(idName);
        List<String> shown = new ArrayList<>();
        // A missing RecyclerView gives an empty list; only children that are laid out are read,
        // which is why the class sets a tall screen.
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) {
            // Store lists name their rows with tv_store_name; every other list is read through
            // tv_goods_name.
            TextView name = rv.getChildAt(i).findViewById(idName.equals("rv_store")
                    ? R.id.tv_store_name : R.id.tv_goods_name);
            shown.add(name.getText().toString());
        }
        return shown;
    }

    private static List<String> words(View flow) {
        List<String> words = new ArrayList<>();
        // Every child of the flow layout is taken to be a TextView, and words come back in child
        // order.
        for (int i = 0; i < ((ViewGroup) flow).getChildCount(); i++) {
            words.add(((TextView) ((ViewGroup) flow).getChildAt(i)).getText().toString());
        }
        return words;
    }

    private static Intent opened(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The message names the expected class, so a failure says which start was missing.
        assertNotNull(type.getSimpleName() + " started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static TextView textIn(View root, String text) {
        // Depth-first; the first visible TextView whose text equals the given string in pre-order
        // wins, and contentEquals lets a styled CharSequence match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = textIn(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
